/*
 * Launch screen that prepares shared state and runs an update check before opening the home
 * screen. onCreate opens the MusicItem.db database, wraps it in MyDButil and stores that on
 * MyApplication, then calls getDown. getDown compares the server's version with the installed
 * versionName. On a match it calls getCk, which saves the server's Set-Cookie values on the
 * application, starts HomeActivity and finishes. Otherwise a dialog offers the download link, and
 * getCk runs only when the user dismisses a non-compulsory update.
 */
package com.c.yinyuezhushou;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.c.yinyuezhushou.Dialog.MyDialog;
import com.c.yinyuezhushou.Interface.MyInterface;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MRetrofit.MyRetrofit;
import com.c.yinyuezhushou.MRetrofit.RetrofitService;
import com.c.yinyuezhushou.Sql.MyDButil;
import com.c.yinyuezhushou.Sql.MySql;
import com.c.yinyuezhushou.Ui.HomeActivity;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    private ImageView imageView;
    private TextView textView;

    MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Opens database version 1 through the MySql helper; the MyDButil built from it is shared
        // with other screens through the application object.
        MySql mySql = new MySql(getApplicationContext(),"MusicItem.db", null, 1);
        SQLiteDatabase sqLiteDatabase = mySql.getReadableDatabase();
        MyDButil myDButil = new MyDButil((MyApplication) getApplication(), sqLiteDatabase);
        // Must be set before getDown, whose callbacks use it for the Retrofit client and toasts.
        myApplication = (MyApplication) getApplicationContext();
        myApplication.setMyDButil(myDButil);

        imageView = findViewById(R.id.amain_image);
        imageView.setImageResource(R.drawable.icon_icon);
        textView = findViewById(R.id.amain_text);
        textView.setText("检查更新...");
        getDown();
    }

    public void getDown(){
        RetrofitService retrofitService = MyRetrofit.getCk(myApplication, RetrofitService.class);
        // The request argument is passed as it stands.
        Call<ResponseBody> responseBodyCall = retrofitService.getUpdate(0);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The "data" field holds a JSON string that is parsed a second time; a null
                    // body, for example on an error status, throws and is caught below, so the
                    // screen stays on its status text.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    String version = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
                    // An exact string match, for example "1.5" against "1.5", is needed to skip
                    // the dialog; any other value counts as an update.
                    if (data.getString("ac").equals(version)){
                        textView.setText("获取配置...");
                        getCk();
                    }else{
                        Log.d("test1", "ss");
                        MyDialog myDialog = new MyDialog(MainActivity.this, false, null, "发现更新!!!", data.getString("message"),  new MyInterface() {

                            @Override
                            public void con() {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri uri = null;
                                try {
                                    // The server's "down" URL opens in whatever app handles
                                    // ACTION_VIEW; a parse or launch error is printed and the
                                    // dialog callback ends.
                                    uri = Uri.parse(data.getString("down"));
                                    intent.setData(uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void can() throws JSONException {
                                    // For a compulsory update the app only shows a toast and does
                                    // not go on to getCk.
                                    if(data.getBoolean("isCompulsory")){
                                        Toast.makeText(myApplication, "此次为强制更新", Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(myApplication, "此次非强制更新", Toast.LENGTH_SHORT).show();
                                        textView.setText("获取配置...");
                                        getCk();
                                    }
                            }

                            @Override
                            public void musicItem(MusicItem musicItem) {

                            }
                        });
                        myDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed request only shows a toast; the check runs again from onRestart when
                // the user comes back to this screen.
                Toast.makeText(myApplication, "连接服务器失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getCk(){
        // Uses the activity as context, whereas getDown passes the application.
        RetrofitService retrofitService = MyRetrofit.getCk(this, RetrofitService.class);
        Call<ResponseBody> responseBodyCall = retrofitService.getCk();
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                textView.setText("获取配置成功");
                // Stores every Set-Cookie header value as a list on the application.
                myApplication.setCk(response.headers().values("Set-Cookie"));
                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                startActivity(intent);
                // The launch screen's work is done; back from the home screen does not return here.
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure the app stays on this screen showing "获取配置...".
                Toast.makeText(myApplication, "连接服务器失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the activity returns from being stopped, for example after the browser opened
        // for the update link, so the version check runs again.
        getDown();
    }
}
