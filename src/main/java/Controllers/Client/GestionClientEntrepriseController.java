/*
 * JavaFX controller for a paged, filterable table of business clients, with detail and
 * view-switching actions. initialize binds the columns, adds a per-row detail button, starts a
 * search from the search button or the Enter key, and wires the paging controls. A search runs on
 * a background Service: it asks ClientEntrepriseDB for one page of rows plus a total count, then
 * hands the results to the FX thread through Platform.runLater. The fields position, nbrligne,
 * actuellepage, nbrpage and totalcount hold the paging state shared by the search, the row-count
 * choice listener and the four navigation groups. Opening a client's detail or the person-client
 * view replaces everything in AnchorPaneGestionClt with the loaded FXML view.
 */
package Controllers.Client;

import Models.Client.ClientEntrepriseDB;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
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

public class GestionClientEntrepriseController implements Initializable {

    @FXML
    private AnchorPane AnchorPaneGestionClt;
    @FXML
    private ProgressBar ProgressBarClientEntreprise;
    @FXML
    private Button ButtonSearchClientEntreprise;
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
    @FXML
    private TextField GestionClientCodeEtr;
    @FXML
    private TextField GestionClientNomEtr;
    @FXML
    private TextField GestionClientGerantEtr;
    @FXML
    private TextField GestionClientMatriculeEtr;
    @FXML
    private TextField GestionClientAdresseEtr;
    @FXML
    private TextField GestionClientTelephoneEtr;
    @FXML
    private TableView<ListeClientEntreprise> TableViewListeClientEntreprise;

    @FXML
    private TableColumn<ListeClientEntreprise, String> CodeClientEtr;

    @FXML
    private TableColumn<ListeClientEntreprise, String> NomEntreprise;

    @FXML
    private TableColumn<ListeClientEntreprise, String> Gerant;

    @FXML
    private TableColumn<ListeClientEntreprise, String> matricule;

    @FXML
    private TableColumn<ListeClientEntreprise, String> Adresse;

    @FXML
    private TableColumn<ListeClientEntreprise, Integer> Telephone;
    @FXML
    private TableColumn<ListeClientEntreprise, Boolean> Action;

    /**
     * Page-size choices as strings; the row-count listener indexes this list by selected index, so
     * the order must match the ChoiceBox items.
     */
    ObservableList cursors = FXCollections.observableArrayList("10", "15", "20");
    /**
     * Rows per page; the default of 10 matches the first choice selected in initialize.
     */
    private Integer nbrligne = 10;
    /**
     * Matching-row count from the last search; it starts at 0, so the page count is 0 until a
     * search has run.
     */
    private Integer totalcount = 0;
    private Integer nbrpage = 0;
    /**
     * 1-based number of the page shown.
     */
    private Integer actuellepage = 1;
    /**
     * Offset of the first row of the current page; every handler moves it with actuellepage so it
     * stays (actuellepage - 1) * nbrligne, e.g. page 3 at 10 rows gives 20.
     */
    Integer position = 0;
    /**
     * Each search or page change creates a new Service and assigns it here.
     */
    private Service<Void> ThreadSearchClientEntreprise;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
       
        // The first choice is selected before GestionSearchClientEntreprise adds its listener, so
        // this initial selection does not trigger a page load.
        NbrLigne.setItems(cursors);
        NbrLigne.getSelectionModel().selectFirst();
        
        // PropertyValueFactory finds the value on each ListeClientEntreprise row by property name,
        // e.g. "code" resolves to codeProperty() or getCode().
        CodeClientEtr.setCellValueFactory(new PropertyValueFactory("code"));
        NomEntreprise.setCellValueFactory(new PropertyValueFactory("NomEntreprise"));
        Gerant.setCellValueFactory(new PropertyValueFactory("Gerant"));
        matricule.setCellValueFactory(new PropertyValueFactory("matricule"));
        Adresse.setCellValueFactory(new PropertyValueFactory("Adresse"));
        Telephone.setCellValueFactory(new PropertyValueFactory("Telephone"));

