/*
 * Drives a paged search screen over TraiteCltGestionListe rows. The user fills the filter fields
 * and the date picker, then clicks the search button or presses Enter. A background Service then
 * asks TraiteCltGestionDB for one page of rows and for the total match count. The paging state
 * (position, nbrligne, totalcount, nbrpage, actuellepage) is shared by the full search, the
 * rows-per-page choice box and four navigation groups. A full search resets to page one and
 * recomputes the page count, while the choice box and navigation only fetch rows at a new offset.
 * Each row's detail button stacks a detail node on this pane, and the retard action replaces the
 * pane's content with another FXML view.
 */
package Controllers.TraiteClt;

import Models.TraiteClt.TraiteCltGestionDB;
import Models.TraiteClt.TraiteCltGestionListe;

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

public class TraiteCltGestionController implements Initializable{

    @FXML
    public AnchorPane PaneTraiteCltGestion;
    @FXML
    private ProgressBar ProgressBarTraiteClt;
    
    @FXML
    private Button ButtonSearchTraiteClt;
    @FXML
    public TextField TextFieldIdTraite;
    @FXML
    public TextField TextFieldCodeFacture;
    @FXML
    public TextField TextFieldCodeClt;
    @FXML
    public TextField TextFieldNomCompet;
    @FXML
    public TextField TextFieldCinClt;
    @FXML
    public DatePicker PickerDateTraite;
    
    @FXML
    public TableView<TraiteCltGestionListe> TableViewTraiteCltGestion;
    @FXML
    public TableColumn<TraiteCltGestionListe,String>TabColNumTraite;
    @FXML
    public TableColumn<TraiteCltGestionListe,String>TabColEtat;
    @FXML
    public TableColumn<TraiteCltGestionListe,String>TabColFacture;
    @FXML
    public TableColumn<TraiteCltGestionListe,String>TabColCodeClt;
    @FXML
    public TableColumn<TraiteCltGestionListe,String>TabColTypeClient;
    @FXML
    public TableColumn<TraiteCltGestionListe,String>TabColNomPrenom;
    @FXML
    public TableColumn<TraiteCltGestionListe,String>TabColDateTraite;
    @FXML
    public TableColumn<TraiteCltGestionListe,String>TabColDatePayer;
    @FXML
    public TableColumn<TraiteCltGestionListe, Boolean> TabColDetail;
    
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
    @FXML
    private ChoiceBox NbrLigne;
    /**
     * Rows-per-page choices shown in NbrLigne; the choice-box listener turns the selected index
     * back into a number by parsing the string at that same index.
     */
    ObservableList cursors =FXCollections.observableArrayList("10","15","20");
    /**
     * Starts at 10 to match the first choice, which initialize selects.
     */
    private Integer nbrligne=10;
    /**
     * Total matches from the last count query; it stays 0 until a search completes, so the page
     * count starts at 0.
     */
    private Integer totalcount=0;
    private Integer nbrpage=0;
    /**
     * One-based number of the page shown, kept alongside position so the navigation bounds can be
     * checked without a query.
     */
    private Integer actuellepage = 1;
    /**
     * Offset of the first row on the current page; it moves in steps of nbrligne, so page 3 with
     * 10 rows per page has position 20.
     */
    Integer position =0;
    /**
     * Reassigned with a fresh Service on every search or page move; the field only holds the most
     * recent one.
     */
    private Service<Void> ThreadSearchTraiteClt;
    
    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        // The first choice is selected here, before GestionSearchTraiteClt attaches its listener,
        // so this selection starts no fetch and the table stays empty until a search.
        NbrLigne.setItems(cursors);
        NbrLigne.getSelectionModel().selectFirst();
        
        // PropertyValueFactory finds the value through the row's property or getter of this name,
        // for example getNumTraite().
        TabColNumTraite.setCellValueFactory(new PropertyValueFactory<>("NumTraite"));
        
        // The inline style centres the cell text, and the Center class lets a stylesheet target
        // these columns too.
        TabColFacture.setStyle("-fx-alignment: CENTER;");
        TabColFacture.getStyleClass().add("Center");
        TabColFacture.setCellValueFactory(new PropertyValueFactory<>("Facture"));
        
        TabColCodeClt.setStyle("-fx-alignment: CENTER;");
        TabColCodeClt.getStyleClass().add("Center");
        TabColCodeClt.setCellValueFactory(new PropertyValueFactory<>("CodeClt"));
        
        TabColTypeClient.setStyle("-fx-alignment: CENTER;");
        TabColTypeClient.getStyleClass().add("Center");
        TabColTypeClient.setCellValueFactory(new PropertyValueFactory<>("TypeClient"));
        
