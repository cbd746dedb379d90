/*
 * Drives a paged search screen for client cheques: filter fields, a page-size choice and four
 * paging controls feed a table filled from ChequeCltDB. A full search runs on a background
 * Service: it resets to page one, loads one page of rows and the matching total, then derives the
 * page count. Paging and page-size changes reuse the current filter text and fetch only the rows
 * at a new offset, without recounting. The fields position, nbrligne, actuellepage, nbrpage and
 * totalcount hold the paging state shared by the click handlers and the background tasks. Each row
 * also has a button that opens a detail view, and a state picked there is copied back into the row
 * when that view is closed.
 */
package Controllers.ChequeClt;

import Models.ChequeClt.ChequeCltDB;
import Models.ChequeClt.ChequeCltGestionListe;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;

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
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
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
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.util.Callback;

public class ChequeCltGestionController implements Initializable {

    @FXML
    private AnchorPane PaneChequeCltGestion;
    @FXML
    private ProgressBar ProgressBarChequeCltGestion;
    @FXML
    private Button ButtonSearchChequeCltGestion;
    @FXML
    public TableView<ChequeCltGestionListe> TableViewChequeCltGestion;
    @FXML
    private TableColumn TabColChequeClt;
    @FXML
    private TableColumn TabColClient;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColNumeroCheque;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColBanque;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColDateCheque;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColMontant;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColCodeClt;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColTypeClt;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColNomClt;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColPrenomClt;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColIdFacture;
    @FXML
    private TableColumn<ChequeCltGestionListe, String> TabColEtat;
    @FXML
    private TableColumn<ChequeCltGestionListe, Boolean> TabColDetail;
    @FXML
    private TextField TextFieldNumeroCheque;
    @FXML
    private TextField TextFieldBanque;
    @FXML
    private TextField TextFieldCodeClt;
    @FXML
    private TextField TextFieldCINClt;
    @FXML
    private TextField TextFieldNomClt;
    @FXML
    private TextField TextFieldPrenomClt;
    @FXML
    private TextField TextFieldIdFacture;
    @FXML
    private DatePicker DatePickerCheque;
    @FXML
    private Text  ActuellePage;
    @FXML
    private Text  NbrPage;
    @FXML
    private Group nextgroupe;
    @FXML
    private Group avancergroupe;
    @FXML
    private Group lastgroupe;
    @FXML
    private Group retourgroupe;
    @FXML
    private Label LabelCount;
    /**
     * Raw ChoiceBox whose items are the strings in cursors; the selected index, not the text, is
     * what the listener reads.
     */
    @FXML
    private ChoiceBox  NbrLigne ;

    /**
     * A new Service is built for every full search or page move and stored here, so this field
     * only ever refers to the most recent one.
     */
    private Service<Void> ThreadSearchChequeCltGestion;

    /**
     * Page-size options kept as strings; their order must match the ChoiceBox indexes, since the
     * listener parses cursors.get(index).
     */
    ObservableList cursors = FXCollections.observableArrayList("10", "15", "20");
    /**
     * nbrligne is rows per page and starts at 10 to match the first choice; totalcount comes from
     * the last full search; nbrpage is the ceiling of totalcount over nbrligne; actuellepage is
     * the 1-based page shown.
     */
    private Integer nbrligne = 10, totalcount = 0, nbrpage = 0, actuellepage = 1;
    /**
     * Zero-based row offset sent to the database; paging moves it by nbrligne per page, so it
     * stays at (actuellepage - 1) * nbrligne.
     */
    Integer position = 0;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
       
        // The first option is selected here, before GestionSearchChequeClt adds its listener, so
        // this initial selection triggers no fetch.
        NbrLigne.setItems(cursors);
        NbrLigne.getSelectionModel().selectFirst();

