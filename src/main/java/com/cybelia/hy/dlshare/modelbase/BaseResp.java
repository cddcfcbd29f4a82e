/*
 * Abstract answer from the DL client, filled in its constructor from a Bundle; subclasses only
 * name the command type and read any extra keys.
 */
package com.cybelia.hy.dlshare.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    /**
     * Constant.ERR_OK、ERR_CANCEL或ERR_FAIL
     */
    public int errCode;
    public String errStr;
    public String transaction;

    /**
     * 读取DL客户端返回的数据
     */
    public BaseResp(Bundle bundle) {
        // Bundle.getInt gives 0 when sgapi_errcode is missing, and the two strings come back null.
        errCode = bundle.getInt("sgapi_errcode");
        errStr = bundle.getString("sgapi_errstr");
        transaction = bundle.getString("sgapi_transaction");
    }

    public abstract int getType();
}
