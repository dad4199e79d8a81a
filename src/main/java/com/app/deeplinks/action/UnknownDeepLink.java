/*
 * Marker base type for the action used when no link matches.
 */
package com.app.deeplinks.action;

public abstract class UnknownDeepLink implements DeepLinkAction {
}
