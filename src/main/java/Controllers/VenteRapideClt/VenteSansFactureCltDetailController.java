/*
 * Shows the details of one sale recorded without an invoice, in a read-only screen. The
 * constructor loads the FXML layout with this object as its controller, so the @FXML fields get
 * filled and nodeFxml holds the loaded root. A caller then passes the sale id to
 * SetIdVenteSansFacture. That method sets up the product table columns and starts
 * LanchVenteSansFact, which reads the sale and its creator's profile on a worker thread. When that
 * read succeeds, it fills the texts, the payment panes and the product table. Show places the
 * loaded node over MyWindow.myParent in a new scene on the shared stage.
 */
package Controllers.VenteRapideClt;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.MyWindow;

import Models.Produit.ListeProduit;
import Models.User.Profile;
import Models.User.ProfileDB;
import Models.VenteRapideClt.VenteSansFacture;
import Models.VenteRapideClt.VenteSansFactureDB;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

public class VenteSansFactureCltDetailController {

    @FXML
    private TableView<ListeProduit> TableViewListeProduit;
    @FXML
    private TableColumn<ListeProduit, String> TabColReference;
    @FXML
    private TableColumn<ListeProduit, String> TabColDesignation;
    @FXML
    private TableColumn<ListeProduit, String> TabColQuantite;
    @FXML
    private TableColumn<ListeProduit, String> TabColPrixHT;
    @FXML
    private TableColumn<ListeProduit, String> TabColRemise;
    @FXML
    private TableColumn<ListeProduit, String> TabColTotalHT;
    @FXML
    private TableColumn<ListeProduit, String> TabColTVA;
    @FXML
    private TableColumn<ListeProduit, String> TabColTotalTTC;
    @FXML
    public AnchorPane AnchorPrincipal;
    @FXML
    public AnchorPane AnchorSecondaire;
    @FXML
    private ProgressIndicator ProgressVenteSansFact;
    @FXML
    public Text TextIdVenteSansFacture;
    @FXML
    private Text TextVenteAnnuler;
    @FXML
    private Text TextLocale;
    @FXML
    private Text TextNomPrenomProfile;
    @FXML
    private Text TextDateCreation;
    @FXML
    private Text TextClient;
    @FXML
    private Text TextTypePaiement;
    @FXML
    private Text TextMontant;
    @FXML
    private GridPane GridPaneCheque;
    @FXML
    private Text TextNumeroCheque;
    @FXML
    private Text TextNomBanqueCheque;
    @FXML
    private Text TextDateCheque;
    @FXML
    private Text TextNomComplet;
    @FXML
    private GridPane GridPaneCarte;
    @FXML
    private Text TextNumeroTransationCarte;
    @FXML
    private Text TextNomBanqueCarte;
    @FXML
    private Text TextNumeroCarte;

    /**
     * Recreated on each LanchVenteSansFact call. Its task writes VenteSansFact and profile, and
     * the success handler reads them afterwards on the FX thread.
     */
    private Service<Void> ThreadVenteSansFact;
    public Node nodeFxml;
    public String IdVenteSansFacture;
    /**
     * These starting instances are replaced by the background task, and the UI reads them only
     * after the task has succeeded.
     */
    VenteSansFacture VenteSansFact = new VenteSansFacture();
    Profile profile = new Profile();

