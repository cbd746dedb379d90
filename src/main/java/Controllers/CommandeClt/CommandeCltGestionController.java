/*
 * JavaFX controller for a client-order screen that searches orders, shows them in a paged table,
 * and opens the order form or an order's detail view inside PaneGestion. Searches run on a
 * background Service. SearchCommande restarts at page 1, fetches one page plus the total match
 * count, and derives the page count. NextLastSearchCommande fetches only the page at a given row
 * offset. The paging fields position, nbrligne, totalcount, nbrpage and actuellepage are shared by
 * the search tasks and the FX event handlers.
 */
package Controllers.CommandeClt;

import Controllers.DevisClt.DevisCltGestionController;
import Controllers.Traitement.Adaptateur;

import Models.CommandeClt.CommandeCltDB;
import Models.CommandeClt.CommandeCltListe;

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
import javafx.scene.text.Text;
import javafx.util.Callback;

public class CommandeCltGestionController implements Initializable{
  @FXML
  private AnchorPane PaneGestion;
  @FXML
  private ProgressBar ProgressBarCommande;
  @FXML
  private Button ButtonSearchCommande;

  @FXML
  private AnchorPane ListerPages;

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
   * Page-size choices shown in NbrLigne; the selected index is mapped back to an entry here and
   * parsed as an integer in the listener set up by GestionSearchCommande.
   */
  ObservableList cursors = FXCollections.observableArrayList("10",
    "15",
    "20"
  );

  /**
   * Rows per page; starts at 10 to match the first choice, which initialize selects.
   */
  private Integer nbrligne = 10;
  /**
   * Match count from the last full search; page-size changes and paging reuse it without querying
   * again.
   */
  private Integer totalcount = 0;
  private Integer nbrpage = 0;
  /**
   * Current page, 1-based; position is the matching zero-based row offset, kept equal to
   * (actuellepage - 1) * nbrligne by the paging handlers.
   */
  private Integer actuellepage = 1;
  Integer position = 0;

  /**
   * Replaced by a new Service on every fetch, so each search or page change starts its own task.
   */
  private Service<Void> ThreadSearchCommande;

  //RECHERCHE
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
  public TableColumn<CommandeCltListe,String> TabColCodeDevis;

  @FXML
  public TableColumn<CommandeCltListe,String> TabColFacture;
  @FXML
  public TableColumn<CommandeCltListe,String> TabColBonLivraison;

  @FXML
  public TableColumn<CommandeCltListe,Boolean> TabColAction;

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


