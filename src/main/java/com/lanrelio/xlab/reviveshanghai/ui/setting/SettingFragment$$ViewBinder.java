/*
 * Binds SettingFragment's toolbar and path text view from the source view through the Finder, and
 * routes clicks on a third view to popPathDialog. unbind clears only the two stored view fields.
 */
package com.lanrelio.xlab.reviveshanghai.ui.setting;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and the description string names the member in
    // that error.
    view = finder.findRequiredView(source, 2131492989, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, 2131492989, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131492994, "field 'mTvPath'");
    target.mTvPath = finder.castView(view, 2131492994, "field 'mTvPath'");
    view = finder.findRequiredView(source, 2131492993, "method 'popPathDialog'");
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
    // opens the dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.popPathDialog();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mTvPath = null;
  }
}
