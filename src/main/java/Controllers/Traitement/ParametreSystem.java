package Controllers.Traitement;

/**
 * Les parametres du systeme, lus au demarrage (MyWindow) dans ./conf/settings.xml
 */
public class ParametreSystem {

    public static String CurrencySign, NomLocalPC, Timbre, RIB, Bank;
    public static String CompanyName, CompanyAddress, CompanyPlace, CompanyTele, CompanyFax,
            CompanyMail, CompanySite, CompanyIF, CompanyMF, CompanySIREN;
}
