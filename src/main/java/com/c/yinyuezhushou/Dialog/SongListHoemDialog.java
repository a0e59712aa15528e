/*
 * Shows the song lists stored in the database in a centred dialog, with each row handled by
 * SongListAdapter1 together with the MusicItem passed in. The adapter reports back through
 * MyInterface, and only con() acts, by closing the dialog.
 */
package com.c.yinyuezhushou.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c.yinyuezhushou.Adapter.SongListAdapter1;
import com.c.yinyuezhushou.Interface.MyInterface;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;

public class SongListHoemDialog extends AlertDialog {
    private MyApplication myApplication;
    private MusicItem musicItem;
    private boolean cancelable;
    private  RecyclerView recyclerView;
    /**
     * Protected, so only this package or subclasses can create it. cancelable is kept for
     * onCreate, and myApplication supplies the database helper.
     */
    protected SongListHoemDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, MyApplication myApplication,MusicItem musicItem) {
        super(context, cancelable, cancelListener);
        this.cancelable=cancelable;
        this.myApplication=myApplication;
        this.musicItem=musicItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_song_list);
        setCancelable(cancelable);
        Window window=this.getWindow();
        window.setBackgroundDrawableResource(R.color.touming);
        WindowManager.LayoutParams layoutParams=window.getAttributes();
        layoutParams.gravity= Gravity.CENTER;
        window.setAttributes(layoutParams);

        recyclerView=findViewById(R.id.dhsl_rec1);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The song lists are read from the database once, in onCreate. The adapter gets that list,
        // the application, musicItem and the callbacks below.
        recyclerView.setAdapter(new SongListAdapter1(myApplication.getMyDButil().getSongList(), myApplication, musicItem, new MyInterface() {
            @Override
            public void con() {
               dismiss();
            }

            @Override
            public void can() {

            }

            @Override
            public void musicItem(MusicItem musicItem) {

            }
        }));

    }
}
