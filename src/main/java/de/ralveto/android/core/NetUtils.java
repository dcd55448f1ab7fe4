/*
 * Small network helpers: one fetches a URL's whole body into memory over HttpURLConnection, the
 * other reports whether a network, optionally of a given ConnectivityManager type, is connected.
 */
package de.ralveto.android.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {

    public static final String TAG = NetUtils.class.getSimpleName();

    /**
     * Any status other than 200 becomes a ConnectException carrying code and message. Streams are
     * closed and the connection disconnected on every path, with close errors ignored.
     */
    public static ByteArrayOutputStream download(String requestUrl) throws IOException {
        URL url;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream output = null;
        try {
            url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new ConnectException("Server returned HTTP " + urlConnection.getResponseCode()
                        + " " + urlConnection.getResponseMessage());
            }
            urlConnection.getContentLength();
            // download the file
            inputStream = urlConnection.getInputStream();
            output = new ByteArrayOutputStream(5);

            byte[] data = new byte[4096];
            int count;
            // read returns -1 only at end of stream; count may be less than the 4096-byte buffer,
            // so only that many bytes are written.
            while ((count = inputStream.read(data)) != -1) {
                output.write(data, 0, count);
            }
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ioe) {
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return output;
    }

    public static boolean isNetworkAvailable(Context context) {
        // -1 selects the currently active network of any type.
        return isNetworkAvailable(context, -1);
    }

    public static boolean isNetworkAvailable(Context context, int type) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo;
        // A non-negative type, e.g. ConnectivityManager.TYPE_WIFI, asks about that network even if
        // another one is active.
        if (type >= 0) {
            networkInfo = connectivityManager.getNetworkInfo(type);
        } else {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // No info for the requested network counts as unavailable.
        return  networkInfo != null && networkInfo.isConnected();
    }
}
