/*
 * Stand-in for the provider's checkAppInfo service (https://api.provider.example/oauth2/checkAppInfo),
 * which can't be had here. It is not part of the library: the tests start and stop it.
 *
 * An HTTPS server on 127.0.0.1:443 with its own self-signed certificate for api.provider.example
 * (stubs/provider.p12, the same file the test JVM trusts through javax.net.ssl.trustStore).
 * stubs/hosts points api.provider.example at 127.0.0.1. It looks the appId (from the query, or
 * from a POST's form body) up in stubs/apps.tsv and answers {"data":{appName, appId, appIconUrl}};
 * an unknown or missing appId gets 404.
 */
package provider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CheckAppInfoServer {

    private final Map<String, String[]> apps = new HashMap<>();
    private final HttpsServer server;

    public CheckAppInfoServer() throws IOException, GeneralSecurityException {
        List<String> lines = Files.readAllLines(Paths.get("stubs/apps.tsv"), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] app = line.split("\t");
            apps.put(app[0], app);
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/oauth2/checkAppInfo", this::checkAppInfo);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void checkAppInfo(HttpExchange exchange) throws IOException {
        String args = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            args = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        String[] app = apps.get(parse(args).get("appId"));
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            if (app == null) {
                status = 404;
                answer.put("msg", "unknown appId");
            } else {
                answer.put("data", new JSONObject()
                        .put("appId", app[0]).put("appName", app[1]).put("appIconUrl", app[2]));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String args) {
        Map<String, String> map = new HashMap<>();
        if (args != null) {
            for (String pair : args.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length == 2 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }
}
