/*
 * Drives the person-client management screen: filter fields, a paged results table, page
 * navigation groups and a per-row detail button. A search runs on a JavaFX Service whose task asks
 * ClientDB for one page (offset position, size nbrligne) and for the total count, then pushes
 * results to the table with Platform.runLater. Paging handlers change the shared counters
 * position, actuellepage and nbrpage on the FX thread and then fetch the page at the new offset
 * through NextLastSearchClientPersonne. Page count is derived from totalcount, so it only becomes
 * meaningful after a full search has run.
 */
package Controllers.Client;

import Models.Client.ClientDB;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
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

public class GestionClientPersonneController implements Initializable {
    //FXML GESTION CLIENT
    @FXML
    private AnchorPane AnchorPaneGestionClt;
    
    //CLIENT PERSONNE
    @FXML
    private AnchorPane AnchorPaneCltBody;
    @FXML
    private ProgressBar ProgressBarClientPersonne;
    @FXML
    private Button ButtonSearchClientPersonne;
    @FXML
    private Text ActuellePage,NbrPage;
    @FXML
    private Group nextgroupe,avancergroupe,lastgroupe,retourgroupe;
    @FXML
    private Label LabelCount; 
    @FXML
    private ChoiceBox NbrLigne;
    @FXML
    private TextField GestionClientcode,GestionClientcin,GestionClientnomcomplet,GestionClientnom,GestionClientprenom;
    @FXML
    private DatePicker DatePickerNaissance;
    
    @FXML
    private TableView<ListeClient> TableViewListeClient;
    @FXML
    private TableColumn<ListeClient, Integer> codeclient;
    @FXML
    private TableColumn<ListeClient, Integer> cin;
    @FXML
    private TableColumn<ListeClient, String> nomcomplet;
    @FXML
    private TableColumn<ListeClient, String> nom;
    @FXML
    private TableColumn<ListeClient, String> prenom;
    @FXML
    private TableColumn<ListeClient, Integer> tele;
    @FXML
    private TableColumn<ListeClient, Boolean> Action;
    
    //VARIABLES
    ObservableList cursors = FXCollections.observableArrayList("10","15","20");
    /**
     * nbrligne is the page size and starts at 10 to match the first choice selected in initialize;
     * actuellepage is 1-based while position is the row offset, kept equal to
     * (actuellepage-1)*nbrligne by the paging handlers.
     */
    private Integer nbrligne =10,totalcount=0,nbrpage=0,actuellepage=1;
    Integer position=0;
    /**
     * Replaced by a new Service on every fetch; it is only used to run one task and attach its
     * success handler.
     */
    private Service<Void> ThreadSearchClientPersonne;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        NbrLigne.setItems(cursors);
        // Selecting here happens before the listener is registered in GestionSearchClientPersonne,
        // so it does not trigger a fetch at startup.
        NbrLigne.getSelectionModel().selectFirst();
        codeclient.setCellValueFactory(new PropertyValueFactory<>("code"));
        cin.setCellValueFactory(new PropertyValueFactory<>("cin"));
        nomcomplet.setCellValueFactory(new PropertyValueFactory<>("nomcomplet"));
        nom.setCellValueFactory(new PropertyValueFactory<>("nom"));
        prenom.setCellValueFactory(new PropertyValueFactory<>("prenom"));
        tele.setCellValueFactory(new PropertyValueFactory<>("tele"));
        //DETAIL BUTTON ACTION
        Action.setSortable(true);
        Action.setStyle("-fx-alignment: CENTER;");
        Action.getStyleClass().add("Center");
        // Any non-null row item yields true; the cell itself decides what to show from the empty
        // flag, not from this value.
        Action.setCellValueFactory((TableColumn.CellDataFeatures<ListeClient, Boolean> p) -> new SimpleBooleanProperty(p.getValue() != null));
        Action.setCellFactory((TableColumn<ListeClient, Boolean> p) -> {
            return new ButtonCell();
        });
        
