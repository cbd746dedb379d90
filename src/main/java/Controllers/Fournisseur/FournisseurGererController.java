/*
 * Drives a JavaFX supplier form in two modes: adding a supplier (the default after initialize) and
 * modifying one (after SetDataFournissuer(String) is called with a code). Contacts are kept in the
 * in-memory ObservableListContactFrs, which the contact sub-form edits and the table shows. Save
 * handlers validate the fields through the Controle checks, build a Fournisseur from the form with
 * SetDataFournissuer(), and write it through FournisseurDB. On success they replace the contents
 * of PaneFournisseurAjouter with the FournisseurGestion view. In modify mode the supplier is first
 * loaded on a background Service and copied into the fields once that finishes.
 */
package Controllers.Fournisseur;

import Controllers.Traitement.contro;

import Models.Fournisseur.Fournisseur;
import Models.Fournisseur.FournisseurContactDB;
import Models.Fournisseur.FournisseurContactList;
import Models.Fournisseur.FournisseurDB;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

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
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

public class FournisseurGererController implements Initializable {

    @FXML
    public AnchorPane PanePrincipalFournisseur;
    @FXML
    public AnchorPane AnchorPaneLoadingFournisseur;
    @FXML
    public Text TitreSecondaire;
    @FXML
    private AnchorPane PaneFournisseurAjouter;

    @FXML
    public Button AjouterContactFrsButton;

    @FXML
    public Button ButtonGererAjouterFrs;
    @FXML
    public Button ButtonGererModifierFrs;

    @FXML
    public TextField TextFieldNomFrs;
    @FXML
    public TextField TextFieldSpecialiteFrs;
    @FXML
    public TextField TextFieldTele1Frs;
    @FXML
    public TextField TextFieldTele2Frs;
    @FXML
    public TextField TextFieldFaxFrs;
    @FXML
    public TextField TextFieldMailFrs;
    @FXML
    public TextField TextFieldSiteWebFrs;
    @FXML
    public TextField TextFieldAdresseFrs;
    @FXML
    public ChoiceBox ChoiceBoxFormes;

    @FXML
    public Text TextNomFrs;
    @FXML
    public Text TextSpecialiteFrs;
    @FXML
    public Text TextTele1Frs;
    @FXML
    public Text TextTele2Frs;
    @FXML
    public Text TextFaxFrs;
    @FXML
    public Text TextMailFrs;
    @FXML
    public Text TextSiteWebFrs;
    @FXML
    public Text TextAdresseFrs;

    @FXML
    public TableView<FournisseurContactList> TableViewFournisseurContactFrs;
    @FXML
    public TableColumn<FournisseurContactList, String> TabColCodeContactFrs;
    @FXML
    public TableColumn<FournisseurContactList, String> TabColNomContactFrs;
    @FXML
    public TableColumn<FournisseurContactList, String> TabColPrenomContactFrs;
    @FXML
    public TableColumn<FournisseurContactList, String> TabColTele1ContactFrs;
    @FXML
    public TableColumn<FournisseurContactList, String> TabColTele2ContactFrs;
    @FXML
    public TableColumn<FournisseurContactList, String> TabColEmailContactFrs;

    @FXML
    public TextField TextFieldNomContactFrs;
    @FXML
    public TextField TextFieldPrenomContactFrs;
    @FXML
    public TextField TextFieldTele1ContactFrs;
    @FXML
    public TextField TextFieldTele2ContactFrs;
    @FXML
    public TextField TextFieldMailContactFrs;

    @FXML
    public Text TextNomCltContactFrs;
    @FXML
    public Text TextPrenomCltContactFrs;
    @FXML
    public Text TextTele1CltContactFrs;
    @FXML
    public Text TextTele2CltContactFrs;
    @FXML
    public Text TextMailCltContactFrs;

    /**
     * Shared contact list read by SetDataFournissuer(), edited by AjouterContactFrsButtonAction
     * and walked by the modify handler; in modify mode it is reassigned to the loaded supplier's
     * contacts, so later edits work on those.
     */
    public ObservableList<FournisseurContactList> ObservableListContactFrs = FXCollections.observableArrayList();

    /**
     * Background worker that loads the supplier in modify mode; it is recreated on each call to
     * SetDataFournissuer(String).
     */
    private Service<Void> ThreadFournisseurGerer;