        Action.setSortable(true);
        Action.setStyle("-fx-alignment: CENTER;");
        Action.getStyleClass().add("Center");
        Action.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ListeClientEntreprise, Boolean>, ObservableValue<Boolean>>() {

            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<ListeClientEntreprise, Boolean> cellData) {
                // Gives every row with an item a value; ButtonCell never reads the Boolean, it
                // only uses the cell's empty flag.
                return new SimpleBooleanProperty(cellData.getValue() != null);
            }
        });
        Action.setCellFactory(new Callback<TableColumn<ListeClientEntreprise, Boolean>, TableCell<ListeClientEntreprise, Boolean>>() {

            @Override
            public TableCell<ListeClientEntreprise, Boolean> call(TableColumn<ListeClientEntreprise, Boolean> personBooleanTableColumn) {
                return new ButtonCell();
            }
        });

        TableViewListeClientEntreprise.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {

                // Requires a double click and a selected row; getSelectedIndex returns -1 when
                // nothing is selected.
                if (event.getClickCount() > 1 && TableViewListeClientEntreprise.getSelectionModel().getSelectedIndex() >= 0) {
                    try {
                        // Clearing the pane removes the list view, so the detail view replaces it
                        // rather than overlaying it.
                        AnchorPaneGestionClt.getChildren().clear();
                        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Client/DetailClient.fxml"));
                        Parent root = (Parent) fxmlLoader.load();
                        DetailClientController DcltCtl = (DetailClientController) fxmlLoader.getController();
                        // Passes the selected client's code after load(), the point at which the
                        // FXML's controller exists.
                        DcltCtl.setDataEntreprise(TableViewListeClientEntreprise.getSelectionModel().getSelectedItem().getCode());
                        AnchorPaneGestionClt.getChildren().add(root);

                    } catch (IOException ex) {
                        // If loading fails, the pane stays empty and only the log records the
                        // error.
                        Logger.getLogger(GestionClientEntrepriseController.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            }
        });
        ButtonSearchClientEntreprise.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                 SearchClientEntreprise();
            }
        });
        
        // Enter pressed while the key event reaches this pane starts the same search as the
        // button.
        AnchorPaneGestionClt .setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if(ke.getCode().equals(KeyCode.ENTER))
                {
                    SearchClientEntreprise();
                }
            }
        });

        // Only wires the paging controls; no search runs here, so the table starts empty.
        GestionSearchClientEntreprise();
        
    }

    @FXML
    public void AjouterClientPersonneRadioAction(ActionEvent event) throws IOException {
        AnchorPaneGestionClt.getChildren().clear();
        AnchorPaneGestionClt.getChildren().add(FXMLLoader.load(getClass().getResource("/Views/Client/GestionClientPersonne.fxml")));

    }

    // Define the button cell
    private class ButtonCell extends TableCell<ListeClientEntreprise, Boolean> {

        /**
         * Each cell owns one button and keeps it while the table reuses the cell for different
         * rows.
         */
        final Button cellButton = new Button();

        ButtonCell() {
            cellButton.getStyleClass().add("btn-icon-primary");
            // The icon is loaded from the classpath once per cell instance.
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/detailbutton.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);

            // Action when the button is pressed
            cellButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent event) {
                    // get the item of this row
                    ListeClientEntreprise currentEntreprise = (ListeClientEntreprise) ButtonCell.this.getTableView().getItems().get(ButtonCell.this.getIndex());

                    try {
                        AnchorPaneGestionClt.getChildren().clear();
                        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Client/DetailClient.fxml"));
                        Parent root = (Parent) fxmlLoader.load();
                        DetailClientController DcltCtl = (DetailClientController) fxmlLoader.getController();
                        DcltCtl.setDataEntreprise(currentEntreprise.getCode());
                        AnchorPaneGestionClt.getChildren().add(root);

                    } catch (IOException ex) {
                        Logger.getLogger(GestionClientEntrepriseController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
        }

        // Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // The button appears only for non-empty cells, so filler rows below the data have
            // none.
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }
    }

    // SEARCH Client 
    private void SearchClientEntreprise() {
        // Progress is shown and the search button disabled until the success or failure handler
        // resets them.
        ProgressBarClientEntreprise.setVisible(true);
        ButtonSearchClientEntreprise.setDisable(true);
        ThreadSearchClientEntreprise = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {

                    @Override
                    protected Void call() throws Exception {
                        
                        // A new search always restarts at the first page; these shared fields are
                        // set on the worker thread.
                        position = 0;
                        actuellepage = 1;
          
                        //for table liste
                        ObservableList<ListeClientEntreprise> ListeCltEntreprise = new ClientEntrepriseDB().SearchCltEntrepriseGestion(position, nbrligne, GestionClientCodeEtr.getText(),GestionClientNomEtr.getText(),GestionClientGerantEtr.getText(),GestionClientMatriculeEtr.getText(),GestionClientAdresseEtr.getText(),GestionClientTelephoneEtr.getText());
                        // The table must be changed on the FX thread, hence runLater from inside
                        // the task.
                        Platform.runLater(() -> TableViewListeClientEntreprise.setItems(ListeCltEntreprise));
                    
                        
                        //for count
                        totalcount = new ClientEntrepriseDB().nbrCltEntrepriseGestion(GestionClientCodeEtr.getText(),GestionClientNomEtr.getText(),GestionClientGerantEtr.getText(),GestionClientMatriculeEtr.getText(),GestionClientAdresseEtr.getText(),GestionClientTelephoneEtr.getText());
                        // The page indicator shows 1 when results exist and 0 when there are none.
                        if (totalcount > 0) {
                            Platform.runLater(() -> ActuellePage.setText("1"));
                        } else {
                            Platform.runLater(() -> ActuellePage.setText("0"));
                        }

                        // Ceiling division: 23 rows at 10 per page gives 23 / 10 = 2 with
                        // remainder 3, so 3 pages; 20 rows gives exactly 2 pages; 0 rows gives 0
                        // pages.
                        if (totalcount % nbrligne == 0) {
                            nbrpage = (totalcount / nbrligne);
                        } else {
                            nbrpage = (totalcount / nbrligne) + 1;
                        }

                        // The lambda reads nbrpage when it runs on the FX thread, not when it is
                        // queued.
                        Platform.runLater(() -> NbrPage.setText(Integer.toString(nbrpage)));

                        return null;
                    }
                };
            }
        };

        // Runs on the FX thread after the task returns and publishes the total count to the label.
        ThreadSearchClientEntreprise.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarClientEntreprise.setVisible(false);
                ButtonSearchClientEntreprise.setDisable(false);
                LabelCount.setText(totalcount.toString());
            }

        });

        // Failure reuses the success handler so the progress bar hides and the button is
        // re-enabled even when the database call throws; the label then shows whatever totalcount
        // currently holds.
        ThreadSearchClientEntreprise.setOnFailed(ThreadSearchClientEntreprise.getOnSucceeded());
        ThreadSearchClientEntreprise.start();

    }
   
    
  // in click last or next button
  private void NextLastSearchClientEntreprise(Integer ParmPosition, Integer ParamNbrligne) {

        // Locks the search button during the page fetch, just like a full search.
        ProgressBarClientEntreprise.setVisible(true);
        ButtonSearchClientEntreprise.setDisable(true);
        ThreadSearchClientEntreprise = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {

                    @Override
                    protected Void call() throws Exception {
                          // Fetches one page at the given offset with the filter fields' current
                          // text; the total and page count are not recomputed here, so text edited
                          // since the last search changes the rows but not NbrPage.
                          ObservableList<ListeClientEntreprise> ListeCltEntreprise = new ClientEntrepriseDB().SearchCltEntrepriseGestion(ParmPosition, ParamNbrligne, GestionClientCodeEtr.getText(),GestionClientNomEtr.getText(),GestionClientGerantEtr.getText(),GestionClientMatriculeEtr.getText(),GestionClientAdresseEtr.getText(),GestionClientTelephoneEtr.getText());
                          // Only the table rows are replaced; ActuellePage is set by the caller.
                          Platform.runLater(() -> TableViewListeClientEntreprise.setItems(ListeCltEntreprise));
                        return null;
                    }
                };
            }
        };

        ThreadSearchClientEntreprise.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarClientEntreprise.setVisible(false);
                ButtonSearchClientEntreprise.setDisable(false);
            }

        });

        // Same unlock on failure as in a full search.
        ThreadSearchClientEntreprise.setOnFailed(ThreadSearchClientEntreprise.getOnSucceeded());
        ThreadSearchClientEntreprise.start();
    }

    /**
     * Registers the page-size listener and the four navigation handlers, and computes the starting
     * page count.
     */
    private void GestionSearchClientEntreprise() {
       
       NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            public void changed(ObservableValue ov, Number value, Number new_value) {
                // Maps the new index back to its size, e.g. index 2 gives "20" and then 20; pages
                // are recomputed from the last totalcount, so 23 rows at 20 per page gives 2.
                nbrligne = Integer.parseInt((String) cursors.get(new_value.intValue()));
                if (totalcount % nbrligne == 0) {
                    nbrpage = totalcount / nbrligne;
                } else {
                    nbrpage = (totalcount / nbrligne) + 1;
                }
                NbrPage.setText(Integer.toString(nbrpage));
                // A page-size change always returns to the first page and reloads it with the new
                // size.
                position = 0;
                ActuellePage.setText("1");
                actuellepage = 1;
                NextLastSearchClientEntreprise(position, nbrligne);
            }
        });

        // At initialize totalcount is still 0, so this gives 0 pages and NbrPage shows "0".
        if (totalcount % nbrligne == 0) {
            nbrpage = (totalcount / nbrligne);
        } else {
            nbrpage = (totalcount / nbrligne) + 1;
        }
        NbrPage.setText(Integer.toString(nbrpage));

        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Next moves one page only while pages remain, e.g. with 3 pages, page 2 at offset
                // 10 becomes page 3 at offset 20.
                if (actuellepage < nbrpage) {

                    // The offset is updated before the asynchronous fetch; the page counter and
                    // label follow right after, without waiting for the result.
                    position = position + nbrligne;

                    NextLastSearchClientEntreprise(position, nbrligne);
                    actuellepage = actuellepage + 1;

                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Previous moves back one page only above page 1, lowering the offset by one page
                // size.
                if (actuellepage > 1) {

                    position = position - nbrligne;

                    NextLastSearchClientEntreprise(position, nbrligne);

                    actuellepage = actuellepage - 1;

                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // A forward jump of three pages needs strictly more than three pages ahead: from
                // page 1 with 4 pages nothing happens (1 + 3 is not below 4); with 5 pages it goes
                // to page 4, offset 0 to 30 at 10 rows.
                if (actuellepage + 3 < nbrpage) {

                    // The offset moves by three page sizes to stay in step with actuellepage.
                    position = position + 3 * nbrligne;

                    NextLastSearchClientEntreprise(position, nbrligne);

                    actuellepage = actuellepage + 3;

                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // A backward jump of three needs the target page to be above 1: from page 4
                // nothing happens, from page 5 it goes to page 2.
                if (actuellepage - 3 > 1) {

                    // The offset moves back three page sizes, e.g. 40 to 10 at 10 rows going from
                    // page 5 to page 2.
                    position = position - 3 * nbrligne;

                    NextLastSearchClientEntreprise(position, nbrligne);

                    actuellepage = actuellepage - 3;

                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        
        
    }

}
