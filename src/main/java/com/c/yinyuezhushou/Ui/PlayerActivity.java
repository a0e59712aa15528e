/*
 * Shows the track the shared music service is playing, with a seek bar, title, singer, a blurred
 * and darkened cover as the page background, and buttons that pass play, previous, next,
 * play-type, download and queue actions on to the service. onCreate reads the service from the
 * application, fills the view fields, builds a cover fragment and a lyrics fragment in one
 * container, and registers a state listener. From then on the service drives the screen through
 * that listener: a new track rebuilds the views through setAll, and time updates move the seek bar
 * and scroll the lyrics. The listener is removed in onDestroy, so the service stops calling back
 * into views that are gone.
 */
package com.c.yinyuezhushou.Ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.c.yinyuezhushou.Dialog.DownDialog;
import com.c.yinyuezhushou.Dialog.LsListDialog;
import com.c.yinyuezhushou.Fragment.CoverFragment;
import com.c.yinyuezhushou.Fragment.LyricsFragment;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.MyTool.Immersed;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Service.MusicService;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropTransformation;

/**
 * Holds no playback state of its own; each button reads or changes state held by the service it
 * takes from MyApplication.
 */
public class PlayerActivity extends AppCompatActivity {
    /**
     * relativeLayout gets the blurred cover as its background, relativeLayout1 is passed to
     * Immersed, and relativeLayout2 is the container that holds both fragments.
     */
    private  RelativeLayout relativeLayout,relativeLayout1,relativeLayout2;
    private  ImageView imageView1,imageView2,imageView5,imageView6,imageView7,imageView8,imageView9;
    private TextView textView1,textView2;
    private MyApplication myApplication;
    private MusicService musicService;
    private  MusicItem musicItem;
    /**
     * Taken from the service again on every setAll call, so after a track change it is whatever
     * player the service then returns.
     */
    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    private LyricsFragment lyricsFragment;
    private CoverFragment coverFragment;
    /**
     * Null until onCreate has built the fragment.
     */
    public LyricsFragment getLyricsFragment() {
        return lyricsFragment;
    }

    public CoverFragment getCoverFragment() {
        return coverFragment;
    }


