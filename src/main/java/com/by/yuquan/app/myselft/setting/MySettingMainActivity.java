/*
 * Shows the user's stored profile values, the app version and the cache size, and turns row clicks
 * into edits, browser pages, a web content version check, a cache wipe or a logout. onCreate first
 * applies any server address stored under "ip" to Url, so every later page link and the version
 * check go to that server. Profile text lives in SharedPreferencesUtils under the same keys the
 * dialogs write, and input both stores an entry and updates its row or Url. The ButterKnife
 * binding made in onCreate is released in onDestroy, after which the bound view fields are null.
 */
package com.by.yuquan.app.myselft.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.by.yuquan.app.R;
import com.by.yuquan.base.AppUtils;
import com.by.yuquan.base.HttpUitl;
import com.by.yuquan.base.SharedPreferencesUtils;
import com.by.yuquan.base.Url;

import java.io.File;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The settings screen: the user's values, the web front end's pages, the web content's version,
 * the cache, the server address and logging out.
 */
public class MySettingMainActivity extends Activity {
    /**
     * Keys that logging out blanks; the server address under KEY_IP is not among them and survives
     * a logout.
     */
    private static final String[] USER_KEYS = {"nickname", "userid", "realname", "weixin"};
    private static final String KEY_IP = "ip";

    /**
     * Filled by ButterKnife.bind in onCreate and set back to null by unbind, so they are usable
     * only between onCreate and onDestroy; package-private, so tests in the same package read them
     * directly.
     */
    ImageView ivUserLogo;
    TextView tvNickname;
    TextView tvUserid;
    TextView tvRealname;
    TextView tvWeixinNumber;
    TextView tvVersionValue;
    TextView tvCacheValue;
    TextView exitLogin;
    RelativeLayout rlSettingIp;
    RelativeLayout rl_userid;
    View rl_userid_line;
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_main);
        unbinder = ButterKnife.bind(this);
        // The returned id is discarded here; the call runs for its side effects.
        AppUtils.getIMEI(this);
        // Must come before any Url.getInstance use: a stored address replaces the default server
        // and drops the cached instance so its HTML is rebuilt, while an empty string keeps the
        // current server.
        String ip = (String) SharedPreferencesUtils.get(this, KEY_IP, "");
        if (!TextUtils.isEmpty(ip)) {
            Url.setServer(ip);
        }
        tvNickname.setText((String) SharedPreferencesUtils.get(this, "nickname", ""));
        tvRealname.setText((String) SharedPreferencesUtils.get(this, "realname", ""));
        tvWeixinNumber.setText((String) SharedPreferencesUtils.get(this, "weixin", ""));
        String userid = (String) SharedPreferencesUtils.get(this, "userid", "");
        tvUserid.setText(userid);
        // With no stored userid both the row and its divider are hidden; a stored "42" leaves them
        // visible.
        if (TextUtils.isEmpty(userid)) {
            rl_userid.setVisibility(View.GONE);
            rl_userid_line.setVisibility(View.GONE);
        }
        tvVersionValue.setText(AppUtils.getVerName(this));
        showCacheSize();
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super clears the bound fields; a second unbind would throw
        // IllegalStateException.
        unbinder.unbind();
        super.onDestroy();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The profile dialogs are prefilled from what the row currently shows, not from
            // preferences.
            case R.id.rl_nickname:
                input(R.string.nickname, tvNickname.getText().toString(), "nickname", tvNickname);
                break;
            case R.id.rl_realname:
                input(R.string.realname, tvRealname.getText().toString(), "realname", tvRealname);
                break;
            case R.id.rl_weixin:
                input(R.string.weixin_number, tvWeixinNumber.getText().toString(), "weixin", tvWeixinNumber);
                break;
            case R.id.rl_setting_ip:
                input(R.string.setting_ip, Url.getServer(), KEY_IP, null);
                break;
            case R.id.rl_address:
                openPage("address");
                break;
            case R.id.rl_accountnumber:
                openPage("accountnumber");
                break;
            case R.id.rl_notice:
                openPage("notice");
                break;
            case R.id.rl_privacy:
                openPage("privacy");
                break;
            case R.id.rl_feedback:
                openPage("feedback");
                break;
            case R.id.rl_version:
                // The result is wrapped in runOnUiThread so the toast is shown on the main thread
                // whichever thread the check answers on: html_updated for a new version,
                // html_latest otherwise.
                AppUtils.checkIsUpdateHtml(this, updated -> runOnUiThread(() -> Toast.makeText(this,
                        updated ? R.string.html_updated : R.string.html_latest, Toast.LENGTH_SHORT).show()));
                break;
            // Empties the cache directory but keeps the directory itself, then recomputes the
            // shown size, which becomes zero bytes when every delete succeeds.
            case R.id.tv_clear:
                delete(getCacheDir());
                showCacheSize();
                break;
            case R.id.exit_login:
                // The user keys are overwritten with empty strings rather than removed, so a later
                // get with any String default returns the empty string.
                HttpUitl.TOKEN = "";
                for (String key : USER_KEYS) {
                    SharedPreferencesUtils.put(this, key, "");
                }
                finish();
                break;
        }
    }

    /**
     * An input dialog prefilled with value; OK stores a non-empty entry under key and shows it in
     * shown, or, with no view to show it, points Url at it.
     */
    private void input(int title, String value, final String key, final TextView shown) {
        final EditText editText = new EditText(this);
        editText.setText(value);
        new AlertDialog.Builder(this).setTitle(title).setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Trimmed first, so "  New " stores "New" and " " counts as empty: it is
                    // refused with a toast and neither preferences nor the row change.
                    String entered = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(entered)) {
                        Toast.makeText(this, R.string.empty_refused, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Stored before the view or Url is updated; for the IP row the key is KEY_IP,
                    // so the next onCreate reapplies the same address.
                    SharedPreferencesUtils.put(this, key, entered);
                    if (shown == null) {
                        Url.setServer(entered);
                    } else {
                        shown.setText(entered);
                    }
                }).show();
    }

    private void openPage(String page) {
        // Url.getInstance is read per click, and setServer drops the instance whose HTML was fixed
        // at construction, so a server entered in the IP dialog applies to the next page opened.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Url.getInstance().HTML + page)));
    }

    private void showCacheSize() {
        tvCacheValue.setText(Formatter.formatFileSize(this, size(getCacheDir())));
    }

    /**
     * A file gives its length and a directory the recursive sum of its children; a directory that
     * listFiles cannot list (null) counts as 0.
     */
    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }

    /**
     * Depth first: each child's contents go before the child, since File.delete fails on a
     * non-empty directory; dir itself is kept and failed deletes are ignored.
     */
    private static void delete(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
                child.delete();
            }
        }
    }
}
