/*
 * Supplies a ViewPager with one zoomable ImageViewZoomItemFragment per ViewSpotPicture. Every page
 * reports its clicks to this adapter, which forwards them to its own listener as a single
 * onImageClick with no position, so the listener cannot tell which image was tapped.
 */
package com.lanrelio.xlab.reviveshanghai.ui.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanrelio.xlab.reviveshanghai.network.model.ViewSpotPicture;
import com.lanrelio.xlab.reviveshanghai.ui.common.fragment.item.ImageViewZoomItemFragment;

import java.util.List;

public class ImageViewZoomFragmentAdapter extends FragmentStatePagerAdapter implements ImageViewZoomItemFragment.OnImageViewItemClickListener {

    public interface OnImageViewClickListener {
        void onImageClick();
    }

    private OnImageViewClickListener clickListener;

    private List<ViewSpotPicture> pictures;
    public ImageViewZoomFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void onItemClick() {
        if(clickListener != null) {
            clickListener.onImageClick();
        }
    }

    public void setClickListener(OnImageViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPictures(List<ViewSpotPicture> pictures) {
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        // pictures starts null, so setPictures must be called before the pager is given this
        // adapter.
        return pictures.size();
    }

    @Override
    public Fragment getItem(int position) {
        ImageViewZoomItemFragment fragment = ImageViewZoomItemFragment.newInstance(pictures.get(position).getUrl(),
                pictures.get(position).getName());
        // Registering the adapter itself means a listener swapped later through setClickListener
        // also reaches pages that already exist.
        fragment.setClickListener(this);

        return fragment;
    }




}
