package com.leon.lfilepickerlibrary;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

/**
 * Stand-in for the unserved com.leon:lfilepickerlibrary, with the members SetupFragment calls. It
 * opens LFilePickerActivity at the start path; the chosen folder comes back to the fragment's
 * onActivityResult as the extra "path" with RESULT_OK.
 */
public class LFilePicker {
    private Fragment fragment;
    private int requestCode;
    private boolean chooseMode = true;
    private String startPath;

    public LFilePicker withSupportFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * false picks a folder, true a file.
     */
    public LFilePicker withChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
        return this;
    }

    public LFilePicker withStartPath(String startPath) {
        this.startPath = startPath;
        return this;
    }

    public void start() {
        Intent intent = new Intent(fragment.getActivity(), LFilePickerActivity.class);
        intent.putExtra("path", startPath);
        intent.putExtra("chooseMode", chooseMode);
        fragment.startActivityForResult(intent, requestCode);
    }
}
