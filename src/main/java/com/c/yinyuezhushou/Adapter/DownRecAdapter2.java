/*
 * Shows a second list of download entries, with song, singer and cover image but no progress. Its
 * list is swapped in from outside through setList, which DownRecAdapter1 calls when a download
 * completes, followed by notifyDataSetChanged. Each row reads its text and image URL from the JSON
 * string stored on the entity.
 */
package com.c.yinyuezhushou.Adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.bumptech.glide.Glide;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Service.DownService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DownRecAdapter2 extends RecyclerView.Adapter {

    /**
     * Replaced by setList; may be null, which getItemCount treats as empty.
     */
    private List<DownloadEntity> list;
    private DownService downService;

    public DownRecAdapter2(List<DownloadEntity> list, DownService downService) {
        this.list = list;
        this.downService = downService;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_down_recycler2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        try {
            // An entry with no stored string leaves the row's views as they were.
            if(list.get(position).getStr() != null){
                JSONObject jsonObject = new JSONObject(list.get(position).getStr());
                viewHolder.textView1.setText(jsonObject.getString("song"));
                viewHolder.textView2.setText(jsonObject.getString("singer"));
                // Logs the raw image URL, before "%2B" is removed, under the tag "test1".
                Log.d("test1", jsonObject.getString("imageurl"));
                // Same cleanup as DownRecAdapter1: every "%2B" is stripped from the URL before
                // Glide loads it.
                Glide.with(viewHolder.imageView.getContext()).load(StringUtils.remove(jsonObject.getString("imageurl"), "%2B")).into(viewHolder.imageView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView textView1, textView2;
        ImageView imageView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.idr2_text1);
            textView2 = itemView.findViewById(R.id.idr2_text2);
            imageView = itemView.findViewById(R.id.idr2_image);
        }
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged afterwards for the rows
     * to change.
     */
    public void setList(List<DownloadEntity> list) {
        this.list = list;
    }
}
