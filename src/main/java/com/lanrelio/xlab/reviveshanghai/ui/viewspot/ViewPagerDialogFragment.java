/*
 * Dialog that pages through a list of ViewSpotPicture images with a circle indicator, opening at a
 * requested position. Callers create it with newInstance(start) and must call setPictures before
 * the view is built. setupViewPager runs from onCreateView and leaves the pager without an adapter
 * when pictures is null. Tapping an image dismisses the dialog. onResume and onPause report the
 * start and end of this screen to MobclickAgent.
 */
package com.lanrelio.xlab.reviveshanghai.ui.viewspot;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.network.model.ViewSpotPicture;
import com.lanrelio.xlab.reviveshanghai.ui.common.adapter.ImageViewZoomFragmentAdapter;
import com.lanrelio.xlab.reviveshanghai.ui.common.custom.CirclePageIndicator;

import java.util.List;

public class ViewPagerDialogFragment extends DialogFragment
    implements View.OnClickListener {


    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;

    private List<ViewSpotPicture> pictures;



    public static ViewPagerDialogFragment newInstance(int start){
        ViewPagerDialogFragment viewPagerDialogFragment = new ViewPagerDialogFragment();
        Bundle bundle = new Bundle();
        // The start index travels in the arguments bundle under "position", which setupViewPager
        // reads back. The pictures are kept in a plain field instead.
        bundle.putInt("position",start);
        viewPagerDialogFragment.setArguments(bundle);
        return viewPagerDialogFragment;
    }


    private void setupViewPager(){
        if (pictures == null)
            return;

        // The pages are fragments nested inside this dialog, so the adapter uses the child
        // fragment manager.
        ImageViewZoomFragmentAdapter adapter =
                new ImageViewZoomFragmentAdapter(getChildFragmentManager());

        // A tap on the image in any page closes the whole dialog.
        adapter.setClickListener(new ImageViewZoomFragmentAdapter.OnImageViewClickListener() {
            @Override
            public void onImageClick() {
                ViewPagerDialogFragment.this.dismiss();
            }
        });
        adapter.setPictures(pictures);

        viewPager.setAdapter(adapter);
        pageIndicator.setViewPager(viewPager);

        if (getArguments() != null){
            // Arguments are null only if the dialog was built without newInstance. A missing key
            // falls back to page 0, and true makes the pager scroll smoothly to the page.
            viewPager.setCurrentItem(getArguments().getInt("position",0), true);
        }
    }


    /**
     * The list is kept by reference. It must be set before onCreateView runs, or no adapter is
     * created.
     */
    public void setPictures(List<ViewSpotPicture> pictures){
        this.pictures = pictures;
    }



    @Override
    public void onClick(View v) {
        this.dismiss();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog itself is created, which is why it is called here
        // rather than in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.Grey_Custom_Dialog);
    }

    @Nullable
    @Override
    @SuppressWarnings("ResourceType")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pager, container, true);
        viewPager = (ViewPager)v.findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator)v.findViewById(R.id.indicator);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPagerDialogFragment.this.dismiss();


                Toast.makeText(getActivity(), "click111", Toast.LENGTH_SHORT).show();
            }
        });
        setupViewPager();
        return v;

    }

    @Override
    public void onPause() {
        super.onPause();
        // The same page name is used in onResume, so each start is paired with an end for this
        // screen.
        MobclickAgent.onPageEnd("大图查看");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("大图查看");
    }
}
