/*
 * Shows cash outflows for a date range in a table, lets the user narrow them by movement type and
 * payment method, and prints the current rows. The load button parses both date editors and starts
 * a background Service that fetches the rows, sums their amounts and hands both to the screen
 * through Platform.runLater. Each filter checkbox rebuilds a second, filtered list from the full
 * loaded list in memory and recomputes the total without querying again. Printing reads that
 * filtered list and the displayed total, so it reflects whichever load or filter ran last.
 */
package Controllers.Caisse;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Controllers.Traitement.contro;

import Models.Caisse.CaisseDB;
import Models.Caisse.CaisseSortieListe;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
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
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.PageRange;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.print.PrinterJob;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

public class CaisseSortieController implements Initializable {

    @FXML
    private AnchorPane AnchorPaneCaisseClt;

    @FXML
    private DatePicker DatePickerDebut;

    @FXML
    private DatePicker DatePickerFin;

    @FXML
    private Text TotalSortie;

    @FXML
    private CheckBox CheckBoxChequeClt;

    @FXML
    private CheckBox CheckBoxEspace;

    @FXML
    private CheckBox CheckBoxCarteBancaire;

    @FXML
    private CheckBox CheckBoxAchatFrs;
    
    @FXML
    private CheckBox CheckBoxFraisFrs;
    
    @FXML
    private CheckBox CheckBoxTraiteFrs;
    
    @FXML
    private CheckBox CheckBoxAvoirV;

    @FXML
    private Button ButtonSortie;
    
    @FXML
    private Button ButtonPrintCaisseSortie;

    @FXML
    private ProgressBar ProgressBarCaisseSortieFrs;
    
    @FXML
    private TableView<CaisseSortieListe> TableViewCaisseFrsSortie;

    @FXML
    private TableColumn<CaisseSortieListe, String> TabColIdCaisseFrs;

    @FXML
    private TableColumn<CaisseSortieListe, String> TabColTypeFrs;

    @FXML
    private TableColumn<CaisseSortieListe, String> TabColDateFrs;

    @FXML
    private TableColumn<CaisseSortieListe, String> TabColMontantFrs;

    @FXML
    private TableColumn<CaisseSortieListe, String> TabColEspeceFrs;

    @FXML
    private TableColumn<CaisseSortieListe, String> TabColChequeFrs;

    @FXML
    private TableColumn<CaisseSortieListe, String> TabColCarteBancaireFrs;

    /**
     * A new Service is built on every load because a Service can only be started from its READY
     * state.
     */
    private Service<Void> ThreadCaisseSortie;

    CaisseDB CaisseDB = new CaisseDB();

    /**
     * Holds the full result of the last load and is replaced as a whole by the background task,
     * never edited in place.
     */
    ObservableList<CaisseSortieListe> ObsListCaisseFrsSortie = FXCollections.observableArrayList();
    /**
     * Starts as the very same list object as the full list, so printing right after a load uses
     * every row until a checkbox creates a separate filtered list.
     */
    ObservableList<CaisseSortieListe> TempoObsListCaisseFrsSortie = ObsListCaisseFrsSortie;
    
    /**
     * Both bounds are kept as strings in LocalDate.toString form (ISO year-month-day) and are read
     * by the background task and the print header.
     */
    private String DateDebut;
    private String DateFin;
    
    contro clt = new contro();

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Both pickers default to today, so the first range covers a single day.
        DatePickerDebut.setValue(LocalDate.now());
        DatePickerFin.setValue(LocalDate.now());

        DateDebut = DatePickerDebut.getValue().toString();
        DateFin = DatePickerFin.getValue().toString();

        // Each column is centred both by inline style and by the "Center" style class, and
        // PropertyValueFactory resolves the row value from the named property of
        // CaisseSortieListe.
        TabColIdCaisseFrs.setStyle("-fx-alignment: CENTER;");
        TabColIdCaisseFrs.getStyleClass().add("Center");
        TabColIdCaisseFrs.setCellValueFactory(new PropertyValueFactory<>("IdCaisseClt"));
        
        TabColTypeFrs.setStyle("-fx-alignment: CENTER;");
        TabColTypeFrs.getStyleClass().add("Center");
        TabColTypeFrs.setCellValueFactory(new PropertyValueFactory<>("Type"));
        
