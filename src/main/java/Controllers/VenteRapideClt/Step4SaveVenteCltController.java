/*
 * Final step of the quick sale: it saves the order, then the delivery note, then the invoice, each
 * in its own background Service, and shows a progress indicator, a success message and a print
 * button for each document. The chain runs strictly in order, with each success handler starting
 * the next save, because each step needs an id from the one before: the order id for the note and
 * invoice, and the note id for the invoice and the order update. The generated ids and the three
 * model objects are fields shared by the worker tasks and the UI handlers. SetDataStep3ToStep4
 * must be called before LanchSaveCommande, and the print actions work from these same model
 * objects.
 */
package Controllers.VenteRapideClt;

import Controllers.BonLivraisonClt.BonLivraisonCltPrintController;
import Controllers.FactureClt.FactureCltDetailController;
import Controllers.FactureClt.FactureCltPrintController;
import Controllers.TraiteClt.TraiteCltPrintController;
import Controllers.Traitement.Adaptateur;

import Models.BonLivraisonClt.BonLivraisonClt;
import Models.BonLivraisonClt.BonLivraisonCltDB;
import Models.CommandeClt.CommandeClt;
import Models.CommandeClt.CommandeCltDB;
import Models.FactureClt.FactureClt;
import Models.FactureClt.FactureCltDB;
import Models.Produit.ListeProduit;
import Models.TraiteClt.TraiteClt;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;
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
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Text;

public class Step4SaveVenteCltController implements Initializable {
    @FXML
    public Text TextCommande;
    @FXML
    public Text TextBonLivraion;
    @FXML
    public Text TextFacture;
    @FXML
    public Text TextTypeFacilite;
    @FXML
    public ProgressIndicator ProgressCommande;
    @FXML
    public ProgressIndicator ProgressBonLivraion;
    @FXML
    public ProgressIndicator ProgressFacture;
    @FXML
    public ImageView ImageCommande;
    @FXML
    public ImageView ImageBonLivraion;
    @FXML
    public ImageView ImageFacture;
    @FXML
    public GridPane GridPaneCommande;
    @FXML
    public GridPane GridPaneBonLivraion;
    @FXML
    public GridPane GridPaneFacture;
    @FXML
    public GridPane GridPaneFactureFacilite;
    @FXML
    public Button ButtonPrintFactureClt;
    @FXML
    public Button ButtonPrintCommande;
    @FXML
    public Button ButtonPrintBonLivaison;
    
    /**
     * Data-access objects used on the worker threads to insert the documents and update the order.
     */
    CommandeCltDB CommandeDB = new CommandeCltDB();
    BonLivraisonCltDB BonLivraisonDB = new BonLivraisonCltDB();
    FactureCltDB FactureDB = new FactureCltDB();

