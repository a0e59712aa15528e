/*
 * Places a list of fragments one per RecyclerView row, so the list scrolls through whole fragment
 * screens. Each row inflates a layout whose RelativeLayout container gets a freshly generated view
 * id in the holder. On bind, the fragment at that position is added into that container through
 * the supplied FragmentManager and shown. A fragment that is already added is skipped.
 */
package com.c.yinyuezhushou.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.c.yinyuezhushou.R;

import java.util.List;

public class HomeManagerRecAdater extends RecyclerView.Adapter {

    /**
     * Must not be null; unlike the download adapters, getItemCount does not check for null.
     */
    private List<Fragment> list;
    private FragmentManager fragmentManager;

    public HomeManagerRecAdater(List<Fragment> list, FragmentManager fragmentManager) {
        this.list = list;
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is a fragment_home layout; the fragment itself is attached later in
        // onBindViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A fragment is added on its first bind only; a manager cannot add it a second time.
        if (list.get(position).isAdded()) {
            return;
        }
        // commit only schedules the transaction, so the fragment appears in the container after
        // the current main-thread work.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(viewHolder.relativeLayout.getId(),list.get(position));
        fragmentTransaction.show(list.get(position));
        fragmentTransaction.commit();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.fh_re);
            // Each row's container gets its own id, so its fragment goes into this row.
            relativeLayout.setId(View.generateViewId());
        }
    }
}
