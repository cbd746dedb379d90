/*
 * Runs a paged search screen for customer delivery notes. The filter text fields and date picker
 * feed queries to BonLivraisonCltDB, which run on a background Service, and the rows reach the
 * table on the FX thread through Platform.runLater. A full search goes back to the first page,
 * fetches one page of rows and the total match count, and works out the page count from them. The
 * page-size choice and the four paging groups then move the zero-based offset by the rows-per-page
 * value and fetch only that slice. They share position, actuellepage, nbrpage, nbrligne and
 * totalcount, and each row carries a button that opens a detail view for its note.
 */
package Controllers.BonLivraisonClt;

import Models.BonLivraisonClt.BonLivraisonCltDB;
import Models.BonLivraisonClt.BonLivraisonCltGestionList;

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
import javafx.scene.text.Text;
import javafx.util.Callback;

public class BonLivraisonCltGestionController implements Initializable{
    @FXML
    private AnchorPane PaneBonLivraisonCltGestion;
    @FXML
    private ProgressBar    ProgressBarBonLivraisonClt;
    @FXML
    private Button    ButtonSearchBonLivraisonClt;
    @FXML
    public TableView<BonLivraisonCltGestionList> TableViewBonLivraisonCltListGestion;
    @FXML
    public TableColumn<BonLivraisonCltGestionList, String> TabColIdBonLivrasionClt;
    @FXML
    public TableColumn<BonLivraisonCltGestionList, String> TabColDateHeurLivraison;
    @FXML
    public TableColumn<BonLivraisonCltGestionList, String> TabColAdresseLivraison;
    @FXML
    public TableColumn<BonLivraisonCltGestionList, String> TabColCodeClt;
    @FXML
    public TableColumn<BonLivraisonCltGestionList, String> TabColIdFactureClt;
    @FXML
    public TableColumn<BonLivraisonCltGestionList, String> TabColTransporteur;
    @FXML
    public TableColumn<BonLivraisonCltGestionList, Boolean> TabColBlDetail;

     @FXML
    public TextField TextFieldIdBonLivrasionClt;
    @FXML
    public DatePicker DatePickerDateLivraison;
    @FXML
    public TextField TextFieldCodeClt;
    @FXML
    public TextField TextFieldIdFactureClt;
    @FXML
    public TextField TextFieldTransporteur;
    @FXML
    public TextField TextFieldAdresseLivraison;
    
    @FXML
    private AnchorPane ListerPages;
    @FXML
    private Text ActuellePage;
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
     * Row-per-page selector whose selected index is mapped back into cursors, so its items must
     * stay the cursors list.
     */
    @FXML
    private ChoiceBox NbrLigne;
    /**
     * Replaced by a new Service on every full search or page fetch, so it only refers to the
     * latest request.
     */
    private Service<Void> ThreadSearchBonLivraisonClt;
    
    /**
     * Page sizes as strings, parsed by index in the selection listener; their order must match the
     * indexes the ChoiceBox reports.
     */
    ObservableList cursors = FXCollections.observableArrayList("10", "15", "20");
    /**
     * Starts at 10 to agree with the first entry of cursors, which initialize selects before any
     * listener exists.
     */
    private Integer nbrligne=10;
    /**
     * Total match count, set only by a full search; page-size changes reuse the last value.
     */
    private Integer totalcount=0;
    /**
     * Number of pages, rounded up from totalcount and nbrligne; it is 0 when nothing matched.
     */
    private Integer nbrpage=0;
    /**
     * One-based page shown in ActuellePage, kept alongside position by every paging handler.
     */
    private Integer actuellepage=1;
    /**
     * Zero-based row offset passed to the database query, always a multiple of nbrligne while
     * paging.
     */
    Integer position=0;
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        NbrLigne.setItems(cursors);
        // Selecting before GestionSearchBonLivraisonClt adds its listener means this selection
        // triggers no query.
        NbrLigne.getSelectionModel().selectFirst();
        
        // Rendre la table editable
        TableViewBonLivraisonCltListGestion.setEditable(true);
        
