/*
 * Lists client cheques awaiting deposit between two dates, lets the user tick rows one by one or
 * all at once, and sends the ticked ones to ChequeCltDB to be marked as deposited. initialize sets
 * both pickers to today, starts the first load and wires every handler. Each date change re-runs
 * GetChequeCltAvercer, which replaces DataListChequeClt and resets the counters. NbrSelect and
 * NbrCount are shared by the select-all box, the per-row check boxes and the loader. They drive
 * the "selected/total" label and whether the deposit button is enabled. The deposit button splits
 * ticked rows by their Source value into two id lists and reloads after an update that reports
 * changed rows.
 */
package Controllers.ChequeClt;

import Models.ChequeClt.ChequeCltDB;
import Models.ChequeClt.ChequeCltGestionListe;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyEvent;
import javafx.util.Callback;

public class ChequeCltVercerController implements Initializable {
    
    //PROGRESS BAR
    @FXML private ProgressBar ProgressBarVerser;
    
    //CASE SELECTIONNER
    @FXML private CheckBox CheckboxSelectionner; 
    @FXML Button ButtonVerserSelection;
    @FXML Label LabelNbrSelectionner;
    
    //DATEPICKER   
    @FXML private DatePicker DatePickerDateDebut;
    @FXML private DatePicker DatePickerDateFin;
    
    //TABLEAU CHEQUE
    @FXML private TableView<ChequeCltGestionListe> TableViewChequeCltVerser;
    @FXML private TableColumn<ChequeCltGestionListe, Boolean> TabColSelectionner;
    @FXML private TableColumn<ChequeCltGestionListe, String> TabColNumeroCheque;
    @FXML private TableColumn<ChequeCltGestionListe, String> TabColBanque;
    @FXML private TableColumn<ChequeCltGestionListe, String> TabColDateCheque;
    @FXML private TableColumn<ChequeCltGestionListe, String> TabColMontant;
    @FXML private TableColumn<ChequeCltGestionListe, String> TabColTypeClt;
    @FXML private TableColumn<ChequeCltGestionListe, String> TabColNomClt;
    @FXML private TableColumn<ChequeCltGestionListe, String> TabColPrenomClt;
   
    //OBSERVABLE LIST
    ChequeCltDB ChequeDB = new ChequeCltDB();//Instancier Class ChequeCltDB   
    /**
     * Replaced by a new list on every load, so handlers always iterate the rows currently shown.
     */
    ObservableList<ChequeCltGestionListe> DataListChequeClt;
    
    //STRING
    private String StrDateDebut;  
    /**
     * Held as yyyy-MM-dd strings from LocalDate.toString and passed unchanged to
     * GetDataChequeAverser as the period bounds.
     */
    private String StrDateFin;
    /**
     * NbrSelect counts ticked rows and NbrCount the loaded rows; both are null until the first
     * load finishes on the JavaFX thread.
     */
    Integer NbrSelect;
    Integer NbrCount;
    
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        DatePickerDateDebut.setValue(LocalDate.now());
        DatePickerDateFin.setValue(LocalDate.now());

        // Seeded before the first load so the initial query covers today only.
        StrDateDebut = DatePickerDateDebut.getValue().toString();
        StrDateFin = DatePickerDateFin.getValue().toString();
        
        //Load des données dans Tableau
        GetChequeCltAvercer();
        
