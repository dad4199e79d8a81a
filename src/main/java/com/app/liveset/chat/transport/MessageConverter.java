/*
 * Contract for turning one raw text frame into a value of type T.
 */
package com.app.liveset.chat.transport;

public interface MessageConverter<T> {

  T convert(String data);

}
