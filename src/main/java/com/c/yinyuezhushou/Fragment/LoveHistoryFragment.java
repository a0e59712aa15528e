/*
 * Shows a given list of MusicItem songs in a vertical RecyclerView through MusicRecAdapter. The
 * adapter is also given the shared MusicService from MyApplication, the fragment manager and an
 * optional callback. The list and callback arrive through the two-argument constructor. With the
 * no-argument constructor, list stays null and no adapter is set.
 */
package com.c.yinyuezhushou.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c.yinyuezhushou.Adapter.MusicRecAdapter;
import com.c.yinyuezhushou.Interface.MyInterface;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;

import java.util.List;

public class LoveHistoryFragment extends Fragment {
    private List<MusicItem> list;
    private MyInterface myInterface;

    public LoveHistoryFragment() {
    }

    /**
     * Keeps the caller's list reference rather than a copy. myInterface may be null, as the
     * "liked" screen in MineFragment passes null.
     */
    public LoveHistoryFragment(List<MusicItem> list, MyInterface myInterface) {
        this.list = list;
        this.myInterface = myInterface;
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lovehistory, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.fl_rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cast assumes the application object is MyApplication; it supplies the MusicService
        // handed to the adapter.
        MyApplication myApplication = (MyApplication) getActivity().getApplicationContext();
        // Without a list, the RecyclerView gets no adapter and shows nothing.
        if (list != null) {
            recyclerView.setAdapter(new MusicRecAdapter(list, myApplication.getMusicService(), getFragmentManager(), myInterface));
        }
        return rootView;
    }


}
