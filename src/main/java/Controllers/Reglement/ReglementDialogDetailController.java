/*
 * Shows the full details of one supplier payment in a dialog that is laid over the main window.
 * The constructor loads the FXML view with this instance as its controller, and `initialize` then
 * binds the table columns. `LanchShowReglement` fetches the payment on a background thread and
 * hands it to `setReglement`, which fills the texts, tables and the cheque or card panel on the
 * JavaFX thread. `Show` puts the loaded view on top of the main content in the shared stage, and
 * the exit button only hides the dialog's root pane.
 */
package Controllers.Reglement;

import Controllers.CommandeClt.CommandeCltDialogConfirmationController;
import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.MyWindow;
import Controllers.Traitement.ParametreSystem;

import Models.FactureFrs.FactureFrs;
import Models.Reglement.ChequeFrs;
import Models.Reglement.Reglement;
import Models.Reglement.ReglementDB;
import Models.Reglement.TraiteFrs;

import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

public class ReglementDialogDetailController implements Initializable
{

    /**
     * Root of the loaded FXML view, set by the constructor and placed on screen by `Show`; it
     * stays null if loading the FXML failed.
     */
    public Node nodeFxml;
    @FXML
    public AnchorPane AnchorPrincipal;
    @FXML
    public ProgressIndicator ProgressReglement;
    @FXML
    public AnchorPane PaneDetailReglement;

    @FXML
    private Text TextCodeReglement;
    @FXML
    private Text TextTypePaiement;
    @FXML
    private Text TextModePaiement;
    @FXML
    private Text TextDateCreation;
    @FXML
    private Text TextTotalReglement;
    @FXML
    private Text TextProfile;
    @FXML
    private Text TextCodeFrs;
    @FXML
    private Text TextNomFrs;
    @FXML
    private Text TextTele1Frs;
    @FXML
    private Text TextTele2Frs;
    @FXML
    private GridPane GridPaneCheque;
    @FXML
    private GridPane GridPaneCarte;
    @FXML
    private Text TextCartNomBanque;
    @FXML
    private Text TextCartNumeroCart;
    @FXML
    private Text TextCartNumeroTransaction;
    @FXML
    private Text TextCartDateHeurTransaction;
    @FXML
    private Text TextChequeNomBanque;
    @FXML
    private Text TextChequeNumero;
    @FXML
    private Text TextChequeNomComple;
    @FXML
    private Text TextChequeDate;
    @FXML
    private TableView<ChequeFrs> TableViewListeCheque;
    @FXML
    private TableColumn<ChequeFrs, String> TabColDateCheque;
    @FXML
    private TableColumn<ChequeFrs, String> TabColNumeroCheque;
    @FXML
    private TableColumn<ChequeFrs, String> TabColBanqueCheque;
    @FXML
    private TableColumn<ChequeFrs, String> TabColMontantCheque;
    @FXML
    private TableView<TraiteFrs> TableViewListeTraite;
    @FXML
    private TableColumn<TraiteFrs, String> TabColDateTraite;
    @FXML
    private TableColumn<TraiteFrs, String> TabColMontantTraite;
    @FXML
    private TableView<FactureFrs> TableViewFactureFrs;
    @FXML
    private TableColumn<FactureFrs, String> TabColNumeroFact;
    @FXML
    private TableColumn<FactureFrs, String> TabColProfile;
    @FXML
    private TableColumn<FactureFrs, String> TabColDate;
    @FXML
    private TableColumn<FactureFrs, String> TabColHeur;
    @FXML
    private TableColumn<FactureFrs, String> TabColLocalReception;
    @FXML
    private TableColumn<FactureFrs, String> TabColNetPayer;



    /**
     * Rebuilt on each `LanchShowReglement` call, so the field always refers to the most recently
     * started load.
     */
    private Service<Void> ThreadReglement;

    /**
     * Groups the integer part by three and keeps at most two decimals, with a literal trailing
     * space; in an English locale 1500.5 becomes "1,500.5 " and 1234567.891 becomes "1,234,567.89
     * ".
     */
    DecimalFormat Formatter = new DecimalFormat("##,###.## ");


