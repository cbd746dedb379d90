/*
 * JavaFX controller for a paged search screen over Frais records, backed by FraisDB and StockDB.
 * initialize binds the table columns, the search button, the Enter key and the paging controls.
 * SearchFraisGestion runs on a background Service: it resets to the first page, loads one page of
 * rows and the total count, and derives the page count. NextLastSearchFraisGestion reloads a page
 * at a given row offset without recounting. The paging handlers and both services share position,
 * actuellepage, nbrligne, totalcount and nbrpage, so paging only makes sense after a full search
 * has set totalcount.
 */
package Controllers.Caisse;

import Models.Caisse.Frais;
import Models.Caisse.FraisDB;
import Models.Stock.StockDB;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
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
import javafx.scene.control.ComboBox;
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
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.util.Callback;

public class FraisGestionController implements Initializable  {
        
    @FXML
    private AnchorPane           PaneGestionFrais;      
    @FXML
    private TextField            TextFieldCodeFrais;
    @FXML
    private TextField            TextFieldObject;
    @FXML
    private TextField            TextFieldPresonne;
    @FXML
    private ComboBox             ComboBoxLocale;
    @FXML
    private ComboBox             ComboBoxPaiement;
    @FXML
    private DatePicker           DatePickerCreate;
    @FXML
    private ProgressBar          ProgressBarFraisGestion;
    @FXML
    private Button               ButtonSearchFraisGestion; 
    @FXML
    private TableView<Frais>     TableViewFrais;
    @FXML
    private TableColumn<Frais, String>             TabColIdFrais;
    @FXML
    private TableColumn<Frais, String>             TabColMontant;
    @FXML
    private TableColumn<Frais, String>             TabColObject;
    @FXML
    private TableColumn<Frais, String>             TabColDateCreation;
    @FXML
    private TableColumn<Frais, String>             TabColPaiement;
    @FXML
    private TableColumn<Frais, String>             TabColProfile;
    @FXML
    private TableColumn<Frais, String>             TabColLocalNom;
    @FXML
    private TableColumn<Frais, Boolean>            TabColDetail;
    @FXML
    private Text ActuellePage;
    @FXML
    private Text NbrPage;     
    @FXML
    private Group nextgroupe;
    @FXML
    private Group avancergroupe;
    @FXML
    private Group lastgroupe;
    @FXML
    private Group retourgroupe;
    @FXML
    private Label             LabelCount;
    @FXML
    private ChoiceBox             NbrLigne;
    /**
     * Choices for rows per page shown in NbrLigne; the page-size listener parses the selected
     * entry back to an Integer by index.
     */
    ObservableList cursors = FXCollections.observableArrayList(
                "10",
                "15",
                "20");
    /**
     * Rows per page, sent as the limit to FraisDB; starts at 10 to match the first entry of
     * cursors.
     */
    private Integer nbrligne    = 10;
    /**
     * Result count from the last full search; page counts are recomputed from it when the page
     * size changes.
     */
    private Integer totalcount   = 0;
    private Integer nbrpage = 0;
    /**
     * One-based page number shown to the user; the paging handlers keep it in step with position.
     */
    private Integer actuellepage = 1;
    /**
     * Zero-based row offset sent to FraisDB; stepwise paging keeps it equal to (actuellepage - 1)
     * * nbrligne, e.g. page 3 with 10 rows is offset 20.
     */
    Integer position = 0;
    /**
     * Replaced by a new Service on every search or page load, so only the latest one is
     * referenced.
     */
    private Service<Void> ThreadSearchFraisGestion;
    
    
    /**
     * Sets up the screen; the page-size listener is added last by GestionSearchFournisseur, after
     * selectFirst, so the startup selection does not trigger a page load.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        NbrLigne.setItems(cursors);
        NbrLigne.getSelectionModel().selectFirst();
        
        ComboBoxLocale.setOnMouseClicked(new EventHandler<MouseEvent>() {
          @Override
          public void handle(MouseEvent t) {
              // Fills the locations lazily on the first click while the list is empty; later
              // clicks keep the loaded list and do not query StockDB again.
              if(ComboBoxLocale.getItems().size() == 0){
                  ComboBoxLocale.getItems().addAll(new StockDB().getAllListLocal());
              }
          }
        });
        
        ComboBoxPaiement.setItems(FXCollections.observableArrayList("Espèces", "Chèque", "Carte Bancaire"));
        
        TabColIdFrais.setStyle( "-fx-alignment: CENTER;");
        TabColIdFrais.getStyleClass().add("Center");
        TabColIdFrais.setCellValueFactory(new PropertyValueFactory<>("IdFrais"));
        
        TabColMontant.setStyle( "-fx-alignment: CENTER;");
        TabColMontant.getStyleClass().add("Center");
        TabColMontant.setCellValueFactory(new PropertyValueFactory<>("Montant"));
        
        TabColObject.setStyle( "-fx-alignment: CENTER;");
        TabColObject.getStyleClass().add("Center");
        TabColObject.setCellValueFactory(new PropertyValueFactory<>("Object"));
        
        TabColDateCreation.setStyle( "-fx-alignment: CENTER;");
        TabColDateCreation.getStyleClass().add("Center");
        TabColDateCreation.setCellValueFactory(new PropertyValueFactory<>("DateCreation"));
        
        TabColPaiement.setStyle( "-fx-alignment: CENTER;");
        TabColPaiement.getStyleClass().add("Center");
        TabColPaiement.setCellValueFactory(new PropertyValueFactory<>("Paiement"));
        // Renders the stored payment code as a label instead of the raw value.
        TabColPaiement.setCellFactory(new Callback<TableColumn<Frais, String>, TableCell<Frais, String>>() {
            @Override
            public TableCell<Frais, String> call(TableColumn<Frais, String> param) {
                TableCell<Frais, String> cell = new TableCell<Frais, String>() {  
                    @Override
                    public void updateItem(String item, boolean empty) {
                        // Codes "0", "1" and "2" map to a label; null or any other value falls
                        // through to an empty cell.
                        if (item != null && item.equals("0")) {  
                              Text text = new Text("Espèce");
                              text.setFont(Font.font("Arial", FontWeight.NORMAL, 14));
                              setGraphic(text);
                        }else if(item != null && item.equals("1")){
                              Text text = new Text("Chèque");
                              text.setFont(Font.font("Arial", FontWeight.NORMAL, 14));
                              setGraphic(text);
                        } else if(item != null && item.equals("2")){
                              Text text = new Text("Carte Bancaire");
                              text.setFont(Font.font("Arial", FontWeight.NORMAL, 14));
                              setGraphic(text);
                        }else {
                            setGraphic(null);
                        }
                    }
                 };
                    return cell;        
            }
        });
        
        TabColProfile.setStyle( "-fx-alignment: CENTER;");
        TabColProfile.getStyleClass().add("Center");
        TabColProfile.setCellValueFactory(new PropertyValueFactory<>("Profile"));
        
        
        TabColLocalNom.setStyle( "-fx-alignment: CENTER;");
        TabColLocalNom.getStyleClass().add("Center");
        TabColLocalNom.setCellValueFactory(new PropertyValueFactory<>("LocalNom"));
        
        
        TabColDetail.setSortable(true);
        TabColDetail.setStyle( "-fx-alignment: CENTER;");
        TabColDetail.getStyleClass().add("Center");
        // No cell value factory is set for this column, so the cell item stays null; the button
        // cell therefore decides visibility from the empty flag only.
        TabColDetail.setCellFactory( new Callback<TableColumn<Frais, Boolean>, TableCell<Frais, Boolean>>() {
            @Override
            public TableCell<Frais, Boolean> call(TableColumn<Frais, Boolean> personBooleanTableColumn) {
                return  new ButtonCell();
            }
        });
        
         ButtonSearchFraisGestion.setOnMouseClicked(new EventHandler<MouseEvent>() {
             @Override
             public void handle(MouseEvent me) {
                 SearchFraisGestion();
             }
         });
         
         // Enter anywhere in the pane, including while typing in a filter field, runs the same
         // search as the button.
         PaneGestionFrais.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if(ke.getCode().equals(KeyCode.ENTER)){
                    SearchFraisGestion();
                }
            }
        });
        
        // Adds the page-size listener and paging handlers; with totalcount still 0 this shows 0
        // pages until the first search.
        GestionSearchFournisseur();
    }  
    
     /**
      * Table cell holding a detail button; one cell object is reused across rows by the TableView,
      * so the row item is read at click time.
      */
     private class ButtonCell extends TableCell<Frais, Boolean> {
        final Button cellButton = new Button();       

