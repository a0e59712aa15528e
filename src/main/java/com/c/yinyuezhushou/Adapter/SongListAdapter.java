/*
 * Lists the user's saved song lists with cover and name, each row opening its songs or an options
 * dialog. A tap on a row loads that list's songs through MineFragment's database helper and stores
 * a LoveHistoryFragment built from them on MyApplication. It then starts ListActivity with the
 * list name as its title. That fragment's item callback asks for confirmation before removing a
 * song, and the side image opens SongListBoDialog for the row's entity.
 */
package com.c.yinyuezhushou.Adapter;

import android.content.Intent;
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
import com.c.yinyuezhushou.Dialog.MyDialog;
import com.c.yinyuezhushou.Dialog.SongListBoDialog;
import com.c.yinyuezhushou.Entity.SongListEntity;
import com.c.yinyuezhushou.Fragment.LoveHistoryFragment;
import com.c.yinyuezhushou.Fragment.MineFragment;
import com.c.yinyuezhushou.Interface.MyInterface;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Ui.ListActivity;

import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter {

    /**
     * Song list entities shown in order; the adapter keeps the given reference.
     */
    private List<SongListEntity> listEntities;
    private MyApplication myApplication;
    /**
     * Supplies the database helper for loading a list's songs and the fragment manager for the
     * options dialog.
     */
    private MineFragment mineFragment;

    public SongListAdapter(List<SongListEntity> listEntities, MyApplication myApplication, MineFragment mineFragment) {
        this.listEntities = listEntities;
        this.myApplication = myApplication;
        this.mineFragment = mineFragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_list_rec, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.textView.setText(listEntities.get(position).getListname());

        // When the stored image URL is empty, the bundled song-list icon is loaded instead; both
        // branches round corners by a 20-pixel radius.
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

                // Songs are looked up by the name shown in the row's text view, which was set from
                // the entity's list name above.
                List<MusicItem> musicItems = mineFragment.getMyDButil().
                        getSongListMusicItem(viewHolder.textView.getText().toString());

                // The fragment is stored on MyApplication before ListActivity starts, and the
                // confirmation dialog below takes its context from that stored fragment.
                myApplication.setFragment(new LoveHistoryFragment(musicItems, new MyInterface() {
                    @Override
                    public void con() {

                    }

                    @Override
                    public void musicItem(MusicItem musicItem) {

                        // Confirmation dialog for removing the long-pressed song; only its con
                        // callback acts, the other two are empty.
                        MyDialog myDialog = new MyDialog(myApplication.getFragment().getContext(),
                                true, null, "是否移除？", "", new MyInterface() {
                            @Override
                            public void musicItem(MusicItem musicItem) {

                            }

                            @Override
                            public void con() {

                                // Removes the song from the SongListMusicItem table through the
                                // application's helper, and its boolean result picks the success
                                // or failure toast.
                                boolean removed = myApplication.getMyDButil().removeMusicItemTable(musicItem, "SongListMusicItem");
                                if (removed) {
                                    Toast.makeText(myApplication, "移除成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(myApplication, "移除失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void can() {

                            }
                        });
                        myDialog.show();
                    }

                    @Override
                    public void can() {

                    }
                }));

                // The list name reaches ListActivity as the "title" extra.
                Intent intent=new Intent(v.getContext(),ListActivity.class);
                intent.putExtra("title",viewHolder.textView.getText().toString());
                v.getContext().startActivity(intent);
            }
        });

        viewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The entity is taken from the bind-time position when the options image is
                // tapped.
                SongListBoDialog boDialog = new SongListBoDialog(listEntities.get(position), mineFragment);
                boDialog.show(mineFragment.getFragmentManager(), null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listEntities.size();
    }

    /**
     * Row views: cover image, options image, list name and the clickable container.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayout;
        ImageView imageView, imageView2;
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.islr_image1);
            imageView2 = itemView.findViewById(R.id.islr_image2);
            textView = itemView.findViewById(R.id.islr_text);
            relativeLayout = itemView.findViewById(R.id.islr_re);
        }
    }


}
