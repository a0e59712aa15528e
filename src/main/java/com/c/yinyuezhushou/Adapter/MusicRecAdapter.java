/*
 * Shows a scrolling list of songs in which String entries act as a footer row and every other
 * entry is cast to MusicItem. getItemViewType picks the footer or song layout, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder fills it and wires the taps. A tap on a
 * song's card hands the song and the whole list to the shared MusicService. The side image or a
 * long press opens HomeDialog, and a long press goes to the MyInterface callback instead when one
 * is set. The adapter keeps the list it is given rather than a copy, so addLoad's append also
 * lands in the caller's list.
 */
package com.c.yinyuezhushou.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.c.yinyuezhushou.Dialog.HomeDialog;
import com.c.yinyuezhushou.Interface.MyInterface;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Service.MusicService;

import java.util.List;

public class MusicRecAdapter extends RecyclerView.Adapter {

    private MusicService musicService;
    /**
     * Mixed list of MusicItem rows and String states; the same reference is passed on to
     * MusicService and HomeDialog.
     */
    private List list;
    private FragmentManager fragmentManager;
    /**
     * Optional; when null, long presses fall back to HomeDialog.
     */
    private MyInterface myInterface;

    public MusicRecAdapter(List list, MusicService musicService, FragmentManager fragmentManager,MyInterface myInterface) {
        this.list = list;
        this.musicService = musicService;
        this.fragmentManager = fragmentManager;
        this.myInterface=myInterface;
    }


    // String entries are the loading footer, everything else is a MusicItem
    @Override
    public int getItemViewType(int position) {
        if (list.get(position) instanceof String)
            return 1;
        else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is the footer built from item_music_recycler2; any other type gets the song
        // layout.
        if (viewType == 1) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_recycler2, parent, false);
            return new Load(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_recycler, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof Load) {
            String state = (String) list.get(position);
            Load holder1 = (Load) holder;

            // Only the "gone" state sets the footer text, to the end-of-list message; any other
            // state sets nothing here and keeps the text already on the view.
            switch (state) {

                case "gone":
                    holder1.textView.setText("到底了......");
                    break;
            }
        } else {

            MusicItem musicItem = (MusicItem) list.get(position);

            ViewHolder holder1 = (ViewHolder) holder;

            // Cover art is loaded by Glide with its corners rounded by a 20-pixel radius.
            Glide.with(holder1.imageView.getContext()).load(musicItem.getImageurl())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder1.imageView);

            holder1.Singer.setText(musicItem.getSinger());
            holder1.Song.setText(musicItem.getSong());

            holder1.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeDialog homeDialog = new HomeDialog(musicItem, list);
                    homeDialog.show(fragmentManager, null);
                }
            });

            // prepareToPlay runs before setMusicItems, so if it throws, the list is not handed
            // over; the exception is only printed and the tap shows nothing.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {


                     musicService.prepareToPlay(musicItem);
                     musicService.setMusicItems(list);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With a callback set, the item is read from the list again at the bind-time
                    // position. Without one, the dialog opens. Either way the long press is
                    // consumed, so it does not also play the song as a click.
                    if (myInterface != null) {
                        myInterface.musicItem((MusicItem) list.get(position));
                        return true;
                    }
                    HomeDialog homeDialog = new HomeDialog(musicItem, list);
                    homeDialog.show(fragmentManager, null);
                    return true;
                }
            };

            holder1.cardView.setOnClickListener(onClickListener);
            holder1.cardView.setOnLongClickListener(onLongClickListener);
        }
    }


    /**
     * Song row views: cover, song and singer text, imageView1 that opens HomeDialog, and cardView
     * that takes the play and long-press taps.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView, imageView1;
        TextView Song, Singer;
        CardView cardView;
        RelativeLayout relativeLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.music_rec_image);
            Song = itemView.findViewById(R.id.music_rec_text1);
            Singer = itemView.findViewById(R.id.music_rec_text2);
            cardView = itemView.findViewById(R.id.music_rec_card);
            imageView1 = itemView.findViewById(R.id.music_rec_image2);
            relativeLayout = itemView.findViewById(R.id.music_rec_re);
        }
    }

    /**
     * Footer holder with a single text view for the load state.
     */
    static class Load extends RecyclerView.ViewHolder {

        TextView textView;

        public Load(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.music_rec_2_text);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Replaces the list reference and redraws every row; nothing is merged with the old entries.
     */
    public void addData(List list) {
        this.list=list;
        notifyDataSetChanged();
    }

    /**
     * Appends a state only when the last entry is not already a String, so repeated calls keep one
     * footer. The list must hold at least one entry, since the last index is read first. Example:
     * with three songs, addLoad("gone") gives four rows and a second call changes nothing.
     */
    public void addLoad(String state) {
        if (!(list.get(list.size()-1) instanceof String)) {
            list.add(state);
            notifyDataSetChanged();
        }
    }
}
