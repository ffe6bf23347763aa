/*
 * Holds two shared Jackson ObjectMapper instances: a default one, and one that leaves null-valued
 * fields out when serializing.
 */
package vip.isass.core.support;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtil {

    public final static ObjectMapper DEFAULT_INSTANCE = new ObjectMapper();

    public final static ObjectMapper NOT_NULL_INSTANCE = new ObjectMapper()
        .setSerializationInclusion(JsonInclude.Include.NON_NULL);

}
