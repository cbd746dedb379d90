package Models.Stock;

/**
 * Un mouvement du stock d'un produit : le code et le type de la pièce, Entrée ou Sortie, la quantité et la date.
 */
public class ListeMouvement {

    private final String code, type, mouvement, quantite, date;

    public ListeMouvement(String code, String type, String mouvement, String quantite, String date) {
        this.code = code;
        this.type = type;
        this.mouvement = mouvement;
        this.quantite = quantite;
        this.date = date;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getMouvement() {
        return mouvement;
    }

    public String getQuantite() {
        return quantite;
    }

    public String getDate() {
        return date;
    }
}
