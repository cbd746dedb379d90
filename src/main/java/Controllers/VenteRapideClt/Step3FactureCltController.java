/*
 * Runs the third step of a quick client sale. It turns the delivery note and the order passed on
 * from step two into an invoice, then moves on to step four or back to step two.
 * SetDataStep2ToStep3 must run first: it stores both objects and shows the cash pane or the
 * instalment pane, depending on the order's payment type "0" or "1". For cash, the radio handlers
 * record the chosen means in TypeSelect. For instalments, Controle validates the advance, count
 * and rate, and CalculeTraite or CalculeCheque fills an editable traite or cheque table.
 * NextFactureCltButtonAction re-validates the chosen path, fills the FactureClt through SetFacture
 * and swaps in the step four view, whose controller gets the three objects and starts the save.
 */
package Controllers.VenteRapideClt;

import Controllers.Dialog.MessageControle;
import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Controllers.Traitement.contro;

import Models.BonLivraisonClt.BonLivraisonClt;
import Models.Caisse.CaisseClt;
import Models.Caisse.CarteBancaireClt;
import Models.ChequeClt.ChequeClt;
import Models.ChequeClt.ChequeList;
import Models.ChequeClt.DatePickerCellCheque;
import Models.CommandeClt.CommandeClt;
import Models.FactureClt.FactureClt;
import Models.TraiteClt.DatePickerCell;
import Models.TraiteClt.TraiteClt;
import Models.TraiteClt.TraiteList;
import Models.User.User;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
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
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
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

/**
 * JavaFX controller bound to the step three view. It holds the wizard's BonLivraisonClt,
 * CommandeClt and FactureClt, plus the figures of the last instalment calculation, which later
 * handlers read back.
 */
public class Step3FactureCltController implements Initializable {

    @FXML
    private AnchorPane PaneStep3FactureClt;

    @FXML
    public AnchorPane PaneTypeReglementComptant;

    @FXML
    public AnchorPane PaneTypeReglementFacilite;

    @FXML
    public AnchorPane PaneCheque;

    @FXML
    public AnchorPane PaneCarte;

    @FXML
    public TextField FactureCltChequeNomBanque;

    @FXML
    public TextField FactureCltChequeNumero;

    @FXML
    public TextField FactureCltChequeNomComple;

    @FXML
    public DatePicker FactureCltChequeDatePaiement;

    @FXML
    public Text MsgCltChequeNomBanque;

    @FXML
    public Text MsgCltChequeNumero;

    @FXML
    public Text MsgCltChequeNomComple;

    @FXML
    public Text MsgCltChequeDatePaiement;

    @FXML
    public TextField TextFieldCarteNumeroTransation   ;

    @FXML
    public TextField TextFieldCarteNomBanque   ;

    @FXML
    public TextField TextFieldCarteNumero   ;

    @FXML
    public TextField TextFieldCarteNomComplet   ;

    @FXML
    public Text MsgCltCarteNumeroTransation   ;

    @FXML
    public Text MsgCltCarteNumeroCarte   ;

    @FXML
    public Text TextTypeRegement;

    @FXML
    public  Text TextNetaPayer;

    /**
     * Cash means chosen by the radio handlers: 0 from RadioEspaceAction (also the start value, so
     * that choice needs no click), 1 for cheque, 2 for card. NextFactureCltButtonAction picks its
     * checks from this value, and SetFacture picks the payment mode from it.
     */
    public Integer TypeSelect=0;

    @FXML
    public AnchorPane PaneTableViewTraite;

    @FXML
    public AnchorPane PaneTableViewCheque;

    @FXML
    public Text TextMontant_Traite;

    @FXML
    public Text TextMontant_Interet;

    @FXML
    public RadioButton RadioCheque;

    @FXML
    public RadioButton RadioTraite;

    @FXML
    public Text TextMontantTraite;

    @FXML
    public Text TextMontantInteret;

    @FXML
    public TextField TextFieldAvance;

    @FXML
    public TextField TextFieldNbrTraite;

    @FXML
    public TextField TextFieldTauxIntere;

    @FXML
    public Text TextAvance;

    @FXML
    public Text TextNbrTraite;

    @FXML
    public Text TextTauxIntere;

    @FXML
    public TableView<TraiteList> TableViewListeTraite;
    @FXML
    public TableColumn TabColDateTraite;
    @FXML
    public TableColumn<TraiteList, String> TabColMontantTraite;


    @FXML
    public TableView<ChequeList> TableViewListeCheque;
    @FXML
    public TableColumn TabColDateCheque;
    @FXML
    public TableColumn<ChequeList, String> TabColNumeroCheque;
    @FXML
    public TableColumn<ChequeList, String> TabColBanqueCheque;
    @FXML
    public TableColumn<ChequeList, String> TabColMontantCheque;

