/*
 * Shows a single fragment under a title. The title comes from the intent extra "title" and the
 * fragment is taken from MyApplication, so a caller must set both before starting this activity.
 * The back image only finishes the activity.
 */
package com.c.yinyuezhushou.Ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.MyTool.Immersed;
import com.c.yinyuezhushou.R;

public class ListActivity extends AppCompatActivity {
    private MyApplication myApplication;
    private Fragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Its fragment comes from MyApplication on every create, so none is restored.
        super.onCreate(null);
        setContentView(R.layout.activity_list);
        ImageView imageView=findViewById(R.id.lsit_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListActivity.this.finish();
            }
        });
        Immersed.setImmersed(findViewById(R.id.list_re1),this,0);
        TextView textView=findViewById(R.id.list_text);
        // The extra is cast to String, so it must be stored as one.
        String title= (String) getIntent().getExtras().get("title");
        textView.setText(title);
        myApplication=(MyApplication)getApplicationContext();
        fragment=myApplication.getFragment();
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        // The fragment held by MyApplication is added to list_re and shown in a single
        // transaction, committed at the end of onCreate.
        fragmentTransaction.add(R.id.list_re,fragment);
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }
}
