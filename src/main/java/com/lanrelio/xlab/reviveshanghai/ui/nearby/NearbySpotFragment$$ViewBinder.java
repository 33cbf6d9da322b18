/*
 * Wires a NearbySpotFragment's views and its my-location button after the layout is inflated. bind
 * looks up each required view by id in source, casts it into the matching target field, and
 * attaches a debouncing click listener that calls locateMyLocation; unbind only nulls the three
 * view fields.
 */
package com.lanrelio.xlab.reviveshanghai.ui.nearby;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;
import com.lanrelio.xlab.reviveshanghai.R;

public class NearbySpotFragment$$ViewBinder<T extends NearbySpotFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text argument names the field or method in the error raised when the id is missing from
    // the layout.
    view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.map, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_my_location, "field 'mTvMyLocation'");
    target.mTvMyLocation = finder.castView(view, R.id.tv_my_location, "field 'mTvMyLocation'");
    view = finder.findRequiredView(source, R.id.btn_my_location, "method 'locateMyLocation'");
    view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                        View v
                ) {
                    target.locateMyLocation();
                }

  });
  }

  /**
   * The button's click listener is left on the view; only field references are cleared.
   */
  @Override public void unbind(T target) {
    target.mapView = null;
    target.mToolbar = null;
    target.mTvMyLocation = null;
  }
}
