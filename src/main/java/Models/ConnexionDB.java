package Models;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;

/**
 * La connexion a la base MariaDB dont ./conf/settings.xml (element Database) donne l'adresse.
 * La propriete systeme db.name remplace le nom de la base (les tests ont la leur).
 */
public class ConnexionDB {

    private static String url, user, password;

    public static Connection getConnection() throws SQLException {
        if (url == null) {
            Element db = setting("Database");
            url = "jdbc:mariadb://" + text(db, "Host") + ":" + text(db, "Port") + "/"
                    + System.getProperty("db.name", text(db, "Name"));
            user = text(db, "User");
            password = text(db, "Password");
        }
        return DriverManager.getConnection(url, user, password);
    }

    /** L'element nomme de ./conf/settings.xml */
    public static Element setting(String nom) {
        try {
            return (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File("./conf/settings.xml")).getElementsByTagName(nom).item(0);
        } catch (Exception e) {
            throw new IllegalStateException("conf/settings.xml illisible : " + e.getMessage(), e);
        }
    }

    public static String text(Element parent, String nom) {
        return parent.getElementsByTagName(nom).item(0).getTextContent().trim();
    }
}
