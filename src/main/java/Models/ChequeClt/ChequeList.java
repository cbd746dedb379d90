package Models.ChequeClt;

import java.util.Date;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Une ligne modifiable de la liste des cheques d'un paiement par facilite. Le numero et la banque
 * sont des proprietes : modifier la premiere ligne renumerote toutes les autres, que la table
 * doit montrer aussitot.
 */
public class ChequeList {

    private Date date;
    private final StringProperty NumeroCheque, BanqueCheque;
    private String MontantCheque;

    public ChequeList(Date date, String NumeroCheque, String BanqueCheque, String MontantCheque) {
        this.date = date;
        this.NumeroCheque = new SimpleStringProperty(NumeroCheque);
        this.BanqueCheque = new SimpleStringProperty(BanqueCheque);
        this.MontantCheque = MontantCheque;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getNumeroCheque() {
        return NumeroCheque.get();
    }

    public void setNumeroCheque(String numero) {
        NumeroCheque.set(numero);
    }

    public StringProperty NumeroChequeProperty() {
        return NumeroCheque;
    }

    public String getBanqueCheque() {
        return BanqueCheque.get();
    }

    public void setBanqueCheque(String banque) {
        BanqueCheque.set(banque);
    }

    public StringProperty BanqueChequeProperty() {
        return BanqueCheque;
    }

    public String getMontantCheque() {
        return MontantCheque;
    }

    public void setMontantCheque(String MontantCheque) {
        this.MontantCheque = MontantCheque;
    }
}
