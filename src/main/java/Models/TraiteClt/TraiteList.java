package Models.TraiteClt;

import java.util.Date;

/** Une ligne modifiable de l'échéancier d'une facilité par traites : montant et date d'échéance. */
public class TraiteList {

    private String MontantTraite;
    private Date date;

    public TraiteList(String MontantTraite, Date date) {
        this.MontantTraite = MontantTraite;
        this.date = date;
    }

    public String getMontantTraite() {
        return MontantTraite;
    }

    public void setMontantTraite(String MontantTraite) {
        this.MontantTraite = MontantTraite;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
