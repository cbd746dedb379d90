/*
 * Fills a printable quote layout. initialize places the logo from an XML settings file, binds the
 * table columns to ListProdDevis getters, and writes the company details held in ParametreSystem.
 * SetDevis then copies a Devis's header fields and totals into the texts, and builds one table row
 * per product line with a discounted, tax-included unit price and line amount. SetDevis relies on
 * the @FXML fields, so it is called only after FXML loading has injected them and run initialize.
 */
package Controllers.DevisClt;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;

import Models.DevisClt.Devis;
import Models.Produit.ListeProduit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Region;
import javafx.scene.text.Text;
import javafx.util.Callback;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * FXML Controller class
 */
public class DevisCltPrintController implements Initializable {

    @FXML
    public ImageView ImageViewLogo;
    @FXML
    private Text TextSteNom1;
    @FXML
    private Text TextReference;
    @FXML
    private Text TextDate;
    @FXML
    private Text TextEcheance;
    @FXML
    private Text TextClient;
    @FXML
    private Text TextNumDevie;
    @FXML
    private Text TextTotalHT;
    @FXML
    private Text TextTVA;
    @FXML
    private Text TextTotalTTC;
    @FXML
    private Text TextSteNom2;
    @FXML
    private Text TextSteContact;
    @FXML
    private Text TextSteSIREN;
    @FXML
    private TableView<ListProdDevis> TableViewProdDevis;
    @FXML
    private TableColumn<ListProdDevis,String> TabColDevisReference;
    @FXML
    private TableColumn<ListProdDevis,String> TabColDevisDesignation;
    @FXML
    private TableColumn<ListProdDevis,String> TabColDevisQuantite;
    @FXML
    private TableColumn<ListProdDevis,String> TabColDevisPrix;
    @FXML
    private TableColumn<ListProdDevis,String> TabColDevisMontant;


    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The logo is placed first, and only parser and I/O exceptions are caught inside
        // setImageLogo; any other exception thrown there ends initialize before the columns and
        // company texts are set.
        setImageLogo();
        // PropertyValueFactory finds its value by name: "Reference" resolves to getReference on
        // ListProdDevis, so renaming a getter leaves its column blank.
        TabColDevisReference.setCellValueFactory(new PropertyValueFactory<>("Reference"));
        TabColDevisDesignation.setCellValueFactory(new PropertyValueFactory<>("Description"));
        // Designation cells show their value as a Text node instead of cell text, so long
        // designations wrap over several lines instead of being cut off.
        TabColDevisDesignation.setCellFactory(new Callback<TableColumn<ListProdDevis, String>, TableCell<ListProdDevis, String>>() {
            @Override
            public TableCell<ListProdDevis, String> call(TableColumn<ListProdDevis, String> param) {
                TableCell<ListProdDevis, String> cell = new TableCell<ListProdDevis, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        // Only a null item clears the cell; the empty flag is not read, so a row
                        // that is reused with a null value also ends up blank.
                        if (item == null) {
                            super.setText(null);
                            super.setGraphic(null);
                        } else {
                            // The value is trimmed and lower-cased before display, so "  Vis INOX
                            // " is shown as "vis inox".
                            String newItem = item.trim().toLowerCase();
                            Text text = new Text(newItem);
                            // With a computed height and the wrapping width bound to the cell
                            // width, the text reflows when the column is resized and the row grows
                            // to fit.
                            super.setPrefHeight(Region.USE_COMPUTED_SIZE);
                            text.wrappingWidthProperty().bind(super.widthProperty());
                            super.setGraphic(text);
                        }
                    }
                };
                return cell;
            }
        });
        TabColDevisQuantite.setCellValueFactory(new PropertyValueFactory<>("Quantite"));
        // Each numeric column is centred twice: by an inline style and by the "Center" style
        // class.
        TabColDevisQuantite.setStyle("-fx-alignment: CENTER;");
        TabColDevisQuantite.getStyleClass().add("Center");
        TabColDevisPrix.setCellValueFactory(new PropertyValueFactory<>("Prix"));
        TabColDevisPrix.setStyle("-fx-alignment: CENTER;");
        TabColDevisPrix.getStyleClass().add("Center");
        TabColDevisMontant.setCellValueFactory(new PropertyValueFactory<>("Montant"));
        TabColDevisMontant.setStyle("-fx-alignment: CENTER;");
        TabColDevisMontant.getStyleClass().add("Center");
        
        // The company fields are read once, at load time, from the static ParametreSystem values,
        // so later changes to them do not reach a layout that is already loaded.
        TextSteNom1.setText(ParametreSystem.CompanyName);
        TextSteNom2.setText("Ste:"+ParametreSystem.CompanyName+" | Adress:"+ParametreSystem.CompanyAddress+" | Tele: "+ParametreSystem.CompanyTele);
        TextSteContact.setText("Fax:"+ParametreSystem.CompanyFax+" | Mail:"+ParametreSystem.CompanyMail+" | Site:"+ ParametreSystem.CompanySite);
        TextSteSIREN.setText(ParametreSystem.CompanySIREN);        
    }    
    
    /**
     * Fills the layout from one quote; the reference text and the number text both get
     * getCodeDevis.
     */
    public void SetDevis(Devis devis)
    {        
        TextReference.setText(devis.getCodeDevis());
        TextDate.setText(Adaptateur.NormalDateFormat(devis.getDate()));
        TextEcheance.setText(devis.getValidite());
        TextClient.setText(devis.getCodeClient()+" - "+devis.getNom()+" - "+devis.getPrenom());
        TextNumDevie.setText(devis.getCodeDevis());
        // A new list is built on every call and replaces the table's items, so rows from an
        // earlier quote never remain.
        ObservableList<ListProdDevis> PodDevis= FXCollections.observableArrayList();
        for(ListeProduit liste : devis.getListeproduit())
        {
            // Lines whose reference is exactly the empty string are left out of the printout; a
            // null reference would throw here.
            if (!liste.getReference().equals(""))
            {
                // Percent signs are removed before parsing; discount and price go through
                // ArrondStringToFloat, while TVA and quantity go through StringToFloat.
                float remise=Adaptateur.ArrondStringToFloat(liste.getRemise().replace("%", ""));
                float prixht=Adaptateur.ArrondStringToFloat(liste.getPrixHT());
                float tva=Adaptateur.StringToFloat(liste.getTVA().replace("%", ""));
                float qte=Adaptateur.StringToFloat(liste.getQuantite());
                // Discount is taken off first, then tax is added, then the result is multiplied by
                // quantity: price 100, discount 10 gives 90; TVA 20 gives 108; quantity 3 gives an
                // amount of 324.
                float totalht=prixht-(prixht*remise/100);
                float prixttc=totalht+(totalht*tva/100);
                float montant=prixttc*qte;
                // The quantity column shows the original string, not the parsed float; only the
                // price and amount are reformatted.
                PodDevis.add(new ListProdDevis(liste.getReference(), liste.getDesignation(), liste.getQuantite(), Adaptateur.FloatToStringEspace(prixttc), Adaptateur.FloatToStringEspace(montant)));
            }
        }
        // The totals come from the values stored on the Devis, not from a sum of the rows computed
        // above.
        TextTVA.setText(Adaptateur.StringToStringEspaceCurrency(devis.getTotalTVA()));
        TextTotalHT.setText(Adaptateur.StringToStringEspaceCurrency(devis.getTotalHorsTaxNet()));
        TextTotalTTC.setText(Adaptateur.StringToStringEspaceCurrency(devis.getNetAPayer()));
        TableViewProdDevis.setItems(PodDevis);
    }

    /**
     * Row model for the print table; its constructor is private, so only the enclosing controller
     * creates rows, and each getter supplies the column named after it.
     */
    public static class ListProdDevis {

        private final SimpleStringProperty Reference;
        private final SimpleStringProperty Description;
        private final SimpleStringProperty Quantite;
        private final SimpleStringProperty Prix;
        private final SimpleStringProperty Montant;

        private ListProdDevis(String reference,String description, String quantite,String prix,String montant){           
            this.Reference=new SimpleStringProperty(reference);
            this.Description=new SimpleStringProperty(description);
            this.Quantite=new SimpleStringProperty(quantite);
            this.Prix=new SimpleStringProperty(prix);
            this.Montant=new SimpleStringProperty(montant);
        }

        public String getReference() {
            return Reference.get();
        }

        public void setReference(String reference) {
            this.Reference.set(reference);
        }

        public String getDescription() {
            return Description.get();
        }

        public void setDescription(String description) {
            this.Description.set(description);
        }

        public String getQuantite() {
            return Quantite.get();
        }

        public void setQuantite(String quantite) {
            this.Quantite.set(quantite);
        }

        public String getPrix() {
            return Prix.get();
        }

        public void setPrix(String prix) {
            this.Prix.set(prix);
        }

        public String getMontant() {
            return Montant.get();
        }

        public void setMontant(String montant) {
            this.Montant.set(montant);
        }
    }
    /**
     * Reads ./conf/logo.xml, relative to the working directory, and applies the image path, size
     * and position found under the first DevisCltPrint element.
     */
    private void setImageLogo() {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;

        try {
            // The secure-processing feature is set on the factory before the builder is created,
            // so the builder is made with it enabled.
            dbf.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
            db = dbf.newDocumentBuilder();

            Document doc = db.parse(new File("./conf/logo.xml"));
            doc.getDocumentElement().normalize();
            // Only the first DevisCltPrint element is used; when none exists, this is null and the
            // next line throws a NullPointerException, which the catch below does not cover.
            Element elementCNX = (Element) doc.getElementsByTagName("DevisCltPrint").item(0);
            String pathLogo = elementCNX.getElementsByTagName("PathImage").item(0).getTextContent();

            FileInputStream fis = new FileInputStream(pathLogo);
            ImageViewLogo.setImage(new Image(fis));
            // Size and position texts are parsed with Double.parseDouble; non-numeric text throws
            // NumberFormatException, which is also not among the caught types.
            ImageViewLogo.setFitWidth(Double.parseDouble(elementCNX.getElementsByTagName("FitWidth").item(0).getTextContent()));
            ImageViewLogo.setFitHeight(Double.parseDouble(elementCNX.getElementsByTagName("FitHeight").item(0).getTextContent()));
            ImageViewLogo.setLayoutX(Double.parseDouble(elementCNX.getElementsByTagName("LayoutX").item(0).getTextContent()));
            ImageViewLogo.setLayoutY(Double.parseDouble(elementCNX.getElementsByTagName("LayoutY").item(0).getTextContent()));

        } catch (ParserConfigurationException | SAXException | IOException e) {
            // A failure is only printed to standard output; the ImageView keeps whatever the FXML
            // gave it.
            System.out.println("error AuthentificationController/setImageLogo "+e.getMessage());
        }
    }    
}
