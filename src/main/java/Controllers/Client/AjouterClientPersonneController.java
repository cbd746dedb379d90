/*
 * Drives a JavaFX form that registers a person-type client. The add button runs a chained
 * validation, copies the form into a shared Client and passes it to ClientDB.addClient. Validation
 * stops at the first failing field, except that an empty client code instead opens a notification
 * offering a code built from the database. After a successful insert the form fades out and a
 * success panel appears over the outer pane; its OK button fades the form back in and clears it.
 * initialize tags the two sex radio buttons with the strings later stored on the client, and
 * attaches a live CIN check that queries the database on each key release.
 */
package Controllers.Client;

import Controllers.Dialog.Notification;
import Controllers.Dialog.ShowDialog;
import Controllers.Traitement.contro;

import Models.Client.Client;
import Models.Client.ClientDB;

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
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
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

public class AjouterClientPersonneController implements Initializable {

    @FXML
    private AnchorPane AnchorPaneAjouterClientPersonne;
    @FXML
    private AnchorPane AnchorPaneAjouterCltPersonne;
    @FXML
    private TextField AjouterClientCode;
    @FXML
    private TextField AjouterClientCIN;
    @FXML
    private TextField AjouterClientNomComplet;
    @FXML
    private TextField AjouterClientNom;
    @FXML
    private TextField AjouterClientPrenom;
    @FXML
    private DatePicker AjouterClientNaissance;
    @FXML
    private TextField AjouterClientTeleFixe;
    @FXML
    private TextField AjouterClientTeleMobile;
    @FXML
    private TextField AjouterClientAdresse;
    @FXML
    private TextField AjouterClientCodePostal;
    @FXML
    private TextField AjouterClientMail;
    /**
     * Groups the two sex radio buttons. getclient stores the user data of the selected toggle,
     * which initialize sets, and Controles rejects a null selection.
     */
    @FXML
    public ToggleGroup groupesexe;
    @FXML
    private RadioButton AjouterClientSexeHomme;
    @FXML
    private RadioButton AjouterClientSexeFemme;
    @FXML
    private Text ErreurCode;
    @FXML
    private Text ErreurCIN;
    @FXML
    private Text ErreurNomComplet;
    @FXML
    private Text ErreurNom;
    @FXML
    private Text ErreurPrenom;
    @FXML
    private Text ErreurNaissance;
    @FXML
    private Text ErreurTeleFixe;
    @FXML
    private Text ErreurTeleMobile;
    @FXML
    private Text ErreurAdresse;
    @FXML
    private Text ErreurCodePostal;
    @FXML
    private Text ErreurMail;
    @FXML
    private Text ErreurSexe;

    /**
     * Helper whose isNumeric and isNumericNotnull checks Controles treats as the error case when
     * they return true.
     */
    contro ctl=new contro();
    /**
     * One Client instance is reused for every insert; getclient overwrites each field it sets
     * before addClient is called.
     */
    Client Myclient=new Client();
    /**
     * Database access used to add clients, to check code and CIN uniqueness, and to fetch the id
     * from which the suggested code is built.
     */
    ClientDB dbclient=new ClientDB();

