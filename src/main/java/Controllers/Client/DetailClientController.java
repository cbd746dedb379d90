/*
 * Shows and edits one client, either a person or a company with its contact person, using two
 * alternative edit panes in one JavaFX view. A caller passes a code to setDataClient or
 * setDataEntreprise, which loads the record through ClientDB or ClientEntrepriseDB, shows the
 * matching pane and fills its fields and the header texts. Each update button first runs a
 * validation method that returns true on error and marks bad fields with a red border and a
 * message; only when it returns false are the field values copied into a model object and saved. A
 * successful save fades the edit pane out over 400 ms and then shows the success stack pane. The
 * company update reuses the entreprise and contactEtr objects loaded by setDataEntreprise, so that
 * call must come before it, while the person update builds a fresh Client.
 */
package Controllers.Client;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.contro;

import Models.Client.Client;
import Models.Client.ClientDB;
import Models.Client.ClientEntreprise;
import Models.Client.ClientEntrepriseContact;
import Models.Client.ClientEntrepriseDB;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.util.Duration;

public class DetailClientController implements Initializable {

    /**
     * Success panel made visible when a fade-out finishes after a successful save; both the person
     * and the company update handlers show this same pane.
     */
    @FXML
    private StackPane StackPaneSucessCltPersonne;
    /**
     * Edit pane for a person client; setDataClient shows it and hides the company pane, and
     * UpdateClientButtonAction fades it to opacity 0 after a save.
     */
    @FXML
    private AnchorPane AnchorPaneModifierCltPersonne;
    /**
     * Edit pane for a company client; setDataEntreprise shows it and hides the person pane, so
     * only one of the two is visible after either loader runs.
     */
    @FXML
    private AnchorPane AnchorPaneModifierCltEntreprise;
    /**
     * Header texts filled by both loaders: the code passed in, and either "nom prenom" for a
     * person or the company name.
     */
    @FXML
    public Text Nomclt;
    @FXML
    public Text Codeclt;

    /**
     * Person form fields, filled by setDataClient and read back by UpdateClientButtonAction after
     * ControlesClient passes.
     */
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
     * Sex radio group; each button carries "0" or "1" as user data, set in initialize, and the
     * selected button's user data is what gets saved.
     */
    @FXML
    public ToggleGroup groupesexe;
    @FXML
    private RadioButton RadioButtonSexeHomme;
    @FXML
    private RadioButton RadioButtonSexeFemme;
    /**
     * Message texts next to the person fields; ControlesClient writes a message on error and
     * clears it to an empty string once that field passes.
     */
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
     * Message texts for the company and contact fields, written by ControlesEtr and
     * ControlesEtrContact.
     */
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
    /**
     * Company and contact form fields, filled by setDataEntreprise and copied back into entreprise
     * and contactEtr on update.
     */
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
     * Data access for person clients: getClient loads by code and updateClient saves, its boolean
     * result gating the success animation.
     */
    ClientDB clientDB = new ClientDB ();
    /**
     * Data access for company clients: GetClientEtr loads by code and updateEntreprise saves the
     * company together with its attached contact.
     */
    ClientEntrepriseDB EntrepriseCltDB = new ClientEntrepriseDB ();
    /**
     * Company being edited; starts as an empty instance and is replaced by setDataEntreprise, and
     * the update handler mutates this same object, so fields with no form control keep their
     * loaded values.
     */
    ClientEntreprise entreprise = new ClientEntreprise ();
    /**
     * Contact being edited; replaced by entreprise.getContact() on load, then updated from the
     * form and set back on entreprise before saving.
     */
    ClientEntrepriseContact contactEtr = new ClientEntrepriseContact ();
    /**
     * Field check helper; in every validation below, a true result from isNumeric or
     * isNumericNotnull is handled as an invalid field.
     */
    contro ctl = new contro();

