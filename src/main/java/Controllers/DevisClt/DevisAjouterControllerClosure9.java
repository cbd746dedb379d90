package Controllers.DevisClt;

import Controllers.Client.ListeClientEntreprise;
import Controllers.Client.RechercherClientEntrepriseController;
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

class DevisAjouterControllerClosure9 implements Callback<TableColumn<ListeClientEntreprise, String>, TableCell<ListeClientEntreprise, String>> {

        final DevisAjouterController controller;

        DevisAjouterControllerClosure9(DevisAjouterController controller) {
            this.controller = controller;
        }

        @Override
        public TableCell<ListeClientEntreprise, String> call(final TableColumn<ListeClientEntreprise, String> param) {
            final TableCell<ListeClientEntreprise, String> cell = new TableCell<ListeClientEntreprise, String>() {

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
                                ListeClientEntreprise currentPerson = (ListeClientEntreprise) getTableRow().getItem();
                                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Devis/DevisAjouter.fxml"));
                                Parent devis = fxmlLoader.load();
                                DevisAjouterController.TypeClient = 1;
                                DevisAjouterController.codecliententre = currentPerson.getCode();
                                DevisAjouterController.FinValidite = controller.DateFinValidite.getValue();
                                DevisAjouterController.Mode = controller.ModeReglement.getValue();
                                DevisAjouterController devisajouter = fxmlLoader.getController();
                                devisajouter.SetClientEntre(currentPerson.getCode());
                                devisajouter.ModeReglement.setValue(DevisAjouterController.Mode);
                                devisajouter.DateFinValidite.setValue(DevisAjouterController.FinValidite);
                                MyWindow mywindows = new MyWindow();
                                mywindows.Refresh(devis, 3);
                            } catch (IOException ex) {
                                Logger.getLogger(RechercherClientEntrepriseController.class.getName()).log(Level.SEVERE, null, ex);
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
