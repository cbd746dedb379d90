/*
 * Loads one product by the reference held in GestionProduitController.refprod, fills an edit form
 * with it, and writes the edited values back through ProduitDB. initialize fills every field from
 * the stored product. It also attaches key-release handlers that chain the price calculations:
 * purchase HT and VAT give purchase TTC, purchase TTC and margin give sale HT, and sale HT and VAT
 * give sale TTC. The button handler runs the contro checks, builds a new Produit with getProduit
 * and calls UpdateProduit. On success it fades the form out, shows a confirmation panel, and its
 * OK button reloads the product management view in the same outer pane.
 */
package Controllers.Produit;

import Controllers.Traitement.contro;

import Models.Categorie.CategorieDB;
import Models.Produit.Produit;
import Models.Produit.ProduitDB;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.FadeTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.util.Duration;

public class ModifierProduitController implements Initializable {
    /**
     * Read once, when the FXML loader constructs this controller, so refprod must already hold the
     * chosen reference before this view is loaded. The same value is the key passed to
     * UpdateProduit, so the row is still found even if the reference field is edited.
     */
    public String Reference = GestionProduitController.refprod;
    @FXML private AnchorPane AnchorPaneModifierprod;   // Le fond windos
    @FXML private AnchorPane AnchorPaneModifierProduit;
    @FXML private TextField ModifierProduitReference;
    @FXML private TextField ModifierProduitCodeBarre;
    @FXML private TextField ModifierProduitdesignation;
    @FXML private TextField ModifierProduitGarantie;
    @FXML private TextField ModifierProduitMarque;
    @FXML private ComboBox ModifierProduitcategorie;
    @FXML private ColorPicker ModifierProduitCouleur;
    @FXML private TextArea ModifierProduitDescription;
    @FXML private TextField ModifierProduitPrixAchatTTC;
    @FXML private TextField ModifierProduittvaAchat;
    @FXML private TextField ModifierProduitPrixAchatHT;
    @FXML private TextField ModifierProduitMarge;
    @FXML private TextField ModifierProduitPrixVenteTTC;
    @FXML private TextField ModifierProduittvaVente;
    @FXML private TextField ModifierProduitPrixVenteHT;
    @FXML private TextField ModifierProduitPoids;
    @FXML private TextField ModifierProduitDimensions;
    @FXML private TextField ModifierProduitVitesse;
    @FXML private TextField ModifierProduitPuissance;
    @FXML private TextField ModifierProduitCapacite;
    @FXML private Text ErreurReference;
    @FXML private Text ErreurCodeBarre;
    @FXML private Text ErreurDesignation;
    @FXML private Text ErreurGarantie;
    @FXML private Text Erreurcategorie;
    @FXML private Text ErreurMarque;
    @FXML private Text ErreurPrixAchatHT;
    @FXML private Text ErreurtvaAchat;
    @FXML private Text ErreurPrixAchatTTC;
    @FXML private Text ErreurMarge;
    @FXML private Text ErreurPrixVenteHT;
    @FXML private Text ErreurtvaVente;
    @FXML private Text ErreurPrixVenteTTC;


    contro ctl = new contro(); 
    Produit prod= new Produit();
    ProduitDB dbproduit = new ProduitDB();
    CategorieDB dbcategorie = new CategorieDB();
    /**
     * Shared by the three price handlers, which set rounding before each format. The pattern
     * always gives three fraction digits and no forced integer digit, so 0.5 prints as ".500". The
     * separator follows the default locale, which is why every formatted result has commas turned
     * into points.
     */
    DecimalFormat df = new DecimalFormat("#.000");

