/*
 * Displays one stored quote. SowDetailDevis loads the Devis through DevisDB on a background
 * Service. When the load succeeds, it fills the header texts and product table and replaces the
 * loading pane with the detail pane. The loaded Devis stays in the devis field, and
 * DevisPrintButtonAction later passes it to DevisCltPrintController to print a one-page layout.
 */
package Controllers.DevisClt;

import Controllers.Traitement.Adaptateur;

import Models.DevisClt.Devis;
import Models.DevisClt.DevisDB;
import Models.Produit.ListeProduit;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.print.PageRange;
import javafx.print.PrinterJob;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

public class DevisDetailController implements Initializable {

    @FXML
    public AnchorPane AnchorPaneSucces;
    @FXML
    public AnchorPane AnchorPaneDevisDetail;
    @FXML
    public AnchorPane AnchorPaneLoadingDevisDetail;
    @FXML
    public Text TextSucces;
    @FXML
    public Text TextDescSucces;
    @FXML
    private Text DevisDateCreation;
    @FXML
    private Text DevisFinValidite;
    @FXML
    private Text DevisReglement;
    @FXML
    private Text DevisNetAPayer;
    @FXML
    private Text DevisTotalHorsTaxNet;
    @FXML
    private Text DevisCode;
    @FXML
    private Text DevisTypeClt;
    @FXML
    private Text DevisNom;
    @FXML
    private Text DevisPrenom;
    @FXML
    private Text DevisAdresse;
    @FXML
    private Text DevisTELE1;
    @FXML
    private Text DevisTELE2;
    @FXML
    private Text DevisTextPrenom;
    @FXML
    private Text DevisTextMatricule;
    @FXML
    private TableView<ListeProduit> TableViewListeProduitDevis;
    @FXML
    private TableColumn<ListeProduit, String> TabColDevisReference;
    @FXML
    private TableColumn<ListeProduit, String> TabColDevisDesignaton;
    @FXML
    private TableColumn<ListeProduit, String> TabColDevisQuantite;
    @FXML
    private TableColumn<ListeProduit, String> TabColDevisPrixHT;
    @FXML
    private TableColumn<ListeProduit, String> TabColDevisRemise;
    @FXML
    private TableColumn<ListeProduit, String> TabColDevisTotalHT;
    @FXML
    private TableColumn<ListeProduit, String> TabColDevisTVA;
    @FXML
    private TableColumn<ListeProduit, String> TabColDevisTotalTTC;

