/*
 * Builds alert and notification overlays in code from a title and a detail text, and shows them
 * above the main window. DialogAlert and DialogNotification each return a fresh StackPane holding
 * a dimmed backdrop and a fixed-size panel, and their buttons hide only that pane. ShowAletDialog,
 * ShowNotificationDialog and Show each wrap an overlay together with MyWindow.myParent in a new
 * StackPane and set a new scene on MyWindow.myStage. ShowAletDialog reads the static titre and
 * detail fields, so setTitre and setDetail must be called before it.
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
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

public class ShowDialog {
    
    /**
     * Static, so the value is shared by every instance and stays set between calls. ShowAletDialog
     * uses these fields as its title and detail.
     */
    public static String titre;
    public static  String detail;

    public static String getTitre() {
        return titre;
    }

    public static String getDetail() {
        return detail;
    }

    public static void setTitre(String titre) {
        ShowDialog.titre = titre;
    }

    public static void setDetail(String detail) {
        ShowDialog.detail = detail;
    }
    
    /** 
     *Cette méthode a pour but générer un dialog javafx type alert 
     * à partir du titre et du detail du message.
     * @param MsgTitre
     * @param MsgDetail
     * @return Node - le StackPane contenant le dialog
     */
    public  Node DialogAlert(String MsgTitre, String MsgDetail) {

        // A new pane is created on each call and captured by the button handler below, so closing
        // this dialog hides only this overlay.
        StackPane stackpane = new StackPane();
        Group group = new Group();
        AnchorPane Ap = new AnchorPane();
        Ap.setStyle("-fx-background-color: rgba(0,0,0,0.6);");
        // The filter only logs presses on the backdrop and does not consume them. Because the
        // backdrop lies over the main content, presses land on it rather than on the content
        // beneath.
        Ap.addEventFilter(MouseEvent.MOUSE_PRESSED, new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent mouseEvent) {
                System.out.println("mouse click detected! ");
            }
        });
        Pane pa1 = new Pane();
        pa1.setStyle("-fx-background-color:#ffffff; -fx-border-color: #212121; "
                + "-fx-border-radius: 10 10 0 0; -fx-background-radius: 10 10 0 0;");
        pa1.setPrefHeight(231);
        pa1.setPrefWidth(497);
        Pane pa2 = new Pane();
        pa2.setStyle("-fx-background-color:linear-gradient(to bottom, #585858, #333333); "
                + "-fx-background-radius: 10 10 0 0;");
        pa2.setPrefHeight(36);
        pa2.setPrefWidth(497);

        // This local variable shadows the static titre field. The header always reads Exception
        // Dialog, and MsgTitre goes into titreMSG instead.
        Text titre = new Text();
        titre.setText("Exception Dialog");
        titre.setFont(Font.font("System", FontWeight.BOLD, 13));
        titre.setFill(Color.web("#ffffff"));
        titre.setLayoutX(17);
        titre.setLayoutY(22);

        Pane pa3 = new Pane();
        pa3.setStyle("-fx-background-color:linear-gradient(to bottom, #E2E2E2, #EDEDED); "
                + "-fx-border-color: #B4B4B4;");
        // Sits directly under the 36-pixel header and spans y 36 to 84. The icon at y 40 to 78 and
        // the titreMSG baseline at y 65 both fall inside this band.
        pa3.setLayoutY(36);
        pa3.setPrefHeight(48);
        pa3.setPrefWidth(497);

        //charger une image 
        Image image = new Image(getClass().getResourceAsStream("/Public/icon/dialog_error.png"));
        ImageView icon = new ImageView(image);
        icon.setLayoutX(440);
        icon.setLayoutY(40);
        icon.setFitWidth(38);
        icon.setFitHeight(38);

        Text titreMSG = new Text();
        titreMSG.setText(MsgTitre);
        titreMSG.setFont(Font.font("System", FontWeight.NORMAL, 13));
        titreMSG.setFill(Color.web("#000000"));
        titreMSG.setLayoutX(27);
        titreMSG.setLayoutY(65);

        Text detail = new Text();
        detail.setText(MsgDetail);
        detail.setFont(Font.font("System", FontWeight.NORMAL, 12));
        detail.setFill(Color.web("#000000"));

        // The TextFlow wraps detail within 344 pixels, so long messages break onto several lines.
        // Starting at y 95, a height of 92 reaches y 187.
        TextFlow DetailMSG = new TextFlow(detail);
        DetailMSG.setPrefHeight(92);
        DetailMSG.setPrefWidth(344);
        DetailMSG.setLayoutX(28);
        DetailMSG.setLayoutY(95);

        Button boutton = new Button();
        boutton.setText("Valider");
        boutton.setFont(Font.font("System", FontWeight.BOLD, 12));
        boutton.setStyle("{-fx-background-color:#EFEFEF; -fx-border-color: #959595; "
                + "-fx-border-radius: 5 5 5 5;} "
                + "hover:{-fx-background-color:#E6E6E6;}");
        boutton.setPrefWidth(84);
        boutton.setPrefHeight(31);
        boutton.setLayoutX(388);
        // The button spans x 388 to 472 and y 186 to 217, placing it at the bottom right of the
        // 231-pixel panel.
        boutton.setLayoutY(186);
        boutton.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // Hides the overlay built in this call. It stays in the scene but no longer
                // receives mouse events, so the content below becomes usable again.
                stackpane.setVisible(false);
            }
        });

        // Later children paint over earlier ones. pa3 comes after titre but lies below the header,
        // and the texts, icon and button come after all the panes so they are drawn on top.
        group.getChildren().addAll(pa1, pa2, titre, pa3, titreMSG, icon, DetailMSG, boutton);

        stackpane.getChildren().add(Ap);
        stackpane.getChildren().add(group);
       
        return stackpane;
    }
    /**
     * Cette autre méthode a pour but générer un dialog javafx type notifications 
     * à partir du titre et du detail du message.
     * @param MsgTitre
     * @param MsgDetail
     * @return node
     */
    public  Node DialogNotification(String MsgTitre, String MsgDetail) {

        // Same structure as DialogAlert, with a notification icon, larger message fonts and two
        // buttons. Both buttons only hide this overlay, and neither handler does anything else.
        StackPane stackpane = new StackPane();
        Group group = new Group();
        AnchorPane Ap = new AnchorPane();
        Ap.setStyle("-fx-background-color: rgba(0,0,0,0.6);");
        Ap.addEventFilter(MouseEvent.MOUSE_PRESSED, new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent mouseEvent) {
                System.out.println("mouse click detected! ");
            }
        });
        Pane pa1 = new Pane();
        pa1.setStyle("-fx-background-color:#ffffff; -fx-border-color: #212121; "
                + "-fx-border-radius: 10 10 0 0; -fx-background-radius: 10 10 0 0;");
        pa1.setPrefHeight(231);
        pa1.setPrefWidth(497);
        Pane pa2 = new Pane();
        pa2.setStyle("-fx-background-color:linear-gradient(to bottom, #585858, #333333); "
                + "-fx-background-radius: 10 10 0 0;");
        pa2.setPrefHeight(36);
        pa2.setPrefWidth(497);

        Text titre = new Text();
        titre.setText("Dialog de notification");
        titre.setFont(Font.font("System", FontWeight.BOLD, 13));
        titre.setFill(Color.web("#ffffff"));
        titre.setLayoutX(17);
        titre.setLayoutY(22);

        Pane pa3 = new Pane();
        pa3.setStyle("-fx-background-color:linear-gradient(to bottom, #E2E2E2, #EDEDED); "
                + "-fx-border-color: #B4B4B4;");
        pa3.setLayoutY(36);
        pa3.setPrefHeight(48);
        pa3.setPrefWidth(497);

        //charger une image 
        Image image = new Image(getClass().getResourceAsStream("/Public/icon/dialog_notification.png"));
        ImageView icon = new ImageView(image);
        icon.setLayoutX(440);
        icon.setLayoutY(40);
        icon.setFitWidth(40);
        icon.setFitHeight(40);

        Text titreMSG = new Text();
        titreMSG.setText(MsgTitre);
        // The title uses 16 points and the detail 15, against 13 and 12 in the alert, so long
        // detail text fills the 92-pixel TextFlow sooner.
        titreMSG.setFont(Font.font("System", FontWeight.NORMAL, 16));
        titreMSG.setFill(Color.web("#000000"));
        titreMSG.setLayoutX(27);
        titreMSG.setLayoutY(65);

        Text detail = new Text();
        detail.setText(MsgDetail);
        detail.setFont(Font.font("System", FontWeight.NORMAL, 15));
        detail.setFill(Color.web("#000000"));

        TextFlow DetailMSG = new TextFlow(detail);

        DetailMSG.setPrefHeight(92);
        DetailMSG.setPrefWidth(344);
        DetailMSG.setLayoutX(28);
        DetailMSG.setLayoutY(95);

        Button bouttonOK = new Button();
        bouttonOK.setText("Valider");
        bouttonOK.setFont(Font.font("System", FontWeight.BOLD, 12));
        bouttonOK.setStyle("{-fx-background-color:#EFEFEF; -fx-border-color: #959595; "
                + "-fx-border-radius: 5 5 5 5;} "
                + "hover:{-fx-background-color:#E6E6E6;}");
        bouttonOK.setPrefWidth(73);
        bouttonOK.setPrefHeight(28);
        bouttonOK.setLayoutX(300);
        // Valider spans x 300 to 373 and Annuler spans x 400 to 473. Both sit at y 186 to 214 in
        // the 231-pixel panel.
        bouttonOK.setLayoutY(186);

        bouttonOK.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                stackpane.setVisible(false);
            }
        });

        Button bouttonNo = new Button();
        bouttonNo.setText("Annuler");
        bouttonNo.setFont(Font.font("System", FontWeight.BOLD, 12));
        bouttonNo.setStyle("{-fx-background-color:#EFEFEF; -fx-border-color: #959595; "
                + "-fx-border-radius: 5 5 5 5;} "
                + "hover:{-fx-background-color:#E6E6E6;}");
        bouttonNo.setPrefWidth(73);
        bouttonNo.setPrefHeight(28);
        bouttonNo.setLayoutX(400);
        bouttonNo.setLayoutY(186);
        bouttonNo.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                stackpane.setVisible(false);
            }
        });

        group.getChildren().addAll(pa1, pa2, titre, pa3, titreMSG, icon, DetailMSG, bouttonOK, bouttonNo);

        stackpane.getChildren().add(Ap);
        stackpane.getChildren().add(group);
        

        return stackpane;
    }
    /**
     * la methode ShowAletDialog permet d'afficher une interface JavaFX Dialog de type alert.
     * Le titre et le contenu sont pris dans les champs statiques titre et detail.
     */
    public void ShowAletDialog() {

        // Reads the static fields, so if they were never set, null is passed as both title and
        // detail.
        Node node = DialogAlert(titre, detail);
        StackPane Sp = new StackPane();
        // A Scene built without a size takes its root's preferred size, so the new scene is sized
        // from PrincipalContentWidth and PrincipalContentHeight.
        Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);
        // myParent is added first, so the overlay added second is drawn above it and its backdrop
        // dims it.
        Sp.getChildren().add(MyWindow.myParent);
        Sp.getChildren().add(node);
        Scene scene = new Scene(Sp);
        Stage stage = MyWindow.myStage;
        stage.setScene(scene);
        // Each time this runs, the stage's previous scene is replaced rather than layered.
        stage.show();
    }

    /**
     * la methode ShowNotificationDialog permet d'afficher une interface JavaFX notification Dialog.
     * Elle prend pour paramètres deux strings, le premier est le titre du dialog et le second le contenu.
     * @param Titre - String 
     * @param Detail - String 
     */
    public  void ShowNotificationDialog(String Titre,String Detail) {

        // Unlike ShowAletDialog, this method takes the title and detail as arguments and leaves
        // the static fields unchanged.
        Node node = DialogNotification(Titre, Detail);
        StackPane Sp = new StackPane();
        Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);
        Sp.getChildren().add(MyWindow.myParent);
        Sp.getChildren().add(node);
        Scene scene = new Scene(Sp);
        Stage stage = MyWindow.myStage;
        stage.setScene(scene);
        stage.show();
    }
    
    /**
     * Shows any prepared node, such as one returned by DialogAlert or DialogNotification, on top
     * of the main content in a new scene on the stage.
     */
    public  void Show(Node node) {

        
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
