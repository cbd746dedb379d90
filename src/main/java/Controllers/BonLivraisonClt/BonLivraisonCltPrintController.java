/*
 * Fills a printable customer delivery note view. initialize runs during the FXML load: it places
 * the company logo using settings from an XML file, copies the company header from ParametreSystem
 * and binds the product table columns to ListeProduit properties. The caller then calls
 * setBonLivraisonClt with the note, this page's product rows, a pagination label and whether the
 * totals panel shows. That method picks the customer fields by client type and chooses between the
 * note's delivery address and the client's own address.
 */
package Controllers.BonLivraisonClt;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Controllers.Traitement.contro;

import Models.BonLivraisonClt.BonLivraisonClt;
import Models.Client.Client;
import Models.Client.ClientEntreprise;
import Models.Client.ClientPassager;
import Models.Produit.ListeProduit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Control;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.util.Callback;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class BonLivraisonCltPrintController implements Initializable {
    @FXML private AnchorPane AnchorPaneTotal ;
    @FXML public ImageView ImageViewLogo;
    
    @FXML private Text TextSteNom ;
    @FXML private Text TextSteAdress ;
    @FXML private Text TextSteTeleFax ;
    @FXML private Text TextSteIFCR;
    @FXML private Text TextSteRIB;
    @FXML private Text TextSteEmailSite;
    
    @FXML private Text TextNumBonLivraison;
    @FXML private Text TextDateBonLivraison;
    @FXML private Text TextNumCommande;
    @FXML private Text TextCltNomPrenom;
    @FXML private Text TextCltTele;
    @FXML private Text TextCltAdress;
    
    @FXML private TableView<ListeProduit> TableViewListeProduit;
    @FXML private TableColumn<ListeProduit, String > TabColReference;
    @FXML private TableColumn<ListeProduit, String > TabColDesignation;
    @FXML private TableColumn<ListeProduit, String > TabColQuantite;
    @FXML private TableColumn<ListeProduit, String > TabColPrixHT;
    @FXML private TableColumn<ListeProduit, String > TabColRemise;
    @FXML private TableColumn<ListeProduit, String > TabColTotalHT;
    @FXML private TableColumn<ListeProduit, String > TabColTVA;
    @FXML private TableColumn<ListeProduit, String > TabColTotalTTC;
    
    @FXML private Text TextTotalRemise;
    @FXML private Text TextTotalHT;
    @FXML private Text TextTotalTVA;
    @FXML private Text TexFraisTransport;
    @FXML private Text TextNetPayer;
    
    @FXML private Text TextPagination;
    
    /**
     * Shared by every call to setBonLivraisonClt, where it is used only for the isStringNull and
     * isNumericNotnull tests that decide which phone numbers and which address are printed.
     */
    contro clt = new contro();
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // A parse or I/O failure inside setImageLogo is caught there, so the header text below is
        // still filled. A missing XML element or a non-numeric size is not caught and stops
        // initialize at this point.
        setImageLogo();
        TextSteNom.setText(ParametreSystem.CompanyName);
        TextSteAdress.setText(ParametreSystem.CompanyAddress);
        // Phone and fax share one line, e.g. tele T and fax F give "T |  Fax: F"; the IF/M.F and
        // mail/site lines below follow the same joined pattern.
        TextSteTeleFax.setText(ParametreSystem.CompanyTele+" |  Fax: "+ParametreSystem.CompanyFax);
        TextSteIFCR.setText(ParametreSystem.CompanyIF+" |  M.F: "+ParametreSystem.CompanyMF);
        TextSteRIB.setText(ParametreSystem.RIB);
        TextSteEmailSite.setText(ParametreSystem.CompanyMail+" | Site:"+ParametreSystem.CompanySite);
   
        
        //LISTE PRODUIT
        TabColReference.setCellValueFactory(new PropertyValueFactory<>("reference"));
        TabColReference.setStyle( "-fx-alignment: CENTER;");
        TabColReference.getStyleClass().add("Center");
        
        TabColDesignation.setCellValueFactory(new PropertyValueFactory<>("designation"));
        // Designation cells draw a Text node instead of plain cell text, so long designations wrap
        // onto several lines instead of being cut off.
        TabColDesignation.setCellFactory(new Callback<TableColumn<ListeProduit, String>, TableCell<ListeProduit, String>>() {
            public TableCell<ListeProduit, String> call(TableColumn<ListeProduit, String> param) {
                TableCell<ListeProduit, String> cell = new TableCell<ListeProduit, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        // A null item clears both text and graphic, so a reused cell does not keep
                        // a previous row's designation.
                        if (item == null) {
                            super.setText(null);
                            super.setGraphic(null);
                        } else {
                            // The value is trimmed and lower-cased for print, e.g. "  CABLE USB "
                            // shows as "cable usb".
                            String newItem = item.trim().toLowerCase();
                            Text text = new Text(newItem);
                            super.setPrefHeight(Control.USE_COMPUTED_SIZE);
                            // Binding the wrapping width to the cell width makes the Text re-wrap
                            // whenever the column is resized. The computed preferred height then
                            // lets the row grow to fit the wrapped lines.
                            text.wrappingWidthProperty().bind(super.widthProperty());
                            super.setGraphic(text);
                        }
                    }
                };
                return cell;
            }
        });
        TabColQuantite.setCellValueFactory(new PropertyValueFactory<>("quantite"));
        TabColQuantite.setStyle( "-fx-alignment: CENTER;");
        TabColQuantite.getStyleClass().add("Center");
        
        TabColPrixHT.setCellValueFactory(new PropertyValueFactory<>("PrixHT"));
        TabColPrixHT.setStyle( "-fx-alignment: CENTER;");
        TabColPrixHT.getStyleClass().add("Center");
        
        TabColRemise.setCellValueFactory(new PropertyValueFactory<>("Remise"));
        TabColRemise.setStyle( "-fx-alignment: CENTER;");
        TabColRemise.getStyleClass().add("Center");
        
        TabColTotalHT.setCellValueFactory(new PropertyValueFactory<>("TotalHT"));
        TabColTotalHT.setStyle( "-fx-alignment: CENTER;");
        TabColTotalHT.getStyleClass().add("Center");
        
        TabColTVA.setCellValueFactory(new PropertyValueFactory<>("TVA"));
        TabColTVA.setStyle( "-fx-alignment: CENTER;");
        TabColTVA.getStyleClass().add("Center");
        
        TabColTotalTTC.setCellValueFactory(new PropertyValueFactory<>("TotalTTC"));
        TabColTotalTTC.setStyle( "-fx-alignment: CENTER;");
        TabColTotalTTC.getStyleClass().add("Center");
        
        // Reference, quantity and discount switch to TextFieldTableCell cells, which show the
        // string as a label and only offer a text field when the table and column are editable.
        // Designation keeps the wrapping cell above, and the other columns keep the default cell.
        TabColReference.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColQuantite.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColRemise.setCellFactory(TextFieldTableCell.forTableColumn());
        
    }    
    
    /**
     * Must be called after the FXML load, because it writes into the injected nodes. ListProd
     * becomes the table's items list itself, so the table follows later changes to it. Pagination
     * is printed as given, and PaneTotalVisible only toggles the totals panel, whose texts are
     * filled either way.
     */
    public void setBonLivraisonClt(BonLivraisonClt BonLivraison,ObservableList<ListeProduit> ListProd,String Pagination,boolean PaneTotalVisible){
        
        // The number line is the fixed prefix "N°" followed by the note id, e.g. id 125 prints
        // "N°125".
        TextNumBonLivraison.setText("N°"+BonLivraison.getIdBonLivrasionClt());
        TextNumCommande.setText(BonLivraison.getIdCommande());
        TextDateBonLivraison.setText(Adaptateur.NormalDateFormat(BonLivraison.getDateLivraisonPreveu()));
        
        TextPagination.setText(Pagination);
        //CLIENT:
        String AdressClt = "";
        // Types 0, 1 and 2 each read their own client object from the note. Any other value leaves
        // the name and phone texts as they were and the fallback address empty.
        if(BonLivraison.getTypeClient() == 0){
            Client CltPersonne = BonLivraison.getCltPersonne();
            TextCltNomPrenom.setText(CltPersonne.getCodeclient()+" - "+CltPersonne.getPrenom()+"  "+CltPersonne.getNom());
            AdressClt = CltPersonne.getAdresse();
            // If both phones are present, they are joined with " | " using the non-string getters.
            // If only one is present, that one is printed alone. If neither is present, the phone
            // text is left unchanged.
            if((!clt.isStringNull(CltPersonne.getTelemobileString()))&&(!clt.isStringNull(CltPersonne.getTelefixString()))){
                TextCltTele.setText(CltPersonne.getTelemobile()+" | "+CltPersonne.getTelefix());
            }else{
                if(!clt.isStringNull(CltPersonne.getTelemobileString())){
                    TextCltTele.setText(CltPersonne.getTelemobileString());
                }else
                    if(!clt.isStringNull(CltPersonne.getTelefixString())){
                        TextCltTele.setText(CltPersonne.getTelefixString());
                    }
            }
            
        }else if(BonLivraison.getTypeClient() == 1){
            ClientEntreprise CltEntreprise = BonLivraison.getCltEntreprise();
            // Company clients print code and name only, and both phones are joined with " | "
            // without any emptiness test.
            TextCltNomPrenom.setText(CltEntreprise.getCodeString()+" - "+CltEntreprise.getNom());
            TextCltTele.setText(CltEntreprise.getTele1()+" | "+CltEntreprise.getTele2());
            AdressClt = CltEntreprise.getAdresse();
        }
        else if(BonLivraison.getTypeClient() == 2){
            ClientPassager CltPassager = BonLivraison.getCltPassager();
            // Walk-in clients print name before first name, the reverse of the order used for type
            // 0, and both phones are printed unconditionally.
            TextCltNomPrenom.setText(CltPassager.getCodeclient()+" - "+CltPassager.getNom()+"  "+CltPassager.getPrenom());
            TextCltTele.setText(CltPassager.getTelemobile()+" | "+CltPassager.getTelefix());
            AdressClt = CltPassager.getAdresse();
        }
       // The note's own delivery address is used when isNumericNotnull accepts it. Otherwise the
       // address taken from the client above is printed, which stays empty for an unknown client
       // type.
       if (clt.isNumericNotnull(BonLivraison.getAdresseLivraison())){// Si L'adresse Livarison est autre que l'adresse par default
           TextCltAdress.setText(BonLivraison.getAdresseLivraison());
       }else{                                                       // Si L'adrese Livrarison est l'adresse par default
           TextCltAdress.setText(AdressClt);
       }
        //LISTE PRODUIT
       TextTotalHT.setText(Adaptateur.StringToStringEspace(BonLivraison.getTotalHorsTaxNet()));
       TextTotalTVA.setText(Adaptateur.StringToStringEspace(BonLivraison.getTotalTVA()));
       TextTotalRemise.setText(Adaptateur.StringToStringEspace(BonLivraison.getRemise()));
       TexFraisTransport.setText(Adaptateur.StringToStringEspace(BonLivraison.getFrais()));
       // Only the net amount goes through the currency variant of the formatter.
       TextNetPayer.setText(Adaptateur.StringToStringEspaceCurrency(BonLivraison.getNetAPayer()));
       
       TableViewListeProduit.setItems(ListProd);

       AnchorPaneTotal.setVisible(PaneTotalVisible);
    }
    
    
    //<editor-fold defaultstate="collapsed" desc="BonLivraisonCltPrintController: ImageView Logo( setImageLogo )">
    private void setImageLogo(){
       // Settings come from ./conf/logo.xml, resolved against the process working directory, not
       // the classpath.
       DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	   try {
               dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
               // Together with secure processing, disallow-doctype-decl makes the parser reject
               // any document that declares a DOCTYPE, so no external entities are resolved.
               dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
               DocumentBuilder db = dbf.newDocumentBuilder();
               Document doc = db.parse(new File("./conf/logo.xml"));
               doc.getDocumentElement().normalize();
               // Only the first BonLivraisonCltPrint element is read. If there is none, item(0) is
               // null and the lookups below throw a NullPointerException that the catch does not
               // cover.
               Element elementCNX = (Element)doc.getElementsByTagName("BonLivraisonCltPrint").item(0);

               // Logo
               String pathLogo = elementCNX.getElementsByTagName("PathImage").item(0).getTextContent();
               // The image path inside the XML is opened as a file path, so it is also relative to
               // the working directory unless it is absolute.
               FileInputStream fis = new FileInputStream(pathLogo);
               ImageViewLogo.setImage(new Image(fis));
               // Size and position are parsed as doubles from their elements, e.g. FitWidth 120
               // gives a 120 px wide logo. A non-numeric value throws NumberFormatException, which
               // is not caught here.
               ImageViewLogo.setFitWidth(Double.parseDouble(elementCNX.getElementsByTagName("FitWidth").item(0).getTextContent()));
               ImageViewLogo.setFitHeight(Double.parseDouble(elementCNX.getElementsByTagName("FitHeight").item(0).getTextContent()));
               ImageViewLogo.setLayoutX(Double.parseDouble(elementCNX.getElementsByTagName("LayoutX").item(0).getTextContent()));
               ImageViewLogo.setLayoutY(Double.parseDouble(elementCNX.getElementsByTagName("LayoutY").item(0).getTextContent()));

           }catch (ParserConfigurationException | SAXException | IOException e) {
               System.out.println("error AuthentificationController/setImageLogo "+e.getMessage());
            }
    
    }
    //</editor-fold>
    
}
