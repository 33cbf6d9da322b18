/*
 * Shows a toolbar with an up arrow, a state line and a download button for one city's offline map.
 * On view creation it makes an MKOfflineMap with this fragment as listener, searches the city by
 * name, and takes the first record's id and name. The button pauses a download in progress and
 * otherwise starts one. showState redraws from getUpdateInfo after each click and after each
 * download-update event for this city. The offline map is destroyed together with the view.
 */
package com.lanrelio.xlab.reviveshanghai.ui.nearby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseActivity;

import java.util.ArrayList;

/**
 * 上海离线地图: its download state, and a button that starts or pauses the download.
 */
public class OfflineMapFragment extends Fragment implements MKOfflineMapListener {

    private MKOfflineMap offlineMap;
    /**
     * Stays -1 when the search finds no record; showState then reports that there is no offline
     * map and disables the button.
     */
    private int cityId = -1;
    private String cityName = "上海";
    private TextView mTvState;
    private Button mBtnDownload;

    public static OfflineMapFragment newInstance() {
        return new OfflineMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline_map, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mTvState = (TextView) view.findViewById(R.id.tv_offline_state);
        mBtnDownload = (Button) view.findViewById(R.id.btn_offline_download);

        // Assumes the host activity is BaseActivity, whose support action bar becomes this
        // toolbar.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitle(getResources().getString(R.string.title_fragment_offline_map));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops synchronously, so this screen is removed before the click handler returns.
                getFragmentManager().popBackStackImmediate();
            }
        });

        offlineMap = new MKOfflineMap();
        offlineMap.init(this);
        ArrayList<MKOLSearchRecord> records = offlineMap.searchCity(cityName);
        // Only the first search record is used, and its name replaces the name that was searched
        // for.
        if (records != null && !records.isEmpty()) {
            cityId = records.get(0).cityID;
            cityName = records.get(0).cityName;
        }
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MKOLUpdateElement element = offlineMap.getUpdateInfo(cityId);
                // Any state other than DOWNLOADING, including no update record yet, leads to
                // start.
                if (element != null && element.status == MKOLUpdateElement.DOWNLOADING) {
                    offlineMap.pause(cityId);
                } else {
                    offlineMap.start(cityId);
                }
                showState();
            }
        });
        showState();
        return view;
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        // For download updates the state value is compared with cityId, so events for other cities
        // leave the screen unchanged.
        if (type == MKOfflineMap.TYPE_DOWNLOAD_UPDATE && state == cityId) {
            showState();
        }
    }

    private void showState() {
        // Null after onDestroyView, so a listener event that arrives after the view is gone
        // changes nothing.
        if (mTvState == null) {
            return;
        }
        if (cityId < 0) {
            mTvState.setText(cityName + "：没有离线地图");
            mBtnDownload.setEnabled(false);
            return;
        }
        MKOLUpdateElement element = offlineMap.getUpdateInfo(cityId);
        String state;
        if (element == null) {
            state = "未下载";
        } else if (element.status == MKOLUpdateElement.FINISHED) {
            state = "已下载";
        } else if (element.status == MKOLUpdateElement.DOWNLOADING) {
            state = "下载中 " + element.ratio + "%";
        } else {
            state = "已暂停 " + element.ratio + "%";
        }
        mTvState.setText(cityName + "：" + state);
        // The button stays enabled until the download has finished, and its label reads the pause
        // text only while downloading.
        mBtnDownload.setEnabled(element == null || element.status != MKOLUpdateElement.FINISHED);
        mBtnDownload.setText(element != null && element.status == MKOLUpdateElement.DOWNLOADING
                ? "暂停" : getResources().getString(R.string.offline_download));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared before destroy, so that showState stops touching the old views from this point
        // on.
        mTvState = null;
        offlineMap.destroy();
    }
}
