/*
 * Collects a song-list name and, optionally, a playlist link, then hands the result to the
 * MineFragment passed in. The plain button saves a list by name through mineFragment.setFSongList.
 * The link button first reads a numeric playlist id from the link and fetches the playlist to
 * gather its track ids. getSongDetail then fetches those tracks' details and passes ids, name and
 * details to mineFragment.setSongList. While requests run, this dialog is hidden behind a
 * LoadingDialog, and failed swaps them back so the user can retry with the same input.
 */
package com.c.yinyuezhushou.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.c.yinyuezhushou.Fragment.MineFragment;
import com.c.yinyuezhushou.MRetrofit.MyObserver;
import com.c.yinyuezhushou.MRetrofit.MyRetrofit;
import com.c.yinyuezhushou.MRetrofit.PlayList;
import com.c.yinyuezhushou.MRetrofit.RetrofitService;
import com.c.yinyuezhushou.MRetrofit.getSongDetail;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SongListDialog extends AlertDialog {

    private MyApplication myApplication;
    private MineFragment mineFragment;
    /**
     * Kept so onCreate can apply it again with setCancelable once the content view is set.
     */
    private boolean cancelable;
    /**
     * Created in onCreate and used by the link flow, by getSongDetail and by the cancel button.
     */
    private LoadingDialog loadingDialog;
    public SongListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener,MineFragment mineFragment) {
        super(context, cancelable, cancelListener);
        this.cancelable=cancelable;
        // The application object is taken from the context at construction and used for toasts and
        // for building the Retrofit service.
        myApplication=(MyApplication)this.getContext().getApplicationContext();
        this.mineFragment=mineFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_song_list);
        setCancelable(cancelable);
        Window window=this.getWindow();
        window.setBackgroundDrawableResource(R.color.touming);
        // AlertDialog windows can keep the soft keyboard away from a custom layout. Clearing these
        // two flags lets the EditTexts take input, and the next line asks for the keyboard to open
        // when the dialog gets focus.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        WindowManager.LayoutParams layoutParams=window.getAttributes();
         layoutParams.gravity= Gravity.CENTER;
         window.setAttributes(layoutParams);
         EditText editText_name=findViewById(R.id.dsl_edit1);
         EditText editText_link=findViewById(R.id.dsl_edit2);
         Button button_yes=findViewById(R.id.dsl_bu1);
         Button button_link=findViewById(R.id.dsl_bu2);
         Button button_no=findViewById(R.id.dsl_bu3);
        loadingDialog=new LoadingDialog(getContext(),false,null);
         button_yes.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Blank means empty or only whitespace, so a name made of spaces gets the toast.
                 // If isSongList reports the name as taken, the click leaves the dialog open and
                 // shows nothing.
                 if(!StringUtils.isBlank(editText_name.getText().toString())){
                     if(!mineFragment.getMyDButil().isSongList(editText_name.getText().toString())){
                         mineFragment.setFSongList(editText_name.getText().toString());
                         dismiss();
                     }
                 }else{
                     Toast.makeText(myApplication,"请输入名字",Toast.LENGTH_SHORT).show();
                 }
             }
         });
         button_link.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
              // Checks run in order: name, then link, then duplicate name. Each failed check shows
              // its own toast and leaves the dialog as it is.
              if(!StringUtils.isBlank(editText_name.getText().toString())){
                  if(!StringUtils.isBlank(editText_link.getText().toString())){
                      if(!mineFragment.getMyDButil().isSongList(editText_name.getText().toString())){
                      loadingDialog.show();
                      loadingDialog.setTitle("正在解析中...");
                      // hide() keeps the dialog and its fields alive for the callbacks below. It
                      // is dismissed only after the details succeed, and shown again on any failure.
                      hide();
                             long pid;
                             try {
                                 pid=Long.parseLong(StringUtils.split(editText_link.getText().toString(),"/")[3]);
                             }catch (RuntimeException e){
                                 failed("解析失败啊...");
                                 return;
                             }
                          // The playlist is fetched on an IO thread, and its callbacks run on the
                          // main thread, where the dialogs and EditTexts may be touched.
                          MyRetrofit.getOb(myApplication,RetrofitService.class)
                                  .getPlaylist(pid)
                                  .subscribeOn(Schedulers.io())
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .subscribe(new MyObserver<PlayList>() {
                                      @Override
                                      public void onNext(PlayList playList) {
                                         // Anything but a non-null reply with code 200 goes to
                                         // failed, which brings this dialog back.
                                         if(playList!=null&&playList.getCode()==200){
                                             List<PlayList.PlaylistBean.TrackIdsBean> trackIds=playList.getPlaylist().getTrackIds();
                                           // Joins the track ids with commas and no trailing
                                           // comma: ids 5, 7 and 9 build "5,7,9". An empty track
                                           // list leaves ids empty and still goes on to
                                           // getSongDetail.
                                           String ids="";
                                             for (PlayList.PlaylistBean.TrackIdsBean trackIdsBean:trackIds){
                                                 if(trackIds.indexOf(trackIdsBean)==trackIds.size()-1){
                                                     ids=ids+trackIdsBean.getId();
                                                     continue;
                                                 }
                                                 ids=ids+trackIdsBean.getId()+",";
                                             }
                                              // The name is read from the EditText again here,
                                              // when the reply arrives, not captured at click
                                              // time.
                                              getSongDetail(ids,editText_name.getText().toString());
                                         }else{
                                             failed("解析失败啊...");
                                         }
                                      }

                                      @Override
                                      public void onError(Throwable e) {
                                          failed("解析失败啊...");
                                      }
                                  });

                      }else{
                          Toast.makeText(myApplication,"已有此歌单",Toast.LENGTH_SHORT).show();
                      }
                  }else{
                      Toast.makeText(myApplication,"请输入链接",Toast.LENGTH_SHORT).show();
                  }
              }else{
                  Toast.makeText(myApplication,"请输入名字",Toast.LENGTH_SHORT).show();
              }
             }
         });
         button_no.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 dismiss();
                 // Dismisses the loading dialog as well, so neither window is left open.
                 loadingDialog.dismiss();
             }
         });
    }

    /**
     * Second step of the link flow: fetches details for the comma-joined ids. On a reply with code
     * 200, ids, name and the reply go to mineFragment.setSongList and this dialog is dismissed.
     * Any other reply, or an error, goes to failed.
     */
    public void getSongDetail(String ids,String name){
        MyRetrofit.getOb(myApplication,RetrofitService.class)
                .getSongDetail(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<getSongDetail>() {
                    @Override
                    public void onNext(getSongDetail getSongDetail) {
                        // Hidden before the code check, so on the failure path failed hides it a
                        // second time, which changes nothing.
                        loadingDialog.hide();
                        if(getSongDetail!=null&&getSongDetail.getCode()==200){
                            mineFragment.setSongList(ids, name, getSongDetail);
                            dismiss();
                        }else{
                            failed("歌单获取错误");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        failed("歌单获取错误");
                    }
                });

    }

    /**
     * A link that cannot be read or a request that fails: the toast, then the loading dialog gives
     * way to this one again.
     */
    private void failed(String message){
        Toast.makeText(myApplication,message,Toast.LENGTH_SHORT).show();
        loadingDialog.hide();
        show();
    }
}