        TabColNomPrenom.setCellValueFactory(new PropertyValueFactory<>("NomPrenom"));
        
        TabColDateTraite.setStyle("-fx-alignment: CENTER;");
        TabColDateTraite.getStyleClass().add("Center");
        TabColDateTraite.setCellValueFactory(new PropertyValueFactory<>("DateTraite"));
        
        TabColDatePayer.setStyle("-fx-alignment: CENTER;");
        TabColDatePayer.getStyleClass().add("Center");
        TabColDatePayer.setCellValueFactory(new PropertyValueFactory<>("DatePayer"));
        
        TabColEtat.setStyle("-fx-alignment: CENTER;");
        TabColEtat.getStyleClass().add("Center");
        TabColEtat.setCellValueFactory(new PropertyValueFactory<>("Etat"));
        // Turns the stored state code into coloured bold text: "2", "1" and "3" each get their own
        // label, and any other value, null or an empty cell clears the graphic.
        TabColEtat.setCellFactory(new Callback<TableColumn<TraiteCltGestionListe,String>,TableCell<TraiteCltGestionListe,String>>() {
            @Override
            public TableCell<TraiteCltGestionListe,String> call(TableColumn<TraiteCltGestionListe,String> param) {
                TableCell<TraiteCltGestionListe,String> cell = new TableCell<TraiteCltGestionListe,String>(){
                    @Override
                    public void updateItem(String item, boolean empty) {
                        if(item!=null && item.equals("2")) {
                            Text text = new Text("En Cours");
                            text.setFill(Color.web("#000000"));
                            text.setFont(Font.font("Arial",FontWeight.BOLD,14 ));
                            setGraphic(text);
                        }else if(item!=null && item.equals("1")) {
                            Text text = new Text("Payer");
                            text.setFill(Color.web("#428BCA"));
                            text.setFont(Font.font("Arial",FontWeight.BOLD,14 ));
                            setGraphic(text);
                        }else if(item!=null && item.equals("3")) {
                            Text text = new Text("En Retart");
                            text.setFill(Color.RED);
                            text.setFont(Font.font("Arial",FontWeight.BOLD,14 ));
                            setGraphic(text);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                return cell;
            }
        });
        
        TabColDetail.setStyle("-fx-alignment: CENTER;");
        TabColDetail.getStyleClass().add("Center");
        // No value factory is set for this column, so the cell's Boolean is unused; each cell only
        // needs to know whether its row exists.
        TabColDetail.setCellFactory(
                new Callback<TableColumn<TraiteCltGestionListe, Boolean>, TableCell<TraiteCltGestionListe, Boolean>>() {
                    @Override
                    public TableCell<TraiteCltGestionListe, Boolean> call(TableColumn<TraiteCltGestionListe, Boolean> personBooleanTableColumn) {
                        return new ButtonCell();

                    }
        });
        
        // The mouse click and the Enter key both lead to the same full search. Enter is caught on
        // the whole pane, so it works from whichever child has focus.
        ButtonSearchTraiteClt.setOnMouseClicked(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent me) {
                SearchTraiteClt();
            }
        });
        
        PaneTraiteCltGestion.setOnKeyPressed(new EventHandler<KeyEvent>(){
            @Override
            public void handle(KeyEvent ke) {
                if(ke.getCode().equals(KeyCode.ENTER))
                {
                    SearchTraiteClt();
                }
            }
        });
        
        // Wires the page-size listener and navigation handlers after the choice box already holds
        // its first selection.
        GestionSearchTraiteClt();
        
    }
    
    /**
     * Cells are recycled as the table scrolls, so one button is built per cell, and the row it
     * acts on is only resolved when it is clicked.
     */
    private class ButtonCell extends TableCell<TraiteCltGestionListe, Boolean> {
        final Button cellButton = new Button();

        ButtonCell() {
            cellButton.getStyleClass().add("btn-icon-primary");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconedit.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);

