/*
 * Provides a JavaFX screen that reports stock grouped by category for one site (the "local").
 * Category and product lookups run on a background Service and are posted back to the two tables
 * on the FX thread. The category detail button loads that category's products, and the product
 * detail button swaps the whole pane for a stock-movement view. Three print actions re-query the
 * database, split the rows into pages of 25 and send each page, built from its own FXML layout, to
 * a PrinterJob. StringLocale and StrSeleCategory are shared state read by both the searches and
 * the print actions.
 */
package Controllers.Stock;

import Controllers.Traitement.ParametreSystem;
import Controllers.Traitement.contro;

import Models.Categorie.CategorieDB;
import Models.Categorie.CategorieListe;
import Models.Produit.ListeProduit;
import Models.Stock.StockDB;

import com.gluonhq.charm.glisten.control.ProgressBar;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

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
import javafx.fxml.Initializable;
import javafx.print.PrinterJob;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.util.Callback;

public class EtatStockCategorieController implements Initializable {

    @FXML
    private AnchorPane AnchorPaneEtatStockCategorie;

    @FXML
    private ProgressBar BarLoading;

    @FXML
    private ComboBox ComboLocale;

    @FXML
    private TextField TextFieldCategory;

    @FXML
    private TextField TextFieldReference;

    @FXML
    private TextField TextFieldDesignation;
    
    @FXML
    private TableView<CategorieListe> TableViewCategorie;

    @FXML
    private TableColumn<CategorieListe, String> TabColNomCategorie;

    @FXML
    private TableColumn<CategorieListe, String> TabColQuantiteCategorie;

    @FXML
    private TableColumn<CategorieListe, Boolean> TabColDetailAction;
    
     @FXML
    private TableView<ListeProduit> TableViewProduit;

    @FXML
    private TableColumn<ListeProduit, String> TabColProduitReference;

    @FXML
    private TableColumn<ListeProduit, String> TabColProduitDesignation;

    @FXML
    private TableColumn<ListeProduit, String> TabColProduitQuantite;

    @FXML
    private TableColumn<ListeProduit, Boolean> TabColProduitDetailAction;
    
    @FXML
    private Button BtnPrintAllProduit;

    @FXML
    private Button BtnPrintAllCategory;

    @FXML
    private Button BtnPrintSelectProduit;

    /**
     * Current local. It starts as the PC's configured local and is replaced whenever the combo
     * selection changes, and every search and print reads it.
     */
    String StringLocale = ParametreSystem.NomLocalPC;
    /**
     * Category name last chosen through a category detail button. Reference and designation
     * searches leave it untouched, so PrintSelectProduit keeps printing the category last opened
     * by its button.
     */
    String StrSeleCategory = "";
    /**
     * Holds whichever search was started last. Each search assigns a new Service here, and
     * reassigning the field does not stop a Service that is already running.
     */
    private Service<Void> ThreadEtatStockCategorie;

