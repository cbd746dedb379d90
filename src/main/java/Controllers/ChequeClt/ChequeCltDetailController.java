/*
 * Shows one client cheque with its client, amount and history of state changes, and lets the user
 * record a new state. State codes are 0 for no funds, 1 for paid in and 2 for counter-cheque,
 * matching the history labels and the three radio buttons. The caller constructs the controller,
 * calls Initialize with the cheque id and source, then calls Show. Initialize sets up the table
 * and the update button, then startTask loads the cheque. Each update writes a history entry
 * through setHistoriqueCheque and calls startTask again, so the screen is refilled from the
 * database.
 */
package Controllers.ChequeClt;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.MyWindow;

import Models.ChequeClt.ChequeClt;
import Models.ChequeClt.ChequeCltDB;
import Models.ChequeClt.ChequeCltHistoriqueListe;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * FXML Controller class
 */
public class ChequeCltDetailController {
    
    @FXML public AnchorPane AnchorPrincipal;
    @FXML private AnchorPane AnchorSecondaire;
    @FXML private ProgressIndicator ProgressCheque;
    @FXML private Text TextTypeClt;
    @FXML private Text TextCode;
    @FXML private Text TextNom; 
    @FXML private Text TextPrenom;
    @FXML private Text TextTele1;
    @FXML private Text TextTele2;
    @FXML private Text TextAdress;
    @FXML private Text TextNumCheque1;
    @FXML private Text TextNumCheque2;
    @FXML private Text TextBanque;
    @FXML private Text TextDateCheque;
    @FXML private Text TextMontant;
    @FXML private Text TextFacture;
    @FXML private Text TextUtilisateur;
    @FXML private RadioButton RadioVerser;
    @FXML private RadioButton RadioSansProvision;
    @FXML private RadioButton RadioContreCheque;
    @FXML private Button UpdateEtatButton;

    @FXML public Button ButtonExitChequeCltDetail;
    @FXML
    public TableView<ChequeCltHistoriqueListe> TableViewChequeCltHistorique;
    @FXML
    public TableColumn<ChequeCltHistoriqueListe, String> TabColDate;
    @FXML
    public TableColumn<ChequeCltHistoriqueListe, String> TabColHeur;
    @FXML
    public TableColumn<ChequeCltHistoriqueListe, Integer> TabColEtat;
    @FXML
    public TableColumn<ChequeCltHistoriqueListe, String> TabColUtili;
    
    public Node nodeFxml;
    /**
     * Passed unchanged to both getChequeClt and setHistoriqueCheque, so each load and update
     * targets the same cheque.
     */
    public String IdChequeClt;
    /**
     * Set to the state of the last history entry in text form. It is left unchanged when the
     * history is empty.
     */
    public String LastEtat;
    public Integer Source;
    /**
     * Starts as an empty cheque and is replaced on every load. The radio handlers read this field
     * when they run, so they use the most recently loaded cheque.
     */
    ChequeClt Cheque = new ChequeClt();

