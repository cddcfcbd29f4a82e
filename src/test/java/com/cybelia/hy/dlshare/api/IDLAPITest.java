/*
 * Robolectric tests of the IDLAPI that DLAPIFactory makes for appId 10001. They install a fake DL
 * package through the shadow package manager, send share and auth requests and check the started
 * intents. They also feed answer intents to handleIntent and collect what reaches the handler, and
 * follow the SUGRAM_SDK log lines that registerApp gives as activities resume and pause. Tests
 * that send requests install versionCode 21 first, since dlAppChecksFollowInstalledVersion shows
 * 20 counts as installed but not supported.
 */
package com.cybelia.hy.dlshare.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.cybelia.hy.dlshare.Constant;
import com.cybelia.hy.dlshare.modelbase.BaseReq;
import com.cybelia.hy.dlshare.modelbase.BaseResp;
import com.cybelia.hy.dlshare.modelmsg.SendAuth;
import com.cybelia.hy.dlshare.modelmsg.SendMessageToDL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IDLAPITest {

    private static final String DL = Constant.COMPONENT_PACKAGE_NAME;
    /**
     * Value the answer intents carry under sg_token_key; handleIntentIgnoresOtherIntents shows an
     * intent without it is refused.
     */
    private static final String TOKEN = "org.sugram_im_openapi.token";

    private Activity activity;
    private IDLAPI api;
    /**
     * Every BaseResp the handler receives, in order, so tests read answers.get(0) or check that it
     * stays empty.
     */
    private final List<BaseResp> answers = new ArrayList<>();
    private final IDLAPIEventHandler handler = new IDLAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            answers.add(resp);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The appId given here comes back as the appId extra of each started intent checked below.
        api = DLAPIFactory.createDLAPI(activity, "10001");
    }

    /**
     * Installing again with another versionCode is expected to replace the package info;
     * dlAppChecksFollowInstalledVersion relies on this to step from 20 to 21.
     */
    private void installDL(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = DL;
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * A request that passes checkArgs: all four strings are non-empty and the transaction is
     * T_LINK.
     */
    private static SendMessageToDL.Req linkShare() {
        SendMessageToDL.Req req = new SendMessageToDL.Req();
        req.transaction = Constant.T_LINK;
        req.title = "Title";
        req.content = "Content";
        req.link = "https://example.com/a";
        return req;
    }

    @Test
    public void sendReqSharesToDLApp() {
        installDL(21);
        assertTrue(api.sendReq(linkShare()));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A share opens WelcomeActivity in the DL package with a plain start, unlike auth below,
        // which is started for a result.
        assertEquals(new ComponentName(DL, DL + ".mvp.ui.activity.WelcomeActivity"), intent.getComponent());
        assertEquals(Constant.T_LINK, intent.getStringExtra("share_type"));
        assertEquals("10001", intent.getStringExtra("appId"));
        // third_packageName must be the calling app's own package name.
        assertEquals(activity.getPackageName(), intent.getStringExtra("third_packageName"));
        assertEquals("Title", intent.getStringExtra(Constant.SHARE_TITLE));
        assertEquals("Content", intent.getStringExtra(Constant.SHARE_CONTENT));
        assertEquals("https://example.com/a", intent.getStringExtra(Constant.SHARE_LINK));
    }

    @Test
    public void sendReqRefusesShareWithoutAppOrArgs() {
        // No DL package is installed yet, so even a valid request returns false.
        assertFalse(api.sendReq(linkShare()));

        installDL(21);
        SendMessageToDL.Req noTitle = linkShare();
        noTitle.title = "";
        assertFalse(api.sendReq(noTitle));
        SendMessageToDL.Req unknownKind = linkShare();
        // This request still passes checkArgs, which only tests for non-empty strings, so the
        // refusal of an unknown transaction kind comes from sendReq itself.
        unknownKind.transaction = "t_unknown";
        assertFalse(api.sendReq(unknownKind));
        // None of the three refused requests may have started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sendReqStartsAuthLogin() {
        installDL(21);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "user_info";
        req.state = "s1";
        assertTrue(api.sendReq(req));

        // Auth goes through startActivityForResult with request code THIRD_LOGIN, so it is read
        // with getNextStartedActivityForResult and not as a plain start.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Constant.THIRD_LOGIN, started.requestCode);
        assertEquals(new ComponentName(DL, DL + ".mvp.ui.activity.AuthLoginActivity"), started.intent.getComponent());
        assertEquals("10001", started.intent.getStringExtra("appId"));
        assertEquals("user_info", started.intent.getStringExtra("scope"));
        assertEquals("s1", started.intent.getStringExtra("state"));
    }

    @Test
    public void handleIntentPassesAuthAnswer() {
        // An auth answer as the DL app would return it: the token, the command type, the error
        // code and the sgapi_auth_ keys that SendAuth.Resp reads.
        Intent answer = new Intent()
                .putExtra("sg_token_key", TOKEN)
                .putExtra("sgapi_command_type", Constant.COMMAND_AUTH)
                .putExtra("sgapi_errcode", Constant.ERR_OK)
                .putExtra("sgapi_auth_code", "code-1")
                .putExtra("sgapi_auth_state", "s1");
        assertTrue(api.handleIntent(answer, handler));

        // The command type selects the Resp class, so this cast to SendAuth.Resp is expected to
        // hold.
        SendAuth.Resp resp = (SendAuth.Resp) answers.get(0);
        assertEquals(Constant.COMMAND_AUTH, resp.getType());
        assertEquals(Constant.ERR_OK, resp.errCode);
        assertEquals("code-1", resp.code);
        assertEquals("s1", resp.state);
    }

    @Test
    public void handleIntentPassesShareAnswer() {
        // A cancelled share answer; SendMessageToDL.Resp adds no fields, so only the BaseResp
        // fields are checked.
        Intent answer = new Intent()
                .putExtra("sg_token_key", TOKEN)
                .putExtra("sgapi_command_type", Constant.COMMAND_SHARE)
                .putExtra("sgapi_errcode", Constant.ERR_CANCEL)
                .putExtra("sgapi_errstr", "cancelled")
                .putExtra("sgapi_transaction", Constant.T_LINK);
        assertTrue(api.handleIntent(answer, handler));

        BaseResp resp = answers.get(0);
        assertTrue(resp instanceof SendMessageToDL.Resp);
        assertEquals(Constant.ERR_CANCEL, resp.errCode);
        assertEquals("cancelled", resp.errStr);
        assertEquals(Constant.T_LINK, resp.transaction);
    }

    @Test
    public void handleIntentIgnoresOtherIntents() {
        // Two ways to be ignored: the token is missing, or command type 1 is not a known command;
        // either returns false and reaches no handler.
        Intent noToken = new Intent().putExtra("sgapi_command_type", Constant.COMMAND_AUTH);
        assertFalse(api.handleIntent(noToken, handler));
        Intent unknownCommand = new Intent().putExtra("sg_token_key", TOKEN).putExtra("sgapi_command_type", 1);
        assertFalse(api.handleIntent(unknownCommand, handler));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void registerAppLogsForegroundThenBackground() {
        // The activity is created and started before registerApp, and the first SUGRAM_SDK line is
        // expected only after the resume below.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        api.registerApp("10001");

        controller.resume();
        // Each idleFor of 800 ms runs any main-looper work posted or delayed up to that time
        // before the next lifecycle step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        assertEquals("SGStat trigger onForeground", ShadowLog.getLogsForTag("SUGRAM_SDK").get(0).msg);
        assertEquals("SGStat trigger onBackground", ShadowLog.getLogsForTag("SUGRAM_SDK").get(1).msg);
    }

    @Test
    public void unregisterAppAndDetachStopTriggers() {
        api.registerApp("10001");
        api.unregisterApp();
        // setup takes a fresh activity through create, start and resume; the test expects no log
        // from it after unregisterApp, and again after detach.
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        api.registerApp("10001");
        api.detach();
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(ShadowLog.getLogsForTag("SUGRAM_SDK").isEmpty());
    }

    @Test
    public void dlAppChecksFollowInstalledVersion() {
        // With no DL package, getDLAppSupportAPI gives 0 and both checks are false.
        assertFalse(api.isDLAppInstalled());
        assertFalse(api.isDLAppSupportAPI());
        assertEquals(0, api.getDLAppSupportAPI());

        // getDLAppSupportAPI returns the installed versionCode; 20 counts as installed but not
        // supporting the API, 21 supports it.
        installDL(20);
        assertTrue(api.isDLAppInstalled());
        assertFalse(api.isDLAppSupportAPI());
        assertEquals(20, api.getDLAppSupportAPI());

        installDL(21);
        assertTrue(api.isDLAppInstalled());
        assertTrue(api.isDLAppSupportAPI());
        assertEquals(21, api.getDLAppSupportAPI());
    }

    @Test
    public void openSGAppStartsLauncher() throws Exception {
        // openSGApp returns false when no DL package is installed.
        assertFalse(api.openSGApp());

        installDL(21);
        ComponentName launcher = new ComponentName(DL, DL + ".mvp.ui.activity.WelcomeActivity");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        // Registering WelcomeActivity with a MAIN/LAUNCHER filter gives the DL package a launcher
        // entry; openSGApp is then expected to start that component.
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);

        assertTrue(api.openSGApp());
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
