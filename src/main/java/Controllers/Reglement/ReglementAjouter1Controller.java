/*
 * JavaFX controller for the first screen of entering a supplier payment: it searches supplier
 * invoices, lets the user pick some into a second table, then hands that selection to the next
 * screen. Each search field, the date picker, the local choice box and the supplier box queries
 * the invoice table through getDataFactureFrs with one column and one SQL condition, replacing the
 * results each time. The selection list DataSelectFacture is shared by the add and remove button
 * cells, the selection table and the next controller. initialize fills the lists and columns
 * before any handler is wired.
 */
package Controllers.Reglement;

import Controllers.Dialog.MessageControle;

import Models.FactureFrs.FactureFrs;
import Models.FactureFrs.FactureFrsDB;
import Models.Fournisseur.FournisseurDB;
import Models.Stock.StockDB;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.util.Callback;

import org.controlsfx.control.textfield.TextFields;

/**
 * Controller bound to the step-one FXML view; the selection it builds is only passed on after
 * every chosen invoice is checked to have the same supplier code.
 */
public class ReglementAjouter1Controller implements Initializable {

    @FXML
    private AnchorPane AnchorPaneReglementAjouter1;
    //Table View
    @FXML
    private ProgressIndicator ProgressFactureFrs;
    /**
     * Search results; rebuilt by each filter, so its items never hold the user's choices.
     */
    @FXML      public TableView<FactureFrs> TableViewFactureFrs;
    @FXML      public TableColumn<FactureFrs, String> TabColNumero;
    @FXML      public TableColumn<FactureFrs, String> TabColFrs;
    @FXML      public TableColumn<FactureFrs, String> TabColDate;
    @FXML      public TableColumn<FactureFrs, String> TabColLocalReception;
    @FXML      public TableColumn<FactureFrs, String> TabColNetPayer;
    @FXML      public TableColumn<FactureFrs, Boolean> TabColDetail;

    /**
     * Shows DataSelectFacture, the invoices chosen for payment, which survives new searches.
     */
    @FXML      public TableView<FactureFrs> TableViewSeleFactureFrs;
    @FXML      public TableColumn<FactureFrs, String> TabColSeleNumero;
    @FXML      public TableColumn<FactureFrs, String> TabColSeleFrs;
    @FXML      public TableColumn<FactureFrs, String> TabColSeleDate;
    @FXML      public TableColumn<FactureFrs, String> TabColSeleHeur;
    @FXML      public TableColumn<FactureFrs, String> TabColSeleLocalReception;
    @FXML      public TableColumn<FactureFrs, String> TabColSeleNetPayer;
    @FXML      public TableColumn<FactureFrs, Boolean> TabColSeleSupprimer;

    @FXML      public TextField TextFieldNumero;
    @FXML  private TextField TextFieldFournisseu;
    @FXML      public TextField TextFieldNetAPayer;
    @FXML      public DatePicker DatePickerDateReception;
    @FXML      public ChoiceBox ChoiceBoxLocalReception;

    /**
     * Entries read "id - nom" from the SQL CONCAT below; the supplier listener depends on that " -
     * " separator.
     */
    public ArrayList<String> ListFournisseur=new ArrayList<>();
    public ArrayList<String> ListLocale=new ArrayList<>();

    /**
     * Each invoice number appears at most once, because the add button checks for it before
     * adding.
     */
    ObservableList<FactureFrs> DataSelectFacture= FXCollections.observableArrayList();
    //DATABASE
    public FactureFrsDB FactureDB=new FactureFrsDB();
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        //Initialising SearshFactureFrs By Fournisseur, Numero, DateReception, LocalFacture, NetAPayer":

        //LocalFacture************************************
        //Methode getAllLocal STOCK
            StockDB Stock=new StockDB();
            // Storage locals feed the choice box; picking one runs a prefix search on
            // local_reception.
            ListLocale=Stock.getAllListLocal();
            //Remplir Chaine Stock
            ChoiceBoxLocalReception.getItems().addAll(ListLocale);

