/*
 * Drives a product-entry form. It loads category names in the background for autocompletion and
 * recomputes derived prices as the user types tax and margin values. On submit it validates every
 * field, checks that the reference and barcode are unique, and saves a Produit through ProduitDB.
 * Key-release handlers chain the price fields: purchase HT and VAT give purchase TTC, purchase TTC
 * and margin give sale HT, and sale HT and VAT give sale TTC. A successful save fades the form out
 * and shows a success pane, whose reset button fades the form back in and clears every input. A
 * failed save opens an alert dialog instead.
 */
package Controllers.Produit;

import Controllers.Categorie.AjouterCategorieController;
import Controllers.Dialog.ShowDialog;
import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;
import Controllers.Traitement.contro;

import Models.Categorie.CategorieDB;
import Models.Produit.Produit;
import Models.Produit.ProduitDB;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.util.Duration;

import org.controlsfx.control.textfield.TextFields;

public class AjouterProduitController  implements Initializable {

    @FXML   private ProgressBar     ProgressBarAjouterProduit;
    @FXML   private AnchorPane      AnchorPaneAjouterprod ; 
    @FXML   private AnchorPane      AnchorPaneAjouterProduit;
    @FXML   private TextField       AjouterProduitReference,AjouterProduitCodeBarre,AjouterProduitdesignation,AjouterProduitGarantie,AjouterProduitMarque,AjouterProduitPrixAchatTTC,AjouterProduittvaAchat,AjouterProduitPrixAchatHT,AjouterProduitMarge,AjouterProduitPrixVenteTTC,AjouterProduittvaVente,AjouterProduitPrixVenteHT,AjouterProduitPoids,AjouterProduitDimensions,AjouterProduitVitesse,AjouterProduitPuissance,AjouterProduitCapacite;
    @FXML   public  TextField       AjouterProduitcategorie;
    @FXML   private ColorPicker     AjouterProduitCouleur;
    @FXML   private TextArea        TextAreaDescription;
    @FXML   private Text            ErreurReference,ErreurDesignation,ErreurPrixVenteHT,ErreurtvaVente,ErreurPrixVenteTTC,ErreurGarantie,Erreurcategorie,ErreurMarque,ErreurCodeBarre,ErreurPrixAchatHT,ErreurtvaAchat,ErreurPrixAchatTTC,ErreurMarge,TextCurrencySign;
    @FXML   private GridPane        GridPaneSuccessAddProd;
    @FXML   private Button          ButtonResetFormProduit;
    @FXML   private Text            TextSuccessAddProd;
        
            private Service<Void>   ThreadAjouterProduit ;
            
