/*
 * Shows a track's cover in a circular image, next to a heart icon that toggles the track's place
 * in the LoveMusicItem table through MyDButil. The item comes from the constructor or from a later
 * setCir call. setCir reloads the cover with Glide and picks the filled or empty heart by checking
 * the table. Clicking the heart removes or inserts the current item, and the icon changes only
 * when the database call reports success.
 */
package com.c.yinyuezhushou.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Service.MusicService;
import com.c.yinyuezhushou.Sql.MyDButil;

import de.hdodenhof.circleimageview.CircleImageView;

public class CoverFragment  extends Fragment {
    private MusicService musicService;
    private MusicItem musicItem;
    private View rootView;
    private CircleImageView circleImageView;
    private ImageView imageView;
    private MyDButil myDButil;
    public CoverFragment(){
    }
    /**
     * The item is held until onActivityCreated, which has the views and myDButil ready to draw it.
     */
    public CoverFragment(MusicItem musicItem){
        this.musicItem=musicItem;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_cover,container,false);
        circleImageView=rootView.findViewById(R.id.cover_cir);
        imageView=rootView.findViewById(R.id.cover_image);
        return rootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyApplication myApplication=(MyApplication) getActivity().getApplicationContext();
        myDButil=myApplication.getMyDButil();
        musicService=myApplication.getMusicService();
        // Runs only after myDButil is set, because setCir queries the table to choose the heart
        // icon.
        setCir(musicItem);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the musicItem field at click time, so after a setCir call the heart acts
                // on the new item. A failed insert or remove leaves both icon and table as they
                // were.
                if(myDButil.isMusicItemTable(musicItem,"LoveMusicItem")){
                 if(myDButil.removeMusicItemTable(musicItem,"LoveMusicItem")){
                     imageView.setImageResource(R.drawable.icon_love1);
                     Toast.makeText(getActivity(),"不爱了...",Toast.LENGTH_SHORT).show();
                 } }else{
                    if(myDButil.setMusicItemTable(musicItem,"LoveMusicItem")){
                        imageView.setImageResource(R.drawable.icon_love1_1);
                        Toast.makeText(getActivity(),"爱了爱了",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Switches the shown track from outside. It relies on onCreateView and onActivityCreated
     * having run, since it uses the views and myDButil.
     */
    public void setCir(MusicItem musicItem){
        this.musicItem=musicItem;
        Glide.with(getContext()).load(musicItem.getImageurl()).into(circleImageView);
        if(myDButil.isMusicItemTable(musicItem,"LoveMusicItem")){
            imageView.setImageResource(R.drawable.icon_love1_1);
        }else{
            imageView.setImageResource(R.drawable.icon_love1);
        }
    }

}
