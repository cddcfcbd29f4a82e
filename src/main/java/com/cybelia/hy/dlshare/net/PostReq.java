/*
 * Base for POST requests whose arguments live in a public map that NetUtils encodes into the
 * request body.
 */
package com.cybelia.hy.dlshare.net;

import java.util.HashMap;
import java.util.Map;

abstract public class PostReq extends NetBaseReq{

    public Map<String, String> reqArgsMap;

    public PostReq() {
        reqArgsMap = new HashMap<>();
    }

    @Override
    public TYPE getMethod() {
        return TYPE.POST;
    }


    @Override
    public Map<String, String> getRequestArgs() {
        return reqArgsMap;
    }
}
