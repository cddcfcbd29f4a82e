/*
 * Fixes the HTTP method to GET for any request that extends it.
 */
package com.cybelia.hy.dlshare.net;

abstract public class GetReq extends NetBaseReq {


    @Override
    public TYPE getMethod() {
        return TYPE.GET;
    }
}
