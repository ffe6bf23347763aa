/*
 * Contract for JSON values built from objects or text, exposing Jackson trees.
 */
package vip.isass.core.entity;

import com.fasterxml.jackson.databind.JsonNode;

public interface Json {

    Json fromObject(Object obj);

    Json fromString(String str);

    JsonNode getJsonNode();

}
