/*
 * Pairs an auth login request with its answer, both tagged COMMAND_AUTH. Req writes scope and
 * state beside the transaction. Resp reads the base fields, then the code and the state from keys
 * with the sgapi_auth_ prefix, which differ from the plain keys Req writes.
 */
package com.cybelia.hy.dlshare.modelmsg;

import android.os.Bundle;
import android.text.TextUtils;

import com.cybelia.hy.dlshare.Constant;
import com.cybelia.hy.dlshare.modelbase.BaseReq;
import com.cybelia.hy.dlshare.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {

        public String scope;//权限类型
        public String state;//状态参数

        @Override
        public int getType() {
            return Constant.COMMAND_AUTH;
        }

        @Override
        public boolean checkArgs() {
            // Only scope is required; state and transaction may be null or empty and still pass.
            return !TextUtils.isEmpty(scope);
        }

        @Override
        public void toBundle(Bundle bundle) {
            // Calls super first so sgapi_transaction is in the Bundle along with scope and state.
            super.toBundle(bundle);
            bundle.putString("scope", scope);
            bundle.putString("state", state);
        }
    }

    public static class Resp extends BaseResp {

        public String code;
        public String state;

        public Resp(Bundle bundle) {
            super(bundle);
            code = bundle.getString("sgapi_auth_code");
            state = bundle.getString("sgapi_auth_state");
        }

        @Override
        public int getType() {
            return Constant.COMMAND_AUTH;
        }
    }
}
