/*
 * Shows a combined search result list. setData turns a JSON response into one flat list of section
 * headers, each followed by up to three stories, users or texts, and a multi-type adapter draws
 * each entry kind through its own item adapter. The click callbacks registered in initView look up
 * the clicked entry by its position in the shared items list. They then hand the entry to the
 * shared playback manager, forward it to the ViewClenck given to the constructor, or open the
 * login, player or user page. onCreateView must run before setData, because setData uses the views
 * and adapter that initView creates.
 */
package com.dortator.pandastory.mvp.homepage.search.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.bean.ItemTitle;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.bean.SeachText;
import com.dortator.pandastory.bean.SeachUser;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.mvp.homepage.search.OnClinck;
import com.dortator.pandastory.mvp.homepage.search.adapte.ItemTitleAdapter;
import com.dortator.pandastory.mvp.homepage.search.adapte.StoryItemAdapter;
import com.dortator.pandastory.mvp.homepage.search.adapte.TextItemAdapter;
import com.dortator.pandastory.mvp.homepage.search.adapte.UserItemAdapter;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.OnRecyclerViewScrollListener;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 综合
 */
@SuppressLint("ValidFragment")
public class ComprehensiveFragment extends Fragment {
    private View view;
    private RecyclerView rcv_list;
    private LinearLayout ll_content;
    private MultiTypeAdapter aTopicAdapter;
    /**
     * Backing list shared by the adapter and every click callback; callback positions index into
     * it, so setData clears and refills this same instance instead of replacing it.
     */
    private Items items = new Items();
    private SmartRefreshLayout refreshLayout;
    /**
     * Bound to the looper of the thread that constructs the fragment; message 0 redraws the whole
     * list, which lets notifyData request a redraw from a background thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Other message codes are ignored apart from the superclass call.
                aTopicAdapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Created lazily on the first play or detail click and initialised once with this fragment's
     * context; later clicks reuse it.
     */
    private VideoPlayManage videoPlayManage;
    /**
     * Receiver for praise, text, user-play and more-section clicks; it stays null when the
     * no-argument constructor is used.
     */
    private ViewClenck viewClenck;

    /**
     * No-argument constructor for framework re-creation; it leaves viewClenck unset.
     */
    public ComprehensiveFragment() {
    }

