/*
 * Declares the Retrofit calls used by OpickLoader. Each method takes its whole address through
 * @Url, so the caller supplies the full URL, and each reply arrives as an RxJava Observable.
 */
package com.dortator.pandastory.network;

import com.dortator.pandastory.base.BaseBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

interface OpickService {
    @GET
    Observable<BaseBean> onGet(
            @Url String url
    );

    @POST
    Observable<BaseBean> onPost(
            @Url String url
    );
    /**
     * Takes a body that is already built: either the encrypted text from onPostBody or the
     * multipart form from publish.
     */
    @POST
    Observable<BaseBean> onPost(
            @Url String url,
            @Body RequestBody body
    );
    @GET
    Observable<Object> onGetUrl(
            @Url String url
    );
    //用户头像上传
    @Multipart
    @POST
            Observable<BaseBean> uploadPhoto(@Url String url, @Part("memberId") RequestBody id, @Part MultipartBody.Part photo);
    //单曲封面上传
    @Multipart
    @POST
    Observable<BaseBean> updateCover(@Url String url, @Part("muziklandId") RequestBody id, @Part MultipartBody.Part photo);

}
