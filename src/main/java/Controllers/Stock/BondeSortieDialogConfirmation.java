/*
 * Builds and shows a confirmation overlay for saving an outgoing stock slip. Setnotification
 * assembles a dimmed backdrop and a 750 by 550 panel inside the shared stackpane field. The panel
 * holds a title bar, an icon, a message, receiver, date and carrier values, a product table bound
 * to Confdata, and Save and Cancel buttons. ShowDialg puts that overlay above MyWindow.myParent in
 * a new scene on MyWindow.myStage. The public fields are how other code fills the dialog:
 * Setnotification only styles and places Affecter, Date, Tranporteur and bouttonOK, never sets
 * their text or a save action, and Cancel only hides stackpane.
 */
package Controllers.Stock;

import Controllers.Traitement.MyWindow;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

public class BondeSortieDialogConfirmation extends BondeSortieController{

    /// Notification
    public double Height = MyWindow.myStage.getHeight();
    /**
     * Height and Width are read once, when the instance is built, so MyWindow.myStage must already
     * exist then; later window resizes are not reflected.
     */
    public double Width = MyWindow.myStage.getWidth();
    /**
     * The table shows this same list object, so entries added or removed after Setnotification
     * appear in it without setting the items again.
     */
    public ObservableList<ListProduitBon> Confdata = FXCollections.observableArrayList();
    public Button bouttonNo = new Button();
    /**
     * No handler is set on this button here; the save action has to be attached by code holding
     * this instance.
     */
    public Button bouttonOK = new Button("Enregistrer");
    public TableView ConfBondEnter = new TableView();
    public Text titre = new Text();
    public Text Affecter = new Text();
    public Text Tranporteur = new Text();
    public Text Date = new Text();
     public Text titreMSG = new Text();
     public Text detail = new Text();
     /**
      * Serves both as the overlay's container and as what Cancel hides; every Setnotification call
      * appends another backdrop and group to it.
      */
     public StackPane stackpane = new StackPane();