    @Override
    public void initialize(URL url, ResourceBundle rb) { 
        
        //TableViewCategorie
        TabColNomCategorie.setCellValueFactory(new PropertyValueFactory<CategorieListe, String>("Nom"));
        // The quantity column is centred and bolded through an inline style, and also gets a
        // "Center" style class.
        TabColQuantiteCategorie.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColQuantiteCategorie.getStyleClass().add("Center");
        TabColQuantiteCategorie.setCellValueFactory(new PropertyValueFactory("Quantite"));
        
        TabColDetailAction.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColDetailAction.getStyleClass().add("Center");
        // This column has no cell value factory, so each cell's item stays null.
        // ButtonCellCategorie decides whether to show its button from the empty flag alone.
        TabColDetailAction.setCellFactory(new Callback<TableColumn<CategorieListe, Boolean>, TableCell<CategorieListe, Boolean>>() {
            @Override
            public TableCell<CategorieListe, Boolean> call(TableColumn<CategorieListe, Boolean> personBooleanTableColumn) {
                return new ButtonCellCategorie();
            }
        });
       
        //ComboLocale
        ComboLocale.getItems().addAll(new StockDB().getAllListLocal());
        ComboLocale.getSelectionModel().select(ParametreSystem.NomLocalPC);
        // Picking another local reruns the category search with the current filter text. It also
        // clears the product table, because the rows shown there belong to the previous local.
        ComboLocale.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                StringLocale = ComboLocale.getValue().toString();
                SearchCategorie(StringLocale, TextFieldCategory.getText());
                TableViewProduit.setItems(null);
            }
        });
        
        //TextFieldCategory
        TextFieldCategory.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                // The search runs only when Enter is released, not on every keystroke.
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    SearchCategorie(StringLocale, TextFieldCategory.getText());
                }
            }
        });
        
        // Initial load of every category for the starting local, using an empty name filter. It
        // only fills the category table, so the product-table setup below is not needed first.
        SearchCategorie(StringLocale, "");
        
        //TableViewProduit
        TabColProduitReference.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("reference"));
        TabColProduitDesignation.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("designation"));
        TabColProduitQuantite.setCellValueFactory(new PropertyValueFactory<ListeProduit, String>("quantite"));
        TabColProduitQuantite.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColProduitQuantite.getStyleClass().add("Center");
        TabColProduitDetailAction.setStyle("-fx-alignment: CENTER; -fx-font-weight:bold; -fx-font-size: 10pt;");
        TabColProduitDetailAction.getStyleClass().add("Center");
        TabColProduitDetailAction.setCellFactory(new Callback<TableColumn<ListeProduit, Boolean>, TableCell<ListeProduit, Boolean>>() {
            @Override
            public TableCell<ListeProduit, Boolean> call(TableColumn<ListeProduit, Boolean> personBooleanTableColumn) {
                return new ButtonCellProduit();
            }
        });
        
        //TextFieldReference
        TextFieldReference.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    // Passes an empty category and designation, so the lookup is not limited to
                    // the category opened by its detail button.
                    SearchProduits("", TextFieldReference.getText(), "");
                }
            }
        });
        
        //TextFieldDesignation
        TextFieldDesignation.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    // Same lookup as the reference field, but filtered by designation only.
                    SearchProduits("", "", TextFieldDesignation.getText());
                }
            }
        });
        
        // All three print handlers run on the FX thread, so the query and the printing hold up the
        // UI until the job finishes.
        BtnPrintAllProduit.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                PrintAllProduit();
            }
        });
        
        BtnPrintAllCategory.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                PrintAllCategorie();
            }
        });
        
        BtnPrintSelectProduit.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                PrintSelectProduit();
            }
        });
        
    }

    //PrintAllProduit
    private void PrintAllProduit() {
        try {
            // Re-queries every product in stock for the current local with empty filters, whatever
            // rows the product table currently shows.
            ObservableList<ListeProduit> listProduits = new StockDB().getProduitInStock(StringLocale, "", "", "");
            // createPrinterJob returns null when no printer is available, and the method then
            // returns without printing.
            PrinterJob job = PrinterJob.createPrinterJob();
            if (job == null) {
                return;
            }
            int SizeListProduit = listProduits.size();
            // number of pages of 25 rows
            int total = (SizeListProduit + 24) / 25;
            // Example with 51 products: total = (51 + 24) / 25 = 3. The outer loop runs for i = 0,
            // 25 and 50, producing pages labelled 1/3, 2/3 and 3/3 with 25, 25 and 1 rows.
            int page = 0;
            for (int i = 0; i < SizeListProduit; i = i + 25) {
                ObservableList<ListeProduit> listProdTemp = FXCollections.observableArrayList();
                // The second bound stops the copy at the end of the list, so the last page may
                // hold fewer than 25 rows.
                for (int j = i; (j < i + 25 && j < SizeListProduit); j++) {
                    listProdTemp.add(listProduits.get(j));
                }
                // The layout is loaded again for each page, so every page gets its own node and
                // controller to hold that page's rows.
                FXMLLoader fxmlLoaderAllProduit = new FXMLLoader(getClass().getResource("/Views/Stock/PrintAllProduit.fxml"));
                Node ParentFxmlAllProduit = fxmlLoaderAllProduit.load();
                PrintAllProduitController PrintStockProduit = fxmlLoaderAllProduit.getController();
                page++;
                PrintStockProduit.setProduits(listProdTemp, StringLocale, page + "/" + total);
                // The boolean returned by printPage is ignored. Pages are printed one by one, and
                // endJob follows once the loop ends.
                job.printPage(ParentFxmlAllProduit);
            }
            job.endJob();
        } catch (IOException ex) {
            System.err.println("FactureFrsGestionController PrintAllProduit ! \n" + ex.getMessage());

        }
    }

    //PrintAllCategorie
    private void PrintAllCategorie() {
        try {
            // Uses an empty name filter, so every category of the current local is printed
            // regardless of the text in the category field.
            ObservableList<CategorieListe> listCategorie = new CategorieDB().GetCategorie(StringLocale, "");
            PrinterJob jobCate = PrinterJob.createPrinterJob();
            if (jobCate == null) {
                return;
            }
            int SizeListCategory = listCategorie.size();
            // number of pages of 25 rows
            int total = (SizeListCategory + 24) / 25;
            // With zero categories, total is 0 and the loop never runs, so the job is ended with
            // no pages.
            int page = 0;
            for (int i = 0; i < SizeListCategory; i = i + 25) {
                ObservableList<CategorieListe> listCateTemp = FXCollections.observableArrayList();
                for (int j = i; (j < i + 25 && j < SizeListCategory); j++) {
                    listCateTemp.add(listCategorie.get(j));
                }
                FXMLLoader fxmlLoaderAllCategory = new FXMLLoader(getClass().getResource("/Views/Stock/PrintAllCategorie.fxml"));
                Node ParentFxmlAllCategory = fxmlLoaderAllCategory.load();
                PrintAllCategorieController PrintStockAllCategory = fxmlLoaderAllCategory.getController();
                page++;
                PrintStockAllCategory.setCategories(listCateTemp, StringLocale, page + "/" + total);
                jobCate.printPage(ParentFxmlAllCategory);
            }
            jobCate.endJob();
        } catch (IOException ex) {
            System.err.println("FactureFrsGestionController PrintAllProduit ! \n" + ex.getMessage());

        }
    }

    //PrintSelectProduit
    private void PrintSelectProduit() {
        try {
            ObservableList<ListeProduit> listSeleProduits = null;
            contro clt = new contro();
            int SizeListSeleProduit = 0;
            int total = 0;
            // Products are queried only when contro.isStringNull reports a category as set.
            // Otherwise the size stays 0, the page loop is skipped, and the job is still created
            // and ended.
            if (clt.isStringNull(StrSeleCategory) == false) {
                // Uses the remembered category rather than the product table's current rows, which
                // may come from a reference or designation search.
                listSeleProduits = new StockDB().getProduitInStock(StringLocale, StrSeleCategory, "", "");
                SizeListSeleProduit = listSeleProduits.size();
                // number of pages of 25 rows
                total = (SizeListSeleProduit + 24) / 25;
            }
            PrinterJob job = PrinterJob.createPrinterJob();
            if (job == null) {
                return;
            }
            int page = 0;

            for (int i = 0; i < SizeListSeleProduit; i = i + 25) {
                ObservableList<ListeProduit> listProdTemp = FXCollections.observableArrayList();
                for (int j = i; (j < i + 25 && j < SizeListSeleProduit); j++) {
                    listProdTemp.add(listSeleProduits.get(j));
                }
                FXMLLoader fxmlLoaderAllProduit = new FXMLLoader(getClass().getResource("/Views/Stock/PrintSelProduit.fxml"));
                Node ParentFxmlAllProduit = fxmlLoaderAllProduit.load();
                PrintSelProduitController PrintStockProduit = fxmlLoaderAllProduit.getController();
                page++;
                // Unlike the print-all layout, this page also receives the category name alongside
                // its rows, the local and the page label.
                PrintStockProduit.setProduits(listProdTemp, StringLocale, StrSeleCategory, page + "/" + total);
                job.printPage(ParentFxmlAllProduit);
            }
            job.endJob();
        } catch (IOException ex) {
            System.err.println("FactureFrsGestionController PrintAllProduit ! \n" + ex.getMessage());

        }
    }

    //SearchCategorie
    private void SearchCategorie(final String Local, final String NomCategory) {
        // The loading bar is shown and the old rows removed before the query starts, so stale
        // categories are not visible while loading.
        BarLoading.setVisible(true);
        TableViewCategorie.setItems(null);
        // A new Service is built on each call. A freshly created Service is in the READY state,
        // which start() requires.
        ThreadEtatStockCategorie = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // The database query runs on the worker thread. Local and NomCategory are
                        // final so the anonymous Task can capture them.
                        ObservableList<CategorieListe> ListCategories = new CategorieDB().GetCategorie(Local, NomCategory);
                        // Scene-graph changes must happen on the FX application thread, so the
                        // result is handed over through Platform.runLater.
                        Platform.runLater(() -> TableViewCategorie.setItems(ListCategories));
                        return null;
                    }
                };
            }
        };
        // onSucceeded runs on the FX thread. Only success hides the bar, and no handler is set for
        // failure or cancellation.
        ThreadEtatStockCategorie.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                BarLoading.setVisible(false);
            }
        });
        ThreadEtatStockCategorie.start();
    }

    //SearchProduits
    private void SearchProduits(final String Categorie, final String Reference, final String Designation) {
        BarLoading.setVisible(true);
        TableViewProduit.setItems(null);
        // Uses the same field as the category search, replacing whatever Service was stored there.
        ThreadEtatStockCategorie = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // StringLocale is read from the field when the task runs, not when
                        // SearchProduits is called, while the three filters are the captured
                        // arguments.
                        ObservableList<ListeProduit> ListProduits = new StockDB().getProduitInStock(StringLocale, Categorie, Reference, Designation);
                        Platform.runLater(() -> TableViewProduit.setItems(ListProduits));
                        return null;
                    }
                };
            }
        };
        ThreadEtatStockCategorie.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                BarLoading.setVisible(false);
            }
        });
        ThreadEtatStockCategorie.start();
    }

    //ButtonCellCategorie
    private class ButtonCellCategorie extends TableCell<CategorieListe, Boolean> {

        /**
         * One button is created per cell instance. It is reused as the table recycles the cell
         * across rows.
         */
        final Button cellButton = new Button();

        ButtonCellCategorie() {
            cellButton.getStyleClass().add("btn-icon-primary");
            // The icon is loaded from an absolute classpath path, once for each cell instance.
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/detailbutton.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);
            cellButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    // The row item is read at click time, so a recycled cell acts on the row it
                    // currently shows.
                    CategorieListe ListCategorie = (CategorieListe) ButtonCellCategorie.this.getTableRow().getItem();
                    // The category is recorded for PrintSelectProduit before its products are
                    // requested.
                    StrSeleCategory = ListCategorie.getNom();
                    SearchProduits(ListCategorie.getNom(), "", "");
                }
            });
        }

        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // Only rows that hold data show the button, and empty filler rows have their graphic
            // removed.
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }
    }

    //ButtonCellProduit
    private class ButtonCellProduit extends TableCell<ListeProduit, Boolean> {

        final Button cellButton = new Button();

        ButtonCellProduit() {
            cellButton.getStyleClass().add("btn-icon-primary");
            Image coffeeImage = new Image(getClass().getResourceAsStream("/Public/icon/detailbutton.png"));
            ImageView buttonGraphic = new ImageView();
            buttonGraphic.setImage(coffeeImage);
            cellButton.setGraphic(buttonGraphic);
            cellButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    // As in the category cell, the product is taken from the row at the moment of
                    // the click.
                    ListeProduit produit = (ListeProduit) ButtonCellProduit.this.getTableRow().getItem();

                    try {
                        // Loads the stock-movement view and passes it the product's reference and
                        // designation plus the current local.
                        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/Views/Stock/MouvementStock.fxml"));
                        Parent NodeMouvementStock = fxmlLoader.load();
                        MouvementStockController MouvementStock = fxmlLoader.getController();
                        MouvementStock.SetData(produit.getReference(), produit.getDesignation(), StringLocale);
                        // Every child of the root pane is removed, including both tables and the
                        // filters, and replaced by the movement view.
                        AnchorPaneEtatStockCategorie.getChildren().clear();
                        AnchorPaneEtatStockCategorie.getChildren().add(NodeMouvementStock);
                    } catch (Exception ex) {
                        System.err.println(ex.getMessage());
                    }
                }
            });
        }

        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // The cell's item is always null because the column has no value factory, so emptiness
            // alone decides whether the button appears.
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }
    }

}
