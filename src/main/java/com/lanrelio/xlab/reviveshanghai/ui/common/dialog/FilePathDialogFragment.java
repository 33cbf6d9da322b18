/*
 * Builds an alert dialog whose text field starts with the path passed to newInstance. OK stores
 * the edited text under pref_setting_save_path and then calls the target fragment's
 * onActivityResult with the target request code and RESULT_OK. A caller that wants to hear of the
 * change must set a target fragment first. Cancel does nothing.
 */
package com.lanrelio.xlab.reviveshanghai.ui.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.lanrelio.xlab.reviveshanghai.utils.SharedPreferencesUtil;

/**
 * Edits the picture save path; confirming stores it and tells the target fragment.
 */
public class FilePathDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_PATH = "arg_path";

    /**
     * Title and path travel in the arguments, so they are still there when the fragment is
     * recreated after a configuration change.
     */
    public static FilePathDialogFragment newInstance(String title, String path) {
        FilePathDialogFragment fragment = new FilePathDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText pathText = new EditText(getActivity());
        pathText.setText(getArguments().getString(ARG_PATH));
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setView(pathText)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is stored as typed, with no check, so an empty path is saved
                        // too. It is stored before the target is told, so the target can read the
                        // new value from preferences.
                        SharedPreferencesUtil.putStringPref(getActivity(), "pref_setting_save_path",
                                pathText.getText().toString());
                        if (getTargetFragment() != null) {
                            // The intent is null; the new path reaches the target only through the
                            // stored preference.
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                        }
                    }
                })
                .create();
    }
}
