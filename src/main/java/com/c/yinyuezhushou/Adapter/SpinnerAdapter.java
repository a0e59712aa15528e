/*
 * Feeds a list of strings to a Spinner by position. BaseAdapter's default drop-down view calls
 * getView, so the closed spinner and its drop-down share one row.
 */
package com.c.yinyuezhushou.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows one text per entry in a Spinner and its drop-down.
 */
public class SpinnerAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied, so the caller's later changes reach the spinner once it is
     * notified.
     */
    private List<String> list;

    public SpinnerAdapter(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast below relies on this platform layout's root being a TextView.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(list.get(position));
        return convertView;
    }
}
