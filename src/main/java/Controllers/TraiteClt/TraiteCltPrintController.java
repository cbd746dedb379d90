/*
 * Lays out and fills a print form for a client bill of exchange ("TraiteClt"). initialize reads
 * ./conf/print.xml and applies the visibility, position and, for the pane and the two TextFlows,
 * the preferred size given under the TraiteClt element to each FXML node. It then copies the
 * company and bank text from static fields of ParametreSystem. SetData supplies the per-bill
 * values (amounts, deadline, client name, CIN) and must run after FXML loading has injected the
 * fields and called initialize.
 */
package Controllers.TraiteClt;

import Controllers.Traitement.ParametreSystem;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class TraiteCltPrintController implements Initializable {
    @FXML
    private AnchorPane AnchorPaneTraiteClt;
    @FXML
    private Text TextCompanyName;
    @FXML
    private Text TextCompanyPlace;
    @FXML
    private Text TextCompanySIREN;
    /**
     * Only the text is set on this node; its position and size come from the enclosing
     * TextFlowCompanyAddress.
     */
    @FXML
    private Text TextCompanyAddress;
    @FXML
    private TextFlow TextFlowCompanyAddress;
    @FXML
    private Text TextNomCompletClt;
    @FXML
    private Text TextCIN;
    /**
     * Only the text is set here; TextFlowBank receives the layout values from the XML.
     */
    @FXML
    private Text TextBank;
    @FXML
    private TextFlow TextFlowBank;
    @FXML
    private Text TextAmountLetter;
    @FXML
    private Text TextAmountFigures;
    @FXML
    private Text TextDateDeadline;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Turns on the JAXP secure-processing feature, which applies the parser's processing
            // limits before any builder is created from this factory.
            dbf.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The relative path is resolved against the process working directory, not the
            // classpath, so the file must sit in a conf folder beside where the application is
            // launched.
            Document doc = db.parse(new File("./conf/print.xml"));
            doc.getDocumentElement().normalize();
            // getElementsByTagName matches descendants at any depth and item(0) takes the first in
            // document order, so each element name must come first under TraiteClt for the lookups
            // below to read the intended block.
            Element elementTraiteClt = (Element) doc.getElementsByTagName("TraiteClt").item(0);

            Element elementAnchorPane = (Element) elementTraiteClt.
                    getElementsByTagName("AnchorPaneTraiteClt").item(0);
            // Each value is parsed from the child's text, e.g. <prefHeight>400</prefHeight> gives
            // 400.0; text that is not a number throws NumberFormatException, which the catch below
            // does not handle.
            AnchorPaneTraiteClt.setPrefHeight(Double.parseDouble(elementAnchorPane.
                    getElementsByTagName("prefHeight").item(0).getTextContent()));
            AnchorPaneTraiteClt.setPrefWidth(Double.parseDouble(elementAnchorPane.
                    getElementsByTagName("prefWidth").item(0).getTextContent()));

            Element elementCompanyName = (Element) elementTraiteClt.
                    getElementsByTagName("CompanyName").item(0);
            // Boolean.valueOf returns true only for "true" in any case, so "TRUE" shows the node
            // while "yes", "1" or an empty tag hides it.
            TextCompanyName.setVisible(Boolean.valueOf(elementCompanyName.
                    getElementsByTagName("Visible").item(0).getTextContent()));
            TextCompanyName.setLayoutX(Double.parseDouble(elementCompanyName.
                    getElementsByTagName("LayoutX").item(0).getTextContent()));
            TextCompanyName.setLayoutY(Double.parseDouble(elementCompanyName.
                    getElementsByTagName("LayoutY").item(0).getTextContent()));

            Element elementCompanyPlace = (Element) elementTraiteClt.
                    getElementsByTagName("CompanyPlace").item(0);
            TextCompanyPlace.setVisible(Boolean.valueOf(elementCompanyPlace.
                    getElementsByTagName("Visible").item(0).getTextContent()));
            TextCompanyPlace.setLayoutX(Double.parseDouble(elementCompanyPlace.
                    getElementsByTagName("LayoutX").item(0).getTextContent()));
            TextCompanyPlace.setLayoutY(Double.parseDouble(elementCompanyPlace.
                    getElementsByTagName("LayoutY").item(0).getTextContent()));

            // The address uses a TextFlow, so unlike the single Text nodes it also takes preferred
            // width and height, which bound where the wrapped address lines fall.
            Element elementCompanyAddress = (Element) elementTraiteClt.
                    getElementsByTagName("CompanyAddress").item(0);
            TextFlowCompanyAddress.setVisible(Boolean.valueOf(elementCompanyAddress.
                    getElementsByTagName("Visible").item(0).getTextContent()));
            TextFlowCompanyAddress.setLayoutX(Double.parseDouble(elementCompanyAddress.
                    getElementsByTagName("LayoutX").item(0).getTextContent()));
            TextFlowCompanyAddress.setLayoutY(Double.parseDouble(elementCompanyAddress.
                    getElementsByTagName("LayoutY").item(0).getTextContent()));
            TextFlowCompanyAddress.setPrefHeight(Double.parseDouble(elementCompanyAddress.
                    getElementsByTagName("prefHeight").item(0).getTextContent()));
            TextFlowCompanyAddress.setPrefWidth(Double.parseDouble(elementCompanyAddress.
                    getElementsByTagName("prefWidth").item(0).getTextContent()));

            Element elementCompanySIREN = (Element) elementTraiteClt.
                    getElementsByTagName("CompanySIREN").item(0);
            TextCompanySIREN.setVisible(Boolean.valueOf(elementCompanySIREN.
                    getElementsByTagName("Visible").item(0).getTextContent()));
            TextCompanySIREN.setLayoutX(Double.parseDouble(elementCompanySIREN.
                    getElementsByTagName("LayoutX").item(0).getTextContent()));
            TextCompanySIREN.setLayoutY(Double.parseDouble(elementCompanySIREN.
                    getElementsByTagName("LayoutY").item(0).getTextContent()));


            // A missing child tag makes item(0) return null and getTextContent throw
            // NullPointerException, which is not caught here, so every block needs Visible,
            // LayoutX and LayoutY.
            Element elementNomCompletClt = (Element) elementTraiteClt.
                    getElementsByTagName("NomCompletClt").item(0);
            TextNomCompletClt.setVisible(Boolean.valueOf(elementNomCompletClt.
                    getElementsByTagName("Visible").item(0).getTextContent()));
            TextNomCompletClt.setLayoutX(Double.parseDouble(elementNomCompletClt.
                    getElementsByTagName("LayoutX").item(0).getTextContent()));
            TextNomCompletClt.setLayoutY(Double.parseDouble(elementNomCompletClt.
                    getElementsByTagName("LayoutY").item(0).getTextContent()));

            Element elementCIN = (Element) elementTraiteClt.
                    getElementsByTagName("CIN").item(0);
            TextCIN.setVisible(Boolean.valueOf(elementCIN.getElementsByTagName("Visible").item(0).getTextContent()));
            TextCIN.setLayoutX(Double.parseDouble(elementCIN.getElementsByTagName("LayoutX").item(0).getTextContent()));
            TextCIN.setLayoutY(Double.parseDouble(elementCIN.getElementsByTagName("LayoutY").item(0).getTextContent()));


            // The bank block reads the same five values as the address block, because it also
            // sizes a TextFlow.
            Element elementBank = (Element) elementTraiteClt.
                    getElementsByTagName("Bank").item(0);
            TextFlowBank.setVisible(Boolean.valueOf(elementBank.getElementsByTagName("Visible").item(0).getTextContent()));
            TextFlowBank.setLayoutX(Double.parseDouble(elementBank.getElementsByTagName("LayoutX").item(0).getTextContent()));
            TextFlowBank.setLayoutY(Double.parseDouble(elementBank.getElementsByTagName("LayoutY").item(0).getTextContent()));
            TextFlowBank.setPrefHeight(Double.parseDouble(elementBank.getElementsByTagName("prefHeight").item(0).getTextContent()));
            TextFlowBank.setPrefWidth(Double.parseDouble(elementBank.getElementsByTagName("prefWidth").item(0).getTextContent()));

            Element elementAmountLetter = (Element) elementTraiteClt.
                    getElementsByTagName("AmountLetter").item(0);
            TextAmountLetter.setVisible(Boolean.valueOf(elementAmountLetter.getElementsByTagName("Visible").item(0).getTextContent()));
            TextAmountLetter.setLayoutX(Double.parseDouble(elementAmountLetter.getElementsByTagName("LayoutX").item(0).getTextContent()));
            TextAmountLetter.setLayoutY(Double.parseDouble(elementAmountLetter.getElementsByTagName("LayoutY").item(0).getTextContent()));

            Element elementAmountFigures = (Element) elementTraiteClt.
                    getElementsByTagName("AmountFigures").item(0);
            TextAmountFigures.setVisible(Boolean.valueOf(elementAmountFigures.getElementsByTagName("Visible").item(0).getTextContent()));
            TextAmountFigures.setLayoutX(Double.parseDouble(elementAmountFigures.getElementsByTagName("LayoutX").item(0).getTextContent()));
            TextAmountFigures.setLayoutY(Double.parseDouble(elementAmountFigures.getElementsByTagName("LayoutY").item(0).getTextContent()));

            Element elementDateDeadline = (Element) elementTraiteClt.
                    getElementsByTagName("DateDeadline").item(0);
            TextDateDeadline.setVisible(Boolean.valueOf(elementDateDeadline.getElementsByTagName("Visible").item(0).getTextContent()));
            TextDateDeadline.setLayoutX(Double.parseDouble(elementDateDeadline.getElementsByTagName("LayoutX").item(0).getTextContent()));
            TextDateDeadline.setLayoutY(Double.parseDouble(elementDateDeadline.getElementsByTagName("LayoutY").item(0).getTextContent()));


        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Only parser setup, XML syntax and file I/O failures land here; the nodes then keep
            // their FXML layout, and execution continues to fill in the company text below.
            e.printStackTrace();
        }
        // These assignments run whether or not the XML was read, so the company and bank text
        // always comes from ParametreSystem as it stands when the form is loaded.
        TextCompanyName.setText(ParametreSystem.CompanyName);
        TextCompanyPlace.setText(ParametreSystem.CompanyPlace);
        TextCompanySIREN.setText(ParametreSystem.CompanySIREN);
        TextCompanyAddress.setText(ParametreSystem.CompanyAddress);

        TextBank.setText(ParametreSystem.Bank);

    }

    /**
     * Sets only the per-bill fields, leaving the company fields from initialize untouched; each
     * string is shown as given, with no formatting of the amounts or date.
     */
    public void SetData(String AmountLetter, String AmountFigures, String DateDeadline, String NomCompletClt, String CIN) {
        TextNomCompletClt.setText(NomCompletClt);
        TextCIN.setText(CIN);
        TextAmountLetter.setText(AmountLetter);
        TextAmountFigures.setText(AmountFigures);
        TextDateDeadline.setText(DateDeadline);
    }
}