  @Override
  public void initialize(URL url, ResourceBundle rb){
    NbrLigne.setItems(cursors);
    // The first choice is selected before GestionSearchCommande adds its selection listener, so
    // this does not trigger a fetch at startup.
    NbrLigne.getSelectionModel().selectFirst();


    TableViewGestionCommande.setEditable(true);
    TabColCodeCommande.setStyle("-fx-alignment: CENTER;");
    TabColCodeCommande.getStyleClass()
      .add("Center");
    // PropertyValueFactory reads the named property from each CommandeCltListe row; if the name
    // does not match an accessor, the column shows blank cells instead of failing.
    TabColCodeCommande.setCellValueFactory(
      new PropertyValueFactory<CommandeCltListe,String>("CodeCommande")
    );

    TabColTypeClient.setStyle("-fx-alignment: CENTER;");
    TabColTypeClient.getStyleClass()
      .add("Center");
    TabColTypeClient.setCellValueFactory(
      new PropertyValueFactory<CommandeCltListe,String>("TypeClient")
    );

    TabColCodeClient.setStyle("-fx-alignment: CENTER;");
    TabColCodeClient.getStyleClass()
      .add("Center");
    TabColCodeClient.setCellValueFactory(
      new PropertyValueFactory<CommandeCltListe,String>("CodeClient")
    );
    TabColModePaiement.setStyle("-fx-alignment: CENTER;");
    TabColModePaiement.getStyleClass()
      .add("Center");
    TabColModePaiement.setCellValueFactory(
      new PropertyValueFactory<CommandeCltListe,String>("ModePaiement")
    );
    TabColTotalCommande.setStyle("-fx-alignment: CENTER;");
    TabColTotalCommande.getStyleClass()
      .add("Center");
    TabColTotalCommande.setCellValueFactory(
      new PropertyValueFactory<CommandeCltListe,String>("TotalCommande")
    );
    // Total cells show the value passed through Adaptateur.StringToStringEspace as a Text graphic
    // rather than as plain cell text.
    TabColTotalCommande.setCellFactory(
      new Callback<TableColumn<CommandeCltListe,String>,TableCell<CommandeCltListe,String>>(){
      public TableCell<CommandeCltListe,String> call(TableColumn<CommandeCltListe,String> param){
        TableCell<CommandeCltListe,String> cell =
          new TableCell<CommandeCltListe,String>(){
          @Override
          public void updateItem(String item,boolean empty){
            super.updateItem(item,empty);
            if(item!=null){
              Text text = new Text(Adaptateur.StringToStringEspace(item));
              setGraphic(text);
            }else{
              setGraphic(null);
            }
          }
        };
        return cell;
      }
    });

    TabColDateCreation.setStyle("-fx-alignment: CENTER;");
    TabColDateCreation.getStyleClass()
      .add("Center");
    TabColDateCreation.setCellValueFactory(
      new PropertyValueFactory<CommandeCltListe,String>("DateCreation")
    );
    TabColCodeDevis.setStyle("-fx-alignment: CENTER;");
    TabColCodeDevis.getStyleClass()
      .add("Center");
    TabColCodeDevis.setCellValueFactory(
      new PropertyValueFactory<CommandeCltListe,String>("CodeDevis")
    );
    TabColFacture.setStyle("-fx-alignment: CENTER;");
    TabColFacture.getStyleClass()
      .add("Center");
    TabColFacture.setCellValueFactory(
      new PropertyValueFactory<CommandeCltListe,String>("CodeFacture")
    );
    TabColBonLivraison.setStyle("-fx-alignment: CENTER;");
    TabColBonLivraison.getStyleClass()
      .add("Center");
    TabColBonLivraison.setCellValueFactory(
      new PropertyValueFactory<CommandeCltListe,String>("CodeBonLivraison")
    );
    TabColAction.setSortable(true);
    TabColAction.setStyle("-fx-alignment: CENTER;");
    TabColAction.getStyleClass()
      .add("Center");

    // This column has no cell value factory, so ButtonCell goes by the empty flag and not by the
    // item value.
    TabColAction.setCellFactory((TableColumn<CommandeCltListe,Boolean> personBooleanTableColumn
    ) -> new ButtonCell());

    //ADD EVENT
    ButtonSearchCommande.setOnMouseClicked(new EventHandler<MouseEvent>(){
      @Override
      public void handle(MouseEvent me){
        SearchCommande();
      }
    });

    // Enter pressed in any focused control inside the pane reaches this handler and starts a new
    // search.
    PaneGestion.setOnKeyPressed(new EventHandler<KeyEvent>(){
      @Override
      public void handle(KeyEvent ke){
        if(ke.getCode().equals(KeyCode.ENTER)){
          SearchCommande();
        }
      }
    });

    // Clicking either payment-mode radio starts a new search at once, with the new mode as a
    // filter.
    RadioComptant.setOnMouseClicked(new EventHandler<MouseEvent>(){
      @Override
      public void handle(MouseEvent me){
        SearchCommande();
      }
    });
    RadioFacilite.setOnMouseClicked(new EventHandler<MouseEvent>(){
      @Override
      public void handle(MouseEvent me){
        SearchCommande();
      }
    });


    // Wires the page-size listener and paging buttons; they depend on the table and labels set up
    // above.
    GestionSearchCommande();
  }
  @FXML
  private void PasserCommandeCltButtonAction(ActionEvent event)
    throws IOException {
      // Resets the static fields of CommandeCltPasserController, setting TypeClient to 2 and
      // emptying its data list, before its view is loaded, so the new order form does not start
      // with values left from an earlier use.
      CommandeCltPasserController.TypeClient = 2 ;
      CommandeCltPasserController.codeclient = null ;
      CommandeCltPasserController.codecliententre = null ;
      CommandeCltPasserController.Mode = null ;
      CommandeCltPasserController.CodeDevis = null ;
      CommandeCltPasserController.data.clear() ;

            // The order form replaces everything in PaneGestion, including this search screen.
            PaneGestion.getChildren().clear() ;
            PaneGestion.getChildren().add(FXMLLoader.load(getClass().getResource("/Views/CommandeClt/CommandeCltPasser.fxml")));
  }
  /**
   * Action-column cell with an edit button that opens the detail view for its row.
   */
  private class ButtonCell extends TableCell<CommandeCltListe,Boolean>{
      final Button cellButton = new Button();
        ButtonCell(){

            cellButton.getStyleClass().add("btn-icon-primary");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconedit.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);

