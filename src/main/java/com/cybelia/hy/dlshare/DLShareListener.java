/*
 * Callbacks for share outcomes; DLShare itself invokes only onError.
 */
package com.cybelia.hy.dlshare;

public interface DLShareListener {

    void onStart();

    void onResult();

    void onError();

    void onCancel();
}
