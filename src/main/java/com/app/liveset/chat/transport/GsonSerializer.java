package com.app.liveset.chat.transport;

import com.app.liveset.chat.MessageDeserializer;
import com.app.liveset.message.ServiceMessage;
import com.google.b.f;
import com.google.b.o;
import com.google.b.p;

/**
 * Both directions use the same injected instance, so outgoing and incoming messages share one
 * field mapping.
 */
public class GsonSerializer implements MessageSerializer, MessageDeserializer {

  private f gson;

  public GsonSerializer(f gson) {
    this.gson = gson;
  }

  @Override
  public String serialize(ServiceMessage message) {
    return gson.b(message);
  }

  @Override
  public ServiceMessage deserialize(o data) throws p {
    return gson.a(data, ServiceMessage.class);
  }
}