        ButtonCell(){
            cellButton.getStyleClass().add("btn-icon-primary");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/detailbutton.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);
            cellButton.setOnAction(new EventHandler<ActionEvent>(){
                    @Override
                    public void handle(ActionEvent t) {
                        // Takes the Frais of the row the cell currently sits on and passes its id
                        // to LanchShowFrais before calling Show.
                        Frais frais = (Frais) getTableRow().getItem();
                        FraisDetailController FraisDetail = new FraisDetailController();
                        FraisDetail.LanchShowFrais(frais.getIdFrais());
                        FraisDetail.Show();
                    }
                });
        }
        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
              // Empty rows get no graphic so filler rows of the table show no button.
              if(!empty){
                  setGraphic(cellButton);
              }
              else{
                  setGraphic(null);
              }
        }
    }
    /**
     * Replaces everything in the pane with the add view loaded from FXML; a load failure is thrown
     * as IOException and the pane is left already cleared.
     */
    @FXML
    private void AjouterFraisButtonAction(ActionEvent event) throws IOException  {
        PaneGestionFrais.getChildren().clear();
        PaneGestionFrais.getChildren().add((Node) FXMLLoader.load(getClass().getResource("/Views/Caisse/FraisAjouter.fxml")));
    
    }
    
    /**
     * The progress bar is shown and the button disabled before the service starts, and the
     * succeeded or failed handler restores both.
     */
    private void  SearchFraisGestion(){
        ProgressBarFraisGestion.setVisible(true);
        ButtonSearchFraisGestion.setDisable(true);
        ThreadSearchFraisGestion = new Service<Void>() {
              @Override
              protected Task<Void> createTask() {
                  return new Task<Void>() {
                      @Override
                      protected Void call() throws Exception {
                            // A new search always starts from the first page, whatever page was
                            // shown before.
                            position = 0;
                            actuellepage = 1;
                            
                            // An empty string stands for no date filter; otherwise
                            // LocalDate.toString gives the ISO form such as 2024-03-15.
                            String DateCreation = "";
                            if(DatePickerCreate.getValue() != null){
                                 DateCreation = DatePickerCreate.getValue().toString();
                            }
                      
                            // Empty text fields are passed as empty strings, and combo boxes with
                            // no selection pass null.
                            ObservableList<Frais> ListFraisGestions = new FraisDB().SearchFraisGestion( 
                                    position, nbrligne,
                                    TextFieldCodeFrais.getText(), 
                                    TextFieldObject.getText(), 
                                    TextFieldPresonne.getText(),
                                    (String) ComboBoxLocale.getValue(),
                                    (String) ComboBoxPaiement.getValue(),
                                     DateCreation);
                            
                            
                            // call runs on a worker thread, so table and text updates are handed
                            // to the JavaFX application thread.
                            Platform.runLater(() -> TableViewFrais.setItems(ListFraisGestions));
                            
                            
                            // The count uses the same filters as the page query but no offset or
                            // limit, so it covers all matching rows.
                            totalcount = new FraisDB().nbrFraisGestion(TextFieldCodeFrais.getText(), 
                            TextFieldObject.getText(), 
                            TextFieldPresonne.getText(), 
                            (String) ComboBoxLocale.getValue(),
                            (String) ComboBoxPaiement.getValue(),
                            DateCreation);
                            
                            // Shows page 0 when nothing matched, so the display reads 0 of 0
                            // rather than 1 of 0.
                            if(totalcount > 0){
                              Platform.runLater(() -> ActuellePage.setText("1"));
                            }else{
                              Platform.runLater(() -> ActuellePage.setText("0"));
                            }

                            // Ceiling division: 23 rows at 10 per page gives 23 / 10 + 1 = 3
                            // pages, while 20 rows gives exactly 2.
                            if(totalcount % nbrligne == 0){
                                nbrpage = totalcount / nbrligne;
                            }else{
                                nbrpage = (totalcount / nbrligne) + 1;
                            }
                            Platform.runLater(() -> NbrPage.setText(Integer.toString(nbrpage)));
                          return(null);
                      }
                  };
              }
        };
        // Runs on the application thread after call returns, when totalcount holds the new count.
        ThreadSearchFraisGestion.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
          @Override
          public void handle(WorkerStateEvent event) {
                ProgressBarFraisGestion.setVisible(false);
                ButtonSearchFraisGestion.setDisable(false);

                LabelCount.setText(totalcount.toString());
          }
              
        });
        // Failure reuses the success handler, so the progress bar and button are restored either
        // way, and LabelCount shows whatever totalcount holds at that point.
        ThreadSearchFraisGestion.setOnFailed(ThreadSearchFraisGestion.getOnSucceeded());
        ThreadSearchFraisGestion.start();
    }
    
    /**
     * Loads one page at the given offset and size using the current filter fields; totalcount,
     * nbrpage and the page labels are left to the caller.
     */
    private void NextLastSearchFraisGestion(Integer ParmPosition, Integer ParamNbrligne){
        ProgressBarFraisGestion.setVisible(true);
        ButtonSearchFraisGestion.setDisable(true);
        ThreadSearchFraisGestion = new Service<Void>() {
              @Override
              protected Task<Void> createTask() {
                  return new Task<Void>() {
                      @Override
                      protected Void call() throws Exception {
                            // Same date handling as the full search: empty string when no date is
                            // picked.
                            String DateCreation = "";
                            if(DatePickerCreate.getValue() != null){
                                 DateCreation = DatePickerCreate.getValue().toString();
                            }
                            
                            ObservableList<Frais> ListFraisGestions = new FraisDB().SearchFraisGestion( 
                                    ParmPosition, ParamNbrligne,
                                    TextFieldCodeFrais.getText(), 
                                    TextFieldObject.getText(), 
                                    TextFieldPresonne.getText(),
                                    (String) ComboBoxLocale.getValue(),
                                    (String) ComboBoxPaiement.getValue(),
                                     DateCreation);
                            
            
                            // The filters are read again here, so if a field changed since the
                            // last search, this page comes from the new filters while the page
                            // count still reflects the old ones.
                            Platform.runLater(() -> TableViewFrais.setItems(ListFraisGestions));
                            
                          return(null);
                      }
                  };
              }
        };
        ThreadSearchFraisGestion.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
          @Override
          public void handle(WorkerStateEvent event) {
              ProgressBarFraisGestion.setVisible(false);
              ButtonSearchFraisGestion.setDisable(false);
          }
              
        });
        // As in the full search, a failed load still hides the progress bar and re-enables the
        // search button.
        ThreadSearchFraisGestion.setOnFailed(ThreadSearchFraisGestion.getOnSucceeded());
        ThreadSearchFraisGestion.start();
    }
    /**
     * Installs the page-size listener and the four paging controls; all of them update shared
     * state on the application thread and then start an asynchronous page load.
     */
    private void GestionSearchFournisseur(){
        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
             @Override
             public void changed(ObservableValue ov, Number value, Number new_value) {
                    // The new index selects the matching string in cursors, e.g. index 2 gives 20
                    // rows per page.
                    nbrligne = Integer.parseInt((String)cursors.get(new_value.intValue()));
                    // Page count is recomputed from the last totalcount without a new count query,
                    // using the same ceiling division as the search.
                    if(totalcount % nbrligne == 0){
                        nbrpage = totalcount / nbrligne;
                    }else{
                        nbrpage = (totalcount / nbrligne) + 1;
                    }
                    NbrPage.setText(Integer.toString(nbrpage));

                    // Changing page size returns to page 1, since the old offset may not fall on a
                    // page boundary of the new size.
                    position = 0;
                    ActuellePage.setText("1");
                    actuellepage = 1;
                    NextLastSearchFraisGestion(position, nbrligne);
            }
        });
        
        // Runs once at setup, when totalcount is 0, so NbrPage starts at 0.
        if(totalcount % nbrligne == 0){
                nbrpage = totalcount / nbrligne;
            }else{
                nbrpage = (totalcount / nbrligne) + 1;
            }
        NbrPage.setText(Integer.toString(nbrpage));
        
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Moves one page forward only while pages remain; the offset is advanced before
                // the load and the label updated right after starting it, before the rows arrive.
                if(actuellepage < nbrpage){
                    position = position + nbrligne;
                    NextLastSearchFraisGestion(position, nbrligne);

                    actuellepage = actuellepage + 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Moves one page back only above page 1, keeping position from going negative.
                if(actuellepage > 1){
                    position = position - nbrligne;
                    NextLastSearchFraisGestion(position, nbrligne);

                    actuellepage = actuellepage - 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Jumps three pages forward only when the target page is strictly less than
                // nbrpage: from page 1 with 5 pages it goes to page 4, but with 4 pages it does
                // nothing.
                if((actuellepage + 3) < nbrpage){
                    position = position + 3 * nbrligne;
                    NextLastSearchFraisGestion(position, nbrligne);

                    actuellepage = actuellepage + 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Jumps three pages back only when the target is above page 1: from page 5 it goes
                // to page 2, but from page 4 it does nothing.
                if((actuellepage - 3) > 1){
                    position = position - 3 * nbrligne;
                    NextLastSearchFraisGestion(position, nbrligne);

                    actuellepage = actuellepage - 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
    }
}
