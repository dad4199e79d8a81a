// Stands in for the missing part of the video-ad SDK (ru.telvetro.sdk): asks the SDK's address for
// the owner URL, the address this app's ads are served from. The address goes to the stand-in
// server when ServiceFactory.baseUrlOverride is set.
package ru.telvetro.sdk;

import android.content.Context;

import com.app.api.client.ServiceFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UrlProvider {
    private static final String RESOLVE_URL = "https://vast.example/vastsdk/owner";

    /** The owner URL the SDK's address answers, or null when it names none. */
    public String resolve(Context context) throws IOException {
        String url = get(ServiceFactory.adUrl(RESOLVE_URL)).trim();
        return url.isEmpty() ? null : url;
    }

    /** The body of a GET, as text; an answer other than 200 is an error. */
    static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != 200) throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