            cellButton.setOnAction(new EventHandler<ActionEvent>(){

                   @Override
                   public void handle(ActionEvent t) {
                       // The row is found by the cell's index in the table's current items, which
                       // hold only the page on screen.
                       CommandeCltListe current = (CommandeCltListe) ButtonCell.this.getTableView().getItems().get(ButtonCell.this.getIndex()) ;
                       String codeCommande = current.getCodeCommande() ;
                       try {
                           FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/CommandeClt/CommandeCltDetail.fxml"));
                           Parent NodeDetail = fxmlLoader.load();
                           CommandeCltDetail CommandeCltdetail = (CommandeCltDetail) fxmlLoader.getController();

                           // The detail view is adjusted for this use: the success pane is hidden,
                           // and the info pane is set to 574 high and anchored 5 from the top.
                           CommandeCltdetail.AnchorPaneSucces.setVisible(false);
                           CommandeCltdetail.AnchorPaneInfoCommandeClt.setPrefHeight(574) ;
                           AnchorPane.setTopAnchor(CommandeCltdetail.AnchorPaneInfoCommandeClt, 5.0);

                           CommandeCltdetail.SowDetailCommandeClt(codeCommande);
                           // Added on top of the existing children, so the search screen stays
                           // underneath the detail view.
                           PaneGestion.getChildren().add(NodeDetail) ;
                       }
                       catch(IOException ex){
                           Logger.getLogger(DevisCltGestionController.class.getName()).log(Level.SEVERE,null,ex);
                       }
                   }
               });
        }

