/*
 * Performs the third step of creating a client delivery note: it saves the note handed over from
 * step 2 on a background Service. The task inserts the note, then records the returned note id on
 * the source order. On success, back on the JavaFX thread, it hides the progress indicator, shows
 * a message with the new id and reveals the image. BonLivraisonStep2ToStep3 is the entry point and
 * starts the save immediately.
 */
package Controllers.BonLivraisonClt;

import Models.BonLivraisonClt.BonLivraisonClt;
import Models.BonLivraisonClt.BonLivraisonCltDB;
import Models.CommandeClt.CommandeCltDB;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Text;

public class BonLivraisonCltAjouterEtape3Controller implements Initializable {

    @FXML
    public ProgressIndicator ProgressBonLivraion;
    @FXML
    public ImageView ImageBonLivraion;
    @FXML
    public GridPane GridPaneBonLivraion;
    @FXML
    public Text TextBonLivraion;
    /**
     * The empty default is replaced by the step 2 object before the save starts.
     */
    BonLivraisonClt BonLivraison = new BonLivraisonClt();
    BonLivraisonCltDB BonLivraisonDB = new BonLivraisonCltDB();
    private String IdBonLivraison;
    private String CodeCommandeclt;
    private Service<Void> ThreadBonLivraison;
    
    /**
     * Initializes the controller class.
     */
    public void initialize(URL url, ResourceBundle rb) {
        
    }
    /**
     * Both fields must be set before the Service starts, because the task reads them when it runs.
     */
    public void BonLivraisonStep2ToStep3(BonLivraisonClt bon_livraison_clt,String code_commandeclt){
        BonLivraison = bon_livraison_clt;
        CodeCommandeclt = code_commandeclt;
        LanchSaveBonLivraison();
    }
    public void LanchSaveBonLivraison(){
        ThreadBonLivraison = new Service<Void>(){
            @Override
            protected Task<Void> createTask(){
                return new Task<Void>(){
                    @Override
                    protected Void call(){   
                       // Written on the worker thread and read in the success handler, which runs
                       // only after the task has finished.
                       IdBonLivraison = BonLivraisonDB.AddBonLivraisonClt(BonLivraison);
                       CommandeCltDB CommandeCltDB = new CommandeCltDB();
                       // Uses the id returned by the insert, so the order update must follow it.
                       CommandeCltDB.UpdateCommandeCltSetIdBonLivraison(CodeCommandeclt, IdBonLivraison);
                       return null;           
                    }
                };
            }
        };        
        ThreadBonLivraison.setOnSucceeded(new EventHandler<WorkerStateEvent>(){
            @Override
            public void handle(WorkerStateEvent t){        
              ProgressBonLivraion.setVisible(false);
              TextBonLivraion.setText("La bon livraison numéro "+IdBonLivraison+" a été enregistrés avec succès");
              ImageBonLivraion.setVisible(true);
            }
        });      
        ThreadBonLivraison.start();            
    }

}
