/*
 * Opens two screens from BaseActivity's menu and drives them: the setting screen, whose path row
 * opens a dialog that edits the picture save path, and the offline map screen, whose single
 * download button starts, pauses and resumes the download. Every test starts a fresh activity, and
 * open checks that the menu item pushed exactly one back stack entry before returning the fragment
 * in the container.
 */
package com.lanrelio.xlab.reviveshanghai.ui.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrelio.xlab.reviveshanghai.Constant;
import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.host.Device;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseActivity;
import com.lanrelio.xlab.reviveshanghai.ui.setting.SettingFragment;
import com.lanrelio.xlab.reviveshanghai.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private BaseActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private Object open(int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        Device.idle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Depth-first search for the first EditText under view, in child order; returns null when
     * there is none. The loop condition ends at once for a view that is not a ViewGroup, so leaves
     * need no separate case.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void settingsShowTheSavePathAndThePathDialogStoresANewOne() {
        assertTrue(open(R.id.menu_item_setting) instanceof SettingFragment);
        TextView path = (TextView) activity.findViewById(R.id.tv_hint_path);
        assertEquals(Constant.savePath, path.getText().toString());

        activity.findViewById(R.id.tl_setting_path).performClick();
        Device.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("图片保存路径", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        EditText edit = editText(dialog.getWindow().getDecorView());
        assertEquals(Constant.savePath, edit.getText().toString());
        edit.setText("/sdcard/old-shanghai");
        // Pressing the positive button must both store the text under the pref_setting_save_path
        // preference and update the hint on the setting screen, which the two asserts after it
        // check.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals("/sdcard/old-shanghai", path.getText().toString());
        assertEquals("/sdcard/old-shanghai", SharedPreferencesUtil.getStringPref(activity, "pref_setting_save_path", null));
    }

    @Test
    public void theOfflineMapOfShanghaiShowsItsStateAndDownloads() {
        assertTrue(open(R.id.menu_item_offline_map) instanceof OfflineMapFragment);
        TextView state = (TextView) activity.findViewById(R.id.tv_offline_state);
        View download = activity.findViewById(R.id.btn_offline_download);
        assertEquals("上海：未下载", state.getText().toString());

        // One button drives all three states: the first press starts the download, which reaches
        // 50% within a second; the second pauses at 50%; the third resumes and finishes, after
        // which the button is disabled.
        download.performClick();
        Device.idleFor(1000);
        assertEquals("上海：下载中 50%", state.getText().toString());
        download.performClick();
        Device.idleFor(1000);
        assertEquals("上海：已暂停 50%", state.getText().toString());
        download.performClick();
        Device.idleFor(1000);
        assertEquals("上海：已下载", state.getText().toString());
        assertFalse(download.isEnabled());
    }
}
