/*
 * Inflates the fragment_down layout without touching its views, so the lists in it stay empty and
 * have no adapters.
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

public class HomeFragment2 extends Fragment {

    public HomeFragment2(){

    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // No layout manager, adapter or data is attached to the view returned here.
        return inflater.inflate(R.layout.fragment_down,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
