/*
 * Builds an in-window confirmation overlay for saving a bon d'entrée and places it over the main
 * application view. Callers fill the public Confdata list and the Code, Source, Date and
 * Tranporteur texts, and attach their own handler to bouttonOK. Setnotification lays out a fixed
 * 750×550 panel with a table bound to Confdata and returns it inside stackpane; its Annuler button
 * only hides that pane. ShowDialg stacks the overlay above MyWindow.myParent in a new scene on
 * MyWindow.myStage. MyWindow's static fields must therefore be set before the dialog is
 * constructed or shown.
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
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

public class BondeEntrerDialogConfirmation extends BondeEntrerController {
    /**
     * Read once from the shared stage when the object is created, so MyWindow.myStage must already
     * exist; later window resizes are not reflected.
     */
    public double  Height  = MyWindow.myStage.getHeight();
    public double  Width  = MyWindow.myStage.getWidth() ;
    
    /**
     * Rows of the confirmation table; the table is given this same observable list, so rows added
     * after the overlay is built still appear.
     */
    public ObservableList<ListProduitBon> Confdata       = FXCollections.observableArrayList();
    /**
     * Setnotification sets its action with setOnAction, which replaces any handler a caller
     * attached earlier.
     */
    public Button  bouttonNo                             = new Button();
    /**
     * No handler is attached in this class; saving happens only through the action a caller sets
     * on this button.
     */
    public Button  bouttonOK                             = new Button("Enregistrer");
    public TableView ConfBondEnter                       = new TableView();
    public Text    titre                                 = new Text();//title de la page    
    public Text    Source                                = new Text();
    /**
     * Only font, colour and position are set on Code, Source, Date and Tranporteur, so their
     * content comes from the caller, before or after the overlay is built.
     */
    public Text    Code                                  = new Text();
    public Text    Tranporteur                           = new Text();
    public Text    Date                                  = new Text();
    public Text    titreMSG                              = new Text();
    public Text    detail                                = new Text();
    /**
     * The same container is returned by every Setnotification call; each call appends another
     * backdrop and panel to it, so two calls stack two copies.
     */
    public StackPane stackpane                           = new StackPane();

   
    public Node Setnotification(){
       
        Group group =new Group();
        
        AnchorPane Ap=new AnchorPane();
        // Semi-transparent black backdrop filling the stack pane, dimming the view underneath the
        // panel.
        Ap.setStyle("-fx-background-color: rgba(0,0,0,0.6);");
              
        Pane pa1=new Pane();
        // White body with only the top corners rounded, so it lines up with the 30-pixel header
        // bar pa2 drawn over it.
        pa1.setStyle("-fx-background-color:#ffffff; -fx-border-color: #212121; -fx-border-radius: 10 10 0 0; -fx-background-radius: 10 10 0 0;");
        pa1.setPrefHeight(550);
        pa1.setPrefWidth(750);
        
        Pane pa2=new Pane();
        pa2.setStyle("-fx-background-color:linear-gradient(to bottom, #585858, #333333); -fx-background-radius: 10 10 0 0;");
        pa2.setPrefHeight(30);
        pa2.setPrefWidth(750);
        
        // Raw TableColumn types are used; each column resolves its value on ListProduitBon by
        // property name, e.g. "prixttc" to prixttcProperty() or getPrixttc().
        TableColumn  TabColBEReference=new TableColumn("Référence");
        TabColBEReference.setMinWidth(125);
        TabColBEReference.setCellValueFactory(
                new PropertyValueFactory<>("reference"));

        TableColumn TabColBEDesignaton=new TableColumn("Désignation");
        TabColBEDesignaton.setMinWidth(155);
        TabColBEDesignaton.setCellValueFactory(
                new PropertyValueFactory<>("designaton"));

        TableColumn  TabColBEMarque=new TableColumn("Marque");
        TabColBEMarque.setMinWidth(100);
        TabColBEMarque.setCellValueFactory(
                new PropertyValueFactory<>("marque"));

        TableColumn  TabColBECategorie=new TableColumn("Catégorie");
        TabColBECategorie.setMinWidth(100);
        TabColBECategorie.setCellValueFactory(
                new PropertyValueFactory<>("categorie"));

        TableColumn TabColBETVA=new TableColumn("TVA");
        TabColBETVA.setMinWidth(70);
        TabColBETVA.setCellValueFactory(
                new PropertyValueFactory<>("tva"));

        
         TableColumn TabColBEPrixTTC=new TableColumn("Prix TTC");
        TabColBEPrixTTC.setMinWidth(70);
        TabColBEPrixTTC.setCellValueFactory(
                new PropertyValueFactory<>("prixttc"));
        TabColBEPrixTTC.setStyle("-fx-alignment: CENTER_RIGHT;");

         TableColumn TabColBEQuantite=new TableColumn("Quantité");
        TabColBEQuantite.setMinWidth(70);
        TabColBEQuantite.setCellValueFactory(
                new PropertyValueFactory<>("quantite"));
        TabColBEQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");

        TableView<ListProduitBon> ConfBonEnter= new TableView();
        ConfBonEnter.getColumns().addAll(TabColBEReference,TabColBEDesignaton,TabColBEMarque,TabColBECategorie,TabColBETVA,TabColBEPrixTTC,TabColBEQuantite);
        // Minimum widths add up to 690 pixels; with the constrained policy the columns share the
        // table's width, and no extra filler column appears.
        ConfBonEnter.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        ConfBonEnter.setLayoutX(12);
        ConfBonEnter.setLayoutY(130);
        // Placed at y=130 with height 350, the table ends at 480, just above the buttons at y=500.
        ConfBonEnter.setPrefHeight(350);
        ConfBonEnter.setItems(Confdata);
              
        titre.setText("Dialog de confirmation");
        titre.setFont(Font.font("System", FontWeight.BOLD, 14));
        titre.setFill(Color.web("#ffffff"));
        titre.setLayoutX(17);
        // A baseline at y=22 keeps the title inside the 30-pixel header bar.
        titre.setLayoutY(22);
        
       
        Image imgicon  = new Image(getClass().getResourceAsStream("/Public/icon/dialoginform.png"));
        ImageView icon = new ImageView(imgicon);
        icon.setLayoutX(20);
        icon.setLayoutY(60);
        icon.setFitWidth(46);
        icon.setFitHeight(50);
        
        TextFlow DetailMSG=new TextFlow();    
        DetailMSG.setPrefHeight(120);
        DetailMSG.setPrefWidth(400);
        DetailMSG.setLayoutX(80);
        DetailMSG.setLayoutY(55);
                    
        // The TextFlow lays text1 and text2 out in sequence; the newline in text1 puts the
        // question on its own line.
        Text text1=new Text("Bon d'entrée \n");
        text1.setFont(Font.font("Arial", FontWeight.BOLD, 15));
        text1.setFill(Color.web("#363a38"));
        DetailMSG.getChildren().add(text1);
        
        Text text2=new Text("Êtes-vous sûr de vouloir enregistrer la bon d'entrée");
        text2.setFont(Font.font("Arial", FontWeight.NORMAL, 15));
        text2.setFill(Color.web("#363a38"));
        DetailMSG.getChildren().add(text2);
        
        // Labels and their value texts share baseline y=115 and alternate across the row: label 80
        // / value 130, then 180/240, 350/390 and 500/600.
        Text code=new Text("Code:");
        code.setFont(Font.font("Arial", FontWeight.BOLD, 15));
        code.setFill(Color.web("#363a38"));
        code.setLayoutX(80);
        code.setLayoutY(115);
        
        Code.setFont(Font.font("Arial", FontWeight.NORMAL, 15));
        Code.setFill(Color.web("#363a38"));   
        Code.setLayoutX(130);
        Code.setLayoutY(115);
         
        Text source=new Text("Source:");
        source.setFont(Font.font("Arial", FontWeight.BOLD, 15));
        source.setFill(Color.web("#363a38"));
        source.setLayoutX(180);
        source.setLayoutY(115);
        
        Source.setFont(Font.font("Arial", FontWeight.NORMAL, 15));
        Source.setFill(Color.web("#363a38"));
        Source.setLayoutX(240);
        Source.setLayoutY(115);
        
        Text date=new Text("Date:");
        date.setFont(Font.font("Arial", FontWeight.BOLD, 15));
        date.setFill(Color.web("#363a38"));
        date.setLayoutX(350);
        date.setLayoutY(115);
           
        Date.setFont(Font.font("Arial", FontWeight.NORMAL, 15));
        Date.setFill(Color.web("#363a38"));
        Date.setLayoutX(390);
        Date.setLayoutY(115);
        
        Text tranporteur=new Text("Tranporteur:");
        tranporteur.setFont(Font.font("Arial", FontWeight.BOLD, 15));
        tranporteur.setFill(Color.web("#363a38"));
        tranporteur.setLayoutX(500);
        tranporteur.setLayoutY(115);
              
        Tranporteur.setFont(Font.font("Arial", FontWeight.NORMAL, 15));
        Tranporteur.setFill(Color.web("#363a38"));
        Tranporteur.setLayoutX(600);
        Tranporteur.setLayoutY(115);                
              
        bouttonOK.setFont(Font.font("Arial", FontWeight.BOLD, 14));
        bouttonOK.setStyle("-fx-background-color:#4DAE4D; -fx-text-fill: white; -fx-border-radius: 5 5 5 5;");
        Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/iconsave.png"));
        ImageView buttonGraphic = new ImageView();
        buttonGraphic.setImage(coffeeImage);
        bouttonOK.setGraphic(buttonGraphic);
        bouttonOK.setPrefWidth(140);
        bouttonOK.setPrefHeight(35);
        bouttonOK.setLayoutX(600);
        // 600 + 140 = 740, so the save button ends 10 pixels inside the right edge of the
        // 750-pixel panel.
        bouttonOK.setLayoutY(500);
        
        bouttonNo.setText("Annuler");
        bouttonNo.setFont(Font.font("System", FontWeight.BOLD, 12));
        bouttonNo.setStyle("{-fx-background-color:#EFEFEF; -fx-border-color: #959595; -fx-border-radius: 5 5 5 5;} hover:{-fx-background-color:#E6E6E6;}");
        bouttonNo.setPrefWidth(73);   
        bouttonNo.setPrefHeight(30); 
        bouttonNo.setLayoutX(500);
        bouttonNo.setLayoutY(503);
        // Cancelling only hides the overlay; the stage keeps the scene built by ShowDialg, and the
        // nodes stay in stackpane.
        bouttonNo.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                stackpane.setVisible(false);
            }
        }); 
       
        // Group children paint in this order, so the white body and header come first and the
        // table, message and buttons are drawn on top.
        group.getChildren().addAll(pa1,pa2,titre,icon,code,Code,source,Source,date,Date,tranporteur,Tranporteur,ConfBonEnter,DetailMSG,bouttonOK,bouttonNo);
        // Set back to visible on every call, since Annuler leaves the pane hidden.
        stackpane.setVisible(true);
        stackpane.getChildren().add(Ap);
        stackpane.getChildren().add(group);
        return stackpane;
    }
    
    
    public void ShowDialg(){
        // The overlay is built at call time, so each ShowDialg call also adds another copy to
        // stackpane.
        Node node=Setnotification();
        final StackPane Sp = new StackPane();
        // Sized to the main content area, not to the stage size captured in Height and Width.
        Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);
        //Ajout du Parent
        Sp.getChildren().add(MyWindow.myParent);
        Sp.getChildren().add(node);
        
        // A new Scene replaces the stage's current one, so the dialog appears inside the main
        // window rather than in a separate stage.
        Scene scene = new Scene(Sp);
        Stage stage=MyWindow.myStage;
        stage.setScene(scene);
        stage.show();
    }
    
  
}