    @SuppressLint("ValidFragment")
    public ComprehensiveFragment(ViewClenck viewClenck) {
        this.viewClenck = viewClenck;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_comprehensive, container, false);
        initView();
        return view;
    }

    private void initView() {
        rcv_list = (RecyclerView) view.findViewById(R.id.rcv_list);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        aTopicAdapter = new MultiTypeAdapter();
        // With both gestures off, the layout only wraps the list, and its content changes only
        // through setData.
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadmore(false);//是否启用上拉加载功能
        // Story entries: the play button toggles or starts playback, praise flips the like state
        // locally, the detail areas open the player page and the author area opens the user page.
        aTopicAdapter.register(HomeList.class, new StoryItemAdapter(getContext(), new OnClinck() {
            @Override
            public void onClick(View view, int postion) {
                HomeList homeList = null;
                // The clicked child view's id selects the action, and the position picks the entry
                // from items.
                switch (view.getId()) {
                    case R.id.iv_play://播放按钮

                        try {
                            // A position that is out of range or holds another entry type is
                            // swallowed, leaving homeList null.
                            homeList = (HomeList) items.get(postion);
                        } catch (Exception e) {
                        }
                        if (videoPlayManage == null) {
                            videoPlayManage = VideoPlayManage.getInstens();
                            videoPlayManage.init(null, null, getContext());
                        }
                        String path = videoPlayManage.getNowUrl();
                        // If the manager already has this story's path loaded, the tap only
                        // toggles it through the clicked icon; otherwise the story is queued and
                        // started.
                        if (path != null && path.equals(homeList.getProPath())) {
                            //将播放放到播放管理类中
                            videoPlayManage.playOrPause((ImageView) view, 2);
                        } else {
                            if (homeList != null) {
                                List<PlayingList> playingLists = videoPlayManage.getLists();
                                // If the manager has no list yet, a new one is built so the story
                                // can still be queued.
                                if (playingLists == null) {
                                    playingLists = new ArrayList<>();
                                }
                                // Inserting at index 0 puts this story at the head of the queue,
                                // so a fresh start from position 0 plays it.
                                playingLists.add(0, new PlayingList(homeList.getProPath(), homeList.getProName(), homeList.getNickname(), homeList.getProCover(), homeList.getProId()));
                                videoPlayManage.addMusic(playingLists);

                                videoPlayManage.stop();
                                // If the manager still reports playing after stop, the list is
                                // added again, the position is set two before the end of its url
                                // list and nextMusic advances from there; otherwise playback
                                // starts fresh at index 0 and the icon switches to pause.
                                if (videoPlayManage.isPlay()) {
                                    videoPlayManage.addMusic(playingLists);
                                    videoPlayManage.setPossion(videoPlayManage.getUrls().size() - 2);
                                    videoPlayManage.nextMusic();
                                } else {
                                    videoPlayManage.start(getContext(), playingLists, 0, true);
                                    ((ImageView) view).setImageResource(R.mipmap.pause);
                                }
                                // Redraws the list two seconds later through notifyData.
                                notifyData();
                            }
                        }
                        break;
                    case R.id.ll_praise://点赞

                        // A user id of 0 is treated as signed out and opens the login page
                        // instead.
                        if (UserDatas.getInstance().getUser_id() == 0) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            try {
                                homeList = (HomeList) items.get(postion);
                            } catch (Exception e) {
                            }
                            String proid = homeList.getProId();
                            // The request goes through viewClenck, while the count below is
                            // adjusted locally rather than taken from a response.
                            viewClenck.praise(proid, 0);
                            int num = 0;
                            try {
                                // A count that is not numeric falls back to 0.
                                num = Integer.valueOf(homeList.getThumbsCount());
                            } catch (Exception e) {
                            }
                            // Status 0 becomes 1 and the count rises by one; status 1 becomes 0
                            // and the count falls by one but not below 0. For example, "5" liked
                            // becomes "6", and "0" unliked stays "0". Any other status leaves both
                            // unchanged.
                            if (homeList.getThumbStatus() == 0) {
                                homeList.setThumbStatus(1);
                                num += 1;
                            } else if (homeList.getThumbStatus() == 1) {
                                homeList.setThumbStatus(0);
                                if (num > 0) num += -1;
                            }
                            homeList.setThumbsCount("" + num);
                            aTopicAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Both the message line and the whole card open the player page, after the
                    // story is queued at the head of the manager's list and current playback is
                    // stopped.
                    case R.id.tv_production_msg://作品详情页
                    case R.id.rl_sotryAll://作品详情页

                        try {
                            homeList = (HomeList) items.get(postion);
                        } catch (Exception e) {
                        }
                        if (homeList != null) {
                            if (videoPlayManage == null) {
                                videoPlayManage = VideoPlayManage.getInstens();
                                videoPlayManage.init(null, null, getContext());
                            }
                            List<PlayingList> playingLists = videoPlayManage.getLists();
                            if (playingLists == null) {
                                playingLists = new ArrayList<>();
                            }
                            playingLists.add(0, new PlayingList(homeList.getProPath(), homeList.getProName(), homeList.getNickname(), homeList.getProCover(), homeList.getProId()));
                            videoPlayManage.addMusic(playingLists);

                            //停止播放
                            videoPlayManage.stop();

                            String proid = homeList.getProId();
                            // A null or empty product id skips navigation, though the queue change
                            // and stop above have already happened.
                            if (proid != null && !"".equals(proid)) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // Extras are nested: a bundle stored under "bundle" holds "proid".
                                bundle.putString("proid", proid);
                                intent.putExtra("bundle", bundle);
                                intent.setClass(getActivity(), PlaySongActivity.class);
                                startActivity(intent);
                            }
                        }
                        break;
                    case R.id.rl_all://用户中心
                        if (UserDatas.getInstance().getUser_id() == 0) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            // 0 stands for a missing or unparsable member id, and in that case
                            // navigation is skipped.
                            long menberid = 0L;
                            try {
                                homeList = (HomeList) items.get(postion);
                            } catch (Exception e) {
                            }
                            if (homeList != null) {
                                try {
                                    // A non-numeric member id is swallowed and keeps menberid at
                                    // 0.
                                    menberid = Long.valueOf(homeList.getMemberId());
                                } catch (Exception e) {
                                }
                                if (menberid != 0L) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("menberid", menberid);
                                    intent.putExtra("bundle", bundle);
                                    intent.setClass(getActivity(), UserParticularsActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                        break;
                }
            }
        }));
        // Text entries: for signed-in users the text id, parsed as an int, is passed to
        // viewClenck.clenck.
        aTopicAdapter.register(SeachText.class, new TextItemAdapter(getContext(), new OnClinck() {
            @Override
            public void onClick(View view, int postion) {
                SeachText seachText = null;
                switch (view.getId()) {
                    case R.id.ll_item:
                        if (UserDatas.getInstance().getUser_id() == 0) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            try {
                                seachText = (SeachText) items.get(postion);
                            } catch (Exception e) {
                            }
                            if (seachText != null) {
                                String id = seachText.getId();
                                viewClenck.clenck(view, Integer.valueOf(id));
                            }
                        }
                        break;
                }
            }
        }));
        // User entries: the play icon asks viewClenck to play that member's works, while the
        // settings icon and the row open the user page; neither path checks login.
        aTopicAdapter.register(SeachUser.class, new UserItemAdapter(getContext(), new OnClinck() {
            @Override
            public void onClick(View view, int postion) {
                SeachUser seachUser = null;
                long menberid = 0L;
                switch (view.getId()) {
                    case R.id.iv_play://播放该用户的作品
                        try {
                            seachUser = (SeachUser) items.get(postion);
                        } catch (Exception e) {
                        }
                        if (seachUser != null) {
                            try {
                                menberid = Long.valueOf(seachUser.getMemberId());
                            } catch (Exception e) {
                            }
                            // Only a parsed, non-zero member id reaches viewClenck.
                            if (menberid != 0L) {
                                viewClenck.playUser(view, menberid);
                            }
                        }
                        break;
                    case R.id.iv_play_setting://用户中心
                    case R.id.ll_item://用户中心
                        try {
                            seachUser = (SeachUser) items.get(postion);
                        } catch (Exception e) {
                        }
                        if (seachUser != null) {
                            try {
                                menberid = Long.valueOf(seachUser.getMemberId());
                            } catch (Exception e) {
                            }
                            if (menberid != 0L) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putLong("menberid", menberid);
                                intent.putExtra("bundle", bundle);
                                intent.setClass(getActivity(), UserParticularsActivity.class);
                                startActivity(intent);
                            }
                        }
                        break;
                }
            }
        }));
        // Section headers: the more button maps the title to a code, 1 for "故事", 2 for "文本" and 3
        // for "用户", and passes it to viewClenck.clenck.
        aTopicAdapter.register(ItemTitle.class, new ItemTitleAdapter(getContext(), new OnClinck() {
            @Override
            public void onClick(View view, int postion) {
                ItemTitle itemTitle = null;
                switch (view.getId()) {
                    case R.id.rl_other://更多
                        try {
                            itemTitle = (ItemTitle) items.get(postion);
                        } catch (Exception e) {
                        }
                        if (itemTitle != null) {
                            String str = itemTitle.getStr();
                            // Titles other than these three do nothing.
                            if ("故事".equals(str)) {
                                viewClenck.clenck(view, 1);
                            } else if ("文本".equals(str)) {
                                viewClenck.clenck(view, 2);
                            } else if ("用户".equals(str)) {
                                viewClenck.clenck(view, 3);
                            }
                        }
                        break;
                }
            }
        }));
        rcv_list.setAdapter(aTopicAdapter);
        // Reaching the bottom only shows a toast, because setData supplies the whole result at
        // once.
        rcv_list.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onBottom() {
                ToastUtils.showToast("全部加载完成");
            }
        });
    }

    /**
     * Sleeps two seconds on a new thread and then posts message 0, so the handler redraws the
     * adapter on its own thread; an interrupt skips the redraw.
     */
    private void notifyData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000L);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Rebuilds items from the response. For each non-empty list among prosList, membersList and
     * textsList, in that order, it adds a header whose flag is true when the list has more than
     * two entries, followed by at most the first three entries parsed with Gson. For example, 5
     * stories and 1 user give header(true), 3 stories, header(false), 1 user.
     */
    public void setData(JSONObject data) {
        try {
            // Cleared first so a repeated search does not stack onto the previous results.
            items.clear();
            JSONArray listArray1 = data.getJSONArray("prosList");//故事
            if (listArray1 != null && listArray1.length() > 0) {
                if (listArray1.length() > 2) {
                    items.add(new ItemTitle("故事", true));
                } else items.add(new ItemTitle("故事", false));
                // The bound is the smaller of the list length and 3.
                for (int j = 0; j < (listArray1.length() < 3 ? listArray1.length() : 3); j++) {
                    JSONObject DataList = listArray1.getJSONObject(j);
                    HomeList reader = Tools.getGson().fromJson(DataList.toString(), HomeList.class);
                    items.add(reader);
                }
            }

            // getJSONArray throws when a key is absent, which jumps to the catch and ends parsing;
            // sections added before that point are kept.
            JSONArray listArray2 = data.getJSONArray("membersList");//用户
            if (listArray2 != null && listArray2.length() > 0) {
                if (listArray2.length() > 2) {
                    items.add(new ItemTitle("用户", true));
                } else items.add(new ItemTitle("用户", false));
                for (int k = 0; k < (listArray2.length() < 3 ? listArray2.length() : 3); k++) {
                    JSONObject DataList = listArray2.getJSONObject(k);
                    SeachUser reader = Tools.getGson().fromJson(DataList.toString(), SeachUser.class);
                    items.add(reader);
                }
            }

            JSONArray listArray = data.getJSONArray("textsList");//文本
            if (listArray != null && listArray.length() > 0) {
                if (listArray.length() > 2) {
                    items.add(new ItemTitle("文本", true));
                } else items.add(new ItemTitle("文本", false));
                for (int i = 0; i < (listArray.length() < 3 ? listArray.length() : 3); i++) {
                    JSONObject DataList = listArray.getJSONObject(i);
                    SeachText reader = Tools.getGson().fromJson(DataList.toString(), SeachText.class);
                    items.add(reader);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No entries at all shows the empty-state layout and hides the list.
        if (ArrayUtil.isEmpty(items)) {
            ll_content.setVisibility(View.VISIBLE);
            rcv_list.setVisibility(View.GONE);
        } else {
            ll_content.setVisibility(View.GONE);
            rcv_list.setVisibility(View.VISIBLE);
            // Passes the same list instance, so callbacks that index items match the rows shown.
            aTopicAdapter.setItems(items);
            aTopicAdapter.notifyDataSetChanged();
        }
    }
}
