/*
 * Implements IDLAPI on top of an Activity. It queries the other package through PackageManager and
 * starts that app's share or auth activity with explicit intents. It also parses returned intents
 * into response objects for a handler, accepting only intents that carry the expected token extra.
 * registerApp and unregisterApp attach and remove ActivityLifeCallBacks on the Application, and
 * detach delegates to unregisterApp. sendReq first checks installation and then the request's
 * checkArgs, and routes by getType.
 */
package com.cybelia.hy.dlshare.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cybelia.hy.dlshare.Constant;
import com.cybelia.hy.dlshare.modelbase.BaseReq;
import com.cybelia.hy.dlshare.modelbase.BaseResp;
import com.cybelia.hy.dlshare.modelmsg.SendAuth;
import com.cybelia.hy.dlshare.modelmsg.SendMessageToDL;

public class IDLAPIImpl implements IDLAPI {


    private static final String TAG = "IDLAPIImpl";

    /**
     * Null until registerApp runs; unregisterApp sets it back to null so registration can happen
     * again.
     */
    private ActivityLifeCallBacks mActivityLifeCallbacks;
    private Activity mContext;
    private String appId;

    IDLAPIImpl(Activity context, String appId) {
        this.mContext = context;
        this.appId = appId;
    }

    /**
     * An intent counts as coming from the other app only when its "sg_token_key" extra equals a
     * fixed token string; a null intent or a missing extra gives false.
     */
    private boolean isIntentFromDL(Intent intent) {
        if (intent == null) {
            return false;
        }
        String value = intent.getStringExtra("sg_token_key");

        return !TextUtils.isEmpty(value) && value.equals("org.sugram_im_openapi.token");
    }

    /**
     * 注册Activity生命周期回调，只注册一次
     */
    @Override
    public boolean registerApp(String packageName) {
        // Registers at most once per instance and returns true in every case.
        if (mActivityLifeCallbacks == null) {
            // mContext is declared as an Activity, so this check fails only when it is null.
            if (mContext instanceof Activity) {
                this.mActivityLifeCallbacks = new ActivityLifeCallBacks(mContext);
                mContext.getApplication().registerActivityLifecycleCallbacks(mActivityLifeCallbacks);
            }
        }
        return true;
    }

