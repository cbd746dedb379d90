/*
 * Validates and saves a company client together with one contact person from a form. A
 * key-released listener checks the code field live against the database. The add button runs
 * ControlesEtr and then ControlesEtrContact, each returning true when a field failed, and saves
 * only when both return false. The company is copied into MyClientEntreprise and stored first; the
 * contact then gets the company's code and is stored only if that insert succeeded. On success the
 * form fades out and a confirmation panel appears, and its OK button fades the form back in and
 * clears the fields.
 */
package Controllers.Client;

import Controllers.Dialog.Notification;
import Controllers.Traitement.contro;

import Models.Client.ClientEntreprise;
import Models.Client.ClientEntrepriseContact;
import Models.Client.ClientEntrepriseContactDB;
import Models.Client.ClientEntrepriseDB;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.util.Duration;

public class AjouterClientEntrepriseController implements Initializable {

    @FXML
    private AnchorPane AnchorPaneAjouterClientEntreprise;
    @FXML
    private AnchorPane AnchorPaneAjouterCltEntreprise;
    @FXML
    private Text ErreurClientEntrepriseCode;
    @FXML
    private Text ErreurClientEntrepriseNom;
    @FXML
    private Text ErreurClientEntrepriseGerant;
    @FXML
    private Text ErreurClientEntrepriseMatricule;
    @FXML
    private Text ErreurClientEntrepriseAdresse;
    @FXML
    private Text ErreurClientEntreprisePostale;
    @FXML
    private Text ErreurClientEntrepriseTele1;
    @FXML
    private Text ErreurClientEntrepriseTele2;
    @FXML
    private Text ErreurClientEntrepriseMail;
    @FXML
    private Text ErreurClientEntrepriseFax;
    @FXML
    private Text ErreurClientEntrepriseContactNom;
    @FXML
    private Text ErreurClientEntrepriseContactPrenom;
    @FXML
    private Text ErreurClientEntrepriseContactCIN;
    @FXML
    private Text ErreurClientEntrepriseContactMail;
    @FXML
    private Text ErreurClientEntrepriseContactTele1;
    @FXML
    private Text ErreurClientEntrepriseContactTele2;
    @FXML
    private TextField ChampClientEntrepriseCode;
    @FXML
    private TextField ChampClientEntrepriseNom;
    @FXML
    private TextField ChampClientEntrepriseGerant;
    @FXML
    private TextField ChampClientEntrepriseMatricule;
    @FXML
    private TextField ChampClientEntrepriseAdresse;
    @FXML
    private TextField ChampClientEntreprisePostale;
    @FXML
    private TextField ChampClientEntrepriseTele1;
    @FXML
    private TextField ChampClientEntrepriseTele2;
    @FXML
    private TextField ChampClientEntrepriseMail;
    @FXML
    private TextField ChampClientEntrepriseFax;

    @FXML
    private TextField ChampClientEntrepriseContactNom;
    @FXML
    private TextField ChampClientEntrepriseContactPrenom;
    @FXML
    private TextField ChampClientEntrepriseContactCIN;
    @FXML
    private TextField ChampClientEntrepriseContactMail;
    @FXML
    private TextField ChampClientEntrepriseContactTele1;
    @FXML
    private TextField ChampClientEntrepriseContactTele2;
    
    /**
     * Shared validator: in every check below, a true result from isNumeric or isNumericNotnull is
     * treated as an invalid field and marked red.
     */
    contro ctl=new contro();
    /**
     * These model objects are created once per controller and overwritten field by field on each
     * submission, so every add reuses the same instances.
     */
    ClientEntreprise MyClientEntreprise=new ClientEntreprise();
    ClientEntrepriseContact MyClientEntrepriseContact=new ClientEntrepriseContact();
    ClientEntrepriseDB MyCltEtrDB=new ClientEntrepriseDB();
    ClientEntrepriseContactDB MyCltEtrCta=new  ClientEntrepriseContactDB();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
 
        // Live check that the entered code is numeric and not already taken
        ChampClientEntrepriseCode.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
            
