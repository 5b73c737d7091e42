/*
 * Clicks through SettingActivity and checks the shortcut broadcast, the policy link and the
 * notification toggle. The toggle works through the ENABLE_NOTI preference and the support
 * service. Turning it off stops the service and drops the receivers, turning it on starts the
 * service again, and each click swaps the icon.
 */
package bellatec.highvolumebosster;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import bellatec.highvolumebosster.utils.SharedPreferencesUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The support service is matched only by its component name.
     */
    private static final String SUPPORT = "bellatec.highvolumebosster.service.SupportService";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shortcutPolicyAndNotificationToggle() {
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        Activity a = screen.get();
        a.findViewById(R.id.create_shortcut).performClick();
        // The last broadcast sent is the install request.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent add = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", add.getAction());
        // The shortcut's inner intent must resolve through the manifest to ShortcutActivity.
        Intent shortcut = add.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ShortcutActivity.class.getName(),
                app.getPackageManager().resolveActivity(shortcut, 0).activityInfo.name);

        a.findViewById(R.id.setting_policy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());

        ImageView toggle = (ImageView) a.findViewById(R.id.notification_on_off);
        ShadowApplication s = shadowOf(app);
        // From the default on state, the first click turns notifications off.
        toggle.performClick();
        assertEquals(SUPPORT, s.getNextStoppedService().getComponent().getClassName());
        assertFalse(SharedPreferencesUtil.isTagEnable(app, "ENABLE_NOTI", true));
        assertEquals(R.drawable.ic_off_custom, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertEquals(SUPPORT, s.getNextStartedService().getComponent().getClassName());
        assertTrue(SharedPreferencesUtil.isTagEnable(app, "ENABLE_NOTI", false));
        assertEquals(R.drawable.ic_on_custom, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        // The receivers this screen registered go when notifications are turned off, or with the screen.
        assertEquals(3, s.getRegisteredReceivers().size());
        toggle.performClick();
        assertEquals(0, s.getRegisteredReceivers().size());
        toggle.performClick();
        // Destroying the screen while notifications are on must also leave no receivers.
        screen.destroy();
        assertEquals(0, s.getRegisteredReceivers().size());
    }
}