            cellButton.setOnAction(new EventHandler<ActionEvent>(){
                @Override 
                public void handle(ActionEvent t) {
                    // getIndex() is read at click time, so the button uses the row the cell shows
                    // now, not the row it was created for.
                    TraiteCltGestionListe current = (TraiteCltGestionListe) getTableView().getItems().get(getIndex());
                    final String IdTraite =current.getNumTraite();
                    TraiteCltDetailController TraiteCltDetail = new TraiteCltDetailController();
                    // The detail node is added as an extra child over the existing content and
                    // filled with the selected id afterwards.
                    PaneTraiteCltGestion.getChildren().add(TraiteCltDetail.GetNodeTraiteCltDetail());
                    TraiteCltDetail.SetTraiteCltDetail(IdTraite);
                }
            });
        }

        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // Rows with no data show no button, so an empty table area has nothing to click.
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }
    }
    
    @FXML
    private void TraiteCltRetardButtonAction(ActionEvent event) throws IOException
    {
        // Removing every child discards this screen's content and any open detail nodes.
        // FXMLLoader.load throws IOException if the view cannot be loaded, and the handler passes
        // that on.
        PaneTraiteCltGestion.getChildren().clear();
        PaneTraiteCltGestion.getChildren().add(FXMLLoader.load(getClass().getResource("/Views/TraiteClt/TraiteCltRetard.fxml")));
    }
    
    /**
     * Runs a full search: it fetches the first page and recounts all matches with the current
     * filters, then updates the page labels and the total label.
     */
    private void SearchTraiteClt()
    {
        // The progress bar stays visible and the button disabled until the succeeded or failed
        // handler restores them.
        ProgressBarTraiteClt.setVisible(true);
        ButtonSearchTraiteClt.setDisable(true);
        
        ThreadSearchTraiteClt = new Service<Void>(){
        @Override
        protected Task<Void> createTask() {
            return new Task<Void>(){
                @Override
                protected Void call() throws Exception {
                    
                    // A new search always restarts from the first page, whatever page was shown
                    // before.
                    position=0;
                    actuellepage = 1;
                    
                    // With no date chosen, an empty string is passed as the date filter; otherwise
                    // LocalDate.toString gives the ISO year-month-day form.
                    String DateTraite="";
                    if(PickerDateTraite.getValue()!=null)
                    {
                        DateTraite=PickerDateTraite.getValue().toString();
                    }
                    
                    // Fetches nbrligne rows starting at offset 0, passing the six filter strings
                    // in this fixed order.
                    ObservableList<TraiteCltGestionListe> ListTraiteClts = new TraiteCltGestionDB().SearchTraiteClt(position,nbrligne,
                            TextFieldIdTraite.getText(),
                            TextFieldCodeFacture.getText(),
                            DateTraite,
                            TextFieldCodeClt.getText(),
                            TextFieldCinClt.getText(),
                            TextFieldNomCompet.getText());
                    
                    // The task runs off the JavaFX thread, so the table update is handed to
                    // runLater.
                    Platform.runLater(() -> TableViewTraiteCltGestion.setItems(ListTraiteClts));
                    // A second query counts every match for the same filters, so the total does
                    // not depend on the page size.
                    totalcount = new TraiteCltGestionDB().nbrSearchTraiteClt(
                            TextFieldIdTraite.getText(),
                            TextFieldCodeFacture.getText(),
                            DateTraite,
                            TextFieldCodeClt.getText(),
                            TextFieldCinClt.getText(),
                            TextFieldNomCompet.getText());
                    // The current-page label shows "0" when nothing matched, so an empty result
                    // reads as page 0 of 0.
                    if(totalcount>0)
                    {
                        Platform.runLater(() -> ActuellePage.setText("1"));
                    }else
                    {
                        Platform.runLater(() -> ActuellePage.setText("0"));
                    }
                    // Ceiling division: 23 matches at 10 per page gives 23%10=3, so 2+1=3 pages,
                    // while exactly 20 matches gives 2 pages.
                    if (totalcount%nbrligne==0)
                    {
                        nbrpage=totalcount/nbrligne;
                    }
                    else
                    {
                        nbrpage=totalcount/nbrligne+1;
                    }
                // nbrpage is read when the runnable runs on the JavaFX thread, after it has been
                // assigned above.
                Platform.runLater(() -> NbrPage.setText(Integer.toString(nbrpage)));
                return null;
                }
            };
        }
        };
        
        
        // The succeeded handler runs on the JavaFX thread, so it can reset the controls and show
        // the total directly.
        ThreadSearchTraiteClt.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override 
            public void handle(WorkerStateEvent event) {
                ProgressBarTraiteClt.setVisible(false);
                ButtonSearchTraiteClt.setDisable(false);
                LabelCount.setText(totalcount.toString());       
            }
        });
        
        // Reusing the same handler for failure restores the progress bar and the button even when
        // a query throws. In that case LabelCount shows whatever totalcount last held.
        ThreadSearchTraiteClt.setOnFailed(ThreadSearchTraiteClt.getOnSucceeded());
        ThreadSearchTraiteClt.start();
    }
    
    
    /**
     * Fetches one page at the given offset and size, reading the filter fields again. It leaves
     * totalcount, nbrpage and the page labels as they are, which is why every caller updates those
     * itself.
     */
    private void NextLastSearchTraiteClt(Integer ParmPosition,Integer ParamNbrligne)
    {
        ProgressBarTraiteClt.setVisible(true);
        ButtonSearchTraiteClt.setDisable(true);
        
        ThreadSearchTraiteClt = new Service<Void>(){
        @Override
        protected Task<Void> createTask() {
            return new Task<Void>(){
                @Override
                protected Void call() throws Exception {
                    
                    String DateTraite="";
                    if(PickerDateTraite.getValue()!=null)
                    {
                        DateTraite=PickerDateTraite.getValue().toString();
                    }
                    
                    ObservableList<TraiteCltGestionListe> ListTraiteClts = new TraiteCltGestionDB().SearchTraiteClt(ParmPosition,ParamNbrligne,
                            TextFieldIdTraite.getText(),
                            TextFieldCodeFacture.getText(),
                            DateTraite,
                            TextFieldCodeClt.getText(),
                            TextFieldCinClt.getText(),
                            TextFieldNomCompet.getText());
                    // Only the table is updated; this path does not touch the count or page
                    // labels.
                    Platform.runLater(() -> TableViewTraiteCltGestion.setItems(ListTraiteClts));
                
                return null;
                }
            };
        }
        };
        
        
        ThreadSearchTraiteClt.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override 
            public void handle(WorkerStateEvent event) {
                ProgressBarTraiteClt.setVisible(false);
                ButtonSearchTraiteClt.setDisable(false);
            }
        });
        
        // As in the full search, a failure runs the succeeded handler, so the controls are
        // re-enabled.
        ThreadSearchTraiteClt.setOnFailed(ThreadSearchTraiteClt.getOnSucceeded());
        ThreadSearchTraiteClt.start();
    }
    
    private void GestionSearchTraiteClt()
    {
        // Changing the rows-per-page choice recomputes the page count from the existing total
        // without recounting, then reloads page one.
        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>(){
            @Override
            public void changed(ObservableValue ov, Number value, Number new_value) {
                // The new index selects the matching string, so index 2 gives "20" and nbrligne
                // becomes 20.
                nbrligne=Integer.parseInt((String)cursors.get(new_value.intValue()));
                // With 23 matches and 15 rows per page: 23%15=8, so 1+1=2 pages.
                if (totalcount%nbrligne==0)
                    {
                        nbrpage=totalcount/nbrligne;
                    }
                    else
                    {
                        nbrpage=totalcount/nbrligne+1;
                    }
                NbrPage.setText(Integer.toString(nbrpage));
                // Resets to offset 0 and page 1 before fetching, because the old offset may not
                // fall on a page boundary for the new size.
                position=0;
                ActuellePage.setText("1");
                actuellepage=1;
                NextLastSearchTraiteClt(position,nbrligne);
            }
        });
        
        // At startup totalcount is still 0, so 0%10==0 gives 0 pages and the label shows "0".
        if (totalcount%nbrligne==0)
            {
                nbrpage=totalcount/nbrligne;
            }
            else
            {
                nbrpage=totalcount/nbrligne+1;
            }
        NbrPage.setText(Integer.toString(nbrpage));
        
        // Moves forward one page only while a later page exists. From page 2 of 3 at 10 rows,
        // position goes from 10 to 20 and the label shows 3.
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
                
                if(actuellepage<nbrpage)
                {
                    position=position+nbrligne;
                    // The fetch is started before the page counter changes, but it runs
                    // asynchronously, so the label updates before the rows arrive.
                    NextLastSearchTraiteClt(position,nbrligne);
                    actuellepage=actuellepage+1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }      
            }
        });
        
        // Steps back one page only when the current page is above 1, moving the offset back by one
        // page size.
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
            
                if(actuellepage>1)
                {
                    position=position-nbrligne;
                    NextLastSearchTraiteClt(position,nbrligne);
                    actuellepage=actuellepage-1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        
        // Jumps forward three pages only when the target is strictly below the last page. From
        // page 1 of 5 the test 4<5 passes, giving page 4 and position 30 at 10 rows. From page 2
        // of 5 the test 5<5 fails and nothing moves.
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
            
                if((actuellepage+3)<nbrpage)
                {
                    position=position+3*nbrligne;
                    NextLastSearchTraiteClt(position,nbrligne);
                    actuellepage=actuellepage+3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        
        // Jumps back three pages only when the target stays above page 1. From page 5 the test 2>1
        // passes and page 2 is shown, while from page 4 the test 1>1 fails.
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
            
                if((actuellepage-3)>1)
                {
                    position=position-3*nbrligne;
                    NextLastSearchTraiteClt(position,nbrligne);
                    actuellepage=actuellepage-3;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
    }
    
}
