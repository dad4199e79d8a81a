/*
 * Base for actions that carry a numeric target id for subclasses.
 */
package com.app.deeplinks.action;

public abstract class IdDeepLink implements DeepLinkAction {
    protected long id;

    protected IdDeepLink(long id) {
        this.id = id;
    }
}
