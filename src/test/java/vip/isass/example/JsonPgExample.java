/*
 * Starts a Spring context and opens a PostgreSQL connection. For each command-line argument it
 * binds a JsonPg built from that text to a single select query and prints the argument beside the
 * value read back. The connection maps jsonb to JsonPg first, so results are read as that type.
 */
package vip.isass.example;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.postgresql.PGConnection;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.ConfigurableApplicationContext;

import vip.isass.core.database.postgresql.entity.JsonPg;

/**
 * Example: each argument goes to PostgreSQL in a JsonPg bean and is printed as it comes back.
 */
@EnableAutoConfiguration
public class JsonPgExample {

    /**
     * Local database test as user postgres, also used by the tests.
     */
    public final static String URL = "jdbc:postgresql://localhost:5432/test?user=postgres";

    public static void main(String[] args) throws Exception {
        try (ConfigurableApplicationContext context = SpringApplication.run(JsonPgExample.class);
             Connection connection = DriverManager.getConnection(URL)) {
            // Without this mapping the driver would not build results as JsonPg.
            connection.unwrap(PGConnection.class).addDataType("jsonb", JsonPg.class);
            PreparedStatement statement = connection.prepareStatement("select ?");
            for (String arg : args) {
                // A bean is fetched for each argument, and the prepared statement is reused with
                // its one parameter rebound.
                statement.setObject(1, context.getBean(JsonPg.class).fromString(arg));
                try (ResultSet rs = statement.executeQuery()) {
                    // The query selects one value, so it yields exactly one row.
                    rs.next();
                    System.out.println(arg + " -> " + rs.getObject(1, JsonPg.class));
                }
            }
        }
    }

}
