/*
 * Lists client orders from CommandeCltDB for a delivery-note creation screen, filtered by order
 * code, creation date and payment type, and pages through them. A search, started by the button,
 * the Enter key or either payment radio, runs on a background Service. It resets paging, loads the
 * first page and the total count, then derives the page count. The next, previous and three-page
 * jump handlers change the shared position, actuellepage and nbrpage fields and reload only the
 * rows at the new offset. Each row's action button replaces this pane's content with the
 * second-step view and hands it the chosen order code.
 */
package Controllers.BonLivraisonClt;

import Models.CommandeClt.CommandeCltDB;
import Models.CommandeClt.CommandeCltListe;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.util.Callback;

public class BonLivraisonCltAjouterController implements Initializable {

    @FXML
    private AnchorPane AnchorPaneBLCltAjouterEtape1;

    @FXML
    private ProgressBar ProgressBarBLCltAjouter;
    @FXML
    private Button ButtonSearchBLCltAjouter;
    
     @FXML
    public TableView<CommandeCltListe> TableViewCommande;
    @FXML
    public TableColumn<CommandeCltListe, String> TabColCodeCommande;
    @FXML
    public TableColumn<CommandeCltListe, String> TabColModePaiement;
    @FXML
    public TableColumn<CommandeCltListe, String> TabColTypeClient;
    @FXML
    public TableColumn<CommandeCltListe, String> TabColCodeClient;
    @FXML
    public TableColumn<CommandeCltListe, String> TabColTotalCommande;
    @FXML
    public TableColumn<CommandeCltListe, String> TabColDateCreation;
    @FXML
    public TableColumn<CommandeCltListe, String> TabColCodeDevis;
    @FXML
    public TableColumn<CommandeCltListe, Boolean> TabColAction;
    @FXML
    public TextField TextFieldCodeCommande;
    @FXML
    public DatePicker DatePickerCreation;
    @FXML
    public RadioButton RadioComptant;
    @FXML
    public RadioButton RadioFacilite;

    @FXML
    private Text ActuellePage;
    @FXML
    private Text NbrPage;
    /**
     * Each group acts as a pager control: next, three pages forward, previous and three pages
     * back.
     */
    @FXML
    private Group nextgroupe, avancergroupe, lastgroupe, retourgroupe;
    @FXML
    private Label LabelCount;  
    @FXML
    private ChoiceBox NbrLigne;

    /**
     * A new Service is built for every search or page load, so this only holds the most recent
     * one.
     */
    private Service<Void> ThreadSearchBLCltAjouter;

    /**
     * Page-size choices as strings; the listener parses the selected entry, and the first one
     * matches the default nbrligne of 10.
     */
    ObservableList cursors = FXCollections.observableArrayList("10", "15", "20");

    /**
     * Shared paging state: nbrligne is rows per page, totalcount the matching order count, nbrpage
     * the page count and actuellepage the 1-based page shown; background tasks and FX-thread
     * handlers both write them.
     */
    private Integer nbrligne = 10, totalcount = 0, nbrpage = 0, actuellepage = 1;

    /**
     * Row offset passed to the database query; it stays equal to (actuellepage - 1) * nbrligne as
     * long as the page size is unchanged.
     */
    Integer position = 0;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        NbrLigne.setItems(cursors);
        // The selection listener is attached only later in GestionSearchBLCltAjouter, so this
        // initial selection does not trigger a page load.
        NbrLigne.getSelectionModel().selectFirst();
        
        //Init Table Commandes
        this.TableViewCommande.setEditable(true);
        
        TabColCodeCommande.setStyle("-fx-alignment: CENTER;");
         TabColCodeCommande.getStyleClass().add("Center"); 
        TabColCodeCommande.setCellValueFactory(new PropertyValueFactory<CommandeCltListe, String>("CodeCommande"));
        
        TabColTypeClient.setStyle("-fx-alignment: CENTER;");
         TabColTypeClient.getStyleClass().add("Center"); 
        TabColTypeClient.setCellValueFactory(new PropertyValueFactory<CommandeCltListe, String>("TypeClient"));   
        