    @Override
    // Récuperation des données de la table pour afficher les valeurs de la reference
    public void initialize(URL url, ResourceBundle rb) {
       // Categories come from CategorieDB and fill the combo box before the product's own category
       // is selected below.
       ModifierProduitcategorie.getItems().addAll(dbcategorie.getListCategorie());
       prod= dbproduit.getProduit(Reference);
	   ModifierProduitReference.setText(prod.getReference());
	   ModifierProduitMarque.setText(prod.getMarque());
	   ModifierProduitGarantie.setText(String.valueOf(prod.getGarantie()));
	   ModifierProduitdesignation.setText(prod.getDesignation());
	   ModifierProduitcategorie.setValue(prod.getCategorie());
		// Matches the three zeros of the pattern, so formatted prices always have exactly three
		// decimals.
		df.setMaximumFractionDigits(3);//précision de .000
      ModifierProduitPrixAchatHT.setText(prod.getPrixachatht());
	   ModifierProduittvaAchat.setText(prod.getTvaachat());
	   ModifierProduitPrixAchatTTC.setText(prod.getPrixachatttc());
	   ModifierProduitMarge.setText(prod.getMarge());
	   ModifierProduitPrixVenteHT.setText(prod.getPrixventeht());
	   ModifierProduittvaVente.setText(prod.getTvavente());
	   ModifierProduitPrixVenteTTC.setText(prod.getPrixventettc());
	   // Color.web parses the stored colour string. getProduit stores Color.toString(), a
	   // 0x-prefixed hex form that Color.web reads back, so a colour saved here reloads unchanged.
	   Color c=Color.web(prod.getCouleur());
	   ModifierProduitCouleur.setValue(c);
      ModifierProduitDescription.setText(prod.getDescription());
	   ModifierProduitCodeBarre.setText(prod.getCodebarre());
	   ModifierProduitPoids.setText(prod.getPoids());
	   ModifierProduitDimensions.setText(prod.getDimensions());
	   ModifierProduitVitesse.setText(prod.getVitesse());
      ModifierProduitPuissance.setText(prod.getPuissance());
	   ModifierProduitCapacite.setText(prod.getCapacite());

      // calcule taux de valeur ajouter d'achat automatique
      ModifierProduittvaAchat.setOnKeyReleased(new EventHandler<KeyEvent>(){
		 @Override
		 public void handle(KeyEvent ke) {
			// Runs only on key release in the purchase VAT field, and only when ctl.isFloatNotnull
			// returns false for both texts, so typing in the HT field alone recomputes nothing.
			// Example: HT 100 and VAT 20 give 100 + 100*20/100 = 120, shown as "120.000".
			if((!ctl.isFloatNotnull(ModifierProduitPrixAchatHT.getText()) && (!ctl.isFloatNotnull(ModifierProduittvaAchat.getText())))){
			// Commas become points so "12,5" parses as 12.5. The value passes through float, so it
			// carries float precision before entering BigDecimal, and non-numeric text makes
			// parseFloat throw NumberFormatException.
			BigDecimal prixachatht = new BigDecimal(Float.toString(Float.parseFloat((ModifierProduitPrixAchatHT.getText().replace(',','.')))));
			BigDecimal tvavente = new BigDecimal(Float.toString(Float.parseFloat((ModifierProduittvaAchat.getText().replace(',','.')))));
			// Dividing by 100 always has a finite decimal result, so BigDecimal.divide without a
			// scale cannot throw here.
			BigDecimal prixachatttc = prixachatht.add(prixachatht.multiply(tvavente).divide(BigDecimal.valueOf(100)));
			// DOWN truncates instead of rounding, so 119.9999 is shown as "119.999".
			df.setRoundingMode(RoundingMode.DOWN);
			ModifierProduitPrixAchatTTC.setText(df.format(prixachatttc).replace(',','.'));
				}
		 	}
		});
      // calcule automatique du prix de vente HT à partir de la marge
      ModifierProduitMarge.setOnKeyReleased(new EventHandler<KeyEvent>() {
         @Override
         public void handle(KeyEvent ke) {
            // Uses the purchase TTC text as currently displayed, including a value just truncated
            // by the VAT handler. Example: TTC 120 and margin 25 give 120 + 120*25/100 = 150,
            // shown as "150.000" in sale HT.
            if ((!ctl.isFloatNotnull(ModifierProduitPrixAchatTTC.getText())) && ((!ctl.isFloatNotnull(ModifierProduitMarge.getText())))) {
               BigDecimal marge = new BigDecimal(Float.toString(Float.parseFloat((ModifierProduitMarge.getText().replace(',', '.')))));
               BigDecimal prixachatttc = new BigDecimal(Float.toString(Float.parseFloat((ModifierProduitPrixAchatTTC.getText().replace(',', '.')))));
               BigDecimal prixventht = prixachatttc.add(prixachatttc.multiply(marge).divide(BigDecimal.valueOf(100)));
               df.setRoundingMode(RoundingMode.DOWN);
               ModifierProduitPrixVenteHT.setText(df.format(prixventht).replace(',', '.'));
            }
         }
      });
      // calcule automatique du prix de vente TTC
      ModifierProduittvaVente.setOnKeyReleased(new EventHandler<KeyEvent>(){
		 @Override
		 public void handle(KeyEvent ke) {
			// Same formula on the sale side, triggered only from the sale VAT field. Example: HT
			// 150 and VAT 20 give 150 + 150*20/100 = 180, shown as "180.000".
			if((!ctl.isFloatNotnull(ModifierProduitPrixVenteHT.getText()) && (!ctl.isFloatNotnull(ModifierProduittvaVente.getText())))){
			BigDecimal prixventht = new BigDecimal(Float.toString(Float.parseFloat((ModifierProduitPrixVenteHT.getText().replace(',','.')))));
			BigDecimal tvavente = new BigDecimal(Float.toString(Float.parseFloat((ModifierProduittvaVente.getText().replace(',','.')))));
			BigDecimal prixventttc = prixventht.add(prixventht.multiply(tvavente).divide(BigDecimal.valueOf(100)));
			df.setRoundingMode(RoundingMode.DOWN);
			ModifierProduitPrixVenteTTC.setText(df.format(prixventttc).replace(',','.'));
				}
		 	}
		});   
	}
	//affiche message modification
	@FXML
	private void ModifierProduitButtonAction(ActionEvent event) throws IOException {
		// The checks are joined with &&, so evaluation stops at the first one returning false and
		// later fields are not checked until earlier ones pass. Reordering them changes which
		// error text appears first.
		if(ctl.ContrNull(ModifierProduitReference,ErreurReference)
			&& ctl.ContrNull(ModifierProduitdesignation,ErreurDesignation)
			&& ctl.ContrNullValue(ModifierProduitcategorie,Erreurcategorie)
			&& ctl.ContrNull(ModifierProduitMarque,ErreurMarque)
			&& ctl.ContrNumerique(ModifierProduitGarantie,ErreurGarantie)
			&& ctl.ContrNumerique(ModifierProduitCodeBarre,ErreurCodeBarre)
			&& ctl.ContrReelNotNull(ModifierProduitPrixAchatHT,ErreurPrixAchatHT)
			&& ctl.ContrReelNotNull(ModifierProduittvaAchat,ErreurtvaAchat)
			&& ctl.ContrReelNotNull(ModifierProduitPrixAchatTTC,ErreurPrixAchatTTC)
			&& ctl.ContrReelNotNull(ModifierProduitMarge,ErreurMarge)
			&& ctl.ContrReelNotNull(ModifierProduitPrixVenteHT,ErreurPrixVenteHT)
			&& ctl.ContrReelNotNull(ModifierProduittvaVente,ErreurtvaVente)
			&& ctl.ContrReelNotNull(ModifierProduitPrixVenteTTC,ErreurPrixVenteTTC)){
			// Only a return value of exactly 1 triggers the success sequence. Any other value
			// leaves the form as it is with no message.
			if (dbproduit.UpdateProduit(getProduit(),Reference)==1) {
				// The inner form pane fades to opacity 0 over 400 ms. The confirmation panel is
				// built only in onFinished, so it appears after the fade.
				FadeTransition ft = new FadeTransition(Duration.millis(400), AnchorPaneModifierProduit);
				ft.setFromValue(1.0);
				ft.setToValue(0.0);
				ft.play();
				ft.setOnFinished(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						Image success = new Image(getClass().getResourceAsStream("/Public/icon/successfully.png"));
						ImageView iv1 = new ImageView();
						iv1.setImage(success);
						Text text = new Text();
						text.setText("La modification a été effectuée avec succès");
						text.setFont(Font.loadFont(getClass().getResourceAsStream("/Public/Fonts/Raleway-SemiBold.ttf"), 20));
						Button buttonOk = new Button("OK");
						buttonOk.getStyleClass().add("btn-primary");
						buttonOk.setPrefSize(100, 30);
			  
						// The icon, text and OK button are stacked in one pane, each with its own
						// alignment, and anchored 83 px from the sides and 220 px from the top and
						// bottom of the outer pane.
						final StackPane stackpane = new StackPane();
						stackpane.setLayoutX(140);
						stackpane.setLayoutY(100);
						stackpane.setPrefHeight(200);
						stackpane.setPrefWidth(200);
						stackpane.getChildren().add(iv1);
						stackpane.getChildren().add(text);
						stackpane.getChildren().add(buttonOk);
						StackPane.setAlignment(iv1, Pos.BASELINE_CENTER);
						StackPane.setAlignment(text, Pos.TOP_CENTER);
						StackPane.setAlignment(buttonOk, Pos.CENTER);
						AnchorPane.setLeftAnchor(stackpane, 83.0);
						AnchorPane.setRightAnchor(stackpane, 83.0);
						AnchorPane.setTopAnchor(stackpane, 220.0);
						AnchorPane.setBottomAnchor(stackpane, 220.0);
						// Added on top of the outer pane, where the faded form pane is still
						// present at opacity 0.
						AnchorPaneModifierprod.getChildren().add(stackpane);
			   
			  
						buttonOk.setOnAction(new EventHandler<ActionEvent>() {
							@Override
							public void handle(ActionEvent event) {
								stackpane.setVisible(false);
								try {
									// Clearing removes both the faded form and the confirmation
									// panel before GestionProduit.fxml is loaded into the same
									// pane. If loading fails, the exception is logged, the pane
									// stays empty and the fade-in below still runs.
									AnchorPaneModifierprod.getChildren().clear();
									AnchorPaneModifierprod.getChildren().add(
									(Node) FXMLLoader.load(getClass().getResource("/Views/Produit/GestionProduit.fxml")));
								} catch (IOException ex) {
									Logger.getLogger(GestionProduitController.class.getName()).log(Level.SEVERE, null, ex);
								}
			  
								// Animation lors de click (Button OK)
								FadeTransition ft = new FadeTransition(Duration.millis(400), AnchorPaneModifierprod);
								// The outer pane starts at opacity 0 and fades to 1, so the
								// reloaded view appears gradually.
								ft.setFromValue(0.0);
								ft.setToValue(1.0);
								ft.play();
			  
							}
						});
					}
				});
			}
		}   
	}
	// Les montants sont enregistrés avec un point comme séparateur décimal
	private Produit getProduit() {
		// Builds a fresh Produit from the current field texts rather than changing the one loaded
		// in initialize. Decimal amounts get commas turned into points, while weight, dimensions
		// and the other technical fields are stored as typed.
		Produit prodUpdate= new Produit();
		prodUpdate.setReference(ModifierProduitReference.getText());
		prodUpdate.setCodebarre(ModifierProduitCodeBarre.getText());
		prodUpdate.setDesignation(ModifierProduitdesignation.getText());
		// Reached only after ctl.ContrNullValue has returned true for this combo box. The stored
		// category is the selected item's toString().
		prodUpdate.setCategorie(ModifierProduitcategorie.getValue().toString());
		// The raw guarantee text is stored through the string setter, after ctl.ContrNumerique has
		// accepted it.
		prodUpdate.setGarantieString(ModifierProduitGarantie.getText());
		prodUpdate.setMarque(ModifierProduitMarque.getText());
		prodUpdate.setPrixachatttc(ModifierProduitPrixAchatTTC.getText().replace(',','.'));
		prodUpdate.setPrixachatht(ModifierProduitPrixAchatHT.getText().replace(',','.'));
		prodUpdate.setTvaachat(ModifierProduittvaAchat.getText().replace(',','.'));
		prodUpdate.setMarge(ModifierProduitMarge.getText().replace(',','.'));
		prodUpdate.setPrixventettc(ModifierProduitPrixVenteTTC.getText().replace(',','.'));
		prodUpdate.setPrixventeht(ModifierProduitPrixVenteHT.getText().replace(',','.'));
		prodUpdate.setTvavente(ModifierProduittvaVente.getText().replace(',','.'));
		prodUpdate.setPoids(ModifierProduitPoids.getText());
		prodUpdate.setCapacite(ModifierProduitCapacite.getText());
		prodUpdate.setDimensions(ModifierProduitDimensions.getText());
		prodUpdate.setVitesse(ModifierProduitVitesse.getText());
		prodUpdate.setPuissance(ModifierProduitPuissance.getText());
		// Color.toString() gives the hex form that Color.web parses in initialize.
		prodUpdate.setCouleur(ModifierProduitCouleur.getValue().toString());
		prodUpdate.setDescription(ModifierProduitDescription.getText());
		return prodUpdate;
	 }
   
 }
