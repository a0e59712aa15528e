/*
 * Inflates the fragment_home layout and does nothing else: no views are looked up, no data is
 * loaded, and onActivityCreated only calls the base class.
 */
package com.c.yinyuezhushou.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.c.yinyuezhushou.R;

public class HomeFragment extends Fragment {

    /**
     * No-argument constructor, which the framework uses when it recreates the fragment.
     */
    public HomeFragment(){

    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
