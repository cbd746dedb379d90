/*
 * Row model for one company client: seven text values, each wrapped in a JavaFX string property at
 * construction and read back through a plain getter.
 */
package Controllers.Client;

import javafx.beans.property.SimpleStringProperty;

public class ListeClientEntreprise {
    
    private final SimpleStringProperty code;
    private final SimpleStringProperty NomEntreprise;
    private final SimpleStringProperty gerant;
    private final SimpleStringProperty matricule;
    private final SimpleStringProperty adresse;
    private final SimpleStringProperty Telephone;
    private final SimpleStringProperty Telephone2;
    
    /**
     * Arguments fill the fields of the same names in order, except nomEtr, which fills
     * NomEntreprise; null arguments are kept as null values.
     */
    public ListeClientEntreprise(String code,String nomEtr,String gerant,String matricule,String adresse,String Telephone,String Telephone2) {
            this.code = new SimpleStringProperty(code);
            this.NomEntreprise = new SimpleStringProperty(nomEtr);
            this.gerant = new SimpleStringProperty(gerant);
            this.matricule = new SimpleStringProperty(matricule);
            this.adresse = new SimpleStringProperty(adresse);
            this.Telephone= new SimpleStringProperty(Telephone);
            this.Telephone2 = new SimpleStringProperty(Telephone2);
            
    }
    
    public String getCode() {
            return code.get();
    }
    /**
     * Getter names follow the field names, so a PropertyValueFactory keyed "NomEntreprise" or
     * "Telephone" would resolve to these methods.
     */
    public String getNomEntreprise() {
            return NomEntreprise.get();
    }
    public String getGerant() {
            return gerant.get();
    }
    public String getMatricule() {
            return matricule.get();
    }
    public String getAdresse() {
            return adresse.get();
    }
    public String getTelephone() {
            return Telephone.get();
    }
    public String getTelephone2() {
            return Telephone2.get();
    }
}
