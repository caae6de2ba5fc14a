/*
 * Shows the current user's audience in a pull-to-refresh list, or a login prompt when no user is
 * signed in. Each time the fragment starts, it checks the stored user id. For a signed-in user it
 * asks AudiencePresenter to load the list, and the presenter answers through setAudienceList,
 * which either fills the adapter or shows an empty-state text. Each row shows avatar, name, time,
 * VIP badge and level icon, and tapping a row opens that member's detail screen. Tapping the login
 * prompt opens the login screen.
 */
package com.dortator.pandastory.mvp.message.audience;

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
import com.dortator.pandastory.bean.Audience;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.view.other.CircleImageView;

import java.util.List;

public class AudienceFragment extends BaseMVPFragment<IAudienceView, AudiencePresenter> implements IAudienceView {
    @BindView(R.id.rcv_list)
    RecyclerView rcv_audience;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    /**
     * Created in initRecyclerView during init; setAudienceList writes into it, so it must exist
     * before the first answer arrives.
     */
    private BaseRecyclerAdapter<Audience> audienceAdapter;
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
    public AudiencePresenter initPresenter() {
        return new AudiencePresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // All four colours are the same theme colour, so the spinner keeps one colour.
        sr_refresh.setColorSchemeResources(R.color.themeCorlor, R.color.themeCorlor, R.color.themeCorlor, R.color.themeCorlor);
        sr_refresh.setRefreshing(false);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.messageAudience();
                // The spinner is stopped right after messageAudience is called, without waiting
                // for setAudienceList.
                sr_refresh.setRefreshing(false);
            }
        });
        initRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A user id of 0 means no one is signed in: the login prompt replaces the list and no
        // request is made. Checking on every start picks up a login made on the login screen once
        // the user comes back.
        if (UserDatas.getInstance().getUser_id() == 0) {
            ll_noLogin.setVisibility(View.VISIBLE);
            sr_refresh.setVisibility(View.GONE);
        } else {
            ll_noLogin.setVisibility(View.GONE);
            sr_refresh.setVisibility(View.VISIBLE);
            presenter.messageAudience();
        }
    }

    @OnClick({R.id.iv_noLogin,R.id.tv_noLogin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_noLogin:
            case R.id.tv_noLogin:
                openActivity(LoginActivity.class, null);
                break;
        }
    }

    private void initRecyclerView() {
        RecyManager.setBase(getActivity(), rcv_audience, 0);
        audienceAdapter = new BaseRecyclerAdapter<Audience>(getActivity(), R.layout.item_audience) {
            @Override
            public void convert(BaseRecyclerHolder holder, final Audience audience, int position, boolean isScrolling) {
                CircleImageView iv_img = holder.getView(R.id.iv_img);
                // Loads the avatar as a bitmap and shows the app logo if loading fails.
                Glide.with(AudienceFragment.this.getActivity()).
                        load(audience.getHeadImg()).
                        asBitmap().
                        error(R.mipmap.logo)
                        .into(iv_img);
                holder.setText(R.id.tv_name, audience.getNickname());
                holder.setText(R.id.tv_date, audience.getTime());
                // Only a vip value of exactly 1 shows the badge. Any other value sets it to GONE,
                // which also clears a badge left on a reused row.
                if(audience.getVip()==1){
                    holder.setViewVisible(R.id.iv_vip,View.VISIBLE);
                }else{
                    holder.setViewVisible(R.id.iv_vip,View.GONE);
                }

                // Levels "1" to "5" pick the matching level icon. Anything else, such as "6" or
                // null, falls back to the level-0 icon; calling equals on the constant keeps null
                // from throwing.
                if ("1".equals(audience.getLevel())) {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv1);
                } else if ("2".equals(audience.getLevel())) {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv2);
                } else if ("3".equals(audience.getLevel())) {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv3);
                } else if ("4".equals(audience.getLevel())) {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv4);
                } else if ("5".equals(audience.getLevel())) {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv5);
                } else {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv0);
                }

                holder.getView(R.id.ll_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        // The member id goes under the key "menberid", which must match the key
                        // UserParticularsActivity reads.
                        bundle.putLong("menberid",audience.getId());
                        openActivity(UserParticularsActivity.class,bundle);
                    }
                });
            }
        };

        rcv_audience.setAdapter(audienceAdapter);
    }

    @Override
    public void setAudienceList(List<Audience> audienceList) {
        // An empty or missing list shows the no-audience text in place of the list; the presenter
        // passes null when the server reports no data.
        if (ArrayUtil.isEmpty(audienceList)) {
            ll_content.setVisibility(View.VISIBLE);
            rcv_audience.setVisibility(View.GONE);
            tv_content.setText("您还没有听众~~~");
        } else {
            ll_content.setVisibility(View.GONE);
            rcv_audience.setVisibility(View.VISIBLE);
            audienceAdapter.setData(audienceList);
        }
    }
}
