/*
 * Drives a form for building a quote (devis): it collects a client (an existing person, an
 * existing company or typed-in details), a table of product lines, a validity date and a payment
 * mode, recomputes the totals whenever lines change, and saves through DevisDB after a
 * confirmation dialog. The product list `data` and the client-choice fields are static, so they
 * outlive any one controller instance. The cell factories at the bottom reload the same FXML,
 * write the picked client or product into that static state, call SetClient, SetClientEntre or
 * SetProduit on the new controller and pass its root to MyWindow.Refresh. Edits in the reference,
 * quantity and discount columns all go through AffectationTableView, which places the line and
 * then calls CalculeListeProduit.
 */
package Controllers.DevisClt;

import Controllers.Client.ListeClient;
import Controllers.Client.ListeClientEntreprise;
import Controllers.Client.RechercherClientEntrepriseController;
import Controllers.Client.RechercherClientPersonneController;
import Controllers.Dialog.MessageControle;
import Controllers.Produit.RechercherProduitController;
import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.MyWindow;
import Controllers.Traitement.ParametreSystem;
import Controllers.Traitement.contro;

import Models.Client.Client;
import Models.Client.ClientDB;
import Models.Client.ClientEntreprise;
import Models.Client.ClientEntrepriseDB;
import Models.DevisClt.Devis;
import Models.DevisClt.DevisDB;
import Models.Produit.ListeProduit;
import Models.Produit.Produit;
import Models.Produit.ProduitDB;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleBooleanProperty;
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
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.util.Callback;

/**
 * Controller of the DevisAjouter.fxml view; instances are created by FXMLLoader, including the
 * fresh copies loaded by the nested cell factories.
 */
public class DevisAjouterController implements Initializable {
    
    /**
     * Root pane of the form: after a successful save the detail view is added to it as a child,
     * and its preferred size is carried over to the reloaded form during a product search.
     */
    @FXML AnchorPane PaneDevisAjouter;

    /**
     * These five totals are written by CalculeListeProduit and read back by SetDevis, so the saved
     * amounts are exactly the displayed strings.
     */
    @FXML    private Text DevisTotalTVA;
    @FXML    private Text DevisRemise;
    @FXML    private Text DevisNetAPayer;
    @FXML    private Text DevisTimbre;
    @FXML    private Text DevisTotalHTNet;
    
    @FXML    public Button EnregisterDevis;
    @FXML    public Button ClientExisteDejat;
    @FXML    public Button ClientDefault;
    @FXML    public Button RechercheProduit;

    @FXML    public TextField DevisNom;
    @FXML    public TextField DevisPrenom;
    @FXML    public TextField DevisAdresse;
    @FXML    public TextField DevisTELE1;
    @FXML    public TextField DevisTELE2;

    /**
     * Display of a picked existing client; for a company, CltExistPrenom holds the matricule and
     * SetDevis reads it back as such.
     */
    @FXML    public Text TextMatricule;
    @FXML    public Text TextPrenom;
    @FXML    public Text TextCltExistCode;
    @FXML    public Text CltExistCode;
    @FXML    public Text CltExistNom;
    @FXML    public Text CltExistPrenom;
    @FXML    public Text CltExistAdresse;
    @FXML    public Text CltExistTELE1;
    @FXML    public Text CltExistTELE2;

    @FXML    public DatePicker DateCreation;
    @FXML    public DatePicker DateFinValidite;
    @FXML    public ComboBox ModeReglement;

    /**
     * Bound to the static `data` list, so rows added by one instance are shown by the next one.
     */
    @FXML    public TableView<ListeProduit> TableViewListeProduitDevis;
    @FXML    public TableColumn<ListeProduit, String> TabColDevisReference;
    @FXML    public TableColumn<ListeProduit, String> TabColDevisDesignaton;
    @FXML    public TableColumn<ListeProduit, String> TabColDevisQuantite;
    @FXML    public TableColumn<ListeProduit, String> TabColDevisPrixHT;
    @FXML    public TableColumn<ListeProduit, String> TabColDevisRemise;
    @FXML    public TableColumn<ListeProduit, String> TabColDevisTotalHT;
    @FXML    public TableColumn<ListeProduit, String> TabColDevisTVA;
    @FXML    public TableColumn<ListeProduit, String> TabColDevisTotalTTC;
    @FXML    public TableColumn<ListeProduit, Boolean> TabColDevisAddAction;
    
    
    
    
    /**
     * Client kind: 0 = existing person, 1 = existing company, 2 = typed-in client; it stays null
     * until one of the client actions sets it.
     */
    public static Integer TypeClient;
    /**
     * Codes of the last picked person and company, replayed by SauvgardeTraitement when a new
     * instance initializes.
     */
    public static String codeclient;
    public static String codecliententre;
    /**
     * Payment mode and validity end date copied out of the old form before a reload and set back
     * on the new one.
     */
    public static Object Mode;
    public static LocalDate FinValidite;
    /**
     * Shared line list for every instance; a line whose TotalTTC is empty is treated as the blank
     * placeholder row.
     */
    public static ObservableList<ListeProduit> data = FXCollections.observableArrayList();
    /**
     * Filled by SetDevis, and its discount also by CalculeListeProduit; it is the object handed to
     * the confirmation dialog and to DevisDB.
     */
    Devis devis = new Devis();
    /**
     * Holds the last product looked up by reference, overwritten by each lookup.
     */
    Produit produit = new Produit();
    ProduitDB produitDB = new ProduitDB();

