/*
 * Drives a paged, filtered list of FournisseurGestionList rows. A full search runs on a background
 * Service, resets to the first page, fetches both the page rows and a total count, and derives the
 * page count from that total and the rows-per-page choice. The paging controls and the
 * rows-per-page choice box then refetch single pages at an offset kept in the position field,
 * which moves in step with the current page number. Results reach the UI through
 * Platform.runLater, and the search button stays disabled while a fetch runs. Each row also has a
 * button that replaces the pane's content with an editing view.
 */
package Controllers.Fournisseur;

import Models.Fournisseur.FournisseurDB;
import Models.Fournisseur.FournisseurGestionList;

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

public class FournisseurGestionController implements Initializable {

    @FXML private AnchorPane PaneFournisseurGestion;
    @FXML private ProgressBar ProgressBarFournisseurGestion;
    @FXML public TableView<FournisseurGestionList> TableViewFournisseurGestion;
    @FXML public TableColumn<FournisseurGestionList,String> TabColCodeFournisseur;
    @FXML public TableColumn<FournisseurGestionList,String> TabColNomFournisseur;
    @FXML public TableColumn<FournisseurGestionList,String> TabColTele1Fournisseur;
    @FXML public TableColumn<FournisseurGestionList,String> TabColTele2Fournisseur;
    @FXML public TableColumn<FournisseurGestionList,String> TabColFaxFournisseur;
    @FXML public TableColumn<FournisseurGestionList,String> TabColMailFournisseur;
    @FXML public TableColumn<FournisseurGestionList,String> TabColAdresseFournisseur;
    @FXML public TableColumn<FournisseurGestionList, Boolean> TabColDetail;
    @FXML public TextField TextFieldCodeFournisseur;  
    @FXML public TextField TextFieldNomFournisseur;  
    @FXML public TextField TextFieldAdresseFournisseur;  
    @FXML public TextField TextFieldTeleFournisseur;  
    @FXML public TextField TextFieldFaxFournisseur;  
    @FXML public TextField TextFieldMailFournisseur;  
    @FXML private Button ButtonSearchFournisseurGestion;
    //Controller pagination
    @FXML private Text ActuellePage;
    @FXML private Text NbrPage;
    @FXML private Group nextgroupe;
    @FXML private Group avancergroupe;
    @FXML private Group lastgroupe;
    @FXML private Group retourgroupe;
    @FXML private Label LabelCount;
    @FXML private ChoiceBox NbrLigne;
    /**
     * Row-count choices for NbrLigne; the selection listener maps the selected index back into
     * this list and parses the entry, so each entry must be an integer string, in the order shown.
     */
    ObservableList cursors = FXCollections.observableArrayList("10","15","20");
    //Fin Controller pagination
    private Integer nbrligne = 10;
    /**
     * Match count from the last full search; stays 0 until a search finishes its count query.
     */
    private Integer totalcount = 0;
    /**
     * Page count, the ceiling of totalcount / nbrligne, which bounds the forward paging handlers.
     */
    private Integer nbrpage = 0;
    /**
     * One-based page number shown in ActuellePage.
     */
    private Integer actuellepage = 1;
    /**
     * Row offset of the page shown; paging keeps it equal to (actuellepage - 1) * nbrligne, e.g.
     * page 3 at 10 rows is offset 20.
     */
    Integer position = 0;
    
    
    //Thread
    private Service<Void> ThreadSearchFournisseurGestion;
    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The default is selected here, before GestionSearchFournisseur adds its listener, so this
        // initial choice does not trigger a page fetch.
        NbrLigne.setItems(cursors);
        NbrLigne.getSelectionModel().selectFirst();
    
