/*
 * Shared constants for the share and auth features: the target app's package name and activity
 * class suffixes, intent extra keys, share type tags, the login request code, command codes and
 * result codes. DLShare and IDLAPIImpl read them to build outgoing intents and to route incoming
 * ones.
 */
package com.cybelia.hy.dlshare;

public interface Constant {

    public static final String COMPONENT_PACKAGE_NAME = "com.cybelia.duoliao.app";

    /**
     * These are suffixes; DLShare appends them to COMPONENT_PACKAGE_NAME to form fully qualified
     * activity class names.
     */
    public static final String SIGN_COMPONENT_CLASS_NAME = ".mvp.ui.activity.SignActivity";
    public static final String SHARE_COMPONENT_CLASS_NAME = ".mvp.ui.activity.RecentContactActivity";

    public static final String SHARE_TITLE = "title";
    public static final String SHARE_CONTENT = "content";
    public static final String SHARE_LINK = "link";
    public static final String SHARE_TYPE = "type";

    public static final String T_TEXT = "t_text";
    public static final String T_IMAGE = "t_image";
    public static final String T_VIDEO = "t_video";
    public static final String T_GAME = "t_game";
    public static final String T_LINK = "t_link";

    /**
     * Request code that sendLoginReq passes to startActivityForResult.
     */
    public static final int THIRD_LOGIN = 15;

    /**
     * Matched against a request's getType() in sendReq and against the "sgapi_command_type" extra
     * in handleIntent.
     */
    public static final int COMMAND_SHARE = 10001;
    public static final int COMMAND_AUTH = 10002;
    public static final int COMMAND_INVITE = 10003;


    /**
     * 代表成功
     */
    public static final int ERR_OK = 0;

    /**
     * 用户取消
     */
    public static final int ERR_CANCEL = -2;

    /**
     * 执行失败
     */
    public static final int ERR_FAIL = -4;
}