    /**
     * Re-applies the stored client choice to this instance's display; for kind 2 or null it leaves
     * the typed-in fields as loaded.
     */
    public void SauvgardeTraitement() {
        if (TypeClient != null) {
            if (TypeClient==0) {
                SetClient(codeclient);
            }
            if (TypeClient==1) {
                SetClientEntre(codecliententre);
            }
        } 
    }
    
  
    
    
    /**
     * Runs while FXMLLoader.load() executes, which is before the cell factories update the static
     * fields, so the client replayed here is the one stored by the previous instance.
     */
    public void initialize(URL url, ResourceBundle rb) {
        
        SauvgardeTraitement( );
        DateCreation.setValue(LocalDate.now());
        TableViewListeProduitDevis.setEditable(true);
        TabColDevisReference.setCellValueFactory(new PropertyValueFactory<>("reference"));
        TabColDevisDesignaton.setCellValueFactory(new PropertyValueFactory<>("designation"));
        TabColDevisQuantite.setCellValueFactory(new PropertyValueFactory<>("quantite"));
        TabColDevisQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDevisQuantite.getStyleClass().add("Center");
        TabColDevisPrixHT.setCellValueFactory(new PropertyValueFactory<>("PrixHT"));
        TabColDevisPrixHT.setStyle("-fx-alignment: CENTER;");
        TabColDevisPrixHT.getStyleClass().add("Center");
        TabColDevisRemise.setCellValueFactory(new PropertyValueFactory<>("Remise"));
        TabColDevisRemise.setStyle("-fx-alignment: CENTER;");
        TabColDevisRemise.getStyleClass().add("Center");
        TabColDevisTotalHT.setCellValueFactory(new PropertyValueFactory<>("TotalHT"));
        TabColDevisTotalHT.setStyle("-fx-alignment: CENTER;");
        TabColDevisTotalHT.getStyleClass().add("Center");
        TabColDevisTVA.setCellValueFactory(new PropertyValueFactory<>("TVA"));
        TabColDevisTVA.setStyle("-fx-alignment: CENTER;");
        TabColDevisTVA.getStyleClass().add("Center");
        TabColDevisTotalTTC.setCellValueFactory(new PropertyValueFactory<>("TotalTTC"));
        TabColDevisTotalTTC.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDevisTotalTTC.getStyleClass().add("Center");
        
        // Only reference, quantity and discount become editable text cells; their commit handlers
        // are installed by the three ...MouseClick calls below.
        TabColDevisReference.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColDevisQuantite.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColDevisRemise.setCellFactory(TextFieldTableCell.forTableColumn());
        
        ReferenceMouseClick();
        QantiteMouseClick();
        RemiseMouseClick();
            
        TabColDevisAddAction.setSortable(true);
        
        // The delete column has no backing property, so every non-null row gets a synthetic true
        // value that makes its cell non-empty and shows the button.
        TabColDevisAddAction.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ListeProduit, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<ListeProduit, Boolean> cellData) {
                return new SimpleBooleanProperty(cellData.getValue() != null);
            }
        });
        //Adds a cell containing a delete button to each row
        
        TabColDevisAddAction.setCellFactory(new Callback<TableColumn<ListeProduit, Boolean>, TableCell<ListeProduit, Boolean>>() {
            @Override
            public TableCell<ListeProduit, Boolean> call(TableColumn<ListeProduit, Boolean> personBooleanTableColumn) {
                return new ButtonCell();
            }
        });
        
        // Binding and then recomputing makes the totals reflect lines carried over from a previous
        // instance.
        TableViewListeProduitDevis.setItems(data);
        CalculeListeProduit();
        // A click anywhere in the table appends a blank line only when the table is empty or its
        // last line has a TotalTTC, so at most one blank line trails the list; e.g. with two lines
        // and the second filled, a third blank line is added and index 2 is selected.
        TableViewListeProduitDevis.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                int nbrligne = TableViewListeProduitDevis.getItems().size();
                if (nbrligne==0) {
                        data.add(new ListeProduit("", "", "", "", "", "", "", ""));
                        TableViewListeProduitDevis.setItems( data);
                }
                else
                {
                       // Index nbrligne - 1 is the last line; the new blank line lands at index
                       // nbrligne, which is why that index is selected.
                       ListeProduit Liste = TableViewListeProduitDevis.getItems().get(nbrligne-1);
                        if (!Liste.getTotalTTC().isEmpty())
                        {  
                            data.add(new ListeProduit("", "", "", "", "", "", "", ""));
                            TableViewListeProduitDevis.setItems(data);
                            TableViewListeProduitDevis.getSelectionModel().select(nbrligne);
                        }
                }
            }
        });
        
    }    
    
    
    /**
     * Table cell holding a delete button for its row.
     */
    private class ButtonCell extends TableCell<ListeProduit, Boolean> {
   
        final Button cellButton = new Button();

        ButtonCell(){
            cellButton.getStyleClass().add("btn-danger");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/icondelete.png"));
            ImageView buttonGraphic = new ImageView();buttonGraphic.setImage(coffeeImage); 
            cellButton.setGraphic(buttonGraphic);
            
            cellButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                 // Removes the line at this cell's row index from the shared list, then recomputes
                 // the totals so they no longer include it.
                 int selectdIndex = ButtonCell.this.getTableRow().getIndex();
                    data.remove(selectdIndex);
                    CalculeListeProduit();
                    TableViewListeProduitDevis.setStyle(".table-row-cell:selected{ -fx-background-color:transparent ;}");
                }
            });
            
            
        }

        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // The button appears only on rows that carry a line; empty filler rows show nothing.
            if(!empty){
                setGraphic(cellButton); 
            } else{
                setGraphic(null);
            }
        }
    }
    
    
    @FXML
    private void SaveDevisButtonAction (ActionEvent event) throws IOException
    {
         // Validation and filling of the devis happen first; the database insert runs only when
         // the dialog's DevisEnregister button is pressed.
         DevisDialogConfirmationController DevisDialogConfirmation = new DevisDialogConfirmationController();
         if (ControleDevis()) {
              SetDevis();
              DevisDialogConfirmation.Getdevis(devis);
              DevisDialogConfirmation.DevisEnregister.setOnAction(new EventHandler<ActionEvent>() {
                 @Override
                 public void handle(ActionEvent t) {
                        DevisDialogConfirmation.AnchorPrincipal.setVisible(false);
                        DevisDB devisdb = new DevisDB();
                        // A non-empty returned code means the quote was stored; with an empty code
                        // nothing else happens and the form stays as it is.
                        String codedevis = devisdb.AddDevis(devis);
                        if (!codedevis.isEmpty()) {
                            try {
                                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Devis/DevisDetail.fxml"));
                                Parent NodeDetail = (Parent) fxmlLoader.load();
                                DevisDetailController devisdetail = fxmlLoader.getController();
                                // The detail view is loaded for the new code and laid over the
                                // form by adding it to the root pane.
                                devisdetail.SowDetailDevis(codedevis);

                                PaneDevisAjouter.getChildren().add(NodeDetail);
                            } catch (IOException ex) {
                                Logger.getLogger(DevisAjouterController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                 }
             });
             DevisDialogConfirmation.Show();
         }
    }
    
    
    
    /**
     * Same rule as the table click: a blank line is appended only if the table is empty or its
     * last line is filled.
     */
    @FXML
    private void AddLigneButtonAction (ActionEvent event) throws IOException
    {
        int nbrligne = TableViewListeProduitDevis.getItems().size();
        if (nbrligne==0) {
           data.add(new ListeProduit("", "", "", "", "", "", "", ""));
           TableViewListeProduitDevis.setItems( data);
        }
        else
        {
            ListeProduit Liste = TableViewListeProduitDevis.getItems().get(nbrligne-1);
            if (!Liste.getTotalTTC().isEmpty())
            {  
                data.add(new ListeProduit("", "", "", "", "", "", "", ""));
                TableViewListeProduitDevis.setItems(data);
                TableViewListeProduitDevis.getSelectionModel().select(nbrligne);
            }
        }
    }
    
    /**
     * Checks run in a fixed order and stop at the first failure, which is marked with a red border
     * while fields already passed are reset; e.g. lines present, date set and mode missing gives
     * the date a grey border, the mode a red one, and returns false.
     */
    private boolean ControleDevis()
    {
        boolean resulta = false;
         // Fails with zero lines, or with exactly one line that is still blank; two lines whose
         // last one is blank pass, and SetDevis later drops that blank one.
         if (data.size()<1 || (data.size()==1 && data.get(0).getTotalTTC().isEmpty())) {
             MessageControle messagecontrol = new MessageControle();
             Text text3 = new Text ();
             text3.setText("Vous devez ajouter au moin un produit à la liste des produits");
             text3.setFont(Font.font("Arial", FontWeight.BOLD, 13));
             text3.setFill(Color.web("#363a38"));
             messagecontrol.DetailMSG.getChildren().add(text3);
             
              messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle (ActionEvent event) {
                            messagecontrol.stackpane.setVisible(false);
                        }
                    });
              messagecontrol.ShowNotification();
         }
         else if (DateFinValidite.getValue()==null) {
             DateFinValidite.setStyle("-fx-border-color:#f20606;");
         }
         else if (ModeReglement.getValue()==null) {
             DateFinValidite.setStyle("-fx-border-color:#b5b5b5;");
             ModeReglement.setStyle("-fx-border-color:#f20606;");
         }
         else if (TypeClient==2) {
                ModeReglement.setStyle("-fx-border-color:transparent;");
                contro clt = new contro();
                if (DevisNom.getText().isEmpty()) {
                  DevisNom.setStyle("-fx-border-color:#f20606;");
                }
                else if (DevisPrenom.getText().isEmpty()) {
                  DevisNom.setStyle("-fx-border-color:transparent;");
                    DevisPrenom.setStyle("-fx-border-color:#f20606;");
                }
                else if (DevisAdresse.getText().isEmpty()) {
                  DevisPrenom.setStyle("-fx-border-color:transparent;");
                  DevisAdresse.setStyle("-fx-border-color:#f20606;");
                }
                else if (clt.isNumericNotnull(DevisTELE1.getText()) ) {
                  DevisAdresse.setStyle("-fx-border-color:transparent;");
                  DevisTELE1.setStyle("-fx-border-color:#f20606;");
                }
                else if (clt.isNumeric(DevisTELE2.getText())) {
                  DevisTELE1.setStyle("-fx-border-color:transparent;");
                  DevisTELE2.setStyle("-fx-border-color:#f20606;");
                }

                else 
                {
                   DevisTELE2.setStyle("-fx-border-color:transparent;");
                   DateFinValidite.setStyle("-fx-border-color:#b5b5b5;");
                   ModeReglement.setStyle("-fx-border-color:#b5b5b5;");
                   resulta = true;
                }
         }
         else 
        {
           DateFinValidite.setStyle("-fx-border-color:#b5b5b5;");
           ModeReglement.setStyle("-fx-border-color:#b5b5b5;");
           resulta = true;
        }
        return  resulta;
    }
    
    /**
     * Requires ControleDevis to have passed: it guarantees at least one line and a non-null
     * payment mode, both dereferenced here.
     */
    private void SetDevis()
    {
        devis.setDate(Adaptateur.NormalDateFormat(DateCreation.getValue()));
        devis.setTypeClient(TypeClient);
        devis.setTypeRegement(ModeReglement.getValue().toString());
        devis.setValidite(Adaptateur.NormalDateFormat(DateFinValidite.getValue()));
        // Totals are taken from the displayed texts, so they match the last CalculeListeProduit
        // run.
        devis.setNetAPayer(DevisNetAPayer.getText());
        devis.setTotalTVA(DevisTotalTVA.getText());
        devis.setTotalHorsTaxNet(DevisTotalHTNet.getText());
        if (TypeClient==0) {
            devis.setCodeClient(CltExistCode.getText());
            devis.setNom(CltExistNom.getText());
            devis.setPrenom(CltExistPrenom.getText());
            devis.setAdresse(CltExistAdresse.getText());
            devis.setTele1(CltExistTELE1.getText());
            devis.setTele2(CltExistTELE2.getText());
        }
        else if (TypeClient==1) {
            devis.setCodeClient(CltExistCode.getText());
            devis.setNom(CltExistNom.getText());
            // For a company the CltExistPrenom text holds the matricule, so it is stored as
            // matricule, not as first name.
            devis.setMatricule(CltExistPrenom.getText());
            devis.setAdresse(CltExistAdresse.getText());
            devis.setTele1(CltExistTELE1.getText());
            devis.setTele2(CltExistTELE2.getText());
        }
        else if (TypeClient==2) {
            devis.setNom(DevisNom.getText());
            devis.setPrenom(DevisPrenom.getText());
            devis.setAdresse(DevisAdresse.getText());
            devis.setTele1(DevisTELE1.getText());
            devis.setTele2(DevisTELE2.getText());
        }
        // The trailing blank line is removed from the shared list itself, so it also disappears
        // from the table before the list is attached to the devis.
        if (data.get(data.size()-1).getTotalTTC().isEmpty()) {
           data.remove(data.size()-1);
        }
        devis.setListeproduit(data);

    }
    
    
    /**
     * Opens the person search; its cltEntreprise button swaps to the company search and cltPer
     * swaps back, and each search's action column gets a cell factory bound to this controller.
     */
    @FXML
    private void ClientExisteDejatButtonAction (ActionEvent event) throws IOException
    {

        RechercherClientPersonneController RechercheClient = new RechercherClientPersonneController();
        RechercheClient.Action.setCellFactory(new ClientPersonneActionCellFactory(this));

        RechercheClient.ShowDialg();
        RechercherClientEntrepriseController RechercheClientEntre = new RechercherClientEntrepriseController();
        
        RechercheClient.cltEntreprise.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                RechercheClient.AnchoreClientPerson.setVisible(false);
                RechercheClientEntre.AnchoreClientEntre.setVisible(true);
                RechercheClientEntre.Show();
            }
        });
        
        RechercheClientEntre.cltPer.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                RechercheClientEntre.AnchoreClientEntre.setVisible(false);
                RechercheClient.AnchoreClientPerson.setVisible(true);
                RechercheClient.ShowDialg();
            }
        });
        
        RechercheClientEntre.TableColumnActionEtre.setCellFactory(new ClientEntrepriseActionCellFactory(this));
    }
    
    /**
     * Quantity commit: a comma is turned into a dot and values below 1 or unparsable become "1";
     * e.g. "2,5" gives "2.5", "0,5" gives "0.5" which is below 1 so "1", and "abc" gives "1".
     */
    private void QantiteMouseClick() {
        TabColDevisQuantite.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<ListeProduit, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<ListeProduit, String> t) {
                String newquantite = t.getNewValue();
                try {
                    newquantite = newquantite.replace(',', '.');
                    if (Float.parseFloat(newquantite)<1) {
                        newquantite = "1";
                    }                     
                } catch (NumberFormatException nfe) {
                    newquantite = "1";
                }
                ListeProduit Liste = t.getRowValue();
                // A line without a reference cannot take a quantity; hiding and reshowing the
                // column redraws the cell with its old text.
                if (Liste.getReference().isEmpty()) {
                    t.getTableColumn().setVisible(false);
                    t.getTableColumn().setVisible(true);
                }
                else {
                    Liste.setQuantite(newquantite);
                    // The line is rebuilt from its current reference, designation, price, discount
                    // and TVA with the new quantity, then written back to the same row.
                    ListeProduit NewList = new ListeProduit(Liste.getReference(),Liste.getDesignation(),newquantite,Liste.getPrixHT(),Liste.getRemise(),"",Liste.getTVA(),"");
                    AffectationTableView(NewList,t.getTablePosition().getRow());
                }
            }
        });
    }
    
    /**
     * Discount commit: a comma becomes a dot, negative or unparsable values become "0"; e.g.
     * "10,5" gives "10.5" and "-5" gives "0". No upper bound is applied.
     */
    private void RemiseMouseClick() {
        TabColDevisRemise.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<ListeProduit, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<ListeProduit, String> t) {
                String newRemise = t.getNewValue();
                try {
                    newRemise = newRemise.replace(',', '.');
                    if (Float.parseFloat(newRemise)<0) {
                        newRemise = "0";
                    }                     
                } catch (NumberFormatException nfe) {
                    newRemise = "0";
                }
                ListeProduit Liste = t.getRowValue();
                // As for quantity, a line without a reference rejects the edit and the column is
                // redrawn.
                if (Liste.getReference().isEmpty()) {
                    t.getTableColumn().setVisible(false);
                    t.getTableColumn().setVisible(true);
                }
                else 
                {
                     Liste.setRemise(newRemise);
                     ListeProduit NewList = new ListeProduit(Liste.getReference(),Liste.getDesignation(),Liste.getQuantite(),Liste.getPrixHT(),newRemise,"",Liste.getTVA(),"");
                     AffectationTableView(NewList,t.getTablePosition().getRow());
                }
            }
        });
    }
    
    /**
     * Reference commit: the typed text is looked up as a product; a found product fills the row
     * with quantity "1" and discount "0", otherwise the row is replaced by a blank line.
     */
    private void ReferenceMouseClick() {
        TabColDevisReference.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<ListeProduit, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<ListeProduit, String> t) {
                produit = produitDB.getProduit(t.getNewValue());
                // A null reference on the returned product is what marks the lookup as not found.
                if (produit.getReference()!=null) {
                    ListeProduit Liste = new ListeProduit(produit.getReference(), produit.getDesignation(), "1", produit.getPrixventeht() , "0", "", produit.getTvavente(), "0");
                    AffectationTableView(Liste,t.getTablePosition().getRow());
                }
                else
                {
                    AffectationTableView(new ListeProduit("", "", "", "", "", "", "", ""),t.getTablePosition().getRow());
                }
            }
        }); 
    }
    
    /**
     * The form's preferred size is read before the search opens and passed to the product cell
     * factory, so the reloaded form gets the same size.
     */
    @FXML
    private void RechercheProduitButtonAction (ActionEvent event) throws IOException
    {
        double PrefWidthPaneDevis = PaneDevisAjouter.getPrefWidth();
        double PrefHeightPaneDevis = PaneDevisAjouter.getPrefHeight();
        System.out.println("" +PaneDevisAjouter.getPrefWidth() );
        System.out.println("" +PaneDevisAjouter.getPrefHeight() );
        RechercherProduitController rechercheproduit = new RechercherProduitController(true);
        rechercheproduit.Show();
        
        rechercheproduit.TabColAction.setCellFactory(new ProduitActionCellFactory(this, PrefWidthPaneDevis, PrefHeightPaneDevis));
    }
    
    
    
    /**
     * Writes a line at row EmplacementLigne, or appends it when that index is -1, while keeping a
     * reference from appearing in two rows.
     */
    private void AffectationTableView(ListeProduit ListeProd, int EmplacementLigne) {
        boolean result = false;
        int indise = 0;
        int Position = 0;
        if (data.size()>0) {
            // Linear search for the first line with the same reference; it stops at the first
            // match.
            do {
                if (data.get(indise).getReference().equals(ListeProd.getReference())) {
                    result = true;
                    Position = indise;
                }
                indise++;
            }
            while (data.size()>indise && !result);
            // Found at the target row: replaced. Found elsewhere: the target row is blanked
            // instead; e.g. data [A, B] and row 1 edited to A gives [A, blank]. Found with -1:
            // nothing changes, so a repeated pick neither adds a line nor raises its quantity.
            if (result) {
                if (EmplacementLigne != -1) {
                    if (Position==EmplacementLigne) {
                        data.set(Position, ListeProd);
                    }
                    else
                    {
                        data.set(EmplacementLigne, new ListeProduit("", "", "", "", "", "", "", ""));
                    }
                }
            }
            else
            {
               // Reference not present: written at the target row, or appended when the index is
               // -1.
               if (EmplacementLigne!=-1)
               {
                   data.set(EmplacementLigne, ListeProd);
               }
               else {
                    data.add(ListeProd);
               }
            }
        }
        else
        {
            data.add(ListeProd);
        }
        CalculeListeProduit();
        TableViewListeProduitDevis.setItems(data);
        // Hiding and reshowing the table forces it to redraw the replaced rows.
        TableViewListeProduitDevis.setVisible(false);
        TableViewListeProduitDevis.setVisible(true);
    }
    
    /**
     * Sums over every line: TVA += TotalHT × tva / 100, discount += price × quantity × discount /
     * 100, HT net += TotalHT, with "%" stripped from discount and TVA first; net to pay = HT net +
     * TVA + timbre.
     */
    private void CalculeListeProduit(){
        
        float NetaPayer = 0;
        float Remise = 0;
        float TotalTVA = 0;
        float Total_H_T_Net = 0;
        

        // Cleared first, so when the HT net sum is 0 or less all five totals stay empty and the
        // devis discount is left unchanged.
        DevisTotalTVA.setText("");
        DevisRemise.setText("");
        DevisNetAPayer.setText("");
        DevisTimbre.setText("");
        DevisTotalHTNet.setText("");
        
        for (ListeProduit liste: data) {
            
            float totaht = Adaptateur.StringToFloat(liste.getTotalHT());
            float prix_U_H_T = Adaptateur.StringToFloat(liste.getPrixHT());
            float remise = Adaptateur.StringToFloat((liste.getRemise()).replace("%", ""));
            float tva = Adaptateur.StringToFloat((liste.getTVA()).replace("%", ""));
            float quantite = Adaptateur.StringToFloat(liste.getQuantite());

             // Example: TotalHT 90, price 100, quantity 1, discount 10, TVA 19 gives TVA 17.1,
             // discount 10, HT net 90 and net to pay 107.1 plus the timbre; the discount is
             // reported but not subtracted from the net.
             TotalTVA = TotalTVA + (totaht*tva)/100;
             Remise = Remise + (prix_U_H_T*quantite*remise)/100;
             Total_H_T_Net = Total_H_T_Net + (totaht);

        }
        
        if (Total_H_T_Net>0) {
            // The timbre comes from the string in ParametreSystem and is shown as that same
            // string.
            float timbre = Adaptateur.StringToFloat(ParametreSystem.Timbre);
            NetaPayer = (Total_H_T_Net + TotalTVA + timbre);
             DevisTotalTVA.setText(Adaptateur.ArrondFloatToString(TotalTVA));
             DevisRemise.setText(Adaptateur.ArrondFloatToString(Remise));
             devis.setRemise(Adaptateur.ArrondFloatToString(Remise));
             DevisNetAPayer.setText(Adaptateur.ArrondFloatToString(NetaPayer));
             DevisTimbre.setText(ParametreSystem.Timbre);
             DevisTotalHTNet.setText(Adaptateur.ArrondFloatToString(Total_H_T_Net));
        }
    }
    /**
     * Switches back to a typed-in client: kind 2, the input fields are shown, and the
     * picked-client display and its reset button are hidden.
     */
    @FXML
    private void ClientRessetDefautButtonAction (ActionEvent event) throws IOException
    {
        TypeClient = 2;
        ClientExisteDejat.setVisible(true);

        DevisNom.setVisible(true);
        DevisPrenom.setVisible(true);
        DevisAdresse.setVisible(true);
        DevisTELE1.setVisible(true);
        DevisTELE2.setVisible(true);

        TextCltExistCode.setVisible(false);
        ClientDefault.setVisible(false);
        CltExistCode.setVisible(false);
        CltExistNom.setVisible(false);
        CltExistPrenom.setVisible(false);
        CltExistAdresse.setVisible(false);
        CltExistTELE1.setVisible(false);
        CltExistTELE2.setVisible(false);        
    }
    
    
    /**
     * Loads the person by code, sets kind 0, hides the typed-in inputs and fills and shows the
     * picked-client display.
     */
    public void SetClient (String codeclt)
    {
        Client client = new Client();
        ClientDB clientdb = new ClientDB();
        TypeClient = 0;
        client = clientdb.getClient(codeclt);

         ClientExisteDejat.setVisible(false);

        DevisNom.setVisible(false);
        DevisPrenom.setVisible(false);
        DevisAdresse.setVisible(false);
        DevisTELE1.setVisible(false);
        DevisTELE2.setVisible(false);

         CltExistCode.setText(client.getCodeclient().toString());
         CltExistNom.setText(client.getNom());
         CltExistPrenom.setText(client.getPrenom());
         CltExistAdresse.setText(client.getAdresse());
         CltExistTELE1.setText(client.getTelefix().toString());
         CltExistTELE2.setText(client.getTelemobileString());
    
        TextCltExistCode.setVisible(true);
        ClientDefault.setVisible(true);
         CltExistCode.setVisible(true);
         CltExistNom.setVisible(true);
         CltExistPrenom.setVisible(true);
         CltExistAdresse.setVisible(true);
         CltExistTELE1.setVisible(true);
         CltExistTELE2.setVisible(true);
    }
    
    
    /**
     * Adds a picked product as a line with quantity "1" and discount "0"; a trailing blank line is
     * dropped first so the product is not placed after it.
     */
    public void SetProduit (String Refprod)
    {
        produit = produitDB.getProduit(Refprod);
        ListeProduit ListeProd = new ListeProduit(produit.getReference(), produit.getDesignation(), "1", produit.getPrixventeht() , "0", produit.getPrixventettc(), produit.getTvavente(), "0");
        if (data.size()>0) {
            if (data.get(data.size()-1).getReference().isEmpty()) {
                data.remove(data.size()-1);
            }
        }
        // Appends with -1; if the reference is already listed, AffectationTableView leaves the
        // list unchanged.
        AffectationTableView( ListeProd, -1);
    }
    

    
    
    /**
     * Loads the company by code, sets kind 1 and swaps the first-name label for the matricule
     * label, since the matricule is shown in CltExistPrenom.
     */
    public void SetClientEntre (String codecliententre)
    {
        ClientEntreprise ClientEtr = new ClientEntreprise();
        ClientEntrepriseDB ClientEtrDB = new ClientEntrepriseDB();
        ClientEtr = ClientEtrDB.GetClientEtr(codecliententre);
        TypeClient = 1;
        TextMatricule.setVisible(true);
        TextPrenom.setVisible(false);

        ClientExisteDejat.setVisible(false);

        DevisNom.setVisible(false);
        DevisPrenom.setVisible(false);
        DevisAdresse.setVisible(false);
        DevisTELE1.setVisible(false);
        DevisTELE2.setVisible(false);

         CltExistCode.setText(ClientEtr.getCode().toString());
         CltExistNom.setText(ClientEtr.getNom());
         CltExistPrenom.setText(ClientEtr.getMatricule());
         CltExistAdresse.setText(ClientEtr.getAdresse());
         CltExistTELE1.setText(ClientEtr.getTele1().toString());
         CltExistTELE2.setText(ClientEtr.getTele2().toString());
    
        TextCltExistCode.setVisible(true);
        ClientDefault.setVisible(true);
         CltExistCode.setVisible(true);
         CltExistNom.setVisible(true);
         CltExistPrenom.setVisible(true);
         CltExistAdresse.setVisible(true);
         CltExistTELE1.setVisible(true);
         CltExistTELE2.setVisible(true);
    }

    /**
     * Action column for the person search: each button reloads the quote form with the chosen
     * person while keeping this form's mode and date.
     */
    static class ClientPersonneActionCellFactory implements Callback<TableColumn<ListeClient, String>, TableCell<ListeClient, String>> {
        final DevisAjouterController controller;

        ClientPersonneActionCellFactory(DevisAjouterController controller) {
            this.controller = controller;
        }

        @Override
        public TableCell<ListeClient, String> call(final TableColumn<ListeClient, String> param) {
            final TableCell<ListeClient, String> cell = new TableCell<ListeClient, String>() {

                final Button cellButton = new Button("");

                {
                    cellButton.getStyleClass().add("btn-icon-primary");
                    Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
                    ImageView buttonGraphic = new ImageView();
                    buttonGraphic.setImage(coffeeImage);
                    cellButton.setGraphic(buttonGraphic);
                    cellButton.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent arg0) {
                            try {
                                ListeClient ClientPerson = (ListeClient) getTableRow().getItem();
                                // The form is loaded before the static fields are updated, so its
                                // initialize replays the previous choice; the explicit SetClient
                                // call below applies the new one.
                                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Devis/DevisAjouter.fxml"));
                                Parent devis = fxmlLoader.load();
                                DevisAjouterController.TypeClient = 0;
                                DevisAjouterController.codeclient = ClientPerson.getCode();
                                // modifier la date de fin de validité 
                                DevisAjouterController.FinValidite = controller.DateFinValidite.getValue();
                                // modifier le mode de reglement 
                                DevisAjouterController.Mode = controller.ModeReglement.getValue();
                                DevisAjouterController devisajouter = fxmlLoader.getController();
                                devisajouter.SetClient(ClientPerson.getCode());
                                devisajouter.ModeReglement.setValue(DevisAjouterController.Mode);
                                devisajouter.DateFinValidite.setValue(DevisAjouterController.FinValidite);
                                MyWindow mywindows = new MyWindow();
                                mywindows.Refresh(devis, 3);
                            } catch (IOException ex) {
                                Logger.getLogger(RechercherClientPersonneController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    });
                }

                @Override
                protected void updateItem(String item, boolean isEmpty) {
                    super.updateItem(item, isEmpty);
                    if (!isEmpty) {
                        setGraphic(cellButton);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            return cell;
        }

    }

    /**
     * Same flow as the person factory, for a company: kind 1, the company code, then
     * SetClientEntre on the reloaded form.
     */
    static class ClientEntrepriseActionCellFactory implements Callback<TableColumn<ListeClientEntreprise, String>, TableCell<ListeClientEntreprise, String>> {

        final DevisAjouterController controller;

        ClientEntrepriseActionCellFactory(DevisAjouterController controller) {
            this.controller = controller;
        }

        @Override
        public TableCell<ListeClientEntreprise, String> call(final TableColumn<ListeClientEntreprise, String> param) {
            final TableCell<ListeClientEntreprise, String> cell = new TableCell<ListeClientEntreprise, String>() {

                final Button cellButton = new Button("");

                {
                    cellButton.getStyleClass().add("btn-icon-primary");
                    Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
                    ImageView buttonGraphic = new ImageView();
                    buttonGraphic.setImage(coffeeImage);
                    cellButton.setGraphic(buttonGraphic);
                    cellButton.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent arg0) {
                            try {
                                ListeClientEntreprise currentPerson = (ListeClientEntreprise) getTableRow().getItem();
                                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Devis/DevisAjouter.fxml"));
                                Parent devis = fxmlLoader.load();
                                DevisAjouterController.TypeClient = 1;
                                DevisAjouterController.codecliententre = currentPerson.getCode();
                                // Carries the old form's date and mode into the reloaded one, as
                                // for persons.
                                DevisAjouterController.FinValidite = controller.DateFinValidite.getValue();
                                DevisAjouterController.Mode = controller.ModeReglement.getValue();
                                DevisAjouterController devisajouter = fxmlLoader.getController();
                                devisajouter.SetClientEntre(currentPerson.getCode());
                                devisajouter.ModeReglement.setValue(DevisAjouterController.Mode);
                                devisajouter.DateFinValidite.setValue(DevisAjouterController.FinValidite);
                                MyWindow mywindows = new MyWindow();
                                mywindows.Refresh(devis, 3);
                            } catch (IOException ex) {
                                Logger.getLogger(RechercherClientEntrepriseController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    });
                }

                @Override
                protected void updateItem(String item, boolean isEmpty) {
                    super.updateItem(item, isEmpty);
                    if (!isEmpty) {
                        setGraphic(cellButton);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            return cell;
        }

    }

    /**
     * Action column for the product search: each button reloads the quote form with the product
     * added, keeping mode, date and the recorded pane size.
     */
    static class ProduitActionCellFactory implements Callback<TableColumn<Produit, String>, TableCell<Produit, String>> {

        final double PrefWidthPaneDevis;
        final double PrefHeightPaneDevis;
        final DevisAjouterController controller;

        ProduitActionCellFactory(final DevisAjouterController controller, final double PrefWidthPaneDevis, final double PrefHeightPaneDevis) {
            this.PrefWidthPaneDevis = PrefWidthPaneDevis;
            this.PrefHeightPaneDevis = PrefHeightPaneDevis;
            this.controller = controller;
        }

        @Override
        public TableCell<Produit, String> call(final TableColumn<Produit, String> param) {
            final TableCell<Produit, String> cell = new TableCell<Produit, String>() {

                final Button cellButton = new Button("");

                {
                    cellButton.getStyleClass().add("btn-icon-primary");
                    Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconaffecter.png"));
                    ImageView buttonGraphic = new ImageView();
                    buttonGraphic.setImage(coffeeImage);
                    cellButton.setGraphic(buttonGraphic);
                    cellButton.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent arg0) {
                            try {
                                // modifier la date de fin de validité 
                                DevisAjouterController.FinValidite = controller.DateFinValidite.getValue();
                                // modifier le mode de reglement 
                                DevisAjouterController.Mode = controller.ModeReglement.getValue();
                                // The reloaded form's initialize replays the stored client choice
                                // and rebinds the shared line list, so SetProduit appends to the
                                // existing lines.
                                Produit currentPerson = (Produit) getTableRow().getItem();
                                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Devis/DevisAjouter.fxml"));
                                Parent devis = fxmlLoader.load();
                                DevisAjouterController devisajouter = fxmlLoader.getController();
                                devisajouter.SetProduit(currentPerson.getReference());
                                devisajouter.ModeReglement.setValue(DevisAjouterController.Mode);
                                devisajouter.DateFinValidite.setValue(DevisAjouterController.FinValidite);
                                // Restores the size recorded when the search was opened.
                                devisajouter.PaneDevisAjouter.setPrefSize(PrefWidthPaneDevis, PrefHeightPaneDevis);
                                MyWindow mywindows = new MyWindow();
                                mywindows.Refresh(devis, 3);
                            } catch (IOException ex) {
                                Logger.getLogger(DevisAjouterController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    });
                }

                @Override
                protected void updateItem(String item, boolean isEmpty) {
                    super.updateItem(item, isEmpty);
                    if (!isEmpty) {
                        setGraphic(cellButton);
                    } else {
                        setGraphic(null);
                    }
                }
            };
            return cell;
        }

    }
}
