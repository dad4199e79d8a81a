/*
 * Holds an HTTP status and raw body; parseBodyAsJson decodes the body as UTF-8 JSON and returns
 * null when the body is absent or is not valid JSON.
 */
package vigo.sdk;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {

  public int statusCode = -1;
  public byte[] body = null;

  JSONObject parseBodyAsJson() {
    if (this.body == null) return null;
    try {
      return new JSONObject(new String(this.body, "UTF-8"));
    } catch (UnsupportedEncodingException | JSONException e) {
      Log2.errorWithThrowable("VigoRespone", "Failed to parse the body as JSON", e);
      return null;
    }
  }
}
