/*
 * A single runnable outcome of resolving a deep link.
 */
package com.app.deeplinks.action;

public interface DeepLinkAction {
    void execute();
}