            String address = " ";
            /**
             * Field validator shared by the key handlers and the submit checks.
             */
            contro ctl         = new contro();   
            /**
             * A single Produit instance. getProduit overwrites its fields before each save, so
             * every submission reuses the same object.
             */
            Produit   prod    = new Produit();
            ProduitDB dbproduit = new ProduitDB();
            CategorieDB dbcategorie =   new CategorieDB();
            
        
        
           
   
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
         // The success message uses a font bundled as a classpath resource, at size 20.
         TextSuccessAddProd.setFont(Font.loadFont(getClass().getResourceAsStream("/Public/Fonts/Raleway-SemiBold.ttf"), 20));
        setCategorieFormData();
        TextCurrencySign.setText(ParametreSystem.CurrencySign);
        
        
        // Recomputes purchase TTC whenever a key is released in the purchase VAT field. For
        // example, HT 100 and VAT 20 give 100 + 100*20/100 = 120.
        AjouterProduittvaAchat.setOnKeyReleased(new EventHandler<KeyEvent>() {
                      @Override
                       public void handle(KeyEvent ke) {
                           // The empty branch means the price is computed only when isFloatNotnull
                           // returns false for both texts.
                           if (ctl.isFloatNotnull(AjouterProduitPrixAchatHT.getText()) || ctl.isFloatNotnull(AjouterProduittvaAchat.getText()) ) {
                           }else{
                               
                                    float prixachatht = Adaptateur.StringToFloat(AjouterProduitPrixAchatHT.getText());
                                    float tvavente = Adaptateur.StringToFloat(AjouterProduittvaAchat.getText());
                                    float prixachatttc = prixachatht + (prixachatht * tvavente) / 100;
                                    AjouterProduitPrixAchatTTC.setText(Adaptateur.ArrondFloatToString(prixachatttc));
                           }

                       }
         });
        
        
                 // Derives sale HT by applying the margin percentage to purchase TTC. For example,
                 // TTC 120 with margin 25 gives 120 + 120*25/100 = 150.
                 AjouterProduitMarge.setOnKeyReleased(new EventHandler<KeyEvent>() {
                      @Override
                       public void handle(KeyEvent ke) {
                           // Commas are replaced with dots before the check, so input such as
                           // "12,5" is tested as 12.5.
                           if (ctl.isFloatNotnull(AjouterProduitPrixAchatTTC.getText().replace(',', '.')) ||  ctl.isFloatNotnull(AjouterProduitMarge.getText().replace(',', '.')) ) {
                           }else{
                              
                                    float marge = Adaptateur.StringToFloat(AjouterProduitMarge.getText());
                                    float prixachatttc = Adaptateur.StringToFloat(AjouterProduitPrixAchatTTC.getText());
                                    float prixventht = prixachatttc + (prixachatttc * marge) / 100;
                                    AjouterProduitPrixVenteHT.setText(Adaptateur.ArrondFloatToString(prixventht));
                           }

                       }
         });
        
        
        // Computes sale TTC from sale HT and sale VAT. For example, HT 150 and VAT 20 give 150 +
        // 30 = 180. The field written here is the last one in the price chain.
        AjouterProduittvaVente.setOnKeyReleased(new EventHandler<KeyEvent>() {
                      @Override
                       public void handle(KeyEvent ke) {
                           if (ctl.isFloatNotnull(AjouterProduitPrixVenteHT.getText().replace(',', '.')) ||  ctl.isFloatNotnull(AjouterProduittvaVente.getText().replace(',', '.')) ) {
                           }else{
                               
                                    float prixventht = Adaptateur.StringToFloat(AjouterProduitPrixVenteHT.getText());
                                    float tvavente = Adaptateur.StringToFloat(AjouterProduittvaVente.getText());
                                    float prixventttc = prixventht + (prixventht * tvavente) / 100;
                                    AjouterProduitPrixVenteTTC.setText(Adaptateur.ArrondFloatToString(prixventttc));
                           }

                       }
         });
        
        
    
    }   
    
   
    
  @FXML 
   private void AjouterCategorieButtonAction(ActionEvent event) throws IOException{
        
        // Opens the category dialog. Its add button is given a new handler, which replaces any
        // handler that button already had.
        AjouterCategorieController    AjouterCategorie  = new AjouterCategorieController();
        AjouterCategorie.Show();
        
        AjouterCategorie.ButtonAjouterCategory.setOnAction(new EventHandler<ActionEvent>(){ 
                @Override public void handle(ActionEvent e) {
                // The name returned by AjouterCategorieTraitement is copied into the category
                // field, so the new category can be submitted without retyping it.
                String NewCategory  = AjouterCategorie.AjouterCategorieTraitement();
                 AjouterProduitcategorie.setText(NewCategory);
               }
        });
       
        
    }
    
    
    
    @FXML  
    private void AjouterProduitButtonAction(ActionEvent event) throws IOException {
                
        // The && chain short-circuits at the first failed check, so only that field's error text
        // is updated. The reference and barcode database lookups run only after every format check
        // has passed.
        if(ctl.ContrNull(AjouterProduitReference,ErreurReference)
                 && ctl.ContrNull(AjouterProduitdesignation,ErreurDesignation)
                 && ctl.ContrNull(AjouterProduitcategorie,Erreurcategorie)
                 && ctl.ContrNull(AjouterProduitMarque,ErreurMarque)
                 && ctl.ContrNumerique(AjouterProduitGarantie,ErreurGarantie)
                 && ctl.ContrReelNotNull(AjouterProduitPrixAchatHT,ErreurPrixAchatHT) 
                 && ctl.ContrReelNotNull(AjouterProduittvaAchat,ErreurtvaAchat)
                 && ctl.ContrReelNotNull(AjouterProduitPrixAchatTTC,ErreurPrixAchatTTC)
                 && ctl.ContrReelNotNull(AjouterProduitMarge,ErreurMarge)
                 && ctl.ContrReelNotNull(AjouterProduitPrixVenteHT,ErreurPrixVenteHT)
                 && ctl.ContrReelNotNull(AjouterProduittvaVente,ErreurtvaVente)
                 && ctl.ContrReelNotNull(AjouterProduitPrixVenteTTC,ErreurPrixVenteTTC) 
                 && ControleReferenceDB()
                 && ControleCodeBarreDB() ){          
                    
                       //verify if this category exicte
                       if(!new CategorieDB().verifyCategorie(AjouterProduitcategorie.getText())){
                                   // The existence check runs last and hits the database again
                                   // through a fresh CategorieDB. A category name typed without
                                   // using the autocompletion can still be rejected here.
                                   Erreurcategorie.setText("categorie n'existe pas");
                                   Erreurcategorie.setStyle("-fx-border-color:#f20606;");
                       }else{                           
                                // Copies the form into prod just before saving, so the saved
                                // object matches the validated inputs.
                                getProduit();
                                if( dbproduit.addProduit(prod) ) {
                                    
                                        // Fades the form out over 400 ms. The success pane is
                                        // shown only in onFinished, after the fade completes.
                                        FadeTransition ft = new FadeTransition(Duration.millis(400), AnchorPaneAjouterProduit);
                                        ft.setFromValue(1);
                                        ft.setToValue(0);
                                        ft.play();
                                        ft.setOnFinished(new EventHandler < ActionEvent >() {
                                            @Override
                                            public void handle(ActionEvent event) {
                                                   GridPaneSuccessAddProd.setVisible(true);
                                                    // The reset handler is attached each time a save
                                                    // succeeds. It hides the success pane, fades the
                                                    // form back in over 400 ms and clears all inputs.
                                                    ButtonResetFormProduit.setOnAction(new EventHandler < ActionEvent >() {
                                                       @Override
                                                       public void handle(ActionEvent event) {
                                                                GridPaneSuccessAddProd.setVisible(false);
                                                                FadeTransition ft = new FadeTransition(Duration.millis(400), AnchorPaneAjouterProduit);
                                                                ft.setFromValue(0);
                                                                ft.setToValue(1);
                                                                ft.play();
                                                                 restechamp();
                                                                  }
                                                    });
                                                    
                                            }
                                        });
                                } else {
                                    // Shown when addProduit returns false. The form keeps its
                                    // contents, so the user can retry.
                                    ShowDialog   SD = new ShowDialog();
                                        SD.ShowAletDialog();
                                }
                      
                       } 
          } 
  
    }
   
   
     /**
      * verifyReferenceProduit returns true when the reference is already stored. That case fails
      * validation and gives the field a red border. Otherwise the error text and border are
      * cleared, removing any error left from an earlier attempt.
      */
     private boolean ControleReferenceDB(){
        if( dbproduit.verifyReferenceProduit(AjouterProduitReference.getText()) ){
            ErreurReference.setText("référence existe déja");
            AjouterProduitReference.setStyle("-fx-border-color:#f20606;");  // Set border color to rouge
            return false;
        }else{
            ErreurReference.setText("");
            AjouterProduitReference.setStyle(null);
            return true;
        }
    }
  
     /**
      * The barcode is optional. When isStringNull reports it empty, the database lookup is skipped
      * and the check passes. A non-empty barcode must not already exist.
      */
     private boolean ControleCodeBarreDB(){
        if(!ctl.isStringNull(AjouterProduitCodeBarre.getText())){
                if( dbproduit.verifyCodeBarreProduit(AjouterProduitCodeBarre.getText()) ){
                   ErreurCodeBarre.setText("Code Barre existe déja");
                   AjouterProduitCodeBarre.setStyle("-fx-border-color:#f20606;");  // Set border color to rouge
                   return false;
               }else{
                   ErreurCodeBarre.setText("");
                   AjouterProduitCodeBarre.setStyle(null);
                   return true;
               }
        }else { 
            ErreurCodeBarre.setText("");
            AjouterProduitCodeBarre.setStyle(null);
            return true;
        } 
     
    }
          
    /**
     * Prices, tax rates and technical attributes are passed to Produit as raw strings. Any
     * conversion is left to Produit's setters.
     */
    private void getProduit(){
          prod.setReference(AjouterProduitReference.getText());
          prod.setCodebarre(AjouterProduitCodeBarre.getText());
          prod.setDesignation(AjouterProduitdesignation.getText());
          prod.setCategorie(AjouterProduitcategorie.getText());
          prod.setGarantieString(AjouterProduitGarantie.getText());
          prod.setMarque(AjouterProduitMarque.getText());
          
          prod.setPrixachatttc(AjouterProduitPrixAchatTTC.getText());
          prod.setPrixachatht(AjouterProduitPrixAchatHT.getText());
          prod.setTvaachat(AjouterProduittvaAchat.getText());
          prod.setMarge(AjouterProduitMarge.getText());
          prod.setPrixventettc(AjouterProduitPrixVenteTTC.getText());
          prod.setPrixventeht(AjouterProduitPrixVenteHT.getText());
          prod.setTvavente(AjouterProduittvaVente.getText());
          
          prod.setPoids(AjouterProduitPoids.getText());
          prod.setCapacite(AjouterProduitCapacite.getText());
          prod.setDimensions(AjouterProduitDimensions.getText());
          prod.setVitesse(AjouterProduitVitesse.getText());
          prod.setPuissance(AjouterProduitPuissance.getText());
          // The colour is stored as the ColorPicker's Color.toString() text. After a reset this is
          // the transparent colour.
          prod.setCouleur(AjouterProduitCouleur.getValue().toString());
          
          prod.setDescription(TextAreaDescription.getText());
     }
    
    /**
     * Clears every text input and the description, and sets the colour picker to transparent. The
     * autocompletion bound to the category field stays in place because only its text is cleared.
     */
    private void restechamp(){
        AjouterProduitReference.setText("");
        AjouterProduitCodeBarre.setText("");
        AjouterProduitdesignation.setText("");
        AjouterProduitGarantie.setText("");
        AjouterProduitcategorie.setText("");
        AjouterProduittvaAchat.setText("");
        AjouterProduitPrixAchatHT.setText("");
        AjouterProduitPrixVenteHT.setText("");
        AjouterProduittvaVente.setText("");
        
        AjouterProduitGarantie.setText("");
        AjouterProduitMarque.setText("");
        AjouterProduitPoids.setText("");
        
        AjouterProduitPrixAchatTTC.setText("");
        AjouterProduitPrixVenteTTC.setText("");
        AjouterProduitMarge.setText("");
        
        AjouterProduitDimensions.setText("");
        AjouterProduitVitesse.setText("");
        AjouterProduitPuissance.setText("");
        AjouterProduitCapacite.setText("");
        AjouterProduitCouleur.setValue(Color.TRANSPARENT);
        
        TextAreaDescription.setText("");
   
    }
 
    /**
     * Loads the category names off the FX thread. The autocompletion is bound through
     * Platform.runLater because the control may be modified only on the FX thread.
     */
    private void setCategorieFormData(){
       
        ProgressBarAjouterProduit.setVisible(true);
       ThreadAjouterProduit = new Service<Void>() {
            @Override
            protected Task createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                                  ArrayList<String> ListCategorie = new CategorieDB().getListCategorie();
                                  Platform.runLater(() -> TextFields.bindAutoCompletion(AjouterProduitcategorie, ListCategorie));
                        return null;
                    }
                };
            }
        };
        
        // The progress bar is hidden only on success. If the category query throws, it stays
        // visible and no autocompletion is bound.
        ThreadAjouterProduit.setOnSucceeded(new EventHandler < WorkerStateEvent >() {
            @Override
            public void handle(WorkerStateEvent event) {
                ProgressBarAjouterProduit.setVisible(false);
            }
        });
        
        ThreadAjouterProduit.start();
    
    }
}
