/*
 * Drives the client invoice management screen, which filters invoices and shows them one page at a
 * time. Searches run on a background Service: FactureCltDB returns one page of rows for the table
 * and the total match count, from which the page count is worked out. The paging groups move the
 * row offset and reload only that page. They share the fields position, actuellepage, nbrpage,
 * totalcount and nbrligne with the search. Until a first search sets totalcount, nbrpage stays 0,
 * so the forward controls do nothing. The detail button and the add action swap the pane's content
 * for another view.
 */
package Controllers.FactureClt;

import Models.FactureClt.FactureCltDB;
import Models.FactureClt.FactureCltGestionList;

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
import javafx.scene.Node;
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
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.util.Callback;

/**
 * FXML Controller class
 *
 */
public class FactureCltGestionController implements Initializable {

    @FXML
    private AnchorPane PaneFactureGestion;
    @FXML
    private ProgressBar ProgressBarFactureClt;
    @FXML
    private Button ButtonSearchFactureClt;
    @FXML
    public TableView<FactureCltGestionList> TableViewFactureCltListGestion;
    @FXML
    public TableColumn<FactureCltGestionList, String> TabColCodeFacture;
    @FXML
    public TableColumn<FactureCltGestionList, String> TabColTypeClient;
    @FXML
    public TableColumn<FactureCltGestionList, String> TabColCodeClient;
    @FXML
    public TableColumn<FactureCltGestionList, String> TabColMode;
    @FXML
    public TableColumn<FactureCltGestionList, String> TabColTotal;
    @FXML
    public TableColumn<FactureCltGestionList, String> TabColCodeCommande;
    @FXML
    public TableColumn<FactureCltGestionList, String> TabColCreation;
    @FXML
    public TableColumn<FactureCltGestionList, Boolean> TabColDetail;
    @FXML
    public TextField TextFieldCodeFacture;
    @FXML
    public TextField TextFieldCodeClient;
    @FXML
    public TextField TextFieldCodeCommande;
    @FXML
    public DatePicker PickerDateCreation;
    @FXML
    public RadioButton RadioComptant;
    @FXML
    public RadioButton RadioFacilite;
    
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
    private Label LabelCount;
    /**
     * Offers the page sizes held in cursors; its selected index is turned back into a number in
     * GestionSearchFactureClt.
     */
    @FXML
    private ChoiceBox NbrLigne;
    
    /**
     * Holds the most recently started search; each search or page move replaces it with a new
     * Service.
     */
    private Service<Void> ThreadSearchFactureClt;
    /**
     * Page-size choices as strings, parsed to integers when the selection changes.
     */
    ObservableList cursors = FXCollections.observableArrayList("10","15", "20");
    /**
     * Rows per page; the default 10 matches the first choice, which initialize selects.
     */
    private Integer nbrligne = 10;
    /**
     * Total matching invoices from the last full search, used to derive nbrpage.
     */
    private Integer totalcount = 0;
    private Integer nbrpage = 0;
    /**
     * One-based page number, kept in step with position, which is the zero-based row offset (page
     * 3 at 10 rows means position 20).
     */
    private Integer actuellepage = 1;
    
