/*
 * Lets the user find client orders with several filters and open one of them, showing the results
 * in a paged table. A search reads the filter controls and runs a background Service. That Service
 * asks CommandeCltDB for the first page of rows and for the total match count, and on success
 * fills the table and the page counters. The page-size choice and the four navigation groups share
 * the fields nbrligne, totalcount, nbrpage, actuellepage and position, and re-fetch only the rows
 * at the new offset. Clicking a row's button loads a detail view for that order and puts it in
 * place of this pane's content.
 */
package Controllers.FactureClt;

import Models.CommandeClt.CommandeCltDB;
import Models.CommandeClt.CommandeCltListe;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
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
import javafx.concurrent.Worker;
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

public class FactureCltAjouterController implements Initializable
{ 
    @FXML private AnchorPane PaneFactCltAjouter;
    @FXML private ProgressBar ProgressBarFactureCltCommande;
    @FXML private Button ButtonSearchFactureCltCommande;
    
    @FXML private Text ActuellePage; 
    @FXML private Text NbrPage; 
    @FXML private Group nextgroupe;
    @FXML private Group avancergroupe;
    @FXML private Group lastgroupe;
    @FXML private Group retourgroupe;
    @FXML private Label LabelCount;
    @FXML private ChoiceBox NbrLigne;
    
    /**
     * Page-size choices held as strings; the listener in GestionSearchFactureCltCommande parses
     * the chosen one into nbrligne, so each entry must be an integer.
     */
    ObservableList cursors = FXCollections.observableArrayList("10", "15", "20");
    
    /**
     * Rows per page; starts at 10 to match the first choice selected in initialize.
     */
    private Integer nbrligne = 10;
    /**
     * Paging state: totalcount is the match count of the last full search, nbrpage is that count
     * divided by nbrligne and rounded up, and actuellepage is the 1-based page shown.
     */
    private Integer totalcount = 0 , nbrpage = 0,actuellepage = 1;
    /**
     * Row offset sent to the query for the shown page; the handlers keep it equal to (actuellepage
     * - 1) * nbrligne, e.g. page 3 with 10 rows gives 20.
     */
    Integer position = 0;
    
    
    @FXML
    public TableView<CommandeCltListe> TableViewGestionCommande;     
    @FXML
    public TableColumn<CommandeCltListe,String> TabColCodeCommande;
    @FXML
    public TableColumn<CommandeCltListe,String> TabColModePaiement;
    @FXML
    public TableColumn<CommandeCltListe,String> TabColTypeClient;
    @FXML
    public TableColumn<CommandeCltListe,String> TabColCodeClient;
    @FXML
    public TableColumn<CommandeCltListe,String> TabColTotalCommande;
    @FXML
    public TableColumn<CommandeCltListe,String> TabColDateCreation;    
    @FXML
    public TableColumn<CommandeCltListe, Boolean> TabColAction;
        
    @FXML
    public TextField TextFieldCodeCommande;
    @FXML
    public TextField TextFieldCodeClient;
    @FXML
    public TextField TextFieldNameClient;
    @FXML
    public TextField TextFieldCodeDevis;
    @FXML
    public DatePicker DatePickerCreation;
    @FXML
    public RadioButton RadioComptant;
    @FXML
    public RadioButton RadioFacilite;
            
   
    /**
     * Replaced by a new Service on each fetch; both fetch methods assign it just before calling
     * start.
     */
    private Service<Void> ThreadSearchFactureCltCommande;
     
