/*
 * Shows one stored bon d'entrée and prints its product list. initialize fetches the record named
 * by the static id_bondentree through BondeEntrerDB, fills the header texts and binds the table to
 * the record's product list. The two print handlers reuse the same MyBonEntree instance. They
 * split its products into pages of 20, load one print view per page, hand it that page's products
 * and header values with a page/total label, and send each page to a PrinterJob. A third handler
 * swaps the whole view for the BondeEntrer form.
 */
package Controllers.Stock;

import Controllers.Traitement.Adaptateur;

import Models.Stock.BonEntree;
import Models.Stock.BondeEntrerDB;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.print.PageRange;
import javafx.print.PrinterJob;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

public class BondeEntrerDetailController implements Initializable {

    @FXML
    private AnchorPane BondeEntrerDetail;

    @FXML
    private Button RecreerBD;

    @FXML
    private Text source;

    @FXML
    private Text id;

    @FXML
    private Text Textdate;

    @FXML
    private Text heur;

    @FXML
    private Text transporteur;

    @FXML
    private TableView<ListProduitBon> TableViewListeProduitBE;

    @FXML
    private TableColumn<ListProduitBon, String> TabColBEReference;

    @FXML
    private TableColumn<ListProduitBon, String> TabColBEDesignation;

    @FXML
    private TableColumn<ListProduitBon, String> TabColBEMarque;

    @FXML
    private TableColumn<ListProduitBon, String> TabColBECategorie;

    @FXML
    private TableColumn<ListProduitBon, String> TabColBEPrixTTC;

    @FXML
    private TableColumn<ListProduitBon, String> TabColBEQuantiteTTC;

    @FXML
    private TableColumn<ListProduitBon, String> TabColBETVA;

    /**
     * Must be set before this view's FXML is loaded, because initialize reads it once to choose
     * which bon to fetch; changing it afterwards does not refresh an open view.
     */
    public static String id_bondentree;
    BondeEntrerDB MyBonEntreeDB = new  BondeEntrerDB();
    /**
     * Replaced in initialize by the fetched record; both print handlers read this instance, so
     * they print what was loaded when the view opened.
     */
    BonEntree MyBonEntree  = new BonEntree();
  
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        //ICon Button
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/icon-relogin.png"));
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        RecreerBD.setGraphic(buttonGraphic);
        //Table View: Configuration des données 
        TabColBEReference.setCellValueFactory(new PropertyValueFactory<>("reference"));

        // The property name is spelled designaton here and must match the accessor on
        // ListProduitBon exactly.
        TabColBEDesignation.setCellValueFactory(new PropertyValueFactory<>("designaton"));

        TabColBEMarque.setCellValueFactory(new PropertyValueFactory<>("marque"));

        TabColBECategorie.setCellValueFactory(new PropertyValueFactory<>("categorie"));

        TabColBEPrixTTC.setCellValueFactory(new PropertyValueFactory<>("prixttc"));
        TabColBEPrixTTC.setStyle("-fx-alignment: CENTER_RIGHT;");

        TabColBETVA.setCellValueFactory(new PropertyValueFactory<>("tva"));
        TabColBETVA.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");

