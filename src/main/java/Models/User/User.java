package Models.User;

/**
 * L'utilisateur du poste : le profil que les parametres nomment, charge au demarrage.
 */
public class User {

    public static int idprofile;
    public static String nom, prenom, UserLocal;
    public static boolean SotckNegatif;
}
