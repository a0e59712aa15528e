/*
 * Shows downloads in two lists built from DownService: entities from getNoDownloadEntity in the
 * first and entities from getDownloadEntity in the second. Before the lists are built, each entity
 * from getDownloadEntity whose file no longer exists on disk has its Aria task cancelled. The
 * first adapter is also handed the second adapter.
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

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.c.yinyuezhushou.Adapter.DownRecAdapter1;
import com.c.yinyuezhushou.Adapter.DownRecAdapter2;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Service.DownService;

import java.io.File;

public class DownFragment extends Fragment {
    private DownService downService;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_down,container,false);
        //未下载列表
        recyclerView1=view.findViewById(R.id.fd_rec1);
        //下载列表
        recyclerView2=view.findViewById(R.id.fd_rec2);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service comes from the application object, so this fragment works on the same
        // instance as the rest of the app.
        downService=((MyApplication)getActivity().getApplicationContext()).getDownService();
        /**
         * 删除不存在的任务
         */
        for(DownloadEntity downloadEntity:downService.getDownloadEntity()){
           File file=new File(downloadEntity.getFilePath());
           if(!file.exists()){
      // Each missing file's task is cancelled through Aria using the entity's id.
      Aria.download(this).load(downloadEntity.getId()).cancel();
           }
        }
        LinearLayoutManager layoutManager1=new LinearLayoutManager(getActivity());
        LinearLayoutManager layoutManager2=new LinearLayoutManager(getActivity());
        recyclerView1.setLayoutManager(layoutManager1);
        recyclerView2.setLayoutManager(layoutManager2);
        // getDownloadEntity is called again here instead of reusing the loop's list, so the
        // adapter gets whatever the service returns after the cancels.
        DownRecAdapter2 downRecAdapter2=new DownRecAdapter2(downService.getDownloadEntity(),downService);
        DownRecAdapter1 downRecAdapter1=new DownRecAdapter1(downService.getNoDownloadEntity(),downService,downRecAdapter2);
        recyclerView1.setAdapter(downRecAdapter1);
        recyclerView2.setAdapter(downRecAdapter2);
    }

}
