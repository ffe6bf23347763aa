/*
 * Wraps a JSON value as a PostgreSQL jsonb object, holding both the parsed Jackson tree and its
 * text in PGobject's value field. Each from-method sets the two together, and clears both to null
 * on null input or on a Jackson failure, which is logged rather than thrown. Spring hands out a
 * new instance on each lookup because of prototype scope.
 */
package vip.isass.core.database.postgresql.entity;

import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import org.postgresql.util.PGobject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import vip.isass.core.entity.Json;
import vip.isass.core.support.JsonUtil;

@Component
@Scope("prototype")
public class JsonPg extends PGobject implements Json {

    private final static Logger log = LoggerFactory.getLogger(JsonPg.class);
    private JsonNode jsonNode;


    public JsonPg() {
        // The PGobject type tells the PostgreSQL driver to send the text as jsonb.
        this.type = "jsonb";
    }

    /**
     * Goes through fromString so the tree is parsed too; text that fails to parse leaves both
     * fields null.
     */
    public void setValue(String value) {
        this.fromString(value);
    }

    @Override
    public JsonPg fromObject(Object obj) {
        if (obj == null) {
            jsonNode = null;
            value = null;
            return this;
        }

        try {
            // The text is written with NOT_NULL_INSTANCE and the tree is parsed back from that
            // text, so the two always hold the same content.
            value = JsonUtil.NOT_NULL_INSTANCE.writeValueAsString(obj);
            jsonNode = JsonUtil.DEFAULT_INSTANCE.readValue(value, JsonNode.class);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            jsonNode = null;
            value = null;
        }
        return this;
    }

    public Json fromJsonNode(JsonNode jsonNode) {
        if (jsonNode == null) {
            this.jsonNode = null;
            this.value = null;
            return this;

        } else {
            this.jsonNode = jsonNode;
            try {
                // The given tree is kept as the same reference; only the text is produced from it.
                this.value = JsonUtil.NOT_NULL_INSTANCE.writeValueAsString(jsonNode);
            } catch (JsonProcessingException e) {
                log.error(e.getMessage(), e);
                this.jsonNode = null;
                this.value = null;
            }
            return this;
        }
    }

    public Json fromJson(Json json) {
        if (json == null) {
            jsonNode = null;
            value = null;
            return this;
        }
        // A Json whose tree is null clears this object as well.
        return fromJsonNode(json.getJsonNode());
    }

    @Override
    public JsonPg fromString(String str) {
        if (str == null) {
            jsonNode = null;
            value = null;
            return this;
        }

        try {
            jsonNode = JsonUtil.DEFAULT_INSTANCE.readValue(str, JsonNode.class);
            // Assigned only after parsing succeeds, so the original text is kept verbatim.
            value = str;
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            jsonNode = null;
            value = null;
        }
        return this;
    }

    @Override
    @JsonValue
    public JsonNode getJsonNode() {
        return jsonNode;
    }

    public String getStringValue() {
        return getValue();
    }

}
