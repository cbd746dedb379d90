/*
 * Controller with no logic beyond a fade-in: initialize animates the injected root pane from
 * transparent to opaque once FXML loading is done.
 */
package Controllers.Home;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;
import javafx.util.Duration;

public class MentionsController  implements Initializable {

    @FXML   private AnchorPane      AnchorPaneMentions;


 
    /**
     * Runs a 200 ms opacity ramp from 0 to 1 on the node; it does not block until the animation
     * ends.
     */
    public void FadeTransitionNode(Node AnchorPane){
        FadeTransition ft = new FadeTransition(Duration.millis(200), AnchorPane);
        ft.setFromValue(0.0);
        ft.setToValue(1);
        ft.play();
    }
  
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    FadeTransitionNode(AnchorPaneMentions);
    }  
    
   
    
}
