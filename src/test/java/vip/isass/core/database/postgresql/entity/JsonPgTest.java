/*
 * Checks JsonPg end to end. A Spring context started from JsonPgExample must hand out a new
 * jsonb-typed instance on each bean lookup. fromObject must drop null fields, and fromJson must
 * copy the tree. fromString must keep the exact text, while Jackson serializes it compactly, and
 * an unparsable setValue must clear both text and tree. A value sent through PostgreSQL must
 * return as a JsonPg.
 */
package vip.isass.core.database.postgresql.entity;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;
import org.postgresql.PGConnection;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

import vip.isass.example.JsonPgExample;

import static org.junit.Assert.*;

public class JsonPgTest {

    /**
     * note stays null, so the expected fromObject output holds only name.
     */
    public static class Item {
        public String name = "a";
        public String note;
    }

    @Test
    public void autoConfigurationGivesAFreshJsonPgPerLookup() {
        try (ConfigurableApplicationContext context = SpringApplication.run(JsonPgExample.class)) {
            JsonPg json = context.getBean(JsonPg.class);
            // Two lookups of the same bean type must return different objects.
            assertNotSame(json, context.getBean(JsonPg.class));
            assertEquals("jsonb", json.getType());
        }
    }

    @Test
    public void fromObjectLeavesNullsOutAndFromJsonCopiesTheTree() {
        JsonPg json = new JsonPg().fromObject(new Item());
        assertEquals("{\"name\":\"a\"}", json.getValue());
        // The copy is built from the first value's tree, so its tree and its text must both print
        // as the original text.
        JsonPg copy = (JsonPg) new JsonPg().fromJson(json);
        assertEquals(json.getValue(), copy.getJsonNode().toString());
        assertEquals(json.getValue(), copy.getValue());
    }

    @Test
    public void fromStringKeepsTheTextAndBadSetValueClearsBoth() throws Exception {
        JsonPg json = new JsonPg().fromString("{ \"a\" : 1 }");
        assertEquals("{ \"a\" : 1 }", json.getValue());
        // Jackson writes the bean itself as compact JSON, while getValue above still keeps the
        // original spaces.
        assertEquals("{\"a\":1}", new ObjectMapper().writeValueAsString(json));
        // Unparsable text must leave neither the old text nor the old tree behind.
        json.setValue("{bad");
        assertNull(json.getValue());
        assertNull(json.getJsonNode());
    }

    @Test
    public void goesToPostgresqlAsJsonbAndComesBackAsJsonPg() throws Exception {
        // Needs a PostgreSQL server reachable at JsonPgExample.URL.
        try (Connection connection = DriverManager.getConnection(JsonPgExample.URL)) {
            // Registers JsonPg with this connection's driver for jsonb, so getObject below returns
            // a JsonPg.
            connection.unwrap(PGConnection.class).addDataType("jsonb", JsonPg.class);
            PreparedStatement statement = connection.prepareStatement("select ?");
            statement.setObject(1, new JsonPg().fromString("{\"b\":1,\"a\":2}"));
            ResultSet rs = statement.executeQuery();
            rs.next();
            JsonPg json = (JsonPg) rs.getObject(1);
            // PostgreSQL normalizes jsonb on output, putting a before b and adding a space after
            // each colon and comma, so the text differs from what was sent.
            assertEquals("{\"a\": 2, \"b\": 1}", json.getStringValue());
            assertEquals(1, json.getJsonNode().get("b").asInt());
        }
    }

}
