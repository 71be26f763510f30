/*
 * Fires HTTP GET requests whose answer is only logged by status code. Each call starts its own
 * thread, sends the device's user agent when one is set, and frees the connection whether the
 * request succeeds or fails.
 */
package com.degoo.diguogameshow;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DiguoSta {
    private static final String TAG = "DiguoSta";

    /**
     * Sends a GET to the url on a background thread; the answer's code is only logged.
     */
    public static void forwardHttpGet(final String url) {
        // A fresh thread per call, because Android refuses network access on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    String agent = FGHelper.getUserAgent();
                    if (agent != null) {
                        connection.setRequestProperty("User-Agent", agent);
                    }
                    // getResponseCode sends the request and waits for the status line; the body is
                    // never read.
                    Log.d(TAG, "GET " + url + " -> " + connection.getResponseCode());
                } catch (IOException e) {
                    Log.e(TAG, "GET " + url + " failed: " + e);
                } finally {
                    if (connection != null) {
                        // Runs on success and failure alike, so the connection is freed either
                        // way.
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
