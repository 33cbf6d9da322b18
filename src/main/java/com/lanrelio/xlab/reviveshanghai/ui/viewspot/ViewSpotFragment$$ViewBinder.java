/*
 * Connects a ViewSpotFragment's six view fields to views found in a source object through
 * ButterKnife's Finder, and clears them again. bind hands off to injectViews, and unbind hands off
 * to releaseViews.
 */
package com.lanrelio.xlab.reviveshanghai.ui.viewspot;

import butterknife.ButterKnife;

public class ViewSpotFragment$$ViewBinder<T extends ViewSpotFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        injectViews(finder, target, source);
    }

    public void injectViews(ButterKnife.Finder finder, final T target, Object source) {

        // findRequiredView insists that each view exists, and the quoted text names the field in
        // the error it reports otherwise. castView then converts the found view to the field's
        // declared type.
        target.mVpTopSlide = finder.castView(finder.findRequiredView(source, 2131492997, "field 'mVpTopSlide'"), 2131492997, "field 'mVpTopSlide'");
        target.mToolbar = finder.castView(finder.findRequiredView(source, 2131492989, "field 'mToolbar'"), 2131492989, "field 'mToolbar'");
        target.mIndicator = finder.castView(finder.findRequiredView(source, 2131492998, "field 'mIndicator'"), 2131492998, "field 'mIndicator'");
        target.mTvDesc = finder.castView(finder.findRequiredView(source, 2131492999, "field 'mTvDesc'"), 2131492999, "field 'mTvDesc'");
        target.mTvLocationName = finder.castView(finder.findRequiredView(source, 2131493001, "field 'mTvLocationName'"), 2131493001, "field 'mTvLocationName'");
        target.mRvVoice = finder.castView(finder.findRequiredView(source, 2131493003, "field 'mRvVoice'"), 2131493003, "field 'mRvVoice'");
    }

    @Override
    public void unbind(T target) {
        releaseViews(target);
    }

    public void releaseViews(T target) {
        // Nulling every field after unbind drops the fragment's references to the old view
        // hierarchy, so these fields must not be read until the next bind.
        target.mVpTopSlide = null;
        target.mToolbar = null;
        target.mIndicator = null;
        target.mTvDesc = null;
        target.mTvLocationName = null;
        target.mRvVoice = null;
    }
}
