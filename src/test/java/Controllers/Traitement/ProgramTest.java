package Controllers.Traitement;

import Models.ConnexionDB;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicBoolean;
import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.testfx.framework.junit5.ApplicationTest;
import org.w3c.dom.Element;

/**
 * Base of the tests: a database of their own (named by the system property db.name), made anew
 * from db/schema.sql for each test class, and the program started as MyWindow starts it.
 */
public abstract class ProgramTest extends ApplicationTest {

    @BeforeAll
    static void newDatabase() throws Exception {
        String name = System.getProperty("db.name");
        if (name == null || name.equals(ConnexionDB.text(ConnexionDB.setting("Database"), "Name"))) {
            throw new IllegalStateException("the tests need a database of their own: -Ddb.name=...");
        }
        Element db = ConnexionDB.setting("Database");
        try (Connection cnx = DriverManager.getConnection("jdbc:mariadb://" + ConnexionDB.text(db, "Host") + ":"
                + ConnexionDB.text(db, "Port") + "/", ConnexionDB.text(db, "User"), ConnexionDB.text(db, "Password"));
                Statement st = cnx.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + name);
            st.execute("CREATE DATABASE " + name + " CHARACTER SET utf8mb4");
            st.execute("USE " + name);
            String schema = Files.readString(Path.of("db/schema.sql")).replaceAll("(?m)^--.*$", "");
            for (String statement : schema.split(";\\s*\\n")) {
                if (!statement.isBlank()) {
                    st.execute(statement);
                }
            }
        }
    }

    @Override
    public void start(Stage stage) throws Exception {
        new MyWindow().start(stage);
    }

    /** Runs an insert, update or delete on the test database. */
    protected static void sql(String statement) throws Exception {
        try (Connection cnx = ConnexionDB.getConnection(); Statement st = cnx.createStatement()) {
            st.executeUpdate(statement);
        }
    }

    /** The first column of the first row of a query, as a string (null when there is no row). */
    protected static String value(String query) throws Exception {
        try (Connection cnx = ConnexionDB.getConnection(); Statement st = cnx.createStatement()) {
            ResultSet rs = st.executeQuery(query);
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Set once one of these values changes off the JavaFX thread, where no shown control may be changed. */
    protected static AtomicBoolean changedOffFxThread(ObservableValue<?>... values) {
        AtomicBoolean off = new AtomicBoolean();
        for (ObservableValue<?> observed : values) {
            observed.addListener((o, before, after) -> {
                if (!Platform.isFxApplicationThread()) {
                    off.set(true);
                }
            });
        }
        return off;
    }
}
