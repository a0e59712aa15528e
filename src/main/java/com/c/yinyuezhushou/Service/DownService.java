/*
 * Bound service that runs music downloads through Aria and relays task events to registered
 * listeners. Clients bind, get the instance from DownServiceIBinder and add listeners. Aria's
 * start, running and complete events arrive through DownService$$DownloadListenerProxy and go to
 * each listener in the order they were added. downloadMusicItem first asks the music API for the
 * song URL at the given bitrate. It then creates an Aria task whose save path depends on the SDK
 * level, and stores the song's id, title, singer and image URL as JSON in the task's extend field.
 * The task queries map a null result from Aria to an empty list.
 */
package com.c.yinyuezhushou.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MRetrofit.MyObserver;
import com.c.yinyuezhushou.MRetrofit.MyRetrofit;
import com.c.yinyuezhushou.MRetrofit.RetrofitService;
import com.c.yinyuezhushou.MRetrofit.getSongUrl;
import com.c.yinyuezhushou.MyApplication;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class DownService extends Service {

    /**
     * Duplicates are allowed; removal drops only the first matching entry.
     */
    private List<OnStateChangeListenr> onStateChangeListenrs = new ArrayList<>();

    private MyApplication myApplication;

    @Override
    public IBinder onBind(Intent intent) {
        return new DownServiceIBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering before resumeAllTask lets events from the resumed tasks reach this service.
        Aria.download(this).register();
        Aria.download(this).resumeAllTask();
        // Requires the application class to be MyApplication, which supplies the setup path used
        // for saved files.
        myApplication = (MyApplication) this.getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops Aria delivering task events to this destroyed instance.
        Aria.download(this).unRegister();
    }

    /**
     * Aria may return null when no task matches, so both queries hand callers an empty list
     * instead.
     */
    public List<DownloadEntity> getNoDownloadEntity(){
        List<DownloadEntity> list = Aria.download(this).getAllNotCompleteTask();
        if (list==null){
            list = new ArrayList<>();
        }

        return list;
    }

    public List<DownloadEntity>   getDownloadEntity(){
        List<DownloadEntity> list = Aria.download(this).getAllCompleteTask();
        if (list==null){
            list = new ArrayList<>();
        }

        return list;
    }

    public void downloadMusicItem(MusicItem musicItem,int level){
        // The request runs on the io scheduler and results come back on the main thread, where the
        // Toasts below are shown; level is sent as the br bitrate.
        MyRetrofit.Down(super.getApplicationContext(), RetrofitService.class).getSong(musicItem.getId(),level)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<getSongUrl>() {
                    @Override
                    public void onNext(getSongUrl getSongUrl) {
                        String url;

                        try {
                            // A null response or null data skips the download silently. An empty
                            // data list makes get(0) throw, which is caught below and shows the
                            // failure toast.
                            if (getSongUrl != null && getSongUrl.getData() != null) {
                                // API 21 to 29 (above KITKAT_WATCH, below R) save into the
                                // user-set path. Older levels and API 30 and up save under the
                                // app's external music directory.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                    url = getSongUrl.getData().get(0).getUrl();
                                    // The extension is the fifth dot-separated piece of the URL,
                                    // e.g. mp3 for a.b.c.d.mp3; with fewer pieces the index throws
                                    // and the catch shows the failure toast. No separator is added
                                    // after getPath, so that path must end in one.
                                    long id =
                                            Aria.download(this).load(url).setFilePath(myApplication.getSetup().getPath() + toFileName(musicItem.getSong() + " - " + musicItem.getSinger() + "." + StringUtils.split(url, ".")[4])).create();

                                    JSONObject object = new JSONObject();

                                    object.put("id", musicItem.getId());
                                    object.put("song", musicItem.getSong());
                                    object.put("singer", musicItem.getSinger());
                                    object.put("imageurl", musicItem.getImageurl());

                                    // The id returned by create finds the new task again, so the
                                    // JSON metadata can be attached and stored with save.
                                    Aria.download(this).load(id).setExtendField(object.toString()).save();
                                } else {
                                    url = getSongUrl.getData().get(0).getUrl();
                                    // getExternalFilesDir returns null when shared storage is
                                    // unavailable; the resulting exception ends in the catch.
                                    long id = Aria.download(this).load(url).setFilePath(getBaseContext().getExternalFilesDir("music").getPath() +"/"+ toFileName(musicItem.getSong() + " - " + musicItem.getSinger() + "." + StringUtils.split(url, ".")[4])).create();

                                    Log.d("test1",getBaseContext().getExternalCacheDir().getPath());

                                    JSONObject object = new JSONObject();

                                    object.put("id", musicItem.getId());
                                    object.put("song", musicItem.getSong());
                                    object.put("singer", musicItem.getSinger());
                                    object.put("imageurl", musicItem.getImageurl());

                                    Aria.download(DownService.this).load(id).setExtendField(object.toString()).save();
                                }

                            }
                        } catch (Exception e) {
                            // Any exception while setting up the task, including JSONException
                            // from put, becomes a failure toast for this song.
                            Toast.makeText(myApplication, musicItem.getSong() + " - " + musicItem.getSinger() + "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and response-mapping errors from the song URL request end here,
                        // and no task is created.
                        Toast.makeText(myApplication, "下载错误", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Replaces slashes, backslashes and NUL with underscores so song or singer text cannot split
     * the name into directories; e.g. a/b - c becomes a_b - c.
     */
    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_').replace('\0', '_');
    }

    /**
     * Each task event loops over listeners in order; adding or removing a listener during the loop
     * throws ConcurrentModificationException.
     */
    public void onTaskStart(DownloadTask task) {
            for (OnStateChangeListenr listener : onStateChangeListenrs){
                listener.onDown(task);
            }
    }

    public void onTaskComplete(DownloadTask task) {
        for (OnStateChangeListenr listener : onStateChangeListenrs){
            listener.onCarryout(task);
        }
    }

    public void onTaskRunning(DownloadTask task) {
        for (OnStateChangeListenr listener : onStateChangeListenrs){
            listener.onDownschedule(task);
        }
    }

    /**
     * Hands bound clients the service object itself, so they call its methods directly within the
     * same process.
     */
    public class DownServiceIBinder extends Binder{
        public DownService getDownService(){
            return DownService.this;
        }
    }

    public void addOnStateChangeListenr(OnStateChangeListenr onStateChangeListenr){
        onStateChangeListenrs.add(onStateChangeListenr);
    }

    public void removeOnStateChangeListenerInner(OnStateChangeListenr onStateChangeListenr){
        onStateChangeListenrs.remove(onStateChangeListenr);
    }

    /**
     * onDown matches task start, onCarryout completion, and onDownschedule each running update.
     */
    public interface OnStateChangeListenr{
        void onDown(DownloadTask task);
        void onCarryout(DownloadTask task);
        void onDownschedule(DownloadTask task);
    }
}
