/*
 * Shows one view spot. onCreateView binds the views, sets up the toolbar and voice list, and
 * requests the spot through a Retrofit API using the id stored in the fragment's arguments; the
 * reply fills the title, description and address, a picture pager and a voice list. A loading
 * dialog appears only if the request runs past 500 ms, coordinated through the dialogDismissed
 * flag that hideLoading sets. Voice rows drive one shared XMediaPlayer: playingPosition records
 * the last tapped row, and the player callbacks write into that voice's model fields before
 * refreshing the adapter. Likes change the model at once and are undone if the server call fails,
 * and MobclickAgent receives analytics events built per voice.
 */
package com.lanrelio.xlab.reviveshanghai.ui.viewspot;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.lanrelio.xlab.reviveshanghai.Constant;
import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.network.CallBackManager;
import com.lanrelio.xlab.reviveshanghai.network.api.ViewSpotAPI;
import com.lanrelio.xlab.reviveshanghai.network.model.ResultStatus;
import com.lanrelio.xlab.reviveshanghai.network.model.ViewSpot;
import com.lanrelio.xlab.reviveshanghai.network.model.ViewSpotPicture;
import com.lanrelio.xlab.reviveshanghai.network.model.ViewSpotVoice;
import com.lanrelio.xlab.reviveshanghai.ui.common.adapter.ImageViewFragmentAdapter;
import com.lanrelio.xlab.reviveshanghai.ui.common.adapter.ViewSpotVoiceAdapter;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseActivity;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseFragment;
import com.lanrelio.xlab.reviveshanghai.ui.common.custom.CirclePageIndicator;
import com.lanrelio.xlab.reviveshanghai.ui.fragment.RouteFragment;
import com.lanrelio.xlab.reviveshanghai.utils.NumberFormator;
import com.lanrelio.xlab.reviveshanghai.utils.XMediaPlayer;

import java.util.HashMap;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 普通景点声音信息的fragment
 */