        TableViewFournisseurGestion.setEditable(true);
        TabColCodeFournisseur.setStyle( "-fx-alignment: CENTER;");
        TabColCodeFournisseur.getStyleClass().add("Center");
        // PropertyValueFactory looks up the named property on FournisseurGestionList by
        // reflection, so these strings must match its property or getter names.
        TabColCodeFournisseur.setCellValueFactory(new PropertyValueFactory("Code"));
        TabColNomFournisseur.setStyle( "-fx-alignment: CENTER;");
        TabColNomFournisseur.getStyleClass().add("Center");
        TabColNomFournisseur.setCellValueFactory(new PropertyValueFactory("Nom"));
        TabColTele1Fournisseur.setStyle( "-fx-alignment: CENTER;");
        TabColTele1Fournisseur.getStyleClass().add("Center");
        TabColTele1Fournisseur.setCellValueFactory(new PropertyValueFactory("Tele1"));
        TabColTele2Fournisseur.setStyle( "-fx-alignment: CENTER;");
        TabColTele2Fournisseur.getStyleClass().add("Center");
        TabColTele2Fournisseur.setCellValueFactory(new PropertyValueFactory("Tele2"));
        TabColFaxFournisseur.setStyle( "-fx-alignment: CENTER;");
        TabColFaxFournisseur.getStyleClass().add("Center");
        TabColFaxFournisseur.setCellValueFactory(new PropertyValueFactory("Fax"));
        TabColMailFournisseur.setStyle( "-fx-alignment: CENTER;");
        TabColMailFournisseur.getStyleClass().add("Center");
        TabColMailFournisseur.setCellValueFactory(new PropertyValueFactory("Mail"));
        TabColAdresseFournisseur.setStyle( "-fx-alignment: CENTER;");
        TabColAdresseFournisseur.getStyleClass().add("Center");
        TabColAdresseFournisseur.setCellValueFactory(new PropertyValueFactory("Adresse"));
        
        TabColDetail.setStyle("-fx-alignment: CENTER;");
        TabColDetail.getStyleClass().add("Center");
                
