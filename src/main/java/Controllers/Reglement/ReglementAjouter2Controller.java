/*
 * Second step of recording a supplier payment (règlement), shown inside
 * AnchorPaneReglementAjouter2. SetDataFactureFrs receives the chosen invoices and sums their net
 * amounts into TotalFact. The radio handlers then set three int flags that pick cash or
 * installments, and then cash, cheque or card, or a bill (traite) or cheque schedule.
 * AjouterTraitementButtonAction fills an editable schedule table, and CalculeTotalTrait or
 * CalculeTotalCheque sets clt_total_echeance when the entries add up to the total.
 * DetailRelementSuitButtonAction reads the flags and fields, builds a Reglement and opens a
 * confirmation dialog whose save button loads step three.
 */
package Controllers.Reglement;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.contro;

import Models.ChequeClt.ChequeList;
import Models.ChequeClt.DatePickerCellCheque;
import Models.FactureFrs.FactureFrs;
import Models.Reglement.CarteElectroniqueFrs;
import Models.Reglement.ChequeFrs;
import Models.Reglement.Reglement;
import Models.Reglement.TraiteFrs;
import Models.TraiteClt.DatePickerCell;
import Models.TraiteClt.TraiteList;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.util.Callback;

/**
 * Holds the form state across button clicks: the flag fields written by the radio handlers decide
 * which branch DetailRelementSuitButtonAction takes, and the two observable lists back the
 * schedule tables.
 */
public class ReglementAjouter2Controller implements Initializable {

    @FXML
    private AnchorPane AnchorPaneReglementAjouter2;
    
    @FXML
    private AnchorPane PaneComptant;
    @FXML
    private AnchorPane PaneFacilite;
    @FXML
    private AnchorPane PaneFaciliteCheque;
    @FXML
    private AnchorPane PaneFaciliteTraite;
    
    @FXML
    private Text TextNbrFacture;
    @FXML
    private Text TextTotalFacture;
    
    @FXML
    private GridPane GridPaneCheque;
    @FXML
    private GridPane GridPaneCarte;
    
    @FXML
    private TextField TextFieldNbrEcheance; 
    @FXML
    private Text TextCtlNbrEcheance;
    @FXML
    private Text TotalEcheance;
       
    /**
     * Schedule table for bills of exchange, bound to ListT in initialize; its amount and date
     * columns are editable.
     */
    @FXML
    public TableView<TraiteList> TableViewListeTraite;
    @FXML
    public TableColumn TabColDateTraite;
    @FXML
    public TableColumn<TraiteList,String> TabColMontantTraite;
     
    @FXML
    private TextField TextFieldChequeNomBanque;
    @FXML
    private TextField TextFieldChequeNumero;
    @FXML
    private TextField TextFieldChequeNomComple;
    @FXML
    private DatePicker DatePickerChequeDate;
    
    @FXML
    private Text TextCtlChequeNomBanque;
    @FXML
    private Text TextCtlChequeNumero; 
    @FXML
    private Text TextCtlChequeNomComple;  
    @FXML
    private Text TextCtlChequeDate;
    
    @FXML
    private TextField TextFieldCarteNomBanque;
    @FXML
    private TextField TextFieldCarteNumeroCart;
    @FXML
    private TextField TextFieldCarteNumeroTransaction;
    @FXML
    private TextField TextFieldCarteHeurTransaction;
    @FXML
    private DatePicker DatePickerCarteDate;
    
    @FXML
    private Text TextCtlCartNomBanque;
    @FXML
    private Text TextCtlCartNumeroCart;
    @FXML
    private Text TextCtlCartNumeroTransaction;
    @FXML
    private Text TextCtlCartDateHeurTransaction;
    
    /**
     * Schedule table for deferred cheques, bound to ListCheque; number, bank, amount and date are
     * editable in place.
     */
    @FXML
    public TableView<ChequeList> TableViewListeCheque;
    @FXML
    public TableColumn TabColDateCheque;
    @FXML
    public TableColumn<ChequeList,String> TabColNumeroCheque;
    @FXML
    public TableColumn<ChequeList,String> TabColBanqueCheque;
    @FXML
    public TableColumn<ChequeList,String> TabColMontantCheque;
    