                    try{
                        // Empty text, non-numeric text or a number beyond int range throws
                        // NumberFormatException and lands in the catch; for example "" and "12a"
                        // both show the numeric error.
                        Integer.parseInt(ChampClientEntrepriseCode.getText());
                        int cin=Integer.parseInt(ChampClientEntrepriseCode.getText());
                        // A true result from verifyCodeEntreprise means the code is already used.
                        // The field then gets a red border and the message; otherwise both are
                        // reset.
                        if(MyCltEtrDB.verifyCodeEntreprise(cin)){
                            ErreurClientEntrepriseCode.setText("Code entreprise existe déja");
                            ChampClientEntrepriseCode.setStyle("-fx-border-color:#f20606;");
                        }else{
                            ErreurClientEntrepriseCode.setText("");
                            ChampClientEntrepriseCode.setStyle("-fx-border-color: transparent;");
                        }
                    }catch (NumberFormatException e) {
                        ErreurClientEntrepriseCode.setText("Code doit être un numéro");
                        ChampClientEntrepriseCode.setStyle("-fx-border-color:#f20606;");
                    }
          } 
      });
    }    
    /**
     * Runs the contact checks only when the company checks passed, so contact errors appear only
     * once the company part is valid. Nothing is written unless both checks return false.
     */
    @FXML
    public void AjouterClientEntrepriseButtonAction(ActionEvent event)throws IOException {
        if(!ControlesEtr()){
            if(!ControlesEtrContact()){
                // getClientEntreprise must run before getClientEntrepriseContact, because the
                // contact's company link is read from MyClientEntreprise.getCode().
                getClientEntreprise();
                if(MyCltEtrDB.addEntreprise(MyClientEntreprise)==true){
                getClientEntrepriseContact();
                    // The contact is saved only after the company insert returned true. If this
                    // insert returns false, no fade and no success panel follow.
                    if(MyCltEtrCta.addClientEntrepriseContact(MyClientEntrepriseContact)){
                        // Fades the inner form pane from opaque to invisible over 400 ms. The
                        // confirmation panel is built in the onFinished handler, after the fade
                        // completes. Setting that handler just after play still takes effect,
                        // because the animation ends on a later pulse.
                        FadeTransition ft = new FadeTransition(Duration.millis(400), AnchorPaneAjouterCltEntreprise);
                        ft.setFromValue(1.0);
                        ft.setToValue(0.0);
                        ft.play();
                        ft.setOnFinished(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            Image success = new Image(getClass().getResourceAsStream("/Public/icon/successfully.png"));
                            ImageView iv1 = new ImageView();
                            iv1.setImage(success);
                            Text text=new Text();  
                            text.setText("l'ajouter a été effectuée avec succès");
                            text.setFont(Font.loadFont(getClass().getResourceAsStream("/Public/Fonts/Raleway-SemiBold.ttf"), 20));
                            Button AddClient=new Button("OK");
                            AddClient.getStyleClass().add("btn-primary");
                            AddClient.setPrefSize(100, 30);
                            // The panel is added to AnchorPaneAjouterClientEntreprise, not to the
                            // faded AnchorPaneAjouterCltEntreprise. It is anchored 83 px from left
                            // and right and 200 px from top and bottom, so AnchorPane positions
                            // and sizes it from those anchors.
                            final StackPane stackpane=new StackPane() ;
                            stackpane.setLayoutX(140);
                            stackpane.setLayoutY(100);
                            stackpane.setPrefHeight(200);
                            stackpane.setPrefWidth(200);
                            stackpane.getChildren().add(iv1);
                            stackpane.getChildren().add(text);
                            stackpane.getChildren().add(AddClient);
                            StackPane.setAlignment(iv1, Pos.BASELINE_CENTER);
                            StackPane.setAlignment(text, Pos.TOP_CENTER);
                            StackPane.setAlignment(AddClient, Pos.CENTER);
                            AnchorPane.setLeftAnchor(stackpane, 83.0);
                            AnchorPane.setRightAnchor(stackpane, 83.0);
                            AnchorPane.setTopAnchor(stackpane, 200.0);
                            AnchorPane.setBottomAnchor(stackpane, 200.0);
                            AnchorPaneAjouterClientEntreprise.getChildren().add(stackpane);    
                            AddClient.setOnAction(new EventHandler<ActionEvent>() {
                                @Override
                                public void handle(ActionEvent event) {
                                    // Hides the panel, fades the form back to full opacity and
                                    // clears the inputs so a new company can be entered.
                                    stackpane.setVisible(false);
                                    FadeTransition ft = new FadeTransition(Duration.millis(400), AnchorPaneAjouterCltEntreprise);
                                    ft.setFromValue(0.0);
                                    ft.setToValue(1.0);
                                    ft.play();
                                    restechamp();
                                }
                            });
                        }
                    });
                    }
                }
            }
        }
    }
    /**
     * Empties the text of all sixteen inputs. Border styles and error messages keep whatever the
     * last validation set.
     */
    private void restechamp(){
        ChampClientEntrepriseCode.setText("");
        ChampClientEntrepriseNom.setText("");
        ChampClientEntrepriseGerant.setText("");
        ChampClientEntrepriseMatricule.setText("");
        ChampClientEntrepriseAdresse.setText("");
        ChampClientEntreprisePostale.setText("");
        ChampClientEntrepriseTele1.setText("");
        ChampClientEntrepriseTele2.setText("");
        ChampClientEntrepriseMail.setText("");
        ChampClientEntrepriseFax.setText("");
        ChampClientEntrepriseContactNom.setText("");
        ChampClientEntrepriseContactPrenom.setText("");
        ChampClientEntrepriseContactCIN.setText("");
        ChampClientEntrepriseContactMail.setText("");
        ChampClientEntrepriseContactTele1.setText("");
        ChampClientEntrepriseContactTele2.setText("");
    }
    /**
     * Copies the ten company inputs into MyClientEntreprise. Code, postal code, phones and fax go
     * through the setters ending in String, which receive the text as typed.
     */
    private void getClientEntreprise(){
        MyClientEntreprise.setCodeString(ChampClientEntrepriseCode.getText());
        MyClientEntreprise.setNom(ChampClientEntrepriseNom.getText());
        MyClientEntreprise.setGerant(ChampClientEntrepriseGerant.getText());
        MyClientEntreprise.setMatricule(ChampClientEntrepriseMatricule.getText());
        MyClientEntreprise.setAdresse(ChampClientEntrepriseAdresse.getText());
        MyClientEntreprise.setPostaleString(ChampClientEntreprisePostale.getText());
        MyClientEntreprise.setTele1String(ChampClientEntrepriseTele1.getText());
        MyClientEntreprise.setTele2String(ChampClientEntrepriseTele2.getText());
        MyClientEntreprise.setMail(ChampClientEntrepriseMail.getText());
        MyClientEntreprise.setFaxString(ChampClientEntrepriseFax.getText());
    }
    /**
     * Must run after getClientEntreprise and the company insert, since the last line links the
     * contact to the company code held in MyClientEntreprise.
     */
    private void getClientEntrepriseContact(){
        MyClientEntrepriseContact.setNom(ChampClientEntrepriseContactNom.getText());
        MyClientEntrepriseContact.setPrenom(ChampClientEntrepriseContactPrenom.getText());
        MyClientEntrepriseContact.setCINString(ChampClientEntrepriseContactCIN.getText());
        MyClientEntrepriseContact.setTele1String(ChampClientEntrepriseContactTele1.getText());
        MyClientEntrepriseContact.setTele2String(ChampClientEntrepriseContactTele2.getText());
        MyClientEntrepriseContact.setMail(ChampClientEntrepriseContactMail.getText());
        MyClientEntrepriseContact.setIdcltentreprise(MyClientEntreprise.getCode());
    }
    // Offers the next free code when the code field was left empty
    private void getidcltEtr(){
        // getidClientEtr is called twice, once here and once for the proposal. A result of 41
        // leads to the proposal "42", and a negative result shows no notification.
        if(MyCltEtrDB.getidClientEtr()>=0){
            Notification notification=new Notification();
            // DetailMSG is cleared first so only the three Text lines added below make up the
            // message.
            notification.DetailMSG.getChildren().clear();
            String ch = String.valueOf(MyCltEtrDB.getidClientEtr()+1);
            Text text=new Text();
            text.setText("Code Entreprise vide"+" \n"+" \n");
            text.setFont(Font.font("Arial", FontWeight.BOLD,15));
            text.setFill(Color.web("#363a38"));
            notification.DetailMSG.getChildren().add(text);

            Text text2=new Text();
            text2.setText("Voulez vous que system génére le code d'entreprise par le numéro suivant:");
            text2.setFont(Font.font("Arial", FontWeight.NORMAL,15));
            text2.setFill(Color.web("#363a38"));
            notification.DetailMSG.getChildren().add(text2);

            Text text3=new Text();
            text3.setText(ch);
            text3.setFont(Font.font("Arial", FontWeight.BOLD,14));
            text3.setFill(Color.web("#363a38"));
            notification.DetailMSG.getChildren().add(text3);
            
            // OK only hides the notification and writes the proposed code into the field. The form
            // is not submitted, so the user must press add again. The live code check does not run
            // either, because no key was released.
            notification.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    notification.stackpane.setVisible(false);
                    ChampClientEntrepriseCode.setText(ch);
                }
            });
            notification.ShowNotification();
        }
    }
    /**
     * Returns true when a company field is invalid. The first three tests form an else-if chain,
     * so an empty code only triggers the proposal and nothing else is checked. After that each
     * test runs only when the previous one passed, clearing the border and message of each passing
     * field, so at most one company error is reported per click. The code field's red border is
     * never cleared here; only the key listener resets it.
     */
    private boolean ControlesEtr(){
        boolean result=false;
        // An empty code counts as a failure, so nothing is saved while the next free code is
        // offered.
        if(ChampClientEntrepriseCode.getText().length()==0){
            getidcltEtr();
            result=true;
        }else if(ctl.isNumericNotnull(ChampClientEntrepriseCode.getText())){
            ChampClientEntrepriseCode.setStyle("-fx-border-color:#f20606;");
            ErreurClientEntrepriseCode.setText("Code doit être un numéro");
            result=true;
        }else if(ChampClientEntrepriseNom.getText().length()<3){
            ChampClientEntrepriseNom.setStyle("-fx-border-color:#f20606;");
            ErreurClientEntrepriseNom.setText("Nom doit dépasser 3 caractère");
            result=true;
        }else{
            ChampClientEntrepriseNom.setStyle("-fx-border-color:transparent;");
            ErreurClientEntrepriseNom.setText("");
            if(ChampClientEntrepriseGerant.getText().length()<3){
            ChampClientEntrepriseGerant.setStyle("-fx-border-color:#f20606;");
            ErreurClientEntrepriseGerant.setText("Gérant doit dépasser 3 caractère");
            result=true;
        }else{
                ChampClientEntrepriseGerant.setStyle("-fx-border-color:transparent;");
                ErreurClientEntrepriseGerant.setText("");
                // Matricule, postal code, Tele2 and Fax are tested with isNumeric, while the code
                // and Tele1 use isNumericNotnull; in both cases true rejects the text.
                if(ctl.isNumeric(ChampClientEntrepriseMatricule.getText())){
                     ChampClientEntrepriseMatricule.setStyle("-fx-border-color:#f20606;");
                     ErreurClientEntrepriseMatricule.setText("Matricule doit être numéro");
                     result=true;
                 }else{
                     ChampClientEntrepriseMatricule.setStyle("-fx-border-color:transparent;");
                     ErreurClientEntrepriseMatricule.setText("");
                         if(ChampClientEntrepriseAdresse.getText().length()<3){
                             ChampClientEntrepriseAdresse.setStyle("-fx-border-color:#f20606;");
                             ErreurClientEntrepriseAdresse.setText("L'adresse doit dépasser 3 caractère");
                             result=true;
                         }else{
                             ChampClientEntrepriseAdresse.setStyle("-fx-border-color:transparent;");
                             ErreurClientEntrepriseAdresse.setText("");
                            if(ctl.isNumeric(ChampClientEntreprisePostale.getText())){
                                ChampClientEntreprisePostale.setStyle("-fx-border-color:#f20606;");
                                ErreurClientEntreprisePostale.setText("code doit être numéro");
                                result=true;
                            }else{
                                ChampClientEntreprisePostale.setStyle("-fx-border-color:transparent;");
                                ErreurClientEntreprisePostale.setText("");
                                if(ctl.isNumericNotnull(ChampClientEntrepriseTele1.getText())){
                                    ChampClientEntrepriseTele1.setStyle("-fx-border-color:#f20606;");
                                    ErreurClientEntrepriseTele1.setText("Tele doit être numéro");
                                    result=true;
                                }else{
                                    ChampClientEntrepriseTele1.setStyle("-fx-border-color:transparent;");
                                    ErreurClientEntrepriseTele1.setText("");
                                    if(ctl.isNumeric(ChampClientEntrepriseTele2.getText())){
                                        ChampClientEntrepriseTele2.setStyle("-fx-border-color:#f20606;");
                                        ErreurClientEntrepriseTele2.setText("Tele2 doit être numéro");
                                        result=true;
                                    }else{
                                        ChampClientEntrepriseTele2.setStyle("-fx-border-color:transparent;");
                                        ErreurClientEntrepriseTele2.setText("");
                                        if(ctl.isNumeric(ChampClientEntrepriseFax.getText())){
                                            ChampClientEntrepriseFax.setStyle("-fx-border-color:#f20606;");
                                            ErreurClientEntrepriseFax.setText("Fax doit être numéro");
                                            result=true;
                                        }else{
                                            ChampClientEntrepriseFax.setStyle("-fx-border-color:transparent;");
                                            ErreurClientEntrepriseFax.setText("");
                                            // Mail is optional: an empty value passes, and a
                                            // non-empty one only needs to contain '@', so "a@"
                                            // passes and "abc" fails.
                                            if(ChampClientEntrepriseMail.getText().length()>0 && ChampClientEntrepriseMail.getText().indexOf("@")<0){
                                                ChampClientEntrepriseMail.setStyle("-fx-border-color:#f20606;");
                                                ErreurClientEntrepriseMail.setText("invalide mail");
                                                result=true;
                                            }else{
                                                ChampClientEntrepriseMail.setStyle("-fx-border-color:transparent;");
                                                ErreurClientEntrepriseMail.setText("");
                                            }
                                        }
                                    }
                                }
                            }
                         }  
                 }
            }
        }
        return result;
    }
    /**
     * Returns true when a contact field is invalid. Name and first name need at least 4
     * characters, and the CIN must pass isNumeric; each of these gates the next. Once they pass,
     * the mail test and the phone tests both run, so a bad mail and a bad phone can be marked on
     * the same click.
     */
    private boolean ControlesEtrContact(){
        boolean result=false;

        if(ChampClientEntrepriseContactNom.getText().length()<4){
            ChampClientEntrepriseContactNom.setStyle("-fx-border-color:#f20606;");
            ErreurClientEntrepriseContactNom.setText("Nom doit dépasser 4 caractère");
            result=true;
        }else{
             ChampClientEntrepriseContactNom.setStyle("-fx-border-color:transparent;");
            ErreurClientEntrepriseContactNom.setText("");
            if(ChampClientEntrepriseContactPrenom.getText().length()<4){
                ChampClientEntrepriseContactPrenom.setStyle("-fx-border-color:#f20606;");
                ErreurClientEntrepriseContactPrenom.setText("Prénom doit dépasser 4 caractère");
                result=true;
            }else{
                ChampClientEntrepriseContactPrenom.setStyle("-fx-border-color:transparent;");
                ErreurClientEntrepriseContactPrenom.setText("");
                if(ctl.isNumeric(ChampClientEntrepriseContactCIN.getText())){
                    ChampClientEntrepriseContactCIN.setStyle("-fx-border-color:#f20606;");
                    ErreurClientEntrepriseContactCIN.setText("CIN doit être un numéro");
                    result=true;
                }else{
                    ChampClientEntrepriseContactCIN.setStyle("-fx-border-color:transparent;");
                    ErreurClientEntrepriseContactCIN.setText("");
                    // An empty mail skips this block, leaving its border and message as the
                    // previous click left them. A bad mail sets result but does not stop the phone
                    // checks below.
                    if(ChampClientEntrepriseContactMail.getText().length()>0){
                        if(ChampClientEntrepriseContactMail.getText().indexOf("@")<0){
                            ChampClientEntrepriseContactMail.setStyle("-fx-border-color:#f20606;");
                            ErreurClientEntrepriseContactMail.setText("invalide mail");
                            result=true;
                        }else{
                            ChampClientEntrepriseContactMail.setStyle("-fx-border-color:transparent;");
                            ErreurClientEntrepriseContactMail.setText("");
                        }
                    }
                    if(ctl.isNumericNotnull(ChampClientEntrepriseContactTele1.getText())){
                        ChampClientEntrepriseContactTele1.setStyle("-fx-border-color:#f20606;");
                        ErreurClientEntrepriseContactTele1.setText("Tele doit être un numéro");
                        result=true;
                    }else{
                        ChampClientEntrepriseContactTele1.setStyle("-fx-border-color:transparent;");
                        ErreurClientEntrepriseContactTele1.setText("");
                            // Tele2 is checked only when Tele1 passed, so a bad Tele1 hides any
                            // Tele2 error until it is corrected.
                            if(ctl.isNumeric(ChampClientEntrepriseContactTele2.getText())){
                                ChampClientEntrepriseContactTele2.setStyle("-fx-border-color:#f20606;");
                                ErreurClientEntrepriseContactTele2.setText("Tele doit être un numéro");
                                result=true;
                            }else{
                                ChampClientEntrepriseContactTele2.setStyle("-fx-border-color:transparent;");
                                ErreurClientEntrepriseContactTele2.setText("");
                            }
                        
                    }
                }
            }
        }
        return result;
    }
 
    
}
