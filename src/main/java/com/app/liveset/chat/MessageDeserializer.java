package com.app.liveset.chat;

import com.app.liveset.message.ServiceMessage;
import com.google.b.o;
import com.google.b.p;

/**
 * Builds a ServiceMessage from an already parsed JSON object, such as a blocked message's payload.
 */
public interface MessageDeserializer {

  ServiceMessage deserialize(o data) throws p;

}
