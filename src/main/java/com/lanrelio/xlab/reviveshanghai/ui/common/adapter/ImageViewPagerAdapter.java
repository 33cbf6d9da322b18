/*
 * Pages a fixed list of prebuilt Views, handing back the View itself as the page key so that
 * isViewFromObject can match by identity. instantiateItem attaches the View to the pager
 * container, and destroyItem detaches it again.
 */
package com.lanrelio.xlab.reviveshanghai.ui.common.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import junit.framework.Assert;

public class ImageViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;

    public ImageViewPagerAdapter(@NonNull ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(views != null && views.size() >= position - 1){
            container.removeView(views.get(position));
        }
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Assert.assertNotNull("views must be set first", views);
        try{
            // A View can have only one parent, and adding one that still has a parent throws
            // IllegalStateException. A View still held by another container is therefore removed
            // from it first.
            if(views.get(position).getParent() == null){
                container.addView(views.get(position));
            } else {
                ((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
                container.addView(views.get(position));
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        // The returned View is the key that isViewFromObject compares against.
        return views.get(position);
    }
}
