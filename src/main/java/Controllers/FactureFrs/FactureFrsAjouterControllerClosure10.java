package Controllers.FactureFrs;

import Controllers.CommandeClt.CommandeCltPasserController;
import Controllers.Produit.RechercherProduitController;
import Controllers.Traitement.MyWindow;

import Models.Produit.Produit;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.util.Callback;

//fonction for table view colum btn
//et il affiche un bouton dans chaque cellule de la colonne
class FactureFrsAjouterControllerClosure10 implements Callback<TableColumn<Produit, String>, TableCell<Produit,String>> {

    final RechercherProduitController rechercheProduit;
    final FactureFrsAjouterController owner;

    FactureFrsAjouterControllerClosure10(final FactureFrsAjouterController owner, final RechercherProduitController rechercheProduit) {
        this.rechercheProduit = rechercheProduit;
        this.owner = owner;
    }

    @Override
    public TableCell<Produit,String> call(TableColumn<Produit,String> column) {
        return new TableCell<Produit,String>() {

            final Button cellButton = new Button("");

            {
                cellButton.getStyleClass().add("btn-icon-primary");
                Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
                final ImageView buttonGraphic = new ImageView();
                buttonGraphic.setImage(coffeeImage);
                cellButton.setGraphic(buttonGraphic);
                cellButton.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent event) {
                        FXMLLoader fxmlLoader;
                        try {
                            rechercheProduit.ArrayObjectDataSave[6] =((Produit) getTableRow().getItem());
                            fxmlLoader = new FXMLLoader(getClass().getResource("/Views/FactureFrs/FactureFrsAjouter.fxml"));
                            Parent ParentBonReceptionAjouterFXML = (Parent) fxmlLoader.load();
                            FactureFrsAjouterController FactureFrsAjouter = (FactureFrsAjouterController) fxmlLoader.getController();
                            FactureFrsAjouter.SetDefaultSaveDataImport(rechercheProduit.ArrayObjectDataSave);
                            MyWindow mywindows = new MyWindow();
                            mywindows.Refresh(ParentBonReceptionAjouterFXML, 2);
                        } catch (IOException ex) {
                            Logger.getLogger(CommandeCltPasserController.class.getName()).log(Level.SEVERE, null, ex);

                        }
                    }
                });
            }

            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);               
                if (!empty) {
                    setGraphic(cellButton);
                } else {
                    setGraphic(null);
                }

            }
        };

    }
}
