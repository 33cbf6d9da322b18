/*
 * Shows one remote picture as a full-screen page and passes taps on it to an optional listener.
 * newInstance encodes spaces in the URL and stores it in the arguments along with a description.
 * onCreateView reads the URL back, adds a width suffix, and has Picasso load the picture into the
 * image view, cropped to fill the screen. The click listener is read when a tap happens, so
 * setClickListener can be called before or after the view exists. onDestroyView cancels a load
 * that has not finished.
 */
package com.lanrelio.xlab.reviveshanghai.ui.common.fragment.item;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.lanrelio.xlab.reviveshanghai.R;

public class ImageViewItemFragment extends Fragment {
    public static final String PIC_URL_KEY = "arg_key_pic_url";
    public static final String DESC_KEY = "arg_key_desc";

    OnImageViewItemClickListener clickListener;
    private ImageView imageView;

    public static ImageViewItemFragment newInstance(String picUrl, String desc) {
        // Every space becomes %20, so "a b.jpg" is stored as "a%20b.jpg"; a null picUrl throws
        // here.
        String realPicUrl = picUrl.replaceAll(" ", "%20");
        ImageViewItemFragment fragment = new ImageViewItemFragment();
        Bundle args = new Bundle();
        args.putString(PIC_URL_KEY, realPicUrl);
        args.putString(DESC_KEY, desc);
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnImageViewItemClickListener{
        void onItemClick();
    }

    public void setClickListener(OnImageViewItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_imagview, container, false);
        imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on the image does nothing.
                if (clickListener != null) {
                    clickListener.onItemClick();
                }
            }
        });
        if (getArguments() != null) {
            // On a 1080-pixel-wide screen the requested URL is the stored URL plus
            // "?imageView2/2/w/1080".
            String url = getArguments().getString(PIC_URL_KEY) + "?imageView2/2/";
            url += "w/" + getActivity().getResources().getDisplayMetrics().widthPixels;
            // The bitmap is scaled to the screen's width and height and center-cropped, so it
            // fills the view and the overflowing side is trimmed; bitmap_default shows until the
            // picture arrives.
            Picasso.with(getActivity())
                    .load(url)
                    .resize(getActivity().getResources().getDisplayMetrics().widthPixels,
                            getActivity().getResources().getDisplayMetrics().heightPixels)
                    .centerCrop()
                    .placeholder(R.drawable.bitmap_default)
                    .into(imageView);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending load so it does not write into this view after the view is gone.
        Picasso.with(getActivity()).cancelRequest(imageView);
    }
}
