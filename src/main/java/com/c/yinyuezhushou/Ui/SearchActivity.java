/*
 * Searches for songs by keyword and lists them 30 at a time, fetching the next page whenever the
 * list stops scrolling. The search field takes focus on create; pressing done hides the keyboard,
 * shows a loading dialog and calls search. search resets the page, cancels any pending page
 * request, fills a shared list with the first results and attaches a new adapter and scroll
 * listener. addsearch appends later pages to that same list and refreshes the adapter, so both
 * methods share page, list and adapter and search must run before addsearch has an adapter to
 * update.
 */
package com.c.yinyuezhushou.Ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c.yinyuezhushou.Adapter.MusicRecAdapter;
import com.c.yinyuezhushou.Dialog.LoadingDialog;
import com.c.yinyuezhushou.MRetrofit.MusicItem;
import com.c.yinyuezhushou.MRetrofit.MyObserver;
import com.c.yinyuezhushou.MRetrofit.MyRetrofit;
import com.c.yinyuezhushou.MRetrofit.RetrofitService;
import com.c.yinyuezhushou.MRetrofit.getSearch;
import com.c.yinyuezhushou.MyApplication;
import com.c.yinyuezhushou.MyTool.Immersed;
import com.c.yinyuezhushou.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Results are turned into MusicItem objects, and the adapter is given the application's music
 * service.
 */
public class SearchActivity extends AppCompatActivity {
    private MyApplication myApplication;
    private LinearLayout linearLayout;
    private RecyclerView recyclerView;
    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        myApplication=(MyApplication) this.getApplication();
        linearLayout=findViewById(R.id.search_lin);
        Immersed.setImmersed(linearLayout,SearchActivity.this,0);
        recyclerView=findViewById(R.id.search_rec);
        setEdit();
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        findViewById(R.id.search_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * Also builds the loading dialog, which search and the error handlers rely on being non-null.
     */
    public void setEdit(){
        EditText editText=findViewById(R.id.search_edit);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Asks the window to show the keyboard at once, since the field already has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        loadingDialog=new LoadingDialog(SearchActivity.this,false,null);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action starts a search; returning false for other actions lets the
                // system handle them as usual.
                if(actionId== EditorInfo.IME_ACTION_DONE){
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    loadingDialog.show();
                    loadingDialog.setTitle("正在搜索...");
                    search(editText.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Page index, starting at 0; Search skips page*30 results. search resets it and addsearch
     * advances it.
     */
    int page=0;
    List<MusicItem> list=new ArrayList<>();
    MusicRecAdapter musicRecAdapter;
    /**
     * Set only in addsearch, through onSubscribe; search uses it to cancel a page request from the
     * previous query.
     */
    Disposable pageDisposable;
    /**
     * An empty keyword string is sent as is; the reply decides what happens.
     */
    public void search(String keywords){
        page=0;
        // A page still on its way belongs to the previous query and is dropped.
        if (pageDisposable!=null){
            pageDisposable.dispose();
        }
        // Asks for 30 songs at offset page*30; with page reset to 0 the offset here is always 0.
        MyRetrofit.getOb(SearchActivity.this, RetrofitService.class)
                .Search(keywords,30,page*30)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<getSearch>() {
                    @Override
                    public void onNext(getSearch getSearch) {
                        // Any reply ends the wait, whatever its code.
                        loadingDialog.dismiss();
                        // On a code other than 200, the list and adapter keep the previous query's
                        // results.
                        if (getSearch!=null&&getSearch.getCode()==200){
                            // a new query replaces the results of the previous one
                            list.clear();
                            List<getSearch.ResultBean.SongsBean> songsBeanList=getSearch.getResult().getSongs();
                            for (getSearch.ResultBean.SongsBean songsBean:songsBeanList ) {
                                MusicItem musicItem=new MusicItem();
                                musicItem.setId(songsBean.getId());
                                // The cover URL is the album picture with a fixed thumbnail query
                                // string appended.
                                musicItem.setImageurl(songsBean.getAl().getPicUrl()+"?imageView=1&thumbnail=400z400&type=webp&quality=80");
                                musicItem.setSong(songsBean.getName());
                                // Only the first artist becomes the singer.
                                musicItem.setSinger(songsBean.getAr().get(0).getName());
                                list.add(musicItem);
                            }
                            // A new adapter is built for every successful search, and addsearch
                            // notifies whichever adapter is current.
                            musicRecAdapter=new MusicRecAdapter(list,myApplication.getMusicService(),getSupportFragmentManager(),null);
                            recyclerView.setAdapter(musicRecAdapter);
                            // Removes the listener of the previous query first, so a scroll does
                            // not fetch more pages with old keywords.
                            recyclerView.clearOnScrollListeners();
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);
                                    // Each time scrolling comes to rest, one more page is
                                    // requested, for the keywords this listener was made with.
                                    if (newState==RecyclerView.SCROLL_STATE_IDLE){
                                        addsearch(keywords);
                                    }
                                }
                            });
                        }
                    }

                    // Dismissing here as well keeps the dialog from staying up when the request
                    // fails.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(myApplication,"搜索错误",Toast.LENGTH_SHORT).show();
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                        }
                    }
                });
    }
    /**
     * page is raised before the request, so the first call asks for offset 30, the next 60, and so
     * on.
     */
    public void addsearch(String keywords){
        page++;
        MyRetrofit.getOb(SearchActivity.this, RetrofitService.class)
                .Search(keywords,30,page*30)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<getSearch>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the handle lets a new search drop this page if it has not
                        // arrived yet.
                        pageDisposable=d;
                    }

                    @Override
                    public void onNext(getSearch getSearch) {
                        // A failed page leaves the list unchanged, though page has already moved
                        // on.
                        if (getSearch!=null&&getSearch.getCode()==200){
                            List<getSearch.ResultBean.SongsBean> songsBeanList=getSearch.getResult().getSongs();
                            for (getSearch.ResultBean.SongsBean songsBean:songsBeanList ) {
                                MusicItem musicItem=new MusicItem();
                                musicItem.setId(songsBean.getId());
                                musicItem.setImageurl(songsBean.getAl().getPicUrl()+"?imageView=1&thumbnail=400z400&type=webp&quality=80");
                                musicItem.setSong(songsBean.getName());
                                musicItem.setSinger(songsBean.getAr().get(0).getName());
                                // Appends after the current results rather than replacing them.
                                list.add(musicItem);
                            }
                            // Guards against the case where a page arrives before search has set
                            // an adapter.
                            if (musicRecAdapter!=null) {
                                musicRecAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(myApplication,"搜索错误",Toast.LENGTH_SHORT).show();
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                        }
                    }
                });
    }
}
