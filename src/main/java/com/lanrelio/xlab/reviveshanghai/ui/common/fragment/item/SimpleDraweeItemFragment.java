/*
 * Shows a remote thumbnail with its caption and lets the drawee view take on the picture's own
 * proportions once the picture loads. newInstance stores the URL as given, with no space encoding,
 * together with the description. onCreateView puts the description in the text view and requests
 * the picture at half the screen width. It attaches a Fresco controller whose listener changes the
 * view's aspect ratio when the final image is set. Taps on the image go to an optional listener,
 * which is read when the tap happens.
 */
package com.lanrelio.xlab.reviveshanghai.ui.common.fragment.item;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanrelio.xlab.reviveshanghai.R;

public class SimpleDraweeItemFragment extends Fragment {
    public static final String PIC_URL_KEY = "arg_key_pic_url";
    public static final String DESC_KEY = "arg_key_desc";
    OnImageViewItemClickListener clickListener;

    public static SimpleDraweeItemFragment newInstance(String picUrl, String desc) {
        SimpleDraweeItemFragment fragment = new SimpleDraweeItemFragment();
        Bundle args = new Bundle();
        // Unlike the Picasso pages, spaces in picUrl are not replaced, so the URL must already be
        // in a form Uri.parse can use.
        args.putString(PIC_URL_KEY, picUrl);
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
        View view = inflater.inflate(R.layout.layout_fragment_drawee, container, false);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.drawee_image);
        TextView desc = (TextView) view.findViewById(R.id.thumb_desc);
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick();
                }
            }
        });
        if (getArguments() != null) {
            String url;
            desc.setText(getArguments().getString(DESC_KEY));
            url = getArguments().getString(PIC_URL_KEY) + "?imageView2/2/";
            // Half the screen width is requested: a 1080-pixel-wide screen gives the suffix
            // "?imageView2/2/w/540"; integer division drops the fraction, so a 1081-pixel screen
            // also gives 540.
            url += "w/" + getActivity().getResources().getDisplayMetrics().widthPixels/2;
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url))
                    .build();
            // The listener is the only place where the view's size follows the real picture:
            // intermediate images and failures leave the size alone, and animated images start
            // playing as soon as they are shown.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            onFinalInfo(id, imageInfo, animatable);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {

                        }

                        @Override
                        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                            onIntermediateInfo(id, imageInfo);
                        }

                        public void onIntermediateInfo(String id, @Nullable ImageInfo imageInfo) {

                        }

                        // 当图片加载完成时，将它的宽高比设置为图片的宽高比
                        public void onFinalInfo(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            if (imageInfo != null) {
                                // Multiplying by 1.0f avoids integer division: 800×400 gives 2.0,
                                // and 600×800 gives 0.75 rather than 0; when imageInfo is null the
                                // earlier ratio stays.
                                float ratio = 1.0f * imageInfo.getWidth() / imageInfo.getHeight();
                                simpleDraweeView.setAspectRatio(ratio);
                            }
                        }
                    })
                    .setAutoPlayAnimations(true)
                    .build();
            // Until onFinalInfo runs, the view uses the fixed 2:1 ratio set just below, so a view
            // 1000 pixels wide starts 500 pixels tall; after a failed load it keeps that size.
            simpleDraweeView.setController(controller);

            // 指定图片的宽高比
            simpleDraweeView.setAspectRatio(2);
        }
        return view;
    }
}
