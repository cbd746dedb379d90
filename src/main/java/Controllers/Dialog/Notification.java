/*
 * Builds a notification overlay in code, with a title bar, an icon, a text area and Valider and
 * Annuler buttons, and shows it over the main window. Setnotification fills the shared stackpane
 * field with a dimmed backdrop and the panel group. ShowNotification places that overlay above the
 * main content in a new scene on the stage. The Annuler handler hides that same stackpane.
 */
package Controllers.Dialog;

import Controllers.Traitement.MyWindow;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

public class Notification {
    /**
     * Taken from MyWindow.myStage at construction, so creating an instance needs the stage to be
     * set already.
     */
    public  double Height = MyWindow.myStage.getHeight();
    public  double Width = MyWindow.myStage.getWidth();
    public Button bouttonNo = new Button();
    public Button bouttonOK = new Button();
    public Text titre = new Text();
    public TextFlow DetailMSG = new TextFlow();
    public Text titreMSG = new Text();
    public Text detail = new Text();
    
    /**
     * Shared by Setnotification and the Annuler handler, which hides this same pane. Calling
     * Setnotification again appends a second backdrop and group to it.
     */
    public StackPane stackpane = new StackPane();

    public Node Setnotification() {

       
        Group group = new Group();
        AnchorPane Ap = new AnchorPane();
        // The StackPane stretches this backdrop to its full size, and it dims the content under it
        // with 60% opaque black.
        Ap.setStyle("-fx-background-color: rgba(0,0,0,0.6);");
        Pane pa1 = new Pane();
        pa1.setStyle("-fx-background-color:#ffffff; -fx-border-color: #212121; "
                + "-fx-border-radius: 10 10 0 0; -fx-background-radius: 10 10 0 0;");
        pa1.setPrefHeight(200);
        pa1.setPrefWidth(497);
        Pane pa2 = new Pane();
        pa2.setStyle("-fx-background-color:linear-gradient(to bottom, #585858, #333333); "
                + "-fx-background-radius: 10 10 0 0;");
        pa2.setPrefHeight(30);
        pa2.setPrefWidth(497);

        titre.setText("Dialog de notification");
        titre.setFont(Font.font("System", FontWeight.BOLD, 13));
        titre.setFill(Color.web("#ffffff"));
        titre.setLayoutX(17);
        titre.setLayoutY(22);
        //charger une image 
        Image imgicon = new Image(getClass().getResourceAsStream("/Public/icon/dialoginform.png"));
        ImageView icon = new ImageView(imgicon);
        icon.setLayoutX(20);
        icon.setLayoutY(60);
        icon.setFitWidth(46);
        icon.setFitHeight(50);

        // Placed to the right of the 46-pixel icon at x 20, so the text starts at x 80. A width of
        // 400 ends at x 480, inside the 497-pixel panel.
        DetailMSG.setPrefHeight(120);
        DetailMSG.setPrefWidth(400);
        DetailMSG.setLayoutX(80);
        DetailMSG.setLayoutY(55);

        bouttonOK.setText("Valider");
        bouttonOK.setFont(Font.font("System", FontWeight.BOLD, 12));
        bouttonOK.setStyle("{-fx-background-color:#EFEFEF; -fx-border-color: #959595; "
                + "-fx-border-radius: 5 5 5 5;} "
                + "hover:{-fx-background-color:#E6E6E6;}");
        bouttonOK.setPrefWidth(73);
        bouttonOK.setPrefHeight(30);
        // Valider spans x 320 to 393 and Annuler spans x 410 to 483, leaving a 17-pixel gap
        // between them. Both sit at y 160 to 190, inside the 200-pixel panel.
        bouttonOK.setLayoutX(320);
        bouttonOK.setLayoutY(160);

        bouttonNo.setText("Annuler");
        bouttonNo.setFont(Font.font("System", FontWeight.BOLD, 12));
        bouttonNo.setStyle("{-fx-background-color:#EFEFEF; -fx-border-color: #959595; "
                + "-fx-border-radius: 5 5 5 5;} "
                + "hover:{-fx-background-color:#E6E6E6;}");
        bouttonNo.setPrefWidth(73);
        bouttonNo.setPrefHeight(30);
        bouttonNo.setLayoutX(410);
        bouttonNo.setLayoutY(160);
        bouttonNo.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // Hiding the overlay instead of removing it keeps it in the scene graph, but a
                // hidden node receives no mouse events, so the main content beneath becomes usable
                // again.
                stackpane.setVisible(false);
            }
        });

        group.getChildren().addAll(pa1,pa2, titre,  icon, DetailMSG,  bouttonOK,bouttonNo);
       
        stackpane.setVisible(true);

        stackpane.getChildren().add(Ap);
        stackpane.getChildren().add(group);
       
        return stackpane;
    }

    public void ShowNotification() {

        Node node = Setnotification();
        StackPane Sp = new StackPane();
        Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);
        Sp.getChildren().add(MyWindow.myParent);
        Sp.getChildren().add(node);
        Scene scene = new Scene(Sp);
        Stage stage = MyWindow.myStage;
        stage.setScene(scene);
        stage.show();
    }

    
}