    /**
     * 解注册应用
     */
    @Override
    public void unregisterApp() {
        // Calling detach before unregistering cancels any pending foreground or background
        // runnables.
        if (mContext instanceof Activity) {
            if (mActivityLifeCallbacks != null) {
                mActivityLifeCallbacks.detach();
                mContext.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifeCallbacks);
                mActivityLifeCallbacks = null;
            }
        }
    }

    /**
     * Returns false for a foreign intent, an unknown command or any exception. A null handler
     * causes a NullPointerException that is caught and also yields false. COMMAND_INVITE returns
     * true without any callback.
     */
    @Override
    public boolean handleIntent(Intent data, IDLAPIEventHandler handler) {
        boolean ret = true;
        try {

            if (!isIntentFromDL(data)) {
                Log.e("SG.IM.SDK.ISGAPIImpl", "handlerIntent fail, intent not from sg msg");
                return false;
            }
            // A missing extra defaults to 0, which falls to the default branch. Example: 10001
            // builds a SendMessageToDL.Resp from the intent's extras and passes it to onResp.
            int commandType = data.getIntExtra("sgapi_command_type", 0);

            switch (commandType) {
                case Constant.COMMAND_SHARE:
                    SendMessageToDL.Resp shareResp = new SendMessageToDL.Resp(data.getExtras());
                    handler.onResp(shareResp);
                    break;
                case Constant.COMMAND_AUTH:
                    SendAuth.Resp resp = new SendAuth.Resp(data.getExtras());
                    handler.onResp(resp);
                    break;
                case Constant.COMMAND_INVITE:
                    break;
                default:
                    Log.e("SG.IM.SDK.ISGAPIImpl", "handleIntent commandType not support!");
                    ret = false;
                    break;
            }
        } catch (Exception e) {
            Log.e("SG.IM.SDK.ISGAPIImpl", "handleIntent exception: " + e.getMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed; that
     * exception is caught and gives false.
     */
    @SuppressLint("WrongConstant")
    @Override
    public boolean isDLAppInstalled() {
        PackageManager pm = mContext.getPackageManager();

        boolean installed = false;
        try {
            pm.getPackageInfo(Constant.COMPONENT_PACKAGE_NAME,
                    PackageManager.GET_SIGNATURES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean isDLAppSupportAPI() {
        if (isDLAppInstalled()) {
            PackageManager pm = mContext.getPackageManager();

            try {

                PackageInfo packageInfo = pm.getPackageInfo(Constant.COMPONENT_PACKAGE_NAME, PackageManager.GET_SIGNATURES);
                // Example: versionCode 20 returns false, while 21 or higher returns true.
                if (packageInfo.versionCode < 21) {
                    return false;
                } else {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * Returns the installed package's versionCode, or 0 when the package is absent.
     */
    @Override
    public int getDLAppSupportAPI() {
        try {
            return mContext.getPackageManager().getPackageInfo(Constant.COMPONENT_PACKAGE_NAME, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 启动SG客户端
     */
    @Override
    public boolean openSGApp() {
        if (isDLAppInstalled()) {
            PackageManager pm = mContext.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(Constant.COMPONENT_PACKAGE_NAME);
            mContext.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public boolean sendReq(BaseReq req) {

        // The installation check runs before checkArgs, so a missing app is reported even when the
        // arguments are invalid.
        if (!isDLAppInstalled()) {
            // SG app not installed
            Log.e("SG.IM.SDK.ISGAPIImpl", "no sg app installed,please installed first !!!");
            return false;
        } else if (!req.checkArgs()) {
            // check sendReq args fail
            Log.e("SG.IM.SDK.ISGAPIImpl", "sendReq checkArgs fail");
            return false;
        }

        Log.d("SG.IM.SDK.ISGAPIImpl", "sendReq, req type = " + req.getType());

        // The auth branch casts the request, so a request whose type is COMMAND_AUTH must be a
        // SendAuth.Req; invite and unknown types return false.
        if (req.getType() == Constant.COMMAND_SHARE) {
            return sendShareReq(mContext, req);
        } else if (req.getType() == Constant.COMMAND_AUTH) {
            return sendLoginReq(mContext, (SendAuth.Req) req);
        } else if (req.getType() == Constant.COMMAND_INVITE) {
            return false;
        } else {
            return false;
        }


    }

    @Override
    public boolean sendResp(BaseResp resp) {

        return false;
    }


    @Override
    public void detach() {
        unregisterApp();
    }

    /**
     * 分享到SG.
     */
    @SuppressLint("WrongConstant")
    private boolean sendShareReq(Context context, BaseReq req) {
        try {
            ComponentName component = new ComponentName(Constant.COMPONENT_PACKAGE_NAME, "com.cybelia.duoliao.app.mvp.ui.activity.WelcomeActivity");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // NEW_TASK together with CLEAR_TASK starts the target in a fresh task and clears any
            // existing task of that target.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setComponent(component);
            Bundle bundle = new Bundle();
            // These keys are written before req.toBundle, so toBundle keys with the same names
            // overwrite them. The bundle is merged last, so its keys also override same-named
            // intent extras.
            bundle.putString("third_packageName", context.getPackageName());
            bundle.putString("appId", appId);
            intent.putExtra("action_third_show", "third_show");
            // The transaction is compared with the five type tags, and a match is copied into
            // "share_type". Anything else aborts before launch, and a null transaction throws
            // inside the try and returns false.
            if (req.transaction.equals(Constant.T_TEXT)) {
                intent.putExtra("share_type", Constant.T_TEXT);
            } else if (req.transaction.equals(Constant.T_IMAGE)) {
                intent.putExtra("share_type", Constant.T_IMAGE);
            } else if (req.transaction.equals(Constant.T_VIDEO)) {
                intent.putExtra("share_type", Constant.T_VIDEO);
            } else if (req.transaction.equals(Constant.T_GAME)) {
                intent.putExtra("share_type", Constant.T_GAME);
            } else if (req.transaction.equals(Constant.T_LINK)) {
                intent.putExtra("share_type", Constant.T_LINK);
            } else {
                Log.e(TAG, "share transaction wrong!");
                return false;
            }
            req.toBundle(bundle);
            intent.putExtras(bundle);
            // Any exception thrown by the launch, such as a missing activity, is caught and
            // returns false.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 授权登录.
     */
    @SuppressLint("WrongConstant")
    private boolean sendLoginReq(Context context, SendAuth.Req req) {
        try {
            ComponentName component = new ComponentName
                (Constant.COMPONENT_PACKAGE_NAME, "com.cybelia.duoliao.app.mvp.ui.activity.AuthLoginActivity");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setComponent(component);
            intent.putExtra("action_auth_third", "third_login");
            intent.putExtra("third_packageName", context.getPackageName());
            intent.putExtra("appId", appId);
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            intent.putExtras(bundle);
            // startActivityForResult is defined on Activity, so the Activity field is used rather
            // than the Context parameter.
            mContext.startActivityForResult(intent, Constant.THIRD_LOGIN);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
