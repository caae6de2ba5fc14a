/*
 * Shows the detail screen for one listening list (听单) and drives its playback. Each resume asks
 * the presenter for the list details, which come back through setData to fill the header and the
 * story adapter. The header play button asks for the play list, which comes back through playall
 * and replaces the player's queue once the user confirms a dialog. Row taps arrive through
 * clickView and act on the VideoPlayManage instance held in videoPlayManage. A receiver registered
 * in init re-requests the details on each CHANGE_DATA_single broadcast and is unregistered in
 * onDestroy. List refreshes after playback changes run two seconds later through a worker thread
 * and a Handler.
 */
package com.dortator.pandastory.mvp.homepage.singleparticulars;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.DownStory;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.bean.ShareData;
import com.dortator.pandastory.bean.SingleStory;
import com.dortator.pandastory.broadrecerver.MPBroadcastReceiver;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.dialog.SharePopupwindow;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.homepage.comment.CommentActivity;
import com.dortator.pandastory.mvp.homepage.compile.CompileSingleActivity;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.mvp.homepage.singleparticulars.adapter.SingleStoryAdapter;
import com.dortator.pandastory.mvp.homepage.storylist.StoryListActivity;
import com.dortator.pandastory.utils.app.AppSetting;
import com.dortator.pandastory.utils.app.ShareSDKUtil;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:听单详情页面
 */

public class SingleParticularsActivity extends BaseMvpActivity<SingleParticularsView, SingleParticularsPresenter> implements SingleParticularsView, SharePopupwindow.IShare {

