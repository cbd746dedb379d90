/*
 * Shows the details of one client invoice and prints either the invoice or its traites.
 * SowDetailFactureClt loads the invoice by codeFactClt on a background Service. Its success
 * handler then fills the invoice, client, product and payment views on the JavaFX thread. The
 * shared fields factureClt and NewFacture are written by that worker task and read later by both
 * print actions. A caller must therefore set codeFactClt before starting the load, and the print
 * buttons only find data once the load has succeeded. Both print paths load a dedicated print
 * FXML, hand it data through its controller, and send its root node to a PrinterJob.
 */
package Controllers.FactureClt;

import Controllers.TraiteClt.TraiteCltPrintController;
import Controllers.Traitement.Adaptateur;

import Models.ChequeClt.ChequeClt;
import Models.FactureClt.FactureClt;
import Models.FactureClt.FactureCltChequeListe;
import Models.FactureClt.FactureCltDB;
import Models.FactureClt.FactureCltTraiteListe;
import Models.Produit.ListeProduit;
import Models.TraiteClt.TraiteClt;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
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
import javafx.print.JobSettings;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.PageRange;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.print.PrinterJob;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

/**
 * Controller for the invoice detail FXML, with its fields injected by FXMLLoader before initialize
 * runs.
 */
public class FactureCltDetailController implements Initializable {

    @FXML
    public AnchorPane PaneSucces;
    /**
     * Loading overlay, hidden when the load ends, whether it succeeds or fails.
     */
    @FXML
    public AnchorPane AnchorPaneLoading;
    /**
     * The detail panel, made visible only by the success handler.
     */
    @FXML
    public AnchorPane AnchorPaneDetailFactureClt;

    //Detail Info Facture
    @FXML
    private Text DateCreation;
    @FXML
    private Text Reglement;
    @FXML
    private Text NetAPayer;
    @FXML
    private Text TotalHorsTaxNet;
    @FXML
    private Text TotalTVA;
    @FXML
    private Text CodeFactClt;

    //Detail Info CLient
    @FXML
    private Text TypeClt;
    @FXML
    private Text Nom;
    @FXML
    private Text Prenom;
    @FXML
    private Text Adresse;
    @FXML
    private Text TELE1;
    @FXML
    private Text TELE2;

    //Detail Info Regment
    @FXML
    private Text TextPrenom;
    /**
     * Caption shown instead of TextPrenom for company clients; the success handler makes exactly
     * one of the two visible for client types 0, 1 and 2.
     */
    @FXML
    private Text TextMatricule;
    /**
     * Caption that the success handler sets to either the traite total or the cheque total
     * wording.
     */
    @FXML
    private Text TextMontant;
    /**
     * Filled with the traite total whenever the regulation type is 1, whichever table is then
     * shown.
     */
    @FXML
    private Text ValMontant;

    //Liste produits
    @FXML
    private TableView<ListeProduit> TableViewListeProduit;
    /**
     * Each product column reads its value through a PropertyValueFactory property name set in
     * initialize.
     */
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

    //Liste Traites
    @FXML
    private TableView<FactureCltTraiteListe> TableViewListeTraites;
    @FXML
    private TableColumn<FactureCltTraiteListe, String> TabColDateTraites;
    @FXML
    private TableColumn<FactureCltTraiteListe, String> TabColMontantTraites;

    //Liste Chèques
    @FXML
    private TableView<FactureCltChequeListe> TableViewListeCheques;
    @FXML
    private TableColumn<FactureCltChequeListe, String> TabColDateCheques;
    @FXML
    private TableColumn<FactureCltChequeListe, String> TabColNumeroCheques;
    @FXML
    private TableColumn<FactureCltChequeListe, String> TabColBanqueCheques;
    @FXML
    private TableColumn<FactureCltChequeListe, String> TabColMontantCheques;

    /**
     * Its click handler is installed by ButtonPrintTraite from initialize, not through the FXML.
     */
    @FXML
    public Button ButtonImprimerTraite;

