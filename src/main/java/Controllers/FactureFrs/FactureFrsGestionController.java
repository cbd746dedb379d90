/*
 * Lists FactureFrs records in a paged table with search filters for number, supplier, reception
 * location and date, and swaps this pane's content for other views on demand. initialize fills the
 * location and supplier lookups on a background Service, configures the columns, wires the filter
 * listeners and search triggers, and then installs the paging handlers. A full search resets to
 * page one and reloads both the first page and the total count, while each paging action reloads
 * only one page at the offset it computes. The filter fields and the paging state are shared by
 * the listeners, the UI handlers and the background tasks, and each load replaces the same Service
 * field.
 */
package Controllers.FactureFrs;

import Models.FactureFrs.FactureFrs;
import Models.FactureFrs.FactureFrsDB;
import Models.Fournisseur.FournisseurDB;
import Models.Stock.StockDB;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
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
import javafx.scene.Parent;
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
import javafx.scene.text.Text;
import javafx.util.Callback;

import org.controlsfx.control.textfield.TextFields;

public class FactureFrsGestionController implements Initializable{
    
    @FXML
    private AnchorPane AnchorPaneFactureFrsGestion;
    @FXML
    private ProgressBar ProgressBarFactureFrs;
    @FXML
    private Button ButtonSearchFactureFrs;
    @FXML
    public TableView<FactureFrs> TableViewBonReception;
    @FXML
    public TableColumn<FactureFrs, String> TabColNumero;
    @FXML
    public TableColumn<FactureFrs, String> TabColFrs;
    @FXML
    public TableColumn<FactureFrs, String>  TabColDate;
    @FXML
    public TableColumn<FactureFrs, String> TabColHeur;
    @FXML
    public TableColumn<FactureFrs, String>  TabColLocalReception;
    @FXML
    public TableColumn<FactureFrs, String> TabColNetPayer;
    @FXML
    public TableColumn<FactureFrs, Boolean> TabColDetail;
    @FXML
    public TextField TextFieldNumero;
    @FXML
    public TextField TextFieldFournisseur;
    @FXML
    public DatePicker DatePickerDateReception;
    @FXML
    public ChoiceBox ChoiceBoxLocalReception;
    @FXML
    private Text ActuellePage;
    @FXML
    private Text NbrPage;
    @FXML
    private Group nextgroupe ;
    @FXML
    private Group avancergroupe ;
    @FXML
    private Group lastgroupe ;
    @FXML
    private Group retourgroupe ;
    @FXML
    private Label LabelCount;
    @FXML
    private ChoiceBox NbrLigne;
    /**
     * Holds whichever background job was started last, whether the lookup load, a full search or a
     * single-page fetch; each start replaces the previous reference.
     */
    private Service<Void> ThreadSearchFactureFrs;
    /**
     * Page-size choices kept as strings; the selected index is mapped back into this list and
     * parsed to an int when the size changes.
     */
    ObservableList cursors = FXCollections.observableArrayList("10","15","20");
    /**
     * Paging state: rows per page, matching rows from the last full search, pages as the ceiling
     * of totalcount/nbrligne, and the 1-based current page.
     */
    private Integer nbrligne = 10; 
    private Integer totalcount = 0;
    private Integer nbrpage = 0;
    private Integer actuellepage = 1;
    /**
     * Row offset of the page on screen, kept equal to (actuellepage - 1) * nbrligne by the paging
     * handlers, e.g. page 3 at 10 rows gives 20.
     */
    Integer position = 0;
    /**
     * Filter values set by the location and supplier listeners and read by the background
     * searches; both stay empty until a choice is made.
     */
    String LocalReception = "";
    String IdFournisseur = "";
    public ArrayList <String> ListFournisseur = new ArrayList<>();
    public ArrayList <String> ListLocale = new ArrayList<>();
    /**
     * Groups thousands and keeps at most two decimals, with the trailing space printed literally:
     * 12345.678 becomes "12,345.68 ".
     */
    DecimalFormat Formatter = new DecimalFormat ("##,###.## ");
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        
        // Items are set and the first entry selected here, before GestionSearchFactureFrs adds its
        // index listener, so the default choice of 10 does not start a page fetch.
        NbrLigne.setItems(cursors);
        NbrLigne.getSelectionModel().selectFirst();
        setDefaultFormData();
        // PropertyValueFactory finds the value by reflection on FactureFrs using the given
        // property name.
        TabColNumero.setCellValueFactory(
            new PropertyValueFactory<>("Numero"));
        TabColFrs.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColFrs.getStyleClass().add("Center");
        // The supplier name is read from the nested Fournisseur object and wrapped in a new
        // property, so the cell shows the value as it was when the cell was filled.
        TabColFrs.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<FactureFrs, String>, 
                ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<FactureFrs, String> cellData) 
            {
                return new SimpleStringProperty(cellData.getValue().getFournisseur().getNom());
            }
        });
        TabColDate.setCellValueFactory(
            new PropertyValueFactory<>("DateCreation"));
         TabColDate.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDate.getStyleClass().add("Center");
        TabColHeur.setCellValueFactory(
            new PropertyValueFactory<>("HeurCreation"));
        TabColHeur.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColHeur.getStyleClass().add("Center");
        TabColLocalReception.setCellValueFactory(
            new PropertyValueFactory<>("Local"));
        TabColLocalReception.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColLocalReception.getStyleClass().add("Center");
        TabColNetPayer.setCellValueFactory(
                new PropertyValueFactory<>("NetAPayer"));
         TabColNetPayer.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColNetPayer.getStyleClass().add("Center");

        // The net amount arrives as a string, is parsed to a double and formatted, e.g. "1500.5"
        // shows as "1,500.5 "; a null item, as on empty rows, clears the graphic.
        TabColNetPayer.setCellFactory(new Callback<TableColumn<FactureFrs, String>, TableCell<FactureFrs, String>>() {
            @Override
            public TableCell<FactureFrs, String> call(TableColumn<FactureFrs, String> param) {
                TableCell<FactureFrs, String> cell = new TableCell<FactureFrs, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        if (item != null) {
                            Text text = new Text(Formatter.format(Double.parseDouble(item)));
                            setGraphic(text);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });
        TabColDetail.setStyle( "-fx-alignment: CENTER;");
        TabColDetail.getStyleClass().add("Center");
        // This column has no value factory, so its value stays null; ButtonCell still draws a
        // button on each non-empty row because it checks only the empty flag.
        TabColDetail.setCellFactory(
                new Callback<TableColumn<FactureFrs, Boolean>, TableCell<FactureFrs, Boolean>>() {
            @Override
            public TableCell<FactureFrs, Boolean> call(TableColumn<FactureFrs, Boolean> personBooleanTableColumn) {
                return new ButtonCell();
            }
        });
         // Autocomplete entries have the form "id - name", so the text before the first " - "
         // becomes the supplier id, e.g. "7 - Nord" gives "7"; text without the separator clears
         // the id, so a typed name alone sets no supplier filter.
         TextFieldFournisseur.textProperty().addListener(new ChangeListener<String>() {
             public void changed(ObservableValue<? extends String> observable, String oldValue,
            String newValue) {
               if (newValue.contains(" - ")) {
                    String[] array = newValue.split(" - ",-1);
                     IdFournisseur = array[0];
               } else {
                     IdFournisseur = "";
               }
             }
         });
         // Mirrors the chosen location into the field read by the background searches.
         ChoiceBoxLocalReception.valueProperty().addListener(new ChangeListener<String>() {
            public void changed(ObservableValue observable, String oldValue, String ValLocal) {
               LocalReception = ValLocal;
            }
        });   
         // A click on the search button and Enter pressed anywhere in the pane both run the same
         // full search.
         ButtonSearchFactureFrs.setOnMouseClicked(new EventHandler<MouseEvent>() {
             @Override
             public void handle(MouseEvent event) {
                 SearchFactureFrs();
             }
         });
         AnchorPaneFactureFrsGestion.setOnKeyPressed(new EventHandler<KeyEvent>() {
             @Override
             public void handle(KeyEvent event) {
                 if (event.getCode().equals(KeyCode.ENTER)) {
                      SearchFactureFrs();
                     }
                 }
         });
        // totalcount is still 0 at this point, so the page count starts at 0 until the first
        // search sets it.
        GestionSearchFactureFrs();
    }
    /**
     * Cells are recycled by the table, so the button handler reads the row item when it is clicked
     * instead of keeping a reference to it.
     */
    private class ButtonCell extends TableCell<FactureFrs, Boolean> {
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
                    try {
                        // The view is loaded first because FXMLLoader creates the detail
                        // controller only during load; that controller then receives the clicked
                        // record's id and has its success pane hidden.
                        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/FactureFrs/FactureFrsDetail.fxml"));
                        Parent ParentFxmlFournisseur = fxmlLoader.load();
                        FactureFrs FournisseurList = (FactureFrs) getTableRow().getItem();
                        FactureFrsDetailController FactureFrsDetail = fxmlLoader.getController();
                        FactureFrsDetail.setDataFactureDetailFrs(FournisseurList.getIdFactureFrs());
                        FactureFrsDetail.PaneSucessFrs.setVisible(false);
                        // Replacing the pane's children removes this list screen; an exception
                        // only prints a message, leaving the list in place.
                        AnchorPaneFactureFrsGestion.getChildren().clear();
                        AnchorPaneFactureFrsGestion.getChildren().add(ParentFxmlFournisseur);
                    } catch (Exception ex) {
                        System.err.println("FactureFrsGestionController ButtonCell ! \n"+ex.getMessage());
                    }
                }
            });
        }
      
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            
            // The button appears only on rows that hold data, so a click always finds an item in
            // getTableRow().
            if(!empty){
                setGraphic(cellButton);
              
            }
            else{
                setGraphic(null);
            }
        }
    }
    /**
     * Replaces this screen with the reception-voucher creation view; a load failure propagates as
     * IOException and leaves the current content cleared.
     */
    @FXML
    private void FactureFrsBonReceptionAjouterButtonAction(ActionEvent event) throws IOException {
        AnchorPaneFactureFrsGestion.getChildren().clear();
         AnchorPaneFactureFrsGestion.getChildren().add(FXMLLoader.load(getClass().getResource("/Views/FactureFrs/FactureFrsBonReceptionAjouter.fxml")));
    }
    /**
     * Same content swap, for the invoice creation view.
     */
    @FXML
    private void FactureFrsAjouterButtonAction(ActionEvent event) throws IOException {
        AnchorPaneFactureFrsGestion.getChildren().clear();
        AnchorPaneFactureFrsGestion.getChildren().add(FXMLLoader.load(getClass().getResource("/Views/FactureFrs/FactureFrsAjouter.fxml")));
    }
   /**
    * Runs both lookups off the FX thread and posts each UI update through Platform.runLater, since
    * the controls may only change on the application thread.
    */
   private void setDefaultFormData() {
        ProgressBarFactureFrs.setVisible(true);
        ThreadSearchFactureFrs = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception { 
                        // The query concatenates id, " - " and name so that entries match the
                        // split done by the supplier text listener.
                        ListFournisseur = new FournisseurDB().getAllFournisseur("CONCAT(`id_fourisseur`,' - ',`nom`)");
                        Platform.runLater(() -> TextFields.bindAutoCompletion (TextFieldFournisseur, ListFournisseur));
                        ListLocale = new StockDB().getAllListLocal();
                        Platform.runLater(() -> ChoiceBoxLocalReception.getItems().addAll(ListLocale));
                        return null;
                    }
                };
            }
        };
        // Only success hides the progress bar here; no failure handler is set for this load.
        ThreadSearchFactureFrs.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                 ProgressBarFactureFrs.setVisible(false);
            }
        });
         ThreadSearchFactureFrs.start();
        
    }
     /**
      * Resets to the first page, reloads the first page and the total count for the current
      * filters, and disables the search button until the task ends.
      */
     private void SearchFactureFrs() {        
        ProgressBarFactureFrs.setVisible(true);
        ButtonSearchFactureFrs.setDisable(true);
        ThreadSearchFactureFrs = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception { 
                        // The offset and page are reset before querying so that a new filter
                        // always starts from its first row.
                        position = 0;
                        actuellepage = 1;
                        // LocalDate.toString gives ISO yyyy-MM-dd; with no date chosen an empty
                        // string is passed.
                        String DateReception = "";
                        if (DatePickerDateReception.getValue() != null) {
                            DateReception = DatePickerDateReception.getValue().toString();
                        }
                        ObservableList<FactureFrs> ListFactureFrss = new FactureFrsDB().SearchFactureFrsGestion(position,nbrligne,TextFieldNumero.getText(),IdFournisseur,LocalReception,DateReception);
                        Platform.runLater(() -> TableViewBonReception.setItems(ListFactureFrss));
                        totalcount = new FactureFrsDB().nbrFactureFrsGestion(TextFieldNumero.getText(),IdFournisseur,LocalReception,DateReception);
                        //Setting current page
                         if (totalcount > 0) {
                             Platform.runLater(() -> ActuellePage.setText("1"));
                         } else {
                             Platform.runLater(() -> ActuellePage.setText("0"));
                         }
                        //Setting number of pages
                        if ((totalcount % nbrligne )==0) {
                            nbrpage = totalcount/nbrligne;
                        } else {
                            nbrpage = (totalcount/nbrligne)+1;
                        }
                         Platform.runLater(() -> NbrPage.setText(Integer.toString(nbrpage)));       
                        return null;
                    }
                };
            }
        };
        // Runs on the FX thread after the task completes, so the count label can be set directly
        // here.
        ThreadSearchFactureFrs.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                 ProgressBarFactureFrs.setVisible(false);
                 ButtonSearchFactureFrs.setDisable(false);
                 LabelCount.setText(totalcount.toString());
            }
        });
         // Failure reuses the success handler, so the progress bar is hidden and the button
         // re-enabled even when the query throws.
         ThreadSearchFactureFrs.setOnFailed(ThreadSearchFactureFrs.getOnSucceeded());
         ThreadSearchFactureFrs.start();
    }
    /**
     * Fetches one page at the given offset with the current filters; it changes neither totalcount
     * nor the page labels, so callers update actuellepage and ActuellePage themselves.
     */
    private void NextLastSearchFactureFrs(Integer ParmPosition, Integer ParamNbrligne) {        
        ProgressBarFactureFrs.setVisible(true);
        ButtonSearchFactureFrs.setDisable(true);
        ThreadSearchFactureFrs = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception { 
                        String DateReception = "";
                        if (DatePickerDateReception.getValue() != null) {
                            DateReception = DatePickerDateReception.getValue().toString();
                        }
                        ObservableList<FactureFrs> ListFactureFrs = new FactureFrsDB().SearchFactureFrsGestion(ParmPosition,ParamNbrligne,TextFieldNumero.getText(),IdFournisseur,LocalReception,DateReception);
                        Platform.runLater(() -> TableViewBonReception.setItems(ListFactureFrs));
                        return null;
                    }
                };
            }
        };
        ThreadSearchFactureFrs.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                 ProgressBarFactureFrs.setVisible(false);
                 ButtonSearchFactureFrs.setDisable(false);
            }
        });
         ThreadSearchFactureFrs.setOnFailed(ThreadSearchFactureFrs.getOnSucceeded());
         ThreadSearchFactureFrs.start();
    }
     private void GestionSearchFactureFrs() { 
        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            public void changed(ObservableValue observable, Number oldValue, Number new_value) {
                
                // The new index is mapped back into cursors, e.g. index 2 gives "20".
                nbrligne = Integer.parseInt((String) cursors.get(new_value.intValue()));
                
                // Pages are recomputed from the last total with the new size, then paging returns
                // to page 1 and offset 0 and reloads that page.
                if (totalcount % nbrligne ==0) {
                    nbrpage=totalcount/nbrligne;
                } else {
                    nbrpage=(totalcount /nbrligne)+1;
                }
                NbrPage.setText(Integer.toString(nbrpage));
               position=0;
               ActuellePage.setText("1");
                actuellepage=1;
                NextLastSearchFactureFrs(position,nbrligne);
            }
        });
         // Calculer Nbr total des pages 
        if((totalcount % nbrligne) == 0) {
            nbrpage = totalcount/nbrligne;
        } else {
            nbrpage = (totalcount/nbrligne)+1;
        }
        NbrPage.setText(Integer.toString(nbrpage));
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Moves forward only while a later page exists; at 10 rows, page 2 of 3 moves the
                // offset from 10 to 20.
                if (actuellepage<nbrpage) {
                    position = position + nbrligne;
                    NextLastSearchFactureFrs(position, nbrligne);
                    actuellepage=actuellepage+1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
         // click Précédent
         lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Moves back one page only from page 2 or above, so the offset never drops below 0
                // through this handler.
                if (actuellepage > 1) {
                    position = position - nbrligne;
                     NextLastSearchFactureFrs(position, nbrligne);
                     actuellepage=actuellepage-1;
                     ActuellePage.setText(Integer.toString(actuellepage));
                 }
            }
        }); 
        // click Avancer
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // The three-page jump needs its target strictly below nbrpage: page 1 of 5 may
                // jump to 4, but page 1 of 4 may not jump to 4.
                if ((actuellepage +3) < nbrpage) {
                    position = position + 3 * nbrligne;
                    NextLastSearchFactureFrs(position, nbrligne);
                    actuellepage=actuellepage+3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        }); 
         // click retour
       retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
           @Override
            public void handle(MouseEvent event) {
                // The three-page jump back needs its target strictly above 1: page 5 may go to 2,
                // but page 4 may not go to 1.
                if ((actuellepage -3) > 1) {
                    position = position - 3 * nbrligne;
                    NextLastSearchFactureFrs(position, nbrligne);
                    actuellepage=actuellepage-3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
           }
       });
   } 
}
