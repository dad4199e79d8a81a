/*
 * Converts ServiceMessage objects to and from Gson JSON. Serialization switches on getType. Type 2
 * becomes an object with "type" set to "message" and the text under "message". Type 1 is treated
 * as a TypedMessage and nested by its kind into a blob string. Any other type yields a placeholder
 * object. Deserialization goes through fromJson, which maps the "message" and "service" shapes
 * back to objects and throws JsonParseException for anything else.
 */
package com.app.liveset.message;

import com.app.Logger;
import com.app.liveset.proposal.ProposeFlag;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class TrackMessageAdapter implements JsonDeserializer, JsonSerializer<ServiceMessage> {
    public static final String TAG = TrackMessageAdapter.class.getSimpleName();

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Delegates to fromJson, which returns a typed ServiceMessage, so callers can also use
        // fromJson directly.
        return fromJson(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(ServiceMessage src, Type typeOfSrc, JsonSerializationContext context) {
        switch (src.getType()) {
            // Type 2 is TextMessage, and the cast relies on getType identifying that class.
            case 2:
                JsonObject json = new JsonObject();
                TextMessage text = (TextMessage) src;
                json.addProperty("type", "message");
                json.addProperty("message", text.getText());
                return json;
            // Type 1 covers both TrackProposal and TrackVote, since both return 1 from getType, so
            // their kind field tells them apart below.
            case 1:
                JsonObject json2 = new JsonObject();
                json2.addProperty("type", "service");

                TypedMessage tm = (TypedMessage) src;
                JsonObject blob = new JsonObject();
                // Kinds other than 1 and 2 match no case and leave the blob as an empty object,
                // written as {}.
                switch (tm.getKind()) {
                    case 1:
                        TrackProposal tmp = (TrackProposal) tm;
                        blob.addProperty("trackId", tmp.getTrackId());
                        blob.addProperty("type", "trackPropose");
                        // Proposals also get a metadata property holding the Gson form of
                        // ProposeFlag(true), stored as text on the outer object rather than inside
                        // the blob.
                        JsonElement info = context.serialize(new ProposeFlag(true));
                        json2.addProperty("metadata", info.toString());
                        break;
                    case 2:
                        TrackVote tmv = (TrackVote) tm;
                        blob.addProperty("trackId", tmv.getTrackId());
                        blob.addProperty("isPositive", tmv.isPositive());
                        blob.addProperty("type", "trackVote");
                        break;
                }
                // The blob is stored as its JSON text, so the property value is a string such as
                // {"trackId":7,"isPositive":true,"type":"trackVote"} for a positive vote on track
                // 7.
                json2.addProperty("blob", blob.toString());
                return json2;
            default:
                // Unknown types are logged and still produce an object rather than failing; for
                // example type 5 gives {"type":"unknownType 5"}.
                Logger.logDebug(TAG, "unknown message outgoingMessage " + src.getType());
                JsonObject json3 = new JsonObject();
                json3.addProperty("type", "unknownType " + src.getType());
                return json3;
        }
    }

    /**
     * Builds the typed message from the outer "type" property; typeOfT and context are not
     * consulted.
     */
    public ServiceMessage fromJson(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();

        // If the "type" property is missing, JsonObject.get returns null, so getAsString throws
        // NullPointerException rather than JsonParseException.
        String type = obj.get("type").getAsString();
        if (type.equals("message")) {
            String message = obj.get("message").getAsString();
            return new TextMessage(message);
        } else if (type.equals("service")) {
            JsonObject blob = obj.get("blob").getAsJsonObject();
            // Blob types other than trackPropose and trackVote fall out of the switch and reach
            // the exception below.
            switch (blob.get("type").getAsString()) {
                case "trackPropose":
                    // getAsLong accepts a JSON number or a numeric string for the track id.
                    long trackId = blob.get("trackId").getAsLong();
                    return new TrackProposal(trackId);
                case "trackVote":
                    long trackId2 = blob.get("trackId").getAsLong();
                    boolean isPositive = blob.get("isPositive").getAsBoolean();
                    return new TrackVote(trackId2, isPositive);
            }
        }
        // Reached for any outer type other than "message" or "service" and for unrecognised
        // service blobs; the whole input is included in the exception message.
        throw new JsonParseException("Unexpected json " + json);
    }
}
