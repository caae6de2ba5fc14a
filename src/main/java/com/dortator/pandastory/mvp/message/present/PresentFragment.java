/*
 * Shows the gifts other members sent to the current user's works, or a login prompt when no user
 * is signed in. On each onStart it checks the stored user id and, when a user is signed in, asks
 * PresentPresenter to fetch gifts; pull-to-refresh sends the same request. The presenter calls
 * back setPresentList, which either fills the recycler adapter built in initRecyclerView or shows
 * an empty-state message. Tapping a row opens that sender's profile, and tapping the login prompt
 * opens the login screen.
 */
package com.dortator.pandastory.mvp.message.present;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMVPFragment;
import com.dortator.pandastory.bean.Present;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.DateUtils;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.view.other.CircleImageView;

import java.util.List;

/**
 * 消息详情内容
 */

public class PresentFragment extends BaseMVPFragment<IPresentView, PresentPresenter> implements IPresentView {

    @BindView(R.id.rcv_list)
    RecyclerView rcv_presenter;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    /**
     * Built once in initRecyclerView, which init calls; setPresentList replaces its data each time
     * the presenter delivers a non-empty list.
     */
    private BaseRecyclerAdapter<Present> presentAdapter;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.ll_noLogin)
    LinearLayout ll_noLogin;

    @Override
    protected View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_message, null);
        return v;
    }

    @Override
    public PresentPresenter initPresenter() {
        return new PresentPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        sr_refresh.setColorSchemeResources(R.color.themeCorlor, R.color.themeCorlor, R.color.themeCorlor, R.color.themeCorlor);
        sr_refresh.setRefreshing(false);

        // The spinner is cleared right after the request starts, so it does not stay visible while
        // waiting for the server; the result arrives later through setPresentList.
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.receivePresent();
                sr_refresh.setRefreshing(false);
            }
        });

        initRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A stored user id of 0 counts as signed out: only the login prompt is shown and no
        // request is made. Because this runs in onStart, the check repeats when the user comes
        // back from the login screen.
        if (UserDatas.getInstance().getUser_id() == 0) {
            ll_noLogin.setVisibility(View.VISIBLE);
            sr_refresh.setVisibility(View.GONE);
        } else {
            ll_noLogin.setVisibility(View.GONE);
            sr_refresh.setVisibility(View.VISIBLE);
            presenter.receivePresent();
        }
    }

    /**
     * The login prompt's text and image both open the login screen.
     */
    @OnClick({R.id.tv_noLogin, R.id.iv_noLogin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_noLogin:
            case R.id.tv_noLogin:
                openActivity(LoginActivity.class, null);
                break;
        }
    }

    private void initRecyclerView() {
        RecyManager.setBase(getActivity(), rcv_presenter, 0);
        presentAdapter = new BaseRecyclerAdapter<Present>(getActivity(), R.layout.item_present) {
            @Override
            public void convert(BaseRecyclerHolder holder, final Present present, int position, boolean isScrolling) {
                CircleImageView iv_img = (CircleImageView) holder.getView(R.id.iv_img);
                // Falls back to the app logo when the sender's avatar fails to load.
                Glide.with(getActivity()).load(present.getMemberImg()).asBitmap().error(R.mipmap.logo).into(iv_img);
                holder.setText(R.id.tv_name, present.getMemberName());
                String proName = present.getProName();
                holder.setText(R.id.tv_opus, "送礼物给你的作品《" + proName + "》");
                // The server's time string is parsed to a Date and formatted back for display.
                holder.setText(R.id.tv_date, DateUtils.DateToStr(DateUtils.StrToDate(present.getTime())));
                if (present.getVip() == 1) {
                    holder.setViewVisible(R.id.iv_vip, View.VISIBLE);
                } else {
                    holder.setViewVisible(R.id.iv_vip, View.GONE);
                }
                // Level strings "1" to "5" pick the matching badge, and any other value, including
                // null, shows the level-0 badge. Calling equals on the literal keeps a null level
                // from throwing.
                if ("1".equals(present.getLevel())) {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv1);
                } else if ("2".equals(present.getLevel())) {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv2);
                } else if ("3".equals(present.getLevel())) {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv3);
                } else if ("4".equals(present.getLevel())) {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv4);
                } else if ("5".equals(present.getLevel())) {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv5);
                } else {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv0);
                }
                // The listener captures this row's Present, which is why it is final, so each row
                // opens its own sender's profile with the member id passed as a long under the key
                // "menberid".
                holder.getView(R.id.ll_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("menberid", present.getMemberId());
                        openActivity(UserParticularsActivity.class, bundle);
                    }
                });
            }
        };
        rcv_presenter.setAdapter(presentAdapter);
    }

    @Override
    public void setPresentList(List<Present> presentList) {
        // An empty result shows the placeholder text and hides the list; PresentPresenter also
        // calls this with null when the server answers that there is no data.
        if (ArrayUtil.isEmpty(presentList)) {
            ll_content.setVisibility(View.VISIBLE);
            rcv_presenter.setVisibility(View.GONE);
            tv_content.setText("您还没有礼物信息~~~");
        } else {
            ll_content.setVisibility(View.GONE);
            rcv_presenter.setVisibility(View.VISIBLE);
            presentAdapter.setData(presentList);
        }
    }

}
