/*
 * Shows the stock movements of one product reference at one location in a paged table, and prints
 * them in pages of 25 rows. SetData stores the reference and location, then calls
 * MouvementStockGestion. That method fetches a row count by reflection, resets to page 1, loads
 * the first page through setFunctiongetDetailStock, and rewires the navigation groups and the
 * rows-per-page listener. Picking or typing a start date reruns MouvementStockGestion with that
 * date. All these handlers share the paging fields position, actuellepage, nbrpage, nbrligne and
 * totalcount, and navigation only works once SetData has run.
 */
package Controllers.Stock;

import Models.Stock.ListeMouvement;
import Models.Stock.StockDB;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.print.PageRange;
import javafx.print.PrinterJob;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

public class MouvementStockController implements Initializable{
    @FXML
    private ProgressIndicator ProgressLoading;
    @FXML
    private Text TextReference, TextDesignation;
    @FXML
    private TableView<ListeMouvement> TableViewMouvement;
    @FXML
    private TableColumn<ListeMouvement, String> TabColCode, TabColType, TabColMouvement, TabColQuantite, TabColDate;
    @FXML
    private DatePicker DatePickerDebut;
    @FXML
    private Button BtnPrintMouvement, BtnExportPDFMouvement;
    
    @FXML
    private StackPane ListerPages;
    @FXML
    private Text ActuellePage, NbrPage;
    @FXML
    private Group nextgroupe, avancergroupe, lastgroupe, retourgroupe;
    @FXML
    private Label count;
    @FXML
    private ChoiceBox NbrLigne;

    /**
     * Choices for rows per page. The listener maps the selected index back into this list, so the
     * order here fixes which value each index yields.
     */
    ObservableList cursors = FXCollections.observableArrayList("10","15","20");
    /**
     * Starts at 10 to match the first choice selected in initialize. Only the rows-per-page
     * listener changes it.
     */
    private Integer nbrligne = 10;
    /**
     * Total number of movements, parsed from the count method's result and used to derive nbrpage.
     */
    private Integer totalcount;
    private Integer nbrpage = 0;
    private Integer actuellepage;
    /**
     * Zero-based offset of the first row on the current page, passed to the data method together
     * with nbrligne. For example, page 3 at 15 rows per page has position 30.
     */
    Integer position;
    /**
     * StringLocal and StringReference stay null until SetData runs. StringDateDebut starts empty
     * and keeps the last date chosen, which the print and export methods also read.
     */
    private String StringLocal, StringReference, StringDateDebut = "";
    /**
     * Kept so that MouvementStockGestion can remove the previous listener before adding a new one.
     */
    private ChangeListener<Number> nbrLigneListener;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        NbrLigne.setItems(cursors);
        // selectFirst runs before any listener is attached, so it does not trigger a load.
        NbrLigne.getSelectionModel().selectFirst();
        
        TabColCode.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColCode.getStyleClass().add("Center");
        TabColCode.setCellValueFactory(new PropertyValueFactory<ListeMouvement, String>("Code"));
        TabColType.setCellValueFactory(new PropertyValueFactory<ListeMouvement, String>("Type"));
        TabColMouvement.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColMouvement.getStyleClass().add("Center");
        TabColMouvement.setCellValueFactory(new PropertyValueFactory<ListeMouvement, String>("Mouvement"));
        TabColQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColQuantite.getStyleClass().add("Center");
        TabColQuantite.setCellValueFactory(new PropertyValueFactory<ListeMouvement, String>("Quantite"));
        TabColDate.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDate.getStyleClass().add("Center");
        TabColDate.setCellValueFactory(new PropertyValueFactory<ListeMouvement, String>("Date"));
        
