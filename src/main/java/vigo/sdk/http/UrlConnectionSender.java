/*
 * Sends an HTTP GET through a Firebase Performance-instrumented HttpURLConnection, copying each
 * header entry as a request property, and returns a Response with the body bytes and status code.
 * Any exception while connecting or reading leaves the body null, but the finally block still
 * reads the status code. Codes of 400 and above, and -1 (a reply that is not valid HTTP), are
 * logged.
 */
package vigo.sdk.http;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

import vigo.sdk.Log2;
import vigo.sdk.Response;

public final class UrlConnectionSender extends HttpSender {
    @Override
    public Response send(String endpoint, Map<String, String> headers) {
        Log2.info("send req", endpoint);
        // The logged size is the URL's length in bytes in the default charset, because a GET sends
        // no request body.
        Log2.info("req size", String.valueOf(endpoint.getBytes().length));
        Response response = new Response();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument((new URL(endpoint)).openConnection());
            connection.setRequestMethod("GET");
            if (headers != null) {
                for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                    connection.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
                }
            }
            // No request body is written; input stays on so getInputStream can deliver the reply.
            connection.setDoOutput(false);
            connection.setDoInput(true);
            response.body = readAll(new BufferedInputStream(connection.getInputStream()));
        } catch (MalformedURLException mex) {
            response.body = null;
        } catch (ProtocolException ex) {
            response.body = null;
        } catch (Exception ex) {
            response.body = null;
        } finally {
            // The status code is read once on every path before disconnecting
            if (connection != null) {
                try {
                    // getResponseCode can throw as well; swallowing it lets disconnect still run,
                    // and statusCode keeps its earlier value.
                    response.statusCode = connection.getResponseCode();
                } catch (Exception ignored) {

                }
                connection.disconnect();
            }
        }

        if (400 <= response.statusCode){
            Log2.info("vigo.sdk.utils.Sender", "executeGet: receive response code = " + response.statusCode + " for " + endpoint);
        } else if (response.statusCode == -1){
            Log2.info("vigo.sdk.utils.Sender", "executeGet: receive response code -1 for " + endpoint);
        }
        return response;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams; an empty reply
     * gives a zero-length array.
     */
    private static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] byteChunk = new byte[1024];
        int n;

        while ((n = inputStream.read(byteChunk)) != -1) {
            baos.write(byteChunk, 0, n);
        }
        baos.flush();
        baos.close();
        inputStream.close();
        return baos.toByteArray();
    }
}
