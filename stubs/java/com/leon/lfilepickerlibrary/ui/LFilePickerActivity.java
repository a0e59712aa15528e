package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the picker screen of com.leon:lfilepickerlibrary: lists the folders under the
 * current path (".." goes up); "选择" returns the current folder as the extra "path" with
 * RESULT_OK.
 */
public class LFilePickerActivity extends Activity {
    private File current;
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        Button choose = new Button(this);
        choose.setText("选择");
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        root.addView(pathView);
        root.addView(choose);
        root.addView(listView);
        setContentView(root);

        String start = getIntent().getStringExtra("path");
        File file = new File(start == null ? "/" : start);
        while (!file.isDirectory() && file.getParentFile() != null) {
            file = file.getParentFile();
        }
        open(file);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String name = names.get(position);
            open(name.equals("..") ? current.getParentFile() : new File(current, name));
        });
        choose.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("path", current.getPath()));
            finish();
        });
    }

    private void open(File folder) {
        current = folder;
        pathView.setText(folder.getPath());
        names.clear();
        if (folder.getParentFile() != null) {
            names.add("..");
        }
        File[] files = folder.listFiles(File::isDirectory);
        if (files != null) {
            List<String> children = new ArrayList<>();
            for (File child : files) {
                children.add(child.getName());
            }
            Collections.sort(children);
            names.addAll(children);
        }
        adapter.notifyDataSetChanged();
    }
}