    /**
     * Documents received from step 3; SetDataStep3ToStep4 replaces them, and they gain ids as the
     * saves complete.
     */
    BonLivraisonClt BonLivraison = new BonLivraisonClt();
    CommandeClt Commande = new CommandeClt();
    FactureClt Facture = new FactureClt();
    /**
     * Ids returned by the inserts; they are written inside the background tasks and read by the
     * success handlers and by later tasks.
     */
    private String IdCommande, IdBonLivraison, IdFacture;
    /**
     * One Service per save, kept in fields so that handlers such as the failure handler can read
     * their state.
     */
    private Service<Void> ThreadCommande, ThreadBonLivraison, ThreadFacture;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        ButtonPrintCommande.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                
            }
        });
        
        // Prints the delivery note as one page after the user confirms the dialog; the button is
        // only shown once the note is saved and its id is set, so the printed copy carries that
        // id.
        ButtonPrintBonLivaison.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                ObservableList<ListeProduit> ListProd;
                ListProd = BonLivraison.getListeproduit();
                // createPrinterJob returns null when no printer is available, and the handler then
                // does nothing.
                PrinterJob jobPrint = PrinterJob.createPrinterJob();
                if (jobPrint == null) {
                    return;
                }
                try {
                // The job is limited to page 1, matching the single printPage call below.
                jobPrint.getJobSettings().setPageRanges(new PageRange[]{new PageRange(1, 1)});
                    if (jobPrint.showPrintDialog(null)) {
                        FXMLLoader fxmlLoaderPrintLivraison = new FXMLLoader(getClass().getResource("/Views/BonLivraisonClt/BonLivraisonCltPrint.fxml"));
                        Node ParentFxmlPrintLivraison = (Node) fxmlLoaderPrintLivraison.load();
                        BonLivraisonCltPrintController PrintLivraison = (BonLivraisonCltPrintController)fxmlLoaderPrintLivraison.getController();
                            // The print view is filled with the note and its product list before
                            // it is sent to the printer.
                            PrintLivraison.setBonLivraisonClt(BonLivraison,ListProd, "1/1",true);
                        jobPrint.printPage(ParentFxmlPrintLivraison);
                        jobPrint.endJob();
                    }
                } catch (IOException ex) {
                    System.out.println("Erreur dans: Controllers.VenteRapideClt.Step4SaveVenteCltController.initialize.ButtonPrintBonLivaison");
                    System.out.println( ex.getMessage());
                }              
            }
        });
        
        // Same flow as the delivery note print, using the invoice print view; the button appears
        // only after the invoice save succeeded and its code and date were set.
        ButtonPrintFactureClt.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                PrinterJob jobPrint = PrinterJob.createPrinterJob();
                if (jobPrint == null) {
                    return;
                }
                try {
                jobPrint.getJobSettings().setPageRanges(new PageRange[]{new PageRange(1, 1)});
                    if (jobPrint.showPrintDialog(null)) {
                        FXMLLoader fxmlLoaderPrintFactureClt = new FXMLLoader(getClass().getResource("/Views/FactureClt/FactureCltPrint.fxml"));
                        Node ParentFxmlPrintFactureClt = (Node) fxmlLoaderPrintFactureClt.load();
                        FactureCltPrintController PrintFactureClt = (FactureCltPrintController)fxmlLoaderPrintFactureClt.getController();
                            PrintFactureClt.setFactureClt(Facture, false);
                        jobPrint.printPage(ParentFxmlPrintFactureClt);
                        jobPrint.endJob();
                    }
                } catch (IOException ex) {
                    System.err.println("Erreur dans: Controllers.VenteRapideClt.Step4SaveVenteCltController.initialize.ButtonPrintFactureClt ");
                    System.err.println( ex.getMessage());
                } 
            }
        });
        
    }

    /**
     * Takes the documents built in the earlier steps; it must run before LanchSaveCommande, which
     * saves these objects.
     */
    public void SetDataStep3ToStep4(CommandeClt commande_clt, BonLivraisonClt bon_livraison_clt, FactureClt facture_clt)
    {
        Commande = commande_clt;
        BonLivraison = bon_livraison_clt;
        Facture = facture_clt;
    }
    
    public void LanchSaveCommande()
    {
        ThreadCommande = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // The insert returns the stored order, and its code becomes the link
                        // written into the note and the invoice before they are saved.
                        Commande = CommandeDB.AddCommandeClt(Commande);
                        IdCommande = Commande.getCodecommandeclt();
                        Commande.setCodecommandeclt(IdCommande);
                        BonLivraison.setIdCommande(IdCommande);
                        Facture.setIdCommandeClt(IdCommande);
                        // For a passenger client (type 2), the code on the saved order's passenger
                        // is copied onto the passenger records of the note and the invoice, so all
                        // three refer to the same client.
                        if (Commande.getTypeClient() == 2) {
                            String IdPassager = Commande.getCltPassager().getCodeclient();
                            BonLivraison.CltPassager.setCodeclient(IdPassager);
                            Facture.CltPassager.setCodeclient(IdPassager);
                        }
                        return null;
                    }
                };
            }
        };
        // Runs on the FX thread after the insert finishes; it reports the order id and only then
        // starts the delivery note save.
        ThreadCommande.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressCommande.setVisible(false);
                TextCommande.setText("La Commande N°" + IdCommande + " a été enregistrés avec succès");
                ImageCommande.setVisible(true);
                GridPaneCommande.setVisible(true);
                ButtonPrintCommande.setVisible(true);
                LanchSaveBonLivraison();
            }
        });
        // On failure the exception is logged and the chain stops here, so neither the note nor the
        // invoice is saved.
        ThreadCommande.setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressCommande.setVisible(false);
                TextCommande.setText("Erreur lors de l'enregistrement de la commande");
                Logger.getLogger(Step4SaveVenteCltController.class.getName()).log(Level.SEVERE, null, ThreadCommande.getException());
            }
        });
        ThreadCommande.start();
    }

    public void LanchSaveBonLivraison() {
        ThreadBonLivraison = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() {
                        // The returned note id is set on the invoice before LanchSaveFacture runs,
                        // so the invoice is stored with its link to the note.
                        IdBonLivraison = BonLivraisonDB.AddBonLivraisonClt(BonLivraison);
                        Facture.setIdBonLivraisonClt(IdBonLivraison);
                        return null;
                    }
                };
            }
        };
        // The invoice save is started only from this success handler.
        ThreadBonLivraison.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBonLivraion.setVisible(false);
                TextBonLivraion.setText("La bon livraison N°" + IdBonLivraison + " a été enregistrés avec succès");
                ImageBonLivraion.setVisible(true);
                GridPaneBonLivraion.setVisible(true);
                // The id is set on the note here, before the print button is shown, so a printed
                // note carries it.
                BonLivraison.setIdBonLivrasionClt(IdBonLivraison);
                ButtonPrintBonLivaison.setVisible(true);
                LanchSaveFacture();
            }
        });
        ThreadBonLivraison.start();
    }

    public void LanchSaveFacture() {
        ThreadFacture = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // After the invoice insert, the order row is updated with the note and
                        // invoice ids; both updates rely on IdCommande and IdBonLivraison from the
                        // earlier steps.
                        IdFacture = FactureDB.AddFactureClt(Facture);
                        CommandeDB.UpdateCommandeCltSetIdBonLivraison(IdCommande,IdBonLivraison);
                        CommandeDB.UpdateCommandeCltSetIdFacture(IdCommande,IdFacture);
                        return null;
                    }
                };
            }
        };
        ThreadFacture.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressFacture.setVisible(false);
                TextFacture.setText("La facture N°" + IdFacture + " a été enregistrés avec succès");
                ImageFacture.setVisible(true);
                GridPaneFacture.setVisible(true);
                
                // Payment type 1 shows the extra grid, labelled as a list of traites when the
                // facility flag is true and a list of cheques when it is false.
                if (Facture.getTypeRegementInteger() == 1) {
                    GridPaneFactureFacilite.setVisible(true);
                    if (Facture.getTypeFaciliteBoolean()) {
                        TextTypeFacilite.setText("List traite");
                    } else {
                        TextTypeFacilite.setText("List cheque");
                    }
                }
                // The invoice code and a date string that Adaptateur builds with this pattern are
                // set on the object used for printing.
                Facture.setCodeFactureClt(IdFacture);
                Facture.setDateFacture(Adaptateur.getDefaultCurrentDate("yyyy-MM-dd HH:mm:ss"));
                ButtonPrintFactureClt.setVisible(true);
            }
        });
        ThreadFacture.start();
    }

    /**
     * Prints one page per traite of the invoice, reusing a single loaded print view that is
     * refilled before each page.
     */
    @FXML
    private void PrintTraiteButtonAction(ActionEvent event) throws IOException {
        ArrayList<TraiteClt> ListTraites = Facture.getListeTraites();
        String strCIN = "";
        String strNomComplet = "";
        // Client type 0 supplies the CIN and full name, type 1 the company's matricule and name;
        // any other type prints empty strings.
        if (Facture.getTypeClient() == 0) {
            strCIN = Facture.getCltPersonne().getCinString();
            strNomComplet = Facture.getCltPersonne().getNomcomplet();
        } else if (Facture.getTypeClient() == 1) {
            strCIN = Facture.getCltEntreprise().getMatricule();
            strNomComplet = Facture.getCltEntreprise().getNom();
        }
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/TraiteClt/TraiteCltPrint.fxml"));
        try {
            Parent FxmlPrintTraite = (Parent) fxmlLoader.load();
            TraiteCltPrintController TraiteCltPrint = (TraiteCltPrintController) fxmlLoader.getController();

            PrinterJob jobPrint = PrinterJob.createPrinterJob();
            if (jobPrint == null) {
                return;
            }
            Printer printer = Printer.getDefaultPrinter();
            // Letter paper, portrait, with all four margins at zero, using the default printer's
            // layout.
            PageLayout pageLayout = printer.createPageLayout(Paper.NA_LETTER, PageOrientation.PORTRAIT, 0.0, 0.0, 0.0, 0.0);
            JobSettings jobSettings = jobPrint.getJobSettings();
            jobSettings.setPageLayout(pageLayout);
            // The range covers one page per traite: three traites give pages 1 to 3.
            jobPrint.getJobSettings().setPageRanges(new PageRange[]{new PageRange(1, ListTraites.size())});
            if (jobPrint.showPrintDialog(null)) {
                for (int i = 0; i < ListTraites.size(); i++) {
                    // Each amount is passed both in words through ChiffreToLettre and as a spaced
                    // currency string, together with the traite's date and the client identity
                    // gathered above.
                    TraiteCltPrint.SetData(Adaptateur.ChiffreToLettre(new BigDecimal(ListTraites.get(i).getMontantTraiteClt())),
                            Adaptateur.StringToStringEspaceCurrency(ListTraites.get(i).getMontantTraiteClt()),
                            ListTraites.get(i).getDateTraiteClt(), strNomComplet, strCIN);
                    jobPrint.printPage(FxmlPrintTraite);
                }
            }
            // endJob runs whether or not the dialog was confirmed.
            jobPrint.endJob();
        } catch (IOException ex) {
            Logger.getLogger(FactureCltDetailController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
}
