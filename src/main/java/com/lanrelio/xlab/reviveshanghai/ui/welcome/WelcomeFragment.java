/*
 * Fragment that only shows the welcome layout while WelcomeActivity waits to move on.
 */
package com.lanrelio.xlab.reviveshanghai.ui.welcome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseFragment;

public class WelcomeFragment extends BaseFragment{
    public WelcomeFragment() {
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // A false result tells the activity's onBackPressed to handle the press itself.
        return false;
    }
}
