package Models.Caisse;

/**
 * Un paiement client par carte bancaire (table cartebancaireclt), joint à une facture ou à une vente sans facture.
 * Les getters de NomComplet, Montant, LocalNom et IdProfile servent à l'enregistrement de la facture ou de la vente.
 */
public class CarteBancaireClt {

    private String NumeroTransation, NomBanque, NumeroCarte, NomComplet, Montant, LocalNom;
    private int IdProfile;

    public String getNumeroTransation() {
        return NumeroTransation;
    }

    public void setNumeroTransation(String NumeroTransation) {
        this.NumeroTransation = NumeroTransation;
    }

    public String getNomBanque() {
        return NomBanque;
    }

    public void setNomBanque(String NomBanque) {
        this.NomBanque = NomBanque;
    }

    public String getNumeroCarte() {
        return NumeroCarte;
    }

    public void setNumeroCarte(String NumeroCarte) {
        this.NumeroCarte = NumeroCarte;
    }

    public String getNomComplet() {
        return NomComplet;
    }

    public void setNomComplet(String NomComplet) {
        this.NomComplet = NomComplet;
    }

    public String getMontant() {
        return Montant;
    }

    public void setMontant(String Montant) {
        this.Montant = Montant;
    }

    public String getLocalNom() {
        return LocalNom;
    }

    public void setLocalNom(String LocalNom) {
        this.LocalNom = LocalNom;
    }

    public int getIdProfile() {
        return IdProfile;
    }

    public void setIdProfile(int IdProfile) {
        this.IdProfile = IdProfile;
    }
}
