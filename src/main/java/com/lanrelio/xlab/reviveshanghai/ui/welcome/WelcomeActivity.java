/*
 * Decides on each launch whether to show a timed welcome screen, then shows a one-time guide or
 * moves on to the main screen. Both decisions rest on the default shared preferences: a
 * last-welcome time and a first-start flag. onCreate posts showNext with a delay, onStop cancels
 * it, and onRestart posts it again while it is still pending. Back presses go first to the
 * registered fragment, then to the fragment back stack.
 */
package com.lanrelio.xlab.reviveshanghai.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseActivity;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseFragment;
import com.lanrelio.xlab.reviveshanghai.ui.guide.GuideFragment;

import java.util.Calendar;

public class WelcomeActivity extends AppCompatActivity implements BaseFragment.BackHandledInterface{
    private BaseFragment fragment;

    private final String startTimeKey = "start_time";
    private final String firstStartKey = "is_first_start";

    private final Handler handler = new Handler();
    // The move on from the welcome screen while it waits; null once it has run.
    private Runnable showNext;

    @Override
    public void registerFragment(BaseFragment fragment) {
        // The fragment stored here is asked first in onBackPressed; a later call replaces it.
        this.fragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // When the fragment returns false, a back-stack entry is popped if one exists; only with
        // an empty stack does the activity take the default back action.
        if (fragment == null || !fragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    // The welcome screen is shown only if more than a minute has passed since the last recorded start.
    private boolean shouldShowWelcome(){
        boolean showWelcome;
        long lastStartTime = PreferenceManager
                .getDefaultSharedPreferences(this).getLong(startTimeKey
                        ,0);
        long currentStartTime = Calendar.getInstance().getTimeInMillis();
        // Integer division floors the gap to whole minutes, so 90 s gives 1 and skips the welcome,
        // while 120 s gives 2 and shows it. On first launch the stored default of 0 makes the gap
        // huge. The time is saved only when the welcome shows, so skipped launches do not restart
        // the count.
        if((currentStartTime - lastStartTime)/1000/60 > 1){
            showWelcome = true;
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit()
                    .putLong(startTimeKey,currentStartTime)
                    .commit();
        }else{
            showWelcome = false;
        }
        return showWelcome;
    }

    final void showGuideOrStart(){
        // The flag defaults to true, so the guide appears on the first start and the flag is
        // written false right after the transaction. Every later call starts BaseActivity and
        // finishes this one.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(firstStartKey,true)) {
            // A start that skips the welcome screen has not set the layout yet.
            if (findViewById(R.id.fl_container) == null) {
                setContentView(R.layout.activity_welcome);
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_container, new GuideFragment())
                    .commit();
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit()
                    .putBoolean(firstStartKey, false)
                    .commit();
        }else {
            Intent toBaseActivity = new Intent(this,BaseActivity.class);
            startActivity(toBaseActivity);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.updateOnlineConfig(this);
        if(shouldShowWelcome()) {
            setContentView(R.layout.activity_welcome);
            getSupportFragmentManager().
                    beginTransaction().
                    replace(R.id.fl_container, new WelcomeFragment()).
                    commit();
            // The welcome fragment stays visible for 2000 ms before moving on to the guide or the
            // main screen. Leaving the screen stops the wait; coming back starts it again.
            handler.postDelayed(showNext = new Runnable() {
                @Override
                public void run() {
                    showNext = null;
                    showGuideOrStart();
                }
            }, 2000);
        }else{
            showGuideOrStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (showNext != null) {
            handler.postDelayed(showNext, 2000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }
}