        @Override
        protected void updateItem(Boolean t,boolean empty){
            super.updateItem(t,empty);
            // Empty filler rows get no button.
            if(!empty){
                setGraphic(cellButton);
            }else{
                setGraphic(null);
            }
        }
    }
  /**
   * Starts a new search at page 1. The search button is disabled and the progress bar shown until
   * the task succeeds or fails.
   */
  private void SearchCommande(){
    ProgressBarCommande.setVisible(true);
    ButtonSearchCommande.setDisable(true);

    ThreadSearchCommande = new Service<Void>(){
      @Override
      protected Task<Void> createTask(){
        return new Task<Void>(){
          @Override
          protected Void call()
            throws Exception{

            // The paging reset happens inside the task, so position and actuellepage are set on
            // the worker thread before the query runs.
            position = 0 ;
            actuellepage = 1;
            String DateCreation = "" ;
            if(DatePickerCreation.getValue()!= null ){
              DateCreation = DatePickerCreation.getValue().toString();
            }
            // Comptant sends "0" and Facilite sends "1"; with neither selected, an empty string is
            // passed as the payment filter.
            String TypeRegement = "" ;
            if(RadioComptant.isSelected()){
              TypeRegement = "0" ;
            }else if(RadioFacilite.isSelected()){
              TypeRegement = "1" ;
            }
            // Fetches only one page: nbrligne rows starting at row offset position, which is 0
            // here.
            ObservableList<CommandeCltListe> ListCommandes =  new CommandeCltDB().SearchCommande(position,nbrligne,
            TypeRegement
              ,TextFieldCodeCommande.getText()
              ,TextFieldCodeClient.getText()
              ,TextFieldNameClient.getText()
              ,TextFieldCodeDevis.getText()
              ,DateCreation
            );
            // call() runs off the FX thread, so every change to a control is posted through
            // Platform.runLater.
            Platform.runLater(() -> TableViewGestionCommande.setItems(ListCommandes)) ;

            // A second query with the same filters but no offset gives the full match count for
            // paging.
            totalcount = new CommandeCltDB().nbrSearchCommande(TypeRegement
              ,TextFieldCodeCommande.getText()
              ,TextFieldCodeClient.getText()
              ,TextFieldNameClient.getText()
              ,TextFieldCodeDevis.getText()
              ,DateCreation
            );

            if(totalcount > 0){
              Platform.runLater(() -> ActuellePage.setText("1")) ;
            }else{
              Platform.runLater(() -> ActuellePage.setText("0")) ;
            }
            // Ceiling division: for 23 matches at 10 per page, 23 % 10 = 3, so 23 / 10 + 1 = 3
            // pages; 20 matches give exactly 2 pages, and 0 matches give 0 pages.
            if(totalcount % nbrligne == 0){
              nbrpage = totalcount / nbrligne ;
            }else{
              nbrpage = ( totalcount / nbrligne ) + 1 ;
            }
            Platform.runLater(() -> NbrPage.setText(Integer.toString(nbrpage))) ;
            return null;
          }
        };
      }
    };

    // Runs on the FX thread after call() returns, so the controls can be set directly here.
    ThreadSearchCommande.setOnSucceeded(new EventHandler<WorkerStateEvent>(){
      @Override
      public void handle(WorkerStateEvent event){
        ProgressBarCommande.setVisible(false);
        ButtonSearchCommande.setDisable(false);
        LabelCount.setText(totalcount.toString());
      }
    });

    // Failure reuses the success handler so the button and progress bar are restored even if a
    // query throws; LabelCount then shows whatever totalcount last held.
    ThreadSearchCommande.setOnFailed(ThreadSearchCommande.getOnSucceeded());
    ThreadSearchCommande.start();
  }

  /**
   * Fetches one page at the given offset with the filters as they are now and leaves the count and
   * page labels alone; callers update position and actuellepage themselves. Filters edited since
   * the last full search apply to the rows, but not to totalcount.
   */
  private void NextLastSearchCommande(Integer ParmPosition,Integer ParamNbrligne){
    ProgressBarCommande.setVisible(true);
    ButtonSearchCommande.setDisable(true);

    ThreadSearchCommande = new Service<Void>(){
      @Override
      protected Task<Void> createTask(){
        return new Task<Void>(){
          @Override
          protected Void call()
            throws Exception{

            String DateCreation = "" ;
            if(DatePickerCreation.getValue()!= null ){
              DateCreation = DatePickerCreation.getValue().toString();
            }
            String TypeRegement = "" ;
            if(RadioComptant.isSelected()){
              TypeRegement = "0" ;
            }else if(RadioFacilite.isSelected()){
              TypeRegement = "1" ;
            }
            ObservableList<CommandeCltListe> ListCommandes =  new CommandeCltDB().SearchCommande(ParmPosition,ParamNbrligne,
              TypeRegement
              ,TextFieldCodeCommande.getText()
              ,TextFieldCodeClient.getText()
              ,TextFieldNameClient.getText()
              ,TextFieldCodeDevis.getText()
              ,DateCreation
            );

            Platform.runLater(() -> TableViewGestionCommande.setItems(ListCommandes)) ;
            return null;
          }
        };
      }
    };

    // No count update here, unlike SearchCommande, because the total is not queried again.
    ThreadSearchCommande.setOnSucceeded(new EventHandler<WorkerStateEvent>(){
      @Override
      public void handle(WorkerStateEvent event){
        ProgressBarCommande.setVisible(false);
        ButtonSearchCommande.setDisable(false);
      }
    });

    ThreadSearchCommande.setOnFailed(ThreadSearchCommande.getOnSucceeded());
    ThreadSearchCommande.start();
  }

  private void GestionSearchCommande(){



     NbrLigne.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
         @Override
         public void changed(ObservableValue ov, Number value, Number new_value){
           // The new index picks the page size from cursors. For example, with 23 matches and "15"
           // chosen, 23 % 15 = 8, so there are 23 / 15 + 1 = 2 pages.
           nbrligne = Integer.parseInt(cursors.get(new_value.intValue()).toString());
           if(totalcount % nbrligne == 0){
             nbrpage = totalcount / nbrligne ;
           }else{
             nbrpage = (totalcount / nbrligne) + 1 ;
           }
           NbrPage.setText(Integer.toString(nbrpage)) ;
           // Changing the page size returns to the first page, because the old offset may not fall
           // on a page boundary of the new size.
           position = 0 ;
           ActuellePage.setText("1");
           actuellepage = 1 ;
           NextLastSearchCommande(position,nbrligne);
         }
     });


    // At startup totalcount is still 0, so this gives 0 pages until the first search sets the
    // label again.
    if(totalcount % nbrligne == 0){
      nbrpage = totalcount / nbrligne ;
    }else{
      nbrpage = (totalcount / nbrligne) + 1 ;
    }

    NbrPage.setText(Integer.toString(nbrpage)) ;

    nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>(){
      @Override
      public void handle(MouseEvent event){
        // Moves forward one page only when this is not the last page. The offset is advanced
        // before the fetch, for example from 10 to 20 at 10 rows per page when going from page 2
        // to page 3.
        if(actuellepage < nbrpage){
          position  = position + nbrligne ;
          NextLastSearchCommande(position,nbrligne);
          actuellepage++ ;
          ActuellePage.setText(Integer.toString(actuellepage)) ;
        }
      }
    });
    // Moves back one page, down to page 1 at the lowest.
    lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>(){
      @Override
      public void handle(MouseEvent event){
        if(actuellepage > 1){
          position  = position - nbrligne ;
          NextLastSearchCommande(position,nbrligne);
          actuellepage-- ;
          ActuellePage.setText(Integer.toString(actuellepage)) ;
        }
      }
    });

    avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>(){
      @Override
      public void handle(MouseEvent event){
        // Jumps three pages only when strictly more than three pages remain ahead. From page 2 of
        // 6 it goes to page 5; from page 3 of 6, 3 + 3 = 6 is not below 6, so nothing happens.
        if((actuellepage + 3) < nbrpage){
          position  = position + 3 * nbrligne ;
          NextLastSearchCommande(position,nbrligne);
          actuellepage = actuellepage + 3 ;
          ActuellePage.setText(Integer.toString(actuellepage)) ;
        }
      }
    });
    retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>(){
      @Override
      public void handle(MouseEvent event){
        // Jumps back three pages only if the result stays above page 1. From page 5 it goes to
        // page 2; from page 4 the result would be 1, so nothing happens.
        if((actuellepage - 3) > 1){
          position  = position - 3 * nbrligne ;
          NextLastSearchCommande(position,nbrligne);
          actuellepage = actuellepage - 3 ;
          ActuellePage.setText(Integer.toString(actuellepage)) ;
        }
      }
    });
  }
}
