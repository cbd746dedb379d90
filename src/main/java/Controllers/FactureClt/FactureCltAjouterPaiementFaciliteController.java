/*
 * Runs the installment-payment step of creating a customer invoice. From the order's net amount,
 * an advance, a number of installments and an interest rate, it builds a monthly schedule of
 * either bills (traites) or cheques, which the user can edit in two tables. It then checks the
 * schedule and copies it into the invoice before handing over to the detail view. Controle loads
 * the net amount and the advance into fields and must succeed before CalculeTraite or
 * CalculeCheque, which compute the interest and the total and fill dataList or dataListCheque.
 * TypeSelect, set by the two type buttons, picks which list the calculate and next buttons work
 * on.
 */
package Controllers.FactureClt;

import Controllers.Dialog.MessageControle;
import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Controllers.Traitement.contro;

import Models.ChequeClt.ChequeClt;
import Models.ChequeClt.ChequeList;
import Models.ChequeClt.DatePickerCellCheque;
import Models.CommandeClt.CommandeClt;
import Models.FactureClt.FactureClt;
import Models.TraiteClt.DatePickerCell;
import Models.TraiteClt.TraiteClt;
import Models.TraiteClt.TraiteList;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.util.Callback;

public class FactureCltAjouterPaiementFaciliteController implements Initializable {

    @FXML
    private AnchorPane PaneFactureCltAjouterPaiementFacilite;
    @FXML
    public AnchorPane PaneTableViewTraite,PaneTableViewCheque;
    @FXML
    public Text TextMontant_Traite,TextMontant_Interet;
    @FXML
    public RadioButton RadioCheque,RadioTraite;
    @FXML
    public Text TextNetaPayer,TextMontantTraite,TextMontantInteret;
    @FXML
    public TextField TextFieldAvance,TextFieldNbrTraite,TextFieldTauxIntere;
    @FXML
    public Text TextAvance,TextNbrTraite,TextTauxIntere;
    @FXML
    public TableView<TraiteList> TableViewListeTraite;
    @FXML
    public TableColumn TabColDateTraite;
    @FXML
    public TableColumn <TraiteList,String>TabColMontantTraite;
    @FXML
    public TableView<ChequeList> TableViewListeCheque;
    @FXML
    public TableColumn TabColDateCheque;
    @FXML
    public TableColumn <ChequeList,String>TabColNumeroCheque;
    @FXML
    public TableColumn <ChequeList,String>TabColBanqueCheque;
    @FXML
    public TableColumn <ChequeList,String>TabColMontantCheque;
    /**
     * Order whose net amount, client and product list feed the calculation and the invoice.
     * Controle, the next button and SetDataFactureClt all read it, so the caller must set it
     * before any of them runs.
     */
    public CommandeClt commande;
    /**
     * Invoice that SetDataFactureClt fills in and the next button passes to the detail controller.
     * It must be non-null before the next button is used.
     */
    public  FactureClt Facture ;
    /**
     * true means the schedule is built as bills in dataList, false as cheques in dataListCheque.
     * The two type buttons switch it, and the calculate and next buttons read it.
     */
    public boolean TypeSelect =true;
    /**
     * State shared across handlers. NetaPayer and Avance are written only by Controle; the other
     * four are written by the Calcule methods. TotalMontantTraite is the value both list checks
     * compare their sums against, and SetDataFactureClt copies it into the invoice.
     */
    float NetaPayer,TotalMontantTraite,MontantInteret,Avance,NbrTraite,TauxIntere;
    /**
     * Bill schedule shown in TableViewListeTraite. This same instance is given to every date cell
     * and later to the detail controller.
     */
    public ObservableList<TraiteList> dataList = FXCollections.observableArrayList();
    public ObservableList<ChequeList> dataListCheque = FXCollections.observableArrayList();
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        TableViewListeTraite.setEditable(true);
        TabColMontantTraite.setStyle("-fx-alignment: CENTER;");
        TabColMontantTraite.getStyleClass().add("Center");
        TabColMontantTraite.setCellValueFactory(new PropertyValueFactory<>("MontantTraite"));
        TabColMontantTraite.setCellFactory(TextFieldTableCell.forTableColumn());
        // Stores the typed amount as text without checking it. Amounts are only checked, against
        // "0" and as a total, by ControleListTraite when the next button is pressed.
        TabColMontantTraite.setOnEditCommit(new EventHandler<CellEditEvent<TraiteList, String>>() {
            @Override 
            public void handle(CellEditEvent<TraiteList, String> t) {
                String NewQuantite =  t.getNewValue();
                t.getTableView().getItems().get(t.getTablePosition().getRow()).setMontantTraite(NewQuantite);
            }});
        TabColDateTraite.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDateTraite.getStyleClass().add("Center");
        TabColDateTraite.setCellValueFactory(new PropertyValueFactory<>("date"));
        TabColDateTraite.setEditable(true);
        // Every date cell is built with a reference to dataList, so all cells of the column share
        // one list.
        TabColDateTraite.setCellFactory(new Callback<TableColumn, TableCell>() {
            @Override
            public TableCell call(TableColumn p) {
                DatePickerCell datePick = new DatePickerCell(dataList);
                return datePick;
            }
        });
        TableViewListeTraite.setItems(dataList);


