/*
 * Abstract request to the DL client: subclasses give a command type and an argument check, and add
 * their fields after the transaction.
 */
package com.cybelia.hy.dlshare.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    /**
     * 分享时为Constant.T_TEXT、T_IMAGE、T_VIDEO、T_GAME或T_LINK
     */
    public String transaction;

    public abstract int getType();

    public abstract boolean checkArgs();

    public void toBundle(Bundle bundle) {
        bundle.putString("sgapi_transaction", transaction);
    }
}