    /**
     * Starts as an empty Devis and is replaced by the background task; the print handler reads it,
     * so printing before a load finishes prints this empty instance.
     */
    Devis devis = new Devis();
    private Service<Void> ThreadDevisDetail;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Names are resolved through PropertyValueFactory on ListeProduit, so "reference" and
        // "PrixHT" must match its accessors; any mismatch leaves the column empty.
        TabColDevisReference.setCellValueFactory(new PropertyValueFactory<>("reference"));
        TabColDevisDesignaton.setCellValueFactory(new PropertyValueFactory<>("designation"));
        TabColDevisQuantite.setCellValueFactory(new PropertyValueFactory<>("quantite"));
        TabColDevisQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDevisQuantite.getStyleClass().add("Center");
        TabColDevisPrixHT.setCellValueFactory(new PropertyValueFactory<>("PrixHT"));
        TabColDevisPrixHT.setStyle("-fx-alignment: CENTER;");
        TabColDevisPrixHT.getStyleClass().add("Center");
        TabColDevisRemise.setCellValueFactory(new PropertyValueFactory<>("Remise"));
        TabColDevisRemise.setStyle("-fx-alignment: CENTER;");
        TabColDevisRemise.getStyleClass().add("Center");
        TabColDevisTotalHT.setCellValueFactory(new PropertyValueFactory<>("TotalHT"));
        TabColDevisTotalHT.setStyle("-fx-alignment: CENTER;");
        TabColDevisTotalHT.getStyleClass().add("Center");
        TabColDevisTVA.setCellValueFactory(new PropertyValueFactory<>("TVA"));
        TabColDevisTVA.setStyle("-fx-alignment: CENTER;");
        TabColDevisTVA.getStyleClass().add("Center");
        TabColDevisTotalTTC.setCellValueFactory(new PropertyValueFactory<>("TotalTTC"));
        TabColDevisTotalTTC.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDevisTotalTTC.getStyleClass().add("Center");

    }

    /**
     * Each call builds and starts a new Service and assigns it to ThreadDevisDetail, replacing the
     * reference to the previous one.
     */
    public void SowDetailDevis(String codedevis) {
        ThreadDevisDetail = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // Runs off the JavaFX Application Thread and only assigns the field; all
                        // node updates wait for onSucceeded.
                        devis = new DevisDB().getDevis(codedevis);
                        return null;
                    }
                };
            }
        };
        ThreadDevisDetail.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                // Service success handlers run on the JavaFX Application Thread, which is why
                // nodes can be modified here.
                DevisDateCreation.setText(Adaptateur.NormalDateFormat(devis.getDate()));
                DevisFinValidite.setText(devis.getValidite());
                DevisReglement.setText(devis.getTypeRegementString());
                DevisTotalHorsTaxNet.setText(Adaptateur.StringToStringEspace(devis.getTotalHorsTaxNet()));
                DevisCode.setText(codedevis);
                DevisTypeClt.setText(devis.getTypeClientString());
                DevisNom.setText(devis.getNom());
                // Client types 0 and 2 show the first-name label and the first name. Type 1 shows
                // the matricule label and puts the matricule in the same DevisPrenom text. Any
                // other type leaves both labels and DevisPrenom as they were.
                if (devis.getTypeClient() == 0 || devis.getTypeClient() == 2) {
                    DevisTextPrenom.setVisible(true);
                    DevisTextMatricule.setVisible(false);
                    DevisPrenom.setText(devis.getPrenom());
                }
                if (devis.getTypeClient() == 1) {
                    DevisTextPrenom.setVisible(false);
                    DevisTextMatricule.setVisible(true);
                    DevisPrenom.setText(devis.getMatricule());
                }
                DevisAdresse.setText(devis.getAdresse());
                DevisTELE1.setText(devis.getTele1());
                DevisTELE2.setText(devis.getTele2());
                DevisNetAPayer.setText(Adaptateur.StringToStringEspaceCurrency(devis.getNetAPayer()));
                // The table is given the Devis's own product list, so it shows that list directly.
                TableViewListeProduitDevis.setItems(devis.getListeproduit());
                // The detail pane becomes visible only here, on success.
                AnchorPaneDevisDetail.setVisible(true);
                AnchorPaneLoadingDevisDetail.setVisible(false);
            }
        });

        ThreadDevisDetail.setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                // On failure the stack trace is printed and the loading pane is hidden, but the
                // detail pane stays hidden, so the view is left blank.
                Throwable erreur = event.getSource().getException();
                if (erreur != null) {
                    erreur.printStackTrace();
                }
                AnchorPaneLoadingDevisDetail.setVisible(false);
            }
        });

        ThreadDevisDetail.start();
    }

    @FXML
    private void DevisPrintButtonAction(ActionEvent event) throws IOException {
        // createPrinterJob returns null when no printer is available; the handler then does
        // nothing.
        PrinterJob jobPrint = PrinterJob.createPrinterJob();
        if (jobPrint == null) {
            return;
        }
        // Preselects page 1 only in the dialog, matching the single printPage call below.
        jobPrint.getJobSettings().setPageRanges(new PageRange[]{new PageRange(1, 1)});
        // showPrintDialog returns false when the user cancels, and then the print layout is never
        // loaded.
        if (jobPrint.showPrintDialog(null)) {
            // A new print layout is loaded for each print. Its initialize runs inside load(), so
            // SetDevis is called only after the fields are injected.
            FXMLLoader fxmlLoaderPrintDevis = new FXMLLoader(getClass().getResource("/Views/Devis/DevisCltPrint.fxml"));
            Node ParentFxmlPrintDevis = (Node) fxmlLoaderPrintDevis.load();
            DevisCltPrintController PrintDevis = (DevisCltPrintController) fxmlLoaderPrintDevis.getController();
            PrintDevis.SetDevis(devis);
            jobPrint.printPage(ParentFxmlPrintDevis);
            jobPrint.endJob();
        }
    }
}
