/*
 * Supplies a ViewPager with one SimpleDraweeItemFragment per ViewSpotPicture, built from the
 * picture's URL and name. Pages are created on demand through getItem, and each page's click is
 * turned into a callback that carries that page's position.
 */
package com.lanrelio.xlab.reviveshanghai.ui.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanrelio.xlab.reviveshanghai.network.model.ViewSpotPicture;
import com.lanrelio.xlab.reviveshanghai.ui.common.fragment.item.SimpleDraweeItemFragment;

import java.util.List;

public class ImageViewFragmentAdapter extends FragmentStatePagerAdapter {

    public interface OnImageViewClickListener {
        void onImageClick(int position);
    }

    /**
     * Read when a click happens rather than when a page is built, so a listener set after the
     * pages exist still gets their clicks; while it is null, clicks are dropped.
     */
    OnImageViewClickListener clickListener;

    private List<ViewSpotPicture> pictures;
    public ImageViewFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setClickListener(OnImageViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPictures(List<ViewSpotPicture> pictures) {
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        // pictures starts null, so setPictures must run before the pager asks for a count.
        return pictures.size();
    }

    @Override
    public Fragment getItem(final int position) {
        SimpleDraweeItemFragment fragment = SimpleDraweeItemFragment.
                newInstance(pictures.get(position).getUrl(),
                        pictures.get(position).getName());
        fragment.setClickListener(new SimpleDraweeItemFragment.OnImageViewItemClickListener() {
            @Override
            public void onItemClick() {
                if(clickListener != null) {
                    clickListener.onImageClick(position);
                }
            }
        });
        return fragment;
    }
}
