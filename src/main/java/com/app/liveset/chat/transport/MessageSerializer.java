/*
 * Contract for turning a ServiceMessage into the text sent over the socket.
 */
package com.app.liveset.chat.transport;

import com.app.liveset.message.ServiceMessage;

public interface MessageSerializer {

  String serialize(ServiceMessage message);

}
