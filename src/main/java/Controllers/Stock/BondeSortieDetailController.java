/*
 * Shows one outgoing stock slip and lets the user print it or start a new one. initialize loads
 * the slip whose id is in the static id_bonsortie, fills the header texts and the product table
 * from it, and keeps it in MyBonSortie, which both print handlers read later. Printing splits the
 * product list into chunks of 20, loads a fresh PrintBon.fxml layout for each chunk, passes it the
 * chunk and the slip header through BondeEnterPrintController, and sends each node to a PrinterJob
 * as one page. The new-slip handler swaps this whole view for the BondeSortie.fxml form inside the
 * same root pane.
 */
package Controllers.Stock;

import Controllers.Traitement.Adaptateur;

import Models.Stock.BonSortie;
import Models.Stock.BondeSortieDB;
import Models.Stock.StockDB;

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
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

/**
 * FXML Controller class
 */
public class BondeSortieDetailController implements Initializable {

    @FXML
    private AnchorPane BonSortieDetail;
    @FXML
    private Button RecreerBD;
    @FXML
    private Text recepteur;
    @FXML
    private Text id;
    @FXML
    private Text date;
    @FXML
    private Text heur;
    @FXML
    private Text transporteur;
    @FXML
    private TableView<ListProduitBon> TableViewListeProduitBon;
    @FXML
    private TableColumn<ListProduitBon, String> TabColBonReference;
    @FXML
    private TableColumn<ListProduitBon, String> TabColBonDesignaton;
    @FXML
    private TableColumn<ListProduitBon, String> TabColBonMarque;
    @FXML
    private TableColumn<ListProduitBon, String> TabColBonCategorie;
    @FXML
    private TableColumn<ListProduitBon, String> TabColBonPrixTTC;
    @FXML
    private TableColumn<ListProduitBon, String> TabColBonQuantiteTTC;
    @FXML
    private TableColumn<ListProduitBon, String> TabColBonTVA;

    /**
     * Read only in initialize, so it must hold the wanted slip id before this view's FXML is
     * loaded; being static, every instance of this controller shares it.
     */
    public static String id_bonsortie;

    BondeSortieDB MyBondeSortieDB = new BondeSortieDB();
    /**
     * Starts as an empty slip and is replaced in initialize by the one loaded from the database;
     * the print handlers use that loaded slip.
     */
    BonSortie MyBonSortie = new BonSortie();

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        ////////////// Boutton RecreerBD : icon :
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/icon-relogin.png") );
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        RecreerBD.setGraphic(buttonGraphic);

        // Each PropertyValueFactory looks up a property or getter by this exact name on
        // ListProduitBon, so renaming it there leaves the column blank at runtime rather than
        // failing at compile time.
        TabColBonReference.setCellValueFactory(new PropertyValueFactory("reference"));
        TabColBonDesignaton.setCellValueFactory(new PropertyValueFactory("designaton"));
        TabColBonMarque.setCellValueFactory(new PropertyValueFactory("marque"));
        TabColBonCategorie.setCellValueFactory(new PropertyValueFactory("categorie"));
        TabColBonPrixTTC.setCellValueFactory(new PropertyValueFactory("prixttc"));
        TabColBonPrixTTC.setStyle("-fx-alignment: CENTER_RIGHT;");
        TabColBonTVA.setCellValueFactory(new PropertyValueFactory("tva"));
        TabColBonTVA.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColBonQuantiteTTC.setCellValueFactory(new PropertyValueFactory("quantite"));
        TabColBonQuantiteTTC.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");

        //Chargement du bon de sortie à partir de son identifiant
        MyBonSortie = MyBondeSortieDB.getBonSortie(id_bonsortie);

        // The date and time are converted with toString, so a loaded slip with a null date or time
        // makes initialize throw a NullPointerException.
        id.setText(MyBonSortie.getId());
        recepteur.setText(MyBonSortie.getLocal_recepteur());
        // The date goes through Adaptateur.NormalDateFormat for display, while the time is shown
        // in its raw toString form.
        date.setText(Adaptateur.NormalDateFormat(MyBonSortie.getDate().toString()));
        heur.setText(MyBonSortie.getHeur().toString());
        transporteur.setText(MyBonSortie.getTransporteur());
        TableViewListeProduitBon.setItems(MyBonSortie.getListe_prod());

