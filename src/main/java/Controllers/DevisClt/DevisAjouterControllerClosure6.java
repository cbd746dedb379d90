package Controllers.DevisClt;

import Controllers.Client.ListeClient;
import Controllers.Client.RechercherClientPersonneController;
import Controllers.Traitement.MyWindow;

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

class DevisAjouterControllerClosure6 implements Callback<TableColumn<ListeClient, String>, TableCell<ListeClient, String>> {
        final DevisAjouterController controller;

        DevisAjouterControllerClosure6(DevisAjouterController controller) {
            this.controller = controller;
        }

        @Override
        public TableCell<ListeClient, String> call(final TableColumn<ListeClient, String> param) {
            final TableCell<ListeClient, String> cell = new TableCell<ListeClient, String>() {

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
                                ListeClient ClientPerson = (ListeClient) getTableRow().getItem();
                                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Devis/DevisAjouter.fxml"));
                                Parent devis = fxmlLoader.load();
                                DevisAjouterController.TypeClient = 0;
                                DevisAjouterController.codeclient = ClientPerson.getCode();
                                // modifier la date de fin de validité 
                                DevisAjouterController.FinValidite = controller.DateFinValidite.getValue();
                                // modifier le mode de reglement 
                                DevisAjouterController.Mode = controller.ModeReglement.getValue();
                                DevisAjouterController devisajouter = fxmlLoader.getController();
                                devisajouter.SetClient(ClientPerson.getCode());
                                devisajouter.ModeReglement.setValue(DevisAjouterController.Mode);
                                devisajouter.DateFinValidite.setValue(DevisAjouterController.FinValidite);
                                MyWindow mywindows = new MyWindow();
                                mywindows.Refresh(devis, 3);
                            } catch (IOException ex) {
                                Logger.getLogger(RechercherClientPersonneController.class.getName()).log(Level.SEVERE, null, ex);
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
