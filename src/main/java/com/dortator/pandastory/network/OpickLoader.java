/*
 * Sends the app's HTTP requests through one Retrofit-generated OpickService and delivers each
 * reply to an observer on the Android main thread. The public onGet, onPost, onPostBody, upload
 * and publish methods build the request (an encrypted text body, a multipart image, or the
 * multipart publish form). They take the proxy from getService and hand the resulting Observable
 * to one of the private setSubscribe overloads. Overloads that receive an RxAppCompatActivity or
 * RxFragment compose bindToLifecycle first, so the stream ends with that screen's matching
 * lifecycle event. The cached service is shared static state; clearLoader drops it so the next
 * call rebuilds it.
 */
package com.dortator.pandastory.network;

import com.dortator.pandastory.bean.SpeakOpus;
import com.dortator.pandastory.mvp.homepage.classify.model.ClassifyItem;
import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class OpickLoader {
    private static OpickLoader mLoader ;//单例模式加载器
    /**
     * Retrofit proxy shared by every request method, created lazily in getService and reset to
     * null by clearLoader.
     */
    private static OpickService mServic ;

    public static OpickLoader getLoader(){
        if (mLoader == null){
            mLoader = new OpickLoader();
        }
        return mLoader;
    }

    public static OpickService getService(){
        if (mServic==null){
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a proxy.
            synchronized (OpickLoader.class){
                if (mServic==null){
                    mServic = RetrofitServiceManager.getInstance().create(OpickService.class);
                }
            }
        }
        return mServic;
    }

    /**
     * 清除了本地的服务
     */
    public static void clearLoader(){
        // After this, the next getService call creates a new proxy through RetrofitServiceManager
        // instead of reusing the old one.
        mServic = null;
        mLoader = null;
    }

    /**
     * 发送请求和处理请求结果
     */
    private static <T> void setSubscribe(Observable<T> observable, DefaultObserver observer) {
        // Network work runs off the main thread, and callbacks reach the observer on the Android
        // main thread, so it may touch views. Nothing ties this stream to a screen, so it runs
        // until it completes or errors.
        observable
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private static <T> void setSubscribe(RxAppCompatActivity lifecycle, Observable<T> observable, DefaultObserver observer) {
        // compose(bindToLifecycle) disposes the subscription at the lifecycle event opposite to
        // the one in which it was made, for example on destroy when subscribed in onCreate, so the
        // observer is not called on a finished activity.
        observable.compose(lifecycle.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Raw Observable overload, used by onGet with a SimpleObserver, whose service call returns
     * Observable<Object> instead of BaseBean.
     */
    private static void setSubscribe(RxAppCompatActivity lifecycle, Observable observable, SimpleObserver observer) {
        observable.compose(lifecycle.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private static <T> void setSubscribe(RxFragment lifecycle, Observable<T> observable, DefaultObserver observer) {
        observable
                .compose(lifecycle.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

/************************************************请求方法******************************************************/
    public static void onPostBody(RxFragment lifecycle, String url, String param, DefaultObserver observer){
            // The parameter string goes through AESUtils.AES_Encrypt, and the returned text
            // becomes the whole request body, sent as text/plain rather than as JSON or form
            // fields.
            String s= AESUtils.AES_Encrypt(param);
          MyLogUtils.i("加密后参数=" , s);
            RequestBody body = RequestBody.create(MediaType.parse("text/plain"), s);
            OpickLoader.setSubscribe(lifecycle, OpickLoader.getService().onPost(url,body), observer);
    }
    public static void onPostBody(RxAppCompatActivity lifecycle, String url, String param, DefaultObserver observer){
        String s= AESUtils.AES_Encrypt(param);
        MyLogUtils.i("加密后参数=" , s);
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), s);
        OpickLoader.setSubscribe(lifecycle, OpickLoader.getService().onPost(url,body), observer);
    }
    /**
     * This is the only variant without a lifecycle binding, so the reply still reaches the
     * observer after the calling screen has gone.
     */
    public static void onPostBody(String url, String param, DefaultObserver observer){
        String s= AESUtils.AES_Encrypt(param);
        MyLogUtils.i("加密后参数=" , s);
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), s);
        OpickLoader.setSubscribe(OpickLoader.getService().onPost(url,body), observer);
    }

    public static void onPost(RxFragment lifecycle, String url, DefaultObserver observer){
        OpickLoader.setSubscribe(lifecycle, OpickLoader.getService().onPost(url), observer);
    }
    public static void onPost(RxAppCompatActivity lifecycle, String url, DefaultObserver observer){
        OpickLoader.setSubscribe(lifecycle, OpickLoader.getService().onPost(url), observer);
    }
    /**
     * The onGet overloads differ by observer type. A DefaultObserver receives a BaseBean reply,
     * while the SimpleObserver overload below calls onGetUrl and receives a plain Object.
     */
    public static void onGet(RxAppCompatActivity lifecycle, String url, DefaultObserver observer){
        OpickLoader.setSubscribe(lifecycle, OpickLoader.getService().onGet(url), observer);
    }
    public static void onGet(RxFragment lifecycle, String url, DefaultObserver observer){
        OpickLoader.setSubscribe(lifecycle, OpickLoader.getService().onGet(url), observer);
    }
    public static void onGet(RxAppCompatActivity lifecycle, String url, SimpleObserver observer){
        OpickLoader.setSubscribe(lifecycle, OpickLoader.getService().onGetUrl(url), observer);
    }

    //用户头像上传
    public static void uploadPhoto(RxAppCompatActivity lifecycle, String url, File
            file,String filePanam ,DefaultObserver observer){

        // The file is labelled image/jpg whatever its real format, and is sent in a form part
        // named by filePanam that carries the file's own name.
        RequestBody requestBoby = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part photoFile = MultipartBody.Part.createFormData(filePanam, file.getName(), requestBoby);
        // The member id is read from SharedUtil under the key user_id and sent as the text part
        // that the service method names memberId.
        RequestBody id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(SharedUtil.instance().getLong("user_id")));
        OpickLoader.setSubscribe(lifecycle, OpickLoader.getService().uploadPhoto(url,id,photoFile), observer);
    }
    //单曲封面上传
    public static void updateSingleCover(RxAppCompatActivity lifecycle, String url, File
            file,String filePanam,String muziklandId ,DefaultObserver observer){

        RequestBody requestBoby = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part photoFile = MultipartBody.Part.createFormData(filePanam, file.getName(), requestBoby);
        // Same layout as uploadPhoto, but the id part is the given muziklandId string, under the
        // part name muziklandId.
        RequestBody id = RequestBody.create(MediaType.parse("text/plain"), muziklandId);
        OpickLoader.setSubscribe(lifecycle, OpickLoader.getService().updateCover(url,id,photoFile), observer);
    }
    public static void publish(RxAppCompatActivity RxAppCompatActivity, SpeakOpus speakOpus, List<ClassifyItem> ages,
                               List<ClassifyItem> subjects,List<ClassifyItem> functions, DefaultObserver defaultObserver){
        // The target is always the speak publish endpoint. The audio file is looked up in
        // FileManager's decode-mp3 folder by the name returned from getProduct.
        String url=RequestsURL.publish();
        File file= new File(FileManager.getDecodeMp3File(),speakOpus.getProduct());
        String p=file.getPath();
        MyLogUtils.i("音频文件地址："+p);
        // The path and the existence check are only logged; the request is built either way.
        MyLogUtils.i("音频文件是否存在："+FileManager.fileIsExists(p));
        RequestBody requestBody;
        // Both branches build the same form, except that a non-empty cover path adds a cover image
        // part. An empty cover sends no cover field at all.
        if (StringUtil.isEmpty(speakOpus.getCover())){
            // The product part carries the audio file. Missing text fields fall back to empty
            // strings, and ids of zero or below are sent empty, so readerId 0 is sent as an empty
            // readerId value.
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("memberId", String.valueOf(SharedUtil.instance().getLong("user_id")))
                    .addFormDataPart("readerId",speakOpus.getReaderId()<=0 ? "" : speakOpus.getReaderId()+"")
                    .addFormDataPart("musicId",speakOpus.getMusicId()<=0 ? "" : speakOpus.getMusicId()+"")
                    .addFormDataPart("proName",StringUtil.isEmpty(speakOpus.getProName()) ? "" : speakOpus.getProName())
                    .addFormDataPart("duration", speakOpus.getDuration()+"")
                    .addFormDataPart("proIntroduction",StringUtil.isEmpty(speakOpus.getProIntroduction()) ? "" : speakOpus.getProIntroduction())
                    .addFormDataPart("recordTime", StringUtil.isEmpty(speakOpus.getRecordTime()) ? "" : speakOpus.getRecordTime())
                    .addFormDataPart("longitude", StringUtil.isEmpty(speakOpus.getLongitude()) ? "" : speakOpus.getLongitude())
                    .addFormDataPart("latitude", StringUtil.isEmpty(speakOpus.getLatitude()) ? "" : speakOpus.getLatitude())
                    .addFormDataPart("ageIds",getIds(ages))
                    .addFormDataPart("functionIds", getIds(functions))
                    .addFormDataPart("subjectIds", getIds(subjects))
                    .addFormDataPart("product", file.getName(),
                            RequestBody.create(MediaType.parse("multipart/form-data"), file))
                    .build();
        }else{
            File cover= new File( speakOpus.getCover());
            String p2=cover.getPath();
            MyLogUtils.i("封面图片地址："+p2);
            MyLogUtils.i("封面图片是否存在："+FileManager.fileIsExists(p2));
            requestBody=new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("memberId", String.valueOf(SharedUtil.instance().getLong("user_id")))
                    .addFormDataPart("readerId",speakOpus.getReaderId()<=0 ? "" : speakOpus.getReaderId()+"")
                    .addFormDataPart("musicId",speakOpus.getMusicId()<=0 ? "" : speakOpus.getMusicId()+"")
                    .addFormDataPart("proName",StringUtil.isEmpty(speakOpus.getProName()) ? "" : speakOpus.getProName())
                    .addFormDataPart("duration", speakOpus.getDuration()+"")
                    .addFormDataPart("proIntroduction",StringUtil.isEmpty(speakOpus.getProIntroduction()) ? "" : speakOpus.getProIntroduction())
                    .addFormDataPart("recordTime", StringUtil.isEmpty(speakOpus.getRecordTime()) ? "" : speakOpus.getRecordTime())
                    .addFormDataPart("longitude", StringUtil.isEmpty(speakOpus.getLongitude()) ? "" : speakOpus.getLongitude())
                    .addFormDataPart("latitude", StringUtil.isEmpty(speakOpus.getLatitude()) ? "" : speakOpus.getLatitude())
                    .addFormDataPart("cover", cover.getName(),
                            RequestBody.create(MediaType.parse("image/*"), cover))
                    .addFormDataPart("ageIds",getIds(ages))
                    .addFormDataPart("functionIds", getIds(functions))
                    .addFormDataPart("subjectIds", getIds(subjects))
                    .addFormDataPart("product", file.getName(),
                            RequestBody.create(MediaType.parse("multipart/form-data"), file))
                    .build();
        }
        OpickLoader.setSubscribe(RxAppCompatActivity, OpickLoader.getService().onPost(url,requestBody), defaultObserver);
    }
    /**
     * Joins the ids of items whose isClik flag is set into a comma-separated string. For ids 3, 5
     * and 8 with only 3 and 8 clicked, the buffer holds "3,8," and cutting the last character
     * gives "3,8". An empty list, or one with no clicked item, yields an empty string.
     */
    private static String getIds(List<ClassifyItem> list ){
        String s="";
        if (!ArrayUtil.isEmpty(list)){
            StringBuffer ids=new StringBuffer();
            for (ClassifyItem item:list){
                if (item.isClik()) {
                    ids.append(item.getId()+",");
                }
            }
            // This check avoids substring(0, -1), which would throw when no item was clicked.
            if (!StringUtil.isEmpty(ids.toString())){
                String sid= ids.toString();
                s=sid.substring(0,sid.length()-1);
            }
        }
        return s;
    }

}