        TabColCodeClient.setStyle("-fx-alignment: CENTER;");
         TabColCodeClient.getStyleClass().add("Center"); 
        TabColCodeClient.setCellValueFactory(new PropertyValueFactory<CommandeCltListe, String>("CodeClient"));   
        
        TabColModePaiement.setStyle("-fx-alignment: CENTER;");
         TabColModePaiement.getStyleClass().add("Center"); 
        TabColModePaiement.setCellValueFactory(new PropertyValueFactory<CommandeCltListe, String>("ModePaiement"));   
       
        TabColTotalCommande.setStyle("-fx-alignment: CENTER;");
         TabColTotalCommande.getStyleClass().add("Center"); 
        TabColTotalCommande.setCellValueFactory(new PropertyValueFactory<CommandeCltListe, String>("TotalCommande"));         
      
        TabColDateCreation.setStyle("-fx-alignment: CENTER;");
         TabColDateCreation.getStyleClass().add("Center"); 
        TabColDateCreation.setCellValueFactory(new PropertyValueFactory<CommandeCltListe, String>("DateCreation"));
        
        TabColCodeDevis.setStyle("-fx-alignment: CENTER;");
         TabColCodeDevis.getStyleClass().add("Center"); 
        TabColCodeDevis.setCellValueFactory(new PropertyValueFactory<CommandeCltListe, String>("CodeDevis"));
        
            this.TabColAction.setSortable(true);
        TabColAction.setStyle("-fx-alignment: CENTER;");
        TabColAction.getStyleClass().add("Center"); 
        
        // The action column has no value factory; its cells only host the edit button.
        TabColAction.setCellFactory(
                new Callback<TableColumn<CommandeCltListe, Boolean>, TableCell<CommandeCltListe, Boolean>>() {
                    @Override
                    public TableCell<CommandeCltListe, Boolean> call(TableColumn<CommandeCltListe, Boolean> personBooleanTableColumn) {
                        return new ButtonCell();
                    }
                });


