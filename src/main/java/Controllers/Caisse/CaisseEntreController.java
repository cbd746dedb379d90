/*
 * Shows the cash entries recorded between two dates, filters them with checkboxes and prints them.
 * `initialize` wires every handler, but no data is loaded until the Enter button is clicked. That
 * click runs `getCaisseEnterThread`, which queries `CaisseDB` on a background `Service` and fills
 * `ObsListCaisseCltEnter` with the full result. Each checkbox click runs `getDetailEnterCheck`,
 * which rebuilds `TempoObsListCaisseCltEnter` from that full list along with the displayed total.
 * The print button pages over `TempoObsListCaisseCltEnter`, 13 rows per A4 landscape sheet, so it
 * prints exactly what the table currently shows.
 */
package Controllers.Caisse;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Controllers.Traitement.contro;

import Models.Caisse.CaisseDB;
import Models.Caisse.CaisseEntreListe;
import Models.Caisse.CaisseListe;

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

public class CaisseEntreController implements Initializable {
    @FXML
    private AnchorPane AnchorPaneCaisseClt;
    @FXML
    private ProgressBar ProgressBarCaisseEnterClt;
    @FXML
    private DatePicker DatePickerDebut;
    @FXML
    private DatePicker DatePickerFin;
    @FXML 
    private Text TotalEnter;
    @FXML
    private CheckBox CheckBoxChequeClt;
    @FXML
    private CheckBox CheckBoxEspace;
    @FXML
    private CheckBox CheckBoxCarteBancaire;
    @FXML
    private CheckBox CheckBoxPaiementTraite;
    @FXML
    private CheckBox CheckBoxVenteComptant;
    @FXML
    private CheckBox CheckBoxVenteCommandeAvance;
    @FXML
    private CheckBox CheckBoxVenteFaciliteAvance;
    @FXML
    private CheckBox CheckBoxVersementCheque;
    @FXML
    public TableView<CaisseListe> TableViewCaisseCltEnter;
    @FXML
    private TableColumn<CaisseListe, String> TabColChequeClt;
    @FXML
    private TableColumn<CaisseListe, String> TabColEspace;
    @FXML
    private TableColumn<CaisseListe, String> TabColCarteBancaire;
    @FXML
    private TableColumn<CaisseListe, String> TabColIdCaisse;
    @FXML
    private TableColumn<CaisseListe, String> TabColType;
    @FXML
    private TableColumn<CaisseListe, String> TabColDate;
    @FXML
    private TableColumn<CaisseListe, String> TabColMontant;
    @FXML
    private TableColumn<CaisseListe, String> TabColChequeCltNumero;
    @FXML
    private TableColumn<CaisseListe, String> TabColChequeCltBanque;
    @FXML
    private TableColumn<CaisseListe, String> TabColEspaceNom;
    @FXML
    private TableColumn<CaisseListe, String> TabColEspacePrenom;
    @FXML
    private TableColumn<CaisseListe, String> TabColCateBancaireNumero;
    @FXML
    private TableColumn<CaisseListe, String> TabColCateBancaireBanque;
    @FXML
    private Button ButtonEnter;
    @FXML
    private Button ButtonPrintCaisseEntre;
    
    /**
     * Holds the loader for the latest load; `getCaisseEnterThread` replaces it with a new
     * `Service` on every Enter click.
     */
    private Service<Void> ThreadCaisseEnter;
    CaisseDB CaisseDB = new CaisseDB();
    /**
     * `ObsListCaisseCltEnter` keeps the unfiltered rows from the last query, and
     * `TempoObsListCaisseCltEnter` is the list shown in the table and read by printing. Both start
     * as the same empty list, so printing before any load finds zero rows.
     */
    ObservableList<CaisseListe> ObsListCaisseCltEnter = FXCollections.observableArrayList(), TempoObsListCaisseCltEnter = ObsListCaisseCltEnter;
    /**
     * ISO dates such as 2024-03-05, as produced by `LocalDate.toString`; they are passed to
     * `CaisseDB` and reformatted for the printed header.
     */
    private String DateDebut,DateFin;
    /**
     * Used only while printing, where its `isStringNull` decides which payment detail a printed
     * row shows.
     */
    contro clt = new contro();
    
