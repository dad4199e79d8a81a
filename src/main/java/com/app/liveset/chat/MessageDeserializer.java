/*
 * Contract mapping a parsed JSON object to a ServiceMessage, throwing JsonParseException on
 * failure.
 */
package com.app.liveset.chat;

import com.app.liveset.message.ServiceMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public interface MessageDeserializer {

  ServiceMessage deserialize(JsonObject data) throws JsonParseException;

}