        // Add Data in Table
        TabColIdBonLivrasionClt.setStyle( "-fx-alignment: CENTER;");
        TabColIdBonLivrasionClt.getStyleClass().add("Center");
        // PropertyValueFactory reads the row property whose name matches the string, for example
        // IdBonLivrasionClt through getIdBonLivrasionClt.
        TabColIdBonLivrasionClt.setCellValueFactory(
                new PropertyValueFactory<>("IdBonLivrasionClt"));
        
        TabColDateHeurLivraison.setStyle( "-fx-alignment: CENTER;");
        TabColDateHeurLivraison.getStyleClass().add("Center");
        TabColDateHeurLivraison.setCellValueFactory(
                new PropertyValueFactory<>("DateHeurLivraison"));
        
        TabColAdresseLivraison.setStyle( "-fx-alignment: CENTER;");
        TabColAdresseLivraison.getStyleClass().add("Center");
        TabColAdresseLivraison.setCellValueFactory(
                new PropertyValueFactory<>("AdresseLivraison"));
        
        TabColCodeClt.setStyle( "-fx-alignment: CENTER;");
        TabColCodeClt.getStyleClass().add("Center");
        TabColCodeClt.setCellValueFactory(
                new PropertyValueFactory<>("CodeClt"));
        
        TabColIdFactureClt.setStyle( "-fx-alignment: CENTER;");
        TabColIdFactureClt.getStyleClass().add("Center");
        TabColIdFactureClt.setCellValueFactory(
                new PropertyValueFactory<>("IdFactureClt"));
        
        TabColTransporteur.setStyle( "-fx-alignment: CENTER;");
        TabColTransporteur.getStyleClass().add("Center");
        TabColTransporteur.setCellValueFactory(
                new PropertyValueFactory<>("Transporteur"));
        