    public ChequeCltDetailController(){
        try{
            // The loader only injects the @FXML fields. Initialize is a separate method that the
            // caller must invoke before any data appears.
            FXMLLoader fxmlLoader = 
                new FXMLLoader(getClass().getResource("/Views/ChequeClt/ChequeCltDetail.fxml"));
            fxmlLoader.setController(this);
            nodeFxml = (Node) fxmlLoader.load();
        }
        catch(IOException ex){
            Logger.getLogger(ChequeCltDetailController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void Show(){
        StackPane Sp = new StackPane();
		Scene scene = new Scene(Sp);		
		Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);
				
		Stage stage = MyWindow.myStage;
		Sp.getChildren().add(MyWindow.myParent);
		Sp.getChildren().add(nodeFxml);
		stage.setScene(scene);
		stage.show();	
    }
    
    /**
     * When the last state is 2, the update button stays disabled. Otherwise mouse-click handlers
     * are attached to the radio buttons. Each handler disables the button when the clicked state
     * equals the current one and enables it for a change. For example, with last state 1, clicking
     * Verser disables the button, while clicking SansProvision or ContreCheque enables it.
     */
    public void ControleUpdateEtatButton(){
        if(Cheque.getLastEtat() != null ){
            if(Cheque.getLastEtat() == 2 ){
                UpdateEtatButton.setDisable(true);
                }
            else {
                RadioVerser.setOnMouseClicked(new EventHandler<MouseEvent>(){ 
                    @Override
                    public void handle(MouseEvent me) {
                        if(Cheque.getLastEtat() == 1){
                            UpdateEtatButton.setDisable(true);
                            }
                        else if(Cheque.getLastEtat() == 0 || Cheque.getLastEtat() == 1){
                            UpdateEtatButton.setDisable(false);
                            }
                        }
                    });
                RadioSansProvision.setOnMouseClicked(new EventHandler<MouseEvent>(){
                    @Override
                    public void handle(MouseEvent me) {
                        if(Cheque.getLastEtat() == 0){
                            UpdateEtatButton.setDisable(true);
                            }
                        else if(Cheque.getLastEtat() == 1 || Cheque.getLastEtat() == 2 ){
                            UpdateEtatButton.setDisable(false);
                            }
                        }
                    });
                RadioContreCheque.setOnMouseClicked(new EventHandler<MouseEvent>(){
                    @Override
                    public void handle(MouseEvent me) {
                        if(Cheque.getLastEtat() == 2){
                            UpdateEtatButton.setDisable(true);
                            }
                        else if(Cheque.getLastEtat() == 0 || Cheque.getLastEtat() == 1){
                            UpdateEtatButton.setDisable(false);
                            }
                        }
                    });
                }
            }
        }
    
    /**
     * The columns must be configured and the button handler attached before startTask runs,
     * because loading fills the table and changes the button's state.
     */
    public void Initialize(String id_cheque, Integer  source){
        IdChequeClt = id_cheque; 
        Source = source ;
        
        TabColDate.setStyle("-fx-alignment: CENTER;");
        TabColDate.getStyleClass().add("Center");
        TabColDate.setCellValueFactory(new PropertyValueFactory("DateOperation"));
        
        TabColHeur.setStyle("-fx-alignment: CENTER;");
        TabColHeur.getStyleClass().add("Center");
        TabColHeur.setCellValueFactory(new PropertyValueFactory("HeurOperation"));

        TabColEtat.setStyle("-fx-alignment: CENTER;");
        TabColEtat.getStyleClass().add("Center");
        TabColEtat.setCellValueFactory(new PropertyValueFactory("Etat"));

        TabColEtat.setCellValueFactory(new PropertyValueFactory<ChequeCltHistoriqueListe, Integer>("Etat"));
        // Each state cell shows a coloured bold label instead of the raw number: 0 is red
        // no-funds, 1 is blue paid-in, 2 is green counter-cheque. Null or other values show no
        // graphic.
        TabColEtat.setCellFactory(new Callback<TableColumn<ChequeCltHistoriqueListe, Integer>, TableCell<ChequeCltHistoriqueListe,Integer>>() {
            @Override
            public TableCell<ChequeCltHistoriqueListe, Integer> call(TableColumn<ChequeCltHistoriqueListe, Integer> param) {
                TableCell<ChequeCltHistoriqueListe, Integer> cell  = new TableCell<ChequeCltHistoriqueListe, Integer>() {
                    @Override
                    public void updateItem(Integer item, boolean empty){
                        if(item != null && item == 0){
                            Text text = new Text("chèque sans provision");
                            text.setFill(Color.web("#EA4335"));
                            text.setFont(Font.font("Arial", FontWeight.BOLD, 14));
                            setGraphic(text);
                        }
                        else if(item != null && item == 1){
                            Text text = new Text("verser");
                            text.setFill(Color.web("#428BCA"));
                            text.setFont(Font.font("Arial", FontWeight.BOLD, 14));
                            setGraphic(text);
                        }
                        else if(item != null && item == 2){
                            Text text = new Text("contre chèque");
                            text.setFill(Color.web("#34A853"));
                            text.setFont(Font.font("Arial", FontWeight.BOLD, 14));
                            setGraphic(text);
                        }
                        else{setGraphic(null);}
                    }        
                };
                return cell;
            }
    });
        TabColUtili.setStyle("-fx-alignment: CENTER;");
        TabColUtili.getStyleClass().add("Center");
        TabColUtili.setCellValueFactory(new PropertyValueFactory("Utilisateur"));
        
        ButtonUpdateEtatAction();
        
        startTask();
    }    

    /**
     * Shows the progress indicator and hides the content until loading finishes.
     */
    public void startTask(){ 
        ProgressCheque.setVisible(true);
        AnchorSecondaire.setVisible(false);
        // run in background
        Runnable task = new Runnable(){
            @Override 
            public void run() {
                // update GUI
                Platform.runLater(new Runnable() {
                    @Override
                        public void run() {
                             SetIdChequeClt();
                             ProgressCheque.setVisible(false);
                             AnchorSecondaire.setVisible(true);
                        }
                    });
                }
            };
        Thread backgroundThread = new Thread(task);  
        // As a daemon, the thread does not keep the JVM alive when the application closes.
        backgroundThread.setDaemon(true);   // terminate with application
        backgroundThread.start();
        }
    
    /**
     * Fetches the cheque by id and source, then fills the client fields according to the client
     * type. After that it fills the cheque fields, preselects the radio for the last state, loads
     * the history table, and applies the button rules.
     */
    public void SetIdChequeClt(){
        
        ChequeCltDB ChequeDB = new ChequeCltDB();
        Cheque = ChequeDB.getChequeClt(IdChequeClt,Source);
        Integer TypeClt = Cheque.getTypeClient();
        
        // Type 0 and type 2 clients take their fields from person-style objects. Type 1 takes them
        // from the company object, and its matricule is shown in the first-name slot.
        if(TypeClt == 0){
            TextTypeClt.setText("Ancien");
            TextCode.setText((Cheque.getCltPersonne().getCodeclient()));
            TextNom.setText((Cheque.getCltPersonne().getNom()));
            TextPrenom.setText((Cheque.getCltPersonne().getPrenom()));
            TextTele1.setText((Cheque.getCltPersonne().getTelefixString()));
            TextTele2.setText((Cheque.getCltPersonne().getTelemobileString()));
            TextAdress.setText((Cheque.getCltPersonne().getAdresse()));
                        }
        else if(TypeClt == 1){
            TextTypeClt.setText("Entreprise");
            TextCode.setText((Cheque.getCltEntreprise().getCodeString()));
            TextNom.setText((Cheque.getCltEntreprise().getNom()));
            TextPrenom.setText((Cheque.getCltEntreprise().getMatricule()));
            TextTele1.setText((Cheque.getCltEntreprise().getTele1String()));
            TextTele2.setText((Cheque.getCltEntreprise().getTele2String()));
            TextAdress.setText((Cheque.getCltEntreprise().getAdresse()));
                        }
        else if(TypeClt == 2){
            TextTypeClt.setText("Passager");
            TextCode.setText((Cheque.getCltPassager().getCodeclient()));
            TextNom.setText((Cheque.getCltPassager().getNom()));
            TextPrenom.setText((Cheque.getCltPassager().getPrenom()));
            TextTele1.setText((Cheque.getCltPassager().getTelefixString()));
            TextTele2.setText((Cheque.getCltPassager().getTelemobileString()));
            TextAdress.setText((Cheque.getCltPassager().getAdresse()));
                        }
        TextNumCheque1.setText(Cheque.getNumeroChequeClt());
        TextNumCheque2.setText(Cheque.getNumeroChequeClt());
        TextBanque.setText(Cheque.getBanqueChequeClt());
        TextDateCheque.setText(Cheque.getDatePaiement());
        TextMontant.setText(Adaptateur.FloatToStringEspaceCurrency(Cheque.getMontantFloatChequeClt()));        
        TextFacture.setText(Cheque.getCodeFactureClt());
        TextUtilisateur.setText(Cheque.getProfile().getNom() +" "+ Cheque.getProfile().getPrenom());
       
        // The radio matching the current state is preselected and the button is disabled. The
        // button only becomes enabled when the user clicks a different state.
        if(Cheque.getLastEtat() != null ){
            if(Cheque.getLastEtat() == 1)  {RadioVerser.setSelected(true);
                                            UpdateEtatButton.setDisable(true);
            }
            else if(Cheque.getLastEtat() == 0) {RadioSansProvision.setSelected(true);
                                                UpdateEtatButton.setDisable(true); 
            }
            else if(Cheque.getLastEtat() == 2){RadioContreCheque.setSelected(true);
                                                UpdateEtatButton.setDisable(true);
            }
        }
        
        ObservableList<ChequeCltHistoriqueListe> ObservableListHistChequeClt = Cheque.getHistoriqueListe();
        // The index of the newest entry: with three history rows this is 2. An empty list gives
        // -1, so the check below skips reading it.
        Integer LastListHistCheque = ObservableListHistChequeClt.size() - 1 ; 

        if (LastListHistCheque >= 0){
            LastEtat = ObservableListHistChequeClt.get(LastListHistCheque).getEtat().toString();
}
        TableViewChequeCltHistorique.setItems(ObservableListHistChequeClt);
        ControleUpdateEtatButton();
        
        }
    /**
     * Maps the selected radio to its state code and records it for the loaded cheque. When no
     * radio is selected, nothing is written, but the view is still reloaded.
     */
    public void ButtonUpdateEtatAction(){
     UpdateEtatButton.setOnAction(new EventHandler<ActionEvent>(){
        @Override
        public void handle(ActionEvent event) {
            boolean isSelectedVerser = RadioVerser.isSelected();
            boolean isSelectedProvision = RadioSansProvision.isSelected();
            boolean isSelectedContre = RadioContreCheque.isSelected();
            ChequeCltDB ChequeDB = new ChequeCltDB();

            if(isSelectedVerser) {ChequeDB.setHistoriqueCheque(1, Source,Cheque);}
            else if(isSelectedProvision) {ChequeDB.setHistoriqueCheque(0, Source,Cheque);}
            else if(isSelectedContre) {ChequeDB.setHistoriqueCheque(2, Source,Cheque);}
            
            // Reloading shows the new history row and resets the radio and button state from the
            // fresh data.
            startTask();
                }
            });
        } 
    }
