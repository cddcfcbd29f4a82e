/*
 * Runs one blocking HTTP exchange for a NetBaseReq and delivers the outcome to the request's
 * response object. request opens the connection through getHttpURLConnection, which applies
 * timeouts, headers and method, and for POST requests also writes the encoded arguments. request
 * then stores the status on the response, reads the whole body in the charset named by the
 * Content-Type header, and passes the body to response(). Streams and the connection are released
 * in finally on every path. Android throws on network calls made from the main thread, so this
 * must be called from a worker thread.
 */
package com.cybelia.hy.dlshare.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NetUtils {

    private static final String TAG = "NetUtils";

    public static void request(NetBaseReq req) {
        HttpURLConnection conn = null;
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        // Starts as REQ.UNKNOW so that a failure before any status arrives is reported as -1
        // rather than 0.
        int code = NetBaseResp.REQ.UNKNOW;
        try {
            conn = NetUtils.getHttpURLConnection(req);
            if (conn != null) {
                code = conn.getResponseCode();
                // A non-200 status is only logged. HttpURLConnection throws from getInputStream()
                // on 4xx/5xx, so response() is then not called and code keeps the status.
                if (code != NetBaseResp.REQ.OK) {
                    Log.e(TAG, "request fail : code" + code);
                }
                NetBaseResp resp = req.getResp();
                // Set before the body is read so that response() can see the status and may
                // overwrite it.
                resp.code = code;

                // With "application/json; charset=GBK" this gives GBK; with no charset parameter
                // it falls back to utf-8.
                String charset = getResponseCharset(conn.getContentType());
                charset = TextUtils.isEmpty(charset) ? NetBaseReq.DEFAULT_CHARSET : charset;
                inputStream = conn.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream, charset);
                BufferedReader bfIn = new BufferedReader(inputStreamReader);
                String result;
                // readLine drops line terminators, so a multi-line body reaches response() joined
                // without newlines.
                while ((result = bfIn.readLine()) != null) {
                    sb.append(result);
                }
            } else {
                Log.e(TAG, "open httpURLConnection fail!");
                // Leaves resp.code untouched and skips response(), so the caller sees whatever
                // code held before.
                return;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // No whole body: an error status stays, a read that broke off after 200 or a request
            // that got no status gives REQ.UNKNOW.
            req.getResp().code = code == NetBaseResp.REQ.OK ? NetBaseResp.REQ.UNKNOW : code;
            return;
        } finally {
            close(inputStream);
            close(inputStreamReader);
            if (conn != null)
                conn.disconnect();
        }
        // also reached after a MalformedURLException, with an empty body
        req.getResp().response(sb.toString());
    }

    /**
     * Returns null only when the request has no URL; opening or setting the method may throw
     * IOException, which request() handles.
     */
    private static HttpURLConnection getHttpURLConnection(NetBaseReq req) throws IOException {
        URL url = req.getUrl();
        if (url == null) {
            Log.e(TAG, "open URL is null !");
            return null;
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(req.getConnectTimeOut());
        conn.setReadTimeout(req.getReadTimeOut());

        conn.setDoInput(true);

        if (!TextUtils.isEmpty(req.getAccept()))
            conn.setRequestProperty("Accept", req.getAccept());
        if (!TextUtils.isEmpty(req.getContentType()))
            conn.setRequestProperty("Content-Type", req.getContentType());

        // Only POST adds a body; for GET the arguments must already be in the URL, as
        // LoginInfoRequest.Req does.
        if (req.getMethod() == NetBaseReq.TYPE.POST) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // A request that reports POST without extending PostReq is sent as a POST with no body
            // written.
            if (req instanceof PostReq) {
                addPostArgs(conn, (PostReq) req);
            } else {
                Log.e(TAG, "post args is null");
            }

        } else {
            conn.setRequestMethod("GET");
        }
        return conn;
    }

    private static void addPostArgs(HttpURLConnection conn, PostReq arg) {
        OutputStream outputStream = null;
        BufferedOutputStream bos = null;
        try {
            // getOutputStream connects, so headers and the method must already be set, which
            // getHttpURLConnection does before calling this.
            outputStream = conn.getOutputStream();
            bos = new BufferedOutputStream(outputStream);
            // Errors here are only logged; request() then still reads the status and the body.
            bos.write(arg.handleRequestArgs().getBytes());
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            NetUtils.close(bos);
            NetUtils.close(outputStream);
        }

    }

    /**
     * Takes the first parameter that starts with "charset" and returns its trimmed value, or "" if
     * there is none. For example, "text/html; charset=utf-8" gives "utf-8", and a bare "charset="
     * gives "".
     */
    private static String getResponseCharset(String contentType) {
        String charset = "";
        if (!TextUtils.isEmpty(contentType)) {
            String[] params = contentType.split(";");
            for (String param : params) {
                param = param.trim();
                if (param.startsWith("charset")) {
                    String[] pair = param.split("=", 2);
                    if (pair.length == 2 && !TextUtils.isEmpty(pair[1])) {
                        charset = pair[1].trim();
                    }
                    break;
                }
            }
        }
        return charset;
    }

    /**
     * Catches close failures so that one failing close does not skip the remaining closes in
     * request()'s finally block.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