    Integer position = 0 ;
    /**
     * Initializes the controller class.
     */
    public void initialize(URL url, ResourceBundle rb) {
        
        // Selecting the first item here happens before GestionSearchFactureClt adds its listener,
        // so it does not trigger a reload.
        NbrLigne.setItems(cursors);
        NbrLigne.getSelectionModel().selectFirst();
        
       TableViewFactureCltListGestion.setEditable(true);
        
        TabColCodeFacture.setStyle( "-fx-alignment: CENTER;");
        TabColCodeFacture.getStyleClass().add("Center");
        TabColCodeFacture.setCellValueFactory(new PropertyValueFactory<FactureCltGestionList, String>("CodeFacture"));
        
        TabColTypeClient.setStyle( "-fx-alignment: CENTER;");
        TabColTypeClient.getStyleClass().add("Center");
        TabColTypeClient.setCellValueFactory(new PropertyValueFactory<FactureCltGestionList,String>("TypeClient"));
        
        TabColCodeClient.setStyle( "-fx-alignment: CENTER;");
        TabColCodeClient.getStyleClass().add("Center");
        TabColCodeClient.setCellValueFactory(new PropertyValueFactory<FactureCltGestionList,String>("CodeClient"));
        
        TabColMode.setStyle( "-fx-alignment: CENTER;");
        TabColMode.getStyleClass().add("Center");
        TabColMode.setCellValueFactory(new PropertyValueFactory<FactureCltGestionList,String>("Mode"));
        // Draws the payment mode as bold text rather than plain cell text: "Comptant" in blue,
        // "Facilité" in black, and no graphic for null or any other value.
        TabColMode.setCellFactory(new Callback<TableColumn<FactureCltGestionList, String>, TableCell<FactureCltGestionList, String>>() {
            @Override
            public TableCell<FactureCltGestionList, String> call(TableColumn<FactureCltGestionList, String> param) 
            {
                final TableCell<FactureCltGestionList, String> cell =  new TableCell<FactureCltGestionList, String>()
                {
                    @Override
                    public void updateItem( String item, boolean empty )
                    {
                        if ( item != null && item.equals("Comptant")) 
                        {
                            Text text = new Text(item);
                            text.setFill(Color.web("#428BCA"));
                            text.setFont(Font.font("Arial", FontWeight.BOLD, 14));
                            setGraphic(text);
                        } 
                        else if (item != null && item.equals("Facilité")) 
                        {
                            Text text = new Text(item);
                            text.setFill(Color.web("#000000"));
                            text.setFont(Font.font("Arial", FontWeight.BOLD, 14));
                            setGraphic(text);
                        } 
                        else 
                        {
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });
        
        TabColTotal.setStyle( "-fx-alignment: CENTER;");
        TabColTotal.getStyleClass().add("Center");
        TabColTotal.setCellValueFactory(new PropertyValueFactory<FactureCltGestionList,String>("Total"));
        
        TabColCodeCommande.setStyle( "-fx-alignment: CENTER;");
        TabColCodeCommande.getStyleClass().add("Center");
        TabColCodeCommande.setCellValueFactory(new PropertyValueFactory<FactureCltGestionList,String>("CodeCommande"));
        
        TabColCreation.setStyle( "-fx-alignment: CENTER;");
        TabColCreation.getStyleClass().add("Center");
        TabColCreation.setCellValueFactory(new PropertyValueFactory<FactureCltGestionList,String>("DateCreation"));
        
        TabColDetail.setStyle( "-fx-alignment: CENTER;");
        TabColDetail.getStyleClass().add("Center");
        // This column has no cell value factory, so the cell ignores its Boolean item and relies
        // only on the empty flag to show a button on every populated row.
        TabColDetail.setCellFactory(
                new Callback<TableColumn<FactureCltGestionList, Boolean>, TableCell<FactureCltGestionList, Boolean>>() {

            @Override
            public TableCell<FactureCltGestionList, Boolean> call(TableColumn<FactureCltGestionList, Boolean> personBooleanTableColumn) {
                return new ButtonCell();
            }

        });
       
        //Button Search Button ACtion
        ButtonSearchFactureClt.setOnMouseClicked(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent me) {
                        SearchFactureClt();
                    }
        });
        
          //EventkeyPressed
        PaneFactureGestion.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    SearchFactureClt();
                        }
            }
        });
        
        // Choosing a payment mode re-runs the search at once so the table reflects the new filter.
        RadioComptant.setOnMouseClicked(new EventHandler<MouseEvent>(){
        @Override
        public void handle(MouseEvent me) 
        {
              SearchFactureClt();
        }
       });
            
        
        RadioFacilite.setOnMouseClicked(new EventHandler<MouseEvent>(){
        @Override
        public void handle(MouseEvent me) 
        {
            SearchFactureClt();
        }
       });
        // Installs the page-size listener and the paging handlers; called last so the table and
        // columns are already set up.
        GestionSearchFactureClt();    
    }    
    
    
     /**
      * Table cell that shows a detail button for each populated row and, when clicked, replaces
      * the management view with that invoice's detail view.
      */
     private class ButtonCell extends TableCell<FactureCltGestionList, Boolean> {
        final Button cellButton = new Button();

        ButtonCell() {
            
            cellButton.getStyleClass().add("btn-icon-primary");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/detailbutton.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            
            cellButton.setGraphic(buttonGraphic);

            cellButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent t) {
                    try {
                      
                            // The clicked row is found by the cell's index in the table's current
                            // items, which hold only the page currently shown.
                            FactureCltGestionList current = (FactureCltGestionList) ButtonCell.this.getTableView().getItems().get(ButtonCell.this.getIndex());
                            String code_facture =current.getCodeFacture();
                        
                            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/FactureClt/FactureCltDetail.fxml"));
                            // Loads the detail view before changing anything, so a load failure
                            // leaves the current screen in place and is only logged.
                            Parent NodeFactureCltDetail = (Parent) fxmlLoader.load();

                            FactureCltDetailController FactureCltDetail =  (FactureCltDetailController)fxmlLoader.getController();
                            FactureCltDetail.PaneSucces.setVisible(false);
                            // The invoice code must be set before SowDetailFactureClt is called,
                            // which receives false here.
                            FactureCltDetail.codeFactClt = code_facture;
                            FactureCltDetail.SowDetailFactureClt(false);

                            // Clearing and re-adding children makes the detail view replace this
                            // screen inside the same pane.
                            PaneFactureGestion.getChildren().clear();
                            PaneFactureGestion.getChildren().add(NodeFactureCltDetail);
                            FactureCltDetail.ButtonImprimerTraite.setVisible(false);
                     
                    } catch (IOException ex) {
                        Logger.getLogger(FactureCltAjouterController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
        }

        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // Empty rows below the data get no button.
            if (!empty) {
                setGraphic(cellButton);
            }
            else {
                 setGraphic(null);
            }
        }
    }

     //FactureClt Ajouter Button ACtion
    @FXML
    private void FactureCltAjouterButtonAction(ActionEvent event) throws IOException
    {
        // Swaps the whole management screen for the add-invoice form inside the same pane.
        PaneFactureGestion.getChildren().clear();
        PaneFactureGestion.getChildren().add(FXMLLoader.load(getClass().getResource("/Views/FactureClt/FactureCltAjouter.fxml")));
    }
     
    /**
     * Runs a full search: it resets to page 1, loads the first page of rows, then counts all
     * matches to derive the page count. The progress bar shows and the search button is disabled
     * until the task succeeds.
     */
    private void SearchFactureClt() 
    {

       ProgressBarFactureClt.setVisible(true);
       ButtonSearchFactureClt.setDisable(true);

        ThreadSearchFactureClt = new Service<Void>() 
        {
            @Override
            protected Task<Void> createTask() 
            {
                return new Task<Void>() 
                {
                    
                    @Override
                    protected Void call() throws Exception 
                    {
                        // Every new search restarts at offset 0 and page 1, whatever page was
                        // shown before.
                        position = 0;
                        actuellepage = 1;
                        // An unset date becomes an empty string; otherwise LocalDate.toString
                        // gives the ISO form year-month-day.
                        String DateCreation = "";
                        if(PickerDateCreation.getValue()!=null)
                        {
                             DateCreation = PickerDateCreation.getValue().toString();
                        }
                        
                        // The payment filter is "0" for comptant, "1" for facilité and empty when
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
                        ObservableList<FactureCltGestionList> ListFactureClts =new FactureCltDB().SearchFactureCltGestion(position,nbrligne,TextFieldCodeFacture.getText(),TextFieldCodeClient.getText(),TypeRegement,TextFieldCodeCommande.getText(),DateCreation);
                        // Results are produced on the worker thread, so the table and texts are
                        // updated through Platform.runLater on the JavaFX thread.
                        Platform.runLater(() -> TableViewFactureCltListGestion.setItems(ListFactureClts));
                    
                        // The count uses the same filters as the page query, without offset or
                        // limit, so it covers every matching invoice.
                        totalcount = new FactureCltDB().nbrFactureCltGestion(TextFieldCodeFacture.getText(),TextFieldCodeClient.getText(),TypeRegement,TextFieldCodeCommande.getText(),DateCreation);
                       // With no matches the page indicator shows 0, otherwise 1.
                       if(totalcount>0)
                         {
                            Platform.runLater(() -> ActuellePage.setText("1"));
                         }
                       else
                         {
                            Platform.runLater(() -> ActuellePage.setText("0"));
                         }

                        // Ceiling division: 23 invoices at 10 per page give 23 % 10 = 3, so 2 + 1
                        // = 3 pages; 20 invoices give exactly 2; 0 gives 0.
                        if(totalcount % nbrligne == 0)
                        {
                          nbrpage = (totalcount/nbrligne);
                        }
                        else
                        {
                            nbrpage = (totalcount/nbrligne)+1;
                        }
                        
                        Platform.runLater(() -> NbrPage.setText(Integer.toString(nbrpage)));

                        return null;
                    }
                };
            }
        };
        
        // Runs on the JavaFX thread after call() returns, so totalcount already holds the new
        // count when the label is set.
        ThreadSearchFactureClt.setOnSucceeded(new EventHandler<WorkerStateEvent>() 
        {
            @Override
            public void handle(WorkerStateEvent event) 
            {
                 ProgressBarFactureClt.setVisible(false);
                 ButtonSearchFactureClt.setDisable(false);
                 LabelCount.setText(totalcount.toString());
            }
        });
        
        ThreadSearchFactureClt.start();
    }



    /**
     * Reloads only the rows at the given offset and page size with the current filters. It does
     * not recount, so page numbers and totalcount stay as the last full search left them.
     */
    private void NextLastSearchFactureClt(Integer ParmPosition,Integer ParamNbrligne) 
    {
        ProgressBarFactureClt.setVisible(true);
        ButtonSearchFactureClt.setDisable(true);

        ThreadSearchFactureClt = new Service<Void>() 
        {
            @Override
            protected Task<Void> createTask() 
            {
                return new Task<Void>() 
                {
                    @Override
                    protected Void call() throws Exception 
                    {
                        String DateCreation = "";
                        if(PickerDateCreation.getValue()!=null)
                        {
                             DateCreation = PickerDateCreation.getValue().toString();
                        }
                        String TypeRegement = "";
                        if(RadioComptant.isSelected())
                        {
                            TypeRegement = "0";
                        }
                        else if(RadioFacilite.isSelected())
                        {
                            TypeRegement = "1";
                        }
                        // The filters are read again at call time, so edits made since the last
                        // full search apply to this page without updating the page count.
                        ObservableList<FactureCltGestionList> ListFactureClts = new FactureCltDB().SearchFactureCltGestion(ParmPosition,ParamNbrligne,TextFieldCodeFacture.getText(),TextFieldCodeClient.getText(),TypeRegement,TextFieldCodeCommande.getText(),DateCreation);
                        Platform.runLater(() -> TableViewFactureCltListGestion.setItems(ListFactureClts));
                        return null;
                    }
                };
            }
        };
        ThreadSearchFactureClt.setOnSucceeded(new EventHandler<WorkerStateEvent>() 
        {
            @Override
            public void handle(WorkerStateEvent event) 
            {
                    
                ProgressBarFactureClt.setVisible(false);
                ButtonSearchFactureClt.setDisable(false);
            }
        });
        ThreadSearchFactureClt.start();
    }
    
    /**
     * Wires page-size changes and the four paging groups. Each handler updates position and
     * actuellepage together before reloading, so the offset always matches the shown page number.
     */
    private void GestionSearchFactureClt() 
    {
        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue ov, Number value, Number new_value)
            {
                 // The new index selects a string in cursors; index 1 gives "15", so 15 rows per
                 // page.
                 nbrligne = Integer.parseInt((String)cursors.get(new_value.intValue())) ;
                 
                 // Same ceiling division as the search: 23 invoices at 15 per page give 2 pages.
                 if(totalcount % nbrligne == 0)
                 {
                   nbrpage = (totalcount/nbrligne);
                 }
                 else
                 {
                     nbrpage = (totalcount/nbrligne)+1;
                 }
                 
                 NbrPage.setText(Integer.toString(nbrpage));
                 // Changing the page size returns to the first page, since the old offset may not
                 // line up with the new size.
                 position = 0;
                 ActuellePage.setText("1");
                 actuellepage = 1;
                       
                NextLastSearchFactureClt(position, nbrligne);
            }
        });
        
        // Runs at start-up, when totalcount is still 0, so the label shows 0 pages until a search
        // is made.
        if(totalcount % nbrligne == 0)
        {
          nbrpage = (totalcount/nbrligne);
        }
        else
        {
            nbrpage = (totalcount/nbrligne)+1;
        }

        NbrPage.setText(Integer.toString(nbrpage));
          
        // Moves forward one page, but only while below the last page; 23 invoices at 10 rows allow
        // moves from page 1 to 3, with offsets 10 and then 20.
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            public void handle(MouseEvent event) {
             
               if(actuellepage<nbrpage)
               {
                    
                    position = position + nbrligne;
                    // The reload is started before the page counter is updated, but it receives
                    // the new offset directly, so the order does not affect which rows are loaded.
                    NextLastSearchFactureClt(position, nbrligne);
                    actuellepage = actuellepage +1;
                    ActuellePage.setText(Integer.toString(actuellepage));
               }
            }
        });
        
        // Moves back one page while above page 1, lowering the offset by one page size.
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            public void handle(MouseEvent event) {
               
               if(actuellepage>1)
               {
                    position = position - nbrligne;
                    NextLastSearchFactureClt(position, nbrligne); 
                    actuellepage = actuellepage -1;
                    ActuellePage.setText(Integer.toString(actuellepage));
               }
            }
        });

        // Jumps forward three pages only when that stays strictly below the page count: from page
        // 1 with 5 pages it goes to page 4 at offset 30, but with 4 pages it does not move.
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            public void handle(MouseEvent event) {
               
               if((actuellepage+3)<nbrpage)
               {
                    position = position + 3 * nbrligne;
                    NextLastSearchFactureClt(position, nbrligne);
                    actuellepage = actuellepage +3;
                    ActuellePage.setText(Integer.toString(actuellepage));
               }
            }
        });
        
        
         // Jumps back three pages only when the result is above 1: from page 5 it goes to page 2,
         // while from page 4 it stays put.
         retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            public void handle(MouseEvent event) {
               
               if((actuellepage-3)>1)
               {
                    position = position - 3 * nbrligne;
                    NextLastSearchFactureClt(position, nbrligne);
                    actuellepage = actuellepage -3;
                    ActuellePage.setText(Integer.toString(actuellepage));
               }
               
            }
        });

       
    }
    
    
}
