/*
 * Backs a form for recording a supplier reception note: header fields (number, supplier, date,
 * hour, location, carrier) plus an editable table of product lines held in the shared data list.
 * Editing a reference or quantity cell rebuilds that row and places it through
 * AffectationTableView, which also recomputes the net amount via CalculeListeProduit. The save
 * button validates the header, requires at least one referenced line, refuses a number already
 * found for that supplier, then builds the note with setBonReceptionFrs, stores it and swaps the
 * pane for the detail view. getDefaultSaveDataImport and SetDefaultSaveDataImport carry the form
 * state across the product search dialog, whose pick comes back through SetProduit.
 */
package Controllers.BonReceptionFrs;

import Controllers.Dialog.MessageControle;
import Controllers.Produit.RechercherProduitController;
import Controllers.Traitement.Adaptateur;
import Controllers.Traitement.contro;

import Models.BonReceptionFrs.BonReceptionDB;
import Models.BonReceptionFrs.BonReceptionFrs;
import Models.BonReceptionFrs.BonReceptionProduitList;
import Models.Fournisseur.Fournisseur;
import Models.Fournisseur.FournisseurDB;
import Models.Produit.ListeProduit;
import Models.Produit.Produit;
import Models.Produit.ProduitDB;
import Models.Stock.StockDB;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.util.Callback;

import org.controlsfx.control.textfield.TextFields;

public class BonReceptionAjouterFrsController implements Initializable {

    @FXML
    public AnchorPane PaneBonReceptionAjouterFrs;
    @FXML
    public Text NetAPayer;
    @FXML
    public Button RechercheProduit;
    @FXML
    public Button ButtonBonReceptionAjouter;
    @FXML
    public TableView<ListeProduit> TableViewListeProduit;
    @FXML
    public TableColumn<ListeProduit, String> TabColReference;
    @FXML
    public TableColumn<ListeProduit, String> TabColDesignaton;
    @FXML
    public TableColumn<ListeProduit, String> TabColQuantite;
    @FXML
    public TableColumn<ListeProduit, String> TabColPrixHT;
    @FXML
    public TableColumn<ListeProduit, String> TabColTotalHT;
    @FXML
    public TableColumn<ListeProduit, String> TabColTVA;
    @FXML
    public TableColumn<ListeProduit, String> TabColTotalTTC;
    @FXML
    public TableColumn<ListeProduit, Boolean> TabColAddAction;
    @FXML
    public TextField TextFieldNumero;
    @FXML
    public TextField TextFieldTransporteur;
    @FXML
    public TextField TextFieldHeur;
    @FXML
    private TextField TextFieldFournisseur;
    @FXML
    public DatePicker DatePickerDateReception;
    @FXML
    public ChoiceBox ChoiceBoxLocalReception;

    @FXML
    public Text TextNumero;
    @FXML
    public Text TextHeur;
    @FXML
    public Text TextDateReception;
    @FXML
    public Text TextFournisseur;
    @FXML
    public Text TextLocalReception;
    @FXML
    public ProgressIndicator ProgressIndicatorSaveBonReception;

    /**
     * Single backing list for the table, the net total and the saved lines; a row whose reference
     * is an empty string is a blank placeholder, and SetDefaultSaveDataImport may replace this
     * reference with another list.
     */
    public ObservableList<ListeProduit> data = FXCollections.observableArrayList();
    /**
     * Holds the product last fetched by a reference edit; each commit overwrites it.
     */
    Produit produit = new Produit();
    ProduitDB produitDB = new ProduitDB();
    contro Controle = new contro();
    /**
     * Filled with "id - name" strings for autocompletion; the save code relies on the " - "
     * separator to pull out the id.
     */
    public ArrayList<String> ListFournisseur = new ArrayList();
    /**
     * Location names shown in the choice box; getBonReceptionFrs also uses it to turn a stored
     * location back into a selection index.
     */
    public ArrayList<String> ListLocale = new ArrayList();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        DatePickerDateReception.setValue(LocalDate.now());
        // Hour and minute are joined without zero padding, so 9 h 05 becomes "9:5"; now() is
        // called twice, once per part.
        TextFieldHeur.setText(LocalDateTime.now().getHour() + ":" + LocalDateTime.now().getMinute());

