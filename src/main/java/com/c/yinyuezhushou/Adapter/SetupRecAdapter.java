/*
 * Builds a fixed four-row settings screen whose values live in the Setup object reached through
 * MyApplication. Each position is its own view type, so onCreateViewHolder and onBindViewHolder
 * both switch on the same numbers: 0 is the download-path row, 1 and 3 are quality spinners, and 2
 * is an ask-before-download switch. The spinner and switch rows write straight back to Setup when
 * the user changes them. The path row passes its value text view to SetupFragment instead of
 * setting a new path itself.
 */
package com.c.yinyuezhushou.Adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.c.yinyuezhushou.Fragment.SetupFragment;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;

import java.util.ArrayList;
import java.util.List;

public class SetupRecAdapter extends RecyclerView.Adapter {

    /**
     * Gives access to the Setup object that every row reads on bind and writes from its listeners.
     */
    private MyApplication myApplication;
    private SetupFragment setupFragment;
    public SetupRecAdapter (MyApplication myApplication, SetupFragment setupFragment) {
        this.myApplication=myApplication;
        this.setupFragment=setupFragment;
    }

    /**
     * Returning the position as the view type gives each of the four rows its own holder pool, so
     * a spinner holder is never rebound as the switch row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {



        // Rows 1 and 3 share the item_setup_rec2 layout and the Rec2 holder but keep separate view
        // types. A type outside 0 to 3 would return null, yet getItemViewType only yields
        // positions below the item count of 4.
        switch (viewType) {

            case 0:

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setup_rec1, parent, false);
                return new Rec1(view);

            case 1:

                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setup_rec2, parent, false);
                return new Rec2(view1);

            case 2:

                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setup_rec3, parent, false);
                return new Rec3(view2);

            case 3:

                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setup_rec2, parent, false);
                return new Rec2(view3);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

         // Quality labels in spinner index order; both quality spinners use this list, with
         // getIntBr turning an index into a stored value and getIntIndex turning it back.
         List<String> list = new ArrayList<>();
         list.add("标准音质");
         list.add("较高音质");
         list.add("极高音质");
         list.add("无损音质");

        switch (position) {

            case 0:

                Rec1 rec1 = (Rec1) holder;

                rec1.textView1.setText("下载路径");
                rec1.textView2.setText(myApplication.getSetup().getPath());
                rec1.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The picker runs only on API levels 21 through 29, above KITKAT_WATCH and
                        // below R; on any other level a toast says custom paths are not supported.
                        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH && Build.VERSION.SDK_INT<Build.VERSION_CODES.R) {
                            // Hands over the row's value text view, so showing the chosen path is
                            // left to SetupFragment.
                            setupFragment.FilePath(rec1.textView2);
                        }
                        else {
                            Toast.makeText(myApplication,"安卓11暂不支持自定义路径，菜了菜了...",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;

            case 1:

                Rec2 rec21 = (Rec2) holder;
                rec21.textView.setText("播放音质");
                SpinnerAdapter spinnerAdapter = new SpinnerAdapter(list);
                rec21.spinner.setAdapter(spinnerAdapter);

                // The saved play bitrate is mapped to a spinner index before selecting it, and a
                // new choice is mapped back before storing; picking the third label stores
                // getIntBr(2).
                rec21.spinner.setSelection(myApplication.getSetup().getIntIndex(myApplication.getSetup().getPlaybr()),true);
                rec21.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        myApplication.getSetup().setPlaybr(myApplication.getSetup().getIntBr(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                break;

            case 2:

                Rec3 rec3 = (Rec3) holder;
                rec3.textView.setText("下载前是否询问");
                // The switch starts from the saved flag, and each change is saved to Setup at
                // once.
                rec3.aSwitch.setChecked(myApplication.getSetup().isDownAsk());
                rec3.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        myApplication.getSetup().setDownAsk(isChecked);
                    }
                });
                break;

            case 3:

                Rec2 rec2 = (Rec2) holder;
                rec2.textView.setText("默认下载音质");
                SpinnerAdapter spinnerAdapter1 = new SpinnerAdapter(list);
                rec2.spinner.setAdapter(spinnerAdapter1);

                // Same mapping as row 1, but for the default download bitrate, read with getDownbr
                // and stored with setDownbr.
                rec2.spinner.setSelection(myApplication.getSetup().getIntIndex(myApplication.getSetup().getDownbr()),true);
                rec2.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        myApplication.getSetup().setDownbr(myApplication.getSetup().getIntBr(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at four because both switches on position handle only 0 to 3.
        return 4;
    }

    /**
     * Holder for the path row: label, current path and the clickable container.
     */
    static class Rec1 extends RecyclerView.ViewHolder {
        TextView textView1,textView2;
        LinearLayout linearLayout;
        public Rec1(@NonNull View itemView) {
            super(itemView);

            textView1=itemView.findViewById(R.id.isr1_text1);
            textView2=itemView.findViewById(R.id.isr1_text2);
            linearLayout=itemView.findViewById(R.id.is1r_lin1);
        }
    }
    
    /**
     * Holder shared by both quality rows: label and spinner.
     */
    static class Rec2 extends RecyclerView.ViewHolder {
        
        Spinner spinner;
        TextView textView;
        public Rec2(@NonNull View itemView) {
            super(itemView);

            spinner=itemView.findViewById(R.id.isr_sp);
            textView=itemView.findViewById(R.id.isr_text1);
        }
    }

    /**
     * Holder for the ask-before-download row: label and switch.
     */
    static class Rec3 extends RecyclerView.ViewHolder {

        TextView textView;
        Switch aSwitch;
        public Rec3(@NonNull View itemView) {
            super(itemView);

            textView=itemView.findViewById(R.id.isr3_text1);
            aSwitch=itemView.findViewById(R.id.isr3_switch);
        }
    }
}
