/*
 * Shows a star's stories in a refreshable list and acts as the list's click receiver. Pressing a
 * row's play icon toggles playback through the VideoPlayManage singleton. Pressing the settings
 * view opens an AddSinglePopupwindow whose choice either opens a ListenSinglePopupwindow to add
 * the story to a list, or queues the story for download through UserDatas. The row whose settings
 * were pressed is remembered in storyPosition, because the popup callback receives only the menu
 * choice. Refresh and load-more listeners are supplied from outside through setOnclinck and are
 * stored until initView can attach them. Data arrives through setData, which needs the view to be
 * created first.
 */
package com.dortator.pandastory.mvp.homepage.starparticulars.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.DownStory;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.bean.StarParticularsList;
import com.dortator.pandastory.bean.StarparticularsitemList;
import com.dortator.pandastory.dialog.AddSinglePopupwindow;
import com.dortator.pandastory.dialog.ListenSinglePopupwindow;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.homepage.starparticulars.StarParticularsView;
import com.dortator.pandastory.mvp.homepage.starparticulars.adapte.StarParticularsListAdapter;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class StoryFragment extends Fragment implements StarParticularsView {

    private View view;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rcv_comment;
    private VideoPlayManage videoPlayManage;
    private AddSinglePopupwindow popupwindow;
    private ListenSinglePopupwindow singlePopupwindow;
    /**
     * Handed to the adapter in initView, so the fragment and the adapter read the same list until
     * setData replaces it.
     */
    private List<StarparticularsitemList> manager = new ArrayList<>();
    private StarParticularsListAdapter listAdapter;
    private OnRefreshListener onRefreshListener;
    private OnLoadmoreListener onLoadmoreListener;
    /**
     * Only set by the one-argument constructor. When the system recreates the fragment it uses the
     * no-argument constructor, which leaves this null.
     */
    private ListenSinglePopupwindow.IListenSing iListenSing = null;
    /**
     * Row index of the last settings press; the popup callback reads it to know which story to
     * download.
     */
    private int storyPosition;

    public StoryFragment() {
    }

    @SuppressLint("ValidFragment")
    public StoryFragment(ListenSinglePopupwindow.IListenSing iListenSing) {
        this.iListenSing = iListenSing;


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated on every onCreateView, and initView then builds a fresh adapter
        // and popup for that view.
        view = inflater.inflate(R.layout.fragment_story, container, false);

        initView();
        return view;
    }


    private void initView() {
        rcv_comment = (RecyclerView) view.findViewById(R.id.rcv_comment);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Listeners stored by setOnclinck before the view existed are attached here, but only when
        // both are present.
        if (onLoadmoreListener != null && onRefreshListener != null) {
            refreshLayout.setOnRefreshListener(onRefreshListener);
            refreshLayout.setOnLoadmoreListener(onLoadmoreListener);
        }
        // The adapter keeps this list reference, so later setData calls must go through
        // listAdapter.setData to reach it.
        listAdapter = new StarParticularsListAdapter(getContext(), manager, this);
        rcv_comment.setAdapter(listAdapter);
        popupwindow = new AddSinglePopupwindow(getActivity(), new AddSinglePopupwindow.IListenSing() {
            @Override
            public void onClick(int possion) {
                Long user_id = UserDatas.getInstance().getUser_id();

                // A user id of 0 is taken as "not logged in", so either menu choice sends the user
                // to LoginActivity instead.
                if (user_id == 0) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    // Choice 0 opens the add-to-list popup anchored on the list; choice 1
                    // downloads the story chosen when the menu was opened.
                    if (possion == 0) {
                        singlePopupwindow = new ListenSinglePopupwindow(getActivity(), iListenSing, UserDatas.getInstance().getItemLikes());
                        singlePopupwindow.showSharePopup(rcv_comment);
                    } else if (possion == 1) {
                        StarparticularsitemList starparticularsitemList = manager.get(storyPosition);
                        DownStory downStory = new DownStory();

                        downStory.setImgUrl(starparticularsitemList.getProCover());
                        downStory.setNetUrl(starparticularsitemList.getProPath());
                        downStory.setStoryAuthor(starparticularsitemList.getNickname());
                        downStory.setStoryName(starparticularsitemList.getProName());
                        // An empty ProId becomes "0" before parsing. For example, a ProId of ""
                        // gives a stroyId of 0L, while "42" gives 42L.
                        downStory.setStroyId(Long.valueOf(StringUtil.isEmpty(starparticularsitemList.getProId()) ? "0" : starparticularsitemList.getProId()));
                        UserDatas.getInstance().downloadFile(getActivity(), downStory);
                        // Only the download path closes the menu here; the add-to-list path leaves
                        // it open under the second popup.
                        if (popupwindow != null) {
                            popupwindow.dismiss();
                        }

                    }
                }
            }
        });

    }

    /**
     * Must be called after onCreateView, since listAdapter is created in initView. A null list is
     * stored in the field but not passed on, so the adapter keeps showing its previous list.
     */
    public void setData(List<StarparticularsitemList> manager) {
        this.manager = manager;
        if (manager != null)
            listAdapter.setData(this.manager);
    }

    /**
     * Not used by this fragment; the list arrives through setData(List) instead.
     */
    @Override
    public void setData(StarParticularsList particularsList) {

    }

    @Override
    public void attentionOK() {

    }

    @Override
    public void onClick(View view, int position) {
        StarparticularsitemList starparticularsitemList;
        switch (view.getId()) {
            case R.id.iv_play:
                // The position comes from the holder's getAdapterPosition and indexes the same
                // list the adapter shows.
                starparticularsitemList = manager.get(position);
                // The player handle is fetched lazily on the first play press and then reused.
                if (videoPlayManage == null) {
                    videoPlayManage = VideoPlayManage.getInstens();
                }
                if (starparticularsitemList != null) {
                    // There are three outcomes. If this row's URL is playing, the icon goes back
                    // to play and playback stops. If another URL is playing, the player is
                    // re-initialised with a one-item list for this row. If nothing is playing,
                    // playback starts with this row.
                    if (videoPlayManage.isPlay()) {
                        String path = videoPlayManage.getNowUrl();
                        if (starparticularsitemList.getProPath().equals(path)) {
                            ((ImageView) view).setImageResource(R.mipmap.player);
                            videoPlayManage.stop();
                        } else {
                            List<PlayingList> lists = new ArrayList<>();
                            lists.add(new PlayingList(starparticularsitemList.getProPath(), starparticularsitemList.getProName(), starparticularsitemList.getNickname(), starparticularsitemList.getProCover(), starparticularsitemList.getProId()));
                            // init is always called before start, with the fragment's context,
                            // each time a new one-item playlist is started.
                            videoPlayManage.init(null, null, getContext());
                            videoPlayManage.start(getContext(), lists, 0, true);
                            ((ImageView) view).setImageResource(R.mipmap.pause);
                        }
                    } else {
                        List<PlayingList> lists = new ArrayList<>();
                        lists.add(new PlayingList(starparticularsitemList.getProPath(), starparticularsitemList.getProName(), starparticularsitemList.getNickname(), starparticularsitemList.getProCover(), starparticularsitemList.getProId()));
                        if (videoPlayManage.isPlay()) {
                            videoPlayManage.addMusic(lists);
                        } else {
                            videoPlayManage.init(null, null, getContext());
                            videoPlayManage.start(getContext(), lists, 0, true);
                        }
                        ((ImageView) view).setImageResource(R.mipmap.pause);
                    }

                }
                break;
            case R.id.iv_play_setting:
                if (popupwindow != null) {
                    // The row is stored before the popup is shown, because the popup's callback
                    // only reports which menu entry was picked.
                    storyPosition = position;
                    popupwindow.showSharePopup(view);
                }

                break;
        }
    }

    public int getStoryPosition() {
        return storyPosition;
    }

    /**
     * Dismisses whichever of the two popups has been created; both are null before their first
     * use.
     */
    public void closeWindow() {
        if (popupwindow != null) {
            popupwindow.dismiss();
        }
        if (singlePopupwindow != null) {
            singlePopupwindow.dismiss();
        }
    }

    @Override
    public void addOK() {

    }

    /**
     * If the view already exists, the listeners are attached at once; otherwise they are stored
     * for initView to attach.
     */
    public void setOnclinck(OnRefreshListener onRefreshListener, OnLoadmoreListener onLoadmoreListener) {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(onRefreshListener);
            refreshLayout.setOnLoadmoreListener(onLoadmoreListener);
        } else {
            this.onRefreshListener = onRefreshListener;
            this.onLoadmoreListener = onLoadmoreListener;

        }

    }

    public void closeRefresh() {
    }

}
