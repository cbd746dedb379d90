/*
 * Collects a new fee entry from a form, checks it and saves it off the JavaFX thread. Clicks on
 * the three payment radio buttons set a payment code on the shared frais object and show the
 * matching detail grid. On submit, ContoleFrais copies the form into frais and checks the fields
 * that code requires; only if that passes does a background Service hand frais to
 * FraisDB.setFrais. On success the form fades out and a success pane appears, whose button then
 * loads a fresh copy of the form view.
 */
package Controllers.Caisse;

import Controllers.Traitement.contro;

import Models.Caisse.Frais;
import Models.Caisse.FraisDB;
import Models.User.User;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.FadeTransition;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.util.Duration;

public class FraisAjouterController implements Initializable {
    
    @FXML private AnchorPane PaneAjouterFrais;
    @FXML private AnchorPane AnchorPaneFrais;
    @FXML private StackPane StackPaneSucces;
    @FXML private ProgressIndicator ProgrssLoading;
    
    @FXML private Button ButtonAjouterFrais;
    @FXML private TextField TextFieldMontant;
    
    @FXML private RadioButton RadioEspace;
    @FXML private RadioButton RadioCheque;
    @FXML private GridPane GridPaneCheque;
    @FXML private TextField TextFieldNumeroCheque;
    @FXML private TextField TextFieldBanqueCheque;
    @FXML private DatePicker DatePickerDateCheque;
    @FXML private RadioButton RadioCarte;
    @FXML private GridPane GridPaneCarte;
    @FXML private TextField TextFieldNumeroTransation;
    @FXML private TextField TextFieldBanqueCarte;
    @FXML private TextField TextFieldObject;
    @FXML private TextField TextFieldPersonne;
    
    @FXML private TextArea TextAreaContenu;
    
    @FXML private Text ErreurMontant;
    @FXML private Text ErreurNumeroCheque;
    @FXML private Text ErreurBanqueCheque;
    @FXML private Text ErreurDateCheque;
    @FXML private Text ErreurTransaction;
    @FXML private Text ErreurBanqueCart;
    @FXML private Text ErreurObject;
    