    contro Controle = new contro();
    /**
     * Written by the background task and read in the success handler on the FX thread, which runs
     * only after the task has returned.
     */
    Fournisseur Frs;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // The order of these entries must match the indices used in the modify success handler,
        // e.g. "SASU" is index 3.
        ChoiceBoxFormes.setItems(FXCollections.observableArrayList(
                "SARL", "EURL", "SAS", "SASU", "SA", "SNC")
        );
        // Keeps a value selected so that getValue().toString() in SetDataFournissuer() does not
        // act on null.
        ChoiceBoxFormes.getSelectionModel().selectFirst();

        TabColCodeContactFrs.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColCodeContactFrs.getStyleClass().add("Center");
        // PropertyValueFactory finds the value by property name on FournisseurContactList, so
        // "Code", "Nom" and the other names must match its accessors, such as getCode() and
        // getNom().
        TabColCodeContactFrs.setCellValueFactory(
                new PropertyValueFactory<>("Code")
        );
        TabColNomContactFrs.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColNomContactFrs.getStyleClass().add("Center");
        TabColNomContactFrs.setCellValueFactory(
                new PropertyValueFactory<>("Nom")
        );
        TabColPrenomContactFrs.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColPrenomContactFrs.getStyleClass().add("Center");
        TabColPrenomContactFrs.setCellValueFactory(
                new PropertyValueFactory<>("Prenom")
        );
        TabColTele1ContactFrs.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTele1ContactFrs.getStyleClass().add("Center");
        TabColTele1ContactFrs.setCellValueFactory(
                new PropertyValueFactory<>("Tele1")
        );
        TabColTele2ContactFrs.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTele2ContactFrs.getStyleClass().add("Center");
        TabColTele2ContactFrs.setCellValueFactory(
                new PropertyValueFactory<>("Tele2")
        );
        TabColEmailContactFrs.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColEmailContactFrs.getStyleClass().add("Center");
        TabColEmailContactFrs.setCellValueFactory(
                new PropertyValueFactory<>("Mail")
        );
        AjouterContactFrsButton.getStyleClass().add("btn-primary");
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        AjouterContactFrsButton.setGraphic(buttonGraphic);

