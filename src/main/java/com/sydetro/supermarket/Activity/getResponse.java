/*
 * Opens an HTTP connection to the given URL with 15-second connect and read limits. It reads the
 * whole body into memory in 4096-byte chunks, decodes it as UTF-8 and disconnects even when
 * reading throws.
 */
package com.sydetro.supermarket.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Sends a GET to one of the server's pages and gives back the body of its answer.
 */
public class getResponse {

    public String getResponseFromUrl(String url) throws URISyntaxException, IOException {
        // The URI constructor throws URISyntaxException for text that is not a valid URI, such as
        // an unencoded space, before any connection is attempted.
        HttpURLConnection connection = (HttpURLConnection) new URI(url).toURL().openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
