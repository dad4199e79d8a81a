/*
 * Contract for turning a link string into an action, with an explicit fallback.
 */
package com.app.deeplinks;

import com.app.deeplinks.action.DeepLinkAction;

public interface DeepLinkResolver {
    DeepLinkAction resolve(String deepLink);

    DeepLinkAction unknown();
}