       ButtonSearchBLCltAjouter.setOnMouseClicked( new EventHandler<MouseEvent>()
        {
        @Override
        public void handle(MouseEvent me)
        {
          SearchBLCltAjouter();
        }
      });
       
       
        // Enter pressed anywhere inside the pane runs the same search as the button.
        this.AnchorPaneBLCltAjouterEtape1.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)) {
                SearchBLCltAjouter();
                }
            }
        });
        
        // Clicking either payment radio reruns the search at once with the new payment filter.
        this.RadioComptant.setOnMouseClicked(new EventHandler<MouseEvent>()
        {
        @Override
        public void handle(MouseEvent me)
        {
          SearchBLCltAjouter();
        }
      });
        
        this.RadioFacilite.setOnMouseClicked(new EventHandler<MouseEvent>()
        {
        @Override
        public void handle(MouseEvent me)
        {
          SearchBLCltAjouter();
        }
      });

        // Installs paging handlers; no search runs here, so the table stays empty until the user
        // searches.
        GestionSearchBLCltAjouter();  
    
    }    
    
    /**
     * Table cell that shows one edit button per order row; the row is resolved from the cell's
     * index when clicked, not captured when the cell is created.
     */
    private class ButtonCell extends TableCell<CommandeCltListe, Boolean> {
        final Button cellButton = new Button();

        ButtonCell() {

            cellButton.getStyleClass().add("btn-icon-primary");

            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconedit.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);

            // Opens step two in place: the row's order code is read, the step-two FXML is loaded,
            // and this pane's children are swapped for it.
            cellButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {

                    try {
                        // get Selected Item
                        CommandeCltListe currentCommandeCltListe = (CommandeCltListe) getTableView().getItems().get(getIndex());
                        String CodeCommande = currentCommandeCltListe.getCodeCommande();

                        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/BonLivraisonClt/BonLivraisonCltAjouterEtape2.fxml"));
                        Parent NodeBonLivraisonCltAjouterEtape2 = (Parent) fxmlLoader.load();
                        BonLivraisonCltAjouterEtape2Controller BonLivraisonCltAjouterEtape2 = (BonLivraisonCltAjouterEtape2Controller) fxmlLoader.getController();

                        AnchorPaneBLCltAjouterEtape1.getChildren().clear();
                        AnchorPaneBLCltAjouterEtape1.getChildren().add(NodeBonLivraisonCltAjouterEtape2);

                        // The code is handed over after the step-two node is already attached to
                        // the pane; a load failure is only logged and leaves the list on screen.
                        BonLivraisonCltAjouterEtape2.SetDataCommandeClt(CodeCommande);

                    } catch (IOException ex) {
                        Logger.getLogger(BonLivraisonCltAjouterController.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            });
        }

        /**
         * The button appears on rows that hold an order and is removed from empty filler rows, so
         * no click can target a missing item.
         */
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }
    }

    //----------------- Table Commandes -----------------
    private void SearchBLCltAjouter() {

        // Shows the busy state and blocks repeated searches; only the succeeded handler below
        // hides the bar and re-enables the button.
        this.ProgressBarBLCltAjouter.setVisible(true);
        this.ButtonSearchBLCltAjouter.setDisable(true);

        ThreadSearchBLCltAjouter = new Service<Void>() {

            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    // Runs off the FX thread, so every control change inside is wrapped in
                    // Platform.runLater, while the paging fields are written directly.
                    @Override
                    protected Void call() throws Exception {
                        //Search
                        position = 0;
                        actuellepage = 1;

                        // An empty string means no date filter; a picked date is sent in LocalDate
                        // ISO form, for example 2024-03-05.
                        String DateCreation = "";
                        if (DatePickerCreation.getValue() != null) {
                            DateCreation = DatePickerCreation.getValue().toString();
                        };

                        // Payment filter code: "0" for Comptant, "1" for Facilite, empty when
                        // neither radio is selected.
                        String TypeRegement = "";
                        if(RadioComptant.isSelected())
                        {
                          TypeRegement = "0";  
                        }
                        else if(RadioFacilite.isSelected())
                        {
                          TypeRegement = "1";  
                        }

                        
                        // A new search always loads the first page, offset 0, with the current
                        // page size.
                        ObservableList<CommandeCltListe> ListBLCltAjouters = new CommandeCltDB().SearchCommandeCltNotBonLivrison(
                                position, nbrligne, TextFieldCodeCommande.getText(), DateCreation,TypeRegement);

                        Platform.runLater(() -> TableViewCommande.setItems(ListBLCltAjouters));

                        // The total uses the same three filters as the page query, so the page
                        // count matches what the pager can reach.
                        totalcount = new CommandeCltDB().nbrCommandeCltNotBonLivrison(
                                TextFieldCodeCommande.getText(), DateCreation,TypeRegement);

                        //ActuellePage----------------------
                        if (totalcount > 0) {
                            // The page indicator shows 1 when any order matches, 0 otherwise.
                            Platform.runLater(() -> ActuellePage.setText("1"));
                        } else {
                            Platform.runLater(() -> ActuellePage.setText("0"));
                        }

                        //NbrPage----------------------
                        if (totalcount % nbrligne == 0) {
                            // Ceiling division: 23 orders at 10 per page gives 2 full pages plus 1
                            // for the remainder, so 3; 20 orders gives exactly 2.
                            nbrpage = (totalcount / nbrligne);
                        } else {
                            nbrpage = (totalcount / nbrligne) + 1;
                        }
                        // The lambda reads nbrpage when it runs, which is after the assignment
                        // above.
                        Platform.runLater(() -> NbrPage.setText(Integer.toString(nbrpage)));
                        return null;
                    }
                };
            }
        };
        // Runs on the FX thread, so the count label can be set directly.
        ThreadSearchBLCltAjouter.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarBLCltAjouter.setVisible(false);
                ButtonSearchBLCltAjouter.setDisable(false);

                //Nbr Ligne 
                LabelCount.setText(totalcount.toString());
            }
        });
        ThreadSearchBLCltAjouter.start();
    }
    
    /**
     * Loads one page at the given offset and size with the current filters; unlike
     * SearchBLCltAjouter it does not recount or touch the paging fields.
     */
    private void NextLastSearchBLCltAjouter(Integer ParmPosition, Integer ParamNbrligne) {
        this.ProgressBarBLCltAjouter.setVisible(true);
        this.ButtonSearchBLCltAjouter.setDisable(true);

        ThreadSearchBLCltAjouter = new Service<Void>() {

            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        //Search
                       String DateCreation = "";
                        if (DatePickerCreation.getValue() != null) {
                            DateCreation = DatePickerCreation.getValue().toString();
                        };

                         String TypeRegement = "";
                        if(RadioComptant.isSelected())
                        {
                          TypeRegement = "0";  
                        }
                        else if(RadioFacilite.isSelected())
                        {
                          TypeRegement = "1";  
                        }
                      
                        // Filters are reread from the controls, so edits made since the last
                        // search apply to this page without refreshing the total.
                        ObservableList<CommandeCltListe> ListBLCltAjouters = new CommandeCltDB().SearchCommandeCltNotBonLivrison(
                                ParmPosition, ParamNbrligne, TextFieldCodeCommande.getText(), DateCreation,TypeRegement );

                        Platform.runLater(() -> TableViewCommande.setItems(ListBLCltAjouters));
                                             
                        return null;
                    }
                };
            }
        };
        // Only the busy state is restored; the label and page counters were already set by the
        // caller.
        ThreadSearchBLCltAjouter.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarBLCltAjouter.setVisible(false);
                ButtonSearchBLCltAjouter.setDisable(false);
            }
        });
        ThreadSearchBLCltAjouter.start();
    }
    
    //Gestion Pagination----------------------
    private void GestionSearchBLCltAjouter() {

        //nbrligne chox
        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            public void changed(ObservableValue ov, Number value, Number new_value) {
                // The index maps into cursors, for example index 2 gives "20", so nbrligne becomes
                // 20.
                nbrligne = Integer.parseInt((String) cursors.get(new_value.intValue()));

                // Calculer nbr total des page
                if (totalcount % nbrligne == 0) {
                    // Recomputes the page count from the last known total, for example 23 orders
                    // at 20 per page gives 2 pages.
                    nbrpage = (totalcount / nbrligne);
                } else {
                    nbrpage = (totalcount / nbrligne) + 1;
                }
                NbrPage.setText(Integer.toString(nbrpage));
                // Changing the page size goes back to the first page, because the old offset may
                // not fall on a page boundary of the new size.
                position = 0;

                //Set Page Actuelle
                ActuellePage.setText("1");
                actuellepage = 1;

                NextLastSearchBLCltAjouter(position, nbrligne);

            }
        });

        //NbrPage Init
        // Calculer nbr total des page
        if (totalcount % nbrligne == 0) {
            // Runs once at setup while totalcount is still 0, so the page count shows 0 until the
            // first search.
            nbrpage = (totalcount / nbrligne);
        } else {
            nbrpage = (totalcount / nbrligne) + 1;
        }
        NbrPage.setText(Integer.toString(nbrpage));

        //Next
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {

                // Moves forward one page only while pages remain; at 10 rows per page, page 2
                // becomes page 3 with offset 20.
                if (actuellepage < nbrpage) {
                    //position
                    position = position + nbrligne;

                    NextLastSearchBLCltAjouter(position, nbrligne);

                    //Set Page Actuelle
                    actuellepage = actuellepage + 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        //Last
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {

                // Steps back one page unless already on page 1, moving the offset back by one page
                // of rows.
                if (actuellepage > 1) {
                    //position
                    position = position - nbrligne;

                    NextLastSearchBLCltAjouter(position, nbrligne);

                    //Set Page Actuelle
                    actuellepage = actuellepage - 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        //Avancer
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Jumps three pages ahead only when the target is strictly before the last page;
                // from page 2 of 6 the target is 5, offset 40 at 10 rows per page, while from page
                // 3 of 6 nothing happens.
                if ((actuellepage + 3) < nbrpage) {
                    //position
                    position = position + 3 * nbrligne;

                    NextLastSearchBLCltAjouter(position, nbrligne);

                    //Set Page Actuelle
                    actuellepage = actuellepage + 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }

            }
        });
        //Retour
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Jumps three pages back only when the target stays above page 1; from page 5 the
                // result is page 2, while page 4 would reach page 1 and is refused.
                if ((actuellepage - 3) > 1) {
                    //position
                    position = position - 3 * nbrligne;

                    NextLastSearchBLCltAjouter(position, nbrligne);

                    //Set Page Actuelle
                    actuellepage = actuellepage - 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

    }


}