    @Override
    public void initialize(URL url, ResourceBundle rb)
    {

        //-----Traite fournisseur--------------//
        TabColMontantTraite.setStyle("-fx-alignment: CENTER;");
        TabColMontantTraite.getStyleClass().add("Center");
        TabColMontantTraite.setCellValueFactory(new PropertyValueFactory<TraiteFrs, String>("Montant"));

        TabColDateTraite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDateTraite.getStyleClass().add("Center");
        TabColDateTraite.setCellValueFactory(new PropertyValueFactory<TraiteFrs, String>("DatePaiement"));

        //-----Cheque fournisseur-----------//
        TabColNumeroCheque.setStyle("-fx-alignment: CENTER;");
        TabColNumeroCheque.getStyleClass().add("Center");
        TabColNumeroCheque.setCellValueFactory(new PropertyValueFactory<ChequeFrs, String>("NumeroChequeFrs"));

        TabColBanqueCheque.setStyle("-fx-alignment: CENTER;");
        TabColBanqueCheque.getStyleClass().add("Center");
        TabColBanqueCheque.setCellValueFactory(new PropertyValueFactory<ChequeFrs, String>("BanqueChequeFrs"));

        TabColDateCheque.setStyle("-fx-alignment: CENTER;");
        TabColDateCheque.getStyleClass().add("Center");
        TabColDateCheque.setCellValueFactory(new PropertyValueFactory<ChequeFrs, String>("DatePaiement"));

        TabColMontantCheque.setStyle("-fx-alignment: CENTER;");
        TabColMontantCheque.getStyleClass().add("Center");
        TabColMontantCheque.setCellValueFactory(new PropertyValueFactory<ChequeFrs, String>("MontantChequeFrs"));

        //----------Facture Frs -----------//
        TabColNumeroFact.setCellValueFactory(new PropertyValueFactory<FactureFrs, String>("Numero"));

        TabColProfile.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColProfile.getStyleClass().add("Center");
        // The profile column has no single property to bind, so this callback builds a fresh
        // string of the invoice profile's last name, a space, and the first name for each row.
        TabColProfile.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<FactureFrs, String>, ObservableValue<String>>()
        {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<FactureFrs, String> data)
            {
                return new SimpleStringProperty(data.getValue().getProfile().getNom() + " " + data.getValue().getProfile().getPrenom());
            }
        });

        TabColDate.setCellValueFactory(new PropertyValueFactory<FactureFrs, String>("DateCreation"));
        TabColDate.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDate.getStyleClass().add("Center");

        TabColHeur.setCellValueFactory(new PropertyValueFactory<FactureFrs, String>("HeurCreation"));
        TabColHeur.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColHeur.getStyleClass().add("Center");

        TabColLocalReception.setCellValueFactory(new PropertyValueFactory<FactureFrs, String>("Local"));
        TabColLocalReception.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColLocalReception.getStyleClass().add("Center");

        TabColNetPayer.setCellValueFactory(new PropertyValueFactory<FactureFrs, String>("NetAPayer"));
        TabColNetPayer.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColNetPayer.getStyleClass().add("Center");

        // Replaces the default cell so the net amount is parsed as a double and shown through
        // `Formatter`, for example "2500" displays as "2,500 ".
        TabColNetPayer.setCellFactory(new Callback<TableColumn<FactureFrs, String>, TableCell<FactureFrs, String>>()
        {

            @Override
            public TableCell<FactureFrs, String> call(TableColumn<FactureFrs, String> param)
            {
                TableCell<FactureFrs, String> cell = new TableCell<FactureFrs, String>()
                {
                    @Override
                    public void updateItem(String item, boolean empty)
                    {
                        // Uses the null item, not the `empty` flag, to clear reused cells; a
                        // non-null value that is not a number makes `parseDouble` throw a
                        // NumberFormatException.
                        if (item != null)
                        {
                            Text text = new Text((String) Formatter.format(Double.parseDouble(item)));
                            setGraphic(text);
                        }
                        else
                        {
                            setGraphic(null);
                        }

                    }

                };
                return cell;
            }
        });

    }


    /**
     * Loads the payment with the given id off the JavaFX thread, so the progress indicator stays
     * responsive while the database is read.
     */
    public void LanchShowReglement(final String IdReglement)
    {
        ThreadReglement = new Service<Void>()
        {
            @Override
            protected Task<Void> createTask()
            {
                return new Task<Void>()
                {
                    @Override
                    protected Void call() throws Exception
                    {
                        // The database read runs on the worker thread; if it throws, the task
                        // fails, the success handler never runs, and the progress indicator stays
                        // visible.
                        Reglement reglement = new ReglementDB().getReglementDB(IdReglement);
                        // UI controls may only be changed on the JavaFX thread, so the filling of
                        // the view is queued there rather than done here.
                        Platform.runLater(() -> setReglement(reglement));
                        return null;
                    }
                };
            }
        };
        // Runs on the JavaFX thread after the task completes. The `setReglement` call was queued
        // earlier, so the details are normally filled before the pane is revealed.
        ThreadReglement.setOnSucceeded(new EventHandler<WorkerStateEvent>()
        {
            @Override
            public void handle(WorkerStateEvent event)
            {
                ProgressReglement.setVisible(false);
                PaneDetailReglement.setVisible(true);
            }
        });
        ThreadReglement.start();
    }


    /**
     * Fills every field from the payment. It must run on the JavaFX thread, and it expects the
     * profile and supplier to be non-null and the amount to be a numeric string.
     */
    public void setReglement(Reglement reglement)
    {
        TextCodeReglement.setText(reglement.getNumero());
        TextTypePaiement.setText(reglement.getTypePaiementString());
        TextModePaiement.setText(reglement.getModePaiementString());
        TextDateCreation.setText(reglement.getDateTimeCreationString());
        // The amount is parsed, formatted, and followed by the system currency sign, for example
        // "1500" gives "1,500 " plus a space and the sign.
        TextTotalReglement.setText(Formatter.format(Double.parseDouble(reglement.getMontant())) + " " + ParametreSystem.CurrencySign);
        TextProfile.setText(reglement.getProfile().getPrenom() + " " + reglement.getProfile().getNom());

        TextCodeFrs.setText(reglement.getFournisseur().getCode());
        TextNomFrs.setText(reglement.getFournisseur().getNom());
        TextTele1Frs.setText(reglement.getFournisseur().getTele1());
        TextTele2Frs.setText(reglement.getFournisseur().getTele2());

        // The invoice list is shown as given, so it is the same list the payment object returns
        // and is not a copy.
        TableViewFactureFrs.setItems(reglement.getListFacture());

        // Type and mode codes choose which extra panel appears. With type "0", mode "1" shows the
        // single cheque and mode "2" shows the card. With type "1", mode "1" shows the cheque list
        // and mode "3" shows the traite list. Any other combination, including type "0" with mode
        // "0", shows only the common fields.
        if(reglement.getTypePaiement().equals("0"))
        {
            if(!reglement.getModePaiement().equals("0"))
            {
                if(reglement.getModePaiement().equals("1"))
                {
                    // Only the panel for the matching branch is made visible; the others are never
                    // touched here and keep whatever visibility the FXML gave them.
                    GridPaneCheque.setVisible(true);
                    TextChequeNomBanque.setText(reglement.getCheque().getBanqueChequeFrs());
                    TextChequeNumero.setText(reglement.getCheque().getNumeroChequeFrs());
                    TextChequeNomComple.setText(reglement.getCheque().getNomCompletChequeFrs());
                    TextChequeDate.setText(reglement.getCheque().getDateCreation());
                }
                else if(reglement.getModePaiement().equals("2"))
                {
                    GridPaneCarte.setVisible(true);
                    TextCartNomBanque.setText(reglement.getCarte().getBanque());
                    TextCartNumeroCart.setText(reglement.getCarte().getNumeroCarte());
                    TextCartNumeroTransaction.setText(reglement.getCarte().getNumeroTransaction());
                    TextCartDateHeurTransaction.setText(reglement.getCarte().getDateTransaction() + " "
                            + reglement.getCarte().getHeurTransaction());
                }
            }
        }
        else if(reglement.getTypePaiement().equals("1"))
        {
            if(reglement.getModePaiement().equals("1"))
            {
                TableViewListeCheque.setVisible(true);
                ObservableList<ChequeFrs> NewListCheque = FXCollections.observableArrayList();
                // Each cheque is copied into a new ChequeFrs whose amount and dates are passed
                // through the Adaptateur helpers. The table therefore shows the converted values,
                // while the payment's own cheque objects are not modified by this loop.
                for(ChequeFrs Cheque : reglement.getListCheque())
                {
                    String CodeChequeFrs = Cheque.getCodeChequeFrs();
                    String NumeroChequeFrs = Cheque.getNumeroChequeFrs();
                    String BanqueChequeFrs = Cheque.getBanqueChequeFrs();
                    String MontantChequeFrs = Adaptateur.StringDeleZero(Cheque.getMontantChequeFrs());
                    String NomCompletChequeFrs = Cheque.getNomCompletChequeFrs();
                    String DatePaiement = Adaptateur.NormalDateFormat(Cheque.getDatePaiement());
                    String DateCreation = Adaptateur.NormalDateTimeFormat(Cheque.getDateCreation());

                    NewListCheque.add(new ChequeFrs(CodeChequeFrs, NumeroChequeFrs, BanqueChequeFrs, MontantChequeFrs,
                            NomCompletChequeFrs, DatePaiement, DateCreation));
                }
                TableViewListeCheque.setItems(NewListCheque);
            }
            else if(reglement.getModePaiement().equals("3"))
            {
                TableViewListeTraite.setVisible(true);
                // Unlike the cheques, the traite rows come already prepared from the payment's
                // string-list getter.
                TableViewListeTraite.setItems(reglement.getListTraiteString());
            }
        }
    }

    public ReglementDialogDetailController()
    {
        try
        {
            final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Reglement/ReglementDialogDetail.fxml"));
            fxmlLoader.setController(this);
            nodeFxml = (Node) fxmlLoader.load();
        }
        catch (IOException ex)
        {
            Logger.getLogger(CommandeCltDialogConfirmationController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Hides only the dialog's root pane. The scene built by `Show` stays in the stage, with the
     * main content underneath it still in place.
     */
    @FXML
    private void ExitButtonAction(ActionEvent event) throws IOException
    {
        AnchorPrincipal.setVisible(false);
    }


    /**
     * Builds a new scene each time, sized to the main content area. The main window's root goes on
     * the bottom of the stack and this dialog goes on top, so the dialog covers the main view.
     */
    public void Show()
    {
        StackPane Sp = new StackPane();
        Scene scene = new Scene(Sp);
        Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);
        // Moving `myParent` into this StackPane takes it out of whatever scene held it before,
        // since a JavaFX node can have only one parent.
        Sp.getChildren().add(MyWindow.myParent);
        Sp.getChildren().add(nodeFxml);

        // Reuses the application's single shared stage rather than opening a new window, replacing
        // that stage's current scene.
        Stage stage = MyWindow.myStage;
        stage.setScene(scene);
        stage.show();
    }

}