    @BindView(R.id.rcv_list)
    RecyclerView recyclerView;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.iv_pic)
    RoundedImageView iv_pic;
    @BindView(R.id.iv_gauss_pic)
    ImageView iv_gauss_pic;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.ll_share)
    View ll_share;
    @BindView(R.id.ll_select)
    View ll_select;
    @BindView(R.id.tv_compile)
    TextView tv_compile;
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.ll_comment)
    View ll_comment;
    @BindView(R.id.ll_compile)
    View ll_compile;
    @BindView(R.id.iv_setting)
    View iv_setting;

    /**
     * List id read from the intent bundle. It is sent with every presenter request and passed on
     * to the comment, edit and story-list screens. Bundle.getString returns null when the "id" key
     * is missing.
     */
    private String id = "";

    private SingleStoryAdapter storyAdapter;

    private SharePopupwindow sharePopupwindow;

    /**
     * Filled in place by setData and handed to both the adapter and UserDatas. Row clicks index
     * into it by adapter position.
     */
    private List<SingleStory> stories = new ArrayList<>();

    /**
     * Value of gaussCover from the last setData, forwarded to StoryListActivity as "gaos_path".
     */
    private String gauss_pic = "";

    /**
     * Tracks the header play button: true means the stop_all icon is shown, false means player. It
     * is flipped only by the iv_play click and by init.
     */
    private boolean isPlay = false;

    /**
     * A value of 1 turns the ll_compile action into a download of every story and relabels it 下载.
     * Any other value opens CompileSingleActivity.
     */
    private int jump_type = 0;
    private boolean isAllPlay = false;
    @Override
    protected int initViewId() {
        return R.layout.activity_single_particulars;
    }

    @Override
    public SingleParticularsPresenter initPresenter() {
        return new SingleParticularsPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (tv_tittle != null) {
            tv_tittle.setText("听单");
        }
        // The extras are nested under a "bundle" key. Without that key, id stays "", jump_type
        // stays 0 and isAllPlay stays false.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            id = bundle.getString("id");
            jump_type = bundle.getInt("jump_type");
            // getInt returns 0 for a missing key, so a bundle without "isAllPlay" starts with
            // isAllPlay true and the stop icon showing.
            int p = bundle.getInt("isAllPlay");
            if(p==0){
                isAllPlay = true;
            }else{
                isAllPlay = false;
            }
        }
        sharePopupwindow = new SharePopupwindow(this, this);
        // The activity is passed as the adapter's click callback, so row taps come back through
        // clickView.
        storyAdapter = new SingleStoryAdapter(this, stories, this);
        recyclerView.setAdapter(storyAdapter);
        if (jump_type == 1) {
            tv_compile.setText("下载");
        }
        if(isAllPlay){
            iv_play.setImageResource(R.mipmap.stop_all);
            isPlay = true;
        }else{
            iv_play.setImageResource(R.mipmap.player);
            isPlay =false;
        }
        // Registers the receiver. It must run once per instance because onDestroy unregisters it
        // unconditionally.
        creatBroad();
    }

    @OnClick({R.id.iv_back, R.id.iv_play, R.id.ll_share, R.id.ll_comment, R.id.ll_compile, R.id.ll_select,R.id.iv_setting})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
                // Stopping path: the player instance is fetched lazily, stopped, CHANGE_DATA_Close
                // is broadcast and a delayed list refresh is scheduled.
                if (isPlay) {
                    if(videoPlayManage==null) {
                        videoPlayManage = VideoPlayManage.getInstens();
                    }
                    iv_play.setImageResource(R.mipmap.player);
                    videoPlayManage.stop();
                    isPlay = false;
                    notifyData();
                    Intent intent = new Intent(MPBroadcastReceiver.CHANGE_DATA_Close);
                    sendBroadcast(intent);
                } else {
                    // Starting only requests the play list; playback begins later in playall after
                    // the dialog is confirmed. The icon and isPlay switch immediately. This path
                    // is allowed only when setData has already filled stories.
                    if (stories != null && stories.size() > 0) {
                        presenter.httpSingleList(id);
                        iv_play.setImageResource(R.mipmap.stop_all);
                        isPlay = true;
                        if (storyAdapter != null) {
                            storyAdapter.notifyDataSetChanged();
                        }
                        Intent intent = new Intent(MPBroadcastReceiver.CHANGE_DATA_On);
                        sendBroadcast(intent);
                    } else {
                        ToastUtils.showToast("听单没有节目播放!");
                    }
                    notifyData();
                }
                break;
            case R.id.ll_share:
                presenter.getShareData(id);
                break;
            case R.id.ll_comment:
                Bundle bundle2 = new Bundle();
                bundle2.putString("id", id);
                bundle2.putInt("type", 1);
                openActivity(CommentActivity.class, bundle2);
                break;
            case R.id.ll_compile:
                // A user_id of 0 counts as logged out. That case opens the login screen and break
                // skips the action.
                if(UserDatas.getInstance().getUser_id()==0){
                    openActivity(LoginActivity.class, null);
                    break;
                }
                if (jump_type == 1) {
                    List<DownStory> downStoryList = new ArrayList<>();
                    // Each story becomes a DownStory. Long.valueOf throws NumberFormatException
                    // for a null or non-numeric story id, which aborts the whole loop.
                    for (int i = 0; i < stories.size(); i++) {
                        DownStory downStory = new DownStory();
                        SingleStory singleStory = stories.get(i);
                        downStory.setImgUrl(singleStory.getCoverPriview());
                        downStory.setNetUrl(singleStory.getPriviewPath());
                        downStory.setStoryAuthor(singleStory.getAuthor());
                        downStory.setStoryName(singleStory.getName());
                        downStory.setStroyId(Long.valueOf(singleStory.getId()));
                        downStoryList.add(downStory);
                    }
                    if(downStoryList.size()>0){
                        UserDatas.getInstance().downloadFiles(this, downStoryList);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    openActivity(CompileSingleActivity.class, bundle);
                }
                break;
            case R.id.ll_select:
            case R.id.iv_setting:
                if(UserDatas.getInstance().getUser_id()==0){
                    openActivity(LoginActivity.class, null);
                    break;
                }
                // songCount comes from the last setData. It is 0 before the first response
                // arrives.
                if(songCount==0){
                    Toast.makeText(this,"没有故事了!",Toast.LENGTH_SHORT).show();
                    break;
                }
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", tv_name.getText().toString());
                bundle1.putString("gaos_path", gauss_pic);
                bundle1.putString("id", id);
                openActivity(StoryListActivity.class, bundle1);
                break;
        }
    }

    private int songCount;
    @Override
    public void setData(JSONObject data) {
        try {
            gauss_pic = data.getString("gaussCover");
            String pic = data.getString("cover");
            if (gauss_pic != null && !"".equals(gauss_pic)) {
                Glide.with(this).load(gauss_pic).into(iv_gauss_pic);
            }
            if (pic != null && !"".equals(pic)) {
                Glide.with(this).load(pic).error(R.mipmap.fengmian2).into(iv_pic);
            }
            tv_name.setText(data.getString("name"));
            songCount = data.getInt("songCount");
            // The count shown comes from songCount, not from the length of prosList. For example,
            // 12 displays "12首".
            tv_num.setText(songCount+"首");
            // Each getString, getInt or getJSONArray throws JSONException for a missing key, and
            // the rest is skipped. For example, a missing "name" leaves the count and the list
            // unchanged.
            JSONArray listArray = data.getJSONArray("prosList");
            // The list is cleared and refilled in place rather than replaced, then handed to
            // UserDatas and the adapter.
            stories.clear();
            for (int i = 0; i < listArray.length(); i++) {
                SingleStory reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), SingleStory.class);
                stories.add(reader);
            }
            UserDatas.getInstance().setStories(stories);
            storyAdapter.setData(stories);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clickView(View view, int position) {
        // The player is fetched lazily and given this activity before either branch runs.
        if(videoPlayManage==null) {
            videoPlayManage = VideoPlayManage.getInstens();
        }
        videoPlayManage.setActivity(this);
        // A play tap on the story already loaded, matched by preview path, toggles play and pause.
        // Any other story is either queued and skipped to, or started as a fresh one-item queue.
        if (view.getId() == R.id.iv_play_one) {
            SingleStory story = stories.get(position);
            String path = videoPlayManage.getNowUrl();
            if (path != null && path.equals(story.getPriviewPath())) {
                videoPlayManage.playOrPause((ImageView) view, 2);
                // When the toggle leaves the player paused, the header icon resets and
                // CHANGE_DATA_Close is sent. isPlay itself is left unchanged here.
                if (!videoPlayManage.isPlay()) {
                    iv_play.setImageResource(R.mipmap.player);
                    Intent intent = new Intent(MPBroadcastReceiver.CHANGE_DATA_Close);
                    sendBroadcast(intent);
                }
                notifyData();
            } else {
                List<PlayingList> lists = new ArrayList<>();
                // The queue entry is built from the story's preview path, with an empty cover
                // string.
                lists.add(new PlayingList(story.getPriviewPath(), story.getName(), story.getAuthor(), "", story.getId()));
                // While something plays, the story is appended to the player's queue and the
                // position is set to the entry just before the last one. For example, with 5 URLs
                // after the append, the position becomes 3, then nextMusic is called.
                if (videoPlayManage.isPlay()) {
                    videoPlayManage.getUrls().addAll(lists);
                    videoPlayManage.setPossion(videoPlayManage.getUrls().size() - 2);
                    videoPlayManage.nextMusic();
                } else {
                    // With nothing playing, the player is re-initialised and started at index 0 of
                    // the one-item list. The row icon switches to pause without waiting for
                    // playback.
                    videoPlayManage.init(null, null, this);
                    videoPlayManage.start(this, lists, 0, true);
                    ((ImageView)view).setImageResource(R.mipmap.pause);
                }
                notifyData();
            }
        } else if (view.getId() == R.id.ll_item) {
            // A row tap opens PlaySongActivity only for a non-empty story id.
            String proid = stories.get(position).getId();
            if (proid != null && !"".equals(proid)) {
                Bundle bundle = new Bundle();
                bundle.putString("proid", proid);
                openActivity(PlaySongActivity.class, bundle);
            }
        }
    }
    /***通知数据发生改变（延时2秒刷新列表）**/
    private void notifyData(){
        // Each call starts its own thread, so several quick taps schedule several refreshes. The
        // sleep stays off the UI thread, and only the message goes to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * The Handler is bound to the looper of the thread that builds the activity. Only message 0
     * refreshes the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                storyAdapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };

    private MyDialog myDialog;
    // latest play list response, read when the reused dialog is confirmed
    private JSONObject playJson;
    @Override
    public void playall(JSONObject jsonObject) {
        playJson = jsonObject;
        // The dialog and its listener are built only on the first call and reused for every later
        // one; the listener reads playJson at confirm time.
        if(myDialog==null){
            myDialog = new MyDialog(this, new MyDialog.IMyDialog() {
                @Override
                public void onDismiss(int lable) {
                    if(lable==1){
                        try {
                            // Each prosList entry must carry proPath, proName, nickname, proCover
                            // and proId. A missing key throws before the player is touched,
                            // leaving the current queue as it was.
                            JSONArray jsonArray = playJson.getJSONArray("prosList");
                            List<PlayingList> lists = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                lists.add(new PlayingList(object.getString("proPath"), object.getString("proName"), object.getString("nickname"), object.getString("proCover"), object.getString("proId")));
                            }
                            // The server order is reversed before playback starts at index 0. For
                            // example, A, B, C becomes C, B, A, so C plays first.
                            Collections.reverse(lists);
                            if (videoPlayManage == null) {
                                videoPlayManage = VideoPlayManage.getInstens();
                            }
                            videoPlayManage.init(null, null, SingleParticularsActivity.this);
                            videoPlayManage.start(SingleParticularsActivity.this, lists, 0, true);
                            notifyData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        myDialog.showDialog("是否替换现有播放列表？");
    }

    private ShareData shareData;

    @Override
    public void toShare(ShareData shareData) {
        this.shareData = shareData;
        // The popup opens only for non-null data, anchored to rl_content. onShare later reads the
        // stored shareData.
        if (shareData != null) {
            sharePopupwindow.showSharePopup(rl_content);
        }
    }

    private MPBroadcastReceiver mBroadcastReceiver;

    private void creatBroad() {
        mBroadcastReceiver = new MPBroadcastReceiver(collbackBroad);
        IntentFilter intentFilter = new IntentFilter();
        // Only CHANGE_DATA_single is subscribed to. The On and Close actions this screen sends are
        // not received here.
        intentFilter.addAction(MPBroadcastReceiver.CHANGE_DATA_single);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private MPBroadcastReceiver.CollbackBroad collbackBroad = new MPBroadcastReceiver.CollbackBroad() {
        @Override
        public void collback(Intent intent) {
            if (MPBroadcastReceiver.CHANGE_DATA_single.equals(intent.getAction())) {
                // The details are re-requested with the current id, which ends in setData.
                presenter.httpSingleListStory(id);
            }
        }

        @Override
        public void closeOrOn(int type) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in creatBroad.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onShare(int lable) {
        // Labels 2 to 5 each pick a ShareSDKUtil target using the latest shareData, and any other
        // label does nothing. Labels 2 and 3 also set AppSetting.wx_type to 3 first.
        if (lable == 2) {
            AppSetting.wx_type = 3;
            ShareSDKUtil.shareWX(shareData.getTitle(), shareData.getUrl(), shareData.getSummary(), shareData.getImgurl());
        } else if (lable == 3) {
            AppSetting.wx_type = 3;
            ShareSDKUtil.shareWXM(shareData.getTitle(), shareData.getUrl(), shareData.getSummary(), shareData.getImgurl());
        } else if (lable == 4) {
            ShareSDKUtil.shareSinaWeibo(shareData.getTitle(), shareData.getUrl(), shareData.getSummary(), shareData.getImgurl());
        } else if (lable == 5) {
            ShareSDKUtil.shareQQ(shareData.getTitle(), shareData.getUrl(), shareData.getSummary(), shareData.getImgurl());
        }
    }


    private VideoPlayManage videoPlayManage;

    @Override
    protected void onResume() {
        super.onResume();
        // The details are refetched on every resume, including the first one after init, so
        // returning from the edit or story-list screens shows fresh data.
        presenter.httpSingleListStory(id);
        // Page tracking started here is ended in onPause under the same UMUtils.myListen key.
        MobclickAgent.onPageStart(UMUtils.myListen); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UMUtils.myListen); //统计页面
        MobclickAgent.onPause(this);
    }
}
