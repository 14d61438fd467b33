/*
 * Drives the settings screen under Robolectric with real preferences, a real cache directory and a
 * MockWebServer, clicking rows and reading the bound fields, dialogs, toasts and started intents.
 * Each test seeds preferences before setting up the activity, because onCreate reads them only
 * once. Url keeps its server in a static field that outlives a test, so it is reset after each
 * one. The main looper is idled after every click so that posted work has run before asserting.
 */
package com.by.yuquan.app.myselft.setting;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;

import com.by.yuquan.app.R;
import com.by.yuquan.base.HttpUitl;
import com.by.yuquan.base.SharedPreferencesUtils;
import com.by.yuquan.base.Url;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MySettingMainActivityTest {
    /**
     * The rule starts a fresh server for each test; only the version test enqueues responses on
     * it.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private MySettingMainActivity activity;

    @After
    public void resetServer() {
        Url.setServer("http://127.0.0.1:8080/");
    }

    @Test
    public void opensWithTheStoredValuesAndUnbindsOnClose() throws IOException {
        SharedPreferencesUtils.put(app, "nickname", "Nick");
        SharedPreferencesUtils.put(app, "userid", "42");
        SharedPreferencesUtils.put(app, "realname", "Real");
        SharedPreferencesUtils.put(app, "weixin", "wx");
        // A 2000-byte cache file makes the shown size equal Formatter's text for 2000 bytes.
        cacheFile(2000);
        ActivityController<MySettingMainActivity> controller = Robolectric.buildActivity(MySettingMainActivity.class).setup();
        activity = controller.get();
        assertEquals("Nick", activity.tvNickname.getText().toString());
        assertEquals("42", activity.tvUserid.getText().toString());
        assertEquals("Real", activity.tvRealname.getText().toString());
        assertEquals("wx", activity.tvWeixinNumber.getText().toString());
        assertEquals(View.VISIBLE, activity.rl_userid.getVisibility());
        // 3.6.0 is the version name from the app's manifest, the same value AppUtilsTest expects.
        assertEquals("3.6.0", activity.tvVersionValue.getText().toString());
        assertEquals(Formatter.formatFileSize(app, 2000), activity.tvCacheValue.getText().toString());

        // Destroying runs onDestroy's unbind: the bound fields become null and a second unbind
        // throws, which shows the first one happened.
        controller.destroy();
        assertNull(activity.tvNickname);
        assertThrows(IllegalStateException.class, activity.unbinder::unbind);
    }

    @Test
    public void hidesTheUserIdRowWithoutAUserId() {
        // A fresh test stores no userid, so both userid views start hidden.
        activity = Robolectric.setupActivity(MySettingMainActivity.class);
        assertEquals(View.GONE, activity.rl_userid.getVisibility());
        assertEquals(View.GONE, activity.rl_userid_line.getVisibility());
    }

    @Test
    public void inputDialogsStoreNonEmptyEntries() {
        SharedPreferencesUtils.put(app, "realname", "Real");
        activity = Robolectric.setupActivity(MySettingMainActivity.class);
        click(R.id.rl_nickname);
        enter("  New ");
        assertEquals("New", activity.tvNickname.getText().toString());
        assertEquals("New", SharedPreferencesUtils.get(app, "nickname", ""));

        click(R.id.rl_realname);
        // enter returns the prefilled text, so "Real" shows the dialog was seeded from the row;
        // the blank entry is refused and both the row and the stored value stay.
        assertEquals("Real", enter(" "));
        assertEquals(app.getString(R.string.empty_refused), ShadowToast.getTextOfLatestToast());
        assertEquals("Real", activity.tvRealname.getText().toString());
        assertEquals("Real", SharedPreferencesUtils.get(app, "realname", ""));

        click(R.id.rl_setting_ip);
        // The IP dialog is prefilled with the default server, and OK both moves Url and stores the
        // entry under ip.
        assertEquals("http://127.0.0.1:8080/", enter("http://server.test/"));
        assertEquals("http://server.test/", Url.getServer());
        assertEquals("http://server.test/", SharedPreferencesUtils.get(app, "ip", ""));
    }

    @Test
    public void pageRowsOpenTheWebFrontEndOnTheStoredServer() {
        // Stored before setup so onCreate points Url at it; each row's intent then carries that
        // server plus dist/#/ and the page name.
        SharedPreferencesUtils.put(app, "ip", "http://server.test/");
        activity = Robolectric.setupActivity(MySettingMainActivity.class);
        int[] rows = {R.id.rl_address, R.id.rl_accountnumber, R.id.rl_notice, R.id.rl_privacy, R.id.rl_feedback};
        String[] pages = {"address", "accountnumber", "notice", "privacy", "feedback"};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("http://server.test/dist/#/" + pages[i], intent.getDataString());
        }
    }

    @Test
    public void versionRowToastsWhetherTheWebContentIsNew() throws InterruptedException {
        // The same version is served twice: the first click finds it new, the second finds it
        // already recorded and toasts html_latest.
        String xml = "<xml><version>5</version><info>new</info></xml>";
        server.enqueue(new MockResponse().setBody(xml));
        server.enqueue(new MockResponse().setBody(xml));
        // The stored ip sends onCreate's Url, and with it the version check, to the mock server.
        SharedPreferencesUtils.put(app, "ip", server.url("/").toString());
        // Gives getIMEI, which onCreate calls, an ANDROID_ID to fall back on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        activity = Robolectric.setupActivity(MySettingMainActivity.class);
        assertEquals(app.getString(R.string.html_updated), clickAndAwaitToast(R.id.rl_version));
        assertEquals(app.getString(R.string.html_latest), clickAndAwaitToast(R.id.rl_version));
    }

    @Test
    public void clearEmptiesTheCache() throws IOException {
        cacheFile(2000);
        activity = Robolectric.setupActivity(MySettingMainActivity.class);
        click(R.id.tv_clear);
        // The cache directory still exists but is empty, so the shown size is Formatter's text for
        // 0.
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(Formatter.formatFileSize(app, 0), activity.tvCacheValue.getText().toString());
    }

    @Test
    public void logOutClearsTheUserAndFinishes() {
        HttpUitl.TOKEN = "tok";
        SharedPreferencesUtils.put(app, "nickname", "Nick");
        activity = Robolectric.setupActivity(MySettingMainActivity.class);
        click(R.id.exit_login);
        assertEquals("", HttpUitl.TOKEN);
        // The default "?" is not returned, so logout overwrote nickname with the empty string
        // rather than removing it.
        assertEquals("", SharedPreferencesUtils.get(app, "nickname", "?"));
        assertTrue(activity.isFinishing());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs tasks posted to the main looper, such as dialog clicks and toasts, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the open input dialog and presses OK; gives the value it was prefilled with. */
    private String enter(String text) {
        // Takes the most recently shown dialog, so it must be called after the click that opened
        // it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText editText = (EditText) shadowOf(dialog).getView();
        String prefilled = editText.getText().toString();
        editText.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return prefilled;
    }

    /** The toast is cleared before the click, as the answer may already be shown while the click is handled. */
    private String clickAndAwaitToast(int id) throws InterruptedException {
        ShadowToast.reset();
        click(id);
        // Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each time so
        // the toast posted after the background check can show.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private void cacheFile(int size) throws IOException {
        // Writes size zero bytes to a file named cached in the app's cache directory.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "cached"))) {
            out.write(new byte[size]);
        }
    }
}
