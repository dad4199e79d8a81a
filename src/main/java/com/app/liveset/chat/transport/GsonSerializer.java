/*
 * Implements both directions of ServiceMessage conversion with one injected Gson instance:
 * serialize writes a message as JSON text, and deserialize maps an already parsed JsonObject back
 * to a ServiceMessage.
 */
package com.app.liveset.chat.transport;

import com.app.liveset.chat.MessageDeserializer;
import com.app.liveset.message.ServiceMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class GsonSerializer implements MessageSerializer, MessageDeserializer {

  private Gson gson;

  public GsonSerializer(Gson gson) {
    this.gson = gson;
  }

  @Override
  public String serialize(ServiceMessage message) {
    return gson.toJson(message);
  }

  @Override
  public ServiceMessage deserialize(JsonObject data) throws JsonParseException {
    return gson.fromJson(data, ServiceMessage.class);
  }
}
