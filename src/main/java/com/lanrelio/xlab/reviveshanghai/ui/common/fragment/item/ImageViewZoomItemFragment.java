/*
 * Shows one remote picture scaled to fit inside the screen and passes taps on it to an optional
 * listener. The factory encodes spaces in the URL and stores it with a description in the
 * arguments. onCreateView loads the picture with Picasso and registers the fragment itself as the
 * image's click handler. As a result, onClick shows a short toast and then calls the listener if
 * one is set. onDestroyView cancels a load that is still pending.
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
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.lanrelio.xlab.reviveshanghai.R;

public class ImageViewZoomItemFragment extends Fragment implements View.OnClickListener {
    public static final String PIC_URL_KEY = "arg_key_pic_url";
    public static final String DESC_KEY = "arg_key_desc";
    private  OnImageViewItemClickListener clickListener;
    private ImageView imageView;

    public static ImageViewZoomItemFragment newInstance(String picUrl, String desc) {
        // Spaces become %20 before the URL is stored, so "x y.png" becomes "x%20y.png"; picUrl
        // must not be null.
        String realPicUrl = picUrl.replaceAll(" ", "%20");
        ImageViewZoomItemFragment fragment = new ImageViewZoomItemFragment();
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

    /**
     * Runs for taps on the image because onCreateView registers this fragment as its click
     * listener; the toast appears even when no listener is set.
     */
    @Override
    public void onClick(View v) {
        Toast.makeText(getActivity(), "onclick", Toast.LENGTH_SHORT).show();
        if (clickListener != null) {
            clickListener.onItemClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_zoom_imageview, container, false);
        imageView = (ImageView) view.findViewById(R.id.image_viewer);
        imageView.setOnClickListener(this);
        if (getArguments() != null) {
            // The width suffix is built the same way as on the cropping page: a 720-pixel-wide
            // screen yields "?imageView2/2/w/720".
            String url = getArguments().getString(PIC_URL_KEY) + "?imageView2/2/";
            url += "w/" + getActivity().getResources().getDisplayMetrics().widthPixels;
            // centerInside keeps the whole picture within the screen-sized box without cropping,
            // unlike the centerCrop used by ImageViewItemFragment.
            Picasso.with(getActivity())
                    .load(url)
                    .resize(getActivity().getResources().getDisplayMetrics().widthPixels,
                            getActivity().getResources().getDisplayMetrics().heightPixels)
                    .centerInside()
                    .placeholder(R.drawable.bitmap_default)
                    .into(imageView);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending load when the page's view is gone.
        Picasso.with(getActivity()).cancelRequest(imageView);
    }
}
