/*
 * Gson deserializer that reads a profile JSON object into a PersonInfoResponse, requiring id,
 * login and email and treating name and avatar as optional.
 */
package com.app.authorization.personinfo.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PersonInfoResponseDeserializer implements JsonDeserializer<PersonInfoResponse> {

    @Override
    public PersonInfoResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        // These keys are required: for a missing key get returns null and the call on it throws,
        // so the whole parse fails.
        long id = jsonObject.get("id").getAsLong();
        String login = jsonObject.get("login").getAsString();
        String email = jsonObject.get("email").getAsString();

        JsonElement name = jsonObject.get("name");
        // A missing field and an explicit JSON null both give null here.
        String resultName = name != null && !name.isJsonNull() ? name.getAsString() : null;

        JsonElement avatar = jsonObject.get("avatar");
        // Same rule as name, so a response without an avatar yields a null avatar.
        String resultAvatar = avatar != null && !avatar.isJsonNull() ? avatar.getAsString() : null;

        return new PersonInfoResponse(id, login, email, resultName, resultAvatar);
    }
}
