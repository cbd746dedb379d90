/*
 * Shows one client delivery note: the constructor loads the detail view with this object as its
 * controller, so every @FXML field is filled before any other method runs. SetIdBonLivraison must
 * be called next. It sets up both product tables and starts a background service that reads the
 * note and its editor's profile from the database. When the service succeeds, it fills the text
 * fields and gives both tables the same product list. The designation cells of the Tempo table
 * record each row's text height in items and TotalHeightPage. Show stacks this view over the main
 * window's parent in a new scene, and the print button sends one page built from a separate print
 * view.
 */
package Controllers.BonLivraisonClt;

import Controllers.Traitement.MyWindow;

import Models.BonLivraisonClt.BonLivraisonClt;
import Models.BonLivraisonClt.BonLivraisonCltDB;
import Models.Produit.ListeProduit;
import Models.User.Profile;
import Models.User.ProfileDB;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.print.PageRange;
import javafx.print.PrinterJob;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * FXML Controller class
 */
public class BonLivraisonCltDetailController {

    @FXML
    private TableView<ListeProduit> TableViewListeProduit;
    @FXML
    private TableColumn<ListeProduit, String> TabColReference;
    @FXML
    private TableColumn<ListeProduit, String> TabColDesignation;
    @FXML
    private TableColumn<ListeProduit, String> TabColQuantite;
    @FXML
    private TableColumn<ListeProduit, String> TabColPrixHT;
    @FXML
    private TableColumn<ListeProduit, String> TabColRemise;
    @FXML
    private TableColumn<ListeProduit, String> TabColTotalHT;
    @FXML
    private TableColumn<ListeProduit, String> TabColTVA;
    @FXML
    private TableColumn<ListeProduit, String> TabColTotalTTC;
    @FXML
    private TableView<ListeProduit> TableViewListeProduitTempo;
    @FXML
    private TableColumn<ListeProduit, String> TabColReferenceTempo;
    @FXML
    private TableColumn<ListeProduit, String> TabColDesignationTempo;
    @FXML
    private TableColumn<ListeProduit, String> TabColQuantiteTempo;
    @FXML
    private TableColumn<ListeProduit, String> TabColPrixHTTempo;
    @FXML
    private TableColumn<ListeProduit, String> TabColRemiseTempo;
    @FXML
    private TableColumn<ListeProduit, String> TabColTotalHTTempo;
    @FXML
    private TableColumn<ListeProduit, String> TabColTVATempo;
    @FXML
    private TableColumn<ListeProduit, String> TabColTotalTTCTempo;
    @FXML
    public AnchorPane AnchorPrincipal;
    @FXML
    public AnchorPane AnchorSecondaire;
    @FXML
    private ProgressIndicator ProgressBonLivraion;
    @FXML
    public Text TextIdBonLivraison;
    @FXML
    private Text TextTypeClt;
    @FXML
    private Text TextNom;
    @FXML
    private Text TextPrenom;
    @FXML
    private Text TextAdressClt;
    @FXML
    private Text TextDateCreation;
    @FXML
    private Text TextLocale;
    @FXML
    private Text TextNomPrenomProfile;
    @FXML
    private Text TextHeurLivraison;
    @FXML
    private Text TextDateLivraison;
    @FXML
    private Text TextTransporteur;
    @FXML
    private Text TextFraisLivraison;
    @FXML
    private Text TextAdressLivraison;

    /**
     * Rebuilt by every LanchBonLivraison call, so the failure handler always reads the exception
     * of the latest run.
     */
    private Service<Void> ThreadBonLivraison;
    /**
     * Root of the loaded view; stays null if the FXML load in the constructor fails.
     */
    public Node nodeFxml;

    /**
     * Read by the background task, so it must be set before LanchBonLivraison starts, as
     * SetIdBonLivraison does.
     */
    public String IdBonLivraison;
    /**
     * One map per rendered designation cell of the Tempo table, holding the product, the
     * lower-cased designation and the Text height; filled from Platform.runLater on the JavaFX
     * thread.
     */
    ObservableList<Map<String, Object>> items = FXCollections.observableArrayList();
    /**
     * Running sum of designation heights; each += of a double narrows back to int, so heights 14.6
     * and 14.6 give 14, then (int) 28.6 = 28, not 29.
     */
    int TotalHeightPage = 0;
    /**
     * Empty placeholder until the load task replaces it; printing before that uses this empty
     * instance.
     */
    BonLivraisonClt BonLivraison = new BonLivraisonClt();
    Profile profile = new Profile();

