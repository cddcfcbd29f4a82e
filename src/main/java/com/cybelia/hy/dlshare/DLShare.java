/*
 * Sends a share to another app's activity by starting an explicit intent that carries title,
 * content, link and type as extras. Builder collects the values and build() copies them into a
 * DLShare. share() validates the values first, then starts the activity. Failures are reported
 * only through the listener's onError; a successful launch produces no callback.
 */
package com.cybelia.hy.dlshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

public class DLShare {

    private static final String TAG = "DLShare";
    /**
     * Field initializers run in declaration order before the constructor body, so the class names
     * below see this package value and join it with the suffixes into full class names.
     */
    private String componentPackageName = Constant.COMPONENT_PACKAGE_NAME;
    private String componentShareClassName = componentPackageName + Constant.SHARE_COMPONENT_CLASS_NAME;
    private String componentAuthLoginClassName = componentPackageName + Constant.SIGN_COMPONENT_CLASS_NAME;
    private Activity activity;
    private String type;
    private String title;
    private String content;
    private String link;
    private DLShareListener dlShareListener;

    public DLShare(@NonNull Builder builder) {
        activity = builder.activity;
        title = builder.title;
        content = builder.content;
        link = builder.link;
        type = builder.type;
        dlShareListener = builder.dlShareListener;
    }

    /**
     * Either a validation failure or a target activity that cannot be found triggers onError
     * exactly once.
     */
    public void share() {
        if (checkShareParams()) {
            Intent share = createIntent();
            // createIntent returns null only when startActivity throws ActivityNotFoundException.
            if (share == null) {
                Log.e(TAG, "share intent is cancel");
                notifyError();
            }
        }
    }

    /**
     * Checks run in the order activity, title, content, link; the first failure logs, notifies and
     * returns false. An empty string fails the same way as null. Type is not checked and may be
     * null.
     */
    private boolean checkShareParams() {
        if (activity == null) {
            Log.e(TAG, "activity is null");
            notifyError();
            return false;
        }

        if (TextUtils.isEmpty(title)) {
            Log.e(TAG, "share title is empty");
            notifyError();
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            Log.e(TAG, "share content is empty");
            notifyError();
            return false;
        }
        if (TextUtils.isEmpty(link)) {
            Log.e(TAG, "share link is empty");
            notifyError();
            return false;
        }
        return true;
    }

    /**
     * The listener is optional; when it is null, errors are only logged.
     */
    private void notifyError() {
        if (dlShareListener != null) {
            dlShareListener.onError();
        }
    }

    /**
     * Starting the activity is a side effect of this method; the returned intent only signals
     * success. Exceptions other than ActivityNotFoundException propagate to the caller of share().
     */
    private Intent createIntent() {
        Intent share = new Intent();
        ComponentName componentName = new ComponentName(componentPackageName, componentShareClassName);
        share.setComponent(componentName);
        share.putExtra(Constant.SHARE_TITLE, title);
        share.putExtra(Constant.SHARE_CONTENT, content);
        share.putExtra(Constant.SHARE_LINK, link);
        share.putExtra(Constant.SHARE_TYPE, type);
        try {
            activity.startActivity(share);
        } catch (ActivityNotFoundException e) {
            return null;
        }
        return share;
    }


    /**
     * The activity is supplied at construction and the other fields through chained setters;
     * title, content and link must be non-empty when share() is called.
     */
    public static class Builder {


        private Activity activity;
        private String type;
        private String title;
        private String content;
        private String link;
        private DLShareListener dlShareListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Builder setDLShareListener(DLShareListener dlShareListener) {
            this.dlShareListener = dlShareListener;
            return this;
        }


        public DLShare build() {
            return new DLShare(this);
        }

    }


}