    /**
     * Shared figures of the instalment path. Controle sets NetaPayer and Avance, and CalculeTraite
     * or CalculeCheque set the rest. ControleListTraite, ControleListCheque and SetFacture then
     * read them, so they reflect the inputs of the last successful calculation, not the fields'
     * current text.
     */
    float NetaPayer;
    float TotalMontantTraite;
    float MontantInteret ;
    float Avance ;
    float NbrTraite ;
    float TauxIntere ;

    /**
     * Rows of the two schedule tables. Each list is rebuilt from scratch by its Calcule method,
     * edited in place by the cell handlers and date cells, and turned into TraiteClt or ChequeClt
     * objects in SetFacture.
     */
    public ObservableList<TraiteList> dataListTraite= FXCollections.observableArrayList();
    public ObservableList<ChequeList> dataListCheque= FXCollections.observableArrayList();

    /**
     * Which schedule the instalment path uses: true for traites, false for cheques. The two
     * Ajouter buttons set it; the recalculate button, the Next checks and SetFacture read it.
     */
    public boolean FaciliteType=true;

    /**
     * Placeholders until SetDataStep2ToStep3 or step two's hand-back replaces BonLivraison and
     * Commande. Facture stays this instance and is filled by SetFacture before it is passed to
     * step four.
     */
    BonLivraisonClt BonLivraison =new BonLivraisonClt();
    CommandeClt Commande =new CommandeClt();
    FactureClt Facture =new FactureClt();

    /**
     * Validator used by the Next handler's card checks; the other methods create their own contro.
     */
    contro clt =new contro();

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Traite amount column. The commit handler stores the typed string unchanged in the edited
        // row, so amounts are checked only later, by ControleListTraite, when Next is pressed.
        TableViewListeTraite.setEditable(true);
        TabColMontantTraite.setStyle("-fx-alignment: CENTER;");
        TabColMontantTraite.getStyleClass().add("Center");
        TabColMontantTraite
                .setCellValueFactory(new PropertyValueFactory<TraiteList,String>(
                        "MontantTraite"));
        TabColMontantTraite
                .setCellFactory(TextFieldTableCell.<TraiteList>forTableColumn());
        // The row is found from the edit position in the table's items, which is the same
        // dataListTraite bound below, so the change reaches the list read by SetFacture.
        TabColMontantTraite.setOnEditCommit(
                new EventHandler<TableColumn.CellEditEvent<TraiteList, String>>() {
                    @Override
                    public void handle(TableColumn.CellEditEvent<TraiteList, String> t) {
                        String NewQuantite=t.getNewValue();
                        t.getTableView().getItems().get(
                                t.getTablePosition().getRow()).setMontantTraite(NewQuantite);
                    }


                }
        );

        TabColDateTraite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;" );
        TabColDateTraite.getStyleClass().add("Center");
        // Date column of the traite table. The factory hands every new DatePickerCell the same
        // dataListTraite that the table displays.
        TabColDateTraite.setCellValueFactory(
                new PropertyValueFactory<TraiteList, DatePicker>("date"));
        TabColDateTraite.setEditable(true);
        TabColDateTraite.setCellFactory(
                new Callback<TableColumn, TableCell>() {
                    @Override
                    public TableCell call(TableColumn p) {
                        DatePickerCell datePick = new DatePickerCell(dataListTraite);
                        return datePick;
                    }
                }
        );
        // Binding the observable list means the clear and add calls in CalculeTraite show in the
        // table with no extra refresh.
        TableViewListeTraite.setItems(dataListTraite);




        // Cheque number column. Depending on the contro check, the commit handler renumbers every
        // row from the first, stores the value in one row, or sets that row's number to null.
        TabColNumeroCheque.setStyle("-fx-alignment: CENTER;");
        TabColNumeroCheque.getStyleClass().add("Center");
        TabColNumeroCheque
                .setCellValueFactory(new PropertyValueFactory<ChequeList,String>(
                        "NumeroCheque"));
        TabColNumeroCheque
                .setCellFactory(TextFieldTableCell.<ChequeList>forTableColumn());
        TabColNumeroCheque.setOnEditCommit(
                new EventHandler<TableColumn.CellEditEvent<ChequeList, String>>() {
                    @Override
                    public void handle(TableColumn.CellEditEvent<ChequeList, String> t) {
                        String NewNumeroCheque=t.getNewValue();
                        contro clt=new contro();
                        if(!clt.isNumeric(NewNumeroCheque)) {

                            // Editing the first row numbers all cheques consecutively
                            if (t.getTablePosition().getRow() == 0) {
                                Integer NumeroCheque = Integer.valueOf(NewNumeroCheque);

                                // Example: typing 1001 in row 0 of a three-cheque list gives 1001,
                                // 1002 and 1003, overwriting numbers typed earlier in the other
                                // rows.
                                for (int indise = 0; indise < dataListCheque.size(); indise++) {
                                    t.getTableView().getItems().get(
                                            indise).setNumeroCheque(NumeroCheque.toString());
                                    NumeroCheque++;
                                }
                            } else {
                                t.getTableView().getItems().get(
                                        t.getTablePosition().getRow()).setNumeroCheque(NewNumeroCheque);
                            }

                        }else{
                            t.getTableView().getItems().get(
                                    t.getTablePosition().getRow()).setNumeroCheque(null);
                        }
                    }


                }
        );

