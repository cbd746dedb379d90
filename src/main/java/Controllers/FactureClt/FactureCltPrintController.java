/*
 * Fills a printable client-invoice view. When the FXML is loaded, initialize places the logo using
 * settings read from ./conf/logo.xml, writes the company header from static ParametreSystem
 * fields, and binds each product column to a ListeProduit property. After that, the caller passes
 * an invoice to setFactureClt, which fills the invoice number, date, order number, client block,
 * product rows and totals, and shows or hides the duplicata mark. The header and column setup in
 * initialize do not depend on any invoice, so a loaded view can be given an invoice with
 * setFactureClt.
 */
package Controllers.FactureClt;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;

import Models.Client.Client;
import Models.Client.ClientEntreprise;
import Models.Client.ClientPassager;
import Models.FactureClt.FactureClt;
import Models.Produit.ListeProduit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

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

public class FactureCltPrintController implements Initializable {

    //ceompany info
     @FXML
    private AnchorPane AnchorPaneTotal;
    @FXML
    public ImageView ImageViewLogo;
    @FXML
    private Text TextSteNom;
    @FXML
    private Text TextSteAdress;
    @FXML
    private Text TextSteTeleFax;
    @FXML
    private Text TextSteIFCR;
    @FXML
    private Text TextSteRIB;
    @FXML
    private Text TextSteEmailSite;
    //cmd info
    @FXML
    private Text TextNumFacture;
    @FXML
    private Text TextDateFacture;
    @FXML
    private Text TextNumCommande;
    @FXML
    private Text TextPagination;
    //client
    @FXML
    private Text TextCltNomPrenom;
    @FXML
    private Text TextCltTele;
    @FXML
    private Text TextCltAdress;
    @FXML
    private Text TextDuplicata;
    // Liste Produit
    @FXML
    private TableView<ListeProduit> TableViewListeProduit;
    @FXML
    private TableColumn<ListeProduit, String> TabColReference;
    @FXML
    private TableColumn<ListeProduit, String> TabColDesignation;
    @FXML
    private TableColumn<ListeProduit, String> TabColQuantite;
    @FXML
    private TableColumn<ListeProduit, String> TabColPrixHT;
    @FXML
    private TableColumn<ListeProduit, String> TabColRemise;
    @FXML
    private TableColumn<ListeProduit, String> TabColTotalHT;
    @FXML
    private TableColumn<ListeProduit, String> TabColTVA;
    @FXML
    private TableColumn<ListeProduit, String> TabColTotalTTC;
    @FXML
    private Text TextTotalRemise;
    @FXML
    private Text TextTotalHT;
    @FXML
    private Text TextTotalTVA;
    @FXML
    private Text TextTimbre;
    @FXML
    private Text TextNetPayer;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // The logo is set first, but setImageLogo catches its parse and IO failures itself, so the
        // company text below is still set when logo.xml is missing or malformed.
        setImageLogo();
        TextSteNom.setText(ParametreSystem.CompanyName);
        TextSteAdress.setText(ParametreSystem.CompanyAddress);
        // Phone and fax share one Text node, joined by the " |  Fax: " separator; the IF/M.F and
        // mail/site lines below follow the same pattern.
        TextSteTeleFax.setText(ParametreSystem.CompanyTele + " |  Fax: " + ParametreSystem.CompanyFax);
        TextSteIFCR.setText(ParametreSystem.CompanyIF + " |  M.F: " + ParametreSystem.CompanyMF);
        TextSteRIB.setText(ParametreSystem.RIB);
        TextSteEmailSite.setText(ParametreSystem.CompanyMail + " | Site:" + ParametreSystem.CompanySite);

        // PropertyValueFactory finds the value by reflection from the given name, for example
        // "reference" through referenceProperty() or getReference() on ListeProduit; a name with
        // no match gives an empty cell instead of an error.
        TabColReference.setCellValueFactory(new PropertyValueFactory<>("reference"));
        // The inline style centers the cell text whatever the stylesheet says, and the "Center"
        // class lets a stylesheet target these columns as well.
        TabColReference.setStyle("-fx-alignment: CENTER;");
        TabColReference.getStyleClass().add("Center");
        
