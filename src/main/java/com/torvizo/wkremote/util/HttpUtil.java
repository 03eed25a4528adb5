/*
 * Small blocking HTTP helpers over HttpURLConnection. GET requests go through openGet, which
 * openStream, fetch, fetchWithHeaders, getStatusCode, getHeaderFields and verifyHeader build on,
 * while POST goes through openPost and post. Both openers set a browser-like User-Agent, add the
 * caller's headers and connect, returning null on any failure. Their callers turn that null into
 * an empty string, null, false or 404, and bodies are read only on status 200.
 */
package com.torvizo.wkremote.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpUtil {

    /**
     * Reads with the platform default charset and rejoins the lines with a bare newline after
     * each, so a body of CRLF-ended lines comes back with LF endings and always ends in a newline.
     * An IOException keeps what was read so far, and the stream is closed either way.
     */
    public static String readAsString(InputStream is) {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = "";
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static String fetch(String url) {
        return fetchWithHeaders(url, null);
    }

    /**
     * Returns the empty string for a non-200 answer and for a failed connection alike, so callers
     * cannot tell these apart from an empty body.
     */
    public static String fetchWithHeaders(String url, Map<String, String> headers) {
        String result = "";
        try {
            InputStream is = openStream(url, headers);
            if (is != null) {
                result = readAsString(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String post(String url, Map<String, String> headers, String postMessage) {
        String result = "";
        HttpURLConnection connection = openPost(url, headers, postMessage);
        if (connection != null) {
            try {
                // The body is written after openPost has already connected. writeBytes sends only
                // the low byte of each char, so the Content-Length taken from message.length()
                // equals the number of bytes sent. A null message throws here, is caught, and
                // gives the empty string.
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.writeBytes(postMessage);
                out.flush();
                out.close();
                if (connection.getResponseCode() == 200) {
                    result = readAsString(connection.getInputStream());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static boolean verifyHeader(String url, String key, String value) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put(key, value);
        // A failed request counts as 404 in getStatusCode, so it yields false here.
        return getStatusCode(url, headers) == 200;
    }

    public static InputStream openStream(String url, Map<String, String> headers) {
        HttpURLConnection connection = openGet(url, headers);
        InputStream result = null;
        if (connection != null) {
            try {
                // On 200 the connection stays open for the caller to read and close the stream.
                // Any other status disconnects and returns null.
                if (connection.getResponseCode() == 200) {
                    result = connection.getInputStream();
                } else {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static HttpURLConnection openPost(String url, Map<String, String> headers, String message) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect timeout of 5 seconds and read timeout of 20 seconds. openGet sets only the
            // connect timeout.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 5.2; rv:2.0.1) Gecko/20100101 Firefox/4.0.1");
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");

            if (!TextUtils.isEmpty(message))
                connection.setRequestProperty("Content-Length", String.valueOf(message.length()));
            if (headers != null && headers.size() > 0) {
                for (String key : headers.keySet()) {
                    // addRequestProperty appends, so a caller header with the same name as one set
                    // above gets a second value instead of replacing it.
                    connection.addRequestProperty(key, headers.get(key));
                }
            }

            connection.connect();
        } catch (Exception e) {
            e.printStackTrace();
            connection = null;
        }
        return connection;
    }
    public static Map<String, List<String>> getHeaderFields(String url) {
        // Returns null when the connection cannot be opened. The connection is not disconnected
        // after its headers are read.
        HttpURLConnection connection = openGet(url, null);
        if (connection != null) {
            return connection.getHeaderFields();
        }

        return null;
    }
    public static int getStatusCode(String url, Map<String, String> headers) {
        HttpURLConnection connection = openGet(url, headers);
        // 404 is the default when no connection can be opened, and it stays if reading the status
        // throws.
        int statusCode = 404;
        if (connection != null) {
            try {
                statusCode = connection.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
            }
            connection.disconnect();
        }
        return statusCode;
    }

    public static HttpURLConnection openGet(String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 5.2; rv:2.0.1) Gecko/20100101 Firefox/4.0.1");
            if (headers != null && headers.size() > 0) {
                for (String key : headers.keySet()) {
                    connection.addRequestProperty(key, headers.get(key));
                }
            }
            connection.connect();
        } catch (Exception e) {
            e.printStackTrace();
            connection = null;
        }
        return connection;
    }
}