        // The detail column has no value factory; its cells only show a button, and the row's
        // record is read when the button fires.
        TabColDetail.setCellFactory(new Callback<TableColumn<FournisseurGestionList, Boolean>, TableCell<FournisseurGestionList, Boolean>>()
        {
            @Override
            public TableCell<FournisseurGestionList, Boolean> call(TableColumn<FournisseurGestionList, Boolean> personBooleanTableColumn) {
                return new ButtonCell();
            }
        });
        ButtonSearchFournisseurGestion.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                SearchFournisseurGestion();
            }
        });
        
        // Enter pressed while focus is inside the pane bubbles up here and runs the same search as
        // the button.
        PaneFournisseurGestion.setOnKeyPressed(new EventHandler<KeyEvent>() {
        @Override
        public void handle(KeyEvent ke) {
        if (ke.getCode().equals(KeyCode.ENTER))
        {
        SearchFournisseurGestion(); } } });
        
        // Wires the rows-per-page listener and the paging handlers, and shows the initial page
        // count before any search has run.
        GestionSearchFournisseur();

    }  
    /**
     * Table cell that renders a detail button which opens the editing view for the record in its
     * row.
     */
    private class ButtonCell extends TableCell<FournisseurGestionList, Boolean> 
    {
        final Button cellButton = new Button();
        ButtonCell()
        {
            cellButton.getStyleClass().add("btn-icon-primary");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/detailbutton.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);
            
            cellButton.setOnAction(new EventHandler<ActionEvent>(){
            @Override
            public void handle(ActionEvent t) 
            {
                try 
                {
                    // The editor is loaded fresh on each click and given the row's code through
                    // its controller before it replaces everything in the pane, so this list view
                    // is dropped from the pane.
                    FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Fournisseur/FournisseurGerer.fxml"));
                    Parent ParentFxmlFournisseur = fxmlLoader.load();
                    FournisseurGererController FournisseurGerer = fxmlLoader.getController();
                    // Cells are reused across rows, so the record is taken from the row the cell
                    // sits in at click time.
                    FournisseurGestionList FournisseurList = (FournisseurGestionList)ButtonCell.this.getTableRow().getItem();
                    FournisseurGerer.SetDataFournissuer(FournisseurList.getCode());
                    PaneFournisseurGestion.getChildren().clear();

                    PaneFournisseurGestion.getChildren().add(ParentFxmlFournisseur);
                    
                    } catch (IOException ex) 
                    {
                        // A load failure is only logged; the pane keeps its current content
                        // because the clear step comes after the load.
                        Logger.getLogger(FournisseurGestionController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
        }
        @Override protected void updateItem(Boolean t, boolean empty) 
        {
            // Empty cells, such as filler rows below the data, get no graphic, so the button
            // appears only next to records.
            if (!empty) 
            {
                setGraphic(cellButton);
            } 
            else
            {
                setGraphic(null);
            }
        }
    }
    @FXML
    private void FournisseurAjouterButtonAction(ActionEvent event) throws IOException 
    {
        // Opens the same editor view without calling SetDataFournissuer, so it starts with no
        // record code set, and it replaces the list view.
        PaneFournisseurGestion.getChildren().clear();
        PaneFournisseurGestion.getChildren().add((Node) FXMLLoader.load(getClass().getResource("/Views/Fournisseur/FournisseurGerer.fxml")));        
    }    
    /**
     * Each call builds a new Service, so nothing carries over between searches except the shared
     * fields.
     */
    private void SearchFournisseurGestion()
    {
        ProgressBarFournisseurGestion.setVisible(true);
        ButtonSearchFournisseurGestion.setDisable(true);
        ThreadSearchFournisseurGestion = new Service<Void>()
        {
            @Override
            protected Task<Void> createTask()
            {
                return new Task<Void>()
                {
                    @Override
                    protected Void call() throws Exception
                    {
                        // A new search always starts on page one at offset 0, whatever page was
                        // shown before.
                        position = 0;
                        actuellepage = 1;
                        // The filters are passed in the order code, name, address, phone, fax,
                        // mail, which differs from the column order; the count query below takes
                        // the same order.
                        ObservableList<FournisseurGestionList> ListFournisseurGestions=new FournisseurDB().SearchFournisseurGestion(position,nbrligne,
                                TextFieldCodeFournisseur.getText(),TextFieldNomFournisseur.getText(),TextFieldAdresseFournisseur.getText(),
                               TextFieldTeleFournisseur.getText(),TextFieldFaxFournisseur.getText(),TextFieldMailFournisseur.getText());
                        // The table is updated on the JavaFX thread because this code runs on the
                        // service's worker thread.
                        Platform.runLater(() -> TableViewFournisseurGestion.setItems(ListFournisseurGestions));
                        totalcount = new FournisseurDB().nbrFournisseurGestion(TextFieldCodeFournisseur.getText(),TextFieldNomFournisseur.getText(),TextFieldAdresseFournisseur.getText(),
                               TextFieldTeleFournisseur.getText(),TextFieldFaxFournisseur.getText(),TextFieldMailFournisseur.getText());
                        
                        // With no matches the page label shows 0 instead of 1.
                        if(totalcount > 0)
                        {
                            Platform.runLater(() -> ActuellePage.setText("1"));
                        }
                        else
                        {
                            Platform.runLater(() -> ActuellePage.setText("0"));
                        }
                        
                        // Ceiling division: 23 matches at 10 rows gives 23 % 10 = 3, so 2 + 1 = 3
                        // pages; 20 matches gives exactly 2; 0 matches gives 0.
                        if(totalcount % nbrligne == 0)
                        {
                            nbrpage=totalcount/nbrligne;
                        }
                        else
                        {
                            nbrpage=(totalcount/nbrligne)+1;
                        }

                        Platform.runLater(() -> NbrPage.setText(Integer.toString(nbrpage)));
                        return null;
                    }
                };
            }
        };
        // Runs on the JavaFX thread after the task ends and restores the controls; the total shown
        // is the one the task just stored.
        ThreadSearchFournisseurGestion.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event){
                ProgressBarFournisseurGestion.setVisible(false);
                ButtonSearchFournisseurGestion.setDisable(false);
                LabelCount.setText(totalcount.toString());
            }
        });
        
        // Failure reuses the success handler, so the progress bar is hidden and the button
        // re-enabled even when a query throws; LabelCount then shows whatever totalcount last
        // held.
        ThreadSearchFournisseurGestion.setOnFailed(ThreadSearchFournisseurGestion.getOnSucceeded());
        ThreadSearchFournisseurGestion.start();
    }
    /**
     * Fetches one page at the given offset and size with the current filters, without re-counting
     * or touching the page labels; callers update position, actuellepage and the labels
     * themselves.
     */
    private void NextLastSearchFournisseurGestion(Integer ParmPosition,Integer ParamNbrligne)
    {
         ProgressBarFournisseurGestion.setVisible(true);
        ButtonSearchFournisseurGestion.setDisable(true);
        ThreadSearchFournisseurGestion = new Service<Void>()
        {
            @Override
            protected Task<Void> createTask()
            {
                return new Task<Void>()
                {
                    @Override
                    protected Void call() throws Exception
                    {
                        ObservableList<FournisseurGestionList> ListFournisseurGestions=new FournisseurDB().SearchFournisseurGestion(ParmPosition,ParamNbrligne,
                                TextFieldCodeFournisseur.getText(),TextFieldNomFournisseur.getText(),TextFieldAdresseFournisseur.getText(),
                               TextFieldTeleFournisseur.getText(),TextFieldFaxFournisseur.getText(),TextFieldMailFournisseur.getText());
                        Platform.runLater(() -> TableViewFournisseurGestion.setItems(ListFournisseurGestions));
                        return null;
                    }
                };
            }
        };
        // Only the busy indicators are restored; LabelCount and NbrPage keep the values from the
        // last full search.
        ThreadSearchFournisseurGestion.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event){
                ProgressBarFournisseurGestion.setVisible(false);
                ButtonSearchFournisseurGestion.setDisable(false);
            }
        });
        
        ThreadSearchFournisseurGestion.setOnFailed(ThreadSearchFournisseurGestion.getOnSucceeded());
        ThreadSearchFournisseurGestion.start();
    }
    /**
     * Installs the paging controls; all of them read and update position, actuellepage and
     * nbrpage, relying on nbrpage as computed from the last stored totalcount.
     */
    private void GestionSearchFournisseur()
    {
        NbrLigne.getSelectionModel().selectedIndexProperty()
        .addListener(new ChangeListener<Number>() 
        {
            @Override
            public void changed(ObservableValue ov, Number value,Number new_value) 
            {
                // Maps the new index to its entry, e.g. index 2 is "20", giving 20 rows per page.
                nbrligne = Integer.parseInt((String) cursors.get(new_value.intValue()));
                // The page count is recomputed from the stored totalcount, so no new count query
                // runs: 23 matches at 20 rows gives 2 pages.
                if (totalcount % nbrligne == 0)
                {
                    nbrpage=totalcount/nbrligne;
                }
                else
                {
                    nbrpage=(totalcount/nbrligne)+1;
                }
                NbrPage.setText(Integer.toString(nbrpage));
                // Changing the page size returns to page 1 at offset 0, which keeps position equal
                // to (actuellepage - 1) * nbrligne under the new size.
                position = 0;
                ActuellePage.setText("1");
                actuellepage=1;
                NextLastSearchFournisseurGestion(position,nbrligne);
            }
        });

        // At this point totalcount is still 0, so 0 % nbrligne is 0 and the label shows 0 pages
        // until a search runs.
        if (totalcount % nbrligne == 0)
        {
            nbrpage=totalcount/nbrligne;
        }
        else
        {
            nbrpage=(totalcount/nbrligne)+1;
        }
        NbrPage.setText(Integer.toString(nbrpage));
        // Moves forward one page while pages remain: page 1 of 3 at 10 rows moves the offset from
        // 0 to 10 and shows page 2.
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (actuellepage < nbrpage) {
                    position = position + nbrligne;
                    // The fetch receives the offset already computed, so raising actuellepage
                    // after starting it does not change the query.
                    NextLastSearchFournisseurGestion(position, nbrligne);
                    actuellepage = actuellepage + 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        // Steps back one page unless already on page 1, e.g. page 2 at offset 10 returns to offset
        // 0.
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (actuellepage > 1) {
                    position = position - nbrligne;
                    NextLastSearchFournisseurGestion(position, nbrligne);
                    actuellepage = actuellepage - 1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        // Jumps forward three pages only when the target page is strictly below nbrpage: page 1 of
        // 5 goes to page 4 at offset 30 with 10 rows, while page 2 of 5 stays put because 5 is not
        // below 5.
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if ((actuellepage + 3) < nbrpage) {
                    position = position + 3 * nbrligne;
                    NextLastSearchFournisseurGestion(position, nbrligne);
                    actuellepage = actuellepage + 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        // Jumps back three pages only when the target stays strictly above 1: page 5 goes to page
        // 2, offset 40 to 10 at 10 rows, while page 4 stays put because 1 is not above 1.
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if ((actuellepage - 3) > 1) {
                    position = position - 3 * nbrligne;
                    NextLastSearchFournisseurGestion(position, nbrligne);
                    actuellepage = actuellepage - 3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
    }
}
