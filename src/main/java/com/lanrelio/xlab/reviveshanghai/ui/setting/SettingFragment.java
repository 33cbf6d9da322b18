/*
 * Settings screen that shows and changes the folder where pictures are saved. onCreateView
 * inflates the layout, binds the views and makes the toolbar the host activity's action bar. It
 * then reads the stored path from shared preferences into savePath and the text view. Tapping the
 * path row opens FilePathDialogFragment with this fragment as its target. When that dialog calls
 * back through onActivityResult, the path is read again and redisplayed.
 */
package com.lanrelio.xlab.reviveshanghai.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanrelio.xlab.reviveshanghai.Constant;
import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseActivity;
import com.lanrelio.xlab.reviveshanghai.ui.common.dialog.FilePathDialogFragment;
import com.lanrelio.xlab.reviveshanghai.utils.SharedPreferencesUtil;

@SuppressWarnings("ResourceType")
public class SettingFragment extends Fragment implements View.OnClickListener {


    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tv_hint_path)
    TextView mTvPath;

    private String savePath;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Binding must come before setupToolbar and loadSavePath, because both use mToolbar or
        // mTvPath.
        ButterKnife.bind(this, view);

        setupToolbar();
        loadSavePath();
        return view;
    }

    private void loadSavePath(){
        // Constant.savePath is used when the key holds no value. The result is kept in savePath so
        // popPathDialog can hand the current value to the dialog.
        savePath = SharedPreferencesUtil.getStringPref(getActivity(),
                "pref_setting_save_path", Constant.savePath);
        mTvPath.setText(savePath);
    }

    private void setupToolbar() {
        // The host activity must be a BaseActivity, or this cast throws.
        BaseActivity activity = (BaseActivity) getActivity();

        activity.setSupportActionBar(mToolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDefaultDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        mToolbar.setTitle(
                getActivity().getResources().getString(R.string.title_fragment_setting));

        // The up arrow pops the back stack at once, returning to whatever screen added this
        // fragment.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
            }
        });
    }


    @OnClick(R.id.tl_setting_path)
    public void popPathDialog(){
        FilePathDialogFragment filePathDialogFragment
                = FilePathDialogFragment.newInstance("图片保存路径", savePath);
        // The target link lets the dialog call this fragment's onActivityResult. Request code 0 is
        // never checked there.
        filePathDialogFragment.setTargetFragment(this, 0);
        filePathDialogFragment.show(getFragmentManager(), "filePath");
    }



    /**
     * The path dialog stored a new path: show it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result code and intent are all ignored. The new value is read from
        // preferences, so the dialog must write it there before calling back.
        loadSavePath();
    }

    @Override
    public void onClick(View v) {
        // Performs the same action as the annotation-bound click on this row.
        switch (v.getId()){
            case R.id.tl_setting_path:
                popPathDialog();
                break;
            default:
                break;
        }
    }
}
