/*
 * Shows the hot feed in a pull-to-refresh list, loads pages from HotPresenter, and lets the user
 * open an author's profile, play a story or toggle a like. The page counter and homeLists persist
 * across requests: refresh and onStart reset both, load-more increments page, and setData appends
 * each returned batch. A like tap stores its row in clickPosition before the request, so praiseOK
 * can update that row once the server confirms. Opening a story first copies every loaded row into
 * the shared VideoPlayManage playlist.
 */
package com.dortator.pandastory.mvp.dynamic.hot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMVPFragment;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HotFragment extends BaseMVPFragment<IHotView, HotPresenter> implements IHotView {
    private View view;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rcv_list;
    private BaseRecyclerAdapter<HomeList> adapter;
    private List<HomeList> homeLists = new ArrayList<>();
    private VideoPlayManage videoPlayManage;
    /**
     * Set on each like tap and read by praiseOK to pick the row it updates.
     */
    private int clickPosition = 0;
    private LinearLayout ll_content;
    /**
     * Page number sent to dynamicHot, starting at 1; setData uses it to tell a first page from an
     * appended one.
     */
    private int page = 1;

    @Override
    protected View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_attemtion, null);
        return view;
    }

    @Override
    public HotPresenter initPresenter() {
        // The presenter is given this fragment, which it passes to every request.
        return new HotPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        rcv_list = (RecyclerView) view.findViewById(R.id.rcv_list);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing before the request makes setData on page 1 rebuild the list instead of
                // appending to the old rows.
                homeLists.clear();
                page = 1;
                presenter.dynamicHot(page);
                // The refresh indicator is closed at once, not when the response arrives.
                refreshLayout.finishRefresh();
            }

        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                // The counter is raised before the request, so setData sees a page above 1 and
                // appends.
                page++;
                presenter.dynamicHot(page);
                refreshLayout.finishLoadmore();

            }
        });
        initAdapter();

    }


    private void initAdapter() {
        RecyManager.setBase(activity, rcv_list, 0);
        adapter = new BaseRecyclerAdapter<HomeList>(activity, R.layout.item_home_list) {
            @Override
            public void convert(BaseRecyclerHolder holder, final HomeList item, final int position, boolean isScrolling) {
                // The play-all control is hidden in every row of this list.
                holder.setViewVisible(R.id.ll_play_all, View.GONE);
                if (!StringUtil.isEmpty(item.getHeadImg())) {
                    // Images load only for non-empty URLs, and a failed load shows the logo
                    // instead.
                    Glide.with((Activity) activity).load(item.getHeadImg())
                            .error(R.mipmap.logo)
                            .into((ImageView) holder.getView(R.id.ci_user_pic));
                }

                if (!StringUtil.isEmpty(item.getProCover())) {

                    Glide.with((Activity) activity).load(item.getProCover())
                            .error(R.mipmap.logo)
                            .into((ImageView) holder.getView(R.id.iv_pic));
                }
                holder.setText(R.id.tv_user_name, item.getNickname());
                holder.setText(R.id.tv_time, item.getPublishTime());
                holder.setText(R.id.tv_production_msg, item.getProIntroduction());
                holder.setText(R.id.tv_production_name, item.getProName());
                holder.setText(R.id.gift_num, item.getGiftsCount());
                holder.setText(R.id.praise_num, item.getThumbsCount());
                holder.setText(R.id.msg_num, item.getCommentsCount());
                holder.setText(R.id.hear_num, item.getPlaysCount());
                //vip
                if ("0".equals(item.getVip())) {
                    // Only the exact string "0" hides the VIP badge; null or any other value shows
                    // it.
                    holder.setViewVisible(R.id.iv_vip, View.GONE);
                } else {
                    holder.setViewVisible(R.id.iv_vip, View.VISIBLE);
                }
                //VIP等级图标
                String viep_grade = item.getLevel();
                // Levels "0" to "5" each pick an icon; any other value sets no image in this pass.
                if ("1".equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv1);
                } else if ("2".equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv2);
                } else if ("3".equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv3);
                } else if ("4".equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv4);
                } else if ("5".equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv5);
                } else if ("0".equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv0);
                }
                // Status 0 shows the empty like icon and 1 the filled one; praiseOK flips between
                // these two.
                if (item.getThumbStatus() == 0) {
                    holder.setImageResource(R.id.iv_praise, R.mipmap.praise_no);
                } else if (item.getThumbStatus() == 1) {
                    holder.setImageResource(R.id.iv_praise, R.mipmap.praise);
                }
                holder.getView(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // memberId is parsed as a long; a null or non-numeric id leaves 0, and 0
                        // opens no profile.
                        long menberid = 0;
                        try {
                            menberid = Long.valueOf(item.getMemberId());
                        } catch (Exception e) {

                        }
                        if (menberid != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("menberid", menberid);
                            openActivity(UserParticularsActivity.class, bundle);
                        }
                    }
                });
                holder.getView(R.id.tv_production_msg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same profile navigation as the row tap, applied to the intro text.
                        long menberid = 0;
                        try {
                            menberid = Long.valueOf(item.getMemberId());
                        } catch (Exception e) {

                        }
                        if (menberid != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("menberid", menberid);
                            openActivity(UserParticularsActivity.class, bundle);
                        }
                    }
                });
                holder.getView(R.id.rl_sotryAll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String proid = item.getProId();
                        // Only a non-empty proId opens the player, and addList runs first so the
                        // shared playlist holds every loaded row when PlaySongActivity starts.
                        if (proid != null && !"".equals(proid)) {
                            addList();
                            Bundle bundl = new Bundle();
                            bundl.putString("proid", proid);
                            openActivity(PlaySongActivity.class, bundl);
                        }
                    }
                });

                holder.getView(R.id.ll_praise).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickPosition = position;
                        // A stored user_id of 0 routes the tap to login instead of sending the
                        // request.
                        if (SharedUtil.instance().getLong("user_id") == 0) {
                            openActivity(LoginActivity.class, null);
                        } else {
                            // A null or non-numeric proId ignores the tap.
                            long proid;
                            try {
                                proid = Long.valueOf(item.getProId());
                            } catch (Exception e) {
                                return;
                            }
                            presenter.praise(SharedUtil.instance().getLong("user_id"), proid);
                        }
                    }
                });
            }
        };

        rcv_list.setAdapter(adapter);
    }

    /**
     * Reused playlist buffer, cleared on each addList call.
     */
    List<PlayingList> paths = new ArrayList<>();

    /**
     * Rebuilds paths from all rows in homeLists in order, as path, name, nickname, cover and id,
     * and hands them to the VideoPlayManage singleton; with no rows the playlist is left
     * untouched.
     */
    private void addList() {
        if (homeLists == null || homeLists.size() == 0) {
            return;
        } else {
            paths.clear();
            for (int i = 0; i < homeLists.size(); i++) {
                paths.add(new PlayingList(homeLists.get(i).getProPath(), homeLists.get(i).getProName(),
                        homeLists.get(i).getNickname(), homeLists.get(i).getProCover(), homeLists.get(i).getProId()));
            }
            if (paths.size() > 0) {
                if (videoPlayManage == null) {
                    // The singleton is fetched on first use and kept in the field.
                    videoPlayManage = VideoPlayManage.getInstens();
                }
                videoPlayManage.addMusic(paths);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start resets to page 1 and reloads, so returning to the fragment drops any appended
        // pages.
        homeLists.clear();
        page = 1;
        presenter.dynamicHot(page);
    }

    /**
     * 设置数据
     *
     * @param homeLists
     */
    @Override
    public void setData(List<HomeList> homeLists) {
        // Load-more is enabled only when a batch has at least 10 items: a batch of 30 enables it,
        // while 9 or none disable it.
        if (ArrayUtil.isEmpty(homeLists) || homeLists.size() < 10) {
            refreshLayout.setEnableLoadmore(false);
        } else {
            refreshLayout.setEnableLoadmore(true);
        }
        // On page 1 an empty batch shows ll_content and hides the list; on later pages an empty
        // batch simply adds nothing.
        if (page == 1) {
            if (ArrayUtil.isEmpty(homeLists)) {
                ll_content.setVisibility(View.VISIBLE);
                rcv_list.setVisibility(View.GONE);
            } else {
                ll_content.setVisibility(View.GONE);
                rcv_list.setVisibility(View.VISIBLE);
                // addAll copies the presenter's items, which matters because the presenter clears
                // its own list on the next request.
                this.homeLists.addAll(homeLists);
                adapter.setData(this.homeLists);
            }
        } else {
            this.homeLists.addAll(homeLists);
            adapter.setData(this.homeLists);
        }
    }

    @Override
    public void praiseOK() {
        // Toggles the tapped row locally instead of reloading: status 0 with count "5" becomes 1
        // and "6", and status 1 with "0" becomes 0 and stays "0" because the count never drops
        // below zero.
        HomeList homeList = homeLists.get(clickPosition);
        int num = Integer.valueOf(homeList.getThumbsCount());
        if (homeList.getThumbStatus() == 0) {
            homeList.setThumbStatus(1);
            homeList.setThumbsCount("" + (num + 1));
        } else {
            homeList.setThumbStatus(0);
            homeList.setThumbsCount("" + ((num - 1) >= 0 ? num - 1 : 0));
        }
        // The whole adapter is refreshed to redraw the changed row.
        adapter.notifyDataSetChanged();
    }
}