        //=====================================================================================//
       //============================== Propriété des colonnes ===============================//
       //=====================================================================================//
       //--------------------------------- Colonne Vide --------------------------------------//
        // ChequeClt
       TabColChequeClt.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt; -fx-border-color: #4DAE4D;");
       // Header-only group columns: they get styling and borders but no cell value factory.
       TabColChequeClt.getStyleClass().add("Center");
       TabColClient.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt; -fx-border-color:#428BCA;");
       TabColClient.getStyleClass().add("Center");
        // NumeroCheque Column
        TabColNumeroCheque.setCellValueFactory(new PropertyValueFactory("NumeroCheque"));
        TabColNumeroCheque.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColNumeroCheque.getStyleClass().add("Center");
        // Banque Column
        TabColBanque.setCellValueFactory(new PropertyValueFactory("Banque"));
        TabColBanque.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColBanque.getStyleClass().add("Center");
        // DateCheque Column
        TabColDateCheque.setCellValueFactory(new PropertyValueFactory("DateCheque"));
        TabColDateCheque.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDateCheque.getStyleClass().add("Center");
        // Montant Column
        TabColMontant.setCellValueFactory(new PropertyValueFactory("Montant"));
        TabColMontant.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColMontant.getStyleClass().add("Center");
        // CodeClt Column
        TabColCodeClt.setCellValueFactory(new PropertyValueFactory("CodeClt"));
        TabColCodeClt.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt; ");
        TabColCodeClt.getStyleClass().add("Center");
         // TypeClt Column
        TabColTypeClt.setCellValueFactory(new PropertyValueFactory("TypeClt"));
        TabColTypeClt.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTypeClt.getStyleClass().add("Center");
         // NomClt Column
        TabColNomClt.setCellValueFactory(new PropertyValueFactory("NomClt"));
        TabColNomClt.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColNomClt.getStyleClass().add("Center");
        // PrenomClt Column
        TabColPrenomClt.setCellValueFactory(new PropertyValueFactory("PrenomClt"));
        TabColPrenomClt.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColPrenomClt.getStyleClass().add("Center");
         // IdFacture Column
        TabColIdFacture.setCellValueFactory(new PropertyValueFactory("IdFacture"));
        TabColIdFacture.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColIdFacture.getStyleClass().add("Center");
         // Etat Column
        TabColEtat.setCellValueFactory(new PropertyValueFactory("Etat"));
        TabColEtat.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");  
        TabColEtat.getStyleClass().add("Center");

