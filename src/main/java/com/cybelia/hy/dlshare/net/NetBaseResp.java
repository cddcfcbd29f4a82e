package com.cybelia.hy.dlshare.net;

abstract public class NetBaseResp {

    public interface REQ {
        int UNKNOW = -1;
        int OK = 200;
    }

    /**
     * NetUtils sets this to the HTTP status, or REQ.UNKNOW when the body could not be read whole; a
     * response() implementation may overwrite it.
     */
    public int code;
    public String msg;
    public int todo;

    abstract public void response(String response);
}
