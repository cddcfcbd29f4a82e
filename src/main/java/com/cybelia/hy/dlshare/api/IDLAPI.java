/*
 * Contract for working with the other app: registration, installation and version checks,
 * launching it, sending share or auth requests, and turning intents it returns into responses.
 * Parsed responses go to an IDLAPIEventHandler.
 */
package com.cybelia.hy.dlshare.api;

import android.content.Intent;

import com.cybelia.hy.dlshare.modelbase.BaseReq;
import com.cybelia.hy.dlshare.modelbase.BaseResp;

public interface IDLAPI {

    /**
     * 向SG客户端注册应用程序
     */
    public boolean registerApp(String appId);

    /**
     * 解注册应用
     */
    public void unregisterApp();

    /**
     * 解析通过Intent获取的数据
     */
    public boolean handleIntent(Intent intent, IDLAPIEventHandler handler);

    /**
     * 检测是否已经安装sg
     */
    public boolean isDLAppInstalled();

    /**
     * 表示当前SG客户端是否支持openapi
     */
    public boolean isDLAppSupportAPI();

    /**
     * 获取当前SG客户端支持openapi的最小版本
     */
    public int getDLAppSupportAPI();

    /**
     * 打开SG客户端
     */
    public boolean openSGApp();

    /**
     * 发送消息请求
     */
    public boolean sendReq(BaseReq req);

    /**
     * 发送消息应答
     */
    public boolean sendResp(BaseResp resp);


    /**
     * 解除注册，主要是解除registerApp的注册
     */
    public void detach();

}