        TabColBEQuantiteTTC.setCellValueFactory(new PropertyValueFactory<>("quantite"));;
        TabColBEQuantiteTTC.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        
        // Database read during view loading; the returned record's date and time are dereferenced
        // below, so a null date or time throws here.
        MyBonEntree = MyBonEntreeDB.getBonEntree(id_bondentree);
        id.setText(MyBonEntree.getId());
        source.setText(MyBonEntree.getLocal_emetteur());
        Textdate.setText(Adaptateur.NormalDateFormat(MyBonEntree.getDate().toString()));
        heur.setText(MyBonEntree.getHeur().toString());
        transporteur.setText(MyBonEntree.getTransporteur());
        // The table and both print handlers take their rows from getListe_prod().
        TableViewListeProduitBE.setItems(MyBonEntree.getListe_prod());
        
    }

    
    @FXML
    private void PDFBonEntreButtonAction(ActionEvent event) throws IOException {
        try {
            ObservableList<ListProduitBon> ListProd = MyBonEntree.getListe_prod(); //liste des produits du bon
            //////Initialisation petit finction JAVAFX
            PrinterJob jobExportPDF = PrinterJob.createPrinterJob();
            // createPrinterJob returns null when no printer is available, and the export then does
            // nothing.
            if (jobExportPDF == null) {
                return;
            }
            int SizelistMouvement = ListProd.size();
            // 20 produits par page
            int total = Math.max(1, (SizelistMouvement + 19) / 20);
            int i = 0;
            int j, page = 0;
            while (i < SizelistMouvement) {
                //création liste produits temporaire
                ObservableList<ListProduitBon> listProdTemp = FXCollections.observableArrayList();
                j = i;
                // Copies at most 20 products starting at i: with 45 products the chunks are 0–19,
                // 20–39 and 40–44, the last one bounded by the list size.
                while (j < i + 20 && j < SizelistMouvement) {
                    listProdTemp.add(ListProd.get(j));
                    j++;
                }
                // Moves i to the first product not yet placed, which ends the outer loop after the
                // last chunk.
                i = j;
                // A fresh loader per page gives each page its own node and controller, so one
                // page's data does not overwrite the previous one.
                FXMLLoader fxmlLoaderPrintBonEnter = new FXMLLoader(getClass().getResource("/Views/Stock/PrintBon.fxml"));
                Node ParentFxmlPrintBonEnter   = (Node) fxmlLoaderPrintBonEnter.load();
                BondeEnterPrintController PrintBonEnter = (BondeEnterPrintController)fxmlLoaderPrintBonEnter.getController();
                // Incremented before use, so the labels run 1/3, 2/3, 3/3.
                page++;
                PrintBonEnter.setDataBonEnter(listProdTemp, "Bon d'entrée dépuis ", MyBonEntree.getLocal_emetteur(), "Récepteur", MyBonEntree.getLocal_recepteur(), MyBonEntree.getId(), MyBonEntree.getDate().toString(), MyBonEntree.getHeur().toString(), MyBonEntree.getTransporteur(), page + "/" + (total));
                // No dialog is shown here; pages go straight to the job's printer.
                jobExportPDF.printPage(ParentFxmlPrintBonEnter);
            }
            // A load failure inside the loop skips this call and is only reported on standard
            // error.
            jobExportPDF.endJob();
        } catch (IOException ex) {
            System.err.println("BondeEntrerDetailController PDFBonEntreButtonAction ! \n" + ex.getMessage());
        }
    }

    @FXML
    private void PrintBonEntreButtonAction(ActionEvent event) throws IOException {
        try {

            ObservableList<ListProduitBon> ListProd = MyBonEntree.getListe_prod(); //liste des produits du bon
            int SizelistMouvement = ListProd.size();
            // 20 produits par page
            int total = Math.max(1, (SizelistMouvement + 19) / 20);
            int i = 0;
            int j, page = 0;
            //////Initialisation petit finction JAVAFX
            PrinterJob jobPrint = PrinterJob.createPrinterJob();
            if (jobPrint == null) {
                return;
            }
            // The range 1..total is preset so the dialog opens with exactly the pages this bon
            // will produce.
            jobPrint.getJobSettings().setPageRanges(new PageRange[]{new PageRange(1, total)});
            // showPrintDialog returns false when the user cancels, and then nothing is loaded or
            // printed.
            if (jobPrint.showPrintDialog(null)) {
                jobPrint.getJobSettings();
                while (i < SizelistMouvement) {
                    //création liste produits temporaire
                    ObservableList<ListProduitBon> listProdTemp = FXCollections.observableArrayList();
                    j = i;
                    while (j < i + 20 && j < SizelistMouvement) {
                        listProdTemp.add(ListProd.get(j));
                        j++;
                    }
                    i = j;
                    // Pages here come from BondeEnterPrint.fxml, and the export's from
                    // PrintBon.fxml; each file's controller must be a BondeEnterPrintController
                    // for the cast below.
                    FXMLLoader fxmlLoaderPrintBonEnter = new FXMLLoader(getClass().getResource("/Views/Stock/BondeEnterPrint.fxml"));
                    Node ParentFxmlPrintBonEnter = (Node) fxmlLoaderPrintBonEnter.load();
                    BondeEnterPrintController PrintBonEnter = (BondeEnterPrintController) fxmlLoaderPrintBonEnter.getController();
                    page++;
                    // Same arguments as the export, with the title written using escape sequences.
                    PrintBonEnter.setDataBonEnter(listProdTemp, "Bon d\'entr\u00e9e d\u00e9puis ", MyBonEntree.getLocal_emetteur(), "Récepteur", MyBonEntree.getLocal_recepteur(), MyBonEntree.getId(), MyBonEntree.getDate().toString(), MyBonEntree.getHeur().toString(), MyBonEntree.getTransporteur(), page + "/" + (total));
                    jobPrint.printPage(ParentFxmlPrintBonEnter);
                }
                jobPrint.endJob();
            }

        } catch (IOException ex) {
            System.err.println("BondeEntrerDetailController PrintBonEntreButtonAction ! \n" + ex.getMessage());
        }

    }

       @FXML
    private void NewBonEnterButtonAction(ActionEvent event) throws IOException {
         try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Stock/BondeEntrer.fxml"));
            Parent root = fxmlLoader.load();
          
            // Clearing the root pane first leaves the loaded BondeEntrer view as its only child,
            // so it takes this detail screen's place.
            BondeEntrerDetail.getChildren().clear();
            BondeEntrerDetail.getChildren().add(root);
           
           
        } catch (IOException ex) {
            Logger.getLogger(BondeEntrerController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
