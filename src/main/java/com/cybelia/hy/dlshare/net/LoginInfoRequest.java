/*
 * Builds a GET request that sends app identification fields as query parameters, and parses the
 * JSON reply into an app name, id and icon address. Req turns its public fields into a query
 * string through getRequestArgs and handleRequestArgs, and hands NetUtils the response object
 * passed to its constructor. NetUtils then sets that object's code and calls its response() with
 * the body, which fills Resp.data.
 */
package com.cybelia.hy.dlshare.net;

import android.text.TextUtils;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoRequest {

    public static class Req extends GetReq{

        public String appId;//web端分配给合作方得APPID
        public String scope;//权限类型
        public String state;//状态参数
        /**
         * Fixed endpoint set by the constructor; getUrl appends the query string to it.
         */
        private String url;
        /**
         * The same map is reused on every call and cleared first.
         */
        private Map<String, String> argsMap;
        /**
         * Returned by getResp so NetUtils can write the status into it and pass it the body.
         */
        private NetBaseResp resp;


        public Req(NetBaseResp resp) {
            this.url = "https://api.provider.example/oauth2/checkAppInfo";
            argsMap = new HashMap<>();
            this.resp = resp;
        }

        @Override
        public URL getUrl() {
            // With all three fields empty, handleRequestArgs returns "" and the URL gets no '?'.
            // With appId "a1" and scope "s" it ends in ?appId=a1&scope=s or in the reverse order,
            // because HashMap iteration order is not fixed.
            try {
                String args = handleRequestArgs();
                String httpUrlStr = url;
                if (!TextUtils.isEmpty(args))
                    httpUrlStr += "?" + args;
                return new URL(httpUrlStr);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // A null URL makes NetUtils log the failure and return without calling response().
            return null;
        }

        @Override
        public NetBaseResp getResp() {
            return resp;
        }

        @Override
        public Map<String, String> getRequestArgs() {
            argsMap.clear();
            // A null or empty field is left out rather than sent as an empty value.
            if (!TextUtils.isEmpty(appId)) {
                argsMap.put("appId", appId);
            }
            if (!TextUtils.isEmpty(scope)) {
                argsMap.put("scope", scope);
            }
            if (!TextUtils.isEmpty(state)) {
                argsMap.put("state", state);
            }
            return argsMap;
        }
    }

    public static class Resp extends NetBaseResp {
        static final String TAG = "LoginInfoRequest.Resp";

        public Data data;

        /**
         * Data is created up front so callers can read it even when parsing fails; before parsing,
         * its fields are null.
         */
        public Resp() {
            this.data = new Data();
        }

        @Override
        public void response(String response) {
            Log.i(TAG, "result: " + response);
            // REQ.UNKNOW overwrites the HTTP status NetUtils stored before this call.
            if (TextUtils.isEmpty(response)) {
                code = REQ.UNKNOW;
                return;
            }

            // A missing "data" or missing key sets code to REQ.UNKNOW; fields assigned before the
            // failing key keep their new values.
            try {
                // For a body like {"data":{"appName":"N","appId":"1","appIconUrl":"u"}} the three
                // fields are set and code keeps the status that NetUtils stored.
                JSONObject jsonObject = new JSONObject(response);
                JSONObject dataJson = jsonObject.getJSONObject("data");

                data.appName = dataJson.getString("appName");
                data.appId = dataJson.getString("appId");
                data.appIconUrl = dataJson.getString("appIconUrl");
            } catch (JSONException e) {
                e.printStackTrace();
                code = REQ.UNKNOW;
            }
        }

        /**
         * Non-static, so each instance belongs to an enclosing Resp.
         */
        public class Data {
            public String appName;
            public String appIconUrl;
            public String appId;
        }
    }
}
