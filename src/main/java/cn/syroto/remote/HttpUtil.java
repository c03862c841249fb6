/*
 * Static helpers for blocking HTTP calls, so callers must keep them off the main thread. httpGet
 * reads the whole body through readFully and decodes it as GB2312. httpPost sends form fields
 * encoded as UTF-8 and returns the body as text. httpGet returns null on a non-200 status and
 * throws on I/O errors, while httpPost never throws and signals failure with string codes.
 */
package cn.syroto.remote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    public static String httpGet(String urlString) throws IOException {
        String resultString = null;
        // Turns off connection reuse for every later HttpURLConnection in the process, since it
        // sets a system property.
        System.setProperty("http.keepAlive", "false");
        HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
        // Waits up to 5 seconds to connect but only 1 second between reads of the body.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(1000);
        connection.setRequestMethod("GET");
        try {
            if (connection.getResponseCode() == 200) {
                resultString = new String(readFully(connection.getInputStream()), "GB2312");
            }
        } finally {
            connection.disconnect();
        }
        return resultString;
    }

    public static String httpPost(String urlString, List<NameValuePair> params) {
        // Returns "0" if anything throws, "3" for a non-200 status, otherwise the response body.
        String resultString = "0";
        try {
            HttpPost httpPost = new HttpPost(urlString);
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                resultString = EntityUtils.toString(httpResponse.getEntity());
            } else {
                resultString = "3";
            }
        } catch (Exception e) {
        }
        return resultString;
    }

    public static byte[] readFully(InputStream instream) throws IOException {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        byte[] tmp = new byte[1024];
        // Copies 1024-byte chunks until read returns -1, then closes the stream and returns all
        // bytes; an empty stream gives an empty array.
        while (true) {
            int count = instream.read(tmp);
            if (count == -1) {
                instream.close();
                return outstream.toByteArray();
            }
            outstream.write(tmp, 0, count);
        }
    }
}
