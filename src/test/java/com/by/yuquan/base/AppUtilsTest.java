/*
 * Exercises AppUtils' web version check, app and device info, memory reading, task handling and
 * keyboard opening under Robolectric. The version check is pointed at a MockWebServer through
 * Url.setServer, and its callback result is collected through a blocking queue. System services
 * are stubbed through Robolectric shadows, and the MovingActivityManager shadow, installed for the
 * whole class, records which task moveTaskToFront is asked to raise. Url's server and
 * MovingActivityManager.moved are static: the first is reset after each test, the second inside
 * the test that reads it.
 */
package com.by.yuquan.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.by.yuquan.app.R;
import com.by.yuquan.app.myselft.setting.MySettingMainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppUtilsTest.MovingActivityManager.class)
public class AppUtilsTest {
    @Rule
    public final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetServer() {
        Url.setServer("http://127.0.0.1:8080/");
    }

    @Test
    public void checkIsUpdateHtmlReportsEachNewVersionOnce() throws Exception {
        // Five responses feed five checks in order: version 2, the same again, an empty body,
        // mismatched tags and a document with no version element.
        String xml = "<?xml version=\"1.0\"?><xml><version>2</version><info>new</info></xml>";
        server.enqueue(new MockResponse().setBody(xml));
        server.enqueue(new MockResponse().setBody(xml));
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(new MockResponse().setBody("<version>3</info>"));
        server.enqueue(new MockResponse().setBody("<xml><info>none</info></xml>"));
        Url.setServer(server.url("/").toString());
        AppUtils.IEMI = "dev";
        // The first report of version 2 is true, and the request goes to /uqWeb/version.xml on the
        // mock server.
        assertTrue(check());
        assertEquals("/uqWeb/version.xml", server.takeRequest().getPath());
        // Seeing version 2 again gives false, and the check has stored it under the version key.
        assertFalse(check());
        assertEquals("2", SharedPreferencesUtils.get(app, "version", ""));
        // The empty, malformed and version-less answers each report false rather than throwing.
        assertFalse(check());
        assertFalse(check());
        assertFalse(check());
    }

    private boolean check() throws InterruptedException {
        BlockingQueue<Boolean> result = new LinkedBlockingQueue<>();
        // The callback may fire on another thread, so the result goes through a queue and poll
        // waits up to 10 seconds for it.
        AppUtils.checkIsUpdateHtml(app, result::add);
        return result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void appInfoComesFromTheManifest() {
        assertEquals("3.6.0", AppUtils.getVerName(app));
        assertEquals(36, AppUtils.getVersionCode(app));
        assertEquals(app.getString(R.string.app_name), AppUtils.getAppName(app));
    }

    @Test
    public void getIMEIFallsBackToAndroidIdAndCachesIt() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // With no device id in the telephony shadow, getIMEI returns ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        assertEquals("android-id", AppUtils.getIMEI(app));
        // Once a device id exists it wins and is cached in the IEMI field; taking away
        // READ_PHONE_STATE sends getIMEI back to ANDROID_ID.
        shadowOf(telephony).setDeviceId("866");
        assertEquals("866", AppUtils.getIMEI(app));
        assertEquals("866", AppUtils.IEMI);
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertEquals("android-id", AppUtils.getIMEI(app));
    }

    @Test
    public void getUserPhoneDropsThePrefixPastElevenDigits() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // A number longer than eleven digits keeps its last eleven; a null line number gives the
        // empty string.
        shadowOf(telephony).setLine1Number("+8613800138000");
        assertEquals("13800138000", AppUtils.getUserPhone(app));
        shadowOf(telephony).setLine1Number(null);
        assertEquals("", AppUtils.getUserPhone(app));
    }

    @Test
    public void getAvailMemoryGivesMegabytes() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 1610612736 bytes is 1536 × 1048576, so the expected 1536 means getAvailMemory reports
        // megabytes of 1048576 bytes.
        info.availMem = 1610612736L;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
        assertEquals(1536, AppUtils.getAvailMemory(app));
    }

    @Test
    public void tasksAndKeyboard() {
        Activity activity = Robolectric.setupActivity(MySettingMainActivity.class);
        ActivityManager manager = activity.getSystemService(ActivityManager.class);
        // Task order matters: getTopActivity gives the first task's top activity, here the other
        // app's, while task 9 is the one whose top activity is in this package.
        shadowOf(manager).setTasks(Arrays.asList(task(7, "com.other", "com.other.Main"),
                task(9, activity.getPackageName(), MySettingMainActivity.class.getName())));
        assertEquals("com.other.Main", AppUtils.getTopActivity(activity));

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getApplicationInfo().processName, 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        // In the background, setTopApp asks moveTaskToFront to raise task 9, this app's task.
        assertFalse(AppUtils.isRunningForeground(activity));
        AppUtils.setTopApp(activity);
        assertEquals(9, MovingActivityManager.moved);

        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // moved is static and already 9, so it is reset to -1 to show that a foreground app moves
        // no task.
        MovingActivityManager.moved = -1;
        assertTrue(AppUtils.isRunningForeground(activity));
        AppUtils.setTopApp(activity);
        assertEquals(-1, MovingActivityManager.moved);

        View view = activity.findViewById(R.id.tv_clear);
        // OpenKeyboard focuses the view and sets an always-visible soft keyboard on the window;
        // the mask isolates the state bits of softInputMode.
        AppUtils.OpenKeyboard(view);
        assertTrue(view.isFocused());
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
    }

    /**
     * Builds a task entry with only the id and top activity that the assertions depend on.
     */
    private static ActivityManager.RunningTaskInfo task(int id, String packageName, String className) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.id = id;
        task.topActivity = new ComponentName(packageName, className);
        return task;
    }

    /** Records the task that moveTaskToFront is given, which Robolectric's own shadow drops. */
    @Implements(ActivityManager.class)
    public static class MovingActivityManager extends ShadowActivityManager {
        /**
         * -1 marks no move; the field is static because Robolectric creates the shadow instance,
         * so the test reads it through the class.
         */
        static int moved = -1;

        @Implementation
        protected void moveTaskToFront(int taskId, int flags) {
            moved = taskId;
        }
    }
}
