/*
 * Builds one form string from the pairs, sends it over an HttpURLConnection and reads the whole
 * response body as UTF-8 text. The method string chooses where the form goes, and the same string
 * is passed to setRequestMethod. Every exception along the way is printed and turned into the null
 * return, and the connection is disconnected in finally on every path.
 */
package com.peldelio.vehicleexpense.firebase;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends name-value pairs form-encoded to a server. Call it off the main thread.
 */
public class HttpPoster {

    /**
     * Returns the response's body, or null when the request fails. With "GET" the pairs go into
     * the query string, with any other method into the request body.
     */
    public String makeHttpRequest(String url, String method, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                // The '&' separator goes only between pairs, e.g. a=1 and b="x y" give
                // "a=1&b=x+y", because URLEncoder writes a space as '+'.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            boolean get = method.equals("GET");
            // A GET with no pairs uses the URL unchanged, with no trailing "?".
            connection = (HttpURLConnection) new URL(get && form.length() > 0 ? url + "?" + form : url).openConnection();
            connection.setRequestMethod(method);
            // Both timeouts are 15 seconds; a timeout throws and ends in the null return.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // For an HTTP error status getInputStream throws an IOException, so 4xx and 5xx
            // responses also return null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
