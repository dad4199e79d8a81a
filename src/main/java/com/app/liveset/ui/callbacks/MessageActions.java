/*
 * Callback pair for a primary and a secondary action on a message.
 */
package com.app.liveset.ui.callbacks;

public interface MessageActions {
    void onPrimaryAction();
    void onSecondaryAction();
}
