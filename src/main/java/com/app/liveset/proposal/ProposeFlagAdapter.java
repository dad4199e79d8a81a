/*
 * Converts ProposeFlag to and from a JSON object with one boolean member, byUserPropose, for use
 * with Gson. Deserialization goes through parseFlag, which accepts only a JSON object and returns
 * null for any other element, such as a primitive or array. Serialization builds a new object
 * holding just that member.
 */
package com.app.liveset.proposal;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ProposeFlagAdapter implements JsonDeserializer, JsonSerializer<ProposeFlag> {

    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        return parseFlag(json, type, context);
    }

    public ProposeFlag parseFlag(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonObject()) {
            JsonObject element = json.getAsJsonObject();
            // The member must exist and hold a boolean: when it is absent, get returns null and
            // this call throws instead of falling back to a default.
            boolean byUserPropose = element.get("byUserPropose").getAsBoolean();
            return new ProposeFlag(byUserPropose);
        } else return null;
    }

    @Override
    public JsonElement serialize(ProposeFlag flag, Type type, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        object.addProperty("byUserPropose", flag.getByUserPropose());

        return object;
    }

}
