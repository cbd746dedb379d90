/*
 * Shows one fee record, read by id, in an overlay. The constructor loads the FXML view with this
 * object as its controller, so the @FXML fields exist right after construction. LanchShowFrais
 * reads the record on a worker thread and then, on the JavaFX thread, fills the view through
 * setFrais and swaps the spinner for the detail pane. Show puts that view on top of the main
 * window's content in a new scene on the shared stage.
 */
package Controllers.Caisse;

import Controllers.Traitement.MyWindow;

import Models.Caisse.Frais;
import Models.Caisse.FraisDB;

import java.io.IOException;

import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.scene.web.HTMLEditor;
import javafx.stage.Stage;

public class FraisDetailController {
    public Node nodeFxml;
    @FXML public AnchorPane AnchorPrincipal;
    @FXML public AnchorPane PaneDetailFrais;
    
    @FXML private Text TextMontant;
    @FXML private Text TextPaiement;
    
    @FXML private Text TextChequeNumero;
    @FXML private Text TextChequeBanque;
    @FXML private Text TextChequeDate;
    
    @FXML private Text TextCarteTransation;
    @FXML private Text TextCarteBanque;
    
    @FXML private Text TextPersonne;
    @FXML private Text TextDateCreation;
    @FXML private Text TextProfile;
    
    @FXML private Text TextObject;
    
    @FXML private GridPane GridPaneCheque;
    @FXML private GridPane GridPaneCarte;
    @FXML private HTMLEditor HTMLEditorContext;
    @FXML private ProgressIndicator ProgressFrais;

    private Service<Void> ThreadFraisDetail;
    Frais frais = new Frais();
    
    public FraisDetailController() {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Caisse/FraisDetail.fxml"));
            fxmlLoader.setController(this);
            nodeFxml = fxmlLoader.load() ;
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
    }
    /**
     * Must run on the JavaFX thread after the view has loaded; the cheque and card grids are only
     * ever made visible here, never hidden again.
     */
    public void setFrais(Frais frais){
        TextMontant.setText(frais.getMontant());
        TextPaiement.setText(frais.getPaiementString());
        if (frais.getPaiement().equals("1")){
            GridPaneCheque.setVisible(true);
                TextChequeNumero.setText(frais.getNumero());
                TextChequeBanque.setText(frais.getBanque());
                TextChequeDate.setText(frais.getDateCheque());
        }
        if (frais.getPaiement().equals("2")){
            GridPaneCarte.setVisible(true);
                TextCarteTransation.setText(frais.getNumero());
                TextCarteBanque.setText(frais.getBanque());
        }
        TextPersonne.setText(frais.getPersonne());
        TextDateCreation.setText(frais.getDateCreation());
        TextProfile.setText(frais.getProfile());
        TextObject.setText(frais.getObject());
        // A null or empty context leaves the HTML editor with whatever the FXML gave it.
        if (frais.getContext() == null || frais.getContext().equals("")){}
        else HTMLEditorContext.setHtmlText(frais.getContext());
    }
    public void LanchShowFrais(final String IdFrais){
        ThreadFraisDetail = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // A new FraisDB is made on each call; its result goes into the frais
                        // field, which the success handler reads once call() has returned.
                        frais = new FraisDB().getFrais(IdFrais);
                        return null;
                    }
                };
            }
        };
        // Fills the view first, then hides the spinner and reveals the pane, so the user never
        // sees empty fields.
        ThreadFraisDetail.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                setFrais(frais);
                ProgressFrais.setVisible(false);
                PaneDetailFrais.setVisible(true);
            }
        });
        ThreadFraisDetail.start(); 
    }
    /**
     * Only hides the overlay; the node stays in the scene and keeps its data.
     */
    @FXML private void ExitButtonAction(ActionEvent event) throws IOException {
            AnchorPrincipal.setVisible(false);
    } 
    public void Show(){
        StackPane Sp =  new StackPane();
        Scene scene = new Scene(Sp);
        Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);
        Stage stage = MyWindow.myStage;
        // The main content goes first so the detail view is stacked on top of it; since a JavaFX
        // node has just one parent, adding myParent here takes it out of its former container.
        Sp.getChildren().add(MyWindow.myParent);
        Sp.getChildren().add(nodeFxml);
        stage.setScene(scene);
        stage.show();
    }
}
