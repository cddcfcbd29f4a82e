/*
 * Pairs a share request with its answer, both tagged COMMAND_SHARE. Req carries a title, content
 * and link under the Constant share keys after the transaction. Resp adds nothing to the error
 * code, text and transaction that BaseResp reads.
 */
package com.cybelia.hy.dlshare.modelmsg;

import android.os.Bundle;
import android.text.TextUtils;

import com.cybelia.hy.dlshare.Constant;
import com.cybelia.hy.dlshare.modelbase.BaseReq;
import com.cybelia.hy.dlshare.modelbase.BaseResp;

public class SendMessageToDL {

    public static class Req extends BaseReq {

        public String title;
        public String content;
        public String link;

        @Override
        public int getType() {
            return Constant.COMMAND_SHARE;
        }

        @Override
        public boolean checkArgs() {
            // All four strings must be non-empty, the transaction included, unlike SendAuth.Req;
            // the check does not look at which transaction kind is set.
            return !TextUtils.isEmpty(transaction) && !TextUtils.isEmpty(title)
                    && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(link);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(Constant.SHARE_TITLE, title);
            bundle.putString(Constant.SHARE_CONTENT, content);
            bundle.putString(Constant.SHARE_LINK, link);
        }
    }

    public static class Resp extends BaseResp {

        /**
         * Nothing to read beyond the base keys, so an answer gives only errCode, errStr and
         * transaction.
         */
        public Resp(Bundle bundle) {
            super(bundle);
        }

        @Override
        public int getType() {
            return Constant.COMMAND_SHARE;
        }
    }
}
