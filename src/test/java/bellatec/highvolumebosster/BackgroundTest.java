package bellatec.highvolumebosster;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import bellatec.highvolumebosster.service.SupportService;
import bellatec.highvolumebosster.utils.SharedPreferencesUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: SupportService comes back after it is destroyed, while notifications are on. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void destroyedSupportServiceIsStartedAgainWhileEnabled() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowApplication s = shadowOf(app);
        s.clearStartedServices();
        Robolectric.buildService(SupportService.class).create().startCommand(0, 1).destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(SupportService.class.getName(), s.getNextStartedService().getComponent().getClassName());
        SharedPreferencesUtil.setTagEnable(app, "ENABLE_NOTI", false);
        Robolectric.buildService(SupportService.class).create().startCommand(0, 1).destroy();
        ShadowLooper.idleMainLooper();
        assertNull(s.getNextStartedService());
    }
}
