/*
 * Shows a centred dialog with four cards, and each card starts a download of one MusicItem and
 * then closes the dialog. The item and context come in through the constructor. onCreate gets the
 * shared DownService from MyApplication, and each card's click passes the item plus one fixed
 * value to downloadMusicItem, shows a toast and dismisses. HomeDialog opens this dialog when the
 * setup's isDownAsk() is true, instead of downloading straight away with getDownbr().
 */
package com.c.yinyuezhushou.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Service.DownService;

/*
 * 首页歌曲音质对话栏
 * */
public class DownDialog extends AlertDialog {
    /**
     * Kept so onCreate can apply it again with setCancelable after the layout is set. The same
     * flag also goes to the super constructor.
     */
    boolean cancelable ;
    Context context ;
    MusicItem musicItem ;

    public DownDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,MusicItem musicItem) {
        super(context, cancelable, cancelListener);
        this.cancelable = cancelable ;
        this.context = context ;
        this.musicItem = musicItem ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_down);

        setCancelable( cancelable );

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.touming);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER ;
        window.setAttributes( attributes );

        CardView dd_card1 = findViewById(R.id.dd_card1);
        CardView dd_card2 = findViewById(R.id.dd_card2);
        CardView dd_card3 = findViewById(R.id.dd_card3);
        CardView dd_card4 = findViewById(R.id.dd_card4);

        // The context's application must be MyApplication, or this cast throws ClassCastException.
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        DownService downService = myApplication.getDownService();

        dd_card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four cards differ only in this second argument: 128000 here, then 192000,
                // 320000 and 998000 on the next three cards. It is the same slot that HomeDialog
                // fills from getDownbr().
                downService.downloadMusicItem(musicItem,128000 );
                // DownService is itself a Context, so it can serve as the toast's context.
                Toast.makeText( downService,"正在飞速下载中...",Toast.LENGTH_SHORT ).show();
                dismiss();
            }
        });

        dd_card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downService.downloadMusicItem(musicItem,192000 );
                Toast.makeText( downService,"正在飞速下载中...",Toast.LENGTH_SHORT ).show();
                dismiss();
            }
        });

        dd_card3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downService.downloadMusicItem(musicItem,320000 );
                Toast.makeText( downService,"正在飞速下载中...",Toast.LENGTH_SHORT ).show();
                dismiss();
            }
        });

        dd_card4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downService.downloadMusicItem(musicItem,998000 );
                Toast.makeText( downService,"正在飞速下载中...",Toast.LENGTH_SHORT ).show();
                dismiss();
            }
        });


    }
}