        // Choosing a date from the calendar stores it as ISO text and reloads the count and the
        // first page. Errors, such as a cleared value, are swallowed by the empty catch.
        DatePickerDebut.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent actionEvent) {
                try {
                    StringDateDebut = DatePickerDebut.getValue().toString();
                    MouvementStockGestion("Models.Stock.StockDB", "getDataStockDetail", "getNbrStockDetail", StringDateDebut);
                } catch (Exception e) { }
            }
        });
        
        // Reloads as the user types. The editor text is parsed with the picker's converter on each
        // key release. Text that does not yet form a date makes the parse or toString throw, so
        // nothing reloads until it does.
        DatePickerDebut.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                try {
                    StringDateDebut = DatePickerDebut.getConverter().fromString(DatePickerDebut.getEditor().getText()).toString();
                    MouvementStockGestion("Models.Stock.StockDB", "getDataStockDetail", "getNbrStockDetail", StringDateDebut);
                } catch (Exception e) { }
            }
        });
        
        BtnPrintMouvement.setOnAction(new EventHandler<ActionEvent>() {
            @Override 
            public void handle(ActionEvent t) {
                PrintMouvement();
            }
        });
        
        BtnExportPDFMouvement.setOnAction(new EventHandler<ActionEvent>() {
            @Override 
            public void handle(ActionEvent t) {
                ExportPDFMouvement();
            }
        });
    }
    
    /**
     * Entry point after the view is loaded. It shows the reference and designation, remembers the
     * reference and location for every later query, and loads with an empty date.
     */
    public void SetData(String Reference, String Designation, String Local){
        TextReference.setText(Reference);
        TextDesignation.setText(Designation);
        this.StringLocal = Local;
        this.StringReference = Reference;
        MouvementStockGestion("Models.Stock.StockDB", "getDataStockDetail", "getNbrStockDetail", "");
    }
    
    private void PrintMouvement(){
        try {
            // Fetches with a null offset and row count, unlike the paged table, then splits the
            // result into chunks of 25 rows, one printed page each.
            ObservableList<ListeMouvement> listMouvement = new StockDB().getDataStockDetail(StringLocal, StringReference, StringDateDebut, null, null);
            int SizelistMouvement = listMouvement.size();
            // Page count for the footer and the page range. For example, 60 rows gives 60/25+1 = 3
            // pages holding 25, 25 and 10 rows.
            int total = (SizelistMouvement/25)+1;
            int page = 0;
            
            PrinterJob jobPrint = PrinterJob.createPrinterJob();
            // createPrinterJob returns null when no printer is available; in that case nothing is
            // printed.
            if (jobPrint == null) {
                return;
            }
            // The range 1..total is preset for the dialog. If the user cancels, showPrintDialog
            // returns false and no page is printed.
            jobPrint.getJobSettings().setPageRanges(new PageRange[] {new PageRange(1, total)} );
            if(jobPrint.showPrintDialog(null)){
                jobPrint.getJobSettings();
                
                for (int i = 0; i < SizelistMouvement; i+=25) { 
                    ObservableList<ListeMouvement> listMouvTemp = FXCollections.observableArrayList();
                    for (int j = i; (j < (i+25)) && (j < SizelistMouvement); j++) { 
                        listMouvTemp.add(listMouvement.get(j));
                    }                
                    // MouvementProduit
                    FXMLLoader fxmlLoaderMouvement = new FXMLLoader(getClass().getResource("/Views/Stock/PrintMouvementProduit.fxml"));
                    // Each page loads its own copy of the print view, so every printed node has
                    // its own controller and table.
                    Node ParentFxmlMouvement = fxmlLoaderMouvement.load();
                    PrintMouvementProduitController PrintMouvementProd = fxmlLoaderMouvement.<PrintMouvementProduitController>getController();
                    page++;
                    // page is incremented before use, so the labels run "1/3", "2/3", "3/3".
                    PrintMouvementProd.setMouvements(listMouvTemp, StringLocal, StringDateDebut, StringReference, TextDesignation.getText(), page+"/"+total);

                    jobPrint.printPage(ParentFxmlMouvement);
                }
                // endJob finishes the job after all pages have been queued with printPage.
                jobPrint.endJob();
            }
        } catch (IOException ex) {
            // Only failures to load the print view are caught here.
            System.err.println("FactureFrsGestionController PrintAllProduit ! \n" + ex.getMessage());
        }
    }
    /**
     * Builds the same 25-row pages as PrintMouvement but never shows a print dialog, so the job
     * runs with the default printer and the settings it was created with.
     */
    private void ExportPDFMouvement(){
        try {
            ObservableList<ListeMouvement> listMouvement = new StockDB().getDataStockDetail(StringLocal, StringReference, StringDateDebut, null, null);
            
            PrinterJob jobExportPDF = PrinterJob.createPrinterJob();
            if (jobExportPDF == null) {
                return;
            }
            int SizelistMouvement = listMouvement.size();
            int total = (SizelistMouvement/25)+1;
            int page = 0;
            
            for (int i = 0; i < SizelistMouvement; i+=25) { 
                ObservableList<ListeMouvement> listMouvTemp = FXCollections.observableArrayList();
                for (int j = i; (j < (i+25)) && (j < SizelistMouvement); j++) { 
                    listMouvTemp.add(listMouvement.get(j));
                }                
                // MouvementProduit
                FXMLLoader fxmlLoaderMouvement = new FXMLLoader(getClass().getResource("/Views/Stock/PrintMouvementProduit.fxml"));
                Node ParentFxmlMouvement = fxmlLoaderMouvement.load();
                PrintMouvementProduitController PrintMouvementProd = fxmlLoaderMouvement.<PrintMouvementProduitController>getController();
                page++;
                PrintMouvementProd.setMouvements(listMouvTemp, StringLocal, StringDateDebut, StringReference, TextDesignation.getText(), page+"/"+total);

                jobExportPDF.printPage(ParentFxmlMouvement);
            }
            jobExportPDF.endJob();
        } catch (IOException ex) {
            System.err.println("FactureFrsGestionController PrintAllProduit ! \n" + ex.getMessage());
        }
    }
    
    /**
     * Calls the paged data method NomMethode of NomClass by reflection with location, reference,
     * date, offset and row count, and puts the returned list into the table. The background thread
     * only posts the work with Platform.runLater, so the reflective call and the table update both
     * run on the JavaFX thread. The indicator is shown and the table hidden until the list
     * arrives.
     */
    private void setFunctiongetDetailStock(final String NomClass, final String NomMethode, final String DateDebut, final Integer Position, final Integer Nbrligne) {
        try {
            ProgressLoading.setVisible(true);
            TableViewMouvement.setVisible(false);
            Runnable task = new Runnable() {
                public void run() {
                    javafx.application.Platform.runLater(new Runnable() {
                        public void run() {
                            try {
                                Class c = Class.forName(NomClass);
                                Object o = c.newInstance();
                                // The target method must take exactly these five parameter types,
                                // or getDeclaredMethod throws and only a message is printed.
                                Class[] paramTypes = {String.class, String.class, String.class, Integer.class, Integer.class};
                                Method m = c.getDeclaredMethod(NomMethode, paramTypes);
                                TableViewMouvement.setItems((ObservableList<ListeMouvement>)m.invoke(o, StringLocal, StringReference, DateDebut, Position, Nbrligne));
                                
                                ProgressLoading.setVisible(false);
                                TableViewMouvement.setVisible(true);
                            } catch (Exception ex) {
                                System.err.println("Erreur SQL ! \n" + ex.getMessage());
                            }
                        }
                    });
                }
            };
            Thread backgroundThread = new Thread(task);
            backgroundThread.setDaemon(true);
            backgroundThread.start();
        } catch (Exception ex) { System.err.println(ex.getMessage()); }
    }
    /**
     * Runs for each new reference or date. NomMethodeCount must take three Strings and return the
     * count as a String, for example "23".
     */
    private void MouvementStockGestion(final String NomClass, final String NomMethode, String NomMethodeCount, final String DateDebut) {
        String nbr;
        try {
            Class c = Class.forName(NomClass);
            Object o = c.newInstance();
            Class[] paramTypes = {String.class, String.class, String.class};
            Method m = c.getDeclaredMethod(NomMethodeCount, paramTypes);
            nbr = (String)m.invoke(o, this.StringLocal, this.StringReference, DateDebut);
            count.setText(nbr);
            // If the count call or the parse fails, totalcount keeps its previous value.
            totalcount = Integer.parseInt(nbr);
        } catch (Exception ex) { System.err.println("Exception MouvementStockGestion " + ex.getMessage()); }
        
        
        // Every reload restarts at page 1 with offset 0.
        ActuellePage.setText("1"); actuellepage = 1; position = 0;
        this.setFunctiongetDetailStock(NomClass, NomMethode, DateDebut, position, nbrligne);
        // This method runs again on each date change, so the previous listener is removed first.
        // Without this, one choice change would reload once per earlier call.
        if (nbrLigneListener != null) {
            NbrLigne.getSelectionModel().selectedIndexProperty().removeListener(nbrLigneListener);
        }
        nbrLigneListener = new ChangeListener<Number>() {
            public void changed(ObservableValue ov, Number value, Number new_value) {
                // Maps the selected index to its value, for example index 2 gives "20". It then
                // recomputes the page count and returns to page 1.
                nbrligne = Integer.parseInt((String) cursors.get(new_value.intValue()));
                if (totalcount % nbrligne == 0) { nbrpage = totalcount / nbrligne;
                } else { nbrpage = (totalcount / nbrligne)+1; }
                NbrPage.setText(Integer.toString(nbrpage));
                
                position = 0; ActuellePage.setText("1"); actuellepage = 1;
                setFunctiongetDetailStock(NomClass, NomMethode, DateDebut, position, nbrligne);
            }
        };
        NbrLigne.getSelectionModel().selectedIndexProperty().addListener(nbrLigneListener);
        // Ceiling division: 23 rows at 10 per page gives 2 full pages plus 1, so 3, while 20 rows
        // gives exactly 2.
        if (totalcount % nbrligne == 0) { nbrpage = totalcount / nbrligne;
        } else { nbrpage = (totalcount / nbrligne)+1; }
        NbrPage.setText(Integer.toString(nbrpage));
        
        // setOnMousePressed replaces any earlier handler, so these handlers never pile up. Each
        // one captures the current NomClass, NomMethode and DateDebut.
        nextgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override 
            public void handle(MouseEvent event) {
                // Moves forward one page. From page 2 of 3 at 10 rows, position goes from 10 to
                // 20.
                if(actuellepage < nbrpage){
                    position = position + nbrligne;
                    setFunctiongetDetailStock(NomClass, NomMethode, DateDebut, position, nbrligne);
                    actuellepage = actuellepage+1;
                    ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        lastgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override 
            public void handle(MouseEvent event) {
                // Moves back one page, never below page 1.
                if(actuellepage > 1){
                position = position - nbrligne;
                setFunctiongetDetailStock(NomClass, NomMethode, DateDebut, position, nbrligne);
                actuellepage = actuellepage-1;
                ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        avancergroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override 
            public void handle(MouseEvent event) {
                // Jumps ahead three pages only when the target is strictly below the last page.
                // For example, page 1 of 5 goes to 4, but page 2 of 5 does not move.
                if(actuellepage+3 < nbrpage){
                position = position + 3 * nbrligne;
                setFunctiongetDetailStock(NomClass, NomMethode, DateDebut, position, nbrligne);
                actuellepage = actuellepage+3;
                ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
        retourgroupe.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override 
            public void handle(MouseEvent event) {
                // Jumps back three pages only when the target stays above page 1. For example,
                // page 5 goes to 2, but page 4 does not move.
                if(actuellepage-3 > 1){
                position = position - 3 * nbrligne;
                setFunctiongetDetailStock(NomClass, NomMethode, DateDebut, position, nbrligne);
                actuellepage = actuellepage-3;
                ActuellePage.setText(Integer.toString(actuellepage));
                }
            }
        });
    }
}
