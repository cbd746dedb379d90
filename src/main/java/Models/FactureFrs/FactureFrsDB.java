package Models.FactureFrs;

import Controllers.Traitement.Adaptateur;
import Models.BonReceptionFrs.BonReceptionDB;
import Models.BonReceptionFrs.BonReceptionFrs;
import Models.ConnexionDB;
import Models.Fournisseur.Fournisseur;
import Models.Fournisseur.FournisseurDB;
import Models.Produit.ListeProduit;
import Models.Stock.StockDB;
import Models.User.ProfileDB;
import Models.User.User;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Les factures fournisseur (table facturefrs, alias FF) et leurs produits (ligne_facturefrs). Une facture saisie avec
 * ses produits les fait entrer dans le stock de son local ; une facture faite de bons de réception marque ces bons
 * facturés et ne touche pas au stock (les bons l'ont déjà fait).
 */
public class FactureFrsDB {

    private static final String ENTETE = "SELECT FF.*, F.*, DATE_FORMAT(FF.date_creation, '%Y-%m-%d') AS jour,"
            + " DATE_FORMAT(FF.date_creation, '%H:%i') AS heure FROM facturefrs FF JOIN fournisseur F USING (id_fourisseur) ";

    /**
     * La facture d'identifiant idFacture, ou (idFacture null) celle de ce numéro chez ce fournisseur, avec son fournisseur,
     * son profil, ses produits et ses bons de réception ; une facture vide (identifiant null) si elle n'existe pas.
     */
    public FactureFrs getFactureFrs(String idFacture, String numero, String idFournisseur) {
        FactureFrs facture = new FactureFrs();
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement(ENTETE + "WHERE FF.id_facturefrs = ? OR (FF.numero = ? AND FF.id_fourisseur = ?)");
                PreparedStatement lignes = cnx.prepareStatement("SELECT l.reference, p.designation, l.quantite, l.prix_ht, l.remise,"
                        + " l.total_ht, l.tva, l.total_ttc FROM ligne_facturefrs l JOIN produit p ON p.reference = l.reference"
                        + " WHERE l.id_facturefrs = ? ORDER BY l.idligne")) {
            ps.setString(1, idFacture);
            ps.setString(2, numero);
            ps.setString(3, idFournisseur);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                facture = entete(rs);
                facture.setFournisseur(new FournisseurDB().GetFournisseurDB(facture.getFournisseur().getCode()));
                facture.setProfile(new ProfileDB().getpro(rs.getInt("idprofile")));
                ObservableList<ListeProduit> produits = FXCollections.observableArrayList();
                lignes.setString(1, facture.getIdFactureFrs());
                rs = lignes.executeQuery();
                while (rs.next()) {
                    produits.add(new ListeProduit(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                            rs.getString(5), rs.getString(6), rs.getString(7), rs.getString(8)));
                }
                facture.setListProduit(produits);
                ObservableList<BonReceptionFrs> bons = new BonReceptionDB().getBonReceptionFacture(facture.getIdFactureFrs());
                facture.setListeBonReception(bons.isEmpty() ? null : bons);
            }
        } catch (SQLException e) {
            System.out.println("error FactureFrsDB/getFactureFrs " + e.getMessage());
        }
        return facture;
    }

    private static FactureFrs entete(ResultSet rs) throws SQLException {
        FactureFrs facture = new FactureFrs();
        facture.setIdFactureFrs(rs.getString("id_facturefrs"));
        facture.setNumero(rs.getString("numero"));
        facture.setDateCreation(rs.getString("jour"));
        facture.setHeurCreation(rs.getString("heure"));
        facture.setLocal(rs.getString("local_reception"));
        facture.setDevise(rs.getString("devise"));
        facture.setTotalHorsTaxNet(rs.getString("total_ht_net"));
        facture.setTotalTVA(rs.getString("total_tva"));
        facture.setRemise(rs.getString("remise"));
        facture.setTimbre(rs.getString("timbre"));
        facture.setNetAPayer(rs.getString("net_a_payer"));
        facture.setTypeReglement(rs.getString("type_reglement"));
        facture.setEtatReglement(rs.getString("etat_reglement"));
        Fournisseur fournisseur = new Fournisseur();
        FournisseurDB.lire(rs, fournisseur);
        facture.setFournisseur(fournisseur);
        return facture;
    }

    /** Enregistre la facture saisie et ses produits, qui entrent dans le stock de son local ; la facture porte alors son identifiant. */
    public void setFactureFrsDB(FactureFrs facture) {
        enregistrer(facture, true);
    }

    /** Enregistre la facture faite des bons de réception et marque ces bons facturés ; la facture porte alors son identifiant. */
    public void setFactureBRDB(FactureFrs facture) {
        enregistrer(facture, false);
    }

    /** La facture (par le profil de l'utilisateur) et ses produits, et l'entrée en stock ou les bons facturés ; tout ou rien. */
    private void enregistrer(FactureFrs facture, boolean entreeStock) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("INSERT INTO facturefrs (numero, id_fourisseur, local_reception, date_creation,"
                        + " total_ht_net, total_tva, remise, timbre, net_a_payer, devise, type_reglement, etat_reglement, idprofile)"
                        + " VALUES (?, ?, ?, TIMESTAMP(?, ?), ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
                PreparedStatement ligne = cnx.prepareStatement("INSERT INTO ligne_facturefrs (id_facturefrs, reference, quantite,"
                        + " prix_ht, remise, total_ht, tva, total_ttc) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
            cnx.setAutoCommit(false);
            ps.setString(1, facture.getNumero());
            ps.setString(2, facture.getFournisseur().getCode());
            ps.setString(3, facture.getLocal());
            ps.setString(4, facture.getDateCreation());
            ps.setString(5, facture.getHeurCreation());
            ps.setFloat(6, facture.getFTotalHorsTaxNet());
            ps.setFloat(7, facture.getFTotalTVA());
            ps.setFloat(8, facture.getFRemise());
            ps.setFloat(9, facture.getFTimbre());
            ps.setFloat(10, facture.getFNetAPayer());
            ps.setString(11, facture.getDevise());
            ps.setString(12, null);
            ps.setString(13, null);
            ps.setInt(14, User.idprofile);
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            rs.next();
            String id = rs.getString(1);
            for (ListeProduit produit : facture.getListProduit()) {
                if (produit.getReference().isEmpty()) {
                    continue;
                }
                float quantite = Adaptateur.StringToFloat(produit.getQuantite());
                ligne.setString(1, id);
                ligne.setString(2, produit.getReference());
                ligne.setFloat(3, quantite);
                ligne.setFloat(4, Adaptateur.StringToFloat(produit.getPrixHT()));
                ligne.setFloat(5, Adaptateur.StringToFloat(produit.getRemise().replace("%", "")));
                ligne.setFloat(6, Adaptateur.StringToFloat(produit.getTotalHT()));
                ligne.setFloat(7, Adaptateur.StringToFloat(produit.getTVA().replace("%", "")));
                ligne.setFloat(8, Adaptateur.StringToFloat(produit.getTotalTTC()));
                ligne.executeUpdate();
                if (entreeStock) {
                    StockDB.mouvement(cnx, produit.getReference(), facture.getLocal(), Math.round(quantite), facture.getNumero(),
                            "Facture fournisseur", Date.valueOf(facture.getDateCreation()));
                }
            }
            if (!entreeStock) {
                BonReceptionDB.facturer(cnx, id, facture.getListeBonReception());
            }
            cnx.commit();
            facture.setIdFactureFrs(id);
        } catch (SQLException | IllegalArgumentException e) {
            System.out.println("error FactureFrsDB/enregistrer " + e.getMessage());
        }
    }

    private static final String FILTRES = "WHERE FF.numero LIKE ? AND (? = '' OR FF.id_fourisseur = ?)"
            + " AND (? = '' OR FF.local_reception = ?) AND (? = '' OR DATE(FF.date_creation) = ?)";

    private void filtre(PreparedStatement ps, String numero, String idFournisseur, String local, String dateCreation)
            throws SQLException {
        String[] valeurs = {numero + "%", idFournisseur, idFournisseur, local, local, dateCreation, dateCreation};
        for (int i = 0; i < valeurs.length; i++) {
            ps.setString(i + 1, valeurs[i]);
        }
    }

    /**
     * Une page (nbrLigne factures à partir de position) des factures dont le numéro commence par la saisie, du fournisseur
     * (code), du local et du jour (yyyy-MM-dd) donnés ; une valeur vide ne filtre pas.
     */
    public ObservableList<FactureFrs> SearchFactureFrsGestion(Integer position, Integer nbrLigne, String numero, String idFournisseur,
            String local, String dateCreation) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement(ENTETE + FILTRES + " ORDER BY FF.date_creation DESC, FF.id_facturefrs DESC LIMIT ?, ?")) {
            filtre(ps, numero, idFournisseur, local, dateCreation);
            ps.setInt(8, position);
            ps.setInt(9, nbrLigne);
            return lister(ps);
        } catch (SQLException e) {
            System.out.println("error FactureFrsDB/SearchFactureFrsGestion " + e.getMessage());
        }
        return FXCollections.observableArrayList();
    }

    /** Le nombre des factures de SearchFactureFrsGestion. */
    public Integer nbrFactureFrsGestion(String numero, String idFournisseur, String local, String dateCreation) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement("SELECT COUNT(*) FROM facturefrs FF " + FILTRES)) {
            filtre(ps, numero, idFournisseur, local, dateCreation);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            System.out.println("error FactureFrsDB/nbrFactureFrsGestion " + e.getMessage());
        }
        return 0;
    }

    /**
     * Les factures non réglées où colonne vérifie condition (du SQL : colonne de facturefrs, puis par exemple " LIKE '12%'"),
     * des plus récentes aux plus anciennes ; nbrLigne à partir de position, ou toutes si position est null.
     */
    public ObservableList<FactureFrs> getDataFactureFrs(String colonne, String condition, Integer position, Integer nbrLigne) {
        try (Connection cnx = ConnexionDB.getConnection();
                PreparedStatement ps = cnx.prepareStatement(ENTETE + "WHERE FF.etat_reglement IS NULL AND " + colonne + " " + condition
                        + " ORDER BY FF.date_creation DESC, FF.id_facturefrs DESC" + (position == null ? "" : " LIMIT " + position + ", " + nbrLigne))) {
            return lister(ps);
        } catch (SQLException e) {
            System.out.println("error FactureFrsDB/getDataFactureFrs " + e.getMessage());
        }
        return FXCollections.observableArrayList();
    }

    private ObservableList<FactureFrs> lister(PreparedStatement ps) throws SQLException {
        ObservableList<FactureFrs> liste = FXCollections.observableArrayList();
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            liste.add(entete(rs));
        }
        return liste;
    }
}
