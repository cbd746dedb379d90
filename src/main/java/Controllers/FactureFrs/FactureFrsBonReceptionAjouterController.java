/*
 * Builds a supplier invoice from one or more goods-receipt notes that are not yet invoiced. The
 * user filters the receipt table by number, net amount, date, supplier or location, and each
 * filter re-queries through getRechecheBonReception with an SQL condition fragment. A row button
 * copies a receipt into ObservableListBonReception, the shared selection that the remove button,
 * the running total, validation and invoice building all read. On save, the checks run in order,
 * ContrFournissuer records the common supplier in StringSeleFournissuer, setFactureBRFrs merges
 * the receipts' product lines into the invoice, and the pane is replaced by the invoice detail
 * view.
 */
package Controllers.FactureFrs;

import Controllers.Dialog.MessageControle;
import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Controllers.Traitement.contro;

import Models.BonReceptionFrs.BonReceptionDB;
import Models.BonReceptionFrs.BonReceptionFrs;
import Models.BonReceptionFrs.BonReceptionList;
import Models.BonReceptionFrs.BonReceptionProduitList;
import Models.FactureFrs.FactureFrs;
import Models.FactureFrs.FactureFrsDB;
import Models.Fournisseur.Fournisseur;
import Models.Fournisseur.FournisseurDB;
import Models.Produit.ListeProduit;
import Models.Stock.StockDB;
import Models.User.Profile;
import Models.User.User;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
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

public class FactureFrsBonReceptionAjouterController implements Initializable {

    @FXML
    public AnchorPane PaneFactureBRFrsAjouter;
    @FXML
    public TableView <BonReceptionList>TableViewBonReception;
    @FXML
    public TableColumn <BonReceptionList,String>TabColReference;
    @FXML
    public TableColumn <BonReceptionList,String>TabColFournisseur;
    @FXML
    public TableColumn <BonReceptionList,String>TabColDate;
    @FXML
    public TableColumn <BonReceptionList,String>TabColLocalReception;
    @FXML
    public TableColumn <BonReceptionList,String>TabColNetPayer;
    @FXML
    public TableColumn <BonReceptionList,Boolean> TabColRechAddAction ;
    @FXML
    public  TableView<BonReceptionList> TableViewBonReceptionSelected;
    @FXML
    public  TableColumn<BonReceptionList, String> TabColReferenceSelected;
    @FXML
    public  TableColumn<BonReceptionList, String> TabColFournisseurSelected;
    @FXML
    public  TableColumn<BonReceptionList, String> TabColDateSelected;
    @FXML
    public  TableColumn<BonReceptionList, String> TabColLocalReceptionSelected;
    @FXML
    public  TableColumn<BonReceptionList, String> TabColNetPayerSelected;
    @FXML
    public  TableColumn<BonReceptionList, Boolean> TabColSupprimer ;
    @FXML
    public TextField TextFieldNumero;
    @FXML
    public TextField TextFieldNetPayer;
    @FXML
    private TextField TextFieldFournisseur;
    @FXML
    public ChoiceBox ChoiceBoxLocalReception;
    @FXML
    public DatePicker DatePickerDateReception;

    @FXML
    public TextField TextFieldNumeroFac;
    @FXML
    public TextField TextFieldHeurFac;
    @FXML
    public DatePicker DatePickerDateFac;
    @FXML
    public Text TextCltNumeroFac;
    @FXML
    public Text TextCltHeurFac;
    @FXML
    public Text TextCltDateFac;
    @FXML
    public Text TextTotalFacture;
    @FXML
    public Button ButtonFactureBLAjouter;

    @FXML
    public ProgressIndicator ProgressIndicatorBonReception;
    @FXML
    public ProgressIndicator ProgressIndicatorSaveFactureBLAjouter;
 
    /**
     * Supplier entries are loaded in initialize as "id - name" strings, the format the supplier
     * field's listener splits on " - " to get the id; ListLocale feeds the reception-location
     * choice box.
     */
    public  ArrayList<String>ListFournisseur=new ArrayList<>();
    public  ArrayList<String>ListLocale=new ArrayList<>();
    
