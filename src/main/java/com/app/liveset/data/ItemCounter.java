/*
 * Contract for any object that can report how many items it stands for.
 */
package com.app.liveset.data;

public interface ItemCounter {

  int count();
}