        TabColBlDetail.setStyle( "-fx-alignment: CENTER;");
        TabColBlDetail.getStyleClass().add("Center");
        // This column has no value factory, so its cells hold null items, and ButtonCell decides
        // visibility from the empty flag alone.
        TabColBlDetail.setCellFactory(new Callback<TableColumn<BonLivraisonCltGestionList, Boolean>, TableCell<BonLivraisonCltGestionList, Boolean>>() {
            @Override
            public TableCell<BonLivraisonCltGestionList, Boolean> call(TableColumn<BonLivraisonCltGestionList, Boolean> personBooleanTableColumn) {
                return new ButtonCell();
            }
        }); 
        // Action for SearchButton
        ButtonSearchBonLivraisonClt.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                SearchBonLivraisonClt();
            }
        });
        
        // Key events bubble up from the focused filter field, so pressing Enter anywhere inside
        // the pane runs the same full search as the button.
        PaneBonLivraisonCltGestion.setOnKeyPressed(new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)){
                    SearchBonLivraisonClt();
                }
            }
        });
        // With totalcount still 0, this shows 0 pages. initialize itself runs no query, so the
        // table stays empty until a search.
        GestionSearchBonLivraisonClt();
    }
    @FXML
    private void AjouterBonLivraisonCltButtonAction(ActionEvent event) throws IOException {
        PaneBonLivraisonCltGestion.getChildren().clear(); 
        PaneBonLivraisonCltGestion.getChildren().add((Node) FXMLLoader.load(getClass().getResource( "/Views/BonLivraisonClt/BonLivraisonCltAjouter.fxml")));
    }
    
    /**
     * One button per visible cell, reused as the TableView recycles cells across rows.
     */
    private class ButtonCell extends TableCell<BonLivraisonCltGestionList, Boolean> {
        final Button cellButton = new Button();
        
        ButtonCell(){
            cellButton.getStyleClass().add("btn-icon-primary");
            // The icon is loaded from the classpath once per cell instance, when the cell is
            // created.
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/detailbutton.png"));
            ImageView buttonGraphic = new ImageView(); 
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);
            cellButton.setOnAction(new EventHandler<ActionEvent>(){
            
                @Override
                public void handle(ActionEvent t) {
                    // get the item of this cell's row
                    BonLivraisonCltGestionList current = (BonLivraisonCltGestionList) ButtonCell.this.getTableView().getItems().get(ButtonCell.this.getIndex());
                    // The cell index is read when the button is clicked, so a recycled cell
                    // resolves to the row it currently shows.
                    String IdBonLivrasionClt = current.getIdBonLivrasionClt();
                    BonLivraisonCltDetailController BonLivraisonCltDetail = new BonLivraisonCltDetailController();
                    BonLivraisonCltDetail.Show();
                    // The detail controller gets Show first and then the delivery note id of the
                    // clicked row.
                    BonLivraisonCltDetail.SetIdBonLivraison(IdBonLivrasionClt);
                }
            });
        }
    
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // Blank rows below the data are empty cells, so they get no button.
            if(!empty){
                setGraphic(cellButton);
            }else{setGraphic(null);}
        }
    }
    /**
     * Full search: it resets paging and also recounts matches, unlike
     * NextLastSearchBonLivraisonClt.
     */
    private void SearchBonLivraisonClt() {
        ProgressBarBonLivraisonClt.setVisible(true);
        // The button stays disabled until the succeeded or failed handler runs.
        ButtonSearchBonLivraisonClt.setDisable(true);  
        ThreadSearchBonLivraisonClt = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // A new search always starts from the first page, offset 0.
                        position=0;
                        actuellepage=1;
                        String DateLivraison="";
                        // With no date picked the filter is an empty string; otherwise it is
                        // LocalDate's ISO year-month-day text.
                        if(DatePickerDateLivraison.getValue()!=null) DateLivraison=DatePickerDateLivraison.getValue().toString();
                        ObservableList<BonLivraisonCltGestionList> ListBonLivraisonClts = new BonLivraisonCltDB().SearchBonLivraisonCltGestion(position,nbrligne,
                            TextFieldIdBonLivrasionClt.getText(),DateLivraison,TextFieldCodeClt.getText(),TextFieldIdFactureClt.getText(),TextFieldTransporteur.getText(),
                            TextFieldAdresseLivraison.getText());
                        // Table updates must happen on the FX thread, so the fetched list is
                        // handed over with runLater.
                        Platform.runLater(() -> TableViewBonLivraisonCltListGestion.setItems(ListBonLivraisonClts));
                        // The count query takes the same filters without offset or limit, so it
                        // covers every page.
                        totalcount=new BonLivraisonCltDB().nbrSearchBonLivraisonCltGestion(TextFieldIdBonLivrasionClt.getText(),DateLivraison,TextFieldCodeClt.getText(),TextFieldIdFactureClt.getText(),
                                TextFieldTransporteur.getText(),TextFieldAdresseLivraison.getText());
                        // A page label of 0 marks an empty result, which matches nbrpage being 0
                        // below.
                        if(totalcount>0)Platform.runLater(() -> ActuellePage.setText("1")); else Platform.runLater(() -> ActuellePage.setText("0"));
                        // Ceiling division: 23 matches at 10 per page gives 23/10=2 plus one, so 3
                        // pages. 20 matches gives exactly 2, and 0 gives 0.
                        if(totalcount%nbrligne==0)      nbrpage=totalcount/nbrligne;
                            else nbrpage=(totalcount/nbrligne)+1;
                        Platform.runLater(() -> NbrPage.setText(Integer.toString(nbrpage)));
                        return null;
                    }
                };
            }
        };
        ThreadSearchBonLivraisonClt.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarBonLivraisonClt.setVisible(false);
                ButtonSearchBonLivraisonClt.setDisable(false);
                LabelCount.setText(totalcount.toString());
            }
        });
        // Failure reuses the success handler, so the progress bar is hidden and the button
        // re-enabled either way.
        ThreadSearchBonLivraisonClt.setOnFailed(ThreadSearchBonLivraisonClt.getOnSucceeded());
        ThreadSearchBonLivraisonClt.start();
    }
    
    /**
     * Fetches one slice at the given offset and size with the current filter values, leaving
     * totalcount, nbrpage and the labels unchanged.
     */
    private void NextLastSearchBonLivraisonClt(Integer ParmPosition, Integer ParamNbrligne) {
        ProgressBarBonLivraisonClt.setVisible(true);
        ButtonSearchBonLivraisonClt.setDisable(true);
        ThreadSearchBonLivraisonClt = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        String DateLivraison="";
                        if(DatePickerDateLivraison.getValue()!=null) DateLivraison=DatePickerDateLivraison.getValue().toString();
                        // The offset and size come from the parameters, captured when the call is
                        // made, not read from the fields while the task runs.
                        ObservableList<BonLivraisonCltGestionList> ListBonLivraisonClts = new BonLivraisonCltDB().SearchBonLivraisonCltGestion(ParmPosition,ParamNbrligne,
                            TextFieldIdBonLivrasionClt.getText(),DateLivraison,TextFieldCodeClt.getText(),TextFieldIdFactureClt.getText(),TextFieldTransporteur.getText(),
                            TextFieldAdresseLivraison.getText());
                        Platform.runLater(() -> TableViewBonLivraisonCltListGestion.setItems(ListBonLivraisonClts));
                        return null;
                    }
                };
            }
        };
        ThreadSearchBonLivraisonClt.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarBonLivraisonClt.setVisible(false);
                ButtonSearchBonLivraisonClt.setDisable(false);
            }
        });
        // The same cleanup handler runs on failure, and no count label is touched here.
        ThreadSearchBonLivraisonClt.setOnFailed(ThreadSearchBonLivraisonClt.getOnSucceeded());
        ThreadSearchBonLivraisonClt.start();
    }
    /**
     * Wires paging controls; it must run after the first selection in initialize so that selection
     * does not fire the listener.
     */
    private void GestionSearchBonLivraisonClt() {
        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(
                new ChangeListener<Number>() {
                    @Override
                    public void changed(ObservableValue ov, Number value, Number new_value) {
                        // Maps the new index to a size, for example index 2 to "20" and so to 20
                        // rows.
                        nbrligne=Integer.parseInt(cursors.get(new_value.intValue()).toString());
                        // Recomputed from the last known total: 23 matches at 20 per page gives 2
                        // pages.
                        if(totalcount%nbrligne==0)      nbrpage=totalcount/nbrligne;
                            else nbrpage=(totalcount/nbrligne)+1;
                        NbrPage.setText(Integer.toString(nbrpage));
                        // Changing the size returns to the first page, because the old offset may
                        // not be a multiple of the new size.
                        position=0;
                        ActuellePage.setText("1");
                        actuellepage=1;
                       NextLastSearchBonLivraisonClt(position,nbrligne);
                    }
                });
        // Runs once at setup with totalcount 0, so the label first shows 0.
        if(totalcount%nbrligne==0)      nbrpage=totalcount/nbrligne;
            else nbrpage=(totalcount/nbrligne)+1;
        NbrPage.setText(Integer.toString(nbrpage));
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            // The step forward is guarded by the page count: on page 2 of 3 at 10 rows, position
            // goes from 10 to 20 and the page to 3.
            if(actuellepage<nbrpage){
                position=position+nbrligne;
                NextLastSearchBonLivraisonClt(position,nbrligne);
                actuellepage++;
                ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            // Moving back stops at page 1, so position never drops below 0.
            if(actuellepage>1){
                position=position-nbrligne;
                NextLastSearchBonLivraisonClt(position,nbrligne);
                actuellepage--;
                ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            // A strict test: from page 1 of 5, 1+3=4<5 moves to page 4 and adds 30 rows at size
            // 10. From page 2 of 5, 5<5 fails and nothing happens.
            if(actuellepage+3<nbrpage){
                position=position+3*nbrligne;
                NextLastSearchBonLivraisonClt(position,nbrligne);
                actuellepage=actuellepage+3;
                ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            // Also strict: from page 5, 5-3=2>1 moves to page 2. From page 4, 1>1 fails, so this
            // jump never lands on page 1.
            if(actuellepage-3>1){
                position=position-3*nbrligne;
                NextLastSearchBonLivraisonClt(position,nbrligne);
                actuellepage=actuellepage-3;
                ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
    }
}