    // Constructor
    public BonLivraisonCltDetailController() {
        try {
            // setController is called before load so the loader injects the @FXML fields into this
            // instance instead of creating a new controller.
            final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/BonLivraisonClt/BonLivraisonCltDetail.fxml"));
            fxmlLoader.setController(this);
            nodeFxml = fxmlLoader.load();

        } catch (IOException ex) {
            // On failure the error is only logged, so nodeFxml and every @FXML field stay null and
            // later calls that touch them throw NullPointerException.
            Logger.getLogger(BonLivraisonCltDetailController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Sets the id, configures the columns of both tables, then starts the asynchronous load; the
     * tables are configured before any items can arrive.
     */
    public void SetIdBonLivraison(String id_bon_livraison) {
        // Set Id Bon Livraison
        IdBonLivraison = id_bon_livraison;

        //Make TableViewListeProduit Editable
        TableViewListeProduit.setEditable(true);

        //Initialize Non Editable Column
        TabColReference.setCellValueFactory(new PropertyValueFactory<>("reference"));
        // PropertyValueFactory finds the value by name, through a designationProperty() method or
        // else a getDesignation() getter on ListeProduit; a wrong name leaves the cells blank.
        TabColDesignation.setCellValueFactory(new PropertyValueFactory<>("designation"));
        TabColQuantite.setCellValueFactory(new PropertyValueFactory<>("quantite"));
        // The inline style sets the alignment, and the "Center" class lets a stylesheet match the
        // column as well.
        TabColQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColQuantite.getStyleClass().add("Center");
        TabColPrixHT.setCellValueFactory(new PropertyValueFactory<>("PrixHT"));
        TabColPrixHT.setStyle("-fx-alignment: CENTER;");
        TabColPrixHT.getStyleClass().add("Center");
        TabColRemise.setCellValueFactory(new PropertyValueFactory<>("Remise"));
        TabColRemise.setStyle("-fx-alignment: CENTER;");
        TabColRemise.getStyleClass().add("Center");
        TabColTotalHT.setCellValueFactory(new PropertyValueFactory<>("TotalHT"));
        TabColTotalHT.setStyle("-fx-alignment: CENTER;");
        TabColTotalHT.getStyleClass().add("Center");
        TabColTVA.setCellValueFactory(new PropertyValueFactory<>("TVA"));
        TabColTVA.setStyle("-fx-alignment: CENTER;");
        TabColTVA.getStyleClass().add("Center");
        TabColTotalTTC.setCellValueFactory(new PropertyValueFactory<>("TotalTTC"));
        TabColTotalTTC.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColTotalTTC.getStyleClass().add("Center");

        //Initialize Editable Column 
        TabColReference.setCellFactory(TextFieldTableCell.forTableColumn());
        // TextFieldTableCell.forTableColumn works with String columns only, which is why all these
        // columns are typed TableColumn<ListeProduit, String>.
        TabColQuantite.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColRemise.setCellFactory(TextFieldTableCell.forTableColumn());

        // The Tempo table needs its cell factories before LanchBonLivraison hands it the shared
        // product list.
        initializeTempo();

        // Show Bon livraison
        LanchBonLivraison();
    }

    /**
     * Runs the database reads off the JavaFX thread and applies the results to the UI in the
     * success handler; the progress indicator shows until one of the two handlers hides it.
     */
    public void LanchBonLivraison() {
        ThreadBonLivraison = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        //Get Bon Livraison from DB
                        BonLivraison = new BonLivraisonCltDB().GetBonLivraisonClt(IdBonLivraison);

                        //Get editor profile of this Bon Livraison from DB
                        profile = new ProfileDB().getpro(Integer.parseInt(BonLivraison.getIdProfileEditeur()));
                        // Integer.parseInt throws NumberFormatException on a null or non-numeric
                        // editor id, which fails the task and sends control to setOnFailed.
                        return null;
                    }
                };
            }
        };
        // Succeeded handlers run on the JavaFX application thread, which is why every Text and
        // table update happens here and not in call().
        ThreadBonLivraison.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                //Get Client Info
                TextIdBonLivraison.setText(BonLivraison.getIdBonLivrasionClt());
                // Type 0 reads CltPersonne, 1 reads CltEntreprise and 2 reads CltPassager; any
                // other value leaves the three client texts and the type label as the FXML set
                // them.
                if (BonLivraison.getTypeClient() == 0) {
                    // Anciant Client
                    TextTypeClt.setText("Ancien client");
                    TextNom.setText(BonLivraison.CltPersonne.getNom());
                    TextPrenom.setText(BonLivraison.CltPersonne.getPrenom());
                    TextAdressClt.setText(BonLivraison.CltPersonne.getAdresse());
                } else if (BonLivraison.getTypeClient() == 1) {
                    //Entreprise Client
                    TextTypeClt.setText("Entreprise");
                    TextNom.setText(BonLivraison.CltEntreprise.getNom());
                    // For a company the second name field shows the matricule, because there is no
                    // first name.
                    TextPrenom.setText(BonLivraison.CltEntreprise.getMatricule());
                    TextAdressClt.setText(BonLivraison.CltEntreprise.getAdresse());
                } else if (BonLivraison.getTypeClient() == 2) {
                    //Passage Client
                    TextTypeClt.setText("Passager");
                    TextNom.setText(BonLivraison.CltPassager.getNom());
                    TextPrenom.setText(BonLivraison.CltPassager.getPrenom());
                    TextAdressClt.setText(BonLivraison.CltPassager.getAdresse());
                }