    /**
     * A new Service is built on each valid click, so one started by an earlier click is never
     * restarted.
     */
    private Service<Void> ThreadFrais;
    /**
     * Shared state: the radio handlers write the payment code here, ContoleFrais fills in the
     * rest, and the background task replaces it with what FraisDB.setFrais returns.
     */
    Frais frais = new Frais();
    FraisDB fraisDB  = new FraisDB();
    contro ctl = new contro();
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Starts at code "0" so ContoleFrais has a known branch even if no radio button is ever
        // clicked.
        frais.setPaiement("0");
        TypePaiement();
    }   
    @FXML
    private void AjouterFraisButtonAction(ActionEvent event) throws IOException {
        if (ContoleFrais()){
            // The label is saved in a final local because the button is blanked while saving and
            // the failure handler, an anonymous class, must put it back.
            final String texteBouton = ButtonAjouterFrais.getText();
            ButtonAjouterFrais.setDisable(true);
            ButtonAjouterFrais.setText("");
            ThreadFrais = new Service<Void>() {
                @Override
                protected Task<Void> createTask() {
                    return new Task<Void>() {
                        @Override
                        protected Void call() throws Exception {
                            // Runs on a worker thread; the button stays disabled meanwhile, so the
                            // UI does not start a second save that would write frais at the same
                            // time.
                            frais = fraisDB.setFrais(frais);  
                            return null;
                        }
                    };
                }
            };
            // Runs on the JavaFX thread after call() returns; the button is left disabled because
            // the form is faded out and replaced by the success pane.
            ThreadFrais.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
                @Override
                public void handle(WorkerStateEvent event) {
                    FadeTransition ft = new FadeTransition(Duration.millis(400), AnchorPaneFrais);
                    ft.setFromValue(1.0); 
                    ft.setToValue(0.0);
                    ft.play();
                    // The success pane is shown only once the 400 ms fade has ended, so the two
                    // panes are never both fully visible.
                    ft.setOnFinished(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            StackPaneSucces.setVisible(true);
                        }
                    });
                }
            });
            // On any exception from setFrais the spinner is hidden and the button is restored so
            // the user can submit again, and the exception is logged.
            ThreadFrais.setOnFailed(new EventHandler<WorkerStateEvent>() {
                @Override
                public void handle(WorkerStateEvent event) {
                    ProgrssLoading.setVisible(false);
                    ButtonAjouterFrais.setText(texteBouton);
                    ButtonAjouterFrais.setDisable(false);
                    Logger.getLogger(FraisAjouterController.class.getName()).log(Level.SEVERE, null, ThreadFrais.getException());
                }
            });
            ProgrssLoading.setVisible(true);
            ThreadFrais.start(); 
        }
    }
    // Controle Frais
    private Boolean ContoleFrais(){
        // Checks run in order and && short-circuits: for example, if the amount fails, the object
        // field and the payment fields are not checked at all.
        Boolean result = false;
        if (
                ctl.ContrReelNotNull(TextFieldMontant, ErreurMontant) && 
                ctl.ContrNull(TextFieldObject, ErreurObject) 
           ){
            // These fields are written before the payment-specific checks, and the creation time
            // and profile are refreshed on every attempt.
            frais.setMontant(TextFieldMontant.getText());
            frais.setObject(TextFieldObject.getText());
            frais.setPersonne(TextFieldPersonne.getText());
            frais.setDateCreation(LocalDateTime.now().toString());
            frais.setProfile(User.idprofile+"");
            frais.setLocalNom(User.UserLocal); 
            frais.setContext(TextAreaContenu.getText());
            // Code "1" is cheque: number, bank and date must all pass, and the date is stored as
            // the LocalDate's ISO yyyy-MM-dd text.
            if (frais.getPaiement().equals("1")){
                if(
                        ctl.ContrNull(TextFieldNumeroCheque, ErreurNumeroCheque) && 
                        ctl.ContrNull(TextFieldBanqueCheque, ErreurBanqueCheque) && 
                        ctl.ContrNullDatePicker(DatePickerDateCheque, ErreurDateCheque) 
                   ){
                    frais.setNumero(TextFieldNumeroCheque.getText());
                    frais.setBanque(TextFieldBanqueCheque.getText());
                    frais.setDateCheque(DatePickerDateCheque.getValue().toString());
                    result = true;
                }
            }
            else if (frais.getPaiement().equals("2")){
                // Code "2" is card: the transaction number goes into the same Numero field and the
                // bank into the same Banque field that a cheque uses.
                if(
                        ctl.ContrNull(TextFieldNumeroTransation, ErreurTransaction) && 
                        ctl.ContrNull(TextFieldBanqueCarte, ErreurBanqueCart)       
                   ){
                    frais.setBanque(TextFieldBanqueCarte.getText());
                    frais.setNumero(TextFieldNumeroTransation.getText());
                    result = true;
                }
            }
            else if (frais.getPaiement().equals("0")){
                // Code "0" is cash and needs no extra fields; any other code leaves result false,
                // so nothing is saved.
                result = true;
            }
        }
        return result;
    }
    // TypePaiement
    private void TypePaiement(){
        // Each handler shows at most one detail grid and sets the code that ContoleFrais reads, so
        // the grid on screen and the fields checked match.
        RadioEspace.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                GridPaneCheque.setVisible(false);
                GridPaneCarte.setVisible(false);
                frais.setPaiement("0");
            }
        });
        RadioCheque.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                GridPaneCheque.setVisible(true);
                GridPaneCarte.setVisible(false);
                frais.setPaiement("1");
            }
        });
        RadioCarte.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent me) {
                GridPaneCheque.setVisible(false);
                GridPaneCarte.setVisible(true);
                frais.setPaiement("2");
            }
        });
    }
    // AfficherAjouterFraisButtonAction
    @FXML
    private void AfficherAjouterFraisButtonAction(ActionEvent event) throws IOException {
        // Fades the success pane, then adds a newly loaded form view as a child of
        // PaneAjouterFrais so another fee can be entered; a load failure is only logged.
        FadeTransition ft = new FadeTransition(Duration.millis(400), StackPaneSucces);
        ft.setFromValue(1.0); 
        ft.setToValue(0.0);
        ft.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                try {
                    FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Caisse/FraisAjouter.fxml"));
                    Parent NodeDetail = fxmlLoader.load() ;
                    PaneAjouterFrais.getChildren().add(NodeDetail);
                } catch (IOException ex) {
                    Logger.getLogger(FraisAjouterController.class.getName()).log(Level.SEVERE, null, ex);
                }
            };
        });
        ft.play(); 
    }
}
