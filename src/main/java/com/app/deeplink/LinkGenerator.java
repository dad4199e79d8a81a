/*
 * Contract for turning a LinkRequestParams into a shareable link string.
 */
package com.app.deeplink;

import com.app.deeplink.model.LinkRequestParams;

public interface LinkGenerator {
    String createLink(LinkRequestParams request);
}
