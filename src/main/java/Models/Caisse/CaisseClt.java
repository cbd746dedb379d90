package Models.Caisse;

/**
 * Un paiement client en espèces (table caisseclt).
 */
public class CaisseClt {

    private String TypeMouvement;

    public void setTypeMouvement(String TypeMouvement) {
        this.TypeMouvement = TypeMouvement;
    }
}