        // Add mode: the handler validates the form, stores a new supplier, and leaves the form
        // when the store returns a code.
        ButtonGererAjouterFrs.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                // The && chain stops at the first check that returns false. Mail and website are
                // not checked here.
                if (Controle.ContrNull(TextFieldNomFrs, TextNomFrs)
                        && Controle.ContrNull(TextFieldSpecialiteFrs, TextSpecialiteFrs)
                        && Controle.ContrNumeriqueNotnull(TextFieldTele1Frs, TextTele1Frs)
                        && Controle.ContrNumerique(TextFieldTele2Frs, TextTele2Frs)
                        && Controle.ContrNumerique(TextFieldFaxFrs, TextFaxFrs)
                        && Controle.ContrNull(TextFieldAdresseFrs, TextAdresseFrs)) {
                    Fournisseur fournisseur = SetDataFournissuer();
                    FournisseurDB FrsDB = new FournisseurDB();
                    // The returned object replaces the local one; a non-null code is the only
                    // success signal, and without it the form stays as filled in.
                    fournisseur = FrsDB.SetFournisseurDB(fournisseur);
                    if (fournisseur.getCode() != null) {
                        // Clearing first ensures the loaded view replaces this form instead of
                        // stacking on top of it. If loading throws, the error is logged and the
                        // pane stays empty.
                        PaneFournisseurAjouter.getChildren().clear();
                        try {
                            PaneFournisseurAjouter.getChildren().add(FXMLLoader.load(getClass().getResource("/Views/Fournisseur/FournisseurGestion.fxml")));
                        } catch (IOException ex) {
                            Logger.getLogger(FournisseurGererController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }

                }
            }
        });

    }

    @FXML
    public void clickItem(MouseEvent event) {
        // Only a double click copies a row, so single clicks just select it.
        if (event.getClickCount() == 2) {
            // The selection is null when no row is selected, e.g. a double click on the empty part
            // of the table.
            FournisseurContactList FrsContact = TableViewFournisseurContactFrs.getSelectionModel().getSelectedItem();
            if (FrsContact != null) {
                // The code is not copied, but resubmitting with the same Nom and Prenom makes
                // AjouterContactFrsButtonAction update this row in place.
                TextFieldNomContactFrs.setText(FrsContact.getNom());
                TextFieldPrenomContactFrs.setText(FrsContact.getPrenom());
                TextFieldTele1ContactFrs.setText(FrsContact.getTele1());
                TextFieldTele2ContactFrs.setText(FrsContact.getTele2());
                TextFieldMailContactFrs.setText(FrsContact.getMail());
            }

        }
    }

    /**
     * Builds a Fournisseur from the current field values; no code is set here, and the modify
     * handler adds it afterwards. The contact list passed in is the field itself.
     */
    public Fournisseur SetDataFournissuer() {
        Fournisseur fournisseur = new Fournisseur();
        fournisseur.setNom(TextFieldNomFrs.getText());
        fournisseur.setSpecialite(TextFieldSpecialiteFrs.getText());
        fournisseur.setFormes(ChoiceBoxFormes.getValue().toString());
        fournisseur.setTele1(TextFieldTele1Frs.getText());
        fournisseur.setTele2(TextFieldTele2Frs.getText());
        fournisseur.setFax(TextFieldFaxFrs.getText());
        fournisseur.setMail(TextFieldMailFrs.getText());
        fournisseur.setSiteWeb(TextFieldSiteWebFrs.getText());
        fournisseur.setAdresse(TextFieldAdresseFrs.getText());
        fournisseur.setContactFrs(ObservableListContactFrs);
        return fournisseur;
    }

    @FXML
    private void AjouterContactFrsButtonAction(ActionEvent event) throws IOException {
        // Contact mail is not checked by these validations.
        if (Controle.ContrNull(TextFieldNomContactFrs, TextNomCltContactFrs)
                && Controle.ContrNull(TextFieldPrenomContactFrs, TextPrenomCltContactFrs)
                && Controle.ContrNumeriqueNotnull(TextFieldTele1ContactFrs, TextTele1CltContactFrs)
                && Controle.ContrNumerique(TextFieldTele2ContactFrs, TextTele2CltContactFrs)) {
            // The loop looks for a contact with exactly equal Nom and Prenom (case-sensitive);
            // clearing notexiste stops it at the first match.
            boolean notexiste = true;
            for (int indise = 0; indise < ObservableListContactFrs.size() && notexiste; indise++) {
                if (TextFieldNomContactFrs.getText().equals(ObservableListContactFrs.get(indise).getNom())
                        && TextFieldPrenomContactFrs.getText().equals(ObservableListContactFrs.get(indise).getPrenom())) {
                    // A match updates the phones and mail in place: with a row Nom "X", Prenom
                    // "Y", entering "X"/"Y" with a new Tele1 changes only that row and adds none.
                    ObservableListContactFrs.get(indise).SetTele1(TextFieldTele1ContactFrs.getText());
                    ObservableListContactFrs.get(indise).SetTele2(TextFieldTele2ContactFrs.getText());
                    ObservableListContactFrs.get(indise).SetMail(TextFieldMailContactFrs.getText());
                    notexiste = false;
                }
            }
            if (notexiste) {
                // A new contact gets code "", length 0, which the modify handler reads as not yet
                // stored and inserts rather than updates.
                ObservableListContactFrs.add(new FournisseurContactList(
                        "",
                        TextFieldNomContactFrs.getText(),
                        TextFieldPrenomContactFrs.getText(),
                        TextFieldTele1ContactFrs.getText(),
                        TextFieldTele2ContactFrs.getText(),
                        TextFieldMailContactFrs.getText()
                ));
            }
            // setItems binds the table to the list, which add mode has not done before this point.
            // refresh is needed because in-place setter changes replace no element, so the list
            // fires no change and the cells would not redraw.
            TableViewFournisseurContactFrs.setItems(ObservableListContactFrs);
            TableViewFournisseurContactFrs.refresh();
        }
    }

    /**
     * Switches the form to modify mode: it hides the main pane behind the loading pane, swaps the
     * visible buttons, starts loading the supplier for CodeFrs, and installs the modify handler.
     */
    public void SetDataFournissuer(final String CodeFrs) {
        PanePrincipalFournisseur.setVisible(false);
        AnchorPaneLoadingFournisseur.setVisible(true);
        TitreSecondaire.setText("Fournisseur / Modifier");
        ButtonGererModifierFrs.setVisible(true);
        ButtonGererAjouterFrs.setVisible(false);
        ThreadFournisseurGerer = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // Runs off the FX thread, so it only stores the result in Frs and touches
                        // no controls.
                        Frs = new FournisseurDB().GetFournisseurDB(CodeFrs);
                        return null;
                    }
                };
            }
        };
        ThreadFournisseurGerer.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                // From here on, contact edits and the update loop use the loaded supplier's
                // contact list.
                ObservableListContactFrs = Frs.getContactFrs();
                TableViewFournisseurContactFrs.setItems(Frs.getContactFrs());

                TextFieldNomFrs.setText(Frs.getNom());
                TextFieldSpecialiteFrs.setText(Frs.getSpecialite());
                TextFieldTele1Frs.setText(Frs.getTele1());
                TextFieldTele2Frs.setText(Frs.getTele2());
                TextFieldFaxFrs.setText(Frs.getFax());
                TextFieldMailFrs.setText(Frs.getMail());
                TextFieldSiteWebFrs.setText(Frs.getSiteWeb());
                TextFieldAdresseFrs.setText(Frs.getAdresse());

                // A null or unlisted value leaves the current selection unchanged, which is the
                // first entry set in initialize.
                if (Frs.getFormes() != null) {
                    if (Frs.getFormes().equals("SARL")) {
                        ChoiceBoxFormes.getSelectionModel().select(0);
                    } else if (Frs.getFormes().equals("EURL")) {
                        ChoiceBoxFormes.getSelectionModel().select(1);
                    } else if (Frs.getFormes().equals("SAS")) {
                        ChoiceBoxFormes.getSelectionModel().select(2);
                    } else if (Frs.getFormes().equals("SASU")) {
                        ChoiceBoxFormes.getSelectionModel().select(3);
                    } else if (Frs.getFormes().equals("SA")) {
                        ChoiceBoxFormes.getSelectionModel().select(4);
                    } else if (Frs.getFormes().equals("SNC")) {
                        ChoiceBoxFormes.getSelectionModel().select(5);
                    }
                }

                // The main pane is shown again only after every field has been filled.
                PanePrincipalFournisseur.setVisible(true);
                AnchorPaneLoadingFournisseur.setVisible(false);
            }
        });
        // Started after the success handler is attached, so the handler is in place before the
        // task can finish.
        ThreadFournisseurGerer.start();
        // Installed right away, before loading completes; CodeFrs is captured so the update
        // targets the supplier that was loaded.
        ButtonGererModifierFrs.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                if (Controle.ContrNull(TextFieldNomFrs, TextNomFrs)
                        && Controle.ContrNull(TextFieldSpecialiteFrs, TextSpecialiteFrs)
                        && Controle.ContrNumeriqueNotnull(TextFieldTele1Frs, TextTele1Frs)
                        && Controle.ContrNumerique(TextFieldTele2Frs, TextTele2Frs)
                        && Controle.ContrNumerique(TextFieldFaxFrs, TextFaxFrs)
                        && Controle.ContrNull(TextFieldAdresseFrs, TextAdresseFrs)) {
                    Fournisseur fournisseur = SetDataFournissuer();
                    // Without the code the update would not know which supplier record to write.
                    fournisseur.setCode(CodeFrs);
                    FournisseurDB FrourDB = new FournisseurDB();
                    // Contacts are written only if the supplier update returns true; otherwise the
                    // form stays open with its values.
                    boolean ResultUpdate = FrourDB.UpdFournisseurDB(fournisseur);
                    if (ResultUpdate) {
                        FournisseurContactDB FrsContactDB = new FournisseurContactDB();
                        ObservableList<FournisseurContactList> ObservableNewListContactFrs = FXCollections.observableArrayList();
                        // Contacts that already have a code are updated, the others are inserted afterwards
                        for (FournisseurContactList ContactList : ObservableListContactFrs) {
                            // Example: contacts coded "C1" and "" lead to one update call for "C1"
                            // and one entry in the new list.
                            if (ContactList.getCode().length() > 0) {
                                FrsContactDB.UpdListFournisseurContact(
                                        ContactList.getCode(),
                                        ContactList.getNom(),
                                        ContactList.getPrenom(),
                                        ContactList.getTele1(),
                                        ContactList.getTele2(),
                                        ContactList.getMail()
                                );
                            } else {
                                ObservableNewListContactFrs.add(ContactList);
                            }
                        }

                        // New contacts are inserted in one call linked to CodeFrs, and the call is
                        // skipped when there are none.
                        if (ObservableNewListContactFrs.size() > 0) {
                            FrsContactDB.SetListFournisseurContact(ObservableNewListContactFrs, CodeFrs);
                        }
                        // Leaves the form the same way the add handler does, replacing the pane
                        // contents with the management view.
                        PaneFournisseurAjouter.getChildren().clear();
                        try {
                            PaneFournisseurAjouter.getChildren().add(FXMLLoader.load(getClass().getResource("/Views/Fournisseur/FournisseurGestion.fxml")));
                        } catch (IOException ex) {
                            Logger.getLogger(FournisseurGererController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        });
    }

}
