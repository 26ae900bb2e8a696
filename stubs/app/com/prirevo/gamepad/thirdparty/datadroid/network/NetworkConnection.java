/*
 * Stand-in for the DataDroid library (not served by any registry): one HTTP request, written from
 * the app's callers (the data handlers).
 */
package com.prirevo.gamepad.thirdparty.datadroid.network;

import android.content.Context;

import com.prirevo.gamepad.thirdparty.datadroid.exception.ConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the post text to the URL and reads the body of a 200 answer.
 */
public final class NetworkConnection {

    private final String url;
    private String postText;
    private boolean post;

    /**
     * The context is ignored here, while DataDroid's connection uses it to build its user agent.
     */
    public NetworkConnection(Context context, String url) {
        this.url = url;
    }

    /** The body to send. */
    public void a(String postText) {
        this.postText = postText;
    }

    /** Sends the request as a POST. */
    public void a() {
        post = true;
    }

    /** Runs the request. */
    public a b() throws ConnectionException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write((postText == null ? "" : postText).getBytes("utf-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ConnectionException("HTTP " + status + " from " + url, null);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new a(body.toString("utf-8"));
        } catch (IOException e) {
            throw new ConnectionException(String.valueOf(e), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
