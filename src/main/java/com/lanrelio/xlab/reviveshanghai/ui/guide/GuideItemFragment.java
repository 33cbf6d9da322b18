package com.lanrelio.xlab.reviveshanghai.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.lanrelio.xlab.reviveshanghai.R;

/**
 * A simple {@link Fragment} subclass that shows a single image loaded from a URL.
 * Click events are reported through a
 * {@link GuideItemFragment.OnImageViewItemClickListener} set on the fragment.
 * Use the {@link GuideItemFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GuideItemFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Bundle keys written by newInstance. ARG_PIC_URL is read in onCreateView, while ARG_DESC is
     * stored but never read here.
     */
    public static final String ARG_PIC_URL = "arg_key_pic_url";
    public static final String ARG_DESC = "arg_key_desc";

    private ImageView imageView;
    private OnImageViewItemClickListener listener;

    /**
     * Use this factory method to create a new instance of this fragment
     * using the provided parameters.
     *
     * @return A new instance of fragment GuideItemFragment.
     */
    public static GuideItemFragment newInstance(String url, String desc) {

        GuideItemFragment fragment = new GuideItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PIC_URL, url);
        args.putString(ARG_DESC, desc);
        fragment.setArguments(args);
        return fragment;
    }

    public GuideItemFragment() {}

    public void setOnImageViewItemClickListener(OnImageViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) listener.onItemClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imageview_item, container, false);
        imageView = (ImageView) view.findViewById(R.id.iv_imageview);
        view.setClickable(true);
        view.setOnTouchListener(this);
        // A fragment built without arguments loads nothing, so it shows neither the image nor the
        // placeholder.
        if (getArguments() != null) {
            String picUrl = getArguments().getString(ARG_PIC_URL);
            // The image is resized to the screen's pixel size, and centerInside keeps the whole
            // image within those bounds without cropping.
            Picasso.with(getActivity())
                .load(picUrl)
                .resize(getActivity().getResources().getDisplayMetrics().widthPixels,
                        getActivity().getResources().getDisplayMetrics().heightPixels)
                .centerInside()
                .placeholder(R.drawable.ic_launcher)
                .into(imageView);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending load so it is not delivered into imageView after the view is
        // gone.
        Picasso.with(getActivity()).cancelRequest(imageView);
    }

    /**
     * True from ACTION_DOWN until the first ACTION_MOVE. An ACTION_UP counts as a tap only while
     * it is still true.
     */
    private boolean clickArmed = true;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Log.d("imageViewItem", String.valueOf(motionEvent.getAction()));

        // The switch compares getAction(), not getActionMasked(), so multi-pointer events carrying
        // index bits match none of these cases.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                clickArmed = false;
                break;
            case MotionEvent.ACTION_DOWN:
                clickArmed = true;
                break;
            case MotionEvent.ACTION_UP:
                if (clickArmed && listener != null) {
                    listener.onItemClick();
                }
        }
        // Returns false so the event is not consumed and the view's own click handling still runs.
        return false;
    }

    public interface OnImageViewItemClickListener {
        void onItemClick();
    }

}
