/*
 * Carries one cash expense between the screens and FraisDB as a mutable bean of String fields.
 * FraisDB.setFrais reads it to insert a row and writes back the generated IdFrais. FraisDB also
 * loads rows into it, filling Montant and DateCreation with display text produced by Adaptateur.
 */
package Models.Caisse;

/**
 * Un frais (une dépense de caisse). Paiement : "0" espèce, "1" chèque, "2" carte bancaire ; Numero et Banque
 * sont ceux du chèque ou de la transaction par carte. Profile : l'id du profil à l'ajout, son nom au chargement.
 */
public class Frais {

    /**
     * Before an insert, DateCreation must be an ISO local date-time such as yyyy-MM-ddTHH:mm,
     * because FraisDB.setFrais parses it with LocalDateTime.parse. After loading, it holds the
     * formatted text instead.
     */
    private String IdFrais, Montant, Object, Personne, DateCreation, Paiement, Profile, LocalNom, Context, Numero, Banque, DateCheque;

    public String getIdFrais() {
        return IdFrais;
    }

    public void setIdFrais(String IdFrais) {
        this.IdFrais = IdFrais;
    }

    public String getMontant() {
        return Montant;
    }

    public void setMontant(String Montant) {
        this.Montant = Montant;
    }

    public String getObject() {
        return Object;
    }

    public void setObject(String Object) {
        this.Object = Object;
    }

    public String getPersonne() {
        return Personne;
    }

    public void setPersonne(String Personne) {
        this.Personne = Personne;
    }

    public String getDateCreation() {
        return DateCreation;
    }

    public void setDateCreation(String DateCreation) {
        this.DateCreation = DateCreation;
    }

    public String getPaiementString() {
        // Uses Paiement as an array index, so "1" gives "Chèque". A null or non-numeric Paiement
        // throws NumberFormatException, and any code outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        return new String[]{"Espèce", "Chèque", "Carte Bancaire"}[Integer.parseInt(Paiement)];
    }

    public String getPaiement() {
        return Paiement;
    }

    public void setPaiement(String Paiement) {
        this.Paiement = Paiement;
    }

    public String getProfile() {
        return Profile;
    }

    public void setProfile(String Profile) {
        this.Profile = Profile;
    }

    public String getLocalNom() {
        return LocalNom;
    }

    public void setLocalNom(String LocalNom) {
        this.LocalNom = LocalNom;
    }

    public String getContext() {
        return Context;
    }

    public void setContext(String Context) {
        this.Context = Context;
    }

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String Numero) {
        this.Numero = Numero;
    }

    public String getBanque() {
        return Banque;
    }

    public void setBanque(String Banque) {
        this.Banque = Banque;
    }

    public String getDateCheque() {
        return DateCheque;
    }

    public void setDateCheque(String DateCheque) {
        this.DateCheque = DateCheque;
    }
}
