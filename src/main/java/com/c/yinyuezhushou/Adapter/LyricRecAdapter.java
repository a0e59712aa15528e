/*
 * Turns timed lyric text into scrolling rows. The constructor splits the text into lines, parsing
 * each line's time with DateChange.getmillisecond into list and keeping the text after the first
 * ']' in strings. pad surrounds the lines with blank rows timed at zero and at the song's
 * duration, keeping list and strings the same length. The row count comes from list, so the two
 * must stay aligned. Tapping any line hides the lyrics fragment and shows the player activity's
 * cover fragment.
 */
package com.c.yinyuezhushou.Adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.c.yinyuezhushou.Fragment.CoverFragment;
import com.c.yinyuezhushou.Fragment.LyricsFragment;
import com.c.yinyuezhushou.MyTool.DateChange;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Ui.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LyricRecAdapter extends RecyclerView.Adapter {

    private String[] strings;
    /**
     * One time in milliseconds per row, index-aligned with strings.
     */
    private List<Long> list = new ArrayList<>();
    private PlayerActivity activity;
    private LyricsFragment lyricsFragment;
    private boolean padded = false;

    public LyricRecAdapter(String str, LyricsFragment lyricsFragment) {
        this.lyricsFragment = lyricsFragment;
        // An empty string leaves strings null and list empty, so no rows are shown.
        if(!str.isEmpty()) {
            // StringUtils.split merges adjacent separators, so blank lines produce no row.
            String[] lines = StringUtils.split(str, "\n");
            strings = new String[lines.length];
            int i = 0;
            // Each line looks like "[timestamp]text": parse the time and keep the text
            for (String line : lines) {
                String timestamp = StringUtils.substring(line, 1, 11);
                list.add(DateChange.getmillisecond(timestamp));
                // split drops empty tokens: "[01:23.45]Hello" gives ["[01:23.45", "Hello"], so the
                // text is "Hello", while "[01:23.45]" alone gives one part and an empty text.
                String[] parts = StringUtils.split(line, ']');
                if (parts.length > 1)
                    strings[i] = parts[1];
                else
                    strings[i] = "";
                i++;
            }
        }
    }

    /**
     * True once pad has padded the lines.
     */
    public boolean isPadded() {
        return padded;
    }

    public List<Long> getList() {
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lyric_recycler, parent, false);
        // The cast needs this adapter to run inside PlayerActivity; Switch relies on this field,
        // which is only set once a row has been created.
        activity = (PlayerActivity) parent.getContext();
        ViewHolder viewHolder = new ViewHolder(view);
        // Rows are never recycled, so each position keeps its own holder.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    // Pads the lyrics with i blank lines before and after; the trailing ones are timed at the song's duration
    public void pad(int i){
        List<Long> times = new ArrayList<>();
        // For example, three lines with i = 2 give an array of 7, with the lines at indexes 2 to 4
        // and indexes 0, 1, 5 and 6 left null.
        String[] paddedStrings = new String[strings.length + i * 2];
        int n = i;
        for (String string : strings) {
            paddedStrings[n] = string;
            n++;
        }
        strings = paddedStrings;
        for (int j = 0; j < i; j++) {
            times.add(0L);
        }
            List<Long> endTimes = new ArrayList<>();
            for (int j = 0; j < i; j++) {
                endTimes.add(lyricsFragment.getDuration());
            }
        // With the same example, times becomes [0, 0, t1, t2, t3, d, d], with d the fragment's
        // duration.
        times.addAll(list);
        times.addAll(endTimes);
        list = times;
        // Both arrays are replaced before the refresh, so the rebind sees matching lengths.
        notifyDataSetChanged();
        Log.d("test1", "4");
        padded = true;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.textView.setText(strings[position]);
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Switch();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counted from list, so strings must hold at least as many entries.
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        TextView textView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.ilr_text);
        }
    }

    /**
     * Called from any row's click; flips the view from lyrics back to the cover in a single
     * committed transaction.
     */
    public void Switch(){
        CoverFragment coverFragment = activity.getCoverFragment();
        FragmentTransaction fragmentTransaction_hide = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction_hide.hide(lyricsFragment);
        fragmentTransaction_hide.show(coverFragment);
        fragmentTransaction_hide.commit();

    }
}
