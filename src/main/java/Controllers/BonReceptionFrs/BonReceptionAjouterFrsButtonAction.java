/*
 * Handles a click on the button in a product search row for a supplier reception. It writes that
 * row's Produit into slot 6 of the search controller's shared ArrayObjectDataSave array, loads the
 * BonReceptionAjouterFrs view, hands it the whole array and shows it through MyWindow.Refresh. The
 * slot must be written before SetDefaultSaveDataImport, since the new controller receives the
 * array as it is at that moment.
 */
package Controllers.BonReceptionFrs;

import Controllers.CommandeClt.CommandeCltPasserController;
import Controllers.Produit.RechercherProduitController;
import Controllers.Traitement.MyWindow;

import Models.Produit.Produit;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

class BonReceptionAjouterFrsButtonAction implements EventHandler<ActionEvent> {

        final RechercherProduitController rechercheProduit;
        final BonReceptionAjouterFrsButtonCell cell; 
        

        BonReceptionAjouterFrsButtonAction(final BonReceptionAjouterFrsButtonCell cell, final RechercherProduitController rechercheProduit) {
            super();

            
            this.rechercheProduit = rechercheProduit;           
            this.cell      = cell;
        }

        @Override    
        public void handle(ActionEvent actionEvent) { 
                try {

                    // getTableRow().getItem() is the row object behind the clicked cell. The
                    // button only shows on non-empty rows, so this is a Produit from the search
                    // table.
                    rechercheProduit.ArrayObjectDataSave[6] = (Produit)cell.getTableRow().getItem();
                    
                    FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/BonReceptionFrs/BonReceptionAjouterFrs.fxml"));
                    Parent ParentBonReceptionAjouterFXML  = (Parent) fxmlLoader.load();
                    BonReceptionAjouterFrsController BonReceptionAjouterFrs = (BonReceptionAjouterFrsController)fxmlLoader.getController();
                    BonReceptionAjouterFrs.SetDefaultSaveDataImport(rechercheProduit.ArrayObjectDataSave);
                    
                    MyWindow mywindows = new MyWindow();
                    mywindows.Refresh(ParentBonReceptionAjouterFXML, 2);

                } catch (IOException ex) {
                    // Load failures are logged under the CommandeCltPasserController logger name,
                    // and the current window stays as it was.
                    Logger.getLogger(CommandeCltPasserController.class.getName()).log(Level.SEVERE, null, ex);
                }         
               
        }
    }
