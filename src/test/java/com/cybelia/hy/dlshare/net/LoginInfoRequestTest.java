/*
 * Tests LoginInfoRequest and PostReq through NetUtils.request against the local
 * CheckAppInfoServer, which answers from a table of appIds. A known appId fills resp.data, an
 * unknown one leaves code 404 with empty data, and a plain POST receives the raw JSON body. Each
 * test starts the server before and stops it after, and reads resp right after request returns, so
 * the checks rely on the request having finished by then.
 */
package com.cybelia.hy.dlshare.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import provider.CheckAppInfoServer;

@RunWith(RobolectricTestRunner.class)
public class LoginInfoRequestTest {

    private CheckAppInfoServer server;

    @Before
    public void startServer() throws Exception {
        server = new CheckAppInfoServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void knownAppIdGetsItsInfo() {
        LoginInfoRequest.Resp resp = new LoginInfoRequest.Resp();
        LoginInfoRequest.Req req = new LoginInfoRequest.Req(resp);
        req.appId = "10002";
        // The server looks only at appId, so scope and state do not change the answer.
        req.scope = "user_info base";
        req.state = "s1";
        NetUtils.request(req);

        assertEquals(NetBaseResp.REQ.OK, resp.code);
        assertEquals("示例商城", resp.data.appName);
        assertEquals("10002", resp.data.appId);
        assertEquals("https://img.provider.example/icons/10002.png", resp.data.appIconUrl);
    }

    @Test
    public void unknownAppIdLeavesDataEmpty() {
        LoginInfoRequest.Resp resp = new LoginInfoRequest.Resp();
        LoginInfoRequest.Req req = new LoginInfoRequest.Req(resp);
        req.appId = "99999";
        NetUtils.request(req);

        // The 404 status lands in resp.code, while resp.data is still there, with a null appName.
        assertEquals(HttpURLConnection.HTTP_NOT_FOUND, resp.code);
        assertNull(resp.data.appName);
    }

    @Test
    public void postReqSendsFormBody() {
        final StringBuilder body = new StringBuilder();
        // Anonymous NetBaseResp that keeps the raw response text for the contains check below.
        final NetBaseResp resp = new NetBaseResp() {
            @Override
            public void response(String response) {
                body.append(response);
            }
        };
        PostReq req = new PostReq() {
            @Override
            public URL getUrl() {
                try {
                    return new URL("https://api.provider.example/oauth2/checkAppInfo");
                } catch (MalformedURLException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public NetBaseResp getResp() {
                return resp;
            }
        };
        // The server reads appId from a POST's form body, so this field must reach the body; 10003
        // must map to News Reader in the table.
        req.reqArgsMap.put("appId", "10003");
        NetUtils.request(req);

        assertEquals(NetBaseResp.REQ.OK, resp.code);
        // The body is passed as the failure message, so a mismatch shows what came back.
        assertTrue(body.toString(), body.toString().contains("\"appName\":\"News Reader\""));
    }
}