        TabColBanqueCheque.setStyle("-fx-alignment: CENTER;");
        TabColBanqueCheque.getStyleClass().add("Center");
        TabColBanqueCheque
                .setCellValueFactory(new PropertyValueFactory<ChequeList,String>(
                        "BanqueCheque"));
        TabColBanqueCheque
                .setCellFactory(TextFieldTableCell.<ChequeList>forTableColumn());
        // Example: entering a bank in row 0 fills every row with it and replaces banks typed into
        // single rows before; entering it in row 2 changes only row 2. CalculeCheque creates rows
        // with an empty bank, so rows never edited here fail ControleListCheque's empty-bank test.
        TabColBanqueCheque.setOnEditCommit(
                new EventHandler<TableColumn.CellEditEvent<ChequeList, String>>() {
                    @Override
                    public void handle(TableColumn.CellEditEvent<ChequeList, String> t) {
                        String NewBanque=t.getNewValue();

                        // Editing the first row applies the bank to all cheques
                        if (t.getTablePosition().getRow()==0){

                            for (int indise=0;indise<dataListCheque.size();indise++){
                                t.getTableView().getItems().get(
                                        indise).setBanqueCheque(NewBanque);
                            }

                        }else {
                            t.getTableView().getItems().get(
                                    t.getTablePosition().getRow()).setBanqueCheque(NewBanque);
                        }

                    }


                }
        );

        TabColMontantCheque.setStyle("-fx-alignment: CENTER;");
        TabColMontantCheque.getStyleClass().add("Center");
        TabColMontantCheque
                .setCellValueFactory(new PropertyValueFactory<ChequeList,String>(
                        "MontantCheque"));
        TabColMontantCheque
                .setCellFactory(TextFieldTableCell.<ChequeList>forTableColumn());
        // Like the traite amounts, cheque amounts are stored unchecked. ControleListCheque later
        // tests them for "0", for empty text and against the expected total.
        TabColMontantCheque.setOnEditCommit(
                new EventHandler<TableColumn.CellEditEvent<ChequeList,String>>() {
                    @Override
                    public void handle(TableColumn.CellEditEvent<ChequeList,String> t) {
                        String NewQuantite=t.getNewValue();
                        t.getTableView().getItems().get(
                                t.getTablePosition().getRow()).setMontantCheque(NewQuantite);
                    }


                }
        );