    /**
     * Glide runs the steps in order: crop to 300 by 600, blur with radius 25 at sampling 4, then
     * lay black at alpha 134 of 255 (about 53 percent) over the result so the white text stays
     * readable.
     */
    private MultiTransformation<Bitmap> multi = new MultiTransformation<Bitmap>(new CropTransformation(300,600),new BlurTransformation(25,4),new ColorFilterTransformation(Color.argb(134,0,0,0)));
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Its fragments are built anew on every create from the services, so none is restored.
        super.onCreate(null);
        setContentView(R.layout.activity_player);
        // Must run first: Immersed, setAll and setOnClickListener all use the view fields it fills.
        getView();
        Immersed.setImmersed(relativeLayout1,this,  1);
        // The service must already exist in the application here; every later step in onCreate
        // calls into it.
        myApplication= (MyApplication) getApplicationContext();
        musicService=myApplication.getMusicService();
        musicItem=musicService.getMusicItem();
        // Both fragments take the item read just above, and the lyrics also take the current
        // duration in milliseconds.
        coverFragment=new CoverFragment(musicItem);
        lyricsFragment=new LyricsFragment(musicItem, musicService.getMusicPlayer().getDuration());
        setAll(musicService.getMusicPlayer().getDuration());
        setOnClickListener();
        // Both fragments go into the same container and lyrics start hidden, so the cover shows
        // first; tapping the container swaps them.
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.player_re2,lyricsFragment);
        fragmentTransaction.add(R.id.player_re2,coverFragment);
        fragmentTransaction.hide(lyricsFragment);
        fragmentTransaction.show(coverFragment);
        fragmentTransaction.commit();
        //其他监听
        musicService.addOnStateChangeListenerInner(onStateChangeListenr);
    }
    /**
     * Called once from onCreate and again from onPlay with each new track's duration. It reloads
     * the player and item from the service, so musicItem is current for the callers that use it
     * afterwards.
     */
    public  void setAll(long duration){
        mediaPlayer=musicService.getMusicPlayer();
        musicItem=musicService.getMusicItem();
        // The duration is cast to int and used as the bar's maximum, so bar units are the player's
        // milliseconds, the same units getCurrentPosition gives.
        seekBar.setMax((int) duration);
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        textView1.setText(musicItem.getSong());
        textView2.setText(musicItem.getSinger());
        // The load is async; the background changes only when the transformed bitmap arrives.
        // Bound to this activity, so Glide drops it if the activity is destroyed first.
        Glide.with(PlayerActivity.this)
                .asBitmap()
                .load(musicItem.getImageurl())
                .apply(RequestOptions.bitmapTransform(multi))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Drawable drawable=new BitmapDrawable(resource);
                        relativeLayout.setBackground(drawable);
                    }
                });
        // The button icon reflects the player state at the moment of the call; later changes
        // arrive through onStateChange.
        if(mediaPlayer.isPlaying()){
            imageView5.setImageResource(R.drawable.xml_button_playing);
        }else {
            imageView5.setImageResource(R.drawable.xml_button_playstop);
        }

    }
    /**
     * Play type as last read from the service: 0, 1 or 2.
     */
    private int type=0;
    /**
     * Besides setting the listeners, it first sets the play-type icon to match the service's
     * current type.
     */
    public  void setOnClickListener(){
        type=musicService.getPlaytype();
        if(type==0){
            imageView7.setImageResource(R.drawable.xml_button_cycle);
        }else if(type==1){
            imageView7.setImageResource(R.drawable.xml_button_suiji);
        }else {
            imageView7.setImageResource(R.drawable.xml_button_cycle1);
        }
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the setup asks first, the dialog is shown for this item; otherwise the
                // download starts at once with the setup's getDownbr value and only a toast
                // confirms it.
                if(myApplication.getSetup().isDownAsk()){
                    DownDialog downDialog=new DownDialog(PlayerActivity.this,true,null,musicItem);
                    downDialog.show();
                }else {
                    myApplication.getDownService().downloadMusicItem(musicItem,myApplication.getSetup().getDownbr());
                    Toast.makeText(myApplication, "正在飞速下载中...",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Only calls start on the service; the icon changes when the service reports the new state
        // through onStateChange.
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicService.start();
            }
        });
        imageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicService.back();
            }
        });
        // Tapping the fragment container shows the lyrics; these listeners include no step that
        // shows the cover again.
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager=getSupportFragmentManager();
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                fragmentTransaction.hide(coverFragment);
                fragmentTransaction.show(lyricsFragment);
                fragmentTransaction.commit();
            }
        });
        // Steps through the types in a ring, 0 to 1 to 2 and back to 0, reading the current type
        // from the service each time rather than trusting the field, and sets the matching icon.
        imageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=musicService.getPlaytype();
                if(type==0){
                    musicService.setPlaytype(1);
                    imageView7.setImageResource(R.drawable.xml_button_suiji);
                }else if(type==1){
                    musicService.setPlaytype(2);
                    imageView7.setImageResource(R.drawable.xml_button_cycle1);
                }else{
                    musicService.setPlaytype(0);
                    imageView7.setImageResource(R.drawable.xml_button_cycle);
                }
            }
        });
        imageView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicService.next();
            }
        });
        // With no list in the service, the tap does nothing.
        imageView9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicService.getMusicItems()!=null){
                    List<MusicItem> musicItems=musicService.getMusicItems();
                    LsListDialog lsListDialog=new LsListDialog(musicItems,musicService);
                    lsListDialog.show(getSupportFragmentManager(),"当前播放");
                }
            }
        });
    }
    /**
     * Must run before any other method here, as they all use these fields.
     */
    public void getView(){
        relativeLayout = findViewById(R.id.player_re);
        relativeLayout1 = findViewById(R.id.player_re1);
        relativeLayout2 = findViewById(R.id.player_re2);
        imageView1 = findViewById(R.id.player_image1);
        imageView2 = findViewById(R.id.player_image2);
        imageView5 = findViewById(R.id.player_image5);
        imageView6 = findViewById(R.id.player_image6);
        imageView7 = findViewById(R.id.player_image7);
        imageView8 = findViewById(R.id.player_image8);
        imageView9 = findViewById(R.id.player_image9);
        textView1 = findViewById(R.id.player_text1);
        textView2 = findViewById(R.id.player_text2);
        seekBar = findViewById(R.id.player_seekbar);
    }
    /**
     * The value is the seek bar position, which is in the player's milliseconds.
     */
    public void setSchedule(long l){
        musicService.onSchedule(l);
    }
    //滑动监听
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Seeks only once the finger lifts, so dragging does not send a stream of seeks to the
        // service.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            setSchedule(seekBar.getProgress());
        }
    };
    //音乐服务监听
    private MusicService.OnStateChangeListenr onStateChangeListenr=new MusicService.OnStateChangeListenr() {
        @Override
        public void loadfinised() {

        }

        // b tells whether the player is now playing; either way the bar jumps to position l.
        @Override
        public void onStateChange(boolean b, long l) {
            if (b){
                imageView5.setImageResource(R.drawable.xml_button_playing);
                seekBar.setProgress((int) l);
            }else {
                imageView5.setImageResource(R.drawable.xml_button_playstop);
                seekBar.setProgress((int) l);
            }
        }

        @Override
        public void onPlayComplete() {

        }

        // l is the new track's duration. setAll must come first: it refreshes musicItem, which the
        // two fragments are then given.
        @Override
        public void onPlay(long l) {
            setAll(l);
            lyricsFragment.setRec(musicItem, l);
            coverFragment.setCir(musicItem);
        }


        // Called as playback time advances; l moves both the bar and the lyrics scroll.
        @Override
        public void OnTimeVariety(long l) {
            seekBar.setProgress((int) l);
            lyricsFragment.scroll(l);
        }

        @Override
        public void onSchedule(long l) {

        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the service would keep this listener and call into the views of a
        // destroyed activity.
        musicService.removeOnStateChangeListenerInner(onStateChangeListenr);
    }
}
