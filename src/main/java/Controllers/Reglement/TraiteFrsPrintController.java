/*
 * Controller for a print layout whose injected Text nodes hold company, bank, RIP, RIB, amount and
 * deadline fields. initialize does nothing, so each text keeps the value its FXML defines.
 */
package Controllers.Reglement;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.text.Text;

/**
 * FXML Controller class
 *
 */
public class TraiteFrsPrintController implements Initializable
{

    @FXML
    private Text TextCompanyName;
    @FXML
    private Text TextCompanyPlace;
    @FXML
    private Text TextCompanyAddress;
    @FXML
    private Text TextBank;
    @FXML
    private Text TextRIP;
    @FXML
    private Text TextRIB;
    @FXML
    private Text TextAmountLetter;
    @FXML
    private Text TextAmountFigures;
    @FXML
    private Text TextDateDeadline;

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {

    }

}