        TabColDateCheque.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;" );
        TabColDateCheque.getStyleClass().add("Center");
        TabColDateCheque.setCellValueFactory(
                new PropertyValueFactory<ChequeList, DatePicker>("date"));
        TabColDateCheque.setEditable(true);
        // Every DatePickerCellCheque gets the same dataListCheque that the cheque table displays.
        TabColDateCheque.setCellFactory(
                new Callback<TableColumn, TableCell>() {
                    @Override
                    public TableCell call(TableColumn p) {
                        DatePickerCellCheque datePick = new DatePickerCellCheque(dataListCheque);
                        return datePick;
                    }
                }
        );
        // After this binding, rows added by CalculeCheque appear without a refresh.
        TableViewListeCheque.setItems(dataListCheque);


    }


    /**
     * Entry point from step two. It must be called right after this view is loaded and before any
     * button handler, because Controle, SetFacture and the Next checks all read Commande and
     * BonLivraison. The amount shown comes from the delivery note, while Controle later takes the
     * net amount from the order.
     */
    public void SetDataStep2ToStep3(BonLivraisonClt bon_livraison,CommandeClt commande){

        BonLivraison =bon_livraison;
        Commande =commande;

        TextNetaPayer.setText(Adaptateur.StringToStringEspaceCurrency(BonLivraison.getNetAPayer()));

            String TypeRegement =Commande.getTypeRegement();
            TextTypeRegement.setText(Commande.getTypeRegementString());
            // Any payment type other than "0" or "1" leaves both panes as the view defines them.
            if(TypeRegement.equals("0")){
                PaneTypeReglementComptant.setVisible(true);
                PaneTypeReglementFacilite.setVisible(false);
            }else if(TypeRegement.equals("1")){
                PaneTypeReglementComptant.setVisible(false);
                PaneTypeReglementFacilite.setVisible(true);
            }



    }

    @FXML
    private void NextFactureCltButtonAction(ActionEvent event) throws IOException {
        // Starts true, so cash with TypeSelect 0 needs no more checks, and a payment type other
        // than "0" or "1" also passes straight to saving.
        boolean ResultControle=true;
        if (Commande.getTypeRegement().equals("0")) {

            // ControlePaimentComptant returns true on failure, which is why a true result clears
            // ResultControle.
            if (TypeSelect == 1) {
                if (ControlePaimentComptant()) {
                    ResultControle=false;
                }
            }else if (TypeSelect == 2) {
                // Because && short-circuits, the card number check, and whatever it displays, is
                // skipped when the transaction check fails.
                ResultControle =clt.ContrNull(TextFieldCarteNumeroTransation,MsgCltCarteNumeroTransation)
                        && clt.ContrNumerique( TextFieldCarteNumero,MsgCltCarteNumeroCarte);
            }
        }else if (Commande.getTypeRegement().equals("1")) {
            // Controle runs again so the advance, count and rate are revalidated and NetaPayer and
            // Avance are reloaded. The tables are not recalculated here, so row edits made since
            // the last calculation are kept.
            if(Controle()){
                if(FaciliteType){
                    // The traite table becomes visible only after CalculeTraite, and the Ajouter
                    // buttons hide it before validating, so a schedule never computed is refused.
                    // ControleListTraite still runs in that case and may show its own message.
                    if(!PaneTableViewTraite.isVisible()){
                        ResultControle=false;
                    }
                    if(!ControleListTraite()){
                        ResultControle=false;
                    }
                }else{
                    if(!ControleListCheque()){
                        ResultControle=false;
                    }
                }
            }else{
                ResultControle=false;
            }

        }


        // SetFacture must run before step four receives Facture, because the save is launched at
        // once by LanchSaveCommande. The step three content is then replaced by the step four node
        // inside the same pane.
        if(ResultControle){


            SetFacture();

            // Step four is loaded from the classpath view; its controller only exists after load,
            // so the cast and data transfer must follow it.
            FXMLLoader fxmlLoader  =new FXMLLoader(getClass().getResource("/Views/VenteRapideClt/Step4SaveVenteClt.fxml"));
            Parent NodeStep4SaveVenteClt =(Parent)fxmlLoader.load();
            Step4SaveVenteCltController Step4SaveVenteClt =(Step4SaveVenteCltController)fxmlLoader.getController();
            Step4SaveVenteClt.SetDataStep3ToStep4(Commande,BonLivraison, Facture);
            Step4SaveVenteClt.LanchSaveCommande();
            PaneStep3FactureClt.getChildren().clear();
            PaneStep3FactureClt.getChildren().add(NodeStep4SaveVenteClt);

        }
    }

    @FXML
    private void LastFactureCltButtonAction(ActionEvent event) throws IOException {

        // Goes back to step two and hands over the same BonLivraisonClt and CommandeClt, so their
        // data carry back. SetDefaultTextFieldData is called only after both are assigned.
        FXMLLoader fxmlLoader  =new FXMLLoader(getClass().getResource("/Views/VenteRapideClt/Step2BonLivraisonClt.fxml"));
        Parent NodeStep2BonLivraison =(Parent)fxmlLoader.load();
        Step2BonLivraisonCltController Step2BonLivraison =(Step2BonLivraisonCltController)fxmlLoader.getController();
        Step2BonLivraison.BonLivraison =BonLivraison;
        Step2BonLivraison.Commande =Commande;
        Step2BonLivraison.SetDefaultTextFieldData();
        PaneStep3FactureClt.getChildren().clear();
        PaneStep3FactureClt.getChildren().add(NodeStep2BonLivraison);
    }

    // Returns true when the cheque fields are NOT all valid
    public boolean ControlePaimentComptant() {
        contro clt =new contro();
        boolean resulta =true;
        // The checks are nested, so the number is checked only once the bank passes, and the date
        // only once both pass. resulta turns false only when all three pass. The holder's name
        // field is not part of the check.
        if (clt.ContrNull(FactureCltChequeNomBanque,MsgCltChequeNomBanque)){
            if (clt.ContrNumeriqueNotnull(FactureCltChequeNumero, MsgCltChequeNumero)) {
                if (clt.ContrNullDatePicker(FactureCltChequeDatePaiement, MsgCltChequeDatePaiement)) {
                    resulta = false;
                }
            }
        }
        return resulta;
    }


    /**
     * Copies the delivery note's client, products and totals into Facture, then adds the payment
     * details chosen in this step. It reads the schedule rows and the last calculation's figures,
     * so it must follow a passing check in NextFactureCltButtonAction.
     */
    public void SetFacture(){

        Facture.setListeproduit(BonLivraison.getListeproduit());

        Integer TypeClient =BonLivraison.getTypeClient();
        Facture.setTypeClient(TypeClient);
        // Client type 0, 1 or 2 selects which client object is copied; any other type leaves all
        // three unset.
        if(TypeClient==0){
            Facture.setCltPersonne(BonLivraison.getCltPersonne());
        }else if(TypeClient==1){
            Facture.setCltEntreprise(BonLivraison.getCltEntreprise());
        }else if(TypeClient==2){
            Facture.setCltPassager(BonLivraison.getCltPassager());
        }

        // Date.toString gives a fixed English text in the default time zone, unlike the formatted
        // schedule dates below.
        Facture.setDateFacture(new java.util.Date().toString());

        Facture.setNetAPayer(BonLivraison.getNetAPayer());
        Facture.setTotalTVA(BonLivraison.getTotalTVA());
        Facture.setTotalHorsTaxNet(BonLivraison.getTotalHorsTaxNet());
        Facture.setRemise(BonLivraison.getRemise());
        Facture.setListeproduit(BonLivraison.getListeproduit());

        Facture.setTimbre(ParametreSystem.Timbre);
        Facture.setCodeUser(User.idprofile);
        Facture.setTypeRegement(Commande.getTypeRegement());



        // The order's payment type, copied just above, decides which payment details are attached.
        if(Facture.getTypeRegementInteger()==0){

            Facture.setTypeRegement("0");
            // TypeSelect 0 records payment mode "0" and attaches no cheque or card object.
            if(TypeSelect==0){

                CaisseClt caisse=new CaisseClt();
                caisse.setTypeMouvement("0");
                Facture.setModePaiement("0");

            }else if(TypeSelect==1){

                ChequeClt Cheque=new ChequeClt();
                Cheque.setBanqueChequeClt(FactureCltChequeNomBanque.getText());
                Cheque.setNumeroChequeClt(FactureCltChequeNumero.getText());
                Cheque.setNomCompletChequeClt(FactureCltChequeNomComple.getText());
                // LocalDate.toString writes the picked date as yyyy-MM-dd. On the Next path,
                // ControlePaimentComptant's date check runs before this.
                Cheque.setDatePaiement(FactureCltChequeDatePaiement.getValue().toString());
                // The single cheque covers the whole net amount, as does the card below.
                Cheque.setMontantChequeClt(Facture.getNetAPayer());
                Facture.setCheque(Cheque);
                Facture.setModePaiement("1");

            }else if(TypeSelect==2){

                CarteBancaireClt CarteBancaire=new CarteBancaireClt();
                CarteBancaire.setNumeroTransation(TextFieldCarteNumeroTransation.getText());
                CarteBancaire.setNomBanque(TextFieldCarteNomBanque.getText());
                CarteBancaire.setNumeroCarte(TextFieldCarteNumero.getText());
                CarteBancaire.setNomComplet(TextFieldCarteNomComplet.getText());
                CarteBancaire.setMontant(Facture.getNetAPayer());
                CarteBancaire.setLocalNom(ParametreSystem.NomLocalPC);
                CarteBancaire.setIdProfile(User.idprofile);
                Facture.setCarteBancaire(CarteBancaire);
                Facture.setModePaiement("2");

            }


        }else if(Facture.getTypeRegementInteger()==1){

            // Advance, total, interest and rate come from the fields filled by the last Controle
            // and calculation.
            Facture.setAvanceNumber(Avance);

            Facture.setTotalMontantTraiteNumber(TotalMontantTraite);

            // The count, unlike the other figures, is read from the text field as it stands now.
            Facture.setNbrTraite(TextFieldNbrTraite.getText());
            Facture.setMontantInteretNumber(MontantInteret);
            Facture.setTauxInteretNumber(TauxIntere);

            if(FaciliteType){

                Facture.setTypeFacilite("0");

                ArrayList<TraiteClt> ListTraites =new ArrayList<>();
                for (int i=0;i<dataListTraite.size();i++){
                    TraiteClt Traite =new TraiteClt();
                    Traite.setDateCreationTraiteClt(new java.util.Date().toString());
                    // Traite dates are stored as dd/MM/yyyy, and amounts have a comma turned into
                    // a dot, e.g. "212,5" becomes "212.5". Cheque dates below use yyyy-MM-dd and
                    // keep their amount text unchanged.
                    SimpleDateFormat  sdf1 = new SimpleDateFormat("dd/MM/yyyy");
                    String DateTraite = sdf1.format(dataListTraite.get(i).getDate());
                    Traite.setDateTraiteClt( DateTraite);
                    Traite.setMontantTraiteClt(dataListTraite.get(i).getMontantTraite().replace(',','.'));
                    ListTraites.add(Traite);
                }
                Facture.setListeTraites(ListTraites);

            }else{

                Facture.setTypeFacilite("1");

                ArrayList<ChequeClt> ListCheque =new ArrayList<>();
                for (int i=0;i<dataListCheque.size();i++){
                    ChequeClt Cheque=new ChequeClt();
                    Cheque.setNumeroChequeClt(dataListCheque.get(i).getNumeroCheque());
                    Cheque.setBanqueChequeClt(dataListCheque.get(i).getBanqueCheque());
                    Cheque.setMontantChequeClt(dataListCheque.get(i).getMontantCheque());
                    // Each cheque's payment date comes from its row, which the date cells may have
                    // changed since CalculeCheque.
                    SimpleDateFormat  sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                    String DateChequePaiement = sdf1.format(dataListCheque.get(i).getDate());
                    Cheque.setDatePaiement(DateChequePaiement);
                    Cheque.setDateCreation(new java.util.Date().toString());
                    ListCheque.add(Cheque);
                }
                Facture.setListeCheques(ListCheque);

            }

        }


    }




    @FXML
    public void RadioEspaceAction(ActionEvent event) throws IOException {
        // Each radio handler shows at most one of the cheque and card panes and records the choice
        // in TypeSelect. Text typed in a hidden pane stays, but the Next checks and SetFacture
        // ignore it because they follow TypeSelect only.
        PaneCheque.setVisible(false);
        PaneCarte.setVisible(false);
        TypeSelect = 0;
    }

    @FXML
    public void RadioChequeAction(ActionEvent event) throws IOException {
        PaneCarte.setVisible(false);
        PaneCheque.setVisible(true);
        TypeSelect = 1;
    }

    @FXML
    public void RadioCarteAction(ActionEvent event) throws IOException {
        PaneCheque.setVisible(false);
        PaneCarte.setVisible(true);
        TypeSelect = 2;
    }

    @FXML
    private void FactureCltAjouterChequeButtonAction(ActionEvent event) throws IOException {

        // Switching to cheques hides earlier results and both tables before validating, so a
        // failed Controle leaves no schedule on screen. The row lists are cleared only when
        // CalculeCheque runs.
        FaciliteType=false;
        TextMontant_Traite.setVisible(false);
        TextMontant_Interet.setVisible(false);
        PaneTableViewTraite.setVisible(false);
        PaneTableViewCheque.setVisible(false);
        TextMontantInteret.setVisible(false);
        TextMontantTraite.setVisible(false);

        if (Controle()){
            CalculeCheque();
        }

    }

    @FXML
    private void FactureCltAjouterTraiteButtonAction(ActionEvent event) throws IOException {

        // Same as the cheque button, but it selects traites and calls CalculeTraite.
        FaciliteType=true;
        TextMontant_Traite.setVisible(false);
        TextMontant_Interet.setVisible(false);
        PaneTableViewTraite.setVisible(false);
        PaneTableViewCheque.setVisible(false);
        TextMontantInteret.setVisible(false);
        TextMontantTraite.setVisible(false);

        if (Controle()){
            CalculeTraite();
        }

    }


    private Boolean ControleListTraite() {

        // One pass records whether any amount is exactly the string "0" and sums all amounts. The
        // zero message takes priority over the sum message.
        boolean Resulta = true;
        boolean MontantTraite = true;
        float Somme=0;

        for (int indise = 0; indise < dataListTraite.size(); indise++) {

            if (dataListTraite.get(indise).getMontantTraite().equals("0")) {
                MontantTraite = false;
            }

            Somme +=Adaptateur.ArrondStringToFloat(dataListTraite.get(indise).getMontantTraite());
        }


        // Example: with TotalMontantTraite 840 and rows 280, 280 and 270, the sum is 830, so the
        // sum message is shown and false is returned.
        if (!MontantTraite) {
            MessageControle messagecontrol = new MessageControle();

            Text text3 = new Text();
            text3.setText("Le montant des traites doit être différent de zéro (0)");
            text3.setFont(Font.font("Arial", FontWeight.BOLD, 13));
            text3.setFill(Color.web("#363a38"));

            messagecontrol.DetailMSG.getChildren().add(text3);
            // The OK button's handler only hides the notification's stack pane.
            messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
                @Override public void handle(ActionEvent e) {
                    messagecontrol.stackpane.setVisible(false);
                }
            });
            messagecontrol.ShowNotification();

            Resulta = false;
        }else if(Adaptateur.ArrondFloatToFloat(Somme)!=Adaptateur.ArrondFloatToFloat(TotalMontantTraite)){


            MessageControle messagecontrol = new MessageControle();

            Text text3 = new Text();
            text3.setText("La sommes des traites est différent à la montant de TotalMontantTraite");
            text3.setFont(Font.font("Arial", FontWeight.BOLD, 13));
            text3.setFill(Color.web("#363a38"));

            messagecontrol.DetailMSG.getChildren().add(text3);
            messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
                @Override public void handle(ActionEvent e) {
                    messagecontrol.stackpane.setVisible(false);
                }
            });
            messagecontrol.ShowNotification();

            Resulta = false;
        }

        return Resulta;
    }

    private Boolean ControleListCheque() {

        // Each row can clear one of three flags, and the amounts are summed as for traites. The
        // messages form a single else-if chain (number, bank, amount, then total), so one call
        // shows at most one notification.
        boolean Resulta = true;
        boolean NumeroCheque = true;
        boolean MontantCheque = true;
        boolean Banque = true;
        float Somme=0;

        contro clt=new contro();

        for (int indise = 0; indise < dataListCheque.size(); indise++) {

            if(!clt.isNumericNotnull(dataListCheque.get(indise).getNumeroCheque())){
                NumeroCheque=false;
            }
            // Rows start with an empty bank from CalculeCheque, so this flags any row whose bank
            // was never typed.
            if(dataListCheque.get(indise).getBanqueCheque().isEmpty()){
                Banque =false;
            }
            // An amount that is empty or exactly "0" marks the amounts as invalid.
            if(dataListCheque.get(indise).getMontantCheque().equals("0")
                    || dataListCheque.get(indise).getMontantCheque().isEmpty()){
                MontantCheque = false;
            }

            Somme +=Adaptateur.ArrondStringToFloat(dataListCheque.get(indise).getMontantCheque());
        }


        if (NumeroCheque) {
            MessageControle messagecontrol = new MessageControle();

            Text text3 = new Text();
            text3.setText("Incorrect Numéro Chéque");
            text3.setFont(Font.font("Arial", FontWeight.BOLD, 13));
            text3.setFill(Color.web("#363a38"));

            messagecontrol.DetailMSG.getChildren().add(text3);
            messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
                @Override public void handle(ActionEvent e) {
                    messagecontrol.stackpane.setVisible(false);
                }
            });
            messagecontrol.ShowNotification();

            Resulta = false;
        }else if (!Banque) {
            MessageControle messagecontrol = new MessageControle();

            Text text3 = new Text();
            text3.setText("Le nom de la banque est vide");
            text3.setFont(Font.font("Arial", FontWeight.BOLD, 13));
            text3.setFill(Color.web("#363a38"));

            messagecontrol.DetailMSG.getChildren().add(text3);
            messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
                @Override public void handle(ActionEvent e) {
                    messagecontrol.stackpane.setVisible(false);
                }
            });
            messagecontrol.ShowNotification();

            Resulta = false;
        }else if (!MontantCheque) {
            MessageControle messagecontrol = new MessageControle();

            Text text3 = new Text();
            text3.setText("Incorrect montant chéque");
            text3.setFont(Font.font("Arial", FontWeight.BOLD, 13));
            text3.setFill(Color.web("#363a38"));

            messagecontrol.DetailMSG.getChildren().add(text3);
            messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
                @Override public void handle(ActionEvent e) {
                    messagecontrol.stackpane.setVisible(false);
                }
            });
            messagecontrol.ShowNotification();

            Resulta = false;
        }else if(Adaptateur.ArrondFloatToFloat(Somme)!=Adaptateur.ArrondFloatToFloat(TotalMontantTraite)){

            MessageControle messagecontrol = new MessageControle();

            Text text3 = new Text();
            text3.setText("La sommes des chéques est différent à la montant de TotalMontantTraite");
            text3.setFont(Font.font("Arial", FontWeight.BOLD, 13));
            text3.setFill(Color.web("#363a38"));

            messagecontrol.DetailMSG.getChildren().add(text3);
            messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
                @Override public void handle(ActionEvent e) {
                    messagecontrol.stackpane.setVisible(false);
                }
            });
            messagecontrol.ShowNotification();

            Resulta = false;
        }

        return Resulta;
    }


    /**
     * Validates the instalment inputs. As a side effect it loads NetaPayer from the order and
     * Avance from the field, which CalculeTraite and CalculeCheque use. It returns false unless
     * all three fields pass the contro checks and the advance and count are in range.
     */
    private Boolean Controle() {
        boolean resulta = false;

        contro clt =new contro();

        if(clt.ContrNumeriqueNotnull(TextFieldAvance,TextAvance)){
            if(clt.ContrNumeriqueNotnull(TextFieldNbrTraite,TextNbrTraite)){
                if(clt.ContrNumeriqueNotnull(TextFieldTauxIntere,TextTauxIntere)){

                    NetaPayer =Adaptateur.StringToFloat(Commande.getNetAPayer());
                    Avance =Adaptateur.StringToFloat(TextFieldAvance.getText());

                    // Example: net 1000 with an advance of 1200 is refused. An advance equal to
                    // the net passes and leaves 0 to spread over the instalments.
                    if (NetaPayer < Avance) {

                        TextFieldAvance.setStyle("-fx-border-color:#f20606;");
                        TextAvance.setText("doit être inférieur a Net A payer");
                        resulta = false;
                    }else if (Adaptateur.StringToFloat(TextFieldNbrTraite.getText()) <= 0) {

                        TextFieldNbrTraite.setStyle("-fx-border-color:#f20606;");
                        TextNbrTraite.setText("doit être supérieur a 0");
                        resulta = false;
                    }else{
                        // Success resets only the advance's message and border.
                        resulta = true;
                        TextAvance.setText("");
                        TextFieldAvance.setStyle("-fx-border-color: transparent;");
                    }
                }
            }
        }
        return resulta;
    }

    @FXML
    private void FactureCltAjouterTraitementButtonAction(ActionEvent event) throws IOException {

        // Recalculates the schedule last chosen after revalidating. The row list is cleared, so
        // manual edits to amounts, dates, numbers and banks are lost.
        if (Controle()){
            if(FaciliteType){
                CalculeTraite();
            }else{
                CalculeCheque();
            }
        }

    }

    /**
     * Builds the traite schedule from the NetaPayer and Avance left by Controle, so it must run
     * only after Controle returns true. Interest is a simple percentage of the amount left after
     * the advance: net 1000, advance 200 and rate 5 give interest 40 and a total of 840.
     */
    private void CalculeTraite(){

            dataListTraite.clear();

            PaneTableViewCheque.setVisible(false);
            PaneTableViewTraite.setVisible(true);

            NbrTraite =Adaptateur.StringToFloat(TextFieldNbrTraite.getText());
            TauxIntere =Adaptateur.StringToFloat(TextFieldTauxIntere.getText());

            MontantInteret =((NetaPayer-Avance)*(TauxIntere))/100;
            TotalMontantTraite =(NetaPayer-Avance)+MontantInteret;

            TextMontantInteret.setText(Adaptateur.ArrondFloatToString(MontantInteret) + " " + ParametreSystem.CurrencySign);
            TextMontantTraite.setText(Adaptateur.ArrondFloatToString(TotalMontantTraite) + " " + ParametreSystem.CurrencySign);

            // divTotal and modeTotal come from the total, and div from the per-instalment value.
            // The first NbrTraite-1 rows each get div, and the last gets divTotal + modeTotal
            // minus their running sum Somme. With 3 traites that is div, div and divTotal - 2×div
            // + modeTotal, so the rows add up to divTotal + modeTotal.
            Integer divTotal =Adaptateur.Diviseur(TotalMontantTraite);
            float modeTotal = Adaptateur.Modulo(TotalMontantTraite);

            float Value = TotalMontantTraite / NbrTraite;
            Integer div = Adaptateur.Diviseur(Value);


            java.util.Date date=new java.util.Date();
            Calendar cal = Calendar.getInstance();
            Integer Somme=0;
            // One traite per month; the last one takes the remainder
            for (int i=0;i<NbrTraite;i++){
                // The calendar is reset to now on each pass, so row i falls i+1 months ahead (the
                // first row one month, the third three) instead of piling months onto a date
                // already moved.
                cal.setTime(date);
                cal.add(Calendar.MONTH, i+1);
                if (i!=NbrTraite-1){
                    Somme =Somme + div;
                    dataListTraite.add(new TraiteList(Adaptateur.floatDeleZero(div), cal.getTime()));
                }else{
                    dataListTraite.add(new TraiteList(Adaptateur.floatDeleZero(divTotal - Somme + modeTotal), cal.getTime()));
                }
            }

            // The interest and total labels appear only now, after the rows exist; the Ajouter
            // buttons hid them before validating.
            TextMontantInteret.setVisible(true);
            TextMontantTraite.setVisible(true);

            TextMontant_Traite.setVisible(true);
            TextMontant_Interet.setVisible(true);

    }

    /**
     * Same calculation as CalculeTraite, but it fills the cheque table. Rows start with an empty
     * number and bank for the user to fill in the table before Next.
     */
    private void CalculeCheque(){

        dataListCheque.clear();

        PaneTableViewTraite.setVisible(false);
        PaneTableViewCheque.setVisible(true);

        // These values overwrite the shared fields, so a later SetFacture reports the figures
        // behind the cheque rows.
        NbrTraite =Adaptateur.StringToFloat(TextFieldNbrTraite.getText());
        TauxIntere =Adaptateur.StringToFloat(TextFieldTauxIntere.getText());

        MontantInteret =((NetaPayer-Avance)*(TauxIntere))/100;
        TotalMontantTraite =(NetaPayer-Avance)+MontantInteret;

        TextMontantInteret.setText(Adaptateur.ArrondFloatToString(MontantInteret) + " " + ParametreSystem.CurrencySign);
        TextMontantTraite.setText(Adaptateur.ArrondFloatToString(TotalMontantTraite) + " " + ParametreSystem.CurrencySign);

        Integer divTotal =Adaptateur.Diviseur(TotalMontantTraite);
        float modeTotal = Adaptateur.Modulo(TotalMontantTraite);
        float Value = TotalMontantTraite / NbrTraite;
        Integer div = Adaptateur.Diviseur(Value);

        java.util.Date date=new java.util.Date();
        Calendar cal = Calendar.getInstance();

        Integer Somme=0;

        // One cheque per month; the last one takes the remainder
        for (int i=0;i<NbrTraite;i++){
            // As for traites, each cheque is dated i+1 months from now, counted from the same
            // starting date.
            cal.setTime(date);
            cal.add(Calendar.MONTH, i+1);
            if (i!=NbrTraite-1){
                Somme =Somme + div;
                dataListCheque.add(new ChequeList(cal.getTime(),"","",Adaptateur.floatDeleZero(div)));
            }else{
                // Same remainder rule: the last cheque takes what the equal earlier cheques leave
                // of divTotal + modeTotal.
                dataListCheque.add(new ChequeList(cal.getTime(), "", "", Adaptateur.floatDeleZero(divTotal - Somme + modeTotal)));
            }
        }

        TextMontantInteret.setVisible(true);
        TextMontantTraite.setVisible(true);

        TextMontant_Traite.setVisible(true);
        TextMontant_Interet.setVisible(true);

    }

}