public class ViewSpotFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the spot id and from which loadFromArguments reads
     * it back.
     */
    private static final String ARG_VIEW_SPOT_ID = "arg_view_spot_id";

    @Bind(R.id.vp_top_slide)
    ViewPager mVpTopSlide;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.indicator)
    CirclePageIndicator mIndicator;
    @Bind(R.id.tv_desc)
    TextView mTvDesc;
    @Bind(R.id.tv_location_name)
    TextView mTvLocationName;
    @Bind(R.id.rv_voice)
    RecyclerView mRvVoice;

    ProgressDialog progressDialog; //加载对话框

    private View extraView;

    private ImageViewFragmentAdapter imagePagerAdapter;

    ViewSpotVoiceAdapter voiceAdapter;

    /**
     * Starts as an empty placeholder from initApi and is replaced by the loaded spot in
     * bindViewSpot; showRoute reads it.
     */
    private ViewSpot viewSpot;

    /**
     * Set by bindViewSpot from the loaded spot; every voice callback and analytics call addresses
     * rows by their index into this list.
     */
    List<ViewSpotVoice> voices;

    private List<ViewSpotPicture> pictures;

    XMediaPlayer mediaPlayer;  //媒体播放器

    int totalDuration = 100; //进度的最大刻度

    private Runnable showDialogTask;   //延迟显示对话框的任务
    /**
     * Replaced by each showLoading call; onDestroy removes the pending task from it.
     */
    private Handler dialogHandler;

    /**
     * Built once in initApi with the server address plus /api-srv; viewSpotApi is created from it.
     */
    private RestAdapter restAdapter;

    private ViewSpotAPI viewSpotApi;

    /**
     * 获取语音失败时更新UI的Handler
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            // Only what == 0 is handled, which onError in playVoice sends. Routing the refresh and
            // toast through this handler runs them on the looper of the thread that constructed
            // the fragment.
            switch (message.what) {
                case 0:
                    if (voiceAdapter != null) {
                        voiceAdapter.notifyDataSetChanged();
                    }

                    Toast.makeText(getActivity(), "获取语音失败，请重试...", Toast.LENGTH_SHORT).show();

                    break;

                default:
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage as well.
            return false;
        }
    });

    /**
     * 播放索引
     */
    int playingPosition = -1;
    /**
     * Cleared by showLoading and set by hideLoading. The delayed dialog task checks it, so a
     * request that finishes within 500 ms never shows the dialog.
     */
    boolean dialogDismissed = false;

    public ViewSpotFragment() {
    }

    /**
     * Stores the id in the arguments Bundle so that it is kept when the framework re-creates the
     * fragment; loadFromArguments reads it with a default of 0.
     */
    public static ViewSpotFragment newInstance(long viewSpotId) {
        ViewSpotFragment fragment = new ViewSpotFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_VIEW_SPOT_ID, viewSpotId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the analytics map for the voice at position. It holds the toolbar title as
     * view_spot_name when the toolbar is bound, plus the voice's id and name; position must be a
     * valid index into voices.
     */
    @NonNull
    private HashMap<String, String> buildAnalyticsParams(int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (mToolbar != null) {
            params.put("view_spot_name", mToolbar.getTitle().toString());
        }

        params.put("voice_id", String.valueOf(voices.get(position).getId()));
        params.put("voice_name", voices.get(position).getName());
        return params;
    }

    /**
     * Always reports false.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Keeps the loaded spot for showRoute and copies its voices and pictures into the fields the
     * adapters read. It then fills the header texts, makes the address open the route screen, and
     * finally builds or refreshes the adapters.
     */
    private void bindViewSpot(ViewSpot viewSpot) {
        this.viewSpot = viewSpot;

        voices = viewSpot.getVoices();
        pictures = viewSpot.getPictures();

        mToolbar.setTitle(viewSpot.getTitle());
        mTvDesc.setText(viewSpot.getIntroduce());
        mTvLocationName.setText(viewSpot.getAddress());
        mTvLocationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoute();
            }
        });

        setupContent();
    }

    /**
     * Defers the dialog by 500 ms. The task checks dialogDismissed when it runs, so a hideLoading
     * call before then suppresses the display without removing the task. The dialog is created
     * once and reused, taking the new message each time.
     */
    private void showLoading(final String loadingText) {
        dialogDismissed = false;
        showDialogTask = new Runnable() {
            @Override
            public void run() {
                if (!dialogDismissed) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(getActivity());
                    }
                    progressDialog.setMessage(loadingText);
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }
            }
        };
        // Handler() attaches to the calling thread's looper, and the delayed task runs there.
        dialogHandler = new Handler();
        dialogHandler.postDelayed(showDialogTask, 500);
    }

    /**
     * 播放音频
     *
     * @param position 播放的音频索引
     */
    private void playVoice(final int position) {

        // One player is created lazily and shared by every voice; onDestroy releases it.
        if (mediaPlayer == null) {
            mediaPlayer = new XMediaPlayer();
        }

        // Setting the listener again on each call means that callbacks from now on update only the
        // voice at this position.
        mediaPlayer.setOnMediaProgressListener(new XMediaPlayer.OnMediaProgressListener() {
            @Override
            public void onCompletion() {
                HashMap<String, String> params = buildAnalyticsParams(position);
                MobclickAgent.onEvent(getActivity(), "finish_voice", params);

                // On completion the row keeps its seekbar visible but disabled, shows the play
                // action and has its progress and time reset to zero, ready to start again.
                voices.get(position).setSeekBarEnable(false);
                voices.get(position).setShowSeekbar(true);
                voices.get(position).setPlayAction(ViewSpotVoiceAdapter.ACTION_PLAY);
                voices.get(position).setProgress(0);
                voices.get(position).setCurrentTime(0);
                voices.get(position).setSecondaryProgress(0);

                voiceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onBuffering(int percent) {
            }

            @Override
            public void onProgress(int currentPosition, int total) {
                // Scales the playback position onto a 0..totalDuration bar, e.g. 30000 of 120000
                // ms with totalDuration 100 gives 25.
                int progress = totalDuration * currentPosition / total;
                voices.get(position).setCurrentTime(currentPosition);
                voices.get(position).setProgress(progress);
                voiceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {

                // On error the seekbar is hidden and the row is reset to play; the list refresh
                // and the toast are posted through messageHandler with the index in arg1.
                voices.get(position).setSeekBarEnable(false);
                voices.get(position).setShowSeekbar(false);
                voices.get(position).setPlayAction(ViewSpotVoiceAdapter.ACTION_PLAY);
                voices.get(position).setProgress(0);
                voices.get(position).setSecondaryProgress(0);

                Message message = messageHandler.obtainMessage();
                message.arg1 = position;
                message.what = 0;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onPrepared(int duration) {
                // The duration arrives once preparation finishes, and only then is seeking enabled
                // for the row.
                voices.get(position).setMaxTime(duration);
                voices.get(position).setSeekBarEnable(true);

                voiceAdapter.notifyDataSetChanged(); //第一次初始化获取时间长度时更新
            }
        });

        // load starts on a new thread, so the click handler that called playVoice is not held up
        // while the URL loads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.load(voices.get(position).getUrl());
            }
        }).start();
    }

    /**
     * Schedules the delayed loading dialog and then requests the spot. Both callback paths hide
     * the dialog before doing anything else.
     */
    private void loadViewSpot(long viewSpotId) {
        showLoading(getResources().getString(R.string.loading_message_view_spot));
        CallBackManager.CancelableCallback<ViewSpot> cb = callbackManager.new CancelableCallback<ViewSpot>() {
            @Override
            protected void handleSuccess(ViewSpot viewSpot, Response response) {
                // A null body means the spot does not exist; the loading dialog is hidden and the
                // screen is popped.
                if (viewSpot == null) {
                    hideLoading();
                    Toast.makeText(getActivity(), "该景点不存在", Toast.LENGTH_SHORT).show();
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    return;
                }
                hideLoading();
                bindViewSpot(viewSpot);
            }

            @Override
            protected void handleFailure(RetrofitError e) {
                // On failure the request_error message is shown, but the screen stays open with
                // whatever it already displays.
                hideLoading();
                Toast.makeText(getActivity(), getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        };
        addCallback(cb);
        viewSpotApi.getViewSpotById(viewSpotId, cb);
    }

    /**
     * Runs from onCreate, so viewSpotApi exists before onCreateView calls loadViewSpot. Each step
     * is skipped if it is already done, so repeated calls build nothing twice.
     */
    private void initApi() {
        if (viewSpot == null) {
            viewSpot = new ViewSpot();
        }

        if (restAdapter == null) {
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Constant.serverAddress() + "/api-srv")
                    .build();
        }

        if (viewSpotApi == null) {
            viewSpotApi = restAdapter.create(ViewSpotAPI.class);
        }
    }

    /**
     * Optimistic like: the count rises by one and the liked flag is set before the request is
     * sent. A reply whose isSuccess is false, or a network failure, undoes both; for example, 5
     * likes shows 6 at once and goes back to 5 on failure.
     */
    final void likeVoice(final int position) {
        voices.get(position).setLikes(voices.get(position).getLikes() + 1);
        voices.get(position).setIsLiked(true);
        voiceAdapter.notifyDataSetChanged();
        CallBackManager.CancelableCallback<ResultStatus> cb = callbackManager.new CancelableCallback<ResultStatus>() {

            @Override
            protected void handleSuccess(ResultStatus resultStatus, Response response) {
                if (!resultStatus.isSuccess()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.like_failure), Toast.LENGTH_SHORT).show();
                    voices.get(position).setLikes(voices.get(position).getLikes()-1);
                    voices.get(position).setIsLiked(false);
                    voiceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleFailure(RetrofitError error) {
                Toast.makeText(getActivity(), getResources().getString(R.string.like_failure), Toast.LENGTH_SHORT).show();
                voices.get(position).setLikes(voices.get(position).getLikes()-1);
                voices.get(position).setIsLiked(false);
                voiceAdapter.notifyDataSetChanged();
            }
        };
        // Cancelled with the fragment, like the spot's own request.
        addCallback(cb);
        viewSpotApi.likeTheVoice(voices.get(position).getId(), cb);

    }

    private void loadFromArguments() {
        // A missing id falls back to 0 and is still requested.
        long viewSpotId = getArguments().getLong(ARG_VIEW_SPOT_ID, 0);
        loadViewSpot(viewSpotId);
    }

    /**
     * Replaces fragment_container with the route screen, passing the spot id, the title and the
     * first two entries of getLocation. addToBackStack lets back return to this screen.
     */
    final void showRoute() {
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, RouteFragment.newInstance(viewSpot.getView_spot_id(),
                        viewSpot.getTitle(), viewSpot.getLocation()[0], viewSpot.getLocation()[1]))
                .addToBackStack("view_spot")
                .commit();
    }

    /**
     * Opens a pop-up pager over all the spot's pictures, starting at the tapped index.
     */
    final void showPictureDialog(int position) {
        ViewPagerDialogFragment viewPagerDialogFragment = ViewPagerDialogFragment
                .newInstance(position);
        viewPagerDialogFragment.setPictures(pictures);
        viewPagerDialogFragment.show(getActivity().getSupportFragmentManager(),"pop");
    }

    /**
     * Makes the bound toolbar the activity's action bar with an up arrow, and tapping the arrow
     * pops the back stack immediately. The host activity must be a BaseActivity for the cast to
     * succeed.
     */
    private void setupToolbar() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.setSupportActionBar(mToolbar);
        final ActionBar ab = baseActivity.getSupportActionBar();
        if (ab != null) {
            ab.setDefaultDisplayHomeAsUpEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStackImmediate();
            }
        });
    }

    /**
     * Gives the voice list a vertical LinearLayoutManager; its adapter is attached later, in
     * setupContent.
     */
    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRvVoice.setLayoutManager(linearLayoutManager);
    }

    private void setupContent() {
        // The adapters are built for each new view and its lists; a later bind on the same view
        // just refreshes them.
        if (mVpTopSlide.getAdapter() == null) {
            // 轮播图适配器
            imagePagerAdapter = new ImageViewFragmentAdapter(getFragmentManager());
            imagePagerAdapter.setPictures(pictures);
            imagePagerAdapter.setClickListener(new ImageViewFragmentAdapter.OnImageViewClickListener() {
                @Override
                public void onImageClick(int position) {
                    showPictureDialog(position);
                }
            });

            mVpTopSlide.setAdapter(imagePagerAdapter);
        } else {
            imagePagerAdapter.notifyDataSetChanged();
        }
        // The indicator is attached to the pager again on every bind, including refreshes.
        mIndicator.setViewPager(mVpTopSlide);

        if (mRvVoice.getAdapter() == null) {
            // 语音适配器
            voiceAdapter = new ViewSpotVoiceAdapter(getActivity(), voices);

            voiceAdapter.setListener(new ViewSpotVoiceAdapter.OnVoiceItemListener() {

                /**
                 * 播放音频和停止的响应函数
                 * @param position 点击的音频索引
                 */
                @Override
                public void onPlayClick(final int position) {

                    // When a different row is tapped, the previous row, if any, is logged as
                    // unfinished with its current time and reset to play with its seekbar hidden.
                    // The first play on the screen is logged as play_voice instead. The new row
                    // starts at zero with its seekbar shown but disabled until onPrepared.
                    if (position != playingPosition) {
                        if (playingPosition >= 0) {
                            HashMap<String, String> params = buildAnalyticsParams(playingPosition);
                            params.put("voice_play_progress", NumberFormator.formatDuration(voices.get(playingPosition).getCurrentTime()));
                            MobclickAgent.onEvent(getActivity(), "unfinished_voice", params);

                            voices.get(playingPosition).setPlayAction(ViewSpotVoiceAdapter.ACTION_PLAY);
                            voices.get(playingPosition).setShowSeekbar(false);
                            voices.get(playingPosition).setSeekBarEnable(false);
                        } else {
                            HashMap<String, String> params = buildAnalyticsParams(position);
                            MobclickAgent.onEvent(getActivity(), "play_voice", params);
                        }

                        voices.get(position).setShowSeekbar(true);
                        voices.get(position).setSeekBarEnable(false);
                        voices.get(position).setPlayAction(ViewSpotVoiceAdapter.ACTION_PAUSE);
                        voices.get(position).setCurrentTime(0);
                        voices.get(position).setProgress(0);

                        playVoice(position);

                    } else {
                        // Tapping the row already recorded in playingPosition toggles it according
                        // to the action it currently shows.
                        voices.get(position).setShowSeekbar(true);

                        synchronized (mediaPlayer) {
                            if (mediaPlayer != null) {
                                // 播放状态：0 停止，1 播放
                                switch (voices.get(position).getPlayAction()) {
                                    // ACTION_PLAY shown means the row is paused or finished, so
                                    // playback resumes and seeking is allowed.
                                    case ViewSpotVoiceAdapter.ACTION_PLAY:
                                        voices.get(position).setSeekBarEnable(true);
                                        voices.get(position).setShowSeekbar(true);
                                        voices.get(position).setPlayAction(ViewSpotVoiceAdapter.ACTION_PAUSE);
                                        mediaPlayer.play(voices.get(position).getUrl());
                                        break;

                                    // ACTION_PAUSE shown means the row is playing, so playback
                                    // pauses and the seekbar is locked.
                                    case ViewSpotVoiceAdapter.ACTION_PAUSE:
                                        voices.get(position).setSeekBarEnable(false);
                                        voices.get(position).setShowSeekbar(true);
                                        voices.get(position).setPlayAction(ViewSpotVoiceAdapter.ACTION_PLAY);
                                        mediaPlayer.pause();
                                        break;

                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    voiceAdapter.notifyDataSetChanged();
                    // Recorded after the branch, so the next tap is compared against this row; for
                    // example, tapping row 2 twice starts it and then pauses it.
                    playingPosition = position;
                }

                @Override
                public void onLikeClick(int position) {
                    // The like_click event is logged before likeVoice changes the count.
                    HashMap<String, String> params = buildAnalyticsParams(position);
                    MobclickAgent.onEvent(getActivity(), "like_click", params);
                    likeVoice(position);
                }

                @Override
                public void onSeekBarChanged(int progress, int maxSeek, boolean tracking, int position) {
                    // While the user drags, playback is paused. On release the bar value is scaled
                    // to a time: progress 50 of maxSeek 100 on a 200000 ms track seeks to 100000
                    // ms. The row is then updated and playback resumes.
                    if (mediaPlayer != null) {
                        if (tracking) {
                            mediaPlayer.pause();
                        } else {
                            int seekPosition = mediaPlayer.mediaPlayer.getDuration() * progress / maxSeek;
                            voices.get(position).setProgress(progress);
                            voices.get(position).setCurrentTime(seekPosition);
                            voiceAdapter.notifyDataSetChanged();

                            mediaPlayer.mediaPlayer.seekTo(seekPosition);
                            mediaPlayer.play(voices.get(position).getUrl());
                        }
                    }
                }
            });
            mRvVoice.setAdapter(voiceAdapter);
        } else {
            voiceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets dialogDismissed first, so a dialog task that is still pending never shows; a dialog
     * that is already visible is dismissed.
     */
    final void hideLoading() {
        dialogDismissed = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * setHasOptionsMenu makes the fragment receive onCreateOptionsMenu calls, and initApi runs
     * here so that the API exists before onCreateView loads data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        initApi();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binding must come before setupRecyclerView and setupToolbar, which use the bound views.
        // loadFromArguments comes last because its reply writes into them.
        View view = inflater.inflate(R.layout.fragment_view_spot, container, false);
        ButterKnife.bind(this, view);

        extraView = inflater.inflate(R.layout.fragment_view_spot_top_extra_view, container, false);


        setupRecyclerView();
        setupToolbar();
        loadFromArguments();

        return view;
    }

    /**
     * Releases the shared player and removes the most recent pending dialog task, so it does not
     * show a dialog after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (dialogHandler != null && showDialogTask != null) {
            dialogHandler.removeCallbacks(showDialogTask);
        }
    }

    /**
     * onPageEnd here and onPageStart in onResume mark the span during which the screen is in the
     * foreground, under the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("景点详情");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("景点详情");
    }

}