        // Etat holds a state code as text; this factory shows a label for the known codes instead
        // of the raw value, using only the graphic and never setText.
        TabColEtat.setCellFactory(new Callback<TableColumn<ChequeCltGestionListe, String>, TableCell<ChequeCltGestionListe, String>>() {

            public TableCell<ChequeCltGestionListe, String> call(TableColumn<ChequeCltGestionListe, String> param) {
                TableCell<ChequeCltGestionListe, String> cell = new TableCell<ChequeCltGestionListe, String>() {
                
                    @Override
                    public void updateItem(String item, boolean empty) {
                   
                        // "0" is shown in red, "1" and "2" in the default colour; null, any other
                        // code and empty rows all clear the graphic, so a reused cell keeps no
                        // stale label.
                        if (item != null && item.equals("0")) {
                        
                            Text text = new Text("sans provision");
                            text.setFill(javafx.scene.paint.Color.web("#ff0000"));
                            text.setFont(Font.font("Arial", FontWeight.BOLD, 14));
                            setGraphic(text);
                        } else if (item != null && item.equals("1")) {
                            Text text = new Text("verser");
                            text.setFont(Font.font("Arial", FontWeight.BOLD, 14));
                            setGraphic(text);
                        } else if (item != null && item.equals("2")) {
                            Text text = new Text("contre chèque");
                            text.setFont(Font.font("Arial", FontWeight.BOLD, 14));
                            setGraphic(text);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });
        // Detail Column
        TabColDetail.setStyle("-fx-alignment: CENTER;");
        TabColDetail.getStyleClass().add("Center");
        // No cell value factory is set for Detail, so its item stays null; ButtonCell decides
        // whether to show the button only from the empty flag.
        TabColDetail.setCellFactory(new Callback<TableColumn<ChequeCltGestionListe, Boolean>, TableCell<ChequeCltGestionListe, Boolean>>() {

            @Override
            public TableCell<ChequeCltGestionListe, Boolean> call(TableColumn<ChequeCltGestionListe, Boolean> personBooleanTableColumn) {
                return new ButtonCell();
            }
        });             
        //=====================================================================================//
       //=======================================Click======================================= //
       //=====================================================================================//
       ButtonSearchChequeCltGestion.setOnMouseClicked(new EventHandler<MouseEvent>(){
           @Override
           public void handle(MouseEvent me){
              
                SearchChequeCltGestion(); 
                                     
           }
        });
        
       //=====================================================================================//
       //=======================================KeyPress======================================= //
       //=====================================================================================//
       PaneChequeCltGestion.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)){
                   
                   SearchChequeCltGestion();
                }
                
            }
        });
       // Only the paging and page-size handlers are wired here; no search runs at startup, so the
       // table starts empty and the page count reads 0 because totalcount is still 0.
       GestionSearchChequeClt();

       
    }    
    
    //-----------------------------------  Button Clic --------------------------------------//
     @FXML
     private void ChequeCltVerserButtonAction(ActionEvent event) throws IOException { 
         // Replaces the whole pane content with another view, so the table, the filters and the
         // handlers wired above leave the scene.
         PaneChequeCltGestion.getChildren().clear();
         PaneChequeCltGestion.getChildren().add((Node) FXMLLoader.load(getClass().getResource("/Views/ChequeClt/ChequeCltVercer.fxml")));
     }  
     @FXML
     private void ChequeCltProvisionButtonAction(ActionEvent event) throws IOException { 
         PaneChequeCltGestion.getChildren().clear();
         PaneChequeCltGestion.getChildren().add((Node) FXMLLoader.load(getClass().getResource("/Views/ChequeClt/ChequeCltProvision.fxml")));
     }
     
     /**
      * Table cell holding one detail button; the button is built once per cell and reused as the
      * table recycles the cell across rows.
      */
     private class ButtonCell extends TableCell<ChequeCltGestionListe, Boolean> {

        final Button cellButton = new Button();

        ButtonCell() {
               
       //=====================================================================================//
       //============================== Bouton changement vu page ===========================//
       //=====================================================================================//
            cellButton.getStyleClass().add("btn-icon-primary");
            
            // The icon is loaded from the classpath for every ButtonCell the table creates.
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/detailbutton.png"));             
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            
            cellButton.setGraphic(buttonGraphic);
            cellButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    
                    // getIndex is read at click time, so it names the row this recycled cell shows
                    // now, not the row it was built for.
                    ChequeCltGestionListe current =(ChequeCltGestionListe) getTableView().getItems().get(getIndex());
                    String IdChequeClt =  current.getIdCheque();   
                    Integer Source =  current.getSource();
                    ChequeCltDetailController ChequeCltDetail = new ChequeCltDetailController();
                    ChequeCltDetail.Show();
                    ChequeCltDetail.Initialize(IdChequeClt,Source);
                    // The exit handler hides the detail view's root pane and copies the state
                    // chosen there back into the table row.
                    ChequeCltDetail.ButtonExitChequeCltDetail.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(final ActionEvent event) { 
                            ChequeCltDetail.AnchorPrincipal.setVisible(false);

                            // LastEtat null means no new state to apply, and the row is left
                            // unchanged.
                            if(ChequeCltDetail.LastEtat != null){

                                ObservableList<ChequeCltGestionListe> DataListChequeClt = getTableView().getItems();

                                // getIndex is read again when Exit is pressed, so the state goes
                                // to whatever row this cell shows at that moment.
                                DataListChequeClt.get(getIndex()).setEtat(ChequeCltDetail.LastEtat);

                                // Puts back the same list the table already shows; the table is
                                // not reloaded from the database.
                                TableViewChequeCltGestion.setItems(DataListChequeClt);
                                // Hiding and then showing the Etat column makes its cells render
                                // again, so the new state code appears without a new search.
                                TabColEtat.setVisible(false);
                                TabColEtat.setVisible(true);

                            }
                            
                            }
                        });              
                }
            });        
        }
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // Only rows that hold an item get a button; empty filler rows below the data show
            // nothing.
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }
    }
    
    /**
     * Full search: resets paging to page one, loads the first page and the total with the current
     * filters, and updates the page labels.
     */
    private void SearchChequeCltGestion() { 
                   
        // The progress bar is shown and the button disabled here; both are restored only by the
        // succeeded or failed handler below.
        ProgressBarChequeCltGestion.setVisible(true);
        ButtonSearchChequeCltGestion.setDisable(true);

        ThreadSearchChequeCltGestion = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    
                    @Override
                    protected Void call() throws Exception { 
                        // The reset happens inside the task, so position and actuellepage change
                        // on the background thread before the query runs.
                        position = 0;
                        actuellepage = 1;
                    
                       // An empty string stands for no date filter; a chosen date becomes ISO text
                       // through LocalDate.toString, for example 2020-03-15.
                       String DateCheque = "";
                        if(DatePickerCheque.getValue() != null){
                            DateCheque = DatePickerCheque.getValue().toString();
                        }
                  //=====================================================================================//
                  //============================== Liste ChequeCltGestion ===============================//
                  //=====================================================================================//
                        ObservableList<ChequeCltGestionListe> ListChequeCltGestions;

                        // Arguments go in this order: offset, page size, cheque number, bank,
                        // date, client code, CIN, invoice id, last name, first name; nbrCheque
                        // below takes the same filters without the two paging values.
                        ListChequeCltGestions = new ChequeCltDB().SearchChequeCltGestion(position, nbrligne, TextFieldNumeroCheque.getText(), TextFieldBanque.getText(),DateCheque, TextFieldCodeClt.getText(), TextFieldCINClt.getText(), TextFieldIdFacture.getText(),  TextFieldNomClt.getText(), TextFieldPrenomClt.getText());
                    
                        // call runs off the FX thread, so every change to the controls goes
                        // through Platform.runLater.
                        Platform.runLater(() -> TableViewChequeCltGestion.setItems(ListChequeCltGestions));
                  //------------------------------ Total Select ------------------------------//   
                        totalcount = new ChequeCltDB().nbrChequeCltGestion(TextFieldNumeroCheque.getText(),TextFieldBanque.getText(),DateCheque,TextFieldCodeClt.getText(), TextFieldCINClt.getText(), TextFieldIdFacture.getText(),  TextFieldNomClt.getText(), TextFieldPrenomClt.getText());

                        // The current-page label is 0 when nothing matches and 1 otherwise.
                        if (totalcount > 0) {
                            Platform.runLater(() -> ActuellePage.setText("1"));
                        } else {
                            Platform.runLater(() -> ActuellePage.setText("0"));
                        }
                        // Ceiling division: 25 rows at 10 per page gives 25 % 10 = 5, so 2 + 1 = 3
                        // pages; 20 rows gives exactly 2; 0 rows gives 0.
                        if (totalcount % nbrligne == 0) {
                            nbrpage = totalcount / nbrligne;
                        } else {
                            nbrpage = totalcount / nbrligne + 1;
                        }

                        Platform.runLater(() -> NbrPage.setText(Integer.toString(nbrpage)));

                        return null;

                    }
                };
            }

        };

        // Runs on the FX thread once the task ends, restoring the controls and showing the total
        // matching count.
        ThreadSearchChequeCltGestion.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
               
                ProgressBarChequeCltGestion.setVisible(false);
                ButtonSearchChequeCltGestion.setDisable(false);
                LabelCount.setText(totalcount.toString());

            }
        }
        );
       // The same handler serves failure, so the controls come back even if a query throws;
       // LabelCount then shows whatever totalcount last held.
       ThreadSearchChequeCltGestion.setOnFailed(ThreadSearchChequeCltGestion.getOnSucceeded());
       ThreadSearchChequeCltGestion.start();

    }     
    //=====================================================================================//
    //============================== Liste ChequeCltGestion =============================//
    //=====================================================================================//
    private void NextLastSearchChequeCltGestion(Integer ParmPosition , Integer ParamNbrligne) {

        // Fetches one page at the given offset and size with the current filters; unlike
        // SearchChequeCltGestion it neither recounts nor touches the page labels, which the
        // callers update.
        ProgressBarChequeCltGestion.setVisible(true);
        ButtonSearchChequeCltGestion.setDisable(true);

        ThreadSearchChequeCltGestion = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {

                        String DateCheque = "";
                        if(DatePickerCheque.getValue() != null){
                            DateCheque = DatePickerCheque.getValue().toString();
                        }
                        ObservableList<ChequeCltGestionListe> ListChequeCltGestions;

                        // The offset and size come from the parameters, but the filters are read
                        // again from the fields, so filter text edited without searching changes
                        // what the next page shows.
                        ListChequeCltGestions = new ChequeCltDB().SearchChequeCltGestion(ParmPosition, ParamNbrligne, TextFieldNumeroCheque.getText(), TextFieldBanque.getText(),DateCheque, TextFieldCodeClt.getText(), TextFieldCINClt.getText(), TextFieldIdFacture.getText(),  TextFieldNomClt.getText(), TextFieldPrenomClt.getText());

                        Platform.runLater(() -> TableViewChequeCltGestion.setItems(ListChequeCltGestions));

                        return null;

                    }
                };
            }

        };

        // Unlike the full search, this only restores the controls; totalcount and LabelCount keep
        // their values.
        ThreadSearchChequeCltGestion.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
               
                ProgressBarChequeCltGestion.setVisible(false);
                ButtonSearchChequeCltGestion.setDisable(false);
             
            }
        }
        );
        ThreadSearchChequeCltGestion.setOnFailed(ThreadSearchChequeCltGestion.getOnSucceeded());
        ThreadSearchChequeCltGestion.start();

    }
     /**
      * Wires the page-size listener and the four paging groups, and sets the first page count from
      * the current totalcount.
      */
     private void GestionSearchChequeClt() { 
         
    //=====================================================================================//
    //==================================== Nombre ligne ===================================//
    //=====================================================================================//
        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue ov, Number value, Number new_value) {
                // The selected index picks the string from cursors; for example index 2 gives
                // "20", so nbrligne becomes 20.
                nbrligne = Integer.parseInt((String) cursors.get(new_value.intValue()));

                // Page count is recomputed from the old total: 45 rows at 20 per page gives 45 %
                // 20 = 5, so 2 + 1 = 3 pages.
                if (totalcount % nbrligne == 0) {
                    nbrpage = totalcount / nbrligne;
                } else {
                    nbrpage = totalcount / nbrligne + 1;
                }

                NbrPage.setText(Integer.toString(nbrpage));
                // A new page size restarts at page one and refetches, so the shown rows always
                // start at offset 0.
                position = 0;
                ActuellePage.setText("1");
                actuellepage = 1;

                NextLastSearchChequeCltGestion(position,nbrligne);
            }
        });
        
       // At startup totalcount is 0, so this always gives 0 pages until the first full search.
       if (totalcount % nbrligne == 0) {
            nbrpage = totalcount / nbrligne;
        } else {
            nbrpage = totalcount / nbrligne + 1;
        }

        NbrPage.setText(Integer.toString(nbrpage));

    //=====================================================================================//
    //================================= Suivant 1 Page ====================================//
    //=====================================================================================//
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {

                // The guard stops at the last page; with nbrpage 0 or 1 nothing happens.
                if (actuellepage < nbrpage) {
                    position = position + nbrligne;
                    NextLastSearchChequeCltGestion(position,nbrligne);
                    actuellepage = actuellepage + 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
    //=====================================================================================//
    //================================ Précedent 1 Page ===================================//
    //=====================================================================================//
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            // Moves back one page, never before page 1, so position never goes below 0.
            @Override
            public void handle(MouseEvent event) {

                if (actuellepage > 1) {
                    position = position - nbrligne;
                    NextLastSearchChequeCltGestion(position,nbrligne);
                    actuellepage = actuellepage - 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
    //=====================================================================================//
    //=============================== Suivant 3 Page ===================================//
    //=====================================================================================//    
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            // Jumps forward three pages only while that stays strictly under nbrpage: on page 1 of
            // 5, 1 + 3 < 5 moves to page 4 at offset 3 * nbrligne; on page 2 of 5, 5 < 5 fails and
            // nothing moves.
            @Override
            public void handle(MouseEvent event) {

                if (actuellepage + 3 < nbrpage) {
                    // position moves by three pages of rows, keeping it equal to (actuellepage -
                    // 1) * nbrligne once actuellepage is raised below.
                    position = position + 3 * nbrligne;
                    NextLastSearchChequeCltGestion(position,nbrligne);
                    actuellepage = actuellepage + 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
    //=====================================================================================//
    //=========================== Précedent 3 Page ===================================//
    //=====================================================================================//
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            // Jumps back three pages only when the result stays above page 1: from page 5, 2 > 1
            // moves to page 2; from page 4, 1 > 1 fails and nothing moves.
            @Override
            public void handle(MouseEvent event) {

                if (actuellepage - 3 > 1) {
                    // Subtracts three pages of rows; the guard above keeps the new offset at
                    // nbrligne or more.
                    position = position - 3 * nbrligne;
                    NextLastSearchChequeCltGestion(position,nbrligne);
                    actuellepage = actuellepage - 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });

    }

}
