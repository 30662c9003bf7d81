/*
 * Checks for an active connection and sends a form POST. post builds a URL-encoded body from the
 * map, writes it with a fixed length and reads the whole answer as UTF-8 whatever the status code.
 * One connection is opened and disconnected per call.
 */
package com.brisavo.oversea.utils.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Network state and the form POST the account server takes.
 */
public class NetWorkUtils {
    /**
     * Milliseconds: 10 s to connect and 15 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    public static boolean isNetworkConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives a null info and so false.
        return info != null && info.isConnected();
    }

    /**
     * POSTs params as application/x-www-form-urlencoded UTF-8 and returns the answer body.
     * Null values are sent as "".
     */
    public static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Pairs follow the map's iteration order and URLEncoder writes a space as '+':
                // {name="a b", pw=null} becomes name=a+b&pw=. A null or empty map still sends a
                // POST with an empty body.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The length is in encoded bytes, not characters, so the body streams without
            // buffering and matches Content-Length.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int status = conn.getResponseCode();
            // A status of 400 or more returns the error body as if it were a normal answer, so
            // callers must read success from the body; only a status with no body at all throws.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status + " without body");
            }
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
