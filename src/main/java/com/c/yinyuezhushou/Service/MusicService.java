/*
 * Runs music playback as a bound foreground service: one MediaPlayer plays tracks whose stream
 * URLs are fetched over Retrofit, and a custom notification with play, next, back and love buttons
 * mirrors the current track. prepare and prepareToPlay set the current item and call
 * setDataSource. When the URL comes back, setDataSource stores the item in the "LsMusicItem"
 * table, resets the player and starts asynchronous preparation, and the prepared listener then
 * either only reports loading or starts playback. Changes fan out to the OnStateChangeListenr
 * list, which includes one listener registered internally to redraw the notification, and a
 * Handler ticker reports the position every second while playing. Notification buttons reach the
 * service as broadcasts handled by MusicReceiver.
 */
package com.c.yinyuezhushou.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MRetrofit.MyObserver;
import com.c.yinyuezhushou.MRetrofit.MyRetrofit;
import com.c.yinyuezhushou.MRetrofit.RetrofitService;
import com.c.yinyuezhushou.MRetrofit.getSongUrl;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.R;
import com.c.yinyuezhushou.Sql.MyDButil;
import com.c.yinyuezhushou.Ui.PlayerActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicService extends Service {
    /**
     * Created once in onCreate and reused for every track; each new URL reaches it only after
     * reset, and it is released only in onDestroy.
     */
    private MediaPlayer mMusicPlayer;
    /**
     * The list that next, back and the completion rule step through. setMusicItems replaces it,
     * and getSql overwrites it with the history table during onCreate.
     */
    private List<MusicItem> musicItems;
    /**
     * Current track. prepare and prepareToPlay set it before the URL request, and setDataSource,
     * the notification and the love toggle all read it.
     */
    private MusicItem musicItem;
    private MyApplication myApplication;
    /**
     * Completion rule used in setPlayerListeners: 0 advances in list order and wraps, 1 picks at
     * random, and any other value replays the current item.
     */
    private int playtype =0;
    /**
     * Cached copy of the history table, refreshed by getLslist and setSql.
     */
    private List<MusicItem> lslist;
    private MyDButil myDButil;

    private MusicReceiver musicReceiver;


    public MusicService() {
    }
    public List<MusicItem> getLslist(){
       // Reads the table again on each call instead of returning the cached list.
       lslist =  myDButil.getMusicItemTable("LsMusicItem");
        return lslist;
    }
    public void setMusicItems(List<MusicItem> musicItems) {
        this.musicItems = musicItems;
    }

    public void setPlaytype(int playtype) {
        this.playtype = playtype;
    }

    public int getPlaytype() {
        return playtype;
    }
    public List<MusicItem> getMusicItems(){
        return musicItems;
    }

    public MusicItem getMusicItem() {
        return musicItem;
    }

    /**
     * Called from setDataSource only after a usable URL response. Any entry the table already
     * holds for the item is removed before the item is stored again, and then the cache is
     * reloaded.
     */
    public void setSql(MusicItem musicItem){
      if ( myDButil.isMusicItemTable(musicItem,"LsMusicItem")){
          myDButil.removeMusicItemTable(musicItem,"LsMusicItem");
      }
      myDButil.setMusicItemTable(musicItem,"LsMusicItem");
     lslist =  myDButil.getMusicItemTable("LsMusicItem");
    }

    /**
     * Returns the last entry of the history table. With an empty table it builds a fixed built-in
     * item, so onCreate always has a track to prepare. As a side effect, musicItems becomes the
     * history list until setMusicItems is called.
     */
    public MusicItem getSql(){
        musicItems = myDButil.getMusicItemTable("LsMusicItem");
        if (musicItems.size()==0){
            MusicItem musicItem1 = new MusicItem();
            musicItem1.setImageurl("https://p2.music.126.net/6y-UleORITEDbvrOLV0Q8A==/5639395138885805.jpg?imageView=1&thumbnail=400z400&type=webp&quality=80");
            musicItem1.setSong("星辰大海");
            musicItem1.setSinger("黄霄雲");
            musicItem1.setId(1811921555);
            return musicItem1;
        }else {
            return musicItems.get(musicItems.size()-1);
        }
    }

    /**
     * Every callback loop iterates this list directly, so a listener must not add or remove
     * listeners from inside a callback.
     */
    private List<OnStateChangeListenr> mListenerList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // A partial wake lock on the player keeps the CPU running while audio plays with the
        // screen off.
        mMusicPlayer = new MediaPlayer();
        mMusicPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi lock is held for the whole life of the service and released in onDestroy.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
        wifiLock.acquire();
        myApplication = (MyApplication)getApplication();
        // myDButil must be set before getSql, remoteViews and prepare, since all three query the
        // tables.
        myDButil = myApplication.getMyDButil();
         musicItem = getSql();
        // Runs after getSql because it reads musicItem for the notification text and cover.
        remoteViews();
        // Loads the restored track without starting it; its prepared listener only reports
        // loadfinised.
        prepare(musicItem);
    }

    private WifiManager.WifiLock wifiLock;
    private RemoteViews remoteViews,remoteViews2;
    private Notification notification;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    /**
     * Builds the big and compact notification layouts and registers the button receiver. Once the
     * cover loads, it wires the buttons, goes foreground and registers the listener that keeps the
     * play icon current. It is called from onCreate, and each further call would register one more
     * receiver and one more listener.
     */
    public void remoteViews(){


        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_big_music);
        remoteViews.setTextViewText(R.id.nm_text1,musicItem.getSong());
        remoteViews.setTextViewText(R.id.nm_text2,musicItem.getSinger());

        remoteViews2 = new RemoteViews(getPackageName(), R.layout.notification_music);
        remoteViews2.setTextViewText(R.id.nbm_text1,musicItem.getSong());
        remoteViews2.setTextViewText(R.id.nbm_text2,musicItem.getSinger());


        // The love icon in both layouts follows whether the current item is in the "LoveMusicItem"
        // table.
        if (myDButil.isMusicItemTable(musicItem,"LoveMusicItem")){
            remoteViews2.setImageViewResource(R.id.nbm_image2,R.drawable.icon_love1_1);
            remoteViews.setImageViewResource(R.id.nm_image2,R.drawable.icon_love1_1);
        }else{
            remoteViews2.setImageViewResource(R.id.nbm_image2,R.drawable.icon_love2_1);
            remoteViews.setImageViewResource(R.id.nm_image2,R.drawable.icon_love2_1);
        }

        // These four actions are the same strings the button PendingIntents broadcast and
        // MusicReceiver switches on.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.c.yueguangzhushou.play");
        intentFilter.addAction("com.c.yueguangzhushou.next");
        intentFilter.addAction("com.c.yueguangzhushou.back");
        intentFilter.addAction("com.c.yueguangzhushou.love");
        musicReceiver = new MusicReceiver();
        registerReceiver(musicReceiver,intentFilter);
        // Everything below, including startForeground and the internal listener, happens only in
        // onResourceReady, so until the cover loads there is no notification and no icon syncing.
        Glide.with(this).asBitmap() .load(musicItem.getImageurl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,  Transition<? super Bitmap> transition) {
                        try {
                            remoteViews2.setImageViewBitmap(R.id.nbm_image1, resource);
                            remoteViews.setImageViewBitmap(R.id.nm_image1,resource);

                            // Each button gets its own request code and action, and MusicReceiver
                            // maps the action back to a command.
                            PendingIntent playPi = PendingIntent.getBroadcast(MusicService.this, 1, new Intent("com.c.yueguangzhushou.play"), 0);
                            PendingIntent nextPi = PendingIntent.getBroadcast(MusicService.this, 2, new Intent("com.c.yueguangzhushou.next"), 0);
                            PendingIntent backPi = PendingIntent.getBroadcast(MusicService.this, 3, new Intent("com.c.yueguangzhushou.back"), 0);
                            PendingIntent lovePi = PendingIntent.getBroadcast(MusicService.this, 4, new Intent("com.c.yueguangzhushou.love"), 0);
                            //将事件设置到分别设置到remoteView中的控件中
                            remoteViews.setOnClickPendingIntent(R.id.nm_image2, lovePi);
                            remoteViews.setOnClickPendingIntent(R.id.nm_image3, backPi);
                            remoteViews.setOnClickPendingIntent(R.id.nm_image4, playPi);
                            remoteViews.setOnClickPendingIntent(R.id.nm_image5, nextPi);

                            remoteViews2.setOnClickPendingIntent(R.id.nbm_image2, lovePi);
                            remoteViews2.setOnClickPendingIntent(R.id.nbm_image3, backPi);
                            remoteViews2.setOnClickPendingIntent(R.id.nbm_image4, playPi);
                            remoteViews2.setOnClickPendingIntent(R.id.nbm_image5, nextPi);
                            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                            Intent intent = new Intent(MusicService.this,PlayerActivity.class);
                            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the
                            // player screen, so tapping the notification opens PlayerActivity.
                            PendingIntent pendingIntent =PendingIntent.getActivity(MusicService.this,0,intent,PendingIntent.FLAG_CANCEL_CURRENT);

                            // Notification channels exist only from API 26. Creating the same id
                            // again does not add a second channel.
                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                NotificationChannel channel = new NotificationChannel("1","正在播放",NotificationManager.IMPORTANCE_DEFAULT);
                                NotificationManager manager =  (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                                manager.createNotificationChannel(channel);
                            }

                            // The channel id "1" must match the channel created above for the
                            // notification to show on API 26 and later.
                            notification =  new NotificationCompat.Builder(MusicService.this,"1")
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContent(remoteViews2)
                                    .setCustomBigContentView(remoteViews)
                                    .setContentText(musicItem.getSong()+" - "+musicItem.getSinger())
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setContentTitle("正在播放...")
                                    .setContentIntent(pendingIntent)
                                    .setStyle(bigPictureStyle)
                                    .setPriority(1000)
                                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                    .build();
                            // Foreground id 1 is the same id postNotification reposts with, so
                            // later updates replace this notification instead of adding one.
                            startForeground(1, notification);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // onPlay and a true state show icon_playing1_2 on the play button, while
                        // completion and a false state show icon_playing1_1. Each case then calls
                        // setNotification to refresh the text and cover.
                        addOnStateChangeListenerInner(new OnStateChangeListenr() {
                            @Override
                            public void onPlay(long total) {
                                remoteViews.setImageViewResource(R.id.nm_image4,R.drawable.icon_playing1_2);
                                remoteViews2.setImageViewResource(R.id.nbm_image4,R.drawable.icon_playing1_2);
                                setNotification();
                            }

                            @Override
                            public void onSchedule(long pro) {

                            }

                            @Override
                            public void onPlayComplete() {
                                remoteViews.setImageViewResource(R.id.nm_image4,R.drawable.icon_playing1_1);
                                remoteViews2.setImageViewResource(R.id.nbm_image4,R.drawable.icon_playing1_1);

                                setNotification();
                            }

                            @Override
                            public void onStateChange(boolean state, long currentPosition) {
                                if (state){
                                    remoteViews.setImageViewResource(R.id.nm_image4,R.drawable.icon_playing1_2);
                                    remoteViews2.setImageViewResource(R.id.nbm_image4,R.drawable.icon_playing1_2);
                                }else {
                                    remoteViews.setImageViewResource(R.id.nm_image4,R.drawable.icon_playing1_1);
                                    remoteViews2.setImageViewResource(R.id.nbm_image4,R.drawable.icon_playing1_1);
                                }
                                setNotification();
                            }

                            @Override
                            public void loadfinised() {

                            }

                            @Override
                            public void OnTimeVariety(long Time) {

                            }
                        });
                    }
                });
    }

    /**
     * The RemoteViews are mutated in place and posted again through the existing notification via
     * startForeground(1, ...). The notification text changes only once the cover image has loaded.
     */
    public void setNotification(){
        remoteViews.setTextViewText(R.id.nm_text1,musicItem.getSong());
        remoteViews.setTextViewText(R.id.nm_text2,musicItem.getSinger());

        remoteViews2.setTextViewText(R.id.nbm_text1,musicItem.getSong());
        remoteViews2.setTextViewText(R.id.nbm_text2,musicItem.getSinger());
        // Unlike the first load this request has no rounded-corner transform. The repost waits for
        // the bitmap, so text and cover change together.
        Glide.with(this).asBitmap() .load(musicItem.getImageurl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,  Transition<? super Bitmap> transition) {

                        remoteViews2.setImageViewBitmap(R.id.nbm_image1, resource);
                        remoteViews.setImageViewBitmap(R.id.nm_image1,resource);
                        postNotification();
                    }
                });

    }

    /**
     * Posts the notification again; it stays null if the first one could not be built.
     */
    private void postNotification(){
        if (notification != null) {
            startForeground(1, notification);
        }
    }

    /**
     * Hands bound clients the service instance itself, so they call its public methods directly on
     * the same object.
     */
    public class MusicServiceIBinder extends Binder {
        public MusicService getMusicService() {
            return MusicService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ticker is stopped before the player is released so that it never reads the position
        // of a released player.
        handler.removeCallbacks(runnable);
        // The receiver is registered synchronously in remoteViews during onCreate, so it exists to
        // be unregistered here.
        unregisterReceiver(musicReceiver);
        mMusicPlayer.release();
        mListenerList.clear();
        wifiLock.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned for each bind, but every one resolves to this same service.
        return new MusicService.MusicServiceIBinder();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service it restarts it and delivers the last intent again; the
        // intent itself is not read.
        return START_REDELIVER_INTENT;
    }
    public void test(){
        Log.d("test1","uiueryhui");
    }
    /**
     * Toggles play and pause, then tells listeners the new state. For example, playing at 30000 ms
     * pauses and each listener gets onStateChange(false, 30000).
     */
    public void start(){
        if (mMusicPlayer.isPlaying()){
            mMusicPlayer.pause();
            handler.removeCallbacks(runnable);
        }else {
            mMusicPlayer.start();
            // A delay of 0 runs the ticker at once, and the runnable then re-posts itself every
            // 1000 ms.
            handler.postDelayed(runnable,0); //每隔1s执行
        }
        for (OnStateChangeListenr listenr : mListenerList) {
            listenr.onStateChange(mMusicPlayer.isPlaying(),mMusicPlayer.getCurrentPosition());
        }
    }
    /**
     * Used for the track restored at startup. It does not reset the player itself, since
     * setDataSource's response does, and its prepared listener only reports loadfinised without
     * starting playback.
     */
    public void prepare(MusicItem musicItem1){
        try {
            musicItem = musicItem1;
            handler.removeCallbacks(runnable);
            mMusicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            setDataSource();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Each prepare call replaces the prepared listener, so whichever of prepare or
        // prepareToPlay ran last decides whether the track starts on its own.
        mMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaplayer) {
                for (OnStateChangeListenr listenr : mListenerList) {
                    listenr.loadfinised();
                }
            }
        });
        setPlayerListeners();
    }
    /**
     * Resets at once, so the old track stops before the new URL is fetched. When preparation ends,
     * the prepared listener starts playback, restarts the ticker and reports onPlay with the
     * duration in ms and then the playing state.
     */
    public void prepareToPlay(MusicItem musicItem1){
        try {
            handler.removeCallbacks(runnable);
            musicItem = musicItem1;
            mMusicPlayer.reset();
            mMusicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            setDataSource();
        }catch (Exception e){
            e.printStackTrace();
        }
        mMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaplayer) {
                mediaplayer.start();
                handler.postDelayed(runnable,0); //每隔1s执行
                for (OnStateChangeListenr listenr : mListenerList) {
                    listenr.onPlay(mediaplayer.getDuration());
                    listenr.onStateChange(mediaplayer.isPlaying(),mediaplayer.getCurrentPosition());
                }
            }
        });
        setPlayerListeners();


    }

    /**
     * The completion rule follows playtype. For a list of three items, in mode 0 a finished item
     * at index 2 wraps to index 0 and one at index 1 moves to 2. In mode 0 an item not in the list
     * prepares nothing, yet listeners still get onPlayComplete. Mode 1 may pick the same track
     * again, and other modes fetch the current track's URL again.
     */
    public void setPlayerListeners(){
        mMusicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaplayer) {
                if (playtype==0){
                    if (musicItems.contains(musicItem)){
                        int i = musicItems.indexOf(musicItem);
                        if (i==musicItems.size()-1){
                            prepareToPlay(musicItems.get(0));
                        }else {
                            prepareToPlay(musicItems.get(i+1));
                        }
                    }
                }else if (playtype==1){
                    // An empty list, as before anything was played, has nothing to pick from.
                    if (!musicItems.isEmpty()){
                        Random rd = new Random();
                        prepareToPlay(musicItems.get(rd.nextInt(musicItems.size())));
                    }
                }else {
                    prepareToPlay(musicItem);
                }
                // Listeners hear onPlayComplete after the next track's URL request has already
                // been sent.
                for (OnStateChangeListenr listenr : mListenerList) {
                    listenr.onPlayComplete();
                }

            }
        });
        mMusicPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // After every completed seek the main thread blocks for 200 ms. A seek made while
                // paused then resumes playback through start(), which restarts the ticker and
                // tells the listeners.
                SystemClock.sleep(200);
                if (!mp.isPlaying()){
                    start();
                }
            }
        });

    }
    /**
     * Handle of the newest URL request; disposing the previous one drops its response, so a slow
     * earlier reply cannot replace the newer track.
     */
    private Disposable songUrlDisposable;
    /**
     * Requests the stream URL for musicItem's id at the bitrate in the app setup. The request runs
     * on the io scheduler and its result arrives on the main thread. When the response has data,
     * the first URL becomes the player's source and prepareAsync hands over to the prepared
     * listener. An empty data list makes get(0) throw, and the catch only logs, so nothing plays.
     */
    public void setDataSource(){
        MyRetrofit.Down(super.getApplicationContext(),RetrofitService.class)
                .getSong(musicItem.getId(),myApplication.getSetup().getPlaybr())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<getSongUrl>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Only the URL of the song asked for last is loaded.
                        if (songUrlDisposable != null) {
                            songUrlDisposable.dispose();
                        }
                        songUrlDisposable = d;
                    }

                    @Override
                    public void onNext(getSongUrl getSongUrl) {
                        try{
                            if (getSongUrl!=null&&getSongUrl.getData() != null) {
                                setSql(musicItem);
                                mMusicPlayer.reset();
                                mMusicPlayer.setDataSource((getSongUrl.getData().get(0)).getUrl());
                                mMusicPlayer.prepareAsync();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // On a failed request a short toast is shown. The player stays in whatever
                        // state the last reset left it.
                        Toast.makeText(myApplication, "播放错误", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Seeks to pro milliseconds, cast to int for seekTo. Listeners get onSchedule at once, before
     * the seek completes, and onSeekComplete then resumes playback if the player was paused.
     */
    public void onSchedule(long pro){
        mMusicPlayer.seekTo((int) pro);
        for (OnStateChangeListenr listener : mListenerList) {
            listener.onSchedule(pro);
        }
    }
    /**
     * Does not wrap: with five items and the current one at index 4 it only shows a toast. A null
     * list or a current item not in the list does nothing.
     */
    public void next(){
        if (musicItems!=null&& musicItems.contains(musicItem)){
            int i = musicItems.indexOf(musicItem);
            if (i>=musicItems.size()-1){
                Toast.makeText(this, "到底了", Toast.LENGTH_SHORT).show();
            }else {
                prepareToPlay(musicItems.get(i+1));
            }
        }
    }
    /**
     * Mirror of next: at index 0 it only shows a toast, otherwise it plays the item before the
     * current one.
     */
    public void back(){
        if (musicItems!=null&& musicItems.contains(musicItem)){
            int i = musicItems.indexOf(musicItem);
            if (i<=0){
                Toast.makeText(this, "前面没有了", Toast.LENGTH_SHORT).show();
            }else {
                prepareToPlay(musicItems.get(i-1));
            }
        }
    }
    /**
     * Callers that change the player directly bypass the listener notifications and the ticker.
     */
    public MediaPlayer getMusicPlayer(){
        return mMusicPlayer;
    }
    public void addOnStateChangeListenerInner(OnStateChangeListenr onStateChangeListenr) {
        mListenerList.add(onStateChangeListenr);
    }

    public void removeOnStateChangeListenerInner(OnStateChangeListenr onStateChangeListenr) {
        mListenerList.remove(onStateChangeListenr);
    }
    /**
     * Built by the no-argument constructor during field initialisation, so it posts to the looper
     * of the thread that creates the service, which for a service is the main thread.
     */
    Handler handler = new Handler();
    /**
     * Sends the position in ms to every listener and re-posts itself every 1000 ms. It is removed
     * on pause, before each new track and in onDestroy.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            for (OnStateChangeListenr listenr : mListenerList) {
                 listenr.OnTimeVariety(mMusicPlayer.getCurrentPosition());
            }
            handler.postDelayed(this, 1000);
        }
    };


    /**
     * onPlay gets the duration when playback starts and onSchedule the requested seek position.
     * onPlayComplete follows the choice of the next track, and onStateChange follows each play or
     * pause. loadfinised fires when preparation ends without auto-start, and OnTimeVariety fires
     * every second.
     */
    public interface OnStateChangeListenr {

        void  onPlay(long total);
        void  onSchedule(long pro);
        void  onPlayComplete();
        void  onStateChange(boolean state ,long currentPosition);
        void  loadfinised();
        void OnTimeVariety(long Time);
    }

    /**
     * Turns the notification button broadcast into one of four commands. Any other action leaves
     * the code at -1, and the second switch then does nothing.
     */
    class MusicReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("test1","sjjdd");
            int action = -1;
            switch (intent.getAction()){
                case "com.c.yueguangzhushou.play" :
                    action = 0;
                    break;
                case "com.c.yueguangzhushou.next":
                    action = 1;
                    break;
                case "com.c.yueguangzhushou.back" :
                    action = 2;
                    break;
                case "com.c.yueguangzhushou.love" :
                    action = 3;
                    break;
            }
            switch (action){
                case 0:
                    start();
                    break;
                case 1:
                    next();
                    break;
                case 2:
                    back();
                    break;
                case 3:
                    // Toggles membership of the current item in the "LoveMusicItem" table. The
                    // toast, the icon swap in both layouts and the repost happen only when the
                    // table call reports success. The repost uses the existing notification, so
                    // text and cover stay as they were.
                    if (myDButil.isMusicItemTable(musicItem,"LoveMusicItem")){
                        if (myDButil.removeMusicItemTable(musicItem,"LoveMusicItem")){
                            Toast.makeText(myApplication, "不爱了...", Toast.LENGTH_SHORT).show();
                            remoteViews2.setImageViewResource(R.id.nbm_image2,R.drawable.icon_love2_1);
                            remoteViews.setImageViewResource(R.id.nm_image2,R.drawable.icon_love2_1);
                            postNotification();
                        }

                    }else{
                       if( myDButil.setMusicItemTable(musicItem,"LoveMusicItem")){
                           Toast.makeText(myApplication, "爱了爱了", Toast.LENGTH_SHORT).show();
                           remoteViews2.setImageViewResource(R.id.nbm_image2,R.drawable.icon_love1_1);
                           remoteViews.setImageViewResource(R.id.nm_image2,R.drawable.icon_love1_1);
                           postNotification();
                       }
                    }
                    break;
            }
        }
    }
}
