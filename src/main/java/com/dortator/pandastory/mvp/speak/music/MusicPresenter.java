/*
 * Fetches background track data from the server and hands it to the music view. speakMusic loads
 * categories and tracks in one request, and speakMusicClassify loads the tracks of one category.
 * Both turn the reply's datas back into JSON text with Gson, read named arrays from it, and
 * convert each element to a bean with Gson. A failure whose message contains the marker text
 * becomes an empty track list, other failures become a toast, and loader exceptions change
 * nothing.
 */
package com.dortator.pandastory.mvp.speak.music;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.Music;
import com.dortator.pandastory.bean.MusicClassify;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicPresenter extends BasePresenter<IMusicView> {
    private RxAppCompatActivity activity;

    public MusicPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 配乐分类+配乐列表
     */
    public void speakMusic() {
        OpickLoader.onPost(activity, RequestsURL.speakMusic(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<MusicClassify> musicClassifies = new ArrayList<>();
                List<Music> musicList = new ArrayList<>();
                try {
                    // datas is serialized back to JSON text so org.json can read named arrays; the
                    // reply must be an object with "musicClassify" and "musicsList" arrays.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    JSONArray classifyArray = json.getJSONArray("musicClassify");
                    for (int i = 0; i < classifyArray.length(); i++) {
                        JSONObject classify = classifyArray.getJSONObject(i);
                        MusicClassify musicClassify = Tools.getGson().fromJson(classify.toString(), MusicClassify.class);
                        musicClassifies.add(musicClassify);
                    }
                    JSONArray musicsArray = json.getJSONArray("musicsList");
                    for (int i = 0; i < musicsArray.length(); i++) {
                        Music music = Tools.getGson().fromJson(musicsArray.getJSONObject(i).toString(), Music.class);
                        musicList.add(music);
                    }
                    // The view is updated only after both arrays parse. A missing key or a bad
                    // element jumps to the catch, which only logs, so neither list changes.
                    mView.setMusicClassify(musicClassifies);
                    mView.setMusic(musicList);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogUtils.i("配乐解析错误");
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // A message with the marker text counts as an empty answer, and setMusic(null)
                // shows the placeholder; any other message is toasted and the lists stay.
                if (baseBean.getMessage().contains("暂无数据"))
                    mView.setMusic(null);
                else
                    ToastUtils.showToast(baseBean.getMessage());
            }

            // Loader exceptions are ignored, so the screen keeps what it shows.
            @Override
            public void onException(int error, String errorMeg) {
            }
        });
    }

    /**
     * 配乐列表
     */
    public void speakMusicClassify(long classifyID) {
        // The body is {"classifyId": id}, sent as JSON text through onPostBody rather than onPost.
        JSONObject panam = new JSONObject();
        try {
            panam.put("classifyId", classifyID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.speakMusicClassify(), panam.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {

                List<Music> musicList = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    // Only musicsList is read here; the categories and their highlight are left
                    // alone.
                    JSONArray musicsArray = json.getJSONArray("musicsList");
                    for (int i = 0; i < musicsArray.length(); i++) {
                        Music music = Tools.getGson().fromJson(musicsArray.getJSONObject(i).toString(), Music.class);
                        musicList.add(music);
                    }
                    // The same parse rule applies: any exception in the loop skips this call, so
                    // the old track list stays.
                    mView.setMusic(musicList);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogUtils.i("配乐解析错误");
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                if (baseBean.getMessage().contains("暂无数据"))
                    mView.setMusic(null);
                else
                    ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }
}