        //Liste des Produit
        TabColReference.setCellValueFactory(new PropertyValueFactory<>("reference"));
        TabColDesignaton.setCellValueFactory(new PropertyValueFactory<>("designation"));

        TabColQuantite.setCellValueFactory(new PropertyValueFactory<>("quantite"));
        TabColQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColQuantite.getStyleClass().add("Center");
        TabColPrixHT.setCellValueFactory(new PropertyValueFactory<>("PrixHT"));
        TabColPrixHT.setStyle("-fx-alignment: CENTER;");
        TabColPrixHT.getStyleClass().add("Center");
        TabColTotalHT.setCellValueFactory(new PropertyValueFactory<>("TotalHT"));
        TabColTotalHT.setStyle("-fx-alignment: CENTER;");
        TabColTotalHT.getStyleClass().add("Center");

        TabColTVA.setCellValueFactory(new PropertyValueFactory<>("TVA"));
        TabColTVA.setStyle("-fx-alignment: CENTER;");
        TabColTVA.getStyleClass().add("Center");
        TabColTotalTTC.setCellValueFactory(new PropertyValueFactory<>("TotalTTC"));
        TabColTotalTTC.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTotalTTC.getStyleClass().add("Center");

        //rendre les colonne Editale
        TabColReference.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColQuantite.setCellFactory(TextFieldTableCell.forTableColumn());