    /**
     * Enabled, made non-closable and retitled only when the regulation type is 1.
     */
    @FXML
    private Tab TabTypeRegement;

    /**
     * A new Service is built on every SowDetailFactureClt call, so each call starts its own load.
     */
    private Service<Void> ThreadFactureCltDetail;
    /**
     * Null until the background task completes; it is assigned on the worker thread and then read
     * on the FX thread by the success handler and both print actions.
     */
    FactureClt factureClt;
    /**
     * Must be set by the caller before SowDetailFactureClt, because the task reads it to query the
     * invoice.
     */
    public String codeFactClt;
    /**
     * Assigned from the task's argument inside the worker and later used to pick the flag passed
     * to the print view.
     */
    public boolean NewFacture;

    /**
     * Runs once after field injection, binding every column to a property name and wiring the
     * traite print button before any invoice is loaded.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        TableViewListeProduit.setEditable(false);

        // PropertyValueFactory resolves a name such as "reference" to a referenceProperty() method
        // or a getReference() getter on the row object, so these strings must match the row
        // classes.
        TabColReference.setCellValueFactory(new PropertyValueFactory<>("reference"));
        TabColDesignation.setCellValueFactory(new PropertyValueFactory<>("designation"));
        TabColQuantite.setCellValueFactory(new PropertyValueFactory<>("quantite"));
        // The inline style centres and bolds the quantity; the "Center" style class is added as
        // well for any stylesheet rule.
        TabColQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColQuantite.getStyleClass().add("Center");
        TabColPrixHT.setCellValueFactory(new PropertyValueFactory<>("PrixHT"));
        TabColPrixHT.setStyle("-fx-alignment: CENTER;");
        TabColPrixHT.getStyleClass().add("Center");
        TabColRemise.setCellValueFactory(new PropertyValueFactory<>("Remise"));
        TabColRemise.setStyle("-fx-alignment: CENTER;");
        TabColRemise.getStyleClass().add("Center");
        TabColTotalHT.setCellValueFactory(new PropertyValueFactory<>("TotalHT"));
        TabColTotalHT.setStyle("-fx-alignment: CENTER;");
        TabColTotalHT.getStyleClass().add("Center");
        TabColTVA.setCellValueFactory(new PropertyValueFactory<>("TVA"));
        TabColTVA.setStyle("-fx-alignment: CENTER;");
        TabColTVA.getStyleClass().add("Center");
        TabColTotalTTC.setCellValueFactory(new PropertyValueFactory<>("TotalTTC"));
        TabColTotalTTC.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTotalTTC.getStyleClass().add("Center");

        // The traite and cheque tables use the same centred style as the products and bind to the
        // property names of their own row classes.
        TabColDateTraites.setStyle("-fx-alignment: CENTER;");
        TabColDateTraites.getStyleClass().add("Center");
        TabColDateTraites.setCellValueFactory(new PropertyValueFactory<>("DateTraites"));

        TabColMontantTraites.setStyle("-fx-alignment: CENTER;");
        TabColMontantTraites.getStyleClass().add("Center");
        TabColMontantTraites.setCellValueFactory(new PropertyValueFactory<>("MontantTraites"));

        TabColDateCheques.setStyle("-fx-alignment: CENTER;");
        TabColDateCheques.getStyleClass().add("Center");
        TabColDateCheques.setCellValueFactory(new PropertyValueFactory<>("DateCheques"));

        TabColNumeroCheques.setStyle("-fx-alignment: CENTER;");
        TabColNumeroCheques.getStyleClass().add("Center");
        TabColNumeroCheques.setCellValueFactory(new PropertyValueFactory<>("NumeroCheques"));

        TabColBanqueCheques.setStyle("-fx-alignment: CENTER;");
        TabColBanqueCheques.getStyleClass().add("Center");
        TabColBanqueCheques.setCellValueFactory(new PropertyValueFactory<>("BanqueCheques"));

        TabColMontantCheques.setStyle("-fx-alignment: CENTER;");
        TabColMontantCheques.getStyleClass().add("Center");
        TabColMontantCheques.setCellValueFactory(new PropertyValueFactory<>("MontantCheques"));

        // Only installs the handler; factureClt is read when the button is clicked, not now.
        ButtonPrintTraite();
    }

    @FXML
    private void FactureCltPrintButtonAction(ActionEvent event) throws IOException {
        // createPrinterJob returns null when no printer is available, and the action then does
        // nothing.
        PrinterJob jobPrint = PrinterJob.createPrinterJob();
        if (jobPrint == null) {
            return;
        }

        try {
            // Limits the job to page 1, since a single node is printed as one page.
            jobPrint.getJobSettings().setPageRanges(new PageRange[]{new PageRange(1, 1)});
            // The print view is loaded only when the user confirms the dialog; cancelling returns
            // false and nothing is printed.
            if (jobPrint.showPrintDialog(null)) {
                FXMLLoader fxmlLoaderPrintFactureClt = new FXMLLoader(getClass().getResource("/Views/FactureClt/FactureCltPrint.fxml"));
                Node ParentFxmlPrintFactureClt = fxmlLoaderPrintFactureClt.load();
                FactureCltPrintController PrintFactureClt = fxmlLoaderPrintFactureClt.getController();
                
                // The flag passed is the inverse of NewFacture: a new invoice gives false and an
                // existing one gives true.
                if (NewFacture) {
                    PrintFactureClt.setFactureClt(factureClt, false);
                } else {
                    PrintFactureClt.setFactureClt(factureClt, true);
                }
                
                // Renders the loaded print node as one page and then closes the job.
                jobPrint.printPage(ParentFxmlPrintFactureClt);
                jobPrint.endJob();
            }
        } catch (IOException ex) {
            System.err.println("Erreur dans: Controllers.FactureClt.FactureCltDetailController.FactureCltPrintButtonAction ");
            System.err.println((ex.getMessage()));
        }
    }

    /**
     * Loads the invoice on a worker thread and shows it on success or an error alert on failure;
     * newFacture is kept for the later invoice print.
     */
    public void SowDetailFactureClt(boolean newFacture) {
        ThreadFactureCltDetail = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // Written from the worker thread; the print action reads it afterwards on
                        // the FX thread.
                        NewFacture = newFacture;

                        FactureCltDB factureCltDB = new FactureCltDB();
                        // The database lookup runs off the FX thread, and any exception it throws
                        // ends the task in the failed state, so onFailed runs instead of
                        // onSucceeded.
                        factureClt = factureCltDB.getFactureClt(codeFactClt);

                        return null;
                    }
                };
            }
        };
        // Service handlers run on the JavaFX Application Thread, so scene nodes can be updated
        // here directly.
        ThreadFactureCltDetail.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                //Facture Info Detail
                CodeFactClt.setText(factureClt.getCodeFactureClt());
                // Dates and amounts go through Adaptateur for display formatting before being set
                // on the Text nodes.
                DateCreation.setText(Adaptateur.NormalDateFormat(factureClt.getDateFacture()));
                Reglement.setText(factureClt.getTypeRegementString());
                TotalHorsTaxNet.setText(Adaptateur.StringToStringEspaceCurrency(factureClt.getTotalHorsTaxNet()));
                TotalTVA.setText(Adaptateur.StringToStringEspaceCurrency(factureClt.getTotalTVA()));
                TypeClt.setText(factureClt.getTypeClientString());
                NetAPayer.setText(Adaptateur.StringToStringEspaceCurrency(factureClt.getNetAPayer()));

                //Info Personne Client
                if (factureClt.getTypeClient() == 0) {
                    TextPrenom.setVisible(true);
                    TextMatricule.setVisible(false);
                    
                    Nom.setText(factureClt.CltPersonne.getNom());
                    Prenom.setText(factureClt.CltPersonne.getPrenom());
                    Adresse.setText(factureClt.CltPersonne.getAdresse());
                    TELE1.setText(factureClt.CltPersonne.getTelemobileString());
                    TELE2.setText(factureClt.CltPersonne.getTelefixString());
                }
                
                //Info Entreprise Client
                if (factureClt.getTypeClient() == 1) {
                    TextPrenom.setVisible(false);
                    TextMatricule.setVisible(true);
                    
                    Nom.setText(factureClt.CltEntreprise.getNom());
                    // The Prenom text is reused to hold the matricule, and the visible caption
                    // tells the user which one it is.
                    Prenom.setText(factureClt.CltEntreprise.getMatricule());
                    Adresse.setText(factureClt.CltEntreprise.getAdresse());
                    TELE1.setText(factureClt.CltEntreprise.getTele1String());
                    TELE2.setText(factureClt.CltEntreprise.getTele2String());
                }
                
                //Info Passager Client
                if (factureClt.getTypeClient() == 2) {
                    TextPrenom.setVisible(true);
                    TextMatricule.setVisible(false);
                    
                    Nom.setText(factureClt.CltPassager.getNom());
                    Prenom.setText(factureClt.CltPassager.getPrenom());
                    Adresse.setText(factureClt.CltPassager.getAdresse());
                    // For passengers, TELE1 receives the fixed number and TELE2 the mobile, the
                    // reverse of the personne branch.
                    TELE1.setText(factureClt.CltPassager.getTelefixString());
                    TELE2.setText(factureClt.CltPassager.getTelemobileString());
                }
                
                //Liste Produit
                TableViewListeProduit.setItems(factureClt.getListeproduit());
                
                //Info Reglement
                if (factureClt.getTypeRegementInteger() == 1) {
                    ValMontant.setText(Adaptateur.StringToStringEspaceCurrency(factureClt.getTotalMontantTraite()));
                    
                    TabTypeRegement.setClosable(false);
                    TabTypeRegement.setDisable(false);
                    
                    // The facility flag chooses the table: true lists traites, false lists
                    // cheques.
                    if (factureClt.getTypeFaciliteBoolean()) {
                        TabTypeRegement.setText("Liste des traites");
                        TextMontant.setText("Total Montant Traites:");
                        TableViewListeTraites.setVisible(true);

                        // Each TraiteClt becomes a row holding its date and its amount formatted
                        // as currency.
                        ObservableList<FactureCltTraiteListe> dataListe = FXCollections.observableArrayList();
                        ArrayList<TraiteClt> ListTraites = factureClt.getListeTraites();
                        for (int i = 0; i < ListTraites.size(); i++) {
                            dataListe.add(new FactureCltTraiteListe(
                                    ListTraites.get(i).getDateTraiteClt(),
                                    Adaptateur.StringToStringEspaceCurrency(ListTraites.get(i).getMontantTraiteClt())));
                        }
                        TableViewListeTraites.setItems(dataListe);
                    } else {
                        TextMontant.setText("Total Montant Cheques:");
                        TableViewListeCheques.setVisible(true);
                        
                        TabTypeRegement.setText("Liste des Chéques");
                        
                        ArrayList<ChequeClt> dataListCheque = factureClt.getListeCheques();
                        ObservableList<FactureCltChequeListe> dataListeCheque = FXCollections.observableArrayList();
                        // Cheque rows take the amount exactly as returned by ChequeClt, without
                        // the currency formatting used for traites.
                        for (int i = 0; i < dataListCheque.size(); i++) {
                            dataListeCheque.add(new FactureCltChequeListe(
                                    dataListCheque.get(i).getDatePaiement(),
                                    dataListCheque.get(i).getNumeroChequeClt(),
                                    dataListCheque.get(i).getBanqueChequeClt(),
                                    dataListCheque.get(i).getMontantChequeClt()
                            ));
                        }
                        TableViewListeCheques.setItems(dataListeCheque);
                    }
                }

                //Show detail
                AnchorPaneLoading.setVisible(false);
                AnchorPaneDetailFactureClt.setVisible(true);
            }
        });
        ThreadFactureCltDetail.setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                // getException returns what call() threw, such as a database error from
                // getFactureClt.
                Throwable ex = ThreadFactureCltDetail.getException();
                Logger.getLogger(FactureCltDetailController.class.getName()).log(Level.SEVERE, null, ex);
                AnchorPaneLoading.setVisible(false);
                Alert alert = new Alert(Alert.AlertType.ERROR);
                alert.setHeaderText("Erreur lors du chargement de la facture");
                // String.valueOf(ex) shows the exception class and message, or "null" when no
                // exception is recorded.
                alert.setContentText(String.valueOf(ex));
                alert.show();
            }
        });
        // start() must be called on the FX thread; it runs createTask's task in the background.
        ThreadFactureCltDetail.start();
    }
    
    
    /**
     * Installs the action that prints one page per traite of the loaded invoice, using the default
     * printer with letter-size portrait paper and zero margins.
     */
    public void ButtonPrintTraite(){
        ButtonImprimerTraite.setOnAction(new EventHandler<ActionEvent>(){
            @Override
            public void handle(ActionEvent e){
                // Reads factureClt at click time, so the invoice must already have finished
                // loading.
                ArrayList<TraiteClt> ListTraites = factureClt.getListeTraites();
                
                String strCIN = "";
                String strNomComplet = "";
                
                // Personne clients give their CIN and full name, entreprise clients their
                // matricule and name; a passenger leaves both strings empty.
                if(factureClt.getTypeClient()==0){
                    strCIN = factureClt.getCltPersonne().getCinString();
                    strNomComplet = factureClt.getCltPersonne().getNomcomplet();
                }
                else if(factureClt.getTypeClient()==1){
                    strCIN = factureClt.getCltEntreprise().getMatricule();
                    strNomComplet = factureClt.getCltEntreprise().getNom();
                }
               
                // The print FXML is loaded once per click, and its single node is reused for every
                // page.
                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource
                    ("/Views/TraiteClt/TraiteCltPrint.fxml"));
            try {
                Parent FxmlPrintTraite = fxmlLoader.load();
                TraiteCltPrintController TraiteCltPrint = fxmlLoader.getController();
                
                PrinterJob jobPrint = PrinterJob.createPrinterJob();
                // With no printer available, the action returns before showing a dialog.
                if (jobPrint == null) {
                    return;
                }
                
                Printer printer = Printer.getDefaultPrinter();
                PageLayout pageLayout = printer.createPageLayout( 
                        Paper.NA_LETTER, PageOrientation.PORTRAIT, 0,0,0,0);
                JobSettings jobSettings = jobPrint.getJobSettings();
                jobSettings.setPageLayout(pageLayout);
                // The page range covers one page per traite, for example 3 traites give pages 1 to
                // 3.
                jobPrint.getJobSettings().setPageRanges(
                        new PageRange[]{new PageRange(1,ListTraites.size() )});
                
                if(jobPrint.showPrintDialog(null)){
                    // SetData must run before each printPage, because it refills the same node;
                    // each page is rendered from the data set just before it.
                    for(int i=0;i<ListTraites.size();i++){
                        // The raw amount string is parsed into a BigDecimal to be spelled out in
                        // words, while the same string is also formatted as currency.
                        TraiteCltPrint.SetData(
                                Adaptateur.ChiffreToLettre(
                                        new BigDecimal(ListTraites.get(i).getMontantTraiteClt())),
                                Adaptateur.StringToStringEspaceCurrency(ListTraites.get(i).getMontantTraiteClt()), 
                                ListTraites.get(i).getDateTraiteClt(), 
                                strNomComplet,
                                strCIN);
                        

                        jobPrint.printPage(FxmlPrintTraite);
                    }
                                                
                }
                // endJob runs after the loop, whether or not the dialog was confirmed.
                jobPrint.endJob();
                    
            } catch (IOException ex) {
                // FXML load failures are logged as SEVERE, and nothing is printed in that case.
                Logger.getLogger(FactureCltDetailController.class.getName()).log(Level.SEVERE, null, ex);
            }
            }
        });
    }

}