        //CASE CHECK selection
        CheckboxSelectionner.setOnAction(
            new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent t) {
                    // Recounted from zero on each click rather than adjusted, so checking the box
                    // over 12 rows gives "12/12" and unchecking it gives "0/12", whatever was
                    // ticked by hand before.
                    NbrSelect = 0; 
                    
                    // The button is disabled first and re-enabled below only when at least one row
                    // ended up ticked.
                    ButtonVerserSelection.setDisable(true);
                    ButtonVerserSelection.setOpacity(0.82);
                     
                    if (CheckboxSelectionner.isSelected())
                    {
                            for (ChequeCltGestionListe ListChequeClt : DataListChequeClt ) {
                                ListChequeClt.setSelected(true);
                                NbrSelect++;
                            }                        
                    }else{
                            for (ChequeCltGestionListe ListChequeClt : DataListChequeClt ) {
                                ListChequeClt.setSelected(false);
                            }                       
                    }//end else                 
                    
                    if(NbrSelect > 0){
                        ButtonVerserSelection.setDisable(false);
                        ButtonVerserSelection.setOpacity(1);
                    }
                    
                    TableViewChequeCltVerser.setItems(DataListChequeClt);
                    LabelNbrSelectionner.setText(NbrSelect +"/"+ NbrCount);
                    // Hiding and reshowing the column makes it redraw, so each row's check box
                    // picks up the Selected value just set on the model.
                    TabColSelectionner.setVisible(false);
                    TabColSelectionner.setVisible(true);
                    
                }//end handle
                
            }//end event Handler
      );//end event CheckBox
    
      
        //COLONNE TABLE
        TabColNumeroCheque.setCellValueFactory(new PropertyValueFactory<>("NumeroCheque"));
        TabColNumeroCheque.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColNumeroCheque.getStyleClass().add("Center");

        TabColBanque.setCellValueFactory(new PropertyValueFactory<>("Banque"));
        TabColBanque.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColBanque.getStyleClass().add("Center");
        
        TabColDateCheque.setCellValueFactory(new PropertyValueFactory<>("DateCheque"));
        TabColDateCheque.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDateCheque.getStyleClass().add("Center");
        
        TabColMontant.setCellValueFactory(new PropertyValueFactory<>("Montant"));
        TabColMontant.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColMontant.getStyleClass().add("Center");
            
        TabColTypeClt.setCellValueFactory(new PropertyValueFactory<>("TypeClt"));
        TabColTypeClt.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTypeClt.getStyleClass().add("Center");
        
        TabColNomClt.setCellValueFactory(new PropertyValueFactory<>("NomClt"));
        TabColNomClt.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColNomClt.getStyleClass().add("Center");
        
        TabColPrenomClt.setCellValueFactory(new PropertyValueFactory<>("PrenomClt"));
        TabColPrenomClt.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColPrenomClt.getStyleClass().add("Center");        

        // The cell value is the row's Selected flag; the cell factory below shows it as a
        // clickable check box instead of text.
        TabColSelectionner.setCellValueFactory(new PropertyValueFactory<>("Selected"));
        TabColSelectionner.setStyle("-fx-alignment: CENTER;");
        TabColSelectionner.getStyleClass().add("Center");
        TabColSelectionner.setCellFactory(new Callback<TableColumn<ChequeCltGestionListe, Boolean>, TableCell<ChequeCltGestionListe, Boolean>>() {
            @Override
                public TableCell<ChequeCltGestionListe, Boolean> call(TableColumn<ChequeCltGestionListe, Boolean> param) {
                 TableCell<ChequeCltGestionListe, Boolean> cell = new TableCell<ChequeCltGestionListe, Boolean>()
                 {
                        @Override
                        public void updateItem(Boolean item, boolean empty) {

                            // A null item marks an empty row, which gets no graphic; each filled
                            // row gets a fresh CheckBox seeded from the model's flag.
                            if (item != null) {
                                    CheckBox Check = new CheckBox();
                                    Check.setSelected(item);
                                    Check.setOnAction(new EventHandler<ActionEvent>() {
                                        @Override
                                        public void handle(ActionEvent t) {
                                            // The row item is read at click time, so the tick
                                            // lands on whichever cheque this reused cell currently
                                            // shows; this local hides the field of the same name.
                                            ChequeCltGestionListe DataListChequeClt = (ChequeCltGestionListe) getTableRow().getItem();
                                            if (Check.isSelected()) {
                                                DataListChequeClt.setSelected(true);
                                                // Adjusts the shared counter by one instead of
                                                // recounting, e.g. ticking a row from "3/12" gives
                                                // "4/12" and unticking it returns to "3/12".
                                                NbrSelect++;
                                            } else {
                                                DataListChequeClt.setSelected(false);
                                                NbrSelect--;
                                            }
                                            
                                            LabelNbrSelectionner.setText(NbrSelect +"/"+ NbrCount);
                                            
                                            // Keeps the deposit button enabled exactly while the
                                            // running count is above zero.
                                            if(NbrSelect > 0){
                                                ButtonVerserSelection.setDisable(false);
                                                ButtonVerserSelection.setOpacity(1);
                                            }else{
                                                ButtonVerserSelection.setDisable(true);
                                                ButtonVerserSelection.setOpacity(0.82);
                                            }//end else
                                            
                                        }           
                                        
                                    });//end event CheckBox

                                    setGraphic(Check);
                            } else {
                                setGraphic(null);
                            }//end else
                       
                        }//updateItem
                        
                }; //end cell
                return cell;
                }//end call
        });//end event CellFactory
               
        //RECHERCHE CHEQUE A VERSER ON ACTION
        DatePickerDateDebut.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent actionEvent) { 
                    try {
                        // Parses the editor's text rather than calling getValue, so a typed date
                        // counts before the picker commits it; text the converter can't turn into
                        // a date throws, which the empty catch swallows, leaving the previous
                        // StrDateDebut and skipping the reload.
                        StrDateDebut = DatePickerDateDebut.getConverter().fromString(DatePickerDateDebut.getEditor().getText()).toString();
                        GetChequeCltAvercer();
                    } catch (Exception e) {  }//end catch  
            }//end Handle
        });//end event  
  
        //ON KEY RELASED
        DatePickerDateDebut.setOnKeyReleased(new EventHandler<KeyEvent>()
            {
                @Override
                public void handle(KeyEvent ke)
                {     
                    try {
                        // Runs the same parse on every key release, so the table reloads as soon
                        // as the typed text forms a valid date and stays as it was while it does
                        // not.
                        StrDateDebut = DatePickerDateDebut.getConverter().fromString(DatePickerDateDebut.getEditor().getText()).toString();
                        GetChequeCltAvercer();
                    } catch (Exception e) {  }//end catch  
                    
                }
            });//end EventHandler KeyEvent
    
      //RECHERCHE CHEQUE CLIENT ON ACTION
        DatePickerDateFin.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent actionEvent) { 
                    try {
                        // Same parse-and-reload as the start date; a failed parse keeps the
                        // earlier end bound.
                        StrDateFin = DatePickerDateFin.getConverter().fromString(DatePickerDateFin.getEditor().getText()).toString();
                        GetChequeCltAvercer();
                    } catch (Exception e) {  }//end catch  
            }//end Handle
        });//end event  
  
        //ON KEY RELASED
        DatePickerDateFin.setOnKeyReleased(new EventHandler<KeyEvent>()
            {
                @Override
                public void handle(KeyEvent ke)
                {     
                    try {
                        // Key-by-key variant for the end date; each valid intermediate text
                        // triggers its own reload.
                        StrDateFin = DatePickerDateFin.getConverter().fromString(DatePickerDateFin.getEditor().getText()).toString();
                        GetChequeCltAvercer();
                    } catch (Exception e) {  }//end catch  
                    
                }
            });//end EventHandler KeyEvent
        
        //ON ACTION VERSER SELECTIONNNER
        ButtonVerserSelection.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent arg0) {       

                List<String> ArrayChequeClt = new ArrayList<String>();
                List<String> ArrayChequePaiementTraite = new ArrayList<String>();
                
                for (ChequeCltGestionListe ListChequeClt : DataListChequeClt ) {
                    // Rows are split by Source: ticked rows with 0 go to ArrayChequeClt and those
                    // with 1 to ArrayChequePaiementTraite; unticked rows and any other Source
                    // value are left out.
                    if(ListChequeClt.getSelected() && ListChequeClt.getSource() == 0){
                        ArrayChequeClt.add(ListChequeClt.getIdCheque());  
                    }//end 
                    
                    if(ListChequeClt.getSelected() && ListChequeClt.getSource() == 1){
                        ArrayChequePaiementTraite.add(ListChequeClt.getIdCheque());  
                    }//end 
                }//end for
                
                // Both id lists go to a single call, whose result is read as the number of updated
                // rows.
                Integer NbrUpdateChequeClt = ChequeDB.UpdateChequeCltVerser(ArrayChequeClt, ArrayChequePaiementTraite);
                
                // A reload happens only when that count is positive; it also clears every tick,
                // since the fresh list resets the label to "0/N".
                if(NbrUpdateChequeClt > 0){
                    GetChequeCltAvercer();   
                }
                
            }//end Handle 

        });//end event
        
    }//end initialize
     
    /**
     * The background thread only posts this block back through Platform.runLater, so the query,
     * the table update and the counter reset all run on the JavaFX thread; the progress bar shown
     * first is hidden at the end of that block.
     */
    public void GetChequeCltAvercer(){
                                
                ProgressBarVerser.setVisible(true);
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {

                                DataListChequeClt = ChequeDB.GetDataChequeAverser(StrDateDebut, StrDateFin);                           
                                TableViewChequeCltVerser.setItems(DataListChequeClt);
                                
                                // The total becomes the loaded row count and the selection
                                // restarts at zero, e.g. a period holding 7 cheques shows "0/7".
                                NbrCount = DataListChequeClt.size();
                                NbrSelect = 0;
                                LabelNbrSelectionner.setText(NbrSelect +"/"+ NbrCount);
                                
                                ProgressBarVerser.setVisible(false);
                                
                            }
                        }); 
                        
                    }       
                }; 
                
                Thread backgroundThread = new Thread(task);
                backgroundThread.setDaemon(true);// terminate your thread when application shuts down 
                backgroundThread.start();
                                      
    } 
     

}//end Class
