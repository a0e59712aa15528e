/*
 * Process-wide handler for uncaught exceptions. The single instance logs the exception, shows a
 * toast through the application set by init, and then passes the exception to the handler that was
 * the default before it, if there was one. init has to run before a crash so the toast has a
 * context.
 */
package com.c.yinyuezhushou.Exception;

import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.c.yinyuezhushou.MyApplication;

public class Global implements Thread.UncaughtExceptionHandler{
    private static Global global=  new Global();
    public static Global getInstance(){
               return global; }
    private MyApplication myApplication;
    // The handler in place before this one, which ends the process.
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    public void init(MyApplication myApplication){
        this.myApplication=myApplication;
    }

    private Global(){}
    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        Log.d("test1",e.toString());
        try {
            ToastEx();
        } finally {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        }
    }
    private void ToastEx(){
        Toast.makeText(myApplication,"哈哈哈哈",Toast.LENGTH_SHORT).show();
    }
}
