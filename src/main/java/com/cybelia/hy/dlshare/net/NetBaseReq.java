/*
 * Base for HTTP requests run by NetUtils. Subclasses supply the URL, the method, the argument map
 * and the response object. This class supplies the timeouts, default Accept and Content-Type
 * headers, and the encoding of the argument map into a key=value&key=value string.
 */
package com.cybelia.hy.dlshare.net;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public abstract class NetBaseReq {

    public static final String DEFAULT_CHARSET = "utf-8";
    /**
     * In milliseconds, as HttpURLConnection.setConnectTimeout expects; the read timeout below is
     * also in milliseconds.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 60000;

    public String accept = "text/xml,text/javascript,text/html,application/json,*/*";
    public String contentType = "application/x-www-form-urlencoded;charset=" + DEFAULT_CHARSET;
    public TYPE requestType = TYPE.GET;

    public abstract URL getUrl();

    public abstract TYPE getMethod();

    public int getConnectTimeOut() {
        return CONNECT_TIMEOUT;
    }

    public int getReadTimeOut() {
        return READ_TIMEOUT;
    }

    public String getAccept() {
        return accept;
    }

    public String getContentType() {
        return contentType;
    }

    public abstract NetBaseResp getResp();

    public abstract Map<String, String> getRequestArgs();

    /**
     * Keys are appended as they are and values are URL-encoded as UTF-8, so {q: "a b"} gives
     * q=a+b. An empty map yields "" and a null map yields null.
     */
    public String handleRequestArgs() {
        try {
            Map<String, String> argsMap = getRequestArgs();
            if (argsMap == null)
                return null;

            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : argsMap.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(e.getKey());
                sb.append("=");
                sb.append(URLEncoder.encode(e.getValue(), DEFAULT_CHARSET));
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    enum TYPE {
        GET, POST
    }

}
