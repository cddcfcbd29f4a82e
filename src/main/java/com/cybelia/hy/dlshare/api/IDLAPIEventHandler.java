/*
 * Receives requests and responses that handleIntent parses from incoming intents; IDLAPIImpl calls
 * only onResp.
 */
package com.cybelia.hy.dlshare.api;

import com.cybelia.hy.dlshare.modelbase.BaseReq;
import com.cybelia.hy.dlshare.modelbase.BaseResp;

public interface IDLAPIEventHandler {

    /**
     * 请求SG客户端启动第三方应用时的回调
     */
    public void onReq(BaseReq req);


    /**
     * SG客户端返回请求结果时的回调
     */
    public void onResp(BaseResp resp);
}