    /**
     * Sum of the invoices' net amounts, accumulated by SetDataFactureFrs and then rounded; every
     * schedule and every payment amount is measured against it.
     */
    float TotalFact = 0f;
    
    /**
     * True only while the schedule last summed by CalculeTotalTrait or CalculeTotalCheque matches
     * TotalFact; installment payments are refused while it is false.
     */
    boolean clt_total_echeance = false; 
    
    /**
     * 0 selects a single cash payment and 1 selects installments; as an int field it starts at 0,
     * so cash is chosen until a radio handler changes it.
     */
    private int SelectComptantFacilite;
    /**
     * Cash payment method: 0 notes and coins, 1 cheque, 2 card; set by the three matching radio
     * handlers.
     */
    private int PayerEesCheqCar =0;
    /**
     * Installment kind: 0 bills of exchange (ListT), 1 cheques (ListCheque); it also decides which
     * list AjouterTraitementButtonAction fills.
     */
    private int facilite_traite_cheque =0;
    
    /**
     * Replaced by the list passed to SetDataFactureFrs; that list is kept by reference, not
     * copied.
     */
    ObservableList<FactureFrs> DataFacture = FXCollections.observableArrayList();
    public ObservableList<TraiteList> ListT = FXCollections.observableArrayList();
    public ObservableList<ChequeList> ListCheque = FXCollections.observableArrayList();
    
    Reglement reglement = new Reglement();
    /**
     * Validation helper shared by the payment and schedule handlers; each check is given a field
     * and the Text next to it.
     */
    contro clt = new contro();
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        //Colonne Montant de Traite Editable :
        TableViewListeTraite.setEditable(true); 
        TabColMontantTraite.setStyle("-fx-alignment: CENTER;");
        TabColMontantTraite.getStyleClass().add("Center");
        TabColMontantTraite.setCellValueFactory(new PropertyValueFactory<TraiteList, String>("MontantTraite"));
        TabColMontantTraite.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColMontantTraite.setOnEditCommit(
            new EventHandler<TableColumn.CellEditEvent<TraiteList, String>>() {

                @Override
                public void handle(TableColumn.CellEditEvent<TraiteList, String> event) {
                
                // Amounts in the traite table are stored with a comma as the decimal mark;
                // DetailRelementSuitButtonAction turns it back into a dot when it builds TraiteFrs
                // objects.
                String NewMontant =  event.getNewValue().replace('.', ',');
                event.getTableView().getItems().get(
                        event.getTablePosition().getRow()
                        ).setMontantTraite(NewMontant);
                    
                // Re-sums the table after every amount edit, so the total label and
                // clt_total_echeance always reflect what the user typed.
                CalculeTotalTrait();    
                }
            }
        );
        
        //Date de Traite Editable : 
        TabColDateTraite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDateTraite.getStyleClass().add("Center");
        TabColDateTraite.setCellValueFactory(new PropertyValueFactory<TraiteList, Date>("date"));

        TabColDateTraite.setCellFactory(new Callback<TableColumn, TableCell>() {
            @Override
            public TableCell call(TableColumn column) {
                // A new cell per row, each handed the shared ListT so it works on the same list
                // the table shows.
                DatePickerCell datePick = new DatePickerCell(ListT);
                return datePick;
            }
        });
        
        // Binds the table to ListT once; later clear() and add() calls on ListT show up without
        // rebinding.
        TableViewListeTraite.setItems(ListT);  
        
