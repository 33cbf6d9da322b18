/*
 * Shows a swipeable pager of image-and-text cards with a dot indicator, and the last card carries
 * an arrow that leaves for BaseActivity. onCreateView inflates the layout and binds the pager and
 * indicator, then initViewPager builds two cards from parallel text and drawable arrays, adds the
 * final arrow card, and hands the list to ImageViewPagerAdapter. onResume and onPause report the
 * same page name to the analytics agent, so a start and its end bracket each visible period.
 */
package com.lanrelio.xlab.reviveshanghai.ui.guide;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.ui.common.adapter.ImageViewPagerAdapter;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseActivity;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseFragment;
import com.lanrelio.xlab.reviveshanghai.ui.common.custom.CirclePageIndicator;
import com.lanrelio.xlab.reviveshanghai.ui.common.custom.StretchImageView;

import java.util.ArrayList;

public class GuideFragment extends BaseFragment {

    /**
     * Assigned in onCreateView before initViewPager runs, because initViewPager dereferences both
     * this and indicator.
     */
    private ViewPager viewPager;
    private CirclePageIndicator indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.vp_main);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // Must follow the two findViewById calls, or viewPager and indicator would still be null
        // here.
        initViewPager(inflater, container);

        return view;
    }

    private void initViewPager(LayoutInflater inflater, ViewGroup container) {
        // title and imageResIds are parallel, so entry i of each forms card i and they must stay
        // the same length.
        String[] title = new String[] {"\u73cd\u8d35\u5386\u53f2\u666f\u70b9\u8001\u7167\u7247\n\u5e26\u4f60\u8d70\u8fdb\u5386\u53f2\u7684\u4e0a\u6d77",
                "\u8046\u542c\u5c81\u6708\u7684\u6545\u4e8b\n\u590d\u6d3b\u4f60\u5fc3\u4e2d\u7684\u8001\u4e0a\u6d77"};
        int[] imageResIds = new int[] {R.drawable.img_guide1, R.drawable.img_guide2};

        ArrayList<View> views = new ArrayList<>();
        View itemGuide;
        ImageView imageView;
        TextView textView;
        // The loop is bounded by title.length, so imageResIds needs at least as many entries or
        // indexing throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < title.length; i++) {
            // Passing false leaves the card unattached to container, which only supplies layout
            // params.
            itemGuide = inflater.inflate(R.layout.item_for_guide, container, false);
            textView = (TextView) itemGuide.findViewById(R.id.text_view);
            // The cast requires image_view in item_for_guide to be a StretchImageView, otherwise
            // it throws ClassCastException.
            imageView = (StretchImageView) itemGuide.findViewById(R.id.image_view);
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), imageResIds[i]));
            textView.setText(title[i]);
            views.add(itemGuide);
        }

        // last guide card
        itemGuide = inflater.inflate(R.layout.item_for_last_guide, container, false);
        textView = (TextView) itemGuide.findViewById(R.id.text_view);
        imageView = (StretchImageView) itemGuide.findViewById(R.id.image_view);
        ImageView arrow = (ImageView) itemGuide.findViewById(R.id.iv_arrow);
        String text = "\u67e5\u770b\u9644\u8fd1\u5386\u53f2\u666f\u70b9\n\u6765\u4e00\u573a\u5386\u53f2\u73b0\u4ee3\u4ea4\u9519\u7684\u884c\u8d70";
        textView.setText(text);
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_guide3));
        // Finishing the host activity after starting BaseActivity removes it from the back stack,
        // so Back from the new screen does not return to these cards.
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), BaseActivity.class));
                getActivity().finish();
            }
        });

        // Added after the loop so it is always the final page, for example two titles give pages 0
        // to 2 with this at index 2.
        views.add(itemGuide);
        ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(views);
        viewPager.setAdapter(adapter);
        // Attached after setAdapter so the pager already holds its pages.
        indicator.setViewPager(viewPager);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("\u5f15\u5bfc\u9875");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same name string as onPageStart so the two calls pair into one page visit.
        MobclickAgent.onPageEnd("\u5f15\u5bfc\u9875");
    }
}