    /**
     * Rebuilds the table from the full list. A row is kept only when two things hold: at least one
     * ticked payment box matches details filled in on that row, and the box for the row's code
     * type is ticked. Example: only Espace and Vente Comptant are ticked, and a row has code "0",
     * cheque fields filled and both cash names "". All three payment flags stay false, so the row
     * is dropped.
     */
    public void getDetailEnterCheck(){
        // A fresh list is assigned before the empty check, so if nothing was loaded the print
        // button sees no rows even though the table is not touched.
        TempoObsListCaisseCltEnter = FXCollections.observableArrayList();
        boolean CheckChequeClt = CheckBoxChequeClt.isSelected();
        boolean CheckEspace = CheckBoxEspace.isSelected();
        boolean CheckCarteBancaire = CheckBoxCarteBancaire.isSelected();
        boolean CheckPaiementTraite = CheckBoxPaiementTraite.isSelected();
        boolean CheckVenteComptant = CheckBoxVenteComptant.isSelected();
        boolean CheckVenteCommandeAvance = CheckBoxVenteCommandeAvance.isSelected();
        boolean CheckVenteFaciliteAvance = CheckBoxVenteFaciliteAvance.isSelected();
        boolean CheckVersementCheque = CheckBoxVersementCheque.isSelected();
        
        // Summed only over kept rows, so the displayed total always matches the filtered table
        // rather than the full query.
        float FloatTotalEnter = 0f;
        
        if(ObsListCaisseCltEnter.size()>0){
            for (int indice = 0; indice < this.ObsListCaisseCltEnter.size(); indice++) {
                CaisseListe ListCaisseCltEnter = this.ObsListCaisseCltEnter.get(indice);
                boolean SelectedCheck = false;
                boolean SelectedCheckEspace = false;
                boolean SelectedCheckChequeClt = false;
                boolean SelectedCheckCarteBancaire = false;
                // A field counts as filled whenever it is not exactly "", so a null name also
                // counts as present.
                if(CheckEspace){
                    if(!"".equals(ListCaisseCltEnter.getEspaceNom()) || !"".equals(ListCaisseCltEnter.getEspacePrenom()))
                    SelectedCheckEspace = true;
                }
                if(CheckChequeClt){
                    if(!"".equals(ListCaisseCltEnter.getChequeCltBanque()) || !"".equals(ListCaisseCltEnter.getChequeCltNumero()))
                    SelectedCheckChequeClt = true;
                }
                if(CheckCarteBancaire){
                    if(!"".equals(ListCaisseCltEnter.getCateBancaireBanque()) || !"".equals(ListCaisseCltEnter.getCateBancaireNumero()))
                    SelectedCheckCarteBancaire = true;
                }
                
                // Each type box maps to one code-type string ("0" through "4"), and any box that
                // matches sets `SelectedCheck`. Code "5" is handled further down under the same
                // Vente Comptant box.
                if(CheckVenteComptant){
                    if(ListCaisseCltEnter.getCodeType().equals("0"))
                        if(SelectedCheckEspace || SelectedCheckChequeClt || SelectedCheckCarteBancaire)
                            SelectedCheck = true;
                }
                
                if(CheckVenteFaciliteAvance){
                    if(ListCaisseCltEnter.getCodeType().equals("1"))
                        if(SelectedCheckEspace || SelectedCheckChequeClt || SelectedCheckCarteBancaire)
                        SelectedCheck = true;
                }
                
                if(CheckVenteCommandeAvance){
                    if(ListCaisseCltEnter.getCodeType().equals("2"))
                        if(SelectedCheckEspace || SelectedCheckChequeClt || SelectedCheckCarteBancaire)
                        SelectedCheck = true;
                }
                if(CheckPaiementTraite){
                    if(ListCaisseCltEnter.getCodeType().equals("3"))
                        if(SelectedCheckEspace || SelectedCheckChequeClt || SelectedCheckCarteBancaire)
                        SelectedCheck = true;
                }
                if(CheckVersementCheque){
                    if(ListCaisseCltEnter.getCodeType().equals("4"))
                         if(SelectedCheckEspace || SelectedCheckChequeClt || SelectedCheckCarteBancaire)
                        SelectedCheck = true;
                }
                
                if(CheckVenteComptant){
                    if(ListCaisseCltEnter.getCodeType().equals("5"))
                         if(SelectedCheckEspace || SelectedCheckChequeClt || SelectedCheckCarteBancaire)
                        SelectedCheck = true;
                }
                
                // Rows are appended in their loaded order, which is also the order the print pages
                // follow.
                if(SelectedCheck){
                     FloatTotalEnter += ListCaisseCltEnter.getFloatMontant();
                     TempoObsListCaisseCltEnter.add(ListCaisseCltEnter);
                }
            }
            
            // The filtered list becomes the table's items and, through the same field, the source
            // for printing.
            TableViewCaisseCltEnter.setItems(TempoObsListCaisseCltEnter);
            // Formatted by `Adaptateur` and read back later as text for the printed header.
            TotalEnter.setText(Adaptateur.FloatToStringEspaceCurrency(FloatTotalEnter));
        }
       
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Both pickers default to today, and the matching strings are set so that printing before
        // a reload still has a date range.
        DatePickerDebut.setValue(LocalDate.now());
        DatePickerFin.setValue(LocalDate.now());
        DateDebut = DatePickerDebut.getValue().toString();
        DateFin = DatePickerFin.getValue().toString();
        
        // The three grouping columns get styling only and no cell value factory; the columns with
        // factories below carry the data.
        TabColChequeClt.setStyle("-fx-alignment: CENTER;");
        TabColChequeClt.getStyleClass().add("Center");
        TabColEspace.setStyle("-fx-alignment: CENTER;");
        TabColEspace.getStyleClass().add("Center");
        TabColCarteBancaire.setStyle("-fx-alignment: CENTER;");
        TabColCarteBancaire.getStyleClass().add("Center");
        
        TabColIdCaisse.setStyle("-fx-alignment: CENTER;");
        TabColIdCaisse.getStyleClass().add("Center");
        // `PropertyValueFactory` looks up the named property or getter on `CaisseListe`, so each
        // string must match a member name there exactly.
        TabColIdCaisse.setCellValueFactory(new PropertyValueFactory<>("IdCaisseClt"));
        
        TabColType.setStyle("-fx-alignment: CENTER;");
        TabColType.getStyleClass().add("Center");
        TabColType.setCellValueFactory(new PropertyValueFactory<>("Type"));
        
        TabColDate.setStyle("-fx-alignment: CENTER;");
        TabColDate.getStyleClass().add("Center");
        TabColDate.setCellValueFactory(new PropertyValueFactory<>("Date"));
        
        TabColMontant.setStyle("-fx-alignment: CENTER;");
        TabColMontant.getStyleClass().add("Center");
        TabColMontant.setCellValueFactory(new PropertyValueFactory<>("Montant"));
        
        TabColChequeCltNumero.setStyle("-fx-alignment: CENTER;");
        TabColChequeCltNumero.getStyleClass().add("Center");
        TabColChequeCltNumero.setCellValueFactory(new PropertyValueFactory<>("ChequeCltNumero"));
        
        TabColChequeCltBanque.setStyle("-fx-alignment: CENTER;");
        TabColChequeCltBanque.getStyleClass().add("Center");
        TabColChequeCltBanque.setCellValueFactory(new PropertyValueFactory<>("ChequeCltBanque"));
        
        TabColEspaceNom.setStyle("-fx-alignment: CENTER;");
        TabColEspaceNom.getStyleClass().add("Center");
        TabColEspaceNom.setCellValueFactory(new PropertyValueFactory<>("EspaceNom"));
        
        TabColEspacePrenom.setStyle("-fx-alignment: CENTER;");
        TabColEspacePrenom.getStyleClass().add("Center");
        TabColEspacePrenom.setCellValueFactory(new PropertyValueFactory<>("EspacePrenom"));
        
        TabColCateBancaireNumero.setStyle("-fx-alignment: CENTER;");
        TabColCateBancaireNumero.getStyleClass().add("Center");
        TabColCateBancaireNumero.setCellValueFactory(new PropertyValueFactory<>("CateBancaireNumero"));
        
        TabColCateBancaireBanque.setStyle("-fx-alignment: CENTER;");
        TabColCateBancaireBanque.getStyleClass().add("Center");
        TabColCateBancaireBanque.setCellValueFactory(new PropertyValueFactory<>("CateBancaireBanque"));
        
       ButtonEnter.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent actionEvent) {
                try {
                    // The date is parsed from the editor's text through the picker's converter, so
                    // a date typed but not yet committed is still used. Any exception, for
                    // instance from text that cannot be parsed, is caught, and the load is then
                    // skipped.
                    DateDebut= DatePickerDebut.getConverter().fromString(DatePickerDebut.getEditor().getText()).toString();
                    DateFin= DatePickerFin.getConverter().fromString(DatePickerFin.getEditor().getText()).toString();
                    getCaisseEnterThread();
                } catch (Exception e) {
                }

            }
        });
        // Handlers are attached after the table columns are set up; neither call loads data.
        FiltreCaisse();
        CaisseEntrePrintButton();
    }
    
     /**
      * Points every checkbox at `getDetailEnterCheck`, so each tick or untick re-filters the last
      * loaded list on the FX thread without querying the database again.
      */
     private void FiltreCaisse(){
         CheckBoxChequeClt.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent t) {
                    getDetailEnterCheck();
            }
        });
         
         CheckBoxEspace.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent t) {
                    getDetailEnterCheck();
            }
        });
         
         CheckBoxCarteBancaire.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent t) {
                   getDetailEnterCheck();
            }
        });
         
         CheckBoxPaiementTraite.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent t) {
                   getDetailEnterCheck();
            }
        });
         
         CheckBoxVenteComptant.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent t) {
                   getDetailEnterCheck();
            }
        });
         
         CheckBoxVenteCommandeAvance.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent t) {
                   getDetailEnterCheck();
            }
        });
         
         CheckBoxVenteFaciliteAvance.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent t) {
                   getDetailEnterCheck();
            }
        });
         CheckBoxVersementCheque.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent t) {
                   getDetailEnterCheck();
            }
        });
         
         CheckBoxVersementCheque.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent t) {
                   getDetailEnterCheck();
            }
        });
     }
    /**
     * Runs on the FX thread from the Enter handler. It locks the inputs, starts the query in the
     * background, and unlocks the inputs when the task ends, whether it succeeds or fails.
     */
    public void getCaisseEnterThread() {       
         
            // "--" stays visible until the background task posts the new total.
            TotalEnter.setText("--");
            //Disable controls and show the progress bar while loading
            DatePickerDebut.setDisable(true);
            DatePickerFin.setDisable(true);
            ButtonEnter.setDisable(true);
            ButtonPrintCaisseEntre.setDisable(true);
            ProgressBarCaisseEnterClt.setVisible(true);
            
            // Clearing the items empties the table while loading, so old rows are not shown next
            // to the new date range.
            TableViewCaisseCltEnter.setItems(null);
            
            //Reset all filters to selected
            CheckBoxChequeClt.setSelected(true);
            CheckBoxEspace.setSelected(true);
            CheckBoxCarteBancaire.setSelected(true);
            CheckBoxPaiementTraite.setSelected(true);
            CheckBoxVenteComptant.setSelected(true);
            CheckBoxVenteCommandeAvance.setSelected(true);
            CheckBoxVenteFaciliteAvance.setSelected(true);
            CheckBoxVersementCheque.setSelected(true);

            // A new `Service` is built for each load. Its task runs off the FX thread, and every
            // change to a scene node inside it is routed through `Platform.runLater`.
            ThreadCaisseEnter = new Service<Void>() {
                @Override
                protected Task<Void> createTask() {
                    return new Task<Void>() {
                        @Override
                        protected Void call() throws Exception {
                            // This is the database query for the chosen range; its result replaces
                            // the full list that all later filtering starts from.
                            ObsListCaisseCltEnter = CaisseDB.GetDataCaisseCltEnter(DateDebut, DateFin);
                            // This is the unfiltered total, consistent with the boxes having just
                            // been reset to all ticked.
                            float FloatTotalEnter = 0f;
                            for (int i = 0; i < ObsListCaisseCltEnter.size(); i++) {
                                FloatTotalEnter += ObsListCaisseCltEnter.get(i).getFloatMontant();
                            }
                          
                            String StrTotalEnter = Adaptateur.FloatToStringEspaceCurrency(FloatTotalEnter);
                            Platform.runLater(() -> TotalEnter.setText(StrTotalEnter));
                            // Printing and the table go back to the full list, because a previous
                            // filter may have left `TempoObsListCaisseCltEnter` pointing at a
                            // subset.
                            TempoObsListCaisseCltEnter = ObsListCaisseCltEnter;
                            Platform.runLater(() -> TableViewCaisseCltEnter.setItems(ObsListCaisseCltEnter));
                            return null;
                        }
                    };
                }
            };

           
            // Restores the controls that `getCaisseEnterThread` disabled; the progress bar is
            // hidden again.
            ThreadCaisseEnter.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
                @Override
                public void handle(WorkerStateEvent event) {
                    //Hide the progress bar and re-enable controls
                    ProgressBarCaisseEnterClt.setVisible(false);
                    DatePickerDebut.setDisable(false);
                    DatePickerFin.setDisable(false);
                    ButtonEnter.setDisable(false);
                    ButtonPrintCaisseEntre.setDisable(false);
                    
                }
            });
            // Reusing the success handler for failure keeps the screen from staying locked when
            // the query throws.
            ThreadCaisseEnter.setOnFailed(ThreadCaisseEnter.getOnSucceeded());
            ThreadCaisseEnter.start();
           
    }
      /**
       * Wires the print button to turn the currently shown rows into printed pages with a header
       * describing the active filters.
       */
      private void CaisseEntrePrintButton(){
        ButtonPrintCaisseEntre.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                
                // Builds a label such as "Chéque | Espéce | ", and the substring below cuts the
                // last three characters to give "Chéque | Espéce". When no payment box is ticked
                // the string stays empty and is left as it is.
                String strPaiment="";
                if(CheckBoxChequeClt.isSelected())
                    strPaiment+="Chéque | ";
                if(CheckBoxEspace.isSelected())
                    strPaiment+="Espéce | ";
                if(CheckBoxCarteBancaire.isSelected())
                    strPaiment+="Carte Bancaire | ";
                
                if(!strPaiment.isEmpty())
                    strPaiment = strPaiment.substring(0,strPaiment.length()-3);
                
                // The type labels are built and trimmed the same way. The Versement Cheque box
                // prints as "Chèque".
                String strType="";
                if(CheckBoxPaiementTraite.isSelected())
                    strType+="Traite | ";
                if(CheckBoxVenteComptant.isSelected())
                    strType+="Vente Comptant | ";
                if(CheckBoxVenteCommandeAvance.isSelected())
                    strType+="Vente Commande Avance | ";
                if(CheckBoxVenteFaciliteAvance.isSelected())
                    strType+="Vente Facilité Avance | ";
                if(CheckBoxVersementCheque.isSelected())
                    strType+="Chèque | ";
                
                if(!strType.isEmpty())
                    strType = strType.substring(0,strType.length()-3);
                
                //13 rows per printed page
                int SizelistCaisseCltEntert = TempoObsListCaisseCltEnter.size();
                // This is ceiling division by 13 with at least one page. For example, 27 rows give
                // (27+12)/13 = 3 pages, and 0 rows give a range of 1 to 1 while the loop below
                // prints nothing.
                int total = Math.max(1, (SizelistCaisseCltEntert+12)/13);
                int page = 0;
                
               
                    // `createPrinterJob` returns null when no printer is available, in which case
                    // nothing happens.
                    PrinterJob jobPrint = PrinterJob.createPrinterJob();
                    if (jobPrint == null) {
                        return;
                    }
                    // Pre-fills the dialog's page range with the computed page count.
                    jobPrint.getJobSettings().setPageRanges(new PageRange[]{new javafx.print.PageRange(1, total)});
                    // If the user cancels the dialog, no page is produced and the job is not ended
                    // here.
                    if (jobPrint.showPrintDialog(null)) {
                        Printer printer = jobPrint.getPrinter(); 
                        // Every page uses A4 landscape with the printer's default margins.
                        PageLayout pageLayout = printer.createPageLayout( 
                                Paper.A4, 
                                PageOrientation.LANDSCAPE, 
                                Printer.MarginType.DEFAULT);

                        // `i` steps by 13 to the first row of each page; the inner loop stops at
                        // 13 rows or at the end of the list.
                        for(int i = 0 ; i < SizelistCaisseCltEntert; i=i+13){
                            try {
                                ObservableList<CaisseEntreListe> ListTemp = FXCollections.observableArrayList();

                                for(int j = i ; j < i+13 && j<SizelistCaisseCltEntert ; j++){
                                    
                                    CaisseListe ListCaisseClt= TempoObsListCaisseCltEnter.get(j);
                                    String strEspace = "";
                                    String strCheque = "";
                                    String strCarteBancaire= "";
                                    
                                    // Exactly one payment text is filled per printed row. A cheque
                                    // number takes priority, then a card number, and otherwise the
                                    // cash first and last names.
                                    if(!clt.isStringNull(ListCaisseClt.getChequeCltNumero()))
                                        strCheque = ListCaisseClt.getChequeCltNumero() +" - "+ListCaisseClt.getChequeCltBanque();
                                    else if(!clt.isStringNull(ListCaisseClt.getCateBancaireNumero()))
                                        strCarteBancaire = ListCaisseClt.getCateBancaireNumero()+" - "+ListCaisseClt.getCateBancaireBanque();
                                    else
                                        strEspace = ListCaisseClt.getEspaceNom()+" "+ListCaisseClt.getEspacePrenom();
                                   
                                    // Copies the row into the print model with the three payment
                                    // texts, and at most one of them is non-empty.
                                    ListTemp.add(new CaisseEntreListe(ListCaisseClt.getIdCaisseClt(), ListCaisseClt.getCodeType(), ListCaisseClt.getType(), ListCaisseClt.getDate(), ListCaisseClt.getMontant(), strCheque, strEspace, strCarteBancaire, ListCaisseClt.getFloatMontant()));
                                }

                                // A new view and controller are loaded for each page, so every
                                // printed node holds only its own 13 rows.
                                FXMLLoader fxmlLoaderCaisseEntrePrint = new FXMLLoader(getClass().getResource("/Views/Caisse/CaisseEntrePrint.fxml"));
                                Node ParentFxmlCaisseEntrePrint = fxmlLoaderCaisseEntrePrint.load();
                                CaisseEntrePrintController caisseEntrePrintController = fxmlLoaderCaisseEntrePrint.getController();

                                // The counter rises only after the view has loaded, so a page that
                                // failed to load is skipped without shifting the numbering of
                                // later pages.
                                page=page+1;   
                                
                                
                                // The header shows the formatted date range, the local PC name,
                                // the total currently on screen (already filtered), the payment
                                // and type labels, and "page/total", for example "2/3".
                                caisseEntrePrintController.setCaisseEntrePrint(Adaptateur.NormalDateFormat(DateDebut)+" à "+Adaptateur.NormalDateFormat(DateFin), ParametreSystem.NomLocalPC, TotalEnter.getText(), strPaiment, page+"/"+total, strType,  ListTemp);
                                jobPrint.printPage(pageLayout, ParentFxmlCaisseEntrePrint);
                               
                                
                            } catch (IOException ex) {
                                // A page whose FXML cannot be loaded is logged and skipped, and
                                // the remaining pages still print.
                                Logger.getLogger(CaisseEntreController.class.getName()).log(Level.SEVERE, null, ex);
                            }                 
                        }

                        // Sends the job to the printer once all pages have been submitted.
                        jobPrint.endJob(); 


                }  
            }
        });
     }
}