        //SEARCH BUTTON ACTION
        ButtonSearchClientPersonne.setOnMouseClicked(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent me) {
                SearchClientPersonne();
            }
        });
        
        //SEARCH kEY ACTION
        AnchorPaneGestionClt.setOnKeyPressed(new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)){
                    SearchClientPersonne();
                }
            }
        });
        
        //GESTION PAGINATION
        GestionSearchClientPersonne();
        
    }    
    
        
    /**
     * Cell for the Action column that shows an icon button on filled rows and opens the detail
     * view for that row's client.
     */
    private class ButtonCell extends TableCell<ListeClient, Boolean> {
        final Button cellButton = new Button();
        
        ButtonCell() {
            cellButton.getStyleClass().add("btn-icon-primary");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/detailbutton.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);
            cellButton.setOnAction((ActionEvent event) -> {
              // getIndex is relative to the table's current items, i.e. the page currently shown,
              // so this picks the row that was clicked.
              ListeClient currentPerson = getTableView().getItems().get(getIndex());
                try {
                    // The whole management pane is emptied first so the detail view replaces the
                    // screen instead of stacking on top of it.
                    AnchorPaneGestionClt.getChildren().clear();
                    FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Client/DetailClient.fxml"));
                    Parent root = fxmlLoader.load();
                    DetailClientController DcltCtl = (DetailClientController) fxmlLoader.getController();
                    // The detail controller only receives the client code as a string; it must be
                    // set after load() so the controller instance exists.
                    DcltCtl.setDataClient(currentPerson.getCode().toString());
                    AnchorPaneGestionClt.getChildren().add(root);
                } catch (IOException ex) {
                    Logger.getLogger(GestionClientEntrepriseController.class.getName()).log(Level.SEVERE, null, ex);
                }
            });
        }
        
        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // Empty rows (padding below the last result) get no graphic, so no button appears
            // without a client behind it.
            if(!empty){
                setGraphic(cellButton);
            }else{
                setGraphic(null);
            }
        }
    }
    
    //PERSONNE/ENTREPRISE ACTION
    @FXML
    public void AjouterClientEntrepriseRadioAction(ActionEvent event) throws IOException{
        AnchorPaneGestionClt.getChildren().clear();
        // Swaps the current content for the enterprise-client management view loaded from FXML.
        AnchorPaneGestionClt.getChildren().add(FXMLLoader.load(getClass().getResource("/Views/Client/GestionClientEntreprise.fxml")));
    }
    
    /**
     * Full search: resets to page 1, fetches the first page and recomputes the total count and
     * page count from the same filter values.
     */
    private void SearchClientPersonne(){
        ProgressBarClientPersonne.setVisible(true);
        // Disabled until the task succeeds, which keeps a second search from being started while
        // one is running.
        ButtonSearchClientPersonne.setDisable(true);
        ThreadSearchClientPersonne = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // New filters may match fewer rows, so paging restarts from the first page
                        // rather than the previous offset.
                        position=0;
                        actuellepage=1;
                        // An empty string stands for no birth-date filter; a chosen date is passed
                        // in LocalDate.toString form, e.g. 1990-05-03.
                        String DateNaissance="";
                        if (DatePickerNaissance.getValue()!=null){ DateNaissance = DatePickerNaissance.getValue().toString();}
                        ObservableList<ListeClient> ListeCltPersonne = new ClientDB().SearchCltPersonneGestion(position,nbrligne,GestionClientcode.getText(),GestionClientcin.getText(),GestionClientnomcomplet.getText(),GestionClientnom.getText(),GestionClientprenom.getText(),DateNaissance);
                        // The table must be changed on the FX application thread, so the list
                        // built on the worker thread is handed over via runLater.
                        Platform.runLater(() -> TableViewListeClient.setItems(ListeCltPersonne));
                        //COUNT
                        totalcount =new ClientDB().nbrCltPersonneGestion(GestionClientcode.getText(),GestionClientcin.getText(),GestionClientnomcomplet.getText(),GestionClientnom.getText(),GestionClientprenom.getText(),DateNaissance);
                        // The page indicator shows 0 when nothing matched, otherwise 1 since the
                        // search always starts at the first page.
                        if (totalcount>0){Platform.runLater(() -> ActuellePage.setText("1"));}else{Platform.runLater(() -> ActuellePage.setText("0"));}
                        // Ceiling division: 23 rows with 10 per page gives 23%10=3, so 2+1=3
                        // pages; 20 rows gives exactly 2; 0 rows gives 0 pages.
                        if (totalcount%nbrligne==0){nbrpage=totalcount/nbrligne;}else{nbrpage=(totalcount/nbrligne)+1;}
                        Platform.runLater(() -> NbrPage.setText(Integer.toString(nbrpage)));

                        return null;
                    }
                };
            }
        };
        // Runs on the FX thread after call() returns, so totalcount already holds the new count
        // when it is shown.
        ThreadSearchClientPersonne.setOnSucceeded((WorkerStateEvent t) -> {
            ProgressBarClientPersonne.setVisible(false);
            ButtonSearchClientPersonne.setDisable(false);
            LabelCount.setText(totalcount.toString());
        });
        ThreadSearchClientPersonne.start();
    }
    
    /**
     * Fetches one page at the given offset and size with the current filters; it does not recount
     * or touch the page counters, which callers update themselves.
     */
    private void NextLastSearchClientPersonne(Integer ParmPosition,Integer ParamNbrligne){
        ProgressBarClientPersonne.setVisible(true);
        ButtonSearchClientPersonne.setDisable(true);
        ThreadSearchClientPersonne = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        String DateNaissance="";
                        if (DatePickerNaissance.getValue()!=null){ DateNaissance = DatePickerNaissance.getValue().toString();}
                        ObservableList<ListeClient> ListeCltPersonne = new ClientDB().SearchCltPersonneGestion(ParmPosition,ParamNbrligne,GestionClientcode.getText(),GestionClientcin.getText(),GestionClientnomcomplet.getText(),GestionClientnom.getText(),GestionClientprenom.getText(),DateNaissance);
                        Platform.runLater(() -> TableViewListeClient.setItems(ListeCltPersonne));
                        return null;
                    }
                };
            }
        };
        ThreadSearchClientPersonne.setOnSucceeded((WorkerStateEvent t) -> {
            ProgressBarClientPersonne.setVisible(false);
            ButtonSearchClientPersonne.setDisable(false);
        });
        ThreadSearchClientPersonne.start();
    }
    
    /**
     * Registers the page-size listener and the four paging handlers; called once from initialize.
     */
    private void GestionSearchClientPersonne(){
      //GESTION SELECTION CHOICE BOX
      NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>(){
        @Override
        public void changed(ObservableValue ov, Number value, Number new_value) {
          // new_value is an index into cursors, e.g. index 1 maps to "15", so the page size
          // becomes 15.
          nbrligne = Integer.parseInt((String) cursors.get(new_value.intValue()));
          
            // genere une page si le nombre de page posséde un reste
            if (totalcount%nbrligne==0){nbrpage=totalcount/nbrligne;}else{nbrpage=(totalcount/nbrligne)+1;}
            // Page count is recomputed from the last known totalcount with the new size, e.g. 23
            // rows at 15 per page gives 2 pages.
            NbrPage.setText(Integer.toString(nbrpage));      
          
          //Apres la selection du nombre de ligne , il faut genere une nouvelle page
          position=0;ActuellePage.setText("1");actuellepage=1;
          NextLastSearchClientPersonne(position,nbrligne);
            
        }
      });
      
      // genere une page si le nombre de page posséde un reste
      if (totalcount%nbrligne==0){nbrpage=totalcount/nbrligne;}else{nbrpage=(totalcount/nbrligne)+1;}
      // At startup totalcount is still 0, so this shows 0 pages until a search runs.
      NbrPage.setText(Integer.toString(nbrpage));  
      
      //GESTION NEXT BUTTON
      nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>(){
          @Override
          public void handle(MouseEvent event) {
              // Only moves forward while a later page exists; with nbrpage 0 (no search yet)
              // nothing happens.
              if (actuellepage<nbrpage){
              position+=nbrligne;
              NextLastSearchClientPersonne(position,nbrligne);
              actuellepage+=1;

              ActuellePage.setText(Integer.toString(actuellepage));
              }
          }
      });

      //GESTION LAST BUTTON
      lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>(){
          @Override
          public void handle(MouseEvent event) {
              // Moves back one page, never below page 1, so position stays at or above 0.
              if (actuellepage>1){
              position-=nbrligne;
              NextLastSearchClientPersonne(position,nbrligne);
              actuellepage-=1;

              ActuellePage.setText(Integer.toString(actuellepage));
              }
          }
      });
      
      //GESTION AVANCER BUTTON
      avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>(){
          @Override
          public void handle(MouseEvent event) {
              // Jumps forward three pages only if the target stays strictly below the last page:
              // from page 2 of 6 it goes to 5, from page 2 of 5 it does nothing.
              if ((actuellepage+3)<nbrpage){
              position+=(3*nbrligne);
              NextLastSearchClientPersonne(position,nbrligne);
              actuellepage+=3;

              ActuellePage.setText(Integer.toString(actuellepage));
              }
          }
      });
      
      //GESTION RETOUR BUTTON
      retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>(){
          @Override
          public void handle(MouseEvent event) {
              // Jumps back three pages only if the target stays strictly above page 1: from page 5
              // it goes to 2, from page 4 it does nothing.
              if ((actuellepage-3)>1){
              position-=(3*nbrligne);
              NextLastSearchClientPersonne(position,nbrligne);
              actuellepage-=3;
              ActuellePage.setText(Integer.toString(actuellepage));
              }
          }
      });
    }
}