        // StockDB.DeleteProdStock runs every time this view initializes, after the slip has been
        // displayed.
        StockDB MyStock = new StockDB();
        MyStock.DeleteProdStock();
    }

    /**
     * Prints straight to the job's default printer without a dialog; an IOException while loading
     * a page layout ends the loop before endJob and is only reported on standard error.
     */
    @FXML
    private void PDFBonSortieButtonAction(ActionEvent event) throws IOException {
        try {

            ObservableList<ListProduitBon> ListProd = MyBonSortie.getListe_prod();

            // createPrinterJob returns null when no printer is available, and the handler then
            // does nothing.
            PrinterJob jobExportPDF = PrinterJob.createPrinterJob();
            if (jobExportPDF == null) {
                return;
            }

            //Definir les pages (20 produits par page)
            int SizelistMouvement = ListProd.size();
            // Page count is the ceiling of size over 20, with a minimum of one. For example, 45
            // products give (45+19)/20 = 64/20 = 3 and 40 give 59/20 = 2. An empty list gives 1,
            // although the loop below then prints no page.
            int total = Math.max(1, (SizelistMouvement + 19) / 20);

            int page = 0;
            ObservableList<ListProduitBon> listProdTemp;

            // i is the first index of each page's chunk; the inner loop stops at i+20 or at the
            // end of the list, so the last page holds the remainder, e.g. items 40 to 44 for 45
            // products.
            for(int i = 0; i < SizelistMouvement; i += 20)
                {
                    //Creation de Node de page 
                    //Donnée de la page 
                    listProdTemp =FXCollections.observableArrayList();
                    for(int j = i; j < i+20 && j < SizelistMouvement; j++){
                        listProdTemp.add(ListProd.get(j));


                    }

                    //add data        
                    FXMLLoader fxmlLoaderPrintBonSortie = new FXMLLoader(
                            getClass().getResource("/Views/Stock/PrintBon.fxml"));
                    // The layout is loaded anew for every page, so each page gets its own node and
                    // controller holding only its chunk.
                    javafx.scene.Node ParentFxmlPrintBonSortie = (javafx.scene.Node) fxmlLoaderPrintBonSortie.load();
                    // The cast requires PrintBon.fxml to declare BondeEnterPrintController; the
                    // label texts passed below make it print as an outgoing slip.
                    BondeEnterPrintController PrintBonSortie = (BondeEnterPrintController) fxmlLoaderPrintBonSortie.getController();

                    // page is incremented before use, so the footers read 1/3, 2/3, 3/3.
                    page++;
                    PrintBonSortie.setDataBonEnter(listProdTemp, "Bon de sortie à ",
                            MyBonSortie.getLocal_recepteur(),
                            "Emetteur: ",
                            MyBonSortie.getLocal_emetteur(),
                            MyBonSortie.getId(),
                            MyBonSortie.getDate().toString(),
                            MyBonSortie.getHeur().toString(),
                            MyBonSortie.getTransporteur(), page + "/"+total);

                    //Envoie au Node PDF
                    jobExportPDF.printPage(ParentFxmlPrintBonSortie);

                }
            //pdf save code
            jobExportPDF.endJob();


        } catch (IOException ex) {
            System.err.println("BondeSortierDetailController PDFBonSortieButtonAction ! \n" + ex.getMessage());
        }
    }

    /**
     * Uses the same 20-per-page split as the handler above, but first lets the user choose the
     * printer and settings; nothing is printed when the dialog is cancelled.
     */
    @FXML
    private void PrintBonSortieButtonAction(ActionEvent event) throws IOException {

        try {
            ObservableList<ListProduitBon> ListProd = MyBonSortie.getListe_prod();

            int SizelistMouvement = ListProd.size();
            int total = Math.max(1, (SizelistMouvement + 19) / 20);
            int page = 0;
            ObservableList<ListProduitBon> listProdTemp;

            PrinterJob jobPrint = PrinterJob.createPrinterJob();
            if (jobPrint == null) {
                return;
            }
            // The range is preset to 1..total so the dialog shows the slip's page count; an empty
            // list still gives the range 1 to 1.
            jobPrint.getJobSettings().setPageRanges(new PageRange(1, total));
            if (jobPrint.showPrintDialog(null)) {
                jobPrint.getJobSettings();
                //print data
                for (int i = 0; i < SizelistMouvement; i += 20) {
                    //Creation de Node de page 
                    //Donnée de la page 
                    listProdTemp = FXCollections.observableArrayList();
                    for (int j = i; j < i + 20 && j < SizelistMouvement; j++) {
                        listProdTemp.add(ListProd.get(j));

                    }

                    //add data        
                    FXMLLoader fxmlLoaderPrintBonSortie = new FXMLLoader(
                            getClass().getResource("/Views/Stock/PrintBon.fxml"));
                    javafx.scene.Node ParentFxmlPrintBonSortie = (javafx.scene.Node) fxmlLoaderPrintBonSortie.load();
                    BondeEnterPrintController PrintBonSortie = (BondeEnterPrintController) fxmlLoaderPrintBonSortie.getController();

                    page++;
                    PrintBonSortie.setDataBonEnter(listProdTemp, "Bon de sortie à ",
                            MyBonSortie.getLocal_recepteur(),
                            "Emetteur: ",
                            MyBonSortie.getLocal_emetteur(),
                            MyBonSortie.getId(),
                            MyBonSortie.getDate().toString(),
                            MyBonSortie.getHeur().toString(),
                            MyBonSortie.getTransporteur(), page + "/" + total);

                    //Envoie la page à l'imprimante
                    jobPrint.printPage(ParentFxmlPrintBonSortie);

                }

                // Reached only when the dialog was confirmed and every page layout loaded.
                jobPrint.endJob();


            }
        } catch (IOException ex) {
            System.err.println("BondeSortierDetailController PrintBonSortieButtonAction ! \n" + ex.getMessage());
        }
    }

    /**
     * Replaces every child of the root BonSortieDetail pane with the loaded BondeSortie.fxml view;
     * because clearing happens after a successful load, a load failure is logged and the current
     * view stays.
     */
    @FXML
    private void NewBonSortieButtonAction(ActionEvent event) throws IOException {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(
                    getClass().getResource("/Views/Stock/BondeSortie.fxml"));
            Parent root = (Parent) fxmlLoader.load();
            BonSortieDetail.getChildren().clear();
            BonSortieDetail.getChildren().add(root);
        } catch (IOException ex) {
            Logger.getLogger(BondeEntrerController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
}