    /**
     * Runs the insert only when Controles reports no error, so getclient can rely on a selected
     * sex toggle. A false return from addClient shows an alert dialog and leaves the form as
     * typed.
     */
    @FXML
    public void AjouterClientPersonneButtonAction(ActionEvent event) throws IOException {
        if(!Controles()){
            getclient();
            if (dbclient.addClient(Myclient)){
                // Fades the inner form pane out over 400 ms. The success panel is built only once
                // the fade finishes, so it never appears over a still-visible form.
                FadeTransition ft =new FadeTransition(Duration.millis(400),AnchorPaneAjouterCltPersonne);
                ft.setFromValue(1);
                ft.setToValue(0);
                ft.play();
                ft.setOnFinished(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        // The icon and font are loaded from classpath resources under /Public each
                        // time a client is added.
                        Image success=new Image(getClass().getResourceAsStream("/Public/icon/successfully.png"));
                        ImageView iv1=new ImageView();
                        iv1.setImage(success);

                        Text text=new Text();
                        text.setText("l'ajouter a été effectuée avec succès");
                        text.setFont(Font.loadFont(getClass().getResourceAsStream("/Public/Fonts/Raleway-SemiBold.ttf"), 20));

                        Button AddClient=new Button("OK");
                        AddClient.getStyleClass().add("btn-success");
                        AddClient.setPrefSize(100,30);

                        // Anchored 83 px from the left and right and 220 px from the top and
                        // bottom of the outer pane, so its size follows that pane rather than the
                        // preferred 200 x 200.
                        StackPane stackpane=new StackPane();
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
                        AnchorPane.setLeftAnchor(stackpane,83.0);
                        AnchorPane.setRightAnchor(stackpane,83.0);
                        AnchorPane.setTopAnchor(stackpane,220.0);
                        AnchorPane.setBottomAnchor(stackpane,220.0);
                        AnchorPaneAjouterClientPersonne.getChildren().add(stackpane);
                        // OK hides the panel rather than removing it, fades the form back in from
                        // transparent, and clears the inputs so the next client starts from an
                        // empty form.
                        AddClient.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                stackpane.setVisible(false);
                                FadeTransition ft = new FadeTransition(Duration.millis(400), AnchorPaneAjouterCltPersonne);
                                ft.setFromValue(0);
                                ft.setToValue(1);
                                ft.play();
                                restechamp();
                            }
                        });
                    }
                });
            }else{
                ShowDialog SD=new ShowDialog();
                SD.ShowAletDialog();
            }
        }
    }

    /**
     * Copies every input into Myclient. The sex value is the selected toggle's user data, "Homme"
     * or "Femme". This method is called only after Controles has confirmed that a toggle is
     * selected.
     */
    private void getclient(){

        Myclient.setCinString(AjouterClientCIN.getText());
        Myclient.setCodeclientString(AjouterClientCode.getText());
        Myclient.setNomcomplet(AjouterClientNomComplet.getText());
        Myclient.setNom(AjouterClientNom.getText());
        Myclient.setPrenom(AjouterClientPrenom.getText());
        Myclient.setNaissanceDatePicker(AjouterClientNaissance.getValue());
        Myclient.setTelefixString(AjouterClientTeleFixe.getText());
        Myclient.setTelemobileString(AjouterClientTeleMobile.getText());
        Myclient.setSexeString(groupesexe.getSelectedToggle().getUserData().toString());
        Myclient.setAdresse(AjouterClientAdresse.getText());
        Myclient.setCodepostal(AjouterClientCodePostal.getText());
        Myclient.setMail(AjouterClientMail.getText());

    }

    /**
     * Builds a notification proposing dbclient.getidClient() + 1 as the client code; for example,
     * 41 from the database gives "42". Its OK button hides the notification and writes that code
     * into the field. The client is not added until the user presses the add button again.
     */
    private void getidclt(){
        Notification notification=new Notification();
        notification.DetailMSG.getChildren().clear();
        String ch=String.valueOf(dbclient.getidClient() + 1);
        Text text1=new Text();
        text1.setText("Code client vide \n \n");
        text1.setFont(Font.font("Arial", FontWeight.BOLD, 15));
        text1.setFill(Color.web("#363a38"));
        notification.DetailMSG.getChildren().add(text1);
        Text text2=new Text();
        text2.setText("Voulez vous que system génére le code client par le numéro suivant:");
        text2.setFont(Font.font("Arial", FontWeight.NORMAL, 15));
        text2.setFill(Color.web("#363a38"));
        notification.DetailMSG.getChildren().add(text2);
        Text text3=new Text();
        text3.setText(ch);
        text3.setFont(Font.font("Arial", FontWeight.BOLD, 14));
        text3.setFill(Color.web("#363a38"));
        notification.DetailMSG.getChildren().add(text3);
        notification.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                notification.stackpane.setVisible(false);
                AjouterClientCode.setText(ch);
            }
        });
        notification.ShowNotification();
    }

    /**
     * Empties every input and deselects both radio buttons, which leaves groupesexe with no
     * selection, so the sex must be chosen again. The Erreur texts are left as they were.
     */
    private void restechamp(){

        AjouterClientCIN.setText("");
        AjouterClientCode.setText("");
        AjouterClientNomComplet.setText("");
        AjouterClientNom.setText("");
        AjouterClientPrenom.setText("");
        AjouterClientNaissance.setValue(null);
        AjouterClientTeleFixe.setText("");
        AjouterClientTeleMobile.setText("");
        AjouterClientCodePostal.setText("");
        AjouterClientAdresse.setText("");
        AjouterClientMail.setText("");
        AjouterClientSexeHomme.setSelected(false);
        AjouterClientSexeFemme.setSelected(false);

    }

    /**
     * Sets the user data that getclient reads, then installs the live CIN check.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        AjouterClientSexeHomme.setUserData("Homme");
        AjouterClientSexeFemme.setUserData("Femme");

        // Checks on every key release. Text that Integer.parseInt rejects, including an empty
        // field, shows the 8-digit message, while any parseable value is looked up with
        // verifyCinClient. Length is not checked here, so "123" is queried; the 8-character rule
        // is enforced only in Controles.
        AjouterClientCIN.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                try{
                    Integer.parseInt(AjouterClientCIN.getText());
                    int cin=Integer.parseInt(AjouterClientCIN.getText());
                    if(dbclient.verifyCinClient(cin)){
                        ErreurCIN.setText("CIN existe déja");
                        AjouterClientCIN.setStyle("-fx-border-color:#f20606;");
                    }else
                    {
                        ErreurCIN.setText("");
                        AjouterClientCIN.setStyle("-fx-border-color: transparent;");
                    }

                }
                catch(NumberFormatException e){
                    ErreurCIN.setText("CIN doit être 8 numéro");
                    AjouterClientCIN.setStyle("-fx-border-color:#f20606;");

                }

            }
        });
    }

    /**
     * Returns true when any error was found; the caller adds the client only on false. Checks run
     * in this order: code, CIN, full name, first name, last name, birth date, landline, mobile,
     * sex, address, postal code, mail. Each nested else reaches the next check only if the
     * previous one passed, so only the first failing field is flagged, and later fields keep
     * whatever message they last showed.
     */
    private boolean Controles(){
        boolean erreur=false;

        // An empty code shows no error text; it triggers the code suggestion instead, and the rest
        // of the form is not checked until the code is filled.
        if(AjouterClientCode.getText().length()==0){
            getidclt();
            erreur=true;
        }else{
             // A true result from ctl.isNumeric is treated as a non-numeric code, so the parseInt
             // below is reached only when that check returned false.
             if(ctl.isNumeric(AjouterClientCode.getText()))
            {
                AjouterClientCode.setStyle("-fx-border-color:#f20606;");
                ErreurCode.setText("code client doit être numéro");
                erreur=true;
            }
            else if(dbclient.verifyIdClient(Integer.parseInt(AjouterClientCode.getText()))){
                AjouterClientCode.setStyle("-fx-border-color:#f20606;");
                ErreurCode.setText("code client existe déja");
                erreur=true;
            }
            else{
                AjouterClientCode.setStyle("-fx-border-color:transparent;");
                ErreurCode.setText("");
                // CIN must be exactly 8 characters and pass the isNumericNotnull check. For
                // example, "1234567" (7 characters) fails on length alone before the database is
                // asked.
                if(AjouterClientCIN.getText().length()!=8 || ctl.isNumericNotnull(AjouterClientCIN.getText())){
                    ErreurCIN.setText("CIN doit être 8 numéro");
                    AjouterClientCIN.setStyle("-fx-border-color:#f20606;");
                    erreur=true;
                }else{
                    ErreurCIN.setText("");
                    AjouterClientCIN.setStyle("-fx-border-color: transparent;");
                    if(dbclient.verifyCinClient(Integer.parseInt(AjouterClientCIN.getText()))){
                        ErreurCIN.setText("CIN existe déja");
                        AjouterClientCIN.setStyle("-fx-border-color:#f20606;");
                        erreur=true;
                    }else{
                        ErreurCIN.setText("");
                        AjouterClientCIN.setStyle("-fx-border-color: transparent;");
                        // Full name needs at least 10 characters, so 9 fails and 10 passes; the
                        // first and last names below need at least 3.
                        if(AjouterClientNomComplet.getText().length()<10){
                            ErreurNomComplet.setText("Client doit dépasser 10 catactaire");
                            AjouterClientNomComplet.setStyle("-fx-border-color:#f20606;");
                            erreur=true;
                        }else{
                            ErreurNomComplet.setText("");
                            AjouterClientNomComplet.setStyle("-fx-border-color: transparent;");
                            if(AjouterClientPrenom.getText().length()<3){
                                AjouterClientPrenom.setStyle("-fx-border-color:#f20606;");
                                ErreurPrenom.setText("le prénom doit dépasser 3 caractaire");
                                erreur=true;
                            }else{
                                ErreurPrenom.setText("");
                                AjouterClientPrenom.setStyle("-fx-border-color: transparent;");
                                if(AjouterClientNom.getText().length()<3){
                                    AjouterClientNom.setStyle("-fx-border-color:#f20606;");
                                    ErreurNom.setText("Prénom doit dépasser 3 caractaire");
                                    erreur=true;
                                }else{
                                    AjouterClientNom.setStyle("-fx-border-color: transparent;");
                                    ErreurNom.setText("");
                                    // A null DatePicker value means no date was picked.
                                    if(AjouterClientNaissance.getValue()==null){
                                        AjouterClientNaissance.setStyle("-fx-border-color:#f20606;");
                                        ErreurNaissance.setText("Date de naissance vide");
                                        erreur=true;
                                    }else{
                                        AjouterClientNaissance.setStyle("-fx-border-color: transparent;");
                                        ErreurNaissance.setText("");
                                        if(ctl.isNumericNotnull(AjouterClientTeleFixe.getText())){
                                            AjouterClientTeleFixe.setStyle("-fx-border-color:#f20606;");
                                            ErreurTeleFixe.setText("tele doit être numéro");
                                            erreur=true;
                                        }else{
                                            AjouterClientTeleFixe.setStyle("-fx-border-color: transparent;");
                                            ErreurTeleFixe.setText("");
                                            // Mobile is optional and checked only when non-empty.
                                            // Unlike the other fields, its failure sets erreur but
                                            // does not stop the sex check and later fields from
                                            // running.
                                            if(AjouterClientTeleMobile.getText().length()>0){
                                                if(ctl.isNumeric(AjouterClientTeleMobile.getText())){
                                                    AjouterClientTeleMobile.setStyle("-fx-border-color:#f20606;");
                                                    ErreurTeleMobile.setText("tele doit être numéro");
                                                    erreur=true;
                                                }else{
                                                    AjouterClientTeleMobile.setStyle("-fx-border-color: transparent;");
                                                    ErreurTeleMobile.setText("");
                                                }
                                            }
                                            if(groupesexe.getSelectedToggle()==null){
                                                ErreurSexe.setText("Veuillez sélectionner le sexe");
                                                erreur=true;
                                            }else{
                                                ErreurSexe.setText("");
                                                if(AjouterClientAdresse.getText().length()<4){
                                                    AjouterClientAdresse.setStyle("-fx-border-color: #f20606;");
                                                    ErreurAdresse.setText("Adresse doit dépasser 4 caractaire");
                                                    erreur=true;
                                                }else{
                                                    AjouterClientAdresse.setStyle("-fx-border-color: transparent;");
                                                    ErreurAdresse.setText("");
                                                    // Postal code has no length rule; only the
                                                    // ctl.isNumeric check applies, and it runs whether
                                                    // the field is empty or not.
                                                    if(ctl.isNumeric(AjouterClientCodePostal.getText())){
                                                        AjouterClientCodePostal.setStyle("-fx-border-color: #f20606;");
                                                        ErreurCodePostal.setText("code doit être numéro");
                                                        erreur=true;
                                                    }else{
                                                        AjouterClientCodePostal.setStyle("-fx-border-color: transparent;");
                                                        ErreurCodePostal.setText("");
                                                        // Mail is optional; when given it only needs to
                                                        // contain an @, so "a.b" fails and "a@b" passes.
                                                        if(AjouterClientMail.getText().length()>0){
                                                            if(AjouterClientMail.getText().indexOf("@")<0){
                                                                AjouterClientMail.setStyle("-fx-border-color: #f20606;");
                                                                ErreurMail.setText("invalide mail");
                                                                erreur=true;
                                                            }else{
                                                                AjouterClientMail.setStyle("-fx-border-color: transparent;");
                                                                ErreurMail.setText("");
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }


                }
            }
        }
        return erreur;
    }
}