        FournisseurDB FrsDB=new FournisseurDB();
        // The string is passed as the selected column, so each entry is the supplier id, " - ",
        // then the name, e.g. "12 - Dupont".
        ListFournisseur=FrsDB.getAllFournisseur("CONCAT(`id_fourisseur`,' - ',`nom`)");
        // Autocompletion lets the user pick a full "id - nom" entry, which the text listener then
        // splits to search by id.
        TextFields.bindAutoCompletion(TextFieldFournisseu, ListFournisseur);
        // Assign Numero Facture to the column 1
        TabColNumero.setCellValueFactory(new PropertyValueFactory<FactureFrs, String>("Numero"));
        //Fournisseur
        TabColFrs.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColFrs.getStyleClass().add("Center");
        // The supplier column reads the name from the nested supplier object, which a plain
        // PropertyValueFactory cannot reach.
        TabColFrs.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<FactureFrs, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<FactureFrs, String> data) {
                return  new SimpleStringProperty(data.getValue().getFournisseur().getNom());
            }
        });
        //Date Facture
        TabColDate.setCellValueFactory(new PropertyValueFactory<FactureFrs, String>("DateCreation"));
        TabColDate.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDate.getStyleClass().add("Center");
        // Assign colomn in the Local column
        TabColLocalReception.setCellValueFactory(new PropertyValueFactory<FactureFrs, String>("Local"));
        TabColLocalReception.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColLocalReception.getStyleClass().add("Center");
        // Assign colomn in the Net A Payer column
        TabColNetPayer.setCellValueFactory(new PropertyValueFactory<FactureFrs, String>("NetAPayer"));
        TabColNetPayer.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColNetPayer.getStyleClass().add("Center");
        // Assign colomn in the Select column
        TabColDetail.setStyle("-fx-alignment: CENTER;");
        TabColDetail.getStyleClass().add("Center");
        // The detail column has no value factory; its cells only host the add button built by
        // ButtonCell.
        TabColDetail.setCellFactory(new Callback<TableColumn<FactureFrs, Boolean>, TableCell<FactureFrs, Boolean>>() {
            @Override
            public TableCell<FactureFrs, Boolean> call(TableColumn<FactureFrs, Boolean> personBooleanTableColumn) {
                return new ButtonCell();
            }
        });

        //Select Facture

        // Assign Numero Facture to the column 1
        TabColSeleNumero.setCellValueFactory(new PropertyValueFactory<FactureFrs, String>("Numero"));
        //Fournisseur
        TabColSeleFrs.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColSeleFrs.getStyleClass().add("Center");
        TabColSeleFrs.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<FactureFrs, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<FactureFrs, String> data) {
                return  new SimpleStringProperty(data.getValue().getFournisseur().getNom());
            }
        });
        // Assign Date to the column 3
        TabColSeleDate.setCellValueFactory(new PropertyValueFactory<FactureFrs, String>("DateCreation"));
        TabColSeleDate.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColSeleDate.getStyleClass().add("Center");
        // Assign Heur to the column 4
        TabColSeleHeur.setCellValueFactory(new PropertyValueFactory<FactureFrs, String>("HeurCreation"));
        TabColSeleHeur.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColSeleHeur.getStyleClass().add("Center");
        // Assign colomn in the Local column
        TabColSeleLocalReception.setCellValueFactory(new PropertyValueFactory<FactureFrs, String>("Local"));
        TabColSeleLocalReception.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColSeleLocalReception.getStyleClass().add("Center");
        // Assign colomn in the Net A Payer column
        TabColSeleNetPayer.setCellValueFactory(new PropertyValueFactory<FactureFrs, String>("NetAPayer"));
        TabColSeleNetPayer.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColSeleNetPayer.getStyleClass().add("Center");
        // Assign colomn in the Supprimer column
        TabColSeleSupprimer.setStyle("-fx-alignment: CENTER;");
        TabColSeleSupprimer.getStyleClass().add("Center");
        TabColSeleSupprimer.setSortable(true);
        // Gives every filled row the value true, so the remove column has a non-null item for each
        // invoice in the selection.
        TabColSeleSupprimer.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<FactureFrs, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<FactureFrs, Boolean> p) {
                return new SimpleBooleanProperty(p.getValue() != null);
            }
        });
        //Create column action...............
        TabColSeleSupprimer.setCellFactory(new Callback<TableColumn<FactureFrs, Boolean>, TableCell<FactureFrs, Boolean>>() {
            @Override
            public TableCell<FactureFrs, Boolean> call(TableColumn<FactureFrs, Boolean> personBooleanTableColumn) {
                return new ButtonCellRemove();
            }
        });

        //Getchercher facture frs
        getChercherFactureFrs();
    }
    //Button Ajouter

    @FXML
    private void DetailReglementButtonAction(ActionEvent event) throws IOException {
        // An empty selection goes straight to the warning branch, which also guards
        // ControleListFacture, since it reads element 0.
        if(DataSelectFacture.size()>0){
            if(ControleListFacture()){
                        // Step two is loaded from its FXML and its controller fetched so the same
                        // selection list can be passed to it before display.
                        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Reglement/ReglementAjouter2.fxml"));
                        Parent NodeReglementAjouter2 = fxmlLoader.load();
                        ReglementAjouter2Controller ReglementAjouter2=(ReglementAjouter2Controller)fxmlLoader.getController();
                        //Transferer The Data Facture
                        ReglementAjouter2.SetDataFactureFrs(DataSelectFacture);
                        // Clearing the pane's children and adding the loaded node swaps step one
                        // for step two inside the same container.
                        AnchorPaneReglementAjouter1.getChildren().clear();
                        AnchorPaneReglementAjouter1.getChildren().add(NodeReglementAjouter2);

            }else{
                        // Les factures sélectionnées doivent avoir le même fournisseur
                        MessageControle messagecontrol = new MessageControle();
                        // Builds the message shown in the shared MessageControle popup when the
                        // chosen invoices belong to different suppliers.
                        Text text3 = new Text();
                        text3.setText("Les fournisseurs sélectionnés sont différents");
                        text3.setFont(Font.font("Arial", FontWeight.BOLD, 13));
                        text3.setFill(Color.web("#363a38"));
                        messagecontrol.DetailMSG.getChildren().add(text3);
                        // OK only hides the popup's stack pane; the selection stays as it was so
                        // the user can remove the odd invoice.
                        messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                messagecontrol.stackpane.setVisible(false);
                            }
                        });
                        messagecontrol.ShowNotification();
            }

        }else {
            // Aucune facture sélectionnée
            MessageControle messagecontrol = new MessageControle();
            // Warning text shown when the Next action is pressed with nothing selected.
            Text text3 = new Text();
            text3.setText("Vous devez ajouter au moin une facture à la liste des factures");
            text3.setFont(Font.font("Arial", FontWeight.BOLD, 13));
            text3.setFill(Color.web("#363a38"));
            messagecontrol.DetailMSG.getChildren().add(text3);
            messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    messagecontrol.stackpane.setVisible(false);
                }
            });
            messagecontrol.ShowNotification();
        }
    }
    //Search Facture By Fournisseur, Numero, DateReception, LocalFacture, NetAPayer":
    private void getChercherFactureFrs(){
        //Nemero..
        TextFieldNumero.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override public void handle(KeyEvent ke) {
                // Prefix match on the number, e.g. typing "F12" builds numero LIKE 'F12%' and also
                // finds F120; the text is escaped before quoting.
                getDataFactureFrs("numero" ," LIKE '"+echapperSql(TextFieldNumero.getText())+"%'");
            }
        });
        //Date Reception...
        DatePickerDateReception.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent actionEvent) {
                try {
                    // LocalDate.toString gives ISO form, e.g. 2020-03-05, compared to the date
                    // part of date_creation; with no value chosen the exception is swallowed and
                    // no query runs.
                    getDataFactureFrs("DATE(date_creation)" ," = '"+DatePickerDateReception.getValue().toString()+"'");
                }catch (Exception e){
                }

            }
        });
        //Date Reception saisie...
        DatePickerDateReception.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override public void handle(KeyEvent ke) {
                try {
                    //Controle de l'argument "DateReception"
                    String DateReception=DatePickerDateReception.getConverter().fromString(DatePickerDateReception.getEditor().getText()).toString();
                    getDataFactureFrs("DATE(date_creation)" ," = '"+DateReception+"'");
                }catch (Exception e){
                }
            }
        });
        //Action de la Combo Locale ******************************************************
        ChoiceBoxLocalReception.valueProperty().addListener(new ChangeListener<String>() {
            // Fires on every change of the choice box value, including the first pick, and
            // searches by prefix on local_reception.
            @Override public void changed(ObservableValue ov, String t, String ValLocal) {
                //Remplir le tableau Facture
                getDataFactureFrs("local_reception" ," LIKE '"+echapperSql(ValLocal)+"%'");
            }
        });
        //Net A Payer...
        TextFieldNetAPayer.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override public void handle(KeyEvent ke) {
                // Amounts are matched as text by prefix, e.g. "150" finds 150.00 and 1500.
                getDataFactureFrs("net_a_payer" ,"LIKE '"+echapperSql(TextFieldNetAPayer.getText())+"%'");
            }
        });
        //Fournsseur Lister des Fournisseur
        TextFieldFournisseu.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // Searches only once the text holds a full autocompletion entry; partial typing
                // without " - " runs no query.
                if(newValue.contains(" - ")){
                    // The -1 limit keeps empty trailing pieces; array[0] is the supplier id, e.g.
                    // "12 - Dupont" gives "12".
                    String[] array=newValue.split(" - ",-1);  //Split TabFournisseu [Code-Nom]
                    //Remplir le tableau Facture
                    getDataFactureFrs("id_fourisseur" ," = '"+echapperSql(array[0])+"'");
                }
            }
        });
    }
     //Set Data Facture(ObservableList<FactureFrs>)
     public void setDataFactureFrs(ObservableList<FactureFrs> data_facture){
        // Replaces the shared list with the caller's own list, so later adds and removes change
        // that caller's list too.
        DataSelectFacture=data_facture;
        //Table Facture
        TableViewSeleFactureFrs.setItems(data_facture);
        TableViewSeleFactureFrs.refresh();
    }
    //Echappe les caractères spéciaux d'une valeur placée entre quotes SQL
    private static String echapperSql(String valeur) {
        if (valeur == null) {
            return null;
        }
        return valeur.replace("\\", "\\\\").replace("'", "''");
    }
    //Get Facture Frs In Database
    private void getDataFactureFrs(final String tab,final String mot) {
        // Hides and empties the results table and shows the spinner until the new list is set.
        ProgressFactureFrs.setVisible(true);
        TableViewFactureFrs.setItems(null);
        TableViewFactureFrs.setVisible(false);
        //Task Create
        Runnable task = new Runnable()
        {
            public void run()
            {
                // The new thread only posts this runnable, so the query and the table update both
                // run on the JavaFX application thread.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // tab is the column or SQL expression and mot the condition text
                            // appended after it; the two remaining arguments are passed as null.
                            ObservableList<FactureFrs> ListFactureFrs= FactureDB.getDataFactureFrs(tab,mot,null,null);
                            TableViewFactureFrs.setItems(ListFactureFrs);
                            ProgressFactureFrs.setVisible(false);
                            TableViewFactureFrs.setVisible(true);
                            TableViewFactureFrs.refresh();
                        }catch (Exception ex){
                            System.err.println("Erreur SQL ! \n"+ex.getMessage());
                        }
                    }
                });
            }
        };
        //Run Task Now
        Thread backgroundThread = new Thread(task);
        // A daemon thread does not keep the application running after the window closes.
        backgroundThread.setDaemon(true);
        backgroundThread.start();
    }
    //Controle List des Facture Récupéree
    private boolean ControleListFacture(){
        // Compares every selected invoice's supplier code with the first one's; one mismatch stops
        // the loop and returns false.
        boolean result=true;
        String CodeFirst=DataSelectFacture.get(0).getFournisseur().getCode();
        for(FactureFrs FactSele:DataSelectFacture){
            if(!FactSele.getFournisseur().getCode().equals(CodeFirst)){
                result=false;
                break;
            }
        }
        return result;
    }
    //Create Button Ajouter Facture In table View "TableViewFactureFrs"
    private class ButtonCell extends TableCell<FactureFrs, Boolean>{
        /**
         * One button per cell instance; updateItem shows it only on rows that hold an invoice.
         */
        final Button cellButton = new Button();
        ButtonCell(){
            cellButton.getStyleClass().add("btn-icon-primary");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);
            cellButton.setOnAction(new EventHandler<ActionEvent>(){
                @Override
                public void handle(ActionEvent t) {
                    try{
                        // The clicked row's invoice is taken from the search table's items by this
                        // cell's index.
                        FactureFrs ListFactureFrs =(FactureFrs)ButtonCell.this.getTableView().getItems().get(ButtonCell.this.getIndex());
                        // Tester si cette Facture n'exist pas au paravent
                        boolean result=true;
                        // Duplicates are detected by invoice number, so adding the same invoice
                        // twice leaves the selection unchanged.
                        for(FactureFrs FactSele:DataSelectFacture){
                            if(FactSele.getNumero().equals(ListFactureFrs.getNumero())){
                                result=false;
                                break;
                            }}
                        if(result){
                            DataSelectFacture.add(ListFactureFrs);
                            // Resetting the items and refreshing redraws the selection table with
                            // the newly added invoice.
                            TableViewSeleFactureFrs.setItems(DataSelectFacture);
                            TableViewSeleFactureFrs.refresh();
                        }
                    } catch (Exception ex) {
                        System.err.println("ReglementAjouter1Controller ButtonCell ! \n"+ex.getMessage());
                    }}
            });
        }
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // Empty rows get no graphic, so no add button appears below the last result.
            if(!empty){
                setGraphic(cellButton);
            }else{
                setGraphic(null);
            }
        }
    }
    //Create Button Supprimer Facture In table View "TableViewSeleFactureFrs"
    private class ButtonCellRemove extends TableCell<FactureFrs, Boolean> {
        final Button cellButton = new Button();
        ButtonCellRemove(){
            cellButton.getStyleClass().add("btn-danger");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/icondelete.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);
            cellButton.setOnAction(new EventHandler<ActionEvent>(){
                @Override
                public void handle(ActionEvent t) {
                    //Remove Item From List
                    int selectdIndex =   getTableRow().getIndex();
                    // Removes by position, so the rows after it shift up by one, e.g. removing row
                    // 1 of three moves the last invoice to row 1.
                    DataSelectFacture.remove(selectdIndex);
                    //Refrech Dtable View
                    TableViewSeleFactureFrs.setItems(DataSelectFacture);
                    TableViewSeleFactureFrs.refresh();
                }
            });
        }
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // Empty rows show no delete button, so only rows holding a selected invoice can be
            // removed.
            if(!empty){
                setGraphic(cellButton);
            }else{
                setGraphic(null);
            }
        }
    }
}