        //Colonne Numero de Cheque Editable :
        TabColNumeroCheque.setStyle("-fx-alignment: CENTER;");
        TabColNumeroCheque.getStyleClass().add("Center");
        TabColNumeroCheque.setCellValueFactory(new PropertyValueFactory<ChequeList, String>("NumeroCheque"));
        TabColNumeroCheque.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColNumeroCheque.setOnEditCommit(
            new EventHandler<TableColumn.CellEditEvent<ChequeList, String>>() {

                @Override
                public void handle(TableColumn.CellEditEvent<ChequeList, String> event) {
                    
                    String NewNumeroCheque = event.getNewValue();
                    
                    contro clt = new contro();
                    
                    if (!clt.isNumeric(NewNumeroCheque)){
                        
                        // An edit in the first row renumbers every row consecutively from the
                        // entered value, e.g. 1200 gives 1200, 1201, 1202 for three cheques; an
                        // edit in any other row changes only that row.
                        if (event.getTablePosition().getRow() == 0){
                            // Numerotation consecutive des cheques a partir du premier
                            Integer NumeroCheque = Integer.valueOf(NewNumeroCheque);
                            for (int indise = 0; indise < ListCheque.size(); indise++ ){
                                event.getTableView().getItems().get(indise).setNumeroCheque(NumeroCheque.toString());
                                NumeroCheque++;
                            }
                        }else{
                            event.getTableView().getItems().get(event.getTablePosition().getRow()).setNumeroCheque(NewNumeroCheque);
                        }
                        
                    }
                    else {event.getTableView().getItems().get(event.getTablePosition().getRow()).setNumeroCheque(null);}
                }
            }
        );
        
        //Colonne Nom Banque de Cheque Editable :
        TabColBanqueCheque.setStyle("-fx-alignment: CENTER;");
        TabColBanqueCheque.getStyleClass().add("Center");
        TabColBanqueCheque.setCellValueFactory(new PropertyValueFactory<ChequeList, String>("BanqueCheque"));
        TabColBanqueCheque.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColBanqueCheque.setOnEditCommit(
            new EventHandler<TableColumn.CellEditEvent<ChequeList, String>>() {

                @Override
                public void handle(TableColumn.CellEditEvent<ChequeList, String> event) {
                
                String NewBanque =  event.getNewValue();
                
                // As with cheque numbers, a bank typed in the first row is copied to every cheque,
                // while an edit on another row stays local.
                if (event.getTablePosition().getRow() == 0){
                        for (int indise = 0; indise < ListCheque.size(); indise++ ){
                            event.getTableView().getItems().get(indise).setBanqueCheque(NewBanque);
                        }
                        
                }else{
                    event.getTableView().getItems().get(event.getTablePosition().getRow()).setBanqueCheque(NewBanque);
                } 
                 
                }
            }
        );
        
        //Colonne Montant de Cheque Editable :
        TabColMontantCheque.setStyle("-fx-alignment: CENTER;");
        TabColMontantCheque.getStyleClass().add("Center");
        TabColMontantCheque.setCellValueFactory(new PropertyValueFactory<ChequeList, String>("MontantCheque"));
        TabColMontantCheque.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColMontantCheque.setOnEditCommit(
            new EventHandler<TableColumn.CellEditEvent<ChequeList, String>>() {

                @Override
                public void handle(TableColumn.CellEditEvent<ChequeList, String> event) {
                
                    String NewQuantite =  event.getNewValue();
                    event.getTableView().getItems().get(
                            event.getTablePosition().getRow()
                            ).setMontantCheque(NewQuantite);
                    // Keeps the total label and clt_total_echeance in step with the cheque amounts
                    // after each edit.
                    CalculeTotalCheque();    
                }
            }
        );
        
        //Date de Cheque Editable : 
        TabColDateCheque.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDateCheque.getStyleClass().add("Center");
        TabColDateCheque.setCellValueFactory(new PropertyValueFactory<ChequeList, Date>("date"));
        TabColDateCheque.setEditable(true);
        TabColDateCheque.setCellFactory(new Callback<TableColumn, TableCell>() {
            @Override
            public TableCell call(TableColumn column) {
                // Each date cell receives the shared ListCheque, as the traite date cells receive
                // ListT.
                DatePickerCellCheque datePick = new DatePickerCellCheque(ListCheque);
                return datePick;
            }
        });
        
