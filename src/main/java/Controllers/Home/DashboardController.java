/*
 * Shows a yearly dashboard. It fades the pane in, then fetches chart data and three counters from
 * HomeDB on a background Service. The task stores the results in the series1 and pieChartData
 * fields. When the task succeeds, the success handler copies those fields into the charts on the
 * FX thread. The counter texts are pushed to the UI separately through Platform.runLater.
 */
package Controllers.Home;

import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.ParametreSystem;

import Models.Home.HomeDB;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.net.URL;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.util.Duration;

public class DashboardController  implements Initializable {

     
    @FXML   private AnchorPane      AnchorPaneDashboard;
    @FXML   private Text            TextYearDashboard,TextNbrClient,TextNbrVente,TextNbrCheque;
    @FXML   public BarChart         BarChartVente;
    @FXML   private PieChart        PieChartVente;
    @FXML   private ProgressBar     ProgressBarLoading;
            
            private Service<Void>   ThreadDashboard;
   
    /**
     * Four-digit year string. It labels the dashboard and filters the pie chart data through
     * HomeVente.
     */
    String Year = Adaptateur.getDefaultCurrentDate("yyyy");  // gett current Year in YYYY Format   
    HomeDB Homedb = new HomeDB();
    XYChart.Series series1 = new XYChart.Series();
    ObservableList<PieChart.Data> pieChartData = FXCollections.observableArrayList();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        //charger l'animation
        TextYearDashboard.setText("L'année "+Year);
        FadeTransitionNode(AnchorPaneDashboard);
        
        
        
        // load dashboard data
         ProgressBarLoading.setVisible(true);
        // Database calls run on a background thread so the UI stays responsive. UI nodes must not
        // be touched here, except through Platform.runLater.
        ThreadDashboard = new Service<Void>() {
            @Override
            protected Task createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                            // Replaces the initial empty series and pie list. The success handler
                            // reads these fields only after call() has returned.
                            series1 = Homedb.HomeChiffreAffaireByMois();
                            series1.setName(ParametreSystem.NomLocalPC);
                            pieChartData = Homedb.HomeVente(Year) ;
                            // NombreVCV also runs on this background thread. Its own database call
                            // happens here, and only the text updates are posted to the FX thread.
                            NombreVCV();
                        return null;
                        
                    }
                };
            }
        };
        
        // onSucceeded runs on the FX thread after call() returns normally. If the task throws, the
        // charts stay empty and the progress bar stays visible.
        ThreadDashboard.setOnSucceeded(new EventHandler < WorkerStateEvent >() {
            @Override
            public void handle(WorkerStateEvent event) {
                BarChartVente.getData().addAll(series1);
                PieChartVente.setData(pieChartData);
                ProgressBarLoading.setVisible(false);
                
            }
        });
        
   ThreadDashboard.start();
    
    
    }   

    
    
    /**
     * Fades the node from fully transparent to fully opaque over 200 ms.
     */
    public void FadeTransitionNode(Node AnchorPane){
        FadeTransition ft = new FadeTransition(Duration.millis(200), AnchorPane);
        ft.setFromValue(0.0);
        ft.setToValue(1);
        ft.play();
    }
    
      
      
    /**
     * Each of the keys "client", "factureclt" and "cheque" must map to a non-null value, because
     * toString() is called on each one inside the runLater block.
     */
    private void NombreVCV(){
        
       Map map = Homedb.HomeNbr();
       Platform.runLater(() -> {
           TextNbrClient.setText(map.get("client").toString());
           TextNbrVente.setText(map.get("factureclt").toString());
           TextNbrCheque.setText(map.get("cheque").toString());  
       });
    
    
    
    }
}
