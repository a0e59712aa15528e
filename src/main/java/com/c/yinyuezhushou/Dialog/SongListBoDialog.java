/*
 * Bottom sheet for one saved song list. It loads the list's songs from MyDButil by list name,
 * shows the cover and name, and offers play, download-all and delete. Play makes the songs the
 * MusicService queue and starts from the first one. Download queues every song with the setup's
 * getDownbr(). Delete asks through MyDialog and then calls MineFragment to remove the list. None
 * of these actions dismisses the sheet.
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
import com.c.yinyuezhushou.Entity.SongListEntity;
import com.c.yinyuezhushou.Fragment.MineFragment;
import com.c.yinyuezhushou.Interface.MyInterface;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Service.DownService;
import com.c.yinyuezhushou.Service.MusicService;
import com.c.yinyuezhushou.Sql.MyDButil;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

/*
 * 歌单播放对话栏
 * */
public class SongListBoDialog extends BottomSheetDialogFragment {

    private SongListEntity songListEntity ;
    private MineFragment mineFragment ;
    private List<MusicItem> list ;

    /**
     * The no-argument constructor leaves songListEntity and mineFragment null, but onCreateView
     * reads songListEntity, so the sheet must be created with the two-argument constructor before
     * it is shown.
     */
    public SongListBoDialog() {
    }

    public SongListBoDialog(SongListEntity songListEntity, MineFragment mineFragment) {
        this.songListEntity = songListEntity;
        this.mineFragment = mineFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle( BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.dialog_song_listbo, container, false );

        MyApplication myApplication = (MyApplication) getActivity().getApplicationContext();

        MyDButil myDButil = myApplication.getMyDButil();

        // The songs are read once, when the view is built. Every handler below uses this same
        // snapshot, so songs added or removed while the sheet is open do not show up in it.
        list = myDButil.getSongListMusicItem(songListEntity.getListname() );

        ImageView dslb_image1 = view.findViewById( R.id.dslb_image1 );

        TextView dslb_text1 = view.findViewById( R.id.dslb_text1 );

        ImageView dslb_image2 = view.findViewById( R.id.dslb_image2 );
        TextView dslb_text2 = view.findViewById( R.id.dslb_text2 );

        ImageView dslb_image3 = view.findViewById( R.id.dslb_image3);
        TextView dslb_text3 = view.findViewById( R.id.dslb_text3);

        ImageView dslb_image4 = view.findViewById( R.id.dslb_image4 );
        TextView dslb_text4 = view.findViewById( R.id.dslb_text4 );

        // An empty imageurl falls back to the bundled song-list icon. The URL must not be null,
        // since equals is called on it.
        if (songListEntity.getImageurl().equals("")) {
            Glide.with(getContext()).load(R.drawable.icon_songlist).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(dslb_image1);
        }
        else
        {
            Glide.with(getContext()).load(songListEntity.getImageurl() ).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(dslb_image1);
        }


        // The name shown here is also the key used both to load the songs above and to delete the
        // list below.
        dslb_text1.setText( songListEntity.getListname() );

        // 播放列表歌曲
        View.OnClickListener playlo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicService musicService = myApplication.getMusicService();
                // For an empty list only a toast appears and the queue is left alone. Otherwise
                // the whole list becomes the queue and the song at index 0 is prepared; for
                // example, a three-song list starts at its first song.
                if (list.size() != 0)
                {
                    musicService.setMusicItems( list );
                    musicService.prepareToPlay( list.get( 0 ) );
                }
                else
                {
                    Toast.makeText( myApplication,"歌单无歌曲！",Toast.LENGTH_SHORT ).show();
                }
            }
        };
        dslb_image2.setOnClickListener( playlo );
        dslb_text2.setOnClickListener( playlo );


        // 下载歌单所有歌曲
        View.OnClickListener downlo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each song gets its own downloadMusicItem call with the same stored value, so a
                // 10-song list makes 10 calls. Unlike HomeDialog, there is no success toast and no
                // DownDialog, even when isDownAsk() is true.
                if (list.size() != 0) {
                    DownService downService = myApplication.getDownService();
                    for (MusicItem item : list)
                    {
                        downService.downloadMusicItem(item, myApplication.getSetup().getDownbr());
                    }
                }
                else
                {
                    Toast.makeText( myApplication,"歌单无歌曲！",Toast.LENGTH_SHORT ).show();
                }
            }
        };

        dslb_image3.setOnClickListener( downlo );
        dslb_text3.setOnClickListener( downlo );

        // 删除歌单
        View.OnClickListener delelo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is confirmed first, and only the con() callback acts on it.
                MyDialog myDialog = new MyDialog(getContext(), true, null, "是否删除该歌单？", "", new MyInterface() {
                    @Override
                    public void con() {
                        // Removal is done by list name through the MineFragment passed to the
                        // constructor.
                        mineFragment.removeSongList( songListEntity.getListname() );
                    }

                    @Override
                    public void can() {

                    }

                    @Override
                    public void musicItem(MusicItem musicItem) {

                    }
                });

                myDialog.show();
            }
        };

        dslb_image4.setOnClickListener( delelo );
        dslb_text4.setOnClickListener( delelo );

        return view ;
    }
}