        TableViewListeCheque.setItems(ListCheque);  
    }

    @FXML
    private void DetailRelementSuitButtonAction(ActionEvent event) throws IOException{
        // A fresh local Reglement is built on every click and hides the field of the same name, so
        // a rejected attempt leaves nothing behind for the next one.
        Reglement reglement = new Reglement();
        
        // Starts true, and each failed check below sets it to false; the dialog opens only if it
        // is still true at the end.
        boolean clt_reglement = true;
        
        if (SelectComptantFacilite == 0){
            reglement.setTypePaiement("0"); // Mode Paiment Acomplet
            
            if (PayerEesCheqCar == 0){
                reglement.setModePaiement("0"); // comptant by Espece
            }
            else if (PayerEesCheqCar == 1){ //comptant by Cheque
                reglement.setModePaiement("1");
                
                // The checks are joined with &&, so they run left to right and stop at the first
                // failure; fields after it are not checked on that click.
                if (clt.ContrNull(TextFieldChequeNomBanque, TextCtlChequeNomBanque) && clt.ContrNumeriqueNotnull(TextFieldChequeNumero, TextCtlChequeNumero) && clt.ContrNull(TextFieldChequeNomComple, TextCtlChequeNomComple) && clt.ContrNullDatePicker(DatePickerChequeDate, TextCtlChequeDate)){
                    
                    ChequeFrs Cheque = new ChequeFrs();
                    
                    Cheque.setBanqueChequeFrs(TextFieldChequeNomBanque.getText());
                    Cheque.setNumeroChequeFrs(TextFieldChequeNumero.getText());
                    Cheque.setNomCompletChequeFrs(TextFieldChequeNomComple.getText());
                    Cheque.setDatePaiement(DatePickerChequeDate.getValue().toString());
                    // A single cash cheque always carries the whole rounded invoice total.
                    Cheque.setMontantChequeFrs(Adaptateur.ArrondFloatToString(TotalFact));
                    
                    reglement.setCheque(Cheque);
                    
                }else{clt_reglement = false;}
            }
            else if (PayerEesCheqCar == 2){ //comptant by Carte
                reglement.setModePaiement("2");
               
                // The date picker and the hour field report their errors to the same Text,
                // TextCtlCartDateHeurTransaction.
                if (clt.ContrNull(TextFieldCarteNomBanque, TextCtlCartNomBanque) && clt.ContrNumeriqueNotnull(TextFieldCarteNumeroCart, TextCtlCartNumeroCart) && clt.ContrNumeriqueNotnull(TextFieldCarteNumeroTransaction, TextCtlCartNumeroTransaction) && clt.ContrNullDatePicker(DatePickerCarteDate, TextCtlCartDateHeurTransaction) && clt.ContrHour(TextFieldCarteHeurTransaction, TextCtlCartDateHeurTransaction)){
                    CarteElectroniqueFrs CarteElectronique = new CarteElectroniqueFrs();
                    
                    CarteElectronique.setBanque(TextFieldCarteNomBanque.getText());
                    CarteElectronique.setNumeroTransaction(TextFieldCarteNumeroTransaction.getText());
                    CarteElectronique.setCodeCarte(TextFieldCarteNumeroCart.getText());
                    CarteElectronique.setDateTransaction(DatePickerCarteDate.getValue().toString());
                    CarteElectronique.setHeurTransaction(TextFieldCarteHeurTransaction.getText());
                    CarteElectronique.setMantant(Adaptateur.ArrondFloatToString(TotalFact));
                    
                    reglement.setCarte(CarteElectronique);
                }else{clt_reglement = false;}
                
            }
        }
        else if (SelectComptantFacilite == 1){ //Let faciliter utalisatrice une facture en plusieur fois
            reglement.setTypePaiement("1"); // Mode Paiement par Facilite
            
            if (facilite_traite_cheque == 0){ //Par Facilite de Traite
                
                // Accepted only when the last CalculeTotalTrait found the bills adding up to
                // TotalFact; otherwise the payment is refused without further message.
                if (clt_total_echeance){
                    reglement.setModePaiement("3"); // Facilite de Traite
                
                    ObservableList<TraiteFrs> TraitFrs =  FXCollections.observableArrayList();
                    
                    for(TraiteList List : ListT){

                        // Due dates are written as yyyy-MM-dd text and amounts get a dot decimal
                        // mark; the code and the other two fields stay empty or null here.
                        SimpleDateFormat createFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String DatePaiement = createFormat.format(List.getDate());

                        TraitFrs.add(new TraiteFrs("",DatePaiement,null,List.getMontantTraite().replace(",","."),null));
                    } 
                    
                    reglement.setListTraite(TraitFrs);

                }else{clt_reglement = false;}
                
            }
            else if (facilite_traite_cheque == 1){ //Par Facilite de Cheque
                
                if (clt_total_echeance){
                    // Uses the same mode code "1" as a single cash cheque; type "1", set above,
                    // tells the two cases apart.
                    reglement.setModePaiement("1"); // Facilite de Cheque
                
                    ObservableList<ChequeFrs> CollCheque =  FXCollections.observableArrayList();

                    for (ChequeList List : ListCheque){
                        String CodeChequeFrs  = "";
                        String NumeroChequeFrs  = List.getNumeroCheque() ;
                        String BanqueChequeFrs  = List.getBanqueCheque() ;
                        String MontantChequeFrs  = List.getMontantCheque();
                        // Each cheque records its creation time in ISO form from
                        // LocalDateTime.now().
                        String DateCreation  = LocalDateTime.now().toString() ;
                        SimpleDateFormat createFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String DatePaiement = createFormat.format(List.getDate());
                        
                        // A cheque without a number or bank marks the whole payment invalid, but
                        // the loop still goes on and adds the row; the list is dropped because the
                        // dialog is not shown.
                        if (NumeroChequeFrs == null || NumeroChequeFrs.equals("")|| BanqueChequeFrs.equals("")){
                            clt_reglement = false;
                        }

                        CollCheque.add(new ChequeFrs(CodeChequeFrs,NumeroChequeFrs,BanqueChequeFrs,MontantChequeFrs,null,DatePaiement,DateCreation));
                    } 

                    reglement.setListCheque(CollCheque);
                    
                }else{clt_reglement = false;}
                
            }  
        }
        
        // Fields shared by every payment kind are filled only once the chosen branch has passed
        // its checks.
        if (clt_reglement){
            reglement.setMontant(Adaptateur.ArrondFloatToString(TotalFact));
            reglement.setListFacture(DataFacture);
            reglement.setDateTimeCreation(LocalDateTime.now().toString());
            // The supplier comes from the first invoice, so DataFacture must not be empty; get(0)
            // on an empty list throws IndexOutOfBoundsException.
            reglement.setFournisseur(DataFacture.get(0).getFournisseur());
            reglement.setEtatReglement("0"); // Reglement Non Termine
            
            ReglementDialogConfirmationController ReglementDialogConfirmation = new ReglementDialogConfirmationController();
            // The save handler is attached before Show() so it is in place when the dialog
            // appears; it captures this click's reglement.
            ReglementDialogConfirmation.Enregister.setOnAction(new EventHandler<ActionEvent>() {
                 @Override public void handle(ActionEvent e) {
                     try
                    {
                        // Hides the dialog, loads step three, hands it the same Reglement object
                        // and puts the new view in place of this step's content.
                        ReglementDialogConfirmation.AnchorPrincipal.setVisible(false);
                        
                        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Reglement/ReglementAjouter3.fxml")); 
                        Parent NodeReglementAjouter3 = (Parent) fxmlLoader.load();
                        ReglementAjouter3Controller ReglementAjouter3 =  fxmlLoader.getController();
                        ReglementAjouter3.setDataReglement(reglement);
                        AnchorPaneReglementAjouter2.getChildren().clear();
                        AnchorPaneReglementAjouter2.getChildren().add(NodeReglementAjouter3);
                    } catch (IOException ex) {
                        // A failed FXML load is only logged, so the dialog stays hidden and this
                        // step stays on screen.
                        Logger.getLogger(ReglementAjouter2Controller.class.getName()).log(Level.SEVERE, null, ex);
                    }
                 }
             }); 
            // Passes the dialog the same object that the save handler later passes to step three.
            ReglementDialogConfirmation.setReglement(reglement);
            ReglementDialogConfirmation.Show();
            
            
        }
    }
    
    @FXML
    private void AjouterTraitementButtonAction(ActionEvent event) throws IOException {
        Date date = new Date();    
        Calendar cal = Calendar.getInstance();
       
        // Nothing changes unless the installment count passes the numeric check; an invalid entry
        // keeps the old schedule.
        if (clt.ContrNumeriqueNotnull(TextFieldNbrEcheance, TextCtlNbrEcheance)){
            // ListT is cleared in both modes, while ListCheque is cleared only in the cheque
            // branch below.
            ListT.clear();
            Integer IntegerNbrEcheance = Adaptateur.Diviseur(Adaptateur.StringToFloat(TextFieldNbrEcheance.getText()));

            // Raw share per installment; div below is the amount actually given to each row but
            // the last.
            float Value = TotalFact / IntegerNbrEcheance;

            Integer div = Adaptateur.Diviseur(Value);

            float Somme = 0;
            
            if (facilite_traite_cheque == 0){ // Etat Selection Traite
                
                PaneFaciliteCheque.setVisible(false);
                PaneFaciliteTraite.setVisible(true);
                
                // Every row but the last gets div, and the last also takes whatever is left: with
                // TotalFact 1000, three installments and div at 333, Somme ends at 999 and the
                // last row gets 333 + 1 = 334, so the rows add up to 1000.
                for(int i =0; i < IntegerNbrEcheance; i++){

                    // The calendar is reset to today on every pass, so row i falls i + 1 months
                    // ahead and the first one a month from now, with no drift from cumulative
                    // adds.
                    cal.setTime(date);
                    cal.add(Calendar.MONTH, i + 1);

                    Somme +=  div;

                    if (i == IntegerNbrEcheance -1 ){
                       float reste = div + (TotalFact - Somme);

                       // Only the last amount goes through ArrondFloatToString; the others use
                       // floatDeleZero.
                       ListT.add(new TraiteList(Adaptateur.ArrondFloatToString(reste),cal.getTime()));
                    }
                    else {
                        ListT.add(new TraiteList(Adaptateur.floatDeleZero(div), cal.getTime()));
                    }    

                }
                TableViewListeTraite.setItems(ListT);

                // Sets the total label and clt_total_echeance for the new schedule right away, so
                // Suivant can accept it without any edit.
                CalculeTotalTrait();
            }
            else if (facilite_traite_cheque == 1){ // Etat Selection Cheque
                ListCheque.clear();
                
                for(int i =0; i < IntegerNbrEcheance; i++){

                    cal.setTime(date);
                    cal.add(Calendar.MONTH, i + 1);

                    Somme +=  div;

                    if (i == IntegerNbrEcheance -1 ){
                       float reste = div + (TotalFact - Somme);

                       // Number and bank start empty and must be filled in the table;
                       // DetailRelementSuitButtonAction refuses cheques left blank.
                       ListCheque.add(new ChequeList(cal.getTime(), "", "",Adaptateur.ArrondFloatToString(reste)));
                    }
                    else {
                        ListCheque.add(new ChequeList(cal.getTime(), "", "", Adaptateur.floatDeleZero(div)));
                    }    

                }
                
                // Same as for bills: the new cheque schedule is summed at once so the flag matches
                // it.
                CalculeTotalCheque();
            }        
        }
    } 

    /**
     * Called by the view that opens this step; TotalFact is added to with +=, so it starts from
     * the value the field already holds (0 on a new controller).
     */
    public void SetDataFactureFrs(ObservableList<FactureFrs> DataFact){
        
        this.DataFacture = DataFact;
        
        for (FactureFrs Facture : DataFact){
            TotalFact += Adaptateur.StringToFloat(Facture.getNetAPayer());
        }
        
        // Both labels are built from the unrounded sum, and only then is TotalFact replaced by its
        // rounded value, which every later comparison and amount uses.
        TextTotalFacture.setText(Adaptateur.FloatToStringEspaceCurrency(TotalFact));
        TotalEcheance.setText("0 / " + Adaptateur.ArrondFloatToString(TotalFact));
        
        TotalFact = Adaptateur.ArrondFloatToFloat(TotalFact);
        TextNbrFacture.setText(""+ DataFact.size());
    }

    /**
     * Sums the bill amounts and compares the result with TotalFact as rounded strings rather than
     * raw floats, so tiny float errors in the sum do not matter as long as both round alike.
     */
    public void CalculeTotalTrait(){
        float Somme = 0f;
            for(TraiteList List : ListT){
                Somme += Adaptateur.StringToFloat(List.getMontantTraite());
            } 
        TotalEcheance.setText(Adaptateur.ArrondFloatToString(Somme) + " / " + Adaptateur.ArrondFloatToString(TotalFact));
            // A match paints the label black and sets clt_total_echeance; any other sum paints it
            // red and clears the flag.
            if (Adaptateur.ArrondFloatToString(Somme).equals(Adaptateur.ArrondFloatToString(TotalFact))){
                TotalEcheance.setFill(Color.web("#000000"));
                clt_total_echeance = true;
            }else {TotalEcheance.setFill(Color.web("#f20606")); clt_total_echeance = false;}
    }
    
    /**
     * Same check as CalculeTotalTrait but over ListCheque; both write the same label and flag, so
     * whichever ran last decides.
     */
    public void CalculeTotalCheque(){
        float Somme = 0f;
        for (ChequeList List : ListCheque){
            Somme += Adaptateur.StringToFloat(List.getMontantCheque());
        }
        TotalEcheance.setText(Adaptateur.ArrondFloatToString(Somme) + " / " + Adaptateur.ArrondFloatToString(TotalFact));
            if (Adaptateur.ArrondFloatToString(Somme).equals(Adaptateur.ArrondFloatToString(TotalFact))){
                TotalEcheance.setFill(Color.web("#000000"));
                clt_total_echeance = true;
            }else {TotalEcheance.setFill(Color.web("#f20606")); clt_total_echeance = false;}
    }
    
    
    
    /**
     * Goes back to step one, handing it the same invoice list so the selection is kept.
     */
    @FXML
    private void ReglementAjouter1ButtonAction(ActionEvent event) throws IOException {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Reglement/ReglementAjouter1.fxml")); 
        Parent NodeReglementAjouter1 = (Parent) fxmlLoader.load();
        ReglementAjouter1Controller ReglementAjouter1 =  fxmlLoader.getController();
        ReglementAjouter1.setDataFactureFrs(DataFacture);
        AnchorPaneReglementAjouter2.getChildren().clear();
        AnchorPaneReglementAjouter2.getChildren().add(NodeReglementAjouter1);
    }
    
    @FXML
    public void RadioComptantAction(ActionEvent event) throws IOException{
        // Switches to a single payment and shows only the cash panel; the installment schedule and
        // flag stay as they were.
        SelectComptantFacilite = 0;
        
        PaneComptant.setVisible(true);
        PaneFacilite.setVisible(false);
    }
    
    @FXML
    public void RadioEspeceAction(ActionEvent event) throws IOException{
        // Neither detail grid is needed for payment in notes and coins.
        PayerEesCheqCar = 0;
        GridPaneCheque.setVisible(false);
        GridPaneCarte.setVisible(false);
    }
    
    @FXML
    public void RadioChequeAction(ActionEvent event) throws IOException{
        // Shows the cheque grid, whose fields DetailRelementSuitButtonAction checks for this
        // method.
        PayerEesCheqCar = 1; 
        GridPaneCheque.setVisible(true);
        GridPaneCarte.setVisible(false);
    }
    
    @FXML
    public void RadioCarteAction(ActionEvent event) throws IOException{
        // Shows the card grid, whose five checks run in DetailRelementSuitButtonAction for this
        // method.
        PayerEesCheqCar = 2;
        GridPaneCheque.setVisible(false);
        GridPaneCarte.setVisible(true);
    }
    
    @FXML
    public void RadioFaciliteAction(ActionEvent event) throws IOException{
        // Shows the installment panel; the schedule tables keep whatever they held before.
        SelectComptantFacilite = 1;
        
        PaneComptant.setVisible(false);
        PaneFacilite.setVisible(true);
    }
    
    
    @FXML
    public void RadioFaciliteTraiteAction(ActionEvent event) throws IOException{
        facilite_traite_cheque = 0;
        // Re-sums the bills on switching, because the shared flag may still hold the cheque
        // result.
        CalculeTotalTrait();
        
        PaneFaciliteCheque.setVisible(false);
        PaneFaciliteTraite.setVisible(true);
    }
    
    @FXML
    public void RadioFaciliteChequeAction(ActionEvent event) throws IOException{
        facilite_traite_cheque = 1;
        // Likewise re-sums the cheques, so clt_total_echeance matches the list now on screen.
        CalculeTotalCheque();
        
        PaneFaciliteCheque.setVisible(true);
        PaneFaciliteTraite.setVisible(false);
    }
}