    /**
     * Receipts chosen for the invoice, in the order they were added. AffectBonReception appends
     * without duplicates by code, the remove button deletes by row index, CalculeFacture sums it
     * for the displayed total, ContrFournissuer validates it and setFactureBRFrs turns it into the
     * invoice.
     */
    ObservableList <BonReceptionList> ObservableListBonReception=FXCollections.observableArrayList();      
   
    BonReceptionDB BonRecepDB=new BonReceptionDB();
    contro Controle=new contro();
    
    /**
     * Supplier text of the first selected receipt, written by ContrFournissuer before it compares
     * the others; setFactureBRFrs splits it for the supplier id, so that method must only be
     * called after the check has run.
     */
    String StringSeleFournissuer;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        // PropertyValueFactory reads the same-named property of BonReceptionList, so these strings
        // must match its getters or the cells stay empty.
        TabColReference.setCellValueFactory(new PropertyValueFactory<>("Numero"));    
        TabColFournisseur.setCellValueFactory(new PropertyValueFactory<>("Fournisseur"));
        TabColFournisseur.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColFournisseur.getStyleClass().add("Center");
        TabColDate.setCellValueFactory(new PropertyValueFactory<>("Date"));
        TabColDate.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDate.getStyleClass().add("Center");
        TabColNetPayer.setCellValueFactory(new PropertyValueFactory<>("NetPayer"));    
        TabColNetPayer.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColNetPayer.getStyleClass().add("Center");
        TabColLocalReception.setCellValueFactory(new PropertyValueFactory<>("LocalReception"));
        TabColLocalReception.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColLocalReception.getStyleClass().add("Center");
        TabColRechAddAction.setSortable(true);
        TabColRechAddAction.setStyle( "-fx-alignment: CENTER;");
        // The action column carries a boolean that is true for any non-null row, only so that each
        // cell has a value; ButtonCell draws the add button from it.
        TabColRechAddAction.setCellValueFactory( new Callback<TableColumn.CellDataFeatures<BonReceptionList, Boolean>, ObservableValue<Boolean>>() {
        @Override
        public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<BonReceptionList, Boolean> cellData) {
                return  new SimpleBooleanProperty(cellData.getValue() != null);
            }

        });
        TabColRechAddAction.setCellFactory(new Callback<TableColumn<BonReceptionList, Boolean>, TableCell<BonReceptionList, Boolean>>() {
            @Override
            public TableCell<BonReceptionList, Boolean> call(TableColumn<BonReceptionList, Boolean> personBooleanTableColumn) {
                 return new ButtonCell();
            }});
            
            // The selected-receipts table repeats the search table's columns, with a remove-button
            // column in place of the add button.
            TabColReferenceSelected.setCellValueFactory(new PropertyValueFactory<>("Numero"));
             TabColFournisseurSelected.setCellValueFactory(new PropertyValueFactory<>("Fournisseur"));
             TabColFournisseurSelected.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
             TabColFournisseurSelected.getStyleClass().add("Center");
            TabColDateSelected.setCellValueFactory(new PropertyValueFactory<>("Date"));
           TabColDateSelected.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
             TabColDateSelected.getStyleClass().add("Center");
             TabColNetPayerSelected.setCellValueFactory(new PropertyValueFactory<>("NetPayer"));
             TabColNetPayerSelected.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
             TabColNetPayerSelected.getStyleClass().add("Center");
             TabColLocalReceptionSelected.setCellValueFactory(new PropertyValueFactory<>("LocalReception"));
             TabColLocalReceptionSelected.setStyle( "-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
             TabColLocalReceptionSelected.getStyleClass().add("Center");
             TabColSupprimer.setSortable(true);
             TabColSupprimer.setStyle( "-fx-alignment: CENTER;");
             TabColSupprimer.setCellValueFactory( new Callback<TableColumn.CellDataFeatures<BonReceptionList, Boolean>, ObservableValue<Boolean>>() {
             @Override
             public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<BonReceptionList, Boolean> cellData)
             {
               return  new SimpleBooleanProperty(cellData.getValue() != null);
             }

           });
             TabColSupprimer.setCellFactory(new Callback<TableColumn<BonReceptionList, Boolean>, TableCell<BonReceptionList, Boolean>>() {
                 @Override
                 public TableCell<BonReceptionList, Boolean> call(TableColumn<BonReceptionList, Boolean> personBooleanTableColumn) {
                 return new ButtonCellRemove();
                    }});
         
            // The SQL expression passed makes each supplier entry its id, " - " and its name; the
            // autocompletion offers these, and the listener in RechecheBonReception acts only once
            // such a full entry is in the field.
            ListFournisseur=new FournisseurDB().getAllFournisseur("CONCAT(`id_fourisseur`,' - ',`nom`)");
            TextFields.bindAutoCompletion(TextFieldFournisseur, ListFournisseur);     
           StockDB Stock=new StockDB();
             ListLocale=Stock.getAllListLocal();
             ChoiceBoxLocalReception.getItems().addAll(ListLocale);
             // The invoice defaults to today and the current hour and minute, which are not
             // zero-padded: at 9:05 the field reads "9:5", and ContrHour checks it at save time.
             DatePickerDateFac.setValue(LocalDate.now());
             TextFieldHeurFac.setText(LocalDateTime.now().getHour()+":"+LocalDateTime.now().getMinute());
             // Handlers are wired before the first load, and the empty condition passed to
             // getRechecheBonReception loads every not-yet-invoiced receipt.
             RechecheBonReception();
             getRechecheBonReception("");
             AjouterFactureBL();
  }
    
     /**
      * Cell for the search table's action column; its button takes the row's receipt and passes it
      * to AffectBonReception, which adds it to the selection unless a receipt with the same code
      * is already there.
      */
     private class ButtonCell extends TableCell<BonReceptionList, Boolean> {
       final Button cellButton = new Button();
        ButtonCell(){
                
             cellButton.getStyleClass().add("btn-icon-primary");
             Image coffeeImage=new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
             ImageView  buttonGraphic=new ImageView();
             buttonGraphic.setImage(coffeeImage);
             cellButton.setGraphic(buttonGraphic); 
              cellButton.setOnAction(new EventHandler<ActionEvent>(){

                @Override
                public void handle(ActionEvent t) {
                    BonReceptionList BonReceptionListSelect = (BonReceptionList) ButtonCell.this.getTableRow().getItem();
                    AffectBonReception(BonReceptionListSelect);
                    
                }

            });
       }

        //Display button if the row is not empty
    @Override
    protected void updateItem(Boolean item, boolean empty) {
        // Empty rows, including the filler rows a TableView draws below its data, show no button,
        // so a click never acts on a missing item.
        if(!empty){
            setGraphic(cellButton);
        }else{
             setGraphic(null);
        }
   }
  }
     
 /**
  * Cell for the selected table; its button removes the entry at the row's index from
  * ObservableListBonReception, which is the table's own item list, and then recomputes the total.
  */
 private class ButtonCellRemove extends TableCell<BonReceptionList, Boolean> {  
   final Button cellButton = new Button();
       ButtonCellRemove(){
           cellButton.getStyleClass().add("btn-danger");
         Image coffeeImage=new Image(this.getClass().getResourceAsStream("/Public/icon/icondelete.png"));
         ImageView  buttonGraphic=new ImageView();
         buttonGraphic.setImage(coffeeImage);
         cellButton.setGraphic(buttonGraphic); 
         cellButton.setOnAction(new EventHandler<ActionEvent>() {
         @Override
         public void handle(ActionEvent event) {
            int selectdIndex=ButtonCellRemove.this.getTableRow().getIndex();
            ObservableListBonReception.remove(selectdIndex);
            CalculeFacture();
            // Setting the same list again and calling refresh() force the table to redraw after
            // the removal.
            TableViewBonReceptionSelected.setItems(ObservableListBonReception);
            TableViewBonReceptionSelected.refresh();
       }
    });
  }
        //Display button if the row is not empty

    @Override
    protected void updateItem(Boolean item, boolean empty) {
       if(!empty){
             setGraphic(cellButton);
           }else{
               setGraphic(null);
           }
        }
    }
    
    /**
     * Shows the spinner and hides the receipt table, then a daemon thread posts the work with
     * Platform.runLater. The query getBonReceptionNotFact and the table update therefore run on
     * the JavaFX application thread after the current handler returns. KeyWordSearch is an SQL
     * fragment beginning with " AND", or empty for all receipts.
     */
    private void getRechecheBonReception(final String KeyWordSearch) {
        try{
            ProgressIndicatorBonReception.setVisible(true);
            TableViewBonReception.setVisible(false);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            TableViewBonReception.setItems(BonRecepDB.getBonReceptionNotFact(KeyWordSearch));
                            ProgressIndicatorBonReception.setVisible(false);
                            TableViewBonReception.setVisible(true);
                        }
                    });
                }
               };
               Thread backgroundThread = new Thread(task);
               backgroundThread.setDaemon(true);
               backgroundThread.start();
            }catch(Exception ex){
                  System.err.println("Exception getRechecheBonReception \n"+ex.getMessage());
            }
    };
    
    /**
     * Returns true only when at least one receipt is selected, all selected receipts share the
     * first one's supplier text, and no invoice with the entered number exists for that supplier.
     * Each failure puts its message in a MessageControle notification whose OK button hides it,
     * and returns false.
     */
    private boolean ContrFournissuer() {
        MessageControle messagecontrol=new MessageControle();
        Text text3=new Text();
        text3.setFont(Font.font("Arial", FontWeight.BOLD, 13));
        text3.setFill(Color.web("#363a38"));
        
          if(this.ObservableListBonReception.size()>0){
             boolean result=true;
             StringSeleFournissuer=this.ObservableListBonReception.get(0).getFournisseur();
             // The loop runs indise from 1 to size, reads element indise-1 and stops at the first
             // mismatch; for suppliers A, A, B it compares A, A, then B and ends with result
             // false.
             for (int indise = 1; indise <= this.ObservableListBonReception.size()&& result ; indise++) {result=this.ObservableListBonReception.get(indise-1).getFournisseur().equals(StringSeleFournissuer);}
              if(!result){
                  text3.setText("Les fournisseurs sélectionnés sont différents");
                  messagecontrol.DetailMSG.getChildren().add(text3);
                 messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
              @Override
              public void handle(ActionEvent event) {
                  messagecontrol.stackpane.setVisible(false);
              }
                });
                 messagecontrol.ShowNotification();
               return false;  
              }else 
              {
                   // The id is the text before the first " - ", so "7 - name" gives "7"; the -1
                   // limit keeps trailing empty strings, which does not change element 0.
                   String IdFournisseur=StringSeleFournissuer.split(" - ",-1)[0]; 
                   FactureFrsDB FactureDB=new FactureFrsDB();
                   FactureFrs Facture=FactureDB.getFactureFrs(null,this.TextFieldNumeroFac.getText(), IdFournisseur);
                    // A returned invoice with a null id means no match, so a non-null id means the
                    // number is already used for this supplier.
                    if(Facture.getIdFactureFrs()!= null){
                        text3.setText("Cette facture existe déja");
                        messagecontrol.DetailMSG.getChildren().add(text3);
                        messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                         messagecontrol.stackpane.setVisible(false);
                    }
                  });
                         messagecontrol.ShowNotification();
                       return false; 
                   }else return true;
                      }
          }else { 
              text3.setText("Vous devez ajouter au moin un Bon Réception à la liste");
              messagecontrol.DetailMSG.getChildren().add(text3);
             messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
              @Override
              public void handle(ActionEvent event) {
                  messagecontrol.stackpane.setVisible(false);
              }
        });
          messagecontrol.ShowNotification();
          return false;
    }
 }
    
    private void AjouterFactureBL() {
        // The four checks are joined with &&, so they run left to right and stop at the first
        // failure; ContrFournissuer runs only after the invoice number passes, and it must run
        // before setFactureBRFrs because it fills StringSeleFournissuer.
        ButtonFactureBLAjouter.setOnAction(new EventHandler<ActionEvent>(){
            @Override
            public void handle(ActionEvent event) {
            if(Controle.ContrNumeriqueNotnull(TextFieldNumeroFac, TextCltNumeroFac) && ContrFournissuer() && Controle.ContrHour(TextFieldHeurFac, TextCltHeurFac) && Controle.ContrNullDatePicker(DatePickerDateFac,TextCltDateFac)){
                        // The button is emptied and disabled and the spinner shown, while the save
                        // itself is posted with runLater and so runs only after this handler,
                        // including its closing reset, has finished.
                        ButtonFactureBLAjouter.setText(""); 
                        ButtonFactureBLAjouter.setDisable(true);
                        ProgressIndicatorSaveFactureBLAjouter.setVisible(true); 
                        Runnable task = new Runnable() {
                        @Override
                        public void run() {
                           Platform.runLater(new Runnable() {
                              @Override
                                 public void run() { 
                                     // Builds the invoice from the selection, stores it with
                                     // setFactureBRDB, then opens the detail view with the id read
                                     // from the same object and shows that view's success pane.
                                     FactureFrs Facture=setFactureBRFrs();
                                     FactureFrsDB FactureDB=new  FactureFrsDB();
                                     FactureDB.setFactureBRDB(Facture);
                                          try{
                                               FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/FactureFrs/FactureFrsDetail.fxml"));
                                               Parent ParentFxmlFournisseur = (Parent)fxmlLoader.load();
                                               FactureFrsDetailController FactureFrsDetail=(FactureFrsDetailController)fxmlLoader.getController();
                                               FactureFrsDetail.setDataFactureDetailFrs(Facture.getIdFactureFrs());
                                               FactureFrsDetail.PaneSucessFrs.setVisible(true);
                                               // The detail view replaces everything inside
                                               // PaneFactureBRFrsAjouter; an IOException while
                                               // loading the FXML is only logged, and the form
                                               // stays on screen after the save.
                                               PaneFactureBRFrsAjouter.getChildren().clear();
                                               PaneFactureBRFrsAjouter.getChildren().add(ParentFxmlFournisseur);
                                          } catch (IOException ex) {
                                                  Logger.getLogger(FactureFrsDetailController.class.getName()).log(Level.SEVERE, null, ex);
                                               }
                                    }
                                });
                            }
                        };
                         Thread backgroundThread = new Thread(task);
                         backgroundThread.setDaemon(true);
                         backgroundThread.start();
                    }
                     // These lines run on every click, whether or not validation passed, putting
                     // the button label, enabled state and spinner back to their idle state.
                     ButtonFactureBLAjouter.setText("Enregister Facture BR"); 
                     ButtonFactureBLAjouter.setDisable(false);
                     ProgressIndicatorSaveFactureBLAjouter.setVisible(false);
                }
            });
     }
    
    /**
     * Header fields come from the form and system settings: number, hour, the date in LocalDate's
     * ISO yyyy-MM-dd form, supplier id from StringSeleFournissuer, currency, current user profile
     * and local PC name. Each selected receipt is then fetched again by code to get its product
     * lines, which are merged by product reference.
     */
    public FactureFrs setFactureBRFrs(){
        FactureFrs FactureBRFrs =new FactureFrs();
        FactureBRFrs.setNumero(TextFieldNumeroFac.getText());
        FactureBRFrs.setHeurCreation(TextFieldHeurFac.getText());
        FactureBRFrs.setDateCreation(DatePickerDateFac.getValue().toString());
        String IdFournisseur=StringSeleFournissuer.split(" - ",-1)[0]; 
        Fournisseur Frs=new Fournisseur();
        Frs.setCode(IdFournisseur);
        FactureBRFrs.setFournisseur(Frs);
        FactureBRFrs.setDevise(ParametreSystem.CurrencySign);
        Profile profile=new Profile();
        profile.setIdprofile(User.idprofile);
        FactureBRFrs.setProfile(profile);
        FactureBRFrs.setLocal(ParametreSystem.NomLocalPC);
        
        //Calcule de montant Facture
         float total_hors_tax_net=0;
         float total_tva=0;
         float net_a_payer=0;
         ArrayList<String> listRefeProduct=new ArrayList<>();
         ArrayList<BonReceptionProduitList> listProd=new ArrayList<>();
         ObservableList <ListeProduit> ListProduit=FXCollections.observableArrayList();
         ObservableList <BonReceptionFrs> ListeBonReception =FXCollections.observableArrayList();
      for (int i = 0; i < this.ObservableListBonReception.size(); i++) {
          BonReceptionFrs BonReception=this.BonRecepDB.getBonReceptionFrs(this.ObservableListBonReception.get(i).getCode(),null, null);
         ObservableList <BonReceptionProduitList> ObservableListProduit=BonReception.getListProduit();
           // Per product line, total_tva adds net unit price times rate over 100,
           // total_hors_tax_net adds the net unit price and net_a_payer adds the line amount; a
           // net unit price of 50 at 19 percent adds 9.5 to total_tva and 50 to
           // total_hors_tax_net.
           for (int j = 0; j < ObservableListProduit.size(); j++) {
                listProd.add(ObservableListProduit.get(j));
                listRefeProduct.add(ObservableListProduit.get(j).getReference());
               float tva = Adaptateur.StringToFloat(ObservableListProduit.get(j).getTva());
               float total_hors_tax = Adaptateur.StringToFloat(ObservableListProduit.get(j).getPrixUnitaireHorsTaxenNet());
               total_tva=total_tva + (total_hors_tax * tva / 100);
               total_hors_tax_net=total_hors_tax_net + Adaptateur.StringToFloat(ObservableListProduit.get(j).getPrixUnitaireHorsTaxenNet());
               net_a_payer=net_a_payer + Adaptateur.StringToFloat(ObservableListProduit.get(j).getMontant());} 
          ListeBonReception.add(BonReception);}
      
              // Repeated references are dropped, keeping the order in which each reference first
              // appeared, so there is one invoice line per product.
              listRefeProduct= (ArrayList) listRefeProduct.stream().distinct().collect(Collectors.toList());
             for (String Refe : listRefeProduct) {
                float quantite=0,p_u_h_t=0,p_u_h_t_net=0,tva=0,montant=0;
                String designation="";
                 // All lines with this reference are merged: quantities, net unit prices and
                 // amounts are summed, while TVA rate and designation take the last matching line.
                 // Lines of quantity 2 at 10 and quantity 3 at 12 give quantity 5, net price sum
                 // 22 and unit price 22 / 5 = 4.4.
                 for (int j = 0; j < listProd.size(); j++) {
                 if(Refe.equals(listProd.get(j).getReference())){
                 quantite+=Adaptateur.StringToFloat(listProd.get(j).getQuantite());
                 p_u_h_t+=Adaptateur.StringToFloat(listProd.get(j).getPrixUnitaireHorsTaxe());
                 p_u_h_t_net+=Adaptateur.StringToFloat(listProd.get(j).getPrixUnitaireHorsTaxenNet());
                 tva=Adaptateur.StringToFloat(listProd.get(j).getTva());
                 montant+=Adaptateur.StringToFloat(listProd.get(j).getMontant());
                 designation= listProd.get(j).getDesignation();}
                     }
              // Every value is passed to ListeProduit as a rounded string, with "0" in the fifth
              // position, the same value the invoice-level remise gets.
              ListProduit.add( new  ListeProduit(Refe,designation,Adaptateur.ArrondFloatToString(quantite),Adaptateur.ArrondFloatToString(p_u_h_t_net/quantite),"0",Adaptateur.ArrondFloatToString(p_u_h_t_net),Adaptateur.ArrondFloatToString(tva),Adaptateur.ArrondFloatToString(montant)));
              }
              FactureBRFrs.setListProduit(ListProduit);     
              FactureBRFrs.setTotalHorsTaxNet(Adaptateur.ArrondFloatToString(total_hors_tax_net));
              FactureBRFrs.setTotalTVA(Adaptateur.ArrondFloatToString(total_tva));
              FactureBRFrs.setRemise("0");
              FactureBRFrs.setTimbre(ParametreSystem.Timbre);
              FactureBRFrs.setListeBonReception(ListeBonReception);
              // Timbre is added once, after all receipts, so product amounts totalling 300 give
              // 300 plus Timbre.
              net_a_payer +=Adaptateur.StringToFloat(ParametreSystem.Timbre);
              FactureBRFrs.setNetAPayer(Adaptateur.ArrondFloatToString(net_a_payer));
    return FactureBRFrs;
  }
    
 /**
  * Adds the receipt unless one with the same code is already selected, and the loop stops at the
  * first match. The total is recomputed and the selected table refreshed either way.
  */
 private void AffectBonReception(BonReceptionList BRList) {
         if(this.ObservableListBonReception.size()>0){
             boolean result=false;
              for (int indise = 1; indise <= this.ObservableListBonReception.size() && !result; indise++) {
                   result=this.ObservableListBonReception.get(indise-1).getCode().equals(BRList.getCode());}
              if(!result){this.ObservableListBonReception.add(BRList);}
              }else{ this.ObservableListBonReception.add(BRList);}
            CalculeFacture();  
            TableViewBonReceptionSelected.setItems(this.ObservableListBonReception);
            TableViewBonReceptionSelected.refresh();
 } 
 
 /**
  * Shows the sum of the selected receipts' net amounts plus one Timbre, followed by the currency
  * sign; receipts of 100.5 and 200 show 300.5 plus Timbre. A sum of zero or less, including an
  * empty selection, clears the text and adds no Timbre.
  */
 private void CalculeFacture() {
          float somme=0;
        for (int i = 0; i < this.ObservableListBonReception.size(); i++) {
           somme=somme+Adaptateur.ArrondStringToFloat(ObservableListBonReception.get(i).getNetPayer());
         }
            if(somme>0){
              somme +=Adaptateur.ArrondStringToFloat(ParametreSystem.Timbre);
             TextTotalFacture.setText(Adaptateur.ArrondFloatToString(somme)+" "+ParametreSystem.CurrencySign);
             }else{TextTotalFacture.setText("");}  
 }
 
 /**
  * Each search input calls getRechecheBonReception with one condition on the receipt alias BR, so
  * a new filter replaces the previous one instead of combining with it. Text goes through
  * Adaptateur.addSlashes before it is placed inside quotes, and number, net amount and location
  * match as prefixes with LIKE.
  */
 private void RechecheBonReception() {
     TextFieldNumero.setOnKeyReleased(new EventHandler<KeyEvent>() {
              @Override
            public void handle(KeyEvent ke) {
             String numero =Adaptateur.addSlashes(TextFieldNumero.getText());
              // Clearing the field empties the table rather than reloading all receipts.
              if(numero.isEmpty()){
                 TableViewBonReception.setItems(null);
                  }else{
                       getRechecheBonReception(" AND (BR.numero LIKE '"+numero+"%') ");
                   }
                 }
        });
         TextFieldNetPayer.setOnKeyReleased(new EventHandler<KeyEvent>() {
              @Override
            public void handle(KeyEvent ke) {
             String netpayer =Adaptateur.addSlashes(TextFieldNetPayer.getText());
              if(netpayer.isEmpty()){
                 TableViewBonReception.setItems(null);
                  }else{
                       getRechecheBonReception(" AND (BR.net_a_payer LIKE '"+netpayer+"%') ");
                   }
                 }
        });
          DatePickerDateReception.setOnAction(new  EventHandler<ActionEvent>() {
             @Override
            public void handle(ActionEvent actionEvent) {
             try {
                 // With no date chosen, getValue() is null, and the exception this causes is
                 // swallowed, so no search runs.
                 getRechecheBonReception(" AND (DATE(BR.date_reception) = '"+DatePickerDateReception.getValue().toString()+"')");
             } catch (Exception e) {  }
             }
  });
        DatePickerDateReception.setOnKeyReleased(new EventHandler<KeyEvent>() {
              @Override
            public void handle(KeyEvent ke) {
            try {
                  // Parses the text typed so far with the picker's converter; incomplete or
                  // invalid text throws and is ignored, so a search runs only once the text forms
                  // a full date.
                  String DateReception=DatePickerDateReception.getConverter().fromString(DatePickerDateReception.getEditor().getText()).toString();
                  getRechecheBonReception(" AND (DATE(BR.date_reception) = '"+DateReception+"')");
            } catch (Exception e) { }
       }
  });   
        TextFieldFournisseur.textProperty().addListener(new ChangeListener<String>() {
              @Override
               public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                  // Only a complete "id - name" entry, such as one picked from the autocompletion,
                  // starts a search by id; partial typing does nothing.
                  if(newValue.contains(" - ")){
                    String [] array = newValue.split(" - ",-1);
                    getRechecheBonReception(" AND (BR.id_fournisseur = '"+Adaptateur.addSlashes(array[0])+"') ");
                    }
                }
            });
       ChoiceBoxLocalReception.valueProperty().addListener(new ChangeListener<String>() {
                  @Override
                  public void changed(ObservableValue ov, String t, String ValLocal) {
                   getRechecheBonReception(" AND (BR.local_reception LIKE '"+Adaptateur.addSlashes(ValLocal)+"%') ");
         }
      });
    }
}
