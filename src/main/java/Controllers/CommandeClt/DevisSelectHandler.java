/*
 * Turns a saved quote into a prefilled order. The handler looks up the full quote by the row's
 * code and loads the order-entry view. It copies the quote's products, client type, quote code,
 * payment mode, client and totals into the new controller and its static fields, then shows the
 * view through MyWindow. The quote's client type picks which client data is copied.
 */
package Controllers.CommandeClt;

import Controllers.Traitement.MyWindow;

import Models.DevisClt.Devis;
import Models.DevisClt.DevisCltListe;
import Models.DevisClt.DevisDB;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

class DevisSelectHandler implements EventHandler<ActionEvent> {

    final DevisActionCell cell;
    

    DevisSelectHandler(final DevisActionCell cell) {
        this.cell = cell;
    }

    @Override
    public void handle(ActionEvent t) {
		 try {
		DevisCltListe current = (DevisCltListe)cell.getTableRow().getItem();
					Devis devis =new Devis();
                                        DevisDB devisDB =new DevisDB();
                                        // The quote is fetched fresh through DevisDB by its code,
                                        // so the row only needs to supply getCodeDevis.
                                        devis=devisDB.getDevis(current.getCodeDevis());
					FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/CommandeClt/CommandeCltPasser.fxml"));
					Parent ParentCommandeClt=(Parent)fxmlLoader.load();
					
                                        CommandeCltPasserController CommandeCltPasser =(CommandeCltPasserController)fxmlLoader.getController();
                                        // data is static, so the quote's products are appended to
                                        // whatever the shared list already holds rather than
                                        // replacing it.
                                        CommandeCltPasserController.data.addAll(devis.getListeproduit());
                                        CommandeCltPasserController.TypeClient=devis.getTypeClient();
                                        CommandeCltPasserController.CodeDevis=devis.getCodeDevis();
                                        CommandeCltPasser.ModeReglement.setValue(devis.getTypeRegementString());
                                           // Type 0 sets codeclient and calls SetClient, type 1
                                           // sets codecliententre and calls SetClientEntre, and
                                           // type 2 copies name, first name, address and both
                                           // phone numbers into the text fields; any other value
                                           // sets no client data.
                                           if(devis.getTypeClient()==0){
							CommandeCltPasserController.codeclient=devis.getCodeClient();
					  CommandeCltPasser.SetClient(devis.getCodeClient());
                                          }else if(devis.getTypeClient()==1){
							CommandeCltPasserController.codecliententre=devis.getCodeClient();
					 CommandeCltPasser.SetClientEntre(devis.getCodeClient());
					  
					  }
                                          else if(devis.getTypeClient()==2){
                                                    CommandeCltPasser.Nom.setText(devis.getNom());
                                                    CommandeCltPasser.Prenom.setText(devis.getPrenom());
                                                    CommandeCltPasser.Adresse.setText(devis.getAdresse());
                                                    CommandeCltPasser.TELE1.setText(devis.getTele1());
                                                    CommandeCltPasser.TELE2.setText(devis.getTele2());
                                                }
                                          // Totals are copied as the strings the quote returns,
                                          // not recomputed from the product list.
                                          CommandeCltPasser.TotalTVA.setText(devis.getTotalTVA());
                                          CommandeCltPasser.Remise.setText(devis.getRemise());
                                          CommandeCltPasser.NetAPayer.setText(devis.getNetAPayer());
                                          CommandeCltPasser.Timbre.setText(devis.getTimbre());
                                          CommandeCltPasser.TotalHTNet.setText(devis.getTotalHorsTaxNet());
                                          
					MyWindow mywindows =new MyWindow();
					mywindows.Refresh(ParentCommandeClt, 3);
	
				} catch (IOException ex) {
					 // Only an IOException from loading the view is caught here; it is logged and
					 // the screen is not switched.
					 Logger.getLogger(CommandeCltPasserController.class.getName()).log(Level.SEVERE, null, ex);
				}        
    }

    
}
