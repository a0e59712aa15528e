/*
 * Retrofit endpoint declarations resolved against the base URL chosen in MyRetrofit. Search,
 * lyric, playlist, song detail and song URL return Gson-mapped Observables. Update and getCookie
 * return the raw body as Call<ResponseBody>.
 */
package com.c.yinyuezhushou.MRetrofit;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetrofitService {
    @GET("cloudsearch")
    Observable<getSearch> Search(@Query("keywords") String keywords,@Query("limit") int limit,@Query("offset") int offset);

    @GET("lyric")
    Observable<GetLyric> getLyric(@Query("id") int id);

    @GET("playlist/detail")
    Observable<PlayList> getPlaylist(@Query("id") long id);

    @GET("song/detail")
    Observable<getSongDetail> getSongDetail(@Query("ids") String id);

    @GET("song/url")
    Observable<getSongUrl> getSong(@Query("id") int id,@Query("br") int br);

    @GET("Update")
    Call<ResponseBody> getUpdate(@Query("version")int version);

    @GET("getCookie")
    Call<ResponseBody> getCk();
}