        TabColDesignation.setCellValueFactory(new PropertyValueFactory<>("designation"));
        // Designation cells show their text in a Text node that wraps at the cell width, so a long
        // designation makes its row taller instead of being cut off with an ellipsis.
        TabColDesignation.setCellFactory(new Callback<TableColumn<ListeProduit, String>, TableCell<ListeProduit, String>>() {
            @Override
            public TableCell<ListeProduit, String> call(TableColumn<ListeProduit, String> param) {
                TableCell<ListeProduit, String> cell = new TableCell<ListeProduit, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        // Cells are reused as the table scrolls, so a null item must clear both
                        // text and graphic or the old designation would stay visible.
                        if (item == null) {
                            super.setText(null);
                            super.setGraphic(null);
                        } else {
                            // The text is trimmed and lowercased for display only; the
                            // ListeProduit value is not changed.
                            String newItem = item.trim().toLowerCase();
                            final Text text = new Text(newItem);
                            // Using the computed height lets the row size itself to the wrapped
                            // Text.
                            super.setPrefHeight(Control.USE_COMPUTED_SIZE);
                            // Binding the wrapping width to the cell width makes the text rewrap
                            // whenever the column is resized.
                            text.wrappingWidthProperty().bind(super.widthProperty());
                            super.setGraphic(text);

                        }
                    }
                };
                return cell;
            }
        });
        
        TabColQuantite.setCellValueFactory(new PropertyValueFactory<>("quantite"));
        TabColQuantite.setStyle("-fx-alignment: CENTER;");
        TabColQuantite.getStyleClass().add("Center");
    
        TabColPrixHT.setCellValueFactory(new PropertyValueFactory<>("PrixHT"));
        TabColPrixHT.setStyle("-fx-alignment: CENTER;");
        TabColPrixHT.getStyleClass().add("Center");
      
        TabColRemise.setCellValueFactory(new PropertyValueFactory<>("Remise"));
        TabColRemise.setStyle("-fx-alignment: CENTER;");
        TabColRemise.getStyleClass().add("Center");
       
        TabColTotalHT.setCellValueFactory(new PropertyValueFactory<>("TotalHT"));
        TabColTotalHT.setStyle("-fx-alignment: CENTER;");
        TabColTotalHT.getStyleClass().add("Center");
       
        TabColTVA.setCellValueFactory(new PropertyValueFactory<>("TVA"));
        TabColTVA.setStyle("-fx-alignment: CENTER;");
        TabColTVA.getStyleClass().add("Center");
      
        TabColTotalTTC.setCellValueFactory(new PropertyValueFactory<>("TotalTTC"));
        TabColTotalTTC.setStyle("-fx-alignment: CENTER;");
        TabColTotalTTC.getStyleClass().add("Center");

        // These three columns take TextFieldTableCell cells in place of the default ones; the
        // centering set on each column still applies to them.
        TabColReference.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColQuantite.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColRemise.setCellFactory(TextFieldTableCell.forTableColumn());
    }
    
    /**
     * Call this only after the FXML has been loaded, because every Text node and the table are
     * injected by the loader; duplicata only controls whether the duplicata mark is visible.
     */
    public void setFactureClt(FactureClt factureClt, boolean duplicata) {
        if(duplicata){
            TextDuplicata.setVisible(true);
        }else{
             TextDuplicata.setVisible(false);
        }
        TableViewListeProduit.setItems(factureClt.getListeproduit());
        TextNumFacture.setText(factureClt.getCodeFactureClt());
        TextDateFacture.setText(Adaptateur.NormalDateFormat(factureClt.getDateFacture()));
        TextNumCommande.setText(factureClt.getIdCommandeClt());
        // The page counter is fixed at "1/1", so the layout assumes that every invoice fits on one
        // page.
        TextPagination.setText("1/1");
        // The client type picks where the client block comes from: 0 a person, 1 a company, 2 a
        // walk-in passenger. Any other value leaves the three client Text nodes as they were in
        // the FXML.
        if (factureClt.getTypeClient() == 0) {
            Client client = factureClt.getCltPersonne();
            TextCltNomPrenom.setText(client.getNom() + " "+client.getPrenom());
            TextCltTele.setText(client.getTelefixString());
            TextCltAdress.setText(client.getAdresse());

        } else if (factureClt.getTypeClient() == 1) {
            ClientEntreprise entreprise = factureClt.getCltEntreprise();
            // A company has a single name field and gives its first phone number, so the block
            // reads differently from the person and passenger cases.
            TextCltNomPrenom.setText(entreprise.getNom());
            TextCltTele.setText(entreprise.getTele1String());
            TextCltAdress.setText(entreprise.getAdresse());
        } else if (factureClt.getTypeClient() == 2) {
            ClientPassager passager = factureClt.getCltPassager();
            TextCltNomPrenom.setText(passager.getNom() +" "+ passager.getPrenom());
            TextCltTele.setText(passager.getTelefixString());
            TextCltAdress.setText(passager.adresse);
        }
        // Each total goes through Adaptateur.StringToStringEspace before display, so all five
        // amounts share the same text format.
        TextTotalRemise.setText(Adaptateur.StringToStringEspace(factureClt.getRemise()));
        TextTotalHT.setText(Adaptateur.StringToStringEspace(factureClt.getTotalHorsTaxNet()));
        TextTotalTVA.setText(Adaptateur.StringToStringEspace(factureClt.getTotalTVA()));
        TextTimbre.setText(Adaptateur.StringToStringEspace(factureClt.getTimbre()));
        TextNetPayer.setText(Adaptateur.StringToStringEspace(factureClt.getNetAPayer()));
    }

//-----------assign image
    private void setImageLogo() {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;
        try {

            // With secure processing on and doctype declarations refused, a logo.xml that contains
            // a DOCTYPE makes parse throw a SAXException, which is caught below.
            dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            db = dbf.newDocumentBuilder();
            Document doc = db.parse(new File("./conf/logo.xml"));
            doc.getDocumentElement().normalize();

            // If the element or any of the child tags is absent, item(0) returns null and the next
            // call throws a NullPointerException, which the catch below does not handle.
            Element elementCNX = (Element) (doc.getElementsByTagName("FactureCltPrint")).item(0);

            String pathLogo = elementCNX.getElementsByTagName("PathImage").item(0).getTextContent();

            FileInputStream fis = new FileInputStream(pathLogo);
            ImageViewLogo.setImage(new Image(fis));

            // Each value is parsed with Double.parseDouble, so text such as "120" gives 120.0,
            // while non-numeric text throws a NumberFormatException that the catch below does not
            // handle.
            ImageViewLogo.setFitWidth(Double.parseDouble(elementCNX.getElementsByTagName("FitWidth").item(0).getTextContent()));
            ImageViewLogo.setFitHeight(Double.parseDouble(elementCNX.getElementsByTagName("FitHeight").item(0).getTextContent()));

            ImageViewLogo.setLayoutX(Double.parseDouble(elementCNX.getElementsByTagName("LayoutX").item(0).getTextContent()));
            ImageViewLogo.setLayoutY(Double.parseDouble(elementCNX.getElementsByTagName("LayoutY").item(0).getTextContent()));
        } catch (ParserConfigurationException | SAXException | IOException e) {
            System.out.println("error AuthentificationController/setImageLogo " + e.getMessage());
        }
    }

}
