/*
 * Bottom sheet of actions for one song picked from a list. It shows the item's cover, song and
 * singer, and wires four image/text pairs to play, love, add-to-song-list and download. Play hands
 * the item to the MusicService and makes the whole list its queue. Love toggles the item's row in
 * the "LoveMusicItem" table through MyDButil and swaps the heart icon. Download either starts at
 * once with the setup's getDownbr() or, when isDownAsk() is true, opens DownDialog so the user can
 * choose. Every action except add-to-song-list dismisses the sheet.
 */
package com.c.yinyuezhushou.Dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Service.DownService;
import com.c.yinyuezhushou.Sql.MyDButil;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

/*
 * 首页歌曲对话栏
 * */
public class HomeDialog extends BottomSheetDialogFragment {

    private ImageView imageView;
    private TextView textView1;
    private TextView textView2;

    private MusicItem musicItem;
    private List<MusicItem> list ;

    public HomeDialog(MusicItem musicItem,List<MusicItem> list) {
        this.musicItem = musicItem;
        this.list = list ;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so that the custom
        // bottom-sheet theme applies to it.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_home, container, false);

        // The activity's application must be MyApplication. The cast gives access to the shared
        // database helper, the services and the setup.
        MyApplication myApplication = (MyApplication) getActivity().getApplicationContext();
        MyDButil myDButil = myApplication.getMyDButil();

        imageView = view.findViewById(R.id.dh_image1);
        textView1 = view.findViewById(R.id.dh_text1);
        textView2 = view.findViewById(R.id.dh_text2);

        ImageView dh_image2 = view.findViewById(R.id.dh_image2);
        TextView dh_text3 = view.findViewById(R.id.dh_text3);
        ImageView dh_image3 = view.findViewById(R.id.dh_image3);
        TextView dh_text4 = view.findViewById(R.id.dh_text4);
        ImageView dh_image4 = view.findViewById(R.id.dh_image4);
        TextView dh_text5 = view.findViewById(R.id.dh_text5);
        ImageView dh_image5 = view.findViewById(R.id.dh_image5);
        TextView dh_text6 = view.findViewById(R.id.dh_text6);

        // The starting heart icon shows whether the item is already in the LoveMusicItem table:
        // filled icon if it is, plain icon if it is not.
        if (myDButil.isMusicItemTable(musicItem,"LoveMusicItem")) {
            dh_image3.setImageResource( R.drawable.icon_love1_1 );
        }
        else
        {
            dh_image3.setImageResource( R.drawable.icon_love );
        }

        View.OnClickListener downlo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean downAsk = myApplication.getSetup().isDownAsk();
                // With asking turned off, the download starts straight away with the stored value
                // from getDownbr(). With it on, DownDialog lets the user pick among its four fixed
                // values instead.
                if (!downAsk)
                {
                    DownService downService = myApplication.getDownService();
                    downService.downloadMusicItem(musicItem,myApplication.getSetup().getDownbr());
                    Toast.makeText( myApplication,"正在飞速下载中...",Toast.LENGTH_SHORT ).show();
                }
                else
                {
                    // DownDialog is built from getContext() while the fragment is still attached,
                    // before dismiss() below detaches it.
                    DownDialog downDialog = new DownDialog(getContext(), true, null,musicItem);
                    downDialog.show();
                }
                dismiss();
            }
        };

        View.OnClickListener playlo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped item goes to prepareToPlay first, and then the list it came from
                // becomes the service's queue through setMusicItems.
                myApplication.getMusicService().prepareToPlay( musicItem );
                myApplication.getMusicService().setMusicItems( list );
                dismiss();
            }
        };

        View.OnClickListener lovelo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Membership is checked again on every click rather than cached, so the toggle
                // follows the table's current state.
                if (myDButil.isMusicItemTable(musicItem,"LoveMusicItem")){
                    // The toast and the icon change happen only when the database call returns
                    // true. On false the sheet just closes.
                    if (myDButil.removeMusicItemTable( musicItem, "LoveMusicItem" ))
                    {
                        Toast.makeText( myApplication,"不爱了...",Toast.LENGTH_SHORT ).show();
                        dh_image3.setImageResource( R.drawable.icon_love );
                    }
                }
                else
                {
                    if (myDButil.setMusicItemTable( musicItem, "LoveMusicItem" ))
                    {
                        Toast.makeText( myApplication,"爱了爱了",Toast.LENGTH_SHORT ).show();
                        dh_image3.setImageResource( R.drawable.icon_love1_1 );
                    }
                }

                dismiss();
            }
        };

        View.OnClickListener listlo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the song-list dialog on top without dismissing, so this sheet stays open
                // behind it.
                SongListHoemDialog songListDialog = new SongListHoemDialog(getContext(),true,null,myApplication,musicItem );
                songListDialog.show();

            }
        };


        dh_image2.setOnClickListener( playlo );
        dh_text3.setOnClickListener( playlo );

        dh_image3.setOnClickListener( lovelo );
        dh_text4.setOnClickListener( lovelo );

        dh_image4.setOnClickListener( listlo );
        dh_text5.setOnClickListener( listlo );

        dh_image5.setOnClickListener( downlo );
        dh_text6.setOnClickListener( downlo );

        // Glide loads the cover asynchronously, with corners rounded to a 20-pixel radius.
        Glide.with( getContext() ).load( musicItem.getImageurl() ).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(imageView);

        textView1.setText( musicItem.getSong() );

        textView2.setText( musicItem.getSinger());

        return view;
    }

}