        TabColDateFrs.setStyle("-fx-alignment: CENTER;");
        TabColDateFrs.getStyleClass().add("Center");
        TabColDateFrs.setCellValueFactory(new PropertyValueFactory<>("Date"));

        TabColMontantFrs.setStyle("-fx-alignment: CENTER;");
        TabColMontantFrs.getStyleClass().add("Center");
        TabColMontantFrs.setCellValueFactory(new PropertyValueFactory<>("Montant"));

        TabColEspeceFrs.setStyle("-fx-alignment: CENTER;");
        TabColEspeceFrs.getStyleClass().add("Center");
        TabColEspeceFrs.setCellValueFactory(new PropertyValueFactory<>("Espece"));
        
        TabColChequeFrs.setStyle("-fx-alignment: CENTER;");
        TabColChequeFrs.getStyleClass().add("Center");
        TabColChequeFrs.setCellValueFactory(new PropertyValueFactory<>("Cheque"));
        
        TabColCarteBancaireFrs.setStyle("-fx-alignment: CENTER;");
        TabColCarteBancaireFrs.getStyleClass().add("Center");
        TabColCarteBancaireFrs.setCellValueFactory(new PropertyValueFactory<>("CarteBancaire"));

        // Everything after the loader starts runs on the FX thread.
        ButtonSortie.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent actionEvent) {
                try {

                    // Parses the editor text instead of calling getValue, so a date typed but not
                    // yet committed is still used; an unparsable or empty entry throws inside the
                    // try, is caught, and no load starts.
                    DateDebut = (DatePickerDebut.getConverter().fromString(DatePickerDebut.getEditor().getText())).toString();
                    DateFin = DatePickerFin.getConverter().fromString(DatePickerFin.getEditor().getText()).toString();

                    getCaisseSortieThread();

                } catch (Exception e) {
                }
            }

        });

        // Only wires handlers; no filtering happens until the user clicks a checkbox.
        FiltreCaisse();
        
        CaisseSortiePrintButton();

    }

    /**
     * Each of the seven checkboxes runs the same in-memory filter, which reads every box's state,
     * so their order does not matter.
     */
    private void FiltreCaisse() {

        CheckBoxChequeClt.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                getDetailSortieCheck();
            }
        });

        CheckBoxEspace.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                getDetailSortieCheck();
            }
        });
        
        CheckBoxCarteBancaire.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                getDetailSortieCheck();
            }
        });

        CheckBoxAchatFrs.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                getDetailSortieCheck();
            }
        });
        
        CheckBoxFraisFrs.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                getDetailSortieCheck();
            }
        });
        
        CheckBoxTraiteFrs.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                getDetailSortieCheck();
            }
        });
        
        CheckBoxAvoirV.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                getDetailSortieCheck();
            }
        });

    }

    public void getCaisseSortieThread() {

        // Placeholder shown until the background task posts the new total.
        TotalSortie.setText("--"); 

        // Locks the dates and buttons while the task runs, so DateDebut and DateFin cannot change
        // under it and a second load or a print cannot start mid-load.
        DatePickerDebut.setDisable(true);
        DatePickerFin.setDisable(true);
        ButtonSortie.setDisable(true);
        ButtonPrintCaisseSortie.setDisable(true);
        ProgressBarCaisseSortieFrs.setVisible(true);
        TableViewCaisseFrsSortie.setItems(null);

        // Only five checkboxes are reset here; the Traite and Avoir boxes keep whatever state they
        // had.
        CheckBoxChequeClt.setSelected(true);
        CheckBoxEspace.setSelected(true);
        CheckBoxCarteBancaire.setSelected(true);
        CheckBoxAchatFrs.setSelected(true);
        CheckBoxFraisFrs.setSelected(true);

        ThreadCaisseSortie = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {

                        // Runs on a worker thread; the field now points to whatever list the
                        // database call returned.
                        ObsListCaisseFrsSortie = CaisseDB.GetDataCaisseFrsSortie(DateDebut, DateFin);

                        System.out.println(ObsListCaisseFrsSortie.size());

                        // The filtered list is made the same object as the full list again,
                        // dropping any earlier filter.
                        TempoObsListCaisseFrsSortie = ObsListCaisseFrsSortie;

                        // Sums getFloatMontant over every row as a float, for example 120.5 + 79.5
                        // = 200.0.
                        float FloatTotalSortie = 0;

                        for (int indiceSortie = 0; indiceSortie < ObsListCaisseFrsSortie.size(); indiceSortie++) {
                            FloatTotalSortie += ObsListCaisseFrsSortie.get(indiceSortie).getFloatMontant();
                           
                        }

                        // UI nodes must only be changed on the FX thread, so both results are
                        // posted through Platform.runLater instead of being set from call().
                        String StrTotalSortie = Adaptateur.FloatToStringEspaceCurrency(FloatTotalSortie);
                        Platform.runLater(() -> TotalSortie.setText(StrTotalSortie));

                        Platform.runLater(() -> TableViewCaisseFrsSortie.setItems(ObsListCaisseFrsSortie));

                        return null;
                    }
                };
            };
        };

        // onSucceeded is delivered on the FX thread, so the controls can be touched directly here.
        ThreadCaisseSortie.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            public void handle(WorkerStateEvent event) {

                ProgressBarCaisseSortieFrs.setVisible(false);
                DatePickerDebut.setDisable(false);
                DatePickerFin.setDisable(false);
                ButtonPrintCaisseSortie.setDisable(false);
                ButtonSortie.setDisable(false);
            };
        });

        // Reuses the same handler for failure, so the controls come back even when the fetch
        // throws; the total then stays "--" and the table stays empty.
        ThreadCaisseSortie.setOnFailed(ThreadCaisseSortie.getOnSucceeded());

        ThreadCaisseSortie.start();

    }

    /**
     * Keeps a row when its Type's box is checked and its CodeType is a payment allowed for that
     * Type; the row's amount is added to the total. Achat accepts Espèce, Chèque, Carte Bancaire
     * and Traite, Frais and Avoir VSF accept the first three, and Traite accepts Espèce only. For
     * example, an Achat row paid by Chèque is kept only while both the Achat and Chèque boxes are
     * checked.
     */
    public void getDetailSortieCheck() {

        // A fresh list detaches the filtered rows from the full list, so the full list is never
        // altered by filtering.
        TempoObsListCaisseFrsSortie = FXCollections.observableArrayList();

        boolean CheckCheque = CheckBoxChequeClt.isSelected();
        boolean CheckEspace = CheckBoxEspace.isSelected();
        boolean CheckCarteBancaire = CheckBoxCarteBancaire.isSelected();
        boolean CheckFrais = CheckBoxFraisFrs.isSelected();
        boolean CheckAchat = CheckBoxAchatFrs.isSelected();
        boolean CheckTraite = CheckBoxTraiteFrs.isSelected();
        boolean CheckAvoirV = CheckBoxAvoirV.isSelected();

        CaisseSortieListe ListCaisseFrsSortie;

        float FloatTotalSortie = 0;

        // With no loaded rows, the table and the total keep their previous content, while the
        // filtered list used for printing is now empty.
        if (ObsListCaisseFrsSortie.size() > 0) {

            for (int indice = 0; indice < ObsListCaisseFrsSortie.size(); indice++) {
                
                ListCaisseFrsSortie = ObsListCaisseFrsSortie.get(indice);
                
                // Type and CodeType are compared as exact strings, so a row matches at most one
                // block and one payment test and is added at most once.
                if(CheckAchat && ListCaisseFrsSortie.getType().equals("Achat")) {
                
                    if (CheckEspace && ListCaisseFrsSortie.getCodeType().equals("Espèce")) {                    
                        FloatTotalSortie += ListCaisseFrsSortie.getFloatMontant();
                        TempoObsListCaisseFrsSortie.add(ListCaisseFrsSortie);
                    }

                    if (CheckCheque && ListCaisseFrsSortie.getCodeType().equals("Chèque")) {
                        FloatTotalSortie += ListCaisseFrsSortie.getFloatMontant();
                        TempoObsListCaisseFrsSortie.add(ListCaisseFrsSortie);
                    }
                    if (CheckCarteBancaire && ListCaisseFrsSortie.getCodeType().equals("Carte Bancaire")) {
                        FloatTotalSortie += ListCaisseFrsSortie.getFloatMontant();    
                        TempoObsListCaisseFrsSortie.add(ListCaisseFrsSortie);
                    }
                    
                    // The Traite checkbox acts here as a payment filter for Achat rows and,
                    // further down, as a type filter for Traite rows.
                    if (CheckTraite && ListCaisseFrsSortie.getCodeType().equals("Traite")) {
                        FloatTotalSortie += ListCaisseFrsSortie.getFloatMontant();    
                        TempoObsListCaisseFrsSortie.add(ListCaisseFrsSortie);
                    }
                    
                }
                
                if(CheckFrais && ListCaisseFrsSortie.getType().equals("Frais")) {
                
                    if (CheckEspace && ListCaisseFrsSortie.getCodeType().equals("Espèce")) {                    
                        FloatTotalSortie += ListCaisseFrsSortie.getFloatMontant();
                        TempoObsListCaisseFrsSortie.add(ListCaisseFrsSortie);
                    }

                    if (CheckCheque && ListCaisseFrsSortie.getCodeType().equals("Chèque")) {
                        FloatTotalSortie += ListCaisseFrsSortie.getFloatMontant();
                        TempoObsListCaisseFrsSortie.add(ListCaisseFrsSortie);
                    }
                    if (CheckCarteBancaire && ListCaisseFrsSortie.getCodeType().equals("Carte Bancaire")) {
                        FloatTotalSortie += ListCaisseFrsSortie.getFloatMontant();    
                        TempoObsListCaisseFrsSortie.add(ListCaisseFrsSortie);
                    }
                    
                }
                
                if(CheckAvoirV && ListCaisseFrsSortie.getType().equals("Avoir VSF")) {
                
                    if (CheckEspace && ListCaisseFrsSortie.getCodeType().equals("Espèce")) {                    
                        FloatTotalSortie += ListCaisseFrsSortie.getFloatMontant();
                        TempoObsListCaisseFrsSortie.add(ListCaisseFrsSortie);
                    }

                    if (CheckCheque && ListCaisseFrsSortie.getCodeType().equals("Chèque")) {
                        FloatTotalSortie += ListCaisseFrsSortie.getFloatMontant();
                        TempoObsListCaisseFrsSortie.add(ListCaisseFrsSortie);
                    }
                    if (CheckCarteBancaire && ListCaisseFrsSortie.getCodeType().equals("Carte Bancaire")) {
                        FloatTotalSortie += ListCaisseFrsSortie.getFloatMontant();    
                        TempoObsListCaisseFrsSortie.add(ListCaisseFrsSortie);
                    }
                    
                }
                
                if(CheckTraite && ListCaisseFrsSortie.getType().equals("Traite")) {
                
                    if (CheckEspace && ListCaisseFrsSortie.getCodeType().equals("Espèce")) {                    
                        FloatTotalSortie += ListCaisseFrsSortie.getFloatMontant();
                        TempoObsListCaisseFrsSortie.add(ListCaisseFrsSortie);
                    }
                    
                }
                                                

            }

            // The table is cleared and then given the new filtered list object.
            TableViewCaisseFrsSortie.setItems(null);
            TableViewCaisseFrsSortie.setItems(TempoObsListCaisseFrsSortie);

            // The total now covers only the kept rows, and printing reuses this displayed text.
            TotalSortie.setText(Adaptateur.FloatToStringEspaceCurrency(FloatTotalSortie));
                     
        }

    }
    
    /**
     * Installs the print handler; each press builds the header labels, splits the filtered rows
     * into pages of 13 and prints each page from its own FXML layout.
     */
    private void CaisseSortiePrintButton() {
            
         this.ButtonPrintCaisseSortie.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                
                // The payment label lists only the three payment boxes, in a fixed order; the
                // Traite box is shown in the type label instead.
                String strPaiment = "";
                    
                if(CheckBoxChequeClt.isSelected()) {
                    
                    strPaiment+= "Chéque | ";
                }
                
                if(CheckBoxEspace.isSelected()) {
                    
                    strPaiment+= "Espéce | ";
                }
                
                if(CheckBoxCarteBancaire.isSelected()) {
                    
                    strPaiment+= "Carte Bancaire | ";
                }
                
                // drop the trailing " | " separator
                if (!strPaiment.isEmpty()) {
                    strPaiment = strPaiment.substring(0, strPaiment.length() - 3);
                }
                
                // Built like the payment label, so with Achat and Frais checked it becomes "Achat
                // | Frais | " and then "Achat | Frais".
                String strType = "";
                
                
                if(CheckBoxAchatFrs.isSelected()) {
                   
                    strType+= "Achat | ";                    
                }
                
                if(CheckBoxFraisFrs.isSelected()) {
                  
                    strType+= "Frais | "; 
                }
                
                if(CheckBoxTraiteFrs.isSelected()) {
                    
                    strType+= "Traite | "; 
                }
                
                if(CheckBoxAvoirV.isSelected()) {
                    
                    strType+= "Avoir | ";
                }
                
             
                if (!strType.isEmpty()) {
                    strType = strType.substring(0, strType.length() - 3);
                }
                
                // Counts the filtered rows, which are the rows currently shown in the table.
                int SizelistCaisseCltSortiet = TempoObsListCaisseFrsSortie.size();

                // 13 rows are printed per page
                int total = (int) ((SizelistCaisseCltSortiet / 13) + 1);

                // Incremented once per page that loads without error, giving labels such as "1/3"
                // for 30 rows.
                int page = 0;

                // createPrinterJob returns null when no printer is available, and then nothing is
                // printed.
                PrinterJob jobPrint = PrinterJob.createPrinterJob();
                if (jobPrint == null) {
                    return;
                }

                // Presets the dialog's page range to 1 through the computed page count.
                jobPrint.getJobSettings().setPageRanges(new PageRange(1, total));

                // showPrintDialog returns false when the user cancels, which skips all printing
                // and leaves the job unended.
                if (jobPrint.showPrintDialog(null)) {

                    Printer printer = jobPrint.getPrinter();

                    // Every page uses A4 landscape with the printer's default margins.
                    PageLayout pageLayout = printer.createPageLayout(Paper.A4, PageOrientation.LANDSCAPE, Printer.MarginType.DEFAULT);

                    // Steps through the rows 13 at a time; for 30 rows i takes 0, 13 and 26, and
                    // the last page holds 4 rows.
                    for (int i = 0; i < SizelistCaisseCltSortiet; i += 13) {

                        try {

                            ObservableList<CaisseSortieListe> listTemp = FXCollections.observableArrayList();

                            // The j < SizelistCaisseCltSortiet bound stops the last, shorter page
                            // at the end of the list.
                            for (int j = i; j < i + 13 && j < SizelistCaisseCltSortiet; j++) {

                                CaisseSortieListe ListCaisseClt = (CaisseSortieListe) TempoObsListCaisseFrsSortie.get(j);
                                listTemp.add(ListCaisseClt);

                            }

                            // The print view is loaded again for each page, so every page gets its
                            // own node tree and controller.
                            FXMLLoader fxmlLoaderCaisseSortiePrint = new FXMLLoader(getClass().getResource("/Views/Caisse/CaisseSortiePrint.fxml"));

                            Node ParentFxmlCaisseSortiePrint = fxmlLoaderCaisseSortiePrint.load();

                            final CaisseSortiePrintController caisseSortiePrintController = fxmlLoaderCaisseSortiePrint.getController();

                            page++ ;
                            
                            // The header uses the range from the last load, the displayed total,
                            // both labels, this page's number and its row slice.
                            caisseSortiePrintController.setCaisseSortiePrint(Adaptateur.NormalDateFormat(DateDebut)
                                    + " à " + Adaptateur.NormalDateFormat(DateFin),
                                    ParametreSystem.NomLocalPC, TotalSortie.getText(), strPaiment,
                                    page + "/" +total, strType, listTemp);

                            jobPrint.printPage(pageLayout, ParentFxmlCaisseSortiePrint);

                        } catch (IOException ex) {
                            // An IOException while loading one page's layout is logged, and that
                            // page is skipped without using up a page number.
                            Logger.getLogger(CaisseSortieController.class.getName()).log(Level.SEVERE, null, ex);
                        }

                    }

                    // Ends the job once every page has been handed to printPage.
                    jobPrint.endJob();

                }
            }
        });
    }

}
