package Models.Client;

/**
 * Un client passager (table clientpassager), saisi avec une commande ; son code est l'identifiant
 * que la base lui donne.
 */
public class ClientPassager extends Personne {

    private String naissance;

    /** yyyy-MM-dd */
    public String getNaissance() {
        return naissance;
    }

    public void setNaissance(String naissance) {
        this.naissance = naissance;
    }
}
