/*
 * Bottom sheet listing history songs in a RecyclerView, with the fragment tag it was shown under
 * as its heading. MusicRecAdapter draws the rows and receives the copied list, the MusicService
 * and a MyInterface. Only that interface's musicItem(...) callback does anything: it opens a
 * MyDialog that asks before removing a song. Confirming removes the song from both lists,
 * refreshes the adapter and deletes the song from the "LsMusicItem" table, then shows a toast
 * reporting success or failure.
 */
package com.c.yinyuezhushou.Dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c.yinyuezhushou.Adapter.MusicRecAdapter;
import com.c.yinyuezhushou.Interface.MyInterface;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Service.MusicService;
import com.c.yinyuezhushou.Sql.MyDButil;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/*
 * 历史列表对话栏
 * */
public class LsListDialog extends BottomSheetDialogFragment {

    private RecyclerView recyclerView ;


    private List<MusicItem> ylist ;

    private List<MusicItem> list ;
    private MusicService musicService ;

    /**
     * ylist keeps the caller's list, while list is a separate copy for the adapter. Removals below
     * take the song out of both.
     */
    public LsListDialog(List<MusicItem> list, MusicService musicService) {
        this.ylist = list ;
        this.list = new ArrayList<>();
        this.list.addAll( ylist );
        this.musicService = musicService;
    }

    public MusicService getMusicService() {
        return musicService;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_heme_listt, container, false);
        recyclerView = view.findViewById(R.id.dhl_rec);
        TextView textView = view.findViewById(R.id.dhl_text);
        // getTag() is the tag passed to show(), so the caller chooses the heading. A null tag
        // shows empty text.
        textView.setText( getTag() );

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( getActivity() );
        recyclerView.setLayoutManager( linearLayoutManager );

        // con() and can() are left empty, so the row callback musicItem(...) is the only way into
        // removal.
        MusicRecAdapter musicAdapter = new MusicRecAdapter(this.list, getMusicService(), getFragmentManager(), new MyInterface() {
            @Override
            public void con() {

            }

            @Override
            public void can() {

            }

            @Override
            public void musicItem( MusicItem musicItem ) {
                MyApplication myApplication = (MyApplication) getContext().getApplicationContext();
                // Passing null as content makes MyDialog keep the layout's default message text.
                MyDialog myDialog = new MyDialog(getContext(),true,null,"是否移除？",null,new MyInterface() {
                    @Override
                    public void con() {
                        // remove(Object) drops only the first equal element from each list, so if
                        // a song appears twice, each confirmation removes one copy.
                        ylist.remove( musicItem );
                        list.remove( musicItem );
                        // The adapter has to be refreshed after the list changes. Without this
                        // call the RecyclerView would keep drawing the removed row.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        MyDButil myDButil = myApplication.getMyDButil();
                        // The database delete runs after both lists are already updated, so the
                        // row disappears from view even when this call returns false.
                        boolean remove = myDButil.removeMusicItemTable(musicItem, "LsMusicItem");
                        if (remove)
                        {
                            Toast.makeText( myApplication,"移除成功",Toast.LENGTH_SHORT ).show();
                        }
                        else
                        {
                            Toast.makeText( myApplication,"移除失败",Toast.LENGTH_SHORT ).show();
                        }
                    }

                    @Override
                    public void can() {

                    }

                    @Override
                    public void musicItem(MusicItem musicItem) {

                    }
                });
                myDialog.show();
            }
        } );
        recyclerView.setAdapter( musicAdapter );
        return view ;
    }

}
