/*
 * Robolectric tests that drive DLShare.Builder through share() and read the next started activity
 * from the shadow activity. A valid link share opens the DL share component with title, content,
 * link and type extras. Empty fields, or a DL app that cannot be started, start nothing and count
 * one onError call.
 */
package com.cybelia.hy.dlshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DLShareTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts onError calls only; the other listener callbacks are left empty.
     */
    private int errors;
    private final DLShareListener listener = new DLShareListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult() {
        }

        @Override
        public void onError() {
            errors++;
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Every field is valid for a link share, so each test changes just the one value it is about.
     */
    private DLShare.Builder builder() {
        return new DLShare.Builder(activity).setType(Constant.T_LINK).setTitle("Title")
                .setContent("Content").setLink("https://example.com/a").setDLShareListener(listener);
    }

    @Test
    public void shareStartsRecentContact() {
        builder().build().share();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        String dl = Constant.COMPONENT_PACKAGE_NAME;
        // The expected class is the package name with SHARE_COMPONENT_CLASS_NAME appended, so that
        // constant holds a suffix.
        assertEquals(new ComponentName(dl, dl + Constant.SHARE_COMPONENT_CLASS_NAME), intent.getComponent());
        assertEquals("Title", intent.getStringExtra(Constant.SHARE_TITLE));
        assertEquals("Content", intent.getStringExtra(Constant.SHARE_CONTENT));
        assertEquals("https://example.com/a", intent.getStringExtra(Constant.SHARE_LINK));
        assertEquals(Constant.T_LINK, intent.getStringExtra(Constant.SHARE_TYPE));
        assertEquals(0, errors);
    }

    @Test
    public void shareWithEmptyContentReportsError() {
        builder().setContent("").build().share();

        assertEquals(1, errors);
        // getNextStartedActivity gives null when nothing was started, which shows the empty
        // content stopped the share.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With a null listener and an empty title the share must still start nothing and return
        // without throwing; errors stays untouched since no listener counts it.
        builder().setDLShareListener(null).setTitle("").build().share();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareWithoutDLAppReportsError() {
        // checkActivities(true) makes the shadow application refuse intents that no activity
        // resolves; with no DL package installed the start fails, and the test expects that to
        // reach onError once.
        shadowOf(activity.getApplication()).checkActivities(true);
        builder().build().share();

        assertEquals(1, errors);
    }
}
