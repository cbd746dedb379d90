package Controllers.DevisClt;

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

class DevisAjouterControllerClosure13 implements Callback<TableColumn<Produit, String>, TableCell<Produit, String>> {

        final double PrefWidthPaneDevis;
        final double PrefHeightPaneDevis;
        final DevisAjouterController controller;

        DevisAjouterControllerClosure13(final DevisAjouterController controller, final double PrefWidthPaneDevis, final double PrefHeightPaneDevis) {
            this.PrefWidthPaneDevis = PrefWidthPaneDevis;
            this.PrefHeightPaneDevis = PrefHeightPaneDevis;
            this.controller = controller;
        }

        @Override
        public TableCell<Produit, String> call(final TableColumn<Produit, String> param) {
            final TableCell<Produit, String> cell = new TableCell<Produit, String>() {

                final Button cellButton = new Button("");

                {
                    cellButton.getStyleClass().add("btn-icon-primary");
                    Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
                    ImageView buttonGraphic = new ImageView();
                    buttonGraphic.setImage(coffeeImage);
                    cellButton.setGraphic(buttonGraphic);
                    cellButton.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent arg0) {
                            try {
                                // modifier la date de fin de validité 
                                DevisAjouterController.FinValidite = controller.DateFinValidite.getValue();
                                // modifier le mode de reglement 
                                DevisAjouterController.Mode = controller.ModeReglement.getValue();
                                Produit currentPerson = (Produit) getTableRow().getItem();
                                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Devis/DevisAjouter.fxml"));
                                Parent devis = fxmlLoader.load();
                                DevisAjouterController devisajouter = fxmlLoader.getController();
                                devisajouter.SetProduit(currentPerson.getReference());
                                devisajouter.ModeReglement.setValue(DevisAjouterController.Mode);
                                devisajouter.DateFinValidite.setValue(DevisAjouterController.FinValidite);
                                devisajouter.PaneDevisAjouter.setPrefSize(PrefWidthPaneDevis, PrefHeightPaneDevis);
                                MyWindow mywindows = new MyWindow();
                                mywindows.Refresh(devis, 3);
                            } catch (IOException ex) {
                                Logger.getLogger(DevisAjouterController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    });
                }

                @Override
                protected void updateItem(String item, boolean isEmpty) {
                    super.updateItem(item, isEmpty);
                    if (!isEmpty) {
                        setGraphic(cellButton);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            return cell;
        }

    }
