/*
 * Abstract sender contract: takes an endpoint URL and headers, returns a Response.
 */
package vigo.sdk.http;

import java.util.Map;

import vigo.sdk.Response;

abstract public class HttpSender {
    public abstract Response send(String endpoint, Map<String, String> headers);
}