    public VenteSansFactureCltDetailController() {

        try {

            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/VenteRapideClt/VenteSansFactureCltDetail.fxml"));
            // Setting the controller before load makes FXMLLoader inject the fields into this
            // object instead of creating a controller from the FXML.
            fxmlLoader.setController(this);
            nodeFxml = (Node) fxmlLoader.load();

        } catch (IOException ex) {
            Logger.getLogger(VenteSansFactureCltDetailController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Call this after construction. It stores the id that the background task reads, so the id is
     * set before LanchVenteSansFact starts at the end of this method.
     */
    public void SetIdVenteSansFacture(String id_bon_livraison) {
        IdVenteSansFacture = id_bon_livraison;

        TableViewListeProduit.setEditable(true);

        // Each PropertyValueFactory looks up the named property or getter on ListeProduit. The raw
        // Callback cast lets the factory be assigned without generic type checks.
        TabColReference.setCellValueFactory((Callback) new PropertyValueFactory("reference"));
        TabColDesignation.setCellValueFactory((Callback) new PropertyValueFactory("designation"));
        TabColQuantite.setCellValueFactory((Callback) new PropertyValueFactory("quantite"));
        TabColQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColQuantite.getStyleClass().add("Center");
        TabColPrixHT.setCellValueFactory((Callback) new PropertyValueFactory("PrixHT"));
        TabColPrixHT.setStyle("-fx-alignment: CENTER;");
        TabColPrixHT.getStyleClass().add("Center");
        TabColRemise.setCellValueFactory((Callback) new PropertyValueFactory("Remise"));
        TabColRemise.setStyle("-fx-alignment: CENTER;");
        TabColRemise.getStyleClass().add("Center");
        TabColTotalHT.setCellValueFactory((Callback) new PropertyValueFactory("TotalHT"));
        TabColTotalHT.setStyle("-fx-alignment: CENTER;");
        TabColTotalHT.getStyleClass().add("Center");
        TabColTVA.setCellValueFactory((Callback) new PropertyValueFactory("TVA"));
        TabColTVA.setStyle("-fx-alignment: CENTER;");
        TabColTVA.getStyleClass().add("Center");
        TabColTotalTTC.setCellValueFactory((Callback) new PropertyValueFactory("TotalTTC"));
        TabColTotalTTC.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTotalTTC.getStyleClass().add("Center");

        //Custum cellule
        TabColReference.setCellFactory(TextFieldTableCell.<ListeProduit>forTableColumn());
        // With the reference column above, the quantity and discount cells use TextFieldTableCell.
        // These cells allow text editing because the table was made editable at the start of this
        // method.
        TabColQuantite.setCellFactory(TextFieldTableCell.<ListeProduit>forTableColumn());
        TabColRemise.setCellFactory(TextFieldTableCell.<ListeProduit>forTableColumn());
        LanchVenteSansFact();
    }

    /**
     * Only the success handler touches nodes, because JavaFX controls must be changed on the FX
     * application thread. If the task throws, the handler does not run, and this code never hides
     * the progress indicator.
     */
    public void LanchVenteSansFact() {
        ThreadVenteSansFact = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {

                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        VenteSansFact = new VenteSansFactureDB().getVenteSansFacture(IdVenteSansFacture);
                        // Uses the profile id from the sale loaded on the line above, so these two
                        // reads must stay in this order.
                        profile = new ProfileDB().getpro(VenteSansFact.getIdProfile());
                        return null;
                    }
                };
            }
        };

        ThreadVenteSansFact.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                TextIdVenteSansFacture.setText(VenteSansFact.getIdVenteSansFacture());
                // The payment code picks the label and the visible grid. "0" hides both grids. "1"
                // shows the cheque grid with number, bank, date and name. "2" shows the card grid
                // with transaction, bank and card number.
                if (VenteSansFact.getPaiement().equals("0")) {
                    TextTypePaiement.setText("Esp\u00e8ce");
                    GridPaneCheque.setVisible(false);
                    GridPaneCarte.setVisible(false);
                } else if (VenteSansFact.getPaiement().equals("1")) {
                    TextTypePaiement.setText("Ch\u00e8que");
                    GridPaneCheque.setVisible(true);
                    GridPaneCarte.setVisible(false);
                    TextNumeroCheque.setText(VenteSansFact.getCheque().getNumeroChequeClt());
                    TextNomBanqueCheque.setText(VenteSansFact.getCheque().getBanqueChequeClt());
                    TextDateCheque.setText(Adaptateur.NormalDateFormat(VenteSansFact.getCheque().getDatePaiement()));
                    TextNomComplet.setText(VenteSansFact.getCheque().getNomCompletChequeClt());
                } else if (VenteSansFact.getPaiement().equals("2")) {
                    TextTypePaiement.setText("Carte bancaire");
                    TextNumeroTransationCarte.setText(VenteSansFact.getCarteBancaire().getNumeroTransation());
                    TextNomBanqueCarte.setText(VenteSansFact.getCarteBancaire().getNomBanque());
                    TextNumeroCarte.setText(VenteSansFact.getCarteBancaire().getNumeroCarte());
                    GridPaneCheque.setVisible(false);
                    GridPaneCarte.setVisible(true);
                }
                // When an operation is recorded, the cancellation text shows its formatted date.
                // Otherwise TextVenteAnnuler keeps its FXML text.
                if (VenteSansFact.getOperation() != null) {
                    TextVenteAnnuler.setText("Vente Annuler Le: " + Adaptateur.NormalDateTimeFormat(VenteSansFact.getDateOperation()));
                }

                TextLocale.setText(VenteSansFact.getLocalNom());
                TextNomPrenomProfile.setText(profile.getNom() + " " + profile.getPrenom());
                TextDateCreation.setText(VenteSansFact.getDateVente());
                TextClient.setText(VenteSansFact.getNomPrenomClient());
                TextMontant.setText(Adaptateur.StringToStringEspaceCurrency(VenteSansFact.getMontant()));

                ObservableList<ListeProduit> DataListeProduit = VenteSansFact.getListProduit();

                TableViewListeProduit.setItems(DataListeProduit);

                // The panes are swapped only after every field and the table are filled, so the
                // user sees the spinner until the data is complete.
                ProgressVenteSansFact.setVisible(false);
                AnchorSecondaire.setVisible(true);
            }
        });

        ThreadVenteSansFact.start();
    }

    /**
     * Needs MyWindow.myStage and MyWindow.myParent to be set and nodeFxml to be loaded. nodeFxml
     * is added to the StackPane last, so it is drawn on top of the current parent content.
     */
    public void Show() {
        StackPane Sp = new StackPane();
        Scene scene = new Scene(Sp);

        Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);
        // Adding myParent here takes it out of any scene graph that held it before, because a
        // JavaFX node can have only one parent.
        Sp.getChildren().add(MyWindow.myParent);
        Sp.getChildren().add(nodeFxml);

        Stage stage = MyWindow.myStage;
        stage.setScene(scene);
        stage.show();
    }

    @FXML
    private void ExitButtonAction(ActionEvent event) throws IOException {
        // Hides AnchorPrincipal without removing nodeFxml from the StackPane built in Show.
        AnchorPrincipal.setVisible(false);
    }
}
