/*
 * Lists two HTTP client choices, DEFAULT and OKHTTP3, with no behaviour attached.
 */
package vigo.sdk.http;

public enum HttpClientType {
    DEFAULT, OKHTTP3
}