    @Override
    public void initialize(URL url, ResourceBundle rb) 
    {    
        NbrLigne.setItems(cursors);
        // This selection happens before GestionSearchFactureCltCommande adds its listener, so it
        // triggers no fetch and the table stays empty until a search runs.
        NbrLigne.getSelectionModel().selectFirst();
        
        TableViewGestionCommande.setEditable(true);

        TabColCodeCommande.setStyle("-fx-alignment: CENTER;");
        TabColCodeCommande.getStyleClass().add("Center");
        // Each PropertyValueFactory name is looked up by reflection on CommandeCltListe; a name
        // with no matching property or getter leaves that column blank.
        TabColCodeCommande.setCellValueFactory(new PropertyValueFactory("CodeCommande"));   
        
        TabColTypeClient.setStyle("-fx-alignment: CENTER;");
        TabColTypeClient.getStyleClass().add("Center");
        TabColTypeClient.setCellValueFactory(new PropertyValueFactory("TypeClient")); 
        
        TabColCodeClient.setStyle("-fx-alignment: CENTER;");
        TabColCodeClient.getStyleClass().add("Center");
        TabColCodeClient.setCellValueFactory(new PropertyValueFactory("CodeClient"));  
        
        TabColModePaiement.setStyle("-fx-alignment: CENTER;");
        TabColModePaiement.getStyleClass().add("Center");
        TabColModePaiement.setCellValueFactory(new PropertyValueFactory("ModePaiement"));    
        
        TabColTotalCommande.setStyle("-fx-alignment: CENTER;");
        TabColTotalCommande.getStyleClass().add("Center");
        TabColTotalCommande.setCellValueFactory(new PropertyValueFactory("TotalCommande"));      
        
        TabColDateCreation.setStyle("-fx-alignment: CENTER;");
        TabColDateCreation.getStyleClass().add("Center");
        TabColDateCreation.setCellValueFactory(new PropertyValueFactory("DateCreation"));
        
        
        TabColAction.setSortable(true);
        TabColAction.setStyle("-fx-alignment: CENTER;");
        TabColAction.getStyleClass().add("Center");
        // Every cell of the action column is a ButtonCell, which opens the order of its row.
        TabColAction.setCellFactory(new Callback<TableColumn<CommandeCltListe, Boolean>, TableCell<CommandeCltListe, Boolean>>() {
            @Override
            public TableCell<CommandeCltListe, Boolean> call(TableColumn<CommandeCltListe, Boolean> personBooleanTableColumn) {
                return new ButtonCell();
            }
        });
              
        // Clicking the search button starts a new search; while the button is disabled during a
        // fetch it receives no clicks.
        ButtonSearchFactureCltCommande.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override           public void handle(MouseEvent me) {SearchFactureCltCommande();}
        });
        
        // Key events from focused controls inside the pane bubble up here, so pressing Enter in
        // any filter field starts a search.
        PaneFactCltAjouter.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override           public void handle(KeyEvent ke) {if(ke.getCode().equals(KeyCode.ENTER)) {SearchFactureCltCommande();} }
        });
        
        // Clicking either payment radio re-runs the search at once with the new payment filter.
        RadioComptant.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override           public void handle(MouseEvent me) {SearchFactureCltCommande();}
        });
        
        RadioFacilite.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override           public void handle(MouseEvent me) {SearchFactureCltCommande();}
        });
        
        // Wires the page-size listener and the paging groups; nothing is fetched at this point.
        GestionSearchFactureCltCommande();
        
    }    
    
    /**
     * Table cell that shows an edit-icon button on non-empty rows and, when clicked, swaps this
     * pane's content for the detail view of that row's order.
     */
    private class ButtonCell extends TableCell<CommandeCltListe, Boolean> 
    {
         final Button cellButton = new Button();
        ButtonCell(){
            cellButton.getStyleClass().add("btn-icon-primary");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconedit.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);            
            cellButton.setGraphic(buttonGraphic);
            cellButton.setOnAction(new EventHandler<ActionEvent>(){
                @Override
                public void handle(ActionEvent event)
                {  
                    try {
                     // The cell's current index picks the row item, so the button acts on
                     // whichever order the cell shows now, even after cells are reused while
                     // scrolling.
                     CommandeCltListe current = (CommandeCltListe) ButtonCell.this.getTableView().getItems().get(ButtonCell.this.getIndex());  
                    String codeCommande = current.getCodeCommande();
                    
                    FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/FactureClt/FactureCltAjouterDetailSelect.fxml"));
                    Parent NodeDetailSelect = (Parent) fxmlLoader.load();                                  
                    FactureCltAjouterDetailSelectController FactureCltAjouterDetailSelect = fxmlLoader.<FactureCltAjouterDetailSelectController>getController();                    
                    // The detail controller exists only after load(), so the order code is handed
                    // to it once its FXML fields are injected.
                    FactureCltAjouterDetailSelect.setDataCommande(codeCommande);                    
                    // Clearing the children removes the search view itself; the detail node
                    // becomes the pane's only child.
                    PaneFactCltAjouter.getChildren().clear();
                    PaneFactCltAjouter.getChildren().add(NodeDetailSelect);
                    
                    } catch (IOException ex) {
                        // Clearing happens after the load, so when the FXML fails to load the
                        // search view stays in place and the error is only logged.
                        Logger.getLogger(FactureCltAjouterController.class.getName()).log(Level.SEVERE, null, ex);
                    }                                    
                }                
            });
        }

        @Override
        protected void updateItem(Boolean item, boolean empty) {
            // Only rows that hold an item show the button; empty filler rows get no graphic.
            if(!empty){setGraphic(cellButton);
            }else{  setGraphic(null);
            }
        }
    }
    
    /**
     * Starts a fresh search from page 1. It reads the filters on the FX thread, fetches the first
     * page and the total count in the background, then updates the table and the counters.
     */
    private void SearchFactureCltCommande()
    {
        // Paging resets at once, before the fetch ends, so later next and previous clicks count
        // from offset 0.
        position=0;
        actuellepage = 1;
        // Filters are copied into finals here, on the FX thread, so the task itself reads no
        // controls; an unset date becomes an empty string.
        final String DateCreation = (DatePickerCreation.getValue() !=null) ? DatePickerCreation.getValue().toString() : "";
        // Payment filter: "0" when RadioComptant is selected, "1" when RadioFacilite is, otherwise
        // empty.
        final String TypeRegement = RadioComptant.isSelected() ? "0" : (RadioFacilite.isSelected() ? "1" : "");
        final String CodeCommande = TextFieldCodeCommande.getText();
        final String CodeClient = TextFieldCodeClient.getText();
        final String NameClient = TextFieldNameClient.getText();
        final String CodeDevis = TextFieldCodeDevis.getText();
        // The page size is fixed at click time, so a later change to nbrligne does not alter this
        // fetch.
        final Integer ParamNbrligne = nbrligne;
        // One-element arrays let the task store its results where the success handler can read
        // them, since the inner classes can capture only effectively final locals.
        final ObservableList<CommandeCltListe>[] ResultList = new ObservableList[1];
        final Integer[] ResultCount = new Integer[1];
          // The search button stays disabled until the success or failure handler runs, so no
          // second search can start from it meanwhile.
          ProgressBarFactureCltCommande.setVisible(true);
          ButtonSearchFactureCltCommande.setDisable(true);        
        ThreadSearchFactureCltCommande = new Service<Void>(){
            @Override       protected Task<Void> createTask() {
            return new Task<Void>() {
                @Override
                protected Void call() throws Exception {

                // Two queries use the same filters: one returns the page from offset 0 with
                // ParamNbrligne rows, the other counts all matches for the page total.
                ResultList[0] = new  CommandeCltDB().SearchCommande(0,ParamNbrligne,TypeRegement,CodeCommande,CodeClient,NameClient,CodeDevis,DateCreation);
                ResultCount[0] = new  CommandeCltDB().nbrSearchCommande(TypeRegement,CodeCommande,CodeClient,NameClient,CodeDevis,DateCreation);
                    
                    return null;
                }
            };
            }
        };    
        
        // Service handlers run on the FX application thread, so the controls can be updated
        // directly here.
        ThreadSearchFactureCltCommande.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override 
            public void handle(WorkerStateEvent event) {               
                
                ProgressBarFactureCltCommande.setVisible(false);
                ButtonSearchFactureCltCommande.setDisable(false); 
                TableViewGestionCommande.setItems(ResultList[0]);
                totalcount = ResultCount[0];
                // The current-page label reads 0 when nothing matches, otherwise 1.
                if (totalcount > 0) {ActuellePage.setText("1");}else {ActuellePage.setText("0");}
                // The page count is the match count divided by the page size, rounded up: 23
                // matches at 10 rows give 23 / 10 + 1 = 3 pages, while 20 matches give exactly 2.
                if(totalcount % nbrligne == 0){nbrpage = totalcount / nbrligne;}else{nbrpage = totalcount / nbrligne + 1;}
                NbrPage.setText(Integer.toString(nbrpage));
                LabelCount.setText(totalcount.toString());
            }
        });
        
        // On a failed query the table and counters keep their previous values; only the progress
        // bar and the button are reset, and the task's exception is logged.
        ThreadSearchFactureCltCommande.setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override 
            public void handle(WorkerStateEvent event) {
                ProgressBarFactureCltCommande.setVisible(false);
                ButtonSearchFactureCltCommande.setDisable(false);
                Logger.getLogger(FactureCltAjouterController.class.getName()).log(Level.SEVERE, null, ((Worker<?>) event.getSource()).getException());
            }
        });
        
        ThreadSearchFactureCltCommande.start();
    }
    
    /**
     * Fetches one page at offset ParmPosition with ParamNbrligne rows for the paging controls,
     * without recounting, so totalcount and nbrpage keep the values from the last full search.
     */
    private void NextLastSearchFactureCltCommande(Integer ParmPosition, Integer ParamNbrligne)
    {
           ProgressBarFactureCltCommande.setVisible(true);
           ButtonSearchFactureCltCommande.setDisable(true);        
        ThreadSearchFactureCltCommande = new Service<Void>(){
            @Override       protected Task<Void> createTask() {
            return new Task<Void>() {
                @Override
                protected Void call() throws Exception {
               
                // Builds the same date and payment filters as SearchFactureCltCommande, from the
                // values the controls hold when the task runs.
                String DateCreation = "";
                if(DatePickerCreation.getValue() !=null){DateCreation = DatePickerCreation.getValue().toString();}
                String TypeRegement = "";
                if(RadioComptant.isSelected()){TypeRegement = "0";}else if(RadioFacilite.isSelected()){TypeRegement = "1";}
                 
                ObservableList<CommandeCltListe> ListFactureCltCommandes = new  CommandeCltDB().SearchCommande(ParmPosition,ParamNbrligne,TypeRegement,TextFieldCodeCommande.getText(),TextFieldCodeClient.getText(),TextFieldNameClient.getText(),TextFieldCodeDevis.getText(),DateCreation);
                // call() runs on a worker thread, so the new rows are handed to the table through
                // Platform.runLater.
                Platform.runLater(() -> TableViewGestionCommande.setItems(ListFactureCltCommandes));
                
                    return null;
                }
            };
            }
        };    
        
        // Only the progress bar and the button are reset here; the rows were already queued to the
        // table from inside the task.
        ThreadSearchFactureCltCommande.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override 
            public void handle(WorkerStateEvent event) {               
                
                ProgressBarFactureCltCommande.setVisible(false);
                ButtonSearchFactureCltCommande.setDisable(false);              
            
            }
        });
        
        ThreadSearchFactureCltCommande.start();
    }
    
    /**
     * Registers the page-size listener and the four paging handlers, which share the paging fields
     * with both fetch methods.
     */
    private void GestionSearchFactureCltCommande()
    {        
        
        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            public void changed(ObservableValue ov, Number value, Number new_value) {
            // new_value is the chosen index in cursors, e.g. index 2 gives 20 rows per page.
            nbrligne = Integer.parseInt((String) cursors.get(new_value.intValue()));       
            
            // The page count is recomputed from the last totalcount, e.g. 23 matches at 15 rows
            // give 2 pages, and the view returns to page 1 at offset 0.
            if(totalcount % nbrligne == 0){nbrpage = totalcount / nbrligne;}else{nbrpage = totalcount / nbrligne + 1;}
            NbrPage.setText(Integer.toString(nbrpage));
            position = 0;
            ActuellePage.setText("1");
            actuellepage = 1;
            NextLastSearchFactureCltCommande(position,nbrligne);
            }
        });
        
        // Runs during initialize while totalcount is still 0, so the page-count label starts at 0.
        if(totalcount % nbrligne == 0){nbrpage = totalcount / nbrligne;}else{nbrpage = totalcount / nbrligne + 1;}
        NbrPage.setText(Integer.toString(nbrpage));
                   
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
        @Override
            public void handle(MouseEvent event) {     

                // Moves one page forward only while a later page exists: from page 1 of 3 with 10
                // rows, position becomes 10 and the label shows 2.
                if(actuellepage < nbrpage)
                { 
                position = position+nbrligne;                
                NextLastSearchFactureCltCommande(position,nbrligne);
                actuellepage = actuellepage+1;
                ActuellePage.setText(Integer.toString(actuellepage));                
                }                
                
            }
        });

        
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
        @Override
            public void handle(MouseEvent event) {

                // Moves one page back only while not on page 1, lowering position by nbrligne.
                if(actuellepage > 1)
                { 
                position = position-nbrligne;                
                NextLastSearchFactureCltCommande(position,nbrligne);
                actuellepage = actuellepage-1;
                ActuellePage.setText(Integer.toString(actuellepage));                
                }                
                
            }
        });
        
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
        @Override
            public void handle(MouseEvent event) {

                // Jumps three pages forward only when the target is strictly before the last page:
                // with 10 pages, page 6 goes to 9 but page 7 does nothing.
                if((actuellepage+3) < nbrpage)
                { 
                position = position+3*nbrligne;                
                NextLastSearchFactureCltCommande(position,nbrligne);
                actuellepage = actuellepage+3;
                ActuellePage.setText(Integer.toString(actuellepage));                
                }                
                
            }
        });
        
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
        @Override
            public void handle(MouseEvent event) {

                // Jumps three pages back only when the target stays above page 1: page 5 goes to
                // 2, but page 4 does nothing.
                if((actuellepage-3) > 1)
                { 
                position = position-3*nbrligne;                
                NextLastSearchFactureCltCommande(position,nbrligne);
                actuellepage = actuellepage-3;
                ActuellePage.setText(Integer.toString(actuellepage));                
                }                
                
            }
        });
        
    }
    
}
