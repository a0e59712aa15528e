/*
 * Shows in-progress download entries, one row per DownloadEntity, and keeps each row's progress
 * bar in step with DownService events. A row is filled from the JSON string the entity stores:
 * song title, singer and cover image URL. On each bind the row registers a fresh listener with the
 * service. Progress events move the bar of the matching row. A completion event reloads both this
 * adapter's list and DownRecAdapter2's list from the service and refreshes both, so the two
 * adapters stay linked through the shared reference passed in.
 */
package com.c.yinyuezhushou.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.bumptech.glide.Glide;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Service.DownService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DownRecAdapter1 extends RecyclerView.Adapter {

    /**
     * Entries shown by this adapter; the whole reference is swapped for a new list from the
     * service on completion, so callers' copies are not updated.
     */
    private List<DownloadEntity> list;
    private DownService downService;
    /**
     * Second list's adapter, given new data here because only this adapter hears the completion
     * events.
     */
    private DownRecAdapter2 downRecAdapter2;

    public DownRecAdapter1(List<DownloadEntity> list, DownService downService, DownRecAdapter2 downRecAdapter2) {
        this.list = list;
        this.downService = downService;
        this.downRecAdapter2 = downRecAdapter2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_down_recycler1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        try {
            // A missing song, singer or imageurl key throws JSONException, caught below; the row
            // is then left partly filled and no new listener is registered for it.
            JSONObject jsonObject = new JSONObject(list.get(position).getStr());
            viewHolder.textView1.setText(jsonObject.getString("song"));
            viewHolder.textView2.setText(jsonObject.getString("singer"));
            viewHolder.progressBar.setProgress(list.get(position).getPercent());
            // StringUtils.remove strips every "%2B" from the URL before Glide loads it, for
            // example "a%2Bb.jpg" becomes "ab.jpg".
            Glide.with(viewHolder.imageView.getContext()).load(StringUtils.remove(jsonObject.getString("imageurl"), "%2B")).into(viewHolder.imageView);
            // Each row keeps one listener with the service: a new bind replaces the row's earlier
            // one. Every registered listener receives each event.
            DownloadEntity entity = list.get(position);
            downService.removeOnStateChangeListenerInner(viewHolder.onStateChangeListenr);
            viewHolder.onStateChangeListenr = new DownService.OnStateChangeListenr() {
                @Override
                public void onDownschedule(DownloadTask task) {
                    // Only this row's own task moves its bar.
                    if (task.getEntity().getId() == entity.getId())
                        viewHolder.progressBar.setProgress(task.getPercent());
                }

                @Override
                public void onDown(DownloadTask task) {

                }

                @Override
                public void onCarryout(DownloadTask task) {
                        // The bar is filled to its maximum rather than set from the task's
                        // percent.
                        viewHolder.progressBar.setProgress(viewHolder.progressBar.getMax());
                        // Move finished downloads from this list into the completed list
                        list = downService.getNoDownloadEntity();
                        // Rebinding every row makes each one drop its old listener and register a
                        // new one.
                        notifyDataSetChanged();
                        downRecAdapter2.setList(downService.getDownloadEntity());
                        downRecAdapter2.notifyDataSetChanged();
                }
            };
            downService.addOnStateChangeListenr(viewHolder.onStateChangeListenr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return list != null ? list.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView textView1, textView2;
        ProgressBar progressBar;
        ImageView imageView;
        /**
         * Kept on the holder so the next bind of this row can unregister it first.
         */
        DownService.OnStateChangeListenr onStateChangeListenr;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.idr_text1);
            textView2 = itemView.findViewById(R.id.idr_text2);
            imageView = itemView.findViewById(R.id.idr_image);
            progressBar = itemView.findViewById(R.id.idr_pro);
        }
    }
}