        TabColAddAction.setSortable(true);
        TabColAddAction.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<ListeProduit, Boolean>, ObservableValue<Boolean>>() {

                    @Override
                    public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<ListeProduit, Boolean> p) {
                        // Any non-null row yields true; ButtonCell ignores this value and only
                        // looks at the empty flag.
                        return new SimpleBooleanProperty(p.getValue() != null);
                    }
                });

        TabColAddAction.setCellFactory(
                new Callback<TableColumn<ListeProduit, Boolean>, TableCell<ListeProduit, Boolean>>() {
                    @Override
                    public TableCell<ListeProduit, Boolean> call(TableColumn<ListeProduit, Boolean> personBooleanTableColumn) {
                        return new ButtonCell();
                    }

                });
        TabColAddAction.setStyle("-fx-alignment: CENTER;");
        TabColAddAction.getStyleClass().add("Center");

        StockDB Stock = new StockDB();
        ListLocale = Stock.getAllListLocal();
        ChoiceBoxLocalReception.getItems().addAll(ListLocale);

        // The argument is a column expression joining id and name with " - ", the same shape that
        // setBonReceptionFrs and the save handler split on.
        ListFournisseur = new FournisseurDB().getAllFournisseur("CONCAT(`id_fourisseur`,' - ',`nom`)");
        TextFields.bindAutoCompletion(TextFieldFournisseur, ListFournisseur);

        //Selection des cellue
        ReferenceMouseClick();//Affichage des produit lors que la reference a été selectionner .
        QantiteMouseClick();
        
        // These calls install the same kind of callbacks again; each setter replaces the previous
        // one, so these are the ones in effect.
        TabColAddAction.setSortable(true);
        TabColAddAction.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<ListeProduit, Boolean>, ObservableValue<Boolean>>() {

                    @Override
                    public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<ListeProduit, Boolean> p) {
                        return new SimpleBooleanProperty(p.getValue() != null);
                    }
                });

        TabColAddAction.setCellFactory(
                new Callback<TableColumn<ListeProduit, Boolean>, TableCell<ListeProduit, Boolean>>() {
                    @Override
                    public TableCell<ListeProduit, Boolean> call(TableColumn<ListeProduit, Boolean> personBooleanTableColumn) {
                        return new ButtonCell();
                    }

                });

        TableViewListeProduit.setItems(data);

        TableViewListeProduit.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // A blank row is appended when the table is empty, or when the last row has a
                // non-empty TotalTTC; a trailing row with an empty TotalTTC, such as a blank
                // placeholder, blocks appending, so repeated clicks add at most one blank row.
                int nbrligne = TableViewListeProduit.getItems().size();
                if (nbrligne == 0) {
                    data.add(new ListeProduit("", "", "", "", "", "", "", ""));
                    TableViewListeProduit.setItems(data);
                } else {
                    ListeProduit Liste = (ListeProduit) TableViewListeProduit.getItems().get(nbrligne - 1);
                    if (!Liste.getTotalTTC().isEmpty()) {
                        data.add(new ListeProduit("", "", "", "", "", "", "", ""));
                        TableViewListeProduit.setItems(data);
                        // The new row sits at index nbrligne, the old size, so selecting it moves
                        // focus to the fresh blank line.
                        TableViewListeProduit.getSelectionModel().select(nbrligne);
                    }
                }
            }
        });

        //Verfier les champ si il ne sond pas vide
        ButtonBonReceptionAjouter.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // The button is greyed and the spinner shown, but the same handler restores them
                // at its end, before the posted save work has run.
                ButtonBonReceptionAjouter.setText("");
                ButtonBonReceptionAjouter.setDisable(true);
                ProgressIndicatorSaveBonReception.setVisible(true);
                // The && chain stops at the first failing check, so fields after it keep their
                // previous message text until an earlier one passes.
                if ((Controle.ContrNull(TextFieldNumero, TextNumero) == true)
                        && (Controle.ContrNull(TextFieldFournisseur, TextFournisseur) == true)
                        && Controle.ContrNullDatePicker(DatePickerDateReception, TextDateReception)
                        && (Controle.ContrHour(TextFieldHeur, TextHeur) == true)
                        && Controle.ContrNullValue(ChoiceBoxLocalReception, TextLocalReception)) {
                    Runnable task = new Runnable() {
                        public void run() {
                            // The background thread only posts this block, so the database calls
                            // and scene changes below run on the JavaFX application thread.
                            Platform.runLater(new Runnable() {
                                public void run() {
                                    // Blank placeholder rows do not count; at least one row must
                                    // carry a reference, otherwise the message dialog below is
                                    // shown.
                                    if (data.stream().anyMatch(l -> !l.getReference().isEmpty())) {
                                        BonReceptionDB BonRecepDB = new BonReceptionDB();
                                        String Numero = TextFieldNumero.getText();
                                        // Takes the text before the first " - ", e.g. "12 -
                                        // Dupont" gives "12"; text without the separator is used
                                        // whole.
                                        String IdFournisseur = (TextFieldFournisseur.getText().split(" - ", -1))[0];
                                        String IdBonReception = BonRecepDB.getBonReceptionFrs(null, Numero, IdFournisseur).getIdBonReception();
                                        // A non-null id from the lookup by number and supplier
                                        // means the note is treated as already existing, so
                                        // nothing is saved and the number field is flagged.
                                        if (IdBonReception != null) {
                                            TextFieldNumero.setStyle("-fx-border-color:#f20606;");
                                            TextNumero.setText("Bon réception existe déja");
                                        } else {
                                            BonReceptionFrs BonReception = setBonReceptionFrs();
                                            // The returned object is used because its id is what
                                            // the detail view needs below.
                                            BonReception = BonRecepDB.setBonReceptionFrsDB(BonReception);
                                            try {
                                                FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/BonReceptionFrs/BonReceptionDetailFrs.fxml"));
                                                Parent ParentFxmlFournisseur = fxmlLoader.load();
                                                BonReceptionDetailFrsController BonReceptionDetailFrs = fxmlLoader.getController();
                                                BonReceptionDetailFrs.setDataBonReceptionDetailFrs(BonReception.getIdBonReception());
                                                BonReceptionDetailFrs.PaneSucessFrs.setVisible(true);
                                                // Clearing the pane's children removes the whole
                                                // form and leaves only the loaded detail view with
                                                // its success pane visible.
                                                PaneBonReceptionAjouterFrs.getChildren().clear();
                                                PaneBonReceptionAjouterFrs.getChildren().add(ParentFxmlFournisseur);
                                            } catch (IOException ex) {
                                                Logger.getLogger(BonReceptionDetailFrsController.class.getName()).log(Level.SEVERE, null, ex);
                                            }
                                        }
                                    } else {
                                        MessageControle messagecontrol = new MessageControle();
                                        Text text = new Text();
                                        text.setText("Vous devez ajouter au moin un produit à la liste des produits");
                                        text.setFont(Font.font("Arial", FontWeight.BOLD, 13));
                                        text.setFill(Color.web("#363a38"));
                                        messagecontrol.DetailMSG.getChildren().add(text);
                                        // The OK button only hides the dialog's stack pane; the
                                        // form stays as it was.
                                        messagecontrol.bouttonOK.setOnAction(new EventHandler<ActionEvent>() {

                                            @Override
                                            public void handle(ActionEvent event) {
                                                messagecontrol.stackpane.setVisible(false);
                                            }
                                        });
                                        messagecontrol.ShowNotification();
                                    }
                                }
                            });
                        }
                    };
                    Thread backgroundThread = new Thread(task);
                    // As a daemon the thread does not keep the JVM alive; it ends once it has
                    // posted the runnable.
                    backgroundThread.setDaemon(true);
                    backgroundThread.start();
                }
                ButtonBonReceptionAjouter.setText("Enregister La Bon de Réception");
                ButtonBonReceptionAjouter.setDisable(false);
                ProgressIndicatorSaveBonReception.setVisible(false);
            }
        });
    }

    /**
     * Fills the form from a note; supplier text is rebuilt as "code - name" to match the
     * autocompletion format, and the date string goes through Adaptateur.StringToLocalDate.
     */
    public void getBonReceptionFrs(BonReceptionFrs BonReception) {
        TextFieldNumero.setText(BonReception.getNumero());
        TextFieldHeur.setText(BonReception.getHeur());
        TextFieldTransporteur.setText(BonReception.getTransporteur());
        DatePickerDateReception.setValue(Adaptateur.StringToLocalDate(BonReception.getDate()));

        Fournisseur Frs = BonReception.getFournisseur();
        if (Frs != null) {
            TextFieldFournisseur.setText(Frs.getCode() + " - " + Frs.getNom());
        }
        String Local = BonReception.getLocal();
        if (Local != null) {
            // A location missing from ListLocale gives -1 from indexOf, which is passed on as is.
            int indexLocale = ListLocale.indexOf(Local);
            ChoiceBoxLocalReception.getSelectionModel().select(indexLocale);
        }

    }

    /**
     * Builds a note from the current form; the supplier is only set when its field is non-empty,
     * and date and location only when chosen.
     */
    public BonReceptionFrs setBonReceptionFrs() {
        BonReceptionFrs BonReception = new BonReceptionFrs();
        if (!TextFieldFournisseur.getText().equals("")) {
            String[] Fournisseur = TextFieldFournisseur.getText().split(" - ", -1);
            Fournisseur Frs = new Fournisseur();
            Frs.setCode(Fournisseur[0]);
            // With "A - B - C" the name becomes "B" only; with no separator the name is empty and
            // the code is the whole text.
            Frs.setNom(Fournisseur.length > 1 ? Fournisseur[1] : "");
            BonReception.setFournisseur(Frs);
        }
        if (DatePickerDateReception.getValue() != null) {
            // LocalDate.toString gives the ISO yyyy-MM-dd form.
            BonReception.setDate(DatePickerDateReception.getValue().toString());
        }

        if (ChoiceBoxLocalReception.getValue() != null) {
            BonReception.setLocal(ChoiceBoxLocalReception.getValue().toString());
        }

        BonReception.setHeur(TextFieldHeur.getText());
        // Number and carrier go through Adaptateur.addSlashes while the hour is stored as typed;
        // the net amount is the label text CalculeListeProduit last wrote, empty when the total is
        // not positive.
        BonReception.setNumero(Adaptateur.addSlashes(TextFieldNumero.getText()));
        BonReception.setTransporteur(Adaptateur.addSlashes(TextFieldTransporteur.getText()));
        BonReception.setNetPayer(NetAPayer.getText());
        ObservableList<BonReceptionProduitList> ObservableListBonReceptionFrs = FXCollections.observableArrayList();
        for (ListeProduit liste : data) {
            // Placeholder rows with an empty reference are left out of the saved lines.
            if (!liste.getReference().equals("")) {
                ObservableListBonReceptionFrs.add(new BonReceptionProduitList("", "", liste.getReference(), "", liste.getQuantite(), liste.getPrixHT(), liste.getTotalHT(), liste.getTVA(), liste.getTotalTTC()));
            }
        }
        BonReception.setListProduit(ObservableListBonReceptionFrs);
        return BonReception;
    }

    /**
     * Delete button shown in each filled row of the action column.
     */
    private class ButtonCell extends TableCell<ListeProduit, Boolean> {

        final Button cellButton = new Button();

        ButtonCell() {
            cellButton.getStyleClass().add("btn-danger");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/icondelete.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);

            cellButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    // The row index is read at click time because cells are reused across rows;
                    // removing from data updates the table, and the total is recomputed right
                    // after.
                    int selectdIndex = getTableRow().getIndex();
                    data.remove(selectdIndex);
                    CalculeListeProduit();
                    TableViewListeProduit.setStyle(".table-row-cell:selected{ -fx-background-color:transparent ;}");
                }
            });
        }

        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }
    }

    @FXML
    private void AddLigneButtonAction(ActionEvent event) throws IOException {
        int nbrligne = TableViewListeProduit.getItems().size();
        if (nbrligne == 0) {
            data.add(new ListeProduit("", "", "", "", "", "", "", ""));
            TableViewListeProduit.setItems(data);
        } else {
            ListeProduit Liste = (ListeProduit) TableViewListeProduit.getItems().get(nbrligne - 1);
            if (!Liste.getTotalTTC().isEmpty()) {
                data.add(new ListeProduit("", "", "", "", "", "", "", ""));
                TableViewListeProduit.setItems(data);
                TableViewListeProduit.getSelectionModel().select(nbrligne);
            }
        }
    }

    /**
     * On reference commit the product is looked up by the typed text; a match becomes a line with
     * quantity "1", discount "0" and the product's purchase price and purchase TVA, an unknown
     * reference becomes a blank row, and either is placed at the edited row.
     */
    private void ReferenceMouseClick() {
        TabColReference.setOnEditCommit(
                new EventHandler<CellEditEvent<ListeProduit, String>>() {
                    @Override
                    public void handle(CellEditEvent<ListeProduit, String> t) {
                        produit = produitDB.getProduit(t.getNewValue());
                        if (produit.getReference() != null) {
                            ListeProduit Liste = new ListeProduit(produit.getReference(), produit.getDesignation(), "1", produit.getPrixachatht(), "0", "", produit.getTvaachat(), "0");
                            AffectationTableView(Liste, t.getTablePosition().getRow());
                        } else {
                            AffectationTableView(new ListeProduit("", "", "", "", "", "", "", ""), t.getTablePosition().getRow());
                        }
                    }
                }
        );
    }

    private void QantiteMouseClick() {
        TabColQuantite.setOnEditCommit(
                new EventHandler<CellEditEvent<ListeProduit, String>>() {
                    @Override
                    public void handle(CellEditEvent<ListeProduit, String> t) {
                        String newquantite = t.getNewValue();
                        try {
                            // Commas are accepted as decimal marks; anything unparsable or below 1
                            // becomes "1", e.g. "2,5" stays "2.5" but "0,5" becomes "1".
                            newquantite = newquantite.replace(',', '.');
                            Float testqte = Float.parseFloat(newquantite);
                            if (testqte < 1) {
                                newquantite = "1";
                            }
                        } catch (NumberFormatException nfe) {
                            newquantite = "1";
                        }
                        ListeProduit Liste = t.getRowValue();
                        // With no reference the edit is not stored; a column is hidden and reshown
                        // only to force the table to redraw.
                        if (Liste.getReference().isEmpty()) {
                            (TableViewListeProduit.getColumns().get(t.getTablePosition().getRow())).setVisible(false);
                            (TableViewListeProduit.getColumns().get(t.getTablePosition().getRow())).setVisible(true);
                        } else {
                            Liste.setQuantite(newquantite);
                            // The row is rebuilt from its own reference, designation, price,
                            // discount and TVA with the new quantity, and placed at the same index
                            // through AffectationTableView.
                            ListeProduit NewList = new ListeProduit(Liste.getReference(), Liste.getDesignation(), newquantite, Liste.getPrixHT(), Liste.getRemise(), "", Liste.getTVA(), "");
                            AffectationTableView(NewList, t.getTablePosition().getRow());
                        }
                    }
                }
        );
    }

    /**
     * Places a line by reference; EmplacementLigne is the edited row, or -1 to append. The loop
     * finds the first row with the same reference and stops there.
     */
    private void AffectationTableView(ListeProduit ListeProd, int EmplacementLigne) {
        boolean result = false;
        int indise = 0;
        int Position = 0;
        if (data.size() > 0) {
            do {
                if (data.get(indise).getReference().equals(ListeProd.getReference())) {
                    result = true;
                    Position = indise;
                }
                indise = indise + 1;
            } while ((data.size() > indise) && (result == false));
            if (result == true) {
                if (EmplacementLigne != -1) {
                    // A reference already present in another row is not duplicated: the edited row
                    // is blanked instead. E.g. refs [A, B, ""] and row 2 set to A gives a match at
                    // 0, so row 2 becomes blank. A blank line matches the first blank row, so the
                    // edited row ends blank either way.
                    if (Position == EmplacementLigne) {
                        data.set(Position, ListeProd);
                    } else {
                        data.set(EmplacementLigne, new ListeProduit("", "", "", "", "", "", "", ""));
                    }
                }
            } else if (EmplacementLigne != -1) {
                data.set(EmplacementLigne, ListeProd);
            } else {
                data.add(ListeProd);
            }
        } else {
            data.add(ListeProd);
        }

        CalculeListeProduit();
        TableViewListeProduit.setItems(data);
        // Toggling visibility forces the table to redraw rows whose objects were replaced in
        // place.
        TableViewListeProduit.setVisible(false);
        TableViewListeProduit.setVisible(true);
    }

    /**
     * Net amount is the sum of each row's TotalHT plus TotalHT × TVA / 100, with "%" stripped from
     * TVA and discount. E.g. rows 100 at 19% and 50 at 7% give 150 + 19 + 3.5 = 172.5.
     */
    private void CalculeListeProduit() {

        float netaPayer = 0;
        float Remises = 0;
        float totalTVA = 0;
        float total_H_T_Net = 0;
        float totaht, prix_U_H_T, remises, tva, qte;

        // The label is cleared first so that it stays empty when the summed TotalHT is zero or
        // negative, for instance when every row is blank.
        NetAPayer.setText("");
        for (ListeProduit liste : data) {
            totaht = Adaptateur.StringToFloat(liste.getTotalHT());
            prix_U_H_T = Adaptateur.StringToFloat(liste.getPrixHT());
            remises = Adaptateur.StringToFloat(liste.getRemise().replace("%", ""));
            tva = Adaptateur.StringToFloat(liste.getTVA().replace("%", ""));
            qte = Adaptateur.StringToFloat(liste.getQuantite());
            totalTVA = totalTVA + ((totaht * tva) / 100);
            Remises = Remises + ((prix_U_H_T * qte * remises) / 100);
            total_H_T_Net = total_H_T_Net + totaht;
        }
        if (total_H_T_Net > 0) {
            netaPayer = total_H_T_Net + totalTVA;

            NetAPayer.setText(Adaptateur.ArrondFloatToString(netaPayer));
        }
    }

    public Object[] getDefaultSaveDataImport() {
        // Slot 0 holds the data list itself and slot 1 a note snapshot built by
        // setBonReceptionFrs; no other slot is set here, while SetDefaultSaveDataImport also reads
        // slot 6 as a Produit.
        Object[] ArrayObject = new Object[10];
        ArrayObject[0] = data;
        ArrayObject[1] = setBonReceptionFrs();

        return ArrayObject;
    }

    public void SetDefaultSaveDataImport(Object[] ArrayObject) {
        if (ArrayObject[0] != null) {
            // Replacing the field is enough for the delete buttons and edit handlers, since they
            // read data at event time; the table is rebound to the new list right after.
            data = (ObservableList) ArrayObject[0];
            CalculeListeProduit();
            TableViewListeProduit.setItems(data);
        }
        if (ArrayObject[1] != null) {
            BonReceptionFrs BonReception = (BonReceptionFrs) ArrayObject[1];
            // Header fields are restored after the lines so the net label is already recomputed,
            // then a product in slot 6 is added through SetProduit.
            getBonReceptionFrs(BonReception);
        }
        if (ArrayObject[6] != null) {
            SetProduit((Produit) ArrayObject[6]);
        }
    }

    @FXML
    private void RechercheProduitButtonAction(ActionEvent event) throws IOException {
        RechercherProduitController rechercheproduit = new RechercherProduitController(false);
        // The dialog gets the full form snapshot so this form can be rebuilt afterwards with
        // SetDefaultSaveDataImport.
        rechercheproduit.ArrayObjectDataSave = this.getDefaultSaveDataImport();//On va stoké tout les données du formulaire

        rechercheproduit.Show();
        // The action column's cell factory is set after Show, giving each row a cell built with
        // this controller and the dialog.
        rechercheproduit.TabColAction.setCellFactory(new BonReceptionAjouterFrsButtonCellFactory(this, rechercheproduit));
    }

    public void SetProduit(Produit produit) {
        if (data.size() > 0) {
            // A trailing blank placeholder row is dropped first so the picked product does not
            // land after an empty line.
            if (data.get(data.size() - 1).getReference().isEmpty()) {
                data.remove((data.size() - 1));
            }
        }

        if (produit != null) {
            // Same line shape as a reference edit, but with the product's TTC purchase price
            // filled in; -1 makes AffectationTableView append it unless its reference is already
            // listed.
            ListeProduit ListeProd = new ListeProduit(produit.getReference(), produit.getDesignation(), "1", produit.getPrixachatht(), "0", produit.getPrixachatttc(), produit.getTvaachat(), "0");
            AffectationTableView(ListeProd, -1);
        }
    }

    /**
     * Cell factory for the search dialog's action column; it keeps the form controller and the
     * dialog so each created cell can reach both through it.
     */
    static class BonReceptionAjouterFrsButtonCellFactory implements Callback<TableColumn<Produit, String>, TableCell<Produit, String>>{
            final RechercherProduitController rechercheProduit;
            final BonReceptionAjouterFrsController owner;

            BonReceptionAjouterFrsButtonCellFactory(final BonReceptionAjouterFrsController owner,final RechercherProduitController rechercheProduit){
                this.rechercheProduit = rechercheProduit;
                this.owner   = owner;
            }

            @Override
            public TableCell<Produit, String> call(TableColumn<Produit, String> p) {
               // Passes this factory rather than the owner, so the cell reaches the form through
               // the factory's owner field.
               return new BonReceptionAjouterFrsButtonCell(this,this.rechercheProduit);
            }

    }
}
