/*
 * Shows a paged list of nearby works. Each load first takes a single location fix, then asks
 * NearbyPresenter for the page at those coordinates. The presenter answers through setData, which
 * appends to itemLikes and rebinds the adapter. The page and itemLikes fields are shared by the
 * refresh, load-more, permission and onStart paths, and each path sets page before calling
 * initLocation, because the location callback reads page only when the fix arrives. Praise taps
 * record clickPosition so praiseOK can update that row after the server confirms. Without location
 * permission the list is hidden and a panel that requests it is shown instead.
 */
package com.dortator.pandastory.mvp.dynamic.nearby;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMVPFragment;
import com.dortator.pandastory.base.MyApplication;
import com.dortator.pandastory.bean.DynamicAttention;
import com.dortator.pandastory.bean.DynamicAttentionInfo;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.PermissionsUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近动态
 */

public class NearbyFragment extends BaseMVPFragment<INearbyView, NearbyPresenter> implements INearbyView{


    /**
     * Root view inflated in initView; init finds every child through it, so it must be set before
     * init runs.
     */
    private View view;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rcv_list;
    private LinearLayout ll_noLocation,ll_content;
    private BaseRecyclerAdapter<DynamicAttention> adapter;
    /**
     * Every row loaded since the last reset to page 1, in display order; the adapter is handed
     * this same list, and adapter positions index into it for praiseOK and addList.
     */
    private List<DynamicAttention> itemLikes = new ArrayList<>();
    /**
     * Page number sent with the next request; set to 1 by refresh, onStart and a granted
     * permission, and incremented by load-more.
     */
    private int page = 1;
    private PermissionsUtils permission;
    private VideoPlayManage videoPlayManage;
    /**
     * Adapter position of the last praise tap, so praiseOK knows which row's counts to change when
     * the server answers.
     */
    private int clickPosition = 0;
    /**
     * Play queue that addList rebuilds from every loaded row before a work is opened.
     */
    List<PlayingList> paths = new ArrayList<>();
    @Override
    protected View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_nearby,null);
        return view;
    }
    @Override
    public NearbyPresenter initPresenter() {
        return new NearbyPresenter(this);
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        // Used by the refresh and load-more listeners to check location permission before
        // locating.
        permission = new PermissionsUtils(getActivity());
        rcv_list = (RecyclerView) view.findViewById(R.id.rcv_list);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_noLocation = (LinearLayout) view.findViewById(R.id.ll_noLocation);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // The no-location panel requests both location permissions. If they are granted, it swaps
        // to the list and loads page 1. If the user has chosen never to be asked again, it opens
        // the app's permission settings instead.
        ll_noLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(NearbyFragment.this.activity)
                        .permission(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // 准备方法，同意权限时调用。
                                page = 1;
                                ll_noLocation.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                                initLocation();
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // 拒绝方法，拒绝权限时调用。
                                if (AndPermission.hasAlwaysDeniedPermission(NearbyFragment.this
                                        , Manifest.permission.ACCESS_COARSE_LOCATION
                                        , Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    // 这些权限被用户总是拒绝。
                                    AndPermission.permissionSetting(NearbyFragment.this).execute();
                                }
                            }
                        }).start();
            }
        });
        // Pull-to-refresh empties the list and reloads page 1; without permission the list stays
        // empty. The indicator is closed at once, not when data arrives, because loading goes on
        // asynchronously through the location callback.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                itemLikes.clear();
                page = 1;
                if(permission.location()){
                    initLocation();
                }
                refreshLayout.finishRefresh();
            }
        });
        // Load-more advances page before locating, so the callback asks for the next page. For
        // example, after the first page, page becomes 2 and setData appends those rows.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                if(permission.location()){
                    initLocation();
                }
                refreshLayout.finishLoadmore();
            }
        });

        initAdapter();
    }
    @Override
    public void onStart() {
        super.onStart();
        int permissionCheck11 = MyApplication.instance.getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", activity.getPackageName());
        int permissionCheck12 = MyApplication.instance.getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", activity.getPackageName());

        // Either the coarse or the fine location permission is enough to locate.
        if (permissionCheck11 == PackageManager.PERMISSION_GRANTED || permissionCheck12 == PackageManager.PERMISSION_GRANTED) {
            page = 1;
            itemLikes.clear();
            ll_noLocation.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            initLocation();
        }else{
            ll_noLocation.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化adapter对象
     */
    private void initAdapter() {
        RecyManager.setBase(activity, rcv_list, 0);
        // Binds one DynamicAttention row into item_home_list. The work's own fields come from
        // getProInfo, which must be non-null for every row.
        adapter = new BaseRecyclerAdapter<DynamicAttention>(activity, R.layout.item_home_list) {
            @Override
            public void convert(BaseRecyclerHolder holder, DynamicAttention item, int position, boolean isScrolling) {

                final DynamicAttentionInfo proInfo = item.getProInfo();

                // The play-all control in this shared layout is always hidden for this list.
                holder.setViewVisible(R.id.ll_play_all, View.GONE);
                // Images load only when a URL is present, and the logo is shown if loading fails.
                if (!StringUtil.isEmpty(item.getHeadImg())) {
                    Glide.with((Activity) NearbyFragment.this.activity)
                            .load(item.getHeadImg())
                            .error(R.mipmap.logo)
                            .into((ImageView) holder.getView(R.id.ci_user_pic));
                }

                if (!StringUtil.isEmpty(proInfo.getProCover())) {
                    Glide.with((Activity) NearbyFragment.this.activity)
                            .load(proInfo.getProCover())
                            .error(R.mipmap.logo)//出现错误时使用的占位图
                            .into((ImageView) holder.getView(R.id.iv_pic));
                }

                holder.setText(R.id.tv_user_name, item.getNickname());
                holder.setText(R.id.tv_time, proInfo.getPublishTime());
                holder.setText(R.id.tv_production_msg, proInfo.getProIntroduction());
                holder.setText(R.id.tv_production_name, proInfo.getProName());
                holder.setText(R.id.gift_num, proInfo.getGiftsNum());
                holder.setText(R.id.praise_num, proInfo.getThumbsNum());
                holder.setText(R.id.msg_num, proInfo.getCommentsNum());
                holder.setText(R.id.hear_num, proInfo.getListensNum());
                // The VIP badge is hidden only for the exact string "0"; any other value, null
                // included, shows it.
                if("0".equals(item.getVip())){
                    holder.setViewVisible(R.id.iv_vip,View.GONE);
                }else {
                    holder.setViewVisible(R.id.iv_vip,View.VISIBLE);
                }


                // Levels "0" to "5" each pick a matching badge; any other value leaves the image
                // view as it was.
                String viep_grade = item.getLevel();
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

                // Thumb status 0 shows the empty praise icon and 1 the filled one; praiseOK flips
                // between them.
                if (proInfo.getThumbStatus() == 0) {
                    holder.setImageResource(R.id.iv_praise, R.mipmap.praise_no);
                } else if (proInfo.getThumbStatus() == 1) {
                    holder.setImageResource(R.id.iv_praise, R.mipmap.praise);
                }

                // Tapping the row opens the author's profile. The member id must parse as a
                // nonzero long: "123" opens the profile with 123 under "menberid", while a
                // non-numeric id falls back to 0 and nothing happens.
                holder.getView(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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

                // The introduction text uses the same profile navigation as the whole row.
                holder.getView(R.id.tv_production_msg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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

                // Opening a work first loads every current row into the play queue, so the queue
                // holds the whole list when the player opens. A null or empty work id does
                // nothing.
                holder.getView(R.id.rl_sotryAll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String proid = proInfo.getProId();
                        if (proid != null && !"".equals(proid)) {
                            addList();
                            Bundle bundle = new Bundle();
                            bundle.putString("proid", proid);
                            openActivity(PlaySongActivity.class, bundle);
                        }
                    }
                });

                holder.getView(R.id.ll_praise).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recorded before login is checked, so it always names the most recently
                        // tapped row, even if that tap led to login.
                        clickPosition = position;
                        // A stored user id of 0 means no one is logged in, so the tap opens login
                        // instead of sending a praise.
                        if (SharedUtil.instance().getLong("user_id") == 0) {
                            openActivity(LoginActivity.class, null);
                        } else {
                            String proid = proInfo.getProId();
                            // Long.valueOf throws if the work id is not numeric.
                            if (proid != null && !"".equals(proid)) {
                                presenter.praise(SharedUtil.instance().getLong("user_id"), Long.valueOf(proid));
                            }
                        }
                    }
                });
            }
        };
        rcv_list.setAdapter(adapter);
    }

    /**
     * 获取播放列表
     */
    private void addList() {
        // With no loaded rows, the existing queue is left unchanged.
        if (itemLikes == null || itemLikes.size() == 0) {
        } else {
            // The queue is rebuilt from scratch with one entry per row in list order, so its
            // indexes match the adapter positions.
            paths.clear();
            for (int i = 0; i < itemLikes.size(); i++) {
                DynamicAttentionInfo AttentionInfo = itemLikes.get(i).getProInfo();
                paths.add(new PlayingList(AttentionInfo.getPriviewPath(), AttentionInfo.getProName(),
                        itemLikes.get(i).getNickname(), AttentionInfo.getProCover(),AttentionInfo.getProId()));
            }
            if (paths.size() > 0) {
                // The player manager is fetched on first use and kept for later calls.
                if (videoPlayManage == null) {
                    videoPlayManage = VideoPlayManage.getInstens();
                }
                videoPlayManage.addMusic(paths);
            }
        }
    }


    /**
     * 初始化定位
     */
    public void initLocation() {
        try {
            // Each call creates a new client, which stops itself after its first fix, so one call
            // leads to one page request.
            final LocationClient mLocClient = new LocationClient(MyApplication.instance);
            BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {

                    // Coordinates are sent as strings made by concatenation; for example, 39.9
                    // becomes "39.9".
                    String latitude = location.getLatitude() + "";
                    String longitude = location.getLongitude() + "";
                    // Stopping here keeps the one-second scan span from delivering more fixes and
                    // repeating the same request.
                    mLocClient.stop();
                    // page is read now, when the fix arrives, not when initLocation was called.
                    presenter.dynamicNearby(longitude, latitude, page);
                }
            };
            mLocClient.registerLocationListener(myListener); // 注册监听函数
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            // The scan span is in milliseconds and only matters until the first callback stops the
            // client.
            option.setScanSpan(1000);
            option.setIsNeedAddress(true);
            mLocClient.setLocOption(option);
            mLocClient.start();
        } catch (Exception e) {
            ToastUtils.showToast("定位失败");
        }
    }

    @Override
    public void setData(List<DynamicAttention> itemLikes) {
        // Load-more stays on only after a page of at least 10 rows. The presenter asks for 30, so
        // 30 rows enable it, while 9 rows or an empty page turn it off.
        if(ArrayUtil.isEmpty(itemLikes)||itemLikes.size()<10){
            refreshLayout.setEnableLoadmore(false);
        }else {
            refreshLayout.setEnableLoadmore(true);
        }
        // On page 1, an empty result hides the list and shows ll_content instead.
        if (page == 1) {
            if (ArrayUtil.isEmpty(itemLikes)) {
                ll_content.setVisibility(View.VISIBLE);
                rcv_list.setVisibility(View.GONE);
            } else {
                ll_content.setVisibility(View.GONE);
                rcv_list.setVisibility(View.VISIBLE);
                // Rows are copied into this fragment's list because the presenter clears and
                // reuses the list it passes in on its next request.
                this.itemLikes.addAll(itemLikes);
                adapter.setData(this.itemLikes);
            }
        } else {
            // Later pages only append. An empty later page changes nothing here beyond the
            // load-more switch set above.
            this.itemLikes.addAll(itemLikes);
            adapter.setData(this.itemLikes);
        }
    }

    @Override
    public void praiseOK() {
        // The praised row is taken from clickPosition, and its count string must parse as an int.
        DynamicAttentionInfo proInfo = itemLikes.get(clickPosition).getProInfo();
        int num = Integer.valueOf(proInfo.getThumbsNum());
        // The row is toggled locally instead of being reloaded. Status 0 with count "5" becomes
        // status 1 with "6". Status 1 with "0" becomes status 0 and stays at "0", because the
        // count is never taken below zero.
        if (proInfo.getThumbStatus() == 0) {
            proInfo.setThumbStatus(1);
            proInfo.setThumbsNum("" + (num + 1));
        } else {
            proInfo.setThumbStatus(0);
            proInfo.setThumbsNum("" + (num - 1 >= 0 ? num - 1 : 0));
        }
        // Rebinds all rows so the tapped row shows its new icon and count.
        adapter.notifyDataSetChanged();
    }
}
