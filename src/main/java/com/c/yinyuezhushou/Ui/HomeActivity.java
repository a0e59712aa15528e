/*
 * Main screen: a tab bar switches between a music fragment and a mine fragment, and a bottom bar
 * shows the current song's cover, title, singer and progress. onCreate asks for storage
 * permission, wires up the views, then starts and binds both DownService and MusicService, handing
 * each service to MyApplication when it connects. Once MusicService connects, the activity
 * prepares playback if nothing is playing and registers a listener that keeps the bottom bar in
 * step with the player. Only then does it build the tabs, since MusicFragment is constructed with
 * the service. onDestroy unbinds both services and removes the listener, while the back key sends
 * the task to the background instead of finishing.
 */
package com.c.yinyuezhushou.Ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.c.yinyuezhushou.Dialog.LsListDialog;
import com.c.yinyuezhushou.Fragment.MineFragment;
import com.c.yinyuezhushou.Fragment.MusicFragment;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Service.DownService;
import com.c.yinyuezhushou.Service.MusicService;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {
    private MusicService.MusicServiceIBinder iBinder;
    /**
     * Set in onServiceConnected; null until MusicService has bound.
     */
    private MusicService musicService;
    /**
     * Created in setTabLayout and shown or hidden by the tab listener.
     */
    private MusicFragment musicFragment;
    /**
     * Registered with MusicService on connect and removed again in onDestroy.
     */
    private MusicService.OnStateChangeListenr onStateChangeListenr;
    private CardView cardView;
    private TabLayout tabLayout;
    private CircleImageView circleImageView;
    private ImageView imageView1;
    private ImageView imageView2;
    private TextView textView,textView1;
    private ProgressBar progressBar;
    /**
     * Both storage permissions are requested together, though permissions() checks only the write
     * one to decide whether to ask.
     */
    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Labels for the two tabs, in tab order.
     */
    final String[] tabdata = {"听歌","我的"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Its fragments are built anew on every create from the services, so none is restored.
        super.onCreate(null);
        setContentView(R.layout.activity_home);
        // When permission is already held, this creates the download folder right away; otherwise
        // creation waits for onRequestPermissionsResult.
        permissions();
        cardView=findViewById(R.id.main_card);
        tabLayout=findViewById(R.id.home_tabs);
        imageView1=findViewById(R.id.main_image1);
        imageView2=findViewById(R.id.main_image2);
        circleImageView=findViewById(R.id.main_circle);
        textView=findViewById(R.id.main_text);
        textView1=findViewById(R.id.main_text1);
        progressBar=findViewById(R.id.main_pro);
        try {
            // Started as well as bound, so the download service keeps running after it is unbound.
            // A failure here is only logged, so the music service below still starts.
            Intent intent=new Intent(this, DownService.class);
            startService(intent);
            bindService(intent,DownServiceConnection,BIND_AUTO_CREATE);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Started as well as bound, so playback keeps running when this activity unbinds in
        // onDestroy.
        Intent intent = new Intent(this,MusicService.class);
        startService(intent);
        bindService(intent,mServiceConnection,BIND_AUTO_CREATE);
        // The handlers read musicService when they are clicked, so they act on whatever service
        // has connected by then.
        setOnClickListener();
    }

    /**
     * Builds both tabs with a custom view from item_tabs_homeactivity. It adds the two fragments
     * to one container and switches between them by showing one and hiding the other.
     */
    private void setTabLayout(){
        TabLayout.Tab tab=tabLayout.newTab();
        View view=View.inflate(this,R.layout.item_tabs_homeactivity,null);
        TextView textView=view.findViewById(R.id.home_tabs_textview);
        textView.setText(tabdata[0]);
        LottieAnimationView lottieAnimationView=view.findViewById(R.id.home_tabs_lottie);
        lottieAnimationView.setAnimation(R.raw.icon_music);
        lottieAnimationView.loop(false);
        // The tag, not the position, tells the listener which tab it was given.
        tab.setTag("main_tablayout_0");
        tab.setCustomView(view);
        tabLayout.addTab(tab);
        TabLayout.Tab tab1=tabLayout.newTab();
        View view1=View.inflate(this,R.layout.item_tabs_homeactivity,null);
        TextView textView1=view1.findViewById(R.id.home_tabs_textview);
        textView1.setText(tabdata[1]);
        LottieAnimationView lottieAnimationView2=view1.findViewById(R.id.home_tabs_lottie);
        // The second tab starts with a still image loaded by Glide into the Lottie view; it gets
        // its animation only when selected.
        Glide.with(this).load(R.drawable.icon_mine1).into(lottieAnimationView2);
        lottieAnimationView2.loop(false);
        tab1.setTag("main_tablayout_1");
        tab1.setCustomView(view1);
        tabLayout.addTab(tab1);
        List<Fragment> fragmentList=new ArrayList<>();
        MineFragment mineFragment=new MineFragment();
        musicFragment=new MusicFragment(musicService,this);
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        // Both fragments stay added to main_flayot for the life of the activity. Only their
        // visibility changes, so each keeps its state across tab switches.
        fragmentTransaction.add(R.id.main_flayot,musicFragment);
        fragmentTransaction.add(R.id.main_flayot,mineFragment);
        fragmentTransaction.hide(mineFragment);
        fragmentTransaction.show(musicFragment);
        fragmentTransaction.commit();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab swaps its still image for its Lottie animation and plays it,
                // and the matching fragment is shown while the other is hidden.
                LottieAnimationView lottieAnimationView1=tab.getCustomView().findViewById(R.id.home_tabs_lottie);
                FragmentManager fragmentManager=getSupportFragmentManager();
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                if (tab.getTag().toString().equals("main_tablayout_0")){
                    lottieAnimationView1.setAnimation(R.raw.icon_music);
                    fragmentTransaction.show(musicFragment);
                    fragmentTransaction.hide(mineFragment);
                }else {
                    lottieAnimationView1.setAnimation(R.raw.icon_mine);
                    fragmentTransaction.show(mineFragment);
                    fragmentTransaction.hide(musicFragment);
                }
                lottieAnimationView1.playAnimation();
                fragmentTransaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // On leaving a tab, its still image is put back in place of the animation.
                LottieAnimationView lottieAnimationView1=tab.getCustomView().findViewById(R.id.home_tabs_lottie);
                if (tab.getTag().toString().equals("main_tablayout_0")){
                    Glide.with(HomeActivity.this).load(R.drawable.icon_music1).into(lottieAnimationView1);
                }else {
                    Glide.with(HomeActivity.this).load(R.drawable.icon_mine1).into(lottieAnimationView1);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting replays the current animation without touching the fragments.
                LottieAnimationView lottieAnimationView1=tab.getCustomView().findViewById(R.id.home_tabs_lottie);
                lottieAnimationView1.playAnimation();
            }
        });
    }
    private void setOnClickListener(){
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the bottom card opens PlayerActivity.
                Intent intent=new Intent(HomeActivity.this,PlayerActivity.class);
                startActivity(intent);
            }
        });
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The history dialog opens only when the service has a play list; with none, the
                // tap does nothing.
                if (musicService.getLslist()!=null){
                    List<MusicItem> list=musicService.getLslist();
                    LsListDialog lsListDialog=new LsListDialog(list,musicService);
                    lsListDialog.show(getSupportFragmentManager(),"播放记录");
                }
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                musicService.start();
            }
        });
    }

    private void permissions(){
        // Only WRITE_EXTERNAL_STORAGE is checked, but both perms are requested under code 100, the
        // code onRequestPermissionsResult looks for.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,perms,100);
        }else {
            MyApplication myApplication = (MyApplication) getApplicationContext();
            // The folder path comes from MyApplication's setup; mkdirs also creates any missing
            // parent folders.
            File folder = new File(myApplication.getSetup().getPath());
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==100){
            // grantResults follows the order of perms, so index 0 is the READ_EXTERNAL_STORAGE
            // result. The folder is created only when that one was granted.
            if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this,"下起来！！",Toast.LENGTH_SHORT).show();
                MyApplication myApplication = (MyApplication) getApplicationContext();
                File folder = new File(myApplication.getSetup().getPath());
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            }else {
                Toast.makeText(this,"人间不值得",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private ServiceConnection mServiceConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder1) {
            // The binder is cast to MusicService's own binder type, which hands back the service
            // instance.
            iBinder= (MusicService.MusicServiceIBinder) iBinder1;
            musicService=iBinder.getMusicService();
            ((MyApplication)getApplicationContext()).setMusicService(musicService);
            // Runs before the listener is added, so nothing triggered by this call goes through
            // the listener added below. A song that is playing, as when the screen is turned,
            // plays on.
            if (!musicService.getMusicPlayer().isPlaying()) {
                musicService.prepare(musicService.getSql());
            }
            onStateChangeListenr = new MusicService.OnStateChangeListenr() {
                @Override
                public void onPlay(long duration) {
                    // A new song has started: the bar's maximum becomes its duration, progress
                    // restarts at 0, and the cover, title and singer are redrawn.
                    MusicItem musicItem=musicService.getMusicItem();
                        progressBar.setMax((int) duration);
                        progressBar.setProgress(0);
                        Glide.with(HomeActivity.this).load(musicItem.getImageurl()).into(circleImageView);
                        textView.setText(musicItem.getSong());
                        textView1.setText(" - "+musicItem.getSinger());
                }

                @Override
                public void onStateChange(boolean b, long position) {
                    // Both branches set the same progress; they differ only in which play-button
                    // icon is shown.
                    if (b){
                        imageView2.setImageResource(R.drawable.icon_playing);
                        progressBar.setProgress((int) position);
                    }else {
                        imageView2.setImageResource(R.drawable.icon_playing2);
                        progressBar.setProgress((int) position);
                    }
                }

                @Override
                public void onSchedule(long position) {
                    // The maximum is read again from the player on each update, so it follows
                    // whatever song the player holds.
                    progressBar.setMax((int) musicService.getMusicPlayer().getDuration());
                    progressBar.setProgress((int) position);
                }

                @Override
                public void OnTimeVariety(long position) {
                    // Updates progress only; the maximum stays as it was last set.
                    progressBar.setProgress((int) position);
                }

                @Override
                public void loadfinised() {
                    // Same redraw as onPlay but without resetting progress, with the maximum read
                    // from the player.
                    MusicItem musicItem=musicService.getMusicItem();
                    textView.setText(musicItem.getSong());
                    textView1.setText(" - "+musicItem.getSinger());
                    progressBar.setMax((int) musicService.getMusicPlayer().getDuration());
                    Glide.with(HomeActivity.this).load(musicItem.getImageurl()).into(circleImageView);

                }

                @Override
                public void onPlayComplete() {

                }
            };
            musicService.addOnStateChangeListenerInner(onStateChangeListenr);
            setTabLayout();

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only logs; the fields and the registered listener are left as they were.
            Log.d("test1","5656");
        }
    };
    private ServiceConnection DownServiceConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Stores the download service in MyApplication; this activity keeps no reference of
            // its own.
            DownService downService=((DownService.DownServiceIBinder)iBinder).getDownService();
            ((MyApplication)getApplicationContext()).setDownService(downService);

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both connections are unbound here; the services were also started, so they keep running.
        unbindService(mServiceConnection);
        unbindService(DownServiceConnection);
        // The service outlives this activity, so its bar stops listening.
        if (musicService != null) {
            musicService.removeOnStateChangeListenerInner(onStateChangeListenr);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            // Back keeps this activity alive and sends the whole task to the background instead of
            // finishing, so the bindings and the listener stay in place.
            moveTaskToBack(true);
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume report to the analytics SDK is matched by the pause report in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