        TabColNumeroCheque.setStyle("-fx-alignment: CENTER;");
        TabColNumeroCheque.getStyleClass().add("Center");
        TabColNumeroCheque.setCellValueFactory(new PropertyValueFactory<>("NumeroCheque"));
        TabColNumeroCheque.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColNumeroCheque.setOnEditCommit(new EventHandler<CellEditEvent<ChequeList, String>>() {
            @Override 
            public void handle(CellEditEvent<ChequeList, String> t) {
                String NewNumeroCheque = t.getNewValue();
                contro clt=new contro();
                if(!clt.isNumeric(NewNumeroCheque)){
                    // Editing the first row numbers every cheque consecutively from that value
                    if(t.getTablePosition().getRow()==0){
                        // Integer.valueOf throws NumberFormatException on text that is not a plain
                        // integer. Example: entering 1500 on the first of three rows sets the rows
                        // to 1500, 1501 and 1502, overwriting numbers already typed on the rows
                        // below.
                        Integer NumeroCheque = Integer.valueOf(NewNumeroCheque);
                        for(int indise=0;indise<dataListCheque.size();indise++){
                            t.getTableView().getItems().get(indise).setNumeroCheque(NumeroCheque.toString());
                            NumeroCheque=NumeroCheque+1;
                        }
                    }else{
                        t.getTableView().getItems().get(t.getTablePosition().getRow()).setNumeroCheque(NewNumeroCheque);
                    }
                }else{
                   t.getTableView().getItems().get(t.getTablePosition().getRow()).setNumeroCheque(null);

                }
            }});


        TabColBanqueCheque.setStyle("-fx-alignment: CENTER;");
        TabColBanqueCheque.getStyleClass().add("Center");
        TabColBanqueCheque.setCellValueFactory(new PropertyValueFactory<>("BanqueCheque"));
        TabColBanqueCheque.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColBanqueCheque.setOnEditCommit(new EventHandler<CellEditEvent<ChequeList, String>>() {
            @Override 
            public void handle(CellEditEvent<ChequeList, String> t) {
                String NewBanque =  t.getNewValue();
                // An edit on the first row copies the bank name to every cheque. An edit on any
                // later row changes only that row, and a later edit of row 0 overwrites such
                // per-row changes.
                if(t.getTablePosition().getRow()==0){
                    for(int indise=0;indise<dataListCheque.size();indise++){
                        t.getTableView().getItems().get(indise).setBanqueCheque(NewBanque);
                    }
                }else{
                    t.getTableView().getItems().get(t.getTablePosition().getRow()).setBanqueCheque(NewBanque);
                }
            }});

        TabColMontantCheque.setStyle("-fx-alignment: CENTER;");
        TabColMontantCheque.getStyleClass().add("Center");
        TabColMontantCheque.setCellValueFactory(new PropertyValueFactory<>("MontantCheque"));
        TabColMontantCheque.setCellFactory(TextFieldTableCell.forTableColumn());
        // As with the bill amounts, the cheque amount is kept as raw text and only checked later
        // by ControleListCheque.
        TabColMontantCheque.setOnEditCommit(new EventHandler<CellEditEvent<ChequeList, String>>() {
            @Override 
            public void handle(CellEditEvent<ChequeList, String> t) {
                String NewQuantite =  t.getNewValue();
                t.getTableView().getItems().get(t.getTablePosition().getRow()).setMontantCheque(NewQuantite);
            }});