     ///******************************************** NOTIFICATION
    public Node Setnotification() {
        // A Group does not lay out its children, so every node below is placed by hand with
        // layoutX and layoutY relative to the 750 by 550 panel.
        Group group = new Group();

        AnchorPane Ap = new AnchorPane();
        // StackPane stretches this resizable pane over its whole area, dimming what is beneath,
        // while the fixed-size Group is centered on top of it.
        Ap.setStyle("-fx-background-color: rgba(0,0,0,0.6);");

        javafx.scene.layout.Pane pa1 = new javafx.scene.layout.Pane();
        pa1.setStyle("-fx-background-color:#ffffff; -fx-border-color: #212121; -fx-border-radius: 10 10 0 0; -fx-background-radius: 10 10 0 0;");
        pa1.setPrefHeight(550);
        pa1.setPrefWidth(750);

        // pa2 is the 30 px dark header bar along the panel's top edge; its top corner radius
        // matches pa1 so the rounded corners line up.
        javafx.scene.layout.Pane pa2 = new javafx.scene.layout.Pane();
        pa2.setStyle("-fx-background-color:linear-gradient(to bottom, #585858, #333333); -fx-background-radius: 10 10 0 0;");
        pa2.setPrefHeight(30);
        pa2.setPrefWidth(750);
        
        // Tableau
        // Ajoute des Columns
        //refEnterColumn
        TableColumn TabColBEReference = new TableColumn("Référence");
        TabColBEReference.setMinWidth(125);
        TabColBEReference.setCellValueFactory(new PropertyValueFactory("reference"));

        //designationColumn
        TableColumn TabColBEDesignaton = new TableColumn("Désignation");
        TabColBEDesignaton.setMinWidth(155);
        TabColBEDesignaton.setCellValueFactory(new PropertyValueFactory("designaton"));

        //marqueColumn
        TableColumn TabColBEMarque = new TableColumn("Marque");
        TabColBEMarque.setMinWidth(100);
        TabColBEMarque.setCellValueFactory(new PropertyValueFactory("marque"));
        //categorieColumn
        TableColumn TabColBECategorie = new TableColumn("Catégorie");
        TabColBECategorie.setMinWidth(100);
        TabColBECategorie.setCellValueFactory(new PropertyValueFactory("categorie"));
        //TVAColumn
        TableColumn TabColBETVA = new TableColumn("TVA");
        TabColBETVA.setMinWidth(70);
        TabColBETVA.setCellValueFactory(new PropertyValueFactory("tva"));
        TabColBETVA.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");

        //prixTTCColumn
        TableColumn TabColBEPrixTTC = new TableColumn("Prix TTC");
        TabColBEPrixTTC.setMinWidth(70);
        TabColBEPrixTTC.setCellValueFactory(new PropertyValueFactory("prixttc"));
        TabColBEPrixTTC.setStyle("-fx-alignment: CENTER_RIGHT;");

        //quantiteColumn
        TableColumn TabColBEQuantite = new TableColumn("Quantité");
        TabColBEQuantite.setMinWidth(70);
        TabColBEQuantite.setCellValueFactory(new PropertyValueFactory("quantite"));
        TabColBEQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");

        //// ////// //// ////////////// ajoute ces columns
        TableView<ListProduitBon> ConfBonEnter = new TableView();
        ConfBonEnter.getColumns().addAll(TabColBEReference, TabColBEDesignaton, TabColBEMarque,
                TabColBECategorie, TabColBETVA, TabColBEPrixTTC, TabColBEQuantite);
         // Constrained resizing makes the columns share the table's width, and the minimum widths
         // set above, 690 px together, limit how narrow they can become.
         ConfBonEnter.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        ConfBonEnter.setLayoutX(12);
        ConfBonEnter.setLayoutY(130);
        ConfBonEnter.setPrefHeight(350);

        
        //IMPORTANTE
        ConfBonEnter.setItems(Confdata);
       

        //***************** Titre
        titre.setText("Dialog de confirmation");
        titre.setFont(Font.font("System", FontWeight.BOLD, 14));
        titre.setFill(Color.web("#ffffff"));
        titre.setLayoutX(17);
        titre.setLayoutY(22);


        //***************** Icon
        Image imgicon = new Image(getClass().getResourceAsStream("/Public/icon/dialoginform.png"));
        ImageView icon = new ImageView(imgicon);
        icon.setLayoutX(20);
        icon.setLayoutY(60);
        icon.setFitWidth(46);
        icon.setFitHeight(50);

        //--********** TextFlow texte de notification
        TextFlow DetailMSG = new TextFlow();
        //Definir la taille et la place de message
        DetailMSG.setPrefHeight(120);
        DetailMSG.setPrefWidth(400);
        DetailMSG.setLayoutX(80);
        DetailMSG.setLayoutY(55);


        //Ajoutent à la text flows
        Text text1 = new Text("Bon de Sortie \n");
        text1.setFont(Font.font("Arial", FontWeight.BOLD, 15));
        text1.setFill(Color.web("#363a38"));
        DetailMSG.getChildren().add(text1);

        Text text2 = new Text("Êtes-vous sûr de vouloir enregistrer la bon de sortie");
        text2.setFont(Font.font("Arial", FontWeight.NORMAL, 15));
        text2.setFill(Color.web("#363a38"));
        DetailMSG.getChildren().add(text2);

        //Destinataire
        Text affecter = new Text("Affecté:");
        affecter.setFont(Font.font("Arial", FontWeight.BOLD, 15));
        affecter.setFill(Color.web("#363a38"));
        affecter.setLayoutX(80);
        affecter.setLayoutY(115);

        
        // Affecter, Date and Tranporteur are the field Texts whose values come from outside; the
        // local Texts next to them are fixed labels. The values start at x 140, 320 and 600, to
        // the right of their labels at 80, 280 and 500, all on baseline 115.
        Affecter.setFont(Font.font("Arial", FontWeight.NORMAL, 15));
        Affecter.setFill(Color.web("#363a38"));
        Affecter.setLayoutX(140);
        Affecter.setLayoutY(115);

        //Date
        Text date = new Text("Date:");
        date.setFont(Font.font("Arial", FontWeight.BOLD, 15));
        date.setFill(Color.web("#363a38"));
        date.setLayoutX(280);
        date.setLayoutY(115);

        Date.setFont(Font.font("Arial", FontWeight.NORMAL, 15));
        Date.setFill(Color.web("#363a38"));
        Date.setLayoutX(320);
        Date.setLayoutY(115);

        //Transporteur
        Text tranporteur = new Text("Tranporteur:");
        tranporteur.setFont(Font.font("Arial", FontWeight.BOLD, 15));
        tranporteur.setFill(Color.web("#363a38"));
        tranporteur.setLayoutX(500);
        tranporteur.setLayoutY(115);

        Tranporteur.setFont(Font.font("Arial", FontWeight.NORMAL, 15));
        Tranporteur.setFill(Color.web("#363a38"));
        Tranporteur.setLayoutX(600);
        Tranporteur.setLayoutY(115);


        //*********** Les Boutton
        //Button OK
        bouttonOK.setFont(Font.font("Arial", FontWeight.BOLD, 14));
        bouttonOK.setStyle("-fx-background-color:#4DAE4D; -fx-text-fill: white; -fx-border-radius: 5 5 5 5;");

        //////////////// boutton save
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconsave.png") );
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        bouttonOK.setGraphic(buttonGraphic);

        bouttonOK.setPrefWidth(140);
        bouttonOK.setPrefHeight(35);
        // Both buttons sit near the bottom of the 550 px panel, with Save at the right edge and
        // Cancel to its left at x 500.
        bouttonOK.setLayoutX(600);
        bouttonOK.setLayoutY(500);

        //Button Annuler
        bouttonNo.setText("Annuler");
        //Font
        bouttonNo.setFont(Font.font("System", FontWeight.BOLD, 12));
        bouttonNo.setStyle("{-fx-background-color:#EFEFEF; -fx-border-color: #959595; -fx-border-radius: 5 5 5 5;} hover:{-fx-background-color:#E6E6E6;}");
        bouttonNo.setPrefWidth(73);
        bouttonNo.setPrefHeight(30);
        bouttonNo.setLayoutX(500);
        bouttonNo.setLayoutY(503);

        // Cancel only hides the overlay, and the nodes and scene stay, so Confdata and the field
        // Texts keep their contents if the overlay is shown again.
        bouttonNo.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                stackpane.setVisible(false);
            }
        });

         //Ajoute au Group
        group.getChildren().addAll(pa1, pa2, titre, icon, affecter, Affecter, date, Date, tranporteur,
                Tranporteur,ConfBonEnter, DetailMSG, bouttonOK, bouttonNo);

        // Visibility is reset to true in case Cancel hid the overlay earlier; Ap is added before
        // group so the dim backdrop lies under the panel.
        stackpane.setVisible(true);
        stackpane.getChildren().add(Ap);
        stackpane.getChildren().add(group);
        return stackpane;

    }
    
    
    /**
     * Puts MyWindow.myParent and the overlay into a new StackPane sized to the main content area,
     * then sets it as a new scene on the main stage, replacing that stage's current scene.
     */
    public void ShowDialg(){
        
        // Each call runs Setnotification again, which re-adds the same Text and Button field nodes
        // to a new group; a JavaFX node has only one parent, so they leave the earlier group.
        Node node = Setnotification();
        StackPane Sp = new StackPane();
        Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);
        Sp.getChildren().add(MyWindow.myParent);
        // Added after myParent so the overlay is drawn on top of the main content and intercepts
        // clicks over it.
        Sp.getChildren().add(node);
        Scene scene = new Scene ( Sp );
        
        Stage stage = MyWindow.myStage;
        stage . setScene ( scene );
        stage . show ();
    }
}
