/*
 * Settings screen: a RecyclerView filled by SetupRecAdapter, which is given this fragment, plus a
 * path picker. FilePath remembers which TextView to update and opens LFilePicker at the path
 * stored in MyApplication's setup. onActivityResult stores the chosen path with a trailing slash
 * and shows it in that TextView.
 */
package com.c.yinyuezhushou.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c.yinyuezhushou.Adapter.SetupRecAdapter;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;
import com.leon.lfilepickerlibrary.LFilePicker;

//设置
public class SetupFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Ties the picker's result back to onActivityResult; results with any other request code are
     * ignored there.
     */
    private int REQUESTCODE_FROM_ACTIVITY = 1000;

    private TextView textView;

    private MyApplication myApplication;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setup, container, false);
        recyclerView = rootView.findViewById(R.id.fs_rec1);
        myApplication = (MyApplication) getActivity().getApplicationContext();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new SetupRecAdapter(myApplication, this));
    }

    public void FilePath(TextView textView) {
        // Must be set before a result arrives, since onActivityResult writes the chosen path into
        // it.
        this.textView = textView;
        new LFilePicker()
                .withSupportFragment(this)
                .withRequestCode(REQUESTCODE_FROM_ACTIVITY)
                .withChooseMode(false)
                .withStartPath(myApplication.getSetup().getPath())
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_FROM_ACTIVITY) {
            // Example: a returned path of /sdcard/Music is stored and shown as /sdcard/Music/.
            String path = data.getStringExtra("path") + "/";
            myApplication.getSetup().setPath(path);
            textView.setText(path);
        }
    }
}