    /**
     * Runs once after FXML injection, so the radio buttons have their user data before any update
     * reads it; the strings match the sexe codes that setDataClient tests, 0 for femme and 1 for
     * homme.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        RadioButtonSexeFemme.setUserData("0");
        RadioButtonSexeHomme.setUserData("1");
    }

    /**
     * Loads a person client by code and fills the person pane; the Client returned by getClient is
     * used directly, so a missing record would fail on the first getter call.
     */
    public void setDataClient(String codeclt) {

        AnchorPaneModifierCltEntreprise.setVisible(false);
        AnchorPaneModifierCltPersonne.setVisible(true);
        Client client = clientDB.getClient(codeclt);
        Codeclt.setText(codeclt);
        // The header shows nom and prenom joined by one space, e.g. "Ben Ali" from nom "Ben" and
        // prenom "Ali".
        Nomclt.setText(client.getNom()+ " "+ client.getPrenom());
        
        AjouterClientCode.setText(client.getCodeclient());
        AjouterClientCIN.setText(client.getCinString());
        AjouterClientNomComplet.setText(client.getNomcomplet());
        AjouterClientNom.setText(client.getNom());
        AjouterClientPrenom.setText(client.getPrenom());
        // The stored birth date is turned into text with toString and parsed back into a LocalDate
        // by Adaptateur.StringToLocalDate, since the DatePicker takes a LocalDate.
        AjouterClientNaissance.setValue(Adaptateur.StringToLocalDate(client.getNaissance().toString()));
        AjouterClientTeleFixe.setText(client.getTelefixString());
        AjouterClientTeleMobile.setText(client.getTelemobileString());
        AjouterClientAdresse.setText(client.getAdresse());
        AjouterClientCodePostal.setText(client.getCodepostal());
        AjouterClientMail.setText(client.getMail());
        // Sexe 1 selects homme and 0 selects femme; any other value leaves the group without a
        // selection, which ControlesClient then reports as an error on update.
        if(client.getSexe()== 1){RadioButtonSexeHomme.setSelected(true);}
        if(client.getSexe()== 0){RadioButtonSexeFemme.setSelected(true);}
        
    }
    
    
    /**
     * Person save handler: validates first, then builds a new Client from every field and calls
     * updateClient; nothing is written when ControlesClient reports an error.
     */
    @FXML
    private void UpdateClientButtonAction(ActionEvent event) throws IOException {
        // A fresh Client is filled from the form rather than the loaded one, so its code comes
        // from the AjouterClientCode text field.
        Client client = new Client();
         if (!ControlesClient()){
            client.setCinString(AjouterClientCIN.getText());
            client.setCodeclientString(AjouterClientCode.getText());
            client.setNomcomplet(AjouterClientNomComplet.getText());
            client.setNom(AjouterClientNom.getText());
            client.setPrenom(AjouterClientPrenom.getText());
            client.setNaissanceDatePicker(AjouterClientNaissance.getValue());
            client.setTelefixString(AjouterClientTeleFixe.getText());
            client.setTelemobileString(AjouterClientTeleMobile.getText());
            // The selected toggle cannot be null here, because ControlesClient returns false only
            // after its sexe check has passed; the user data is the "0" or "1" set in initialize.
            client.setSexeString(groupesexe.getSelectedToggle().getUserData().toString());
            client.setAdresse(AjouterClientAdresse.getText());
            client.setCodepostal(AjouterClientCodePostal.getText());
            client.setMail(AjouterClientMail.getText());
            if (clientDB.updateClient(client)) {
                // Fades the person pane from opacity 1 to 0 over 400 ms; the finish handler
                // attached below runs when the animation ends, so the success pane appears only
                // after the fade.
                FadeTransition ft = new FadeTransition(Duration.millis(400),AnchorPaneModifierCltPersonne);
                ft.setFromValue(1);
                ft.setToValue(0);
                ft.play();
                ft.setOnFinished(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        StackPaneSucessCltPersonne.setVisible(true);
                }
                });
            }  
        } 
         }
    //methode de controle des champs du client; retourne true en cas d'erreur
    private boolean ControlesClient() { 
        
            boolean result = false;
                // The code field has its border and message reset on every run but no rule is
                // applied to it.
                AjouterClientCode.setStyle("-fx-border-color:transparent;");
                ErreurCode.setText("");
            // The CIN must be exactly 8 characters and pass ctl.isNumericNotnull; "12345678"
            // passes the length part while "123456789" fails.
            if ((AjouterClientCIN.getText().length() != 8) || (ctl.isNumericNotnull(AjouterClientCIN.getText()) )){
                ErreurCIN.setText("CIN doit \u00eatre 8 num\u00e9ro");
                AjouterClientCIN.setStyle("-fx-border-color:#f20606;");
                result = true;
            } else {
                ErreurCIN.setText("");
                AjouterClientCIN.setStyle("-fx-border-color: transparent;");
                // Nom complet needs at least 10 characters: a 9-character name fails and a
                // 10-character one passes.
                if (AjouterClientNomComplet.getText().length() < 10) {
                    ErreurNomComplet.setText("Client doit d\u00e9passer 10 catactaire");
                    AjouterClientNomComplet.setStyle("-fx-border-color:#f20606;");
                    result = true;
                } else {
                    ErreurNomComplet.setText("");
                    AjouterClientNomComplet.setStyle("-fx-border-color: transparent;");
                    // Prénom, and nom just below, need at least 3 characters, so "Ali" passes and
                    // "Al" fails.
                    if (AjouterClientPrenom.getText().length() < 3) {
                        AjouterClientPrenom.setStyle("-fx-border-color:#f20606;");
                        ErreurPrenom.setText("le pr\u00e9nom doit d\u00e9passer 3 caractaire");
                        result = true;
                    } else {
                        ErreurPrenom.setText("");
                        AjouterClientPrenom.setStyle("-fx-border-color: transparent;");
                        if (AjouterClientNom.getText().length() < 3) {
                            AjouterClientNom.setStyle("-fx-border-color:#f20606;");
                            ErreurNom.setText("Pr\u00e9nom doit d\u00e9passer 3 caractaire");
                            result = true;
                        } else {
                            AjouterClientNom.setStyle("-fx-border-color: transparent;");
                            ErreurNom.setText("");
                            // A DatePicker with no date chosen returns null, which is reported as
                            // an empty birth date.
                            if (AjouterClientNaissance.getValue() == null) {
                                AjouterClientNaissance.setStyle("-fx-border-color:#f20606;");
                                ErreurNaissance.setText("Date de naissance vide");
                                result = true;
                            } else {
                                AjouterClientNaissance.setStyle("-fx-border-color: transparent;");
                                ErreurNaissance.setText("");
                                // The fixed phone is checked with isNumericNotnull, while the
                                // mobile below uses isNumeric.
                                if (ctl.isNumericNotnull(AjouterClientTeleFixe.getText())) {
                                    AjouterClientTeleFixe.setStyle("-fx-border-color:#f20606;");
                                    ErreurTeleFixe.setText("tele doit \u00eatre num\u00e9ro");
                                    result = true;
                                } else {
                                    AjouterClientTeleFixe.setStyle("-fx-border-color: transparent;");
                                    ErreurTeleFixe.setText("");
                                    // Unlike the other checks, the mobile result does not end the
                                    // chain: the sex check after it runs whether the mobile
                                    // passed, failed or was skipped.
                                    if (AjouterClientTeleMobile.getText() == "") {
                                    } else if (ctl.isNumeric(AjouterClientTeleMobile.getText())) {
                                        AjouterClientTeleMobile.setStyle("-fx-border-color:#f20606;");
                                        ErreurTeleMobile.setText("tele doit \u00eatre num\u00e9ro");
                                        result = true;
                                    } else {
                                        AjouterClientTeleMobile.setStyle("-fx-border-color: transparent;");
                                        ErreurTeleMobile.setText("");
                                    }
                                    // A null selected toggle means neither radio button is chosen;
                                    // this is what guarantees a selection when the update handler
                                    // reads the group.
                                    if (groupesexe.getSelectedToggle() == null) {
                                        ErreurSexe.setText("Veuillez s\u00e9lectionner le sexe");
                                        result = true;
                                    } else {
                                        ErreurSexe.setText("");
                                        // The address needs at least 4 characters; "Rue1" passes,
                                        // "Rue" fails.
                                        if (AjouterClientAdresse.getText().length() < 4) {
                                            AjouterClientAdresse.setStyle("-fx-border-color: #f20606;");
                                            ErreurAdresse.setText("Adresse doit d\u00e9passer 4 caractaire");
                                            result = true;
                                        } else {
                                            AjouterClientAdresse.setStyle("-fx-border-color: transparent;");
                                            ErreurAdresse.setText("");
                                            if (ctl.isNumeric(AjouterClientCodePostal.getText())) {
                                                AjouterClientCodePostal.setStyle("-fx-border-color: #f20606;");
                                                ErreurCodePostal.setText("code doit \u00eatre num\u00e9ro");
                                                result = true;
                                            } else {
                                                AjouterClientCodePostal.setStyle("-fx-border-color: transparent;");
                                                ErreurCodePostal.setText("");
                                                // Mail is optional: an empty field is not checked,
                                                // and a non-empty one only needs to contain "@", so
                                                // "a@b" passes and "a.b" fails.
                                                if (AjouterClientMail.getText().length() > 0) {
                                                    if (AjouterClientMail.getText().indexOf("@") < 0) {
                                                        AjouterClientMail.setStyle("-fx-border-color: #f20606;");
                                                        ErreurMail.setText("invalide mail");
                                                        result = true;
                                                    } else {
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
        
        return result;
    }
    /**
     * Loads a company client by code into the entreprise field and fills the company pane,
     * including the contact person taken from entreprise.getContact().
     */
    public void setDataEntreprise(String codeEtr) {
        AnchorPaneModifierCltPersonne.setVisible(false);
        AnchorPaneModifierCltEntreprise.setVisible(true);
        entreprise = EntrepriseCltDB.GetClientEtr(codeEtr);
        Codeclt.setText(codeEtr);
        Nomclt.setText(entreprise.getNom());
        ChampClientEntrepriseNom.setText(entreprise.getNom());
        ChampClientEntrepriseGerant.setText(entreprise.getGerant());
        ChampClientEntrepriseMatricule.setText(entreprise.getMatricule());
        ChampClientEntrepriseAdresse.setText(entreprise.getAdresse());
        ChampClientEntreprisePostale.setText(entreprise.getPostalString());
        ChampClientEntrepriseTele1.setText(entreprise.getTele1String());
        ChampClientEntrepriseTele2.setText(entreprise.getTele2String());
        ChampClientEntrepriseMail.setText(entreprise.getMail());
        ChampClientEntrepriseFax.setText(entreprise.getFaxString());
        
        // The contact object is kept in contactEtr so the update handler can change it and attach
        // it back to the same company.
        contactEtr = entreprise.getContact();
        ChampClientEntrepriseContactNom.setText(contactEtr.getNom());
        ChampClientEntrepriseContactPrenom.setText(contactEtr.getPrenom());
        ChampClientEntrepriseContactCIN.setText(contactEtr.getCINString());
        ChampClientEntrepriseContactMail.setText(contactEtr.getMail());
        ChampClientEntrepriseContactTele1.setText(contactEtr.getTele1String());
        ChampClientEntrepriseContactTele2.setText(contactEtr.getTele2String());
      

    }
    
    /**
     * Company save handler: the company checks run first and, because && short-circuits, the
     * contact checks run only when the company checks pass, so contact messages keep their
     * previous state while a company field is wrong.
     */
    @FXML
    private void UpdateClientEntrepriseButtonAction(ActionEvent event) throws IOException {

        if (!ControlesEtr() && !ControlesEtrContact()) {
            // Writes the form values into the entreprise loaded by setDataEntreprise; any field
            // with no form control keeps its loaded value when updateEntreprise saves.
            entreprise.setNom(ChampClientEntrepriseNom.getText());
            entreprise.setGerant(ChampClientEntrepriseGerant.getText());
            entreprise.setMatricule(ChampClientEntrepriseMatricule.getText());
            entreprise.setAdresse(ChampClientEntrepriseAdresse.getText());
            entreprise.setPostaleString(ChampClientEntreprisePostale.getText());
            entreprise.setTele1String(ChampClientEntrepriseTele1.getText());
            entreprise.setTele2String(ChampClientEntrepriseTele2.getText());
            entreprise.setMail(ChampClientEntrepriseMail.getText());
            entreprise.setFaxString(ChampClientEntrepriseFax.getText());
            
            contactEtr.setNom(ChampClientEntrepriseContactNom.getText());
            contactEtr.setPrenom(ChampClientEntrepriseContactPrenom.getText());
            contactEtr.setCINString(ChampClientEntrepriseContactCIN.getText());
            contactEtr.setTele1String(ChampClientEntrepriseContactTele1.getText());
            contactEtr.setTele2String(ChampClientEntrepriseContactTele2.getText());
            contactEtr.setMail(ChampClientEntrepriseContactMail.getText());

            // The edited contact is set back on the company so that updateEntreprise receives both
            // in one object.
            entreprise.setContact(contactEtr);
            if (EntrepriseCltDB.updateEntreprise(entreprise)) {
                // Same 400 ms fade as the person save, applied to the company pane, followed by
                // the shared success pane.
                FadeTransition ft = new FadeTransition(Duration.millis(400),AnchorPaneModifierCltEntreprise);
                ft.setFromValue(1);
                ft.setToValue(0);
                ft.play();
                ft.setOnFinished(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        StackPaneSucessCltPersonne.setVisible(true);
                }
                });
            }   
        } 
       
    }
    
     /**
      * Checks the company fields as a nested chain, in order nom, gérant, matricule, address,
      * postal code, phone 1, phone 2, fax and mail, and stops at the first failure; earlier fields
      * that passed get their border and message cleared. Returns true when any field is invalid.
      */
     private boolean ControlesEtr() {
         boolean result = false;
            // Nom, gérant and address each need at least 3 characters, so "SAS" passes and "SA"
            // fails.
            if (ChampClientEntrepriseNom.getText().length() < 3) {
                ChampClientEntrepriseNom.setStyle("-fx-border-color:#f20606;");
                ErreurClientEntrepriseNom.setText("Nom doit d\u00e9passer 3 caract\u00e8re");
                result = true;
            } else {
                ChampClientEntrepriseNom.setStyle("-fx-border-color:transparent;");
                ErreurClientEntrepriseNom.setText("");
                if (ChampClientEntrepriseGerant.getText().length() < 3) {
                    ChampClientEntrepriseGerant.setStyle("-fx-border-color:#f20606;");
                    ErreurClientEntrepriseGerant.setText("G\u00e9rant doit d\u00e9passer 3 caract\u00e8re");
                    result = true;
                } else {
                    ChampClientEntrepriseGerant.setStyle("-fx-border-color:transparent;");
                    ErreurClientEntrepriseGerant.setText("");
                    if (ctl.isNumeric(ChampClientEntrepriseMatricule.getText())) {
                        ChampClientEntrepriseMatricule.setStyle("-fx-border-color:#f20606;");
                        ErreurClientEntrepriseMatricule.setText("Matricule doit \u00eatre num\u00e9ro");
                        result = true;
                    } else {
                        ChampClientEntrepriseMatricule.setStyle("-fx-border-color:transparent;");
                        ErreurClientEntrepriseMatricule.setText("");
                        if (ChampClientEntrepriseAdresse.getText().length() < 3) {
                            ChampClientEntrepriseAdresse.setStyle("-fx-border-color:#f20606;");
                            ErreurClientEntrepriseAdresse.setText("L'adresse doit d\u00e9passer 3 caract\u00e8re");
                            result = true;
                        } else {
                            ChampClientEntrepriseAdresse.setStyle("-fx-border-color:transparent;");
                            ErreurClientEntrepriseAdresse.setText("");
                            if (ctl.isNumeric(ChampClientEntreprisePostale.getText())) {
                                ChampClientEntreprisePostale.setStyle("-fx-border-color:#f20606;");
                                ErreurClientEntreprisePostale.setText("code doit \u00eatre num\u00e9ro");
                                result = true;
                            } else {
                                ChampClientEntreprisePostale.setStyle("-fx-border-color:transparent;");
                                ErreurClientEntreprisePostale.setText("");
                                // Phone 1 is checked with isNumericNotnull, while phone 2 and fax
                                // use isNumeric.
                                if (ctl.isNumericNotnull(ChampClientEntrepriseTele1.getText())) {
                                    ChampClientEntrepriseTele1.setStyle("-fx-border-color:#f20606;");
                                    ErreurClientEntrepriseTele1.setText("Tele doit \u00eatre num\u00e9ro");
                                    result = true;
                                } else {
                                    ChampClientEntrepriseTele1.setStyle("-fx-border-color:transparent;");
                                    ErreurClientEntrepriseTele1.setText("");
                                    if (ctl.isNumeric(ChampClientEntrepriseTele2.getText())) {
                                        ChampClientEntrepriseTele2.setStyle("-fx-border-color:#f20606;");
                                        ErreurClientEntrepriseTele2.setText("Tele2 doit \u00eatre num\u00e9ro");
                                        result = true;
                                    } else {
                                        ChampClientEntrepriseTele2.setStyle("-fx-border-color:transparent;");
                                        ErreurClientEntrepriseTele2.setText("");
                                        if (ctl.isNumeric(ChampClientEntrepriseFax.getText())) {
                                            ChampClientEntrepriseFax.setStyle("-fx-border-color:#f20606;");
                                            ErreurClientEntrepriseFax.setText("Fax doit \u00eatre num\u00e9ro");
                                            result = true;
                                        } else {
                                            ChampClientEntrepriseFax.setStyle("-fx-border-color:transparent;");
                                            ErreurClientEntrepriseFax.setText("");
                                            // An empty mail passes; a non-empty one fails only
                                            // when it contains no "@", so "contact@x" passes and
                                            // "contact" fails.
                                            if (ChampClientEntrepriseMail.getText().length() > 0
                                                    && ChampClientEntrepriseMail.getText().indexOf("@") < 0) {
                                                ChampClientEntrepriseMail.setStyle("-fx-border-color:#f20606;");
                                                ErreurClientEntrepriseMail.setText("invalide mail");
                                                result = true;
                                            } else {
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
      * Checks the contact person fields and returns true on any error; nom, prénom and CIN are
      * chained, then the mail and the phone checks run independently of each other.
      */
     private boolean ControlesEtrContact() {
         boolean result = false;
         // Contact nom and prénom need at least 4 characters, one more than the company name:
         // "Sami" passes, "Ali" fails.
         if (ChampClientEntrepriseContactNom.getText().length() < 4) {
                ChampClientEntrepriseContactNom.setStyle("-fx-border-color:#f20606;");
                ErreurClientEntrepriseContactNom.setText("Nom doit d\u00e9passer 4 caract\u00e8re");
                result = true;
            } else {
                ChampClientEntrepriseContactNom.setStyle("-fx-border-color:transparent;");
                ErreurClientEntrepriseContactNom.setText("");
                if (ChampClientEntrepriseContactPrenom.getText().length() < 4) {
                    ChampClientEntrepriseContactPrenom.setStyle("-fx-border-color:#f20606;");
                    ErreurClientEntrepriseContactPrenom.setText("Pr\u00e9nom doit d\u00e9passer 4 caract\u00e8re");
                    result = true;
                } else {
                    ChampClientEntrepriseContactPrenom.setStyle("-fx-border-color:transparent;");
                    ErreurClientEntrepriseContactPrenom.setText("");
                    if (ctl.isNumeric(ChampClientEntrepriseContactCIN.getText())) {
                        ChampClientEntrepriseContactCIN.setStyle("-fx-border-color:#f20606;");
                        ErreurClientEntrepriseContactCIN.setText("CIN doit \u00eatre un num\u00e9ro");
                        result = true;
                    } else {
                        ChampClientEntrepriseContactCIN.setStyle("-fx-border-color:transparent;");
                        ErreurClientEntrepriseContactCIN.setText("");
                        // The mail check does not stop the method: a contact with mail "x" and a
                        // bad phone 1 gets both messages in one run.
                        if (ChampClientEntrepriseContactMail.getText().length() > 0) {
                            if (ChampClientEntrepriseContactMail.getText().indexOf("@") < 0) {
                                ChampClientEntrepriseContactMail.setStyle("-fx-border-color:#f20606;");
                                ErreurClientEntrepriseContactMail.setText("invalide mail");
                                result = true;
                            } else {
                                ChampClientEntrepriseContactMail.setStyle("-fx-border-color:transparent;");
                                ErreurClientEntrepriseContactMail.setText("");
                            }
                        }
                        // Phone 1 is checked with isNumericNotnull, and only when it passes is
                        // phone 2 checked with isNumeric.
                        if (ctl.isNumericNotnull(ChampClientEntrepriseContactTele1.getText())) {
                            ChampClientEntrepriseContactTele1.setStyle("-fx-border-color:#f20606;");
                            ErreurClientEntrepriseContactTele1.setText("Tele doit \u00eatre un num\u00e9ro");
                            result = true;
                        } else {
                            ChampClientEntrepriseContactTele1.setStyle("-fx-border-color:transparent;");
                            ErreurClientEntrepriseContactTele1.setText("");
                            if (ctl.isNumeric(ChampClientEntrepriseContactTele2.getText())) {
                                ChampClientEntrepriseContactTele2.setStyle("-fx-border-color:#f20606;");
                                ErreurClientEntrepriseContactTele2.setText("Tele doit \u00eatre un num\u00e9ro");
                                result = true;
                            } else {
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
