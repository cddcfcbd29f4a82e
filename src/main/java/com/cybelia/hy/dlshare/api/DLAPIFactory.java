/*
 * Static factory that returns an IDLAPIImpl for a given activity and app id. Its private
 * constructor throws, so the class cannot be instantiated, even through reflection.
 */
package com.cybelia.hy.dlshare.api;

import android.app.Activity;

public class DLAPIFactory {


    public static IDLAPI createDLAPI(Activity context, String appId) {
        return new IDLAPIImpl(context, appId);
    }

    private DLAPIFactory() {
        super();
        throw new RuntimeException(getClass().getSimpleName() + " should not be instantiated");
    }
}
