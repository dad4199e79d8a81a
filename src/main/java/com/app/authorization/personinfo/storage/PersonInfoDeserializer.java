/*
 * Gson deserializer used by PersonInfoStorage to read a stored PersonInfo back from JSON.
 */
package com.app.authorization.personinfo.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import com.app.authorization.personinfo.model.PersonInfo;

import java.lang.reflect.Type;

/**
 * Десериализатор PersonInfo для Gson
 */
public class PersonInfoDeserializer implements JsonDeserializer<PersonInfo> {

    @Override
    public PersonInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement idElement = jsonObject.get("id");
        // A missing id gives -1, the same id the EMPTY sentinel uses.
        long id = idElement != null ? idElement.getAsLong() : -1;
        JsonElement avatar = jsonObject.get("avatar");
        // login, email and name must be present and non-null, otherwise getAsString fails; only
        // avatar may be missing or JSON null.
        return new PersonInfo(id,
                jsonObject.get("login").getAsString(),
                jsonObject.get("email").getAsString(),
                jsonObject.get("name").getAsString(),
                avatar != null && !avatar.isJsonNull() ? avatar.getAsString() : null);
    }
}
