/*
 * Shows the saved song lists as targets for adding one given song. Tapping a row reads that list's
 * songs from the application's database helper and checks by id whether the song is already there.
 * If it is not, the song is stored under the list name, a success toast shows and MyInterface.con
 * is called; otherwise an already-exists toast shows.
 */
package com.c.yinyuezhushou.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.c.yinyuezhushou.Entity.SongListEntity;
import com.c.yinyuezhushou.Interface.MyInterface;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;

import java.util.List;

public class SongListAdapter1 extends RecyclerView.Adapter {

    private List<SongListEntity> listEntities;
    private MyApplication myApplication;
    /**
     * The one song that every row adds; no method here replaces it.
     */
    private MusicItem musicItem;
    /**
     * Called through con only after a successful add, and without a null check, so it must be set
     * whenever an add can happen.
     */
    private MyInterface myInterface;

    public SongListAdapter1(List<SongListEntity> listEntities, MyApplication myApplication, MusicItem musicItem, MyInterface myInterface) {
        this.listEntities = listEntities;
        this.myApplication = myApplication;
        this.musicItem = musicItem;
        this.myInterface = myInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_list_rec1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.textView.setText(listEntities.get(position).getListname());

        // An empty image URL loads the bundled icon; otherwise the URL is loaded, both with
        // 20-pixel rounded corners.
        if (listEntities.get(position).getImageurl().equals("")) {
            Glide.with(viewHolder.imageView.getContext()).load(R.drawable.icon_songlist)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(viewHolder.imageView);
        } else {
            Glide.with(viewHolder.imageView.getContext()).load(listEntities.get(position).getImageurl())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(viewHolder.imageView);
        }
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks only in the tapped row's list, so a song may stand in several lists.
                boolean exists=false;
                for (MusicItem item : myApplication.getMyDButil().getSongListMusicItem(listEntities.get(position).getListname())) {
                    // Each match is ORed in rather than breaking, so the whole list is scanned.
                    // Example: stored ids 3 and 7 with a song of id 7 make exists true and show
                    // the already-exists toast.
                    exists=exists||item.getId()==musicItem.getId();
                }
                if (!exists) {
                    // The song is stored before the toast and callback, so con runs once the
                    // database already holds it.
                    myApplication.getMyDButil().setSongListMusicItem(musicItem, listEntities.get(position).getListname());
                    Toast.makeText(myApplication, "添加成功", Toast.LENGTH_SHORT).show();
                    myInterface.con();
                }
                else {
                    Toast.makeText(myApplication,"已存在",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return listEntities.size();
    }

    /**
     * Row views: cover image, list name and the clickable container; this row has no options
     * image.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayout;
        ImageView imageView;
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.islr1_image1);
            textView = itemView.findViewById(R.id.islr1_text);
            relativeLayout = itemView.findViewById(R.id.islr1_re);
        }
    }


}