        TabColDateCheque.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDateCheque.getStyleClass().add("Center");
        TabColDateCheque.setCellValueFactory(new PropertyValueFactory<>("date"));
        TabColDateCheque.setEditable(true);
        // Each cheque date cell receives the dataListCheque reference, mirroring the bill date
        // column.
        TabColDateCheque.setCellFactory(new Callback<TableColumn, TableCell>() {
            @Override
            public TableCell call(TableColumn p) {
                DatePickerCellCheque datePick = new DatePickerCellCheque(dataListCheque);
                return datePick;
            }
        });
        TableViewListeCheque.setItems(dataListCheque);

    }  
    /**
     * Rebuilds the bill schedule. It relies on NetaPayer and Avance from a successful Controle,
     * and re-reads the count and rate from their fields. Example: net 1000, advance 200 and rate 5
     * give interest (1000-200)*5/100 = 40 and a total of 840 to split.
     */
    private void CalculeTraite(){
        // Clearing first makes each calculation replace the rows, which also discards any amounts
        // or dates the user edited in the table.
        dataList.clear();
        PaneTableViewCheque.setVisible(false);
        PaneTableViewTraite.setVisible(true);
        NbrTraite=Adaptateur.StringToFloat(TextFieldNbrTraite.getText());
        TauxIntere=Adaptateur.StringToFloat(TextFieldTauxIntere.getText());
        MontantInteret=(((NetaPayer-Avance)*TauxIntere)/100);
        TotalMontantTraite=NetaPayer-Avance+MontantInteret;

        TextMontantInteret.setText(Adaptateur.ArrondFloatToString(MontantInteret)+" "+ParametreSystem.CurrencySign);
        TextMontantTraite.setText(Adaptateur.ArrondFloatToString(TotalMontantTraite)+" "+ParametreSystem.CurrencySign);

        // Every bill but the last gets div, taken from the equal share. The last gets divTotal
        // minus what the others took, plus modeTotal, so the rows together come to divTotal +
        // modeTotal whatever div is. Example: 840 over 3 gives a share of 280; the first two rows
        // each take div and the third takes the remainder.
        Integer divTotal = Adaptateur.Diviseur(TotalMontantTraite);
        float modeTotal = Adaptateur.Modulo(TotalMontantTraite);
        float Value=TotalMontantTraite/NbrTraite;
        Integer div = Adaptateur.Diviseur(Value);
        // Dates count from today: row i falls i+1 months ahead, so three bills fall one, two and
        // three months from now. cal is reset to today on each turn so that the added months do
        // not pile up.
        Date date=new Date();
        Calendar cal = Calendar.getInstance();
        Integer Somme=0;
        for(int i=0;i<NbrTraite;i++){
            cal.setTime(date);
            cal.add(Calendar.MONTH, (i+1));
            if(i!=(NbrTraite-1)){

                Somme=Somme+div;
                dataList.add(new TraiteList(Adaptateur.floatDeleZero(div),cal.getTime()));
            }else{
                dataList.add(new TraiteList(Adaptateur.floatDeleZero(divTotal-Somme+modeTotal),cal.getTime()));
            }
        }
        // The type buttons hide the total and interest labels, and only the Calcule methods show
        // them again, after a calculation.
        TextMontantInteret.setVisible(true);
        TextMontantTraite.setVisible(true);
        TextMontant_Traite.setVisible(true);
        TextMontant_Interet.setVisible(true);
    }
    /**
     * Same computation and split as CalculeTraite, but it fills dataListCheque. Each row's number
     * and bank start as empty strings for the user to fill in the table.
     */
    private void CalculeCheque(){
        dataListCheque.clear();
        PaneTableViewTraite.setVisible(false);
        PaneTableViewCheque.setVisible(true);
        NbrTraite=Adaptateur.StringToFloat(TextFieldNbrTraite.getText());
        TauxIntere=Adaptateur.StringToFloat(TextFieldTauxIntere.getText());
        MontantInteret=(((NetaPayer-Avance)*TauxIntere)/100);
        TotalMontantTraite=NetaPayer-Avance+MontantInteret;

        TextMontantInteret.setText(Adaptateur.ArrondFloatToString(MontantInteret)+" "+ParametreSystem.CurrencySign);
        TextMontantTraite.setText(Adaptateur.ArrondFloatToString(TotalMontantTraite)+" "+ParametreSystem.CurrencySign);

        Integer divTotal = Adaptateur.Diviseur(TotalMontantTraite);
        float modeTotal = Adaptateur.Modulo(TotalMontantTraite);
        float Value=TotalMontantTraite/NbrTraite;
        Integer div = Adaptateur.Diviseur(Value);
        Date date=new Date();
        Calendar cal = Calendar.getInstance();
        Integer Somme=0;
        for(int i=0;i<NbrTraite;i++){
            cal.setTime(date);
            cal.add(Calendar.MONTH, (i+1));
            if(i!=(NbrTraite-1)){
                Somme=Somme+div;
                dataListCheque.add(new ChequeList(cal.getTime(),"","",Adaptateur.floatDeleZero(div)));
            }else{
                dataListCheque.add(new ChequeList(cal.getTime(),"","",Adaptateur.floatDeleZero(divTotal-Somme+modeTotal)));
            }
        }
        TextMontantInteret.setVisible(true);
        TextMontantTraite.setVisible(true);
        TextMontant_Traite.setVisible(true);
        TextMontant_Interet.setVisible(true);
    }
    @FXML
    private void FactureCltAjouterSuivantButtonAction(ActionEvent event) throws IOException {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/FactureClt/FactureCltAjouterDetailTraite.fxml"));
        Parent NodeDetailTraite=fxmlLoader.load();
        FactureCltAjouterDetailTraiteController FactureCltAjouterDetailTraite=fxmlLoader.getController();
        // Client fields are copied by client type: 0 person, 1 company, 2 passenger. For a
        // company, the second field holds the matricule and its label is changed to match. Any
        // other type leaves the fields as loaded.
        if(commande.getTypeClient()==0){
            FactureCltAjouterDetailTraite.TextNom.setText(commande.CltPersonne.getNom());
            FactureCltAjouterDetailTraite.TextPrenom.setText(commande.CltPersonne.getPrenom());
            FactureCltAjouterDetailTraite.TextAdress.setText(commande.CltPersonne.getAdresse());
        }else if(commande.getTypeClient()==1){
            FactureCltAjouterDetailTraite.TextNom.setText(commande.CltEntreprise.getNom());
            FactureCltAjouterDetailTraite.TextPrenom.setText(commande.CltEntreprise.getMatricule());
            FactureCltAjouterDetailTraite.TextAdress.setText(commande.CltEntreprise.getAdresse());
            FactureCltAjouterDetailTraite.TextPrenomMatricule.setText("Matricule");
            FactureCltAjouterDetailTraite.TextPrenom.setText(commande.CltEntreprise.getMatricule());
        }else if(commande.getTypeClient()==2){
            FactureCltAjouterDetailTraite.TextNom.setText(commande.CltPassager.getNom());
            FactureCltAjouterDetailTraite.TextPrenom.setText(commande.CltPassager.getPrenom());
            FactureCltAjouterDetailTraite.TextAdress.setText(commande.CltPassager.getAdresse());
        }
        // The invoice is filled and the pane content replaced only when the list for the current
        // type passes its check. The detail controller receives a reference to the same list, not
        // a copy, and SetDataTraiteFacilite is called after that list is assigned.
        if(TypeSelect){
            if(ControleListTraite()){
                SetDataFactureClt(true);
                PaneFactureCltAjouterPaiementFacilite.getChildren().clear();
                PaneFactureCltAjouterPaiementFacilite.getChildren().add(NodeDetailTraite);
                FactureCltAjouterDetailTraite.data_List_Traite=dataList;
                FactureCltAjouterDetailTraite.SetDataTraiteFacilite(Facture);

            }
        }else{
            if(ControleListCheque()){
                SetDataFactureClt(false);
                PaneFactureCltAjouterPaiementFacilite.getChildren().clear();
                PaneFactureCltAjouterPaiementFacilite.getChildren().add(NodeDetailTraite); 
                FactureCltAjouterDetailTraite.data_List_Cheque=dataListCheque;
                FactureCltAjouterDetailTraite.SetDataTraiteFacilite(Facture);

            }
        }
    }
    /**
     * Copies the inputs and the computed results onto Facture. Advance, count and rate are stored
     * as typed, while the total and interest are passed through ArrondFloatToString. Only the
     * client object that matches the order's client type is copied.
     */
    private void SetDataFactureClt(boolean type_reglement){
        Facture.setAvance(TextFieldAvance.getText());
        Facture.setTotalMontantTraite(Adaptateur.ArrondFloatToString(TotalMontantTraite));
        Facture.setNbrTraite(TextFieldNbrTraite.getText());
        Facture.setMontantInteret(Adaptateur.ArrondFloatToString(MontantInteret));
        Facture.setTauxInteret(TextFieldTauxIntere.getText());
        Facture.setTypeRegement(commande.getTypeRegement());
        if(commande.getTypeClient()==0){
            Facture.setCltPersonne(commande.getCltPersonne());
        }else if(commande.getTypeClient()==1){
            Facture.setCltEntreprise(commande.getCltEntreprise());
        }else if(commande.getTypeClient()==2){
            Facture.setCltPassager(commande.getCltPassager());
        }
        Facture.setListeproduit(commande.getListeproduit());
        // TypeFacilite "0" marks a bill schedule and "1" a cheque schedule. Each table row becomes
        // a new TraiteClt or ChequeClt whose creation stamp is Date.toString() at the moment of
        // the call.
        if(type_reglement){
            Facture.setTypeFacilite("0");
            ArrayList<TraiteClt> ListTraites = new ArrayList<TraiteClt>();
            for(int i=0;i<dataList.size();i++){
                TraiteClt Traite=new TraiteClt();
                Traite.setDateCreationTraiteClt(new Date().toString());
                // Bill due dates are written as dd/MM/yyyy, while cheque payment dates below use
                // yyyy-MM-dd.
                String DateTraite=new SimpleDateFormat("dd/MM/yyyy").format(dataList.get(i).getDate());
                Traite.setDateTraiteClt(DateTraite);
                Traite.setMontantTraiteClt(dataList.get(i).getMontantTraite());
                ListTraites.add(Traite);
            }
            Facture.setListeTraites(ListTraites);
        }else if (!type_reglement){
            Facture.setTypeFacilite("1");
            ArrayList<ChequeClt> ListCheque = new ArrayList<ChequeClt>();
            for(int i=0;i<dataListCheque.size();i++){
                ChequeClt Cheque=new ChequeClt();
                Cheque.setNumeroChequeClt(dataListCheque.get(i).getNumeroCheque());
                Cheque.setBanqueChequeClt(dataListCheque.get(i).getBanqueCheque());
                Cheque.setMontantChequeClt(dataListCheque.get(i).getMontantCheque());
                String DateChequePaiement=new SimpleDateFormat("yyyy-MM-dd").format(dataListCheque.get(i).getDate());
                Cheque.setDatePaiement(DateChequePaiement);
                Cheque.setDateCreation(new Date().toString());
                ListCheque.add(Cheque); 
            }
            Facture.setListeCheques(ListCheque);

        }
    }
    @FXML
    private void FactureCltAjouterTraitementButtonAction(ActionEvent event) throws IOException {
        if(Controle()){
            if(TypeSelect){
                CalculeTraite();
            }else{
                CalculeCheque();
            }
        }
    }

    @FXML
    private void FactureCltAjouterChequeButtonAction(ActionEvent event) throws IOException {
        TypeSelect=false;
        TextMontant_Traite.setVisible(false);
        TextMontant_Interet.setVisible(false);
        PaneTableViewTraite.setVisible(false);
        PaneTableViewCheque.setVisible(false);
        TextMontantInteret.setVisible(false);
        TextMontantTraite.setVisible(false);
        if(Controle()){
            CalculeCheque();
        }
    }

    @FXML
    private void FactureCltAjouterTraiteButtonAction(ActionEvent event) throws IOException {
        TypeSelect=true;
        TextMontant_Traite.setVisible(false);
        TextMontant_Interet.setVisible(false);
        PaneTableViewTraite.setVisible(false);
        PaneTableViewCheque.setVisible(false);
        TextMontantInteret.setVisible(false);
        TextMontantTraite.setVisible(false);
        if(Controle()){
            CalculeTraite();
        }
    }

    @FXML
    private void FactureCltAjouterButtonAction(ActionEvent event) throws IOException {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/FactureClt/FactureCltAjouterDetailSelect.fxml"));
        Parent NodeFactureCltAjouterDetailSelect=fxmlLoader.load();
        FactureCltAjouterDetailSelectController FactureCltAjouterDetailSelect=fxmlLoader.getController();
        FactureCltAjouterDetailSelect.setDataCommande(commande.getCodecommandeclt());
        PaneFactureCltAjouterPaiementFacilite.getChildren().clear();
        PaneFactureCltAjouterPaiementFacilite.getChildren().add(NodeFactureCltAjouterDetailSelect);
    }
    /**
     * Shows the bill table and rebinds it to dataList. The cheque pane's visibility is left
     * unchanged.
     */
    public void SetTableViewTraite(){
        PaneTableViewTraite.setVisible(true);
        TableViewListeTraite.setItems(dataList);
    }
    /**
     * Cheque counterpart of SetTableViewTraite: it shows the cheque pane and rebinds the table to
     * dataListCheque.
     */
    public void SetTableViewCheque(){
        PaneTableViewCheque.setVisible(true);
        TableViewListeCheque.setItems(dataListCheque);
    }
    /**
     * Returns false and shows a notification when the bill list fails a check. The zero test takes
     * precedence over the sum test through else-if, so at most one message appears per call.
     */
    private Boolean  ControleListTraite(){
        boolean Resulta =true;
        boolean MontantTraite =true;
        float Somme=0;
        for(int indise=0;indise<dataList.size();indise++){
            // Only the exact text "0" counts as zero here; text such as "0.0" or "00" passes this
            // test and is only caught, if at all, by the sum comparison.
            if(dataList.get(indise).getMontantTraite().equals("0")){
                MontantTraite=false;
            }
            Somme=Somme+Adaptateur.ArrondStringToFloat(dataList.get(indise).getMontantTraite());
        }
        
        if(!MontantTraite){
            MessageControle messagecontrol = new MessageControle();
            Text text3 = new Text();
            text3.setText("Le montant des traites doit être différent de zéro (0)");
            text3.setFont(Font.font("Arial",FontWeight.BOLD, 13));
            text3.setFill(Color.web("#363a38"));
            messagecontrol.DetailMSG.getChildren().add(text3);
            messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
            messagecontrol.stackpane.setVisible(false);
                }
            });
            messagecontrol.ShowNotification();
            Resulta=false;
        }
        else if(Adaptateur.ArrondFloatToFloat(Somme)!=Adaptateur.ArrondFloatToFloat(TotalMontantTraite)){
            MessageControle messagecontrol = new MessageControle();
            Text text3 = new Text();
            text3.setText("La sommes des traites est différent à la montant de TotalMontantTraite");
            text3.setFont(Font.font("Arial",FontWeight.BOLD, 13));
            text3.setFill(Color.web("#363a38"));
            messagecontrol.DetailMSG.getChildren().add(text3);
            messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
            messagecontrol.stackpane.setVisible(false);
                }
            });
            messagecontrol.ShowNotification();
            Resulta=false;
        }
        return Resulta;
    }
    /**
     * First scans every cheque and records in three flags whether any row's number, bank or amount
     * fails its test. It then reports a single problem through an else-if chain ordered number,
     * bank, amount, sum, and returns false in each of those branches.
     */
    private Boolean  ControleListCheque(){
        boolean Resulta =true;
        boolean NumeroCheque =true;
        boolean MontantCheque =true;
        boolean Banque =true;
        float Somme=0;
        contro clt=new contro();
        for(int indise=0;indise<dataListCheque.size();indise++){
            // The number test goes through contro.isNumericNotnull. A row can hold a null number
            // after an edit of the number column, so that value reaches this test as null.
            if(!clt.isNumericNotnull(dataListCheque.get(indise).getNumeroCheque())){
                NumeroCheque=false;
            }
            if(dataListCheque.get(indise).getBanqueCheque().isEmpty()){
                Banque=false;
            }
            // An amount fails when it is exactly "0" or empty. Empty amounts are still passed to
            // ArrondStringToFloat when the sum is accumulated.
            if(dataListCheque.get(indise).getMontantCheque().equals("0")||dataListCheque.get(indise).getMontantCheque().isEmpty()){
                MontantCheque=false;
            }
            Somme=Somme+Adaptateur.ArrondStringToFloat(dataListCheque.get(indise).getMontantCheque());
        }
        System.out.println(Adaptateur.ArrondFloatToFloat(Somme));
        System.out.println(Adaptateur.ArrondFloatToFloat(TotalMontantTraite));
        if(NumeroCheque){
            MessageControle messagecontrol = new MessageControle();
            Text text3 = new Text();
            text3.setText("Incorrect Numéro Chéque");
            text3.setFont(Font.font("Arial",FontWeight.BOLD, 13));
            text3.setFill(Color.web("#363a38"));
            messagecontrol.DetailMSG.getChildren().add(text3);
            messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
            messagecontrol.stackpane.setVisible(false);
                }
            });
            messagecontrol.ShowNotification();
            Resulta=false;
        }else if(!Banque){
            MessageControle messagecontrol = new MessageControle();
            Text text3 = new Text();
            text3.setText("Le nom de la banque est vide");
            text3.setFont(Font.font("Arial",FontWeight.BOLD, 13));
            text3.setFill(Color.web("#363a38"));
            messagecontrol.DetailMSG.getChildren().add(text3);
            messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
            messagecontrol.stackpane.setVisible(false);
                }
            });
            messagecontrol.ShowNotification();
            Resulta=false;
        }else if(!MontantCheque){
            MessageControle messagecontrol = new MessageControle();
            Text text3 = new Text();
            text3.setText("Incorrect montant chéque");
            text3.setFont(Font.font("Arial",FontWeight.BOLD, 13));
            text3.setFill(Color.web("#363a38"));
            messagecontrol.DetailMSG.getChildren().add(text3);
            messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
            messagecontrol.stackpane.setVisible(false);
                }
            });
            messagecontrol.ShowNotification();
            Resulta=false;
        }else if(Adaptateur.ArrondFloatToFloat(Somme)!=Adaptateur.ArrondFloatToFloat(TotalMontantTraite)){
            MessageControle messagecontrol = new MessageControle();
            Text text3 = new Text();
            text3.setText("La sommes des chéques est différent à la montant de TotalMontantTraite");
            text3.setFont(Font.font("Arial",FontWeight.BOLD, 13));
            text3.setFill(Color.web("#363a38"));
            messagecontrol.DetailMSG.getChildren().add(text3);
            messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
            messagecontrol.stackpane.setVisible(false);
                }
            });
            messagecontrol.ShowNotification();
            Resulta=false;
        }
        return Resulta;
    }
    /**
     * Checks the advance, count and rate fields with contro.ContrNumeriqueNotnull, which also
     * receives each field's message Text. The && stops at the first field that fails. When all
     * pass, it loads NetaPayer from the order and Avance from its field, which the Calcule methods
     * then use.
     */
    private Boolean Controle(){
        contro clt=new contro();
        if( clt.ContrNumeriqueNotnull(TextFieldAvance, TextAvance)
            && clt.ContrNumeriqueNotnull(TextFieldNbrTraite, TextNbrTraite)
            && clt.ContrNumeriqueNotnull(TextFieldTauxIntere, TextTauxIntere)){
               
            NetaPayer=Adaptateur.StringToFloat(commande.getNetAPayer());
            Avance=Adaptateur.StringToFloat(TextFieldAvance.getText());
            // An advance equal to the net amount passes. It leaves a base of 0, so interest and
            // total are both 0, and that zero total is spread over the installments.
            if(NetaPayer<Avance){
                TextFieldAvance.setStyle("-fx-border-color:#f20606;");
                TextAvance.setText("doit être inférieur a Net A payer");
                return false; 
            }else if(Adaptateur.StringToFloat(TextFieldNbrTraite.getText())<=0){
                TextFieldNbrTraite.setStyle("-fx-border-color:#f20606;");
                TextNbrTraite.setText("doit être supérieur a 0");
                return false; 
            }else{
                // In the success branch, only the advance's message text and border are reset.
                TextAvance.setText("");
                TextFieldAvance.setStyle("-fx-border-color: transparent;");
                return true;
            }
        }else{
            return false;
        }
    }
}