                //Get Profile Info
                TextNomPrenomProfile.setText(profile.getNom() + " " + profile.getPrenom());

                //Get Bon Livraison Info
                TextDateCreation.setText(BonLivraison.getDateCreation());
                TextLocale.setText(BonLivraison.getLocalNom());

                //Get Bon Livraison Detail
                TextHeurLivraison.setText(BonLivraison.getHeurLivraison());
                TextDateLivraison.setText(BonLivraison.getDateLivraisonPreveu());
                TextTransporteur.setText(BonLivraison.getTransporteur());
                TextFraisLivraison.setText(BonLivraison.getFrais());
                TextAdressLivraison.setText(BonLivraison.getAdresseLivraison());

                //Show List of product
                ObservableList<ListeProduit> DataListeProduit = BonLivraison.getListeproduit();
                // Both tables get the same list instance, so an edit committed in one table's
                // cells changes the row object the other table displays.
                TableViewListeProduit.setItems(DataListeProduit);
                TableViewListeProduitTempo.setItems(DataListeProduit);

                //Hide ProgressBar and Show Bon Livraison
                ProgressBonLivraion.setVisible(false);
                // The detail pane is shown only on success; on failure it keeps its FXML
                // visibility.
                AnchorSecondaire.setVisible(true);
            }
        });

        ThreadBonLivraison.setOnFailed(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                // The exception comes from the service, which holds the one thrown by call(),
                // including a parse error on the editor id.
                Logger.getLogger(BonLivraisonCltDetailController.class.getName()).log(Level.SEVERE, null, ThreadBonLivraison.getException());
                ProgressBonLivraion.setVisible(false);
            }
        });

        // start() runs a new task on the service's executor, so the data arrives after this method
        // returns.
        ThreadBonLivraison.start();
    }

    /**
     * Replaces the stage's scene with one sized to MyWindow's content area, laying this view over
     * the main window's parent node.
     */
    public void Show() {
        StackPane Sp = new StackPane();
        Scene scene = new Scene(Sp);
        Sp.setPrefSize(MyWindow.PrincipalContentWidth, MyWindow.PrincipalContentHeight);
        
        Stage stage = MyWindow.myStage;
        // StackPane paints later children on top, so the parent is added first and the detail view
        // covers it.
        Sp.getChildren().add(MyWindow.myParent);
        Sp.getChildren().add(nodeFxml);
        stage.setScene(scene);
        stage.show();
    }

    @FXML
    private void ExitButtonAction(ActionEvent event) throws IOException {
        // Only hides the principal pane; the node stays in the scene built by Show.
        AnchorPrincipal.setVisible(false);
    }

    @FXML
    private void PDFBonLivraisonCltButtonAction(ActionEvent event) throws IOException {
    }

    private void initializeTempo() {
        TabColReferenceTempo.setCellValueFactory(new PropertyValueFactory<>("reference"));
        TabColReferenceTempo.setStyle("-fx-alignment: CENTER;");
        TabColReferenceTempo.getStyleClass().add("Center");
        TabColDesignationTempo.setCellValueFactory(new PropertyValueFactory<>("designation"));
        // Wrap the designation text and record each row's rendered height
        TabColDesignationTempo.setCellFactory(new Callback<TableColumn<ListeProduit, String>, TableCell<ListeProduit, String>>() {
            @Override
            public TableCell<ListeProduit, String> call(TableColumn<ListeProduit, String> param) {
                final TableCell<ListeProduit, String> cell = new TableCell<ListeProduit, String>() {
                    @Override
                    public void updateItem(final String item, boolean empty) {
                        // A null item marks an empty or reused cell, so its text and graphic are
                        // cleared to avoid showing a previous row's designation.
                        if (item == null) {
                            super.setText(null);
                            super.setGraphic(null);
                        } else {
                            // Example: "  Vis M8 " becomes "vis m8" before it is measured and
                            // stored.
                            final String newItem = item.trim().toLowerCase();
                            final Text text = new Text(newItem);
                            super.setPrefHeight(USE_COMPUTED_SIZE);
                            // Binding the wrap width to the cell width makes the Text wrap onto
                            // more lines, so its height grows with long designations.
                            text.wrappingWidthProperty().bind(super.widthProperty());
                            super.setGraphic(text);
                            // Deferred so the row index and the Text bounds are read after this
                            // updateItem call returns and the cell is attached to its row.
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    int selectdIndex = getTableRow().getIndex();
                                    // The index is -1 when the cell belongs to no row, which would
                                    // give getItem() no product to record.
                                    if (selectdIndex >= 0) {
                                        Map<String, Object> item = new HashMap<>();
                                        item.put("produit", (ListeProduit) getTableRow().getItem());
                                        item.put("designation", newItem);
                                        item.put("height", text.getBoundsInLocal().getHeight());
                                        // updateItem can run several times for the same row, on
                                        // scrolling or relayout, and each run adds another map
                                        // here and another height below.
                                        items.add(item);
                                        TotalHeightPage += text.getBoundsInLocal().getHeight();
                                    }
                                }
                            });
                        }
                    }
                };
                return cell;
            }
        });
        TabColQuantiteTempo.setCellValueFactory(new PropertyValueFactory<>("quantite"));
        TabColQuantiteTempo.setStyle("-fx-alignment: CENTER;");
        TabColQuantiteTempo.getStyleClass().add("Center");
        TabColPrixHTTempo.setCellValueFactory(new PropertyValueFactory<>("PrixHT"));
        TabColPrixHTTempo.setStyle("-fx-alignment: CENTER;");
        TabColPrixHTTempo.getStyleClass().add("Center");
        TabColRemiseTempo.setCellValueFactory(new PropertyValueFactory<>("Remise"));
        TabColRemiseTempo.setStyle("-fx-alignment: CENTER;");
        TabColRemiseTempo.getStyleClass().add("Center");
        TabColTotalHTTempo.setCellValueFactory(new PropertyValueFactory<>("TotalHT"));
        TabColTotalHTTempo.setStyle("-fx-alignment: CENTER;");
        TabColTotalHTTempo.getStyleClass().add("Center");
        TabColTVATempo.setCellValueFactory(new PropertyValueFactory<>("TVA"));
        TabColTVATempo.setStyle("-fx-alignment: CENTER;");
        TabColTVATempo.getStyleClass().add("Center");
        TabColTotalTTCTempo.setCellValueFactory(new PropertyValueFactory<>("TotalTTC"));
        TabColTotalTTCTempo.setStyle("-fx-alignment: CENTER;");
        TabColTotalTTCTempo.getStyleClass().add("Center");

        //Initialize Editable Column 
        TabColReferenceTempo.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColQuantiteTempo.setCellFactory(TextFieldTableCell.forTableColumn());
        TabColRemiseTempo.setCellFactory(TextFieldTableCell.forTableColumn());
    }

    @FXML
    private void PrintBonLivraisonCltButtonAction(ActionEvent event) throws IOException {
        // Read when the button is pressed, so it is the list of whatever note the load task last
        // put in BonLivraison.
        ObservableList<ListeProduit> ListProd = BonLivraison.getListeproduit();

        // Create Printer Job
        final PrinterJob jobPrint = PrinterJob.createPrinterJob();
        // createPrinterJob returns null when no printer is available, and the method then does
        // nothing.
        if (jobPrint == null) {
            return;
        }

        try {

            // Set Page Range
            jobPrint.getJobSettings().setPageRanges(new PageRange[]{
                new PageRange(1, 1)
            });
            // Passing null gives the dialog no owner window; if the user cancels it returns false
            // and nothing is loaded or printed.
            if (jobPrint.showPrintDialog(null)) {
                // A separate print view is loaded for each print, and its controller is filled
                // with the note and product list before the node is sent to the printer.
                final FXMLLoader fxmlLoaderPrintLivraison = new FXMLLoader(getClass().getResource("/Views/BonLivraisonClt/BonLivraisonCltPrint.fxml"));
                Node ParentFxmlPrintLivraison = fxmlLoaderPrintLivraison.load();
                BonLivraisonCltPrintController PrintLivraison = fxmlLoaderPrintLivraison.getController();
                PrintLivraison.setBonLivraisonClt(BonLivraison, ListProd, "1/1", true);

                // printPage lays out and prints the node as one page; endJob then sends the job to
                // the printer.
                jobPrint.printPage(ParentFxmlPrintLivraison);
                jobPrint.endJob();
            }
        } catch (IOException ex) {
            // Only an IOException from loading the print view is caught here, and it is written to
            // standard error.
            System.err.println("BondeEntrerDetailController PrintBonEntreButtonAction ! \n" + ex.getMessage());
        }
    }

}
