/*
 * Shows one star's profile page: cover, name, fan count, an attention toggle, and two tabs holding
 * a paged story list and an intro text. The star id arrives in the intent's "bundle" extra and is
 * sent through StarParticularsPresenter, whose result comes back in setData and fills the header
 * and both tab fragments. The attention buttons, pull-to-refresh, load-more and the story popup
 * callback all start presenter requests. Their success callbacks (attentionOK, addOK) either
 * reload page 1 or confirm the add. The fields page, id and starparticularsitemLists are shared
 * between the refresh callbacks, setData and the popup listener.
 */
package com.dortator.pandastory.mvp.homepage.starparticulars;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.ItemLike;
import com.dortator.pandastory.bean.StarParticularsList;
import com.dortator.pandastory.bean.StarparticularsitemList;
import com.dortator.pandastory.dialog.ListenSinglePopupwindow;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.homepage.foundsingle.FoundSingleActivity;
import com.dortator.pandastory.mvp.homepage.starparticulars.fragment.StoryFragment;
import com.dortator.pandastory.mvp.homepage.starparticulars.fragment.SynopsisFragment;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StarParticularsActivity extends BaseMvpActivity<StarParticularsView, StarParticularsPresenter> implements StarParticularsView {

    @BindView(R.id.iv_back)
    ImageView iv_back;//返回
    @BindView(R.id.iv_pic)
    ImageView iv_pic;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.iv_attention)
    ImageView iv_attention;
    @BindView(R.id.tv_attention)
    TextView tv_attention;
    @BindView(R.id.tv_fans)
    TextView tv_fans;

    @BindView(R.id.tl_dynamic_table)
    TabLayout tl_dynamic_table;
    @BindView(R.id.dynamic_viewpager)
    ViewPager dynamic_viewpager;

    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private List<String> tabs = new ArrayList<String>();

    private StoryFragment storyFragment;
    private SynopsisFragment synopsisFragment;

    /**
     * Star id from the intent; while it stays empty, init sends no request.
     */
    private String id = "";
    /**
     * pageNum is the fixed page size sent with every request; page is 1-based and is reset to 1 by
     * refresh, attention changes and the first load.
     */
    private int pageNum = 10;
    private int page = 1;

    /**
     * Stories gathered across all loaded pages; storyFragment shows this list, and iListenSing
     * looks items up in it by the fragment's selected position.
     */
    private List<StarparticularsitemList> starparticularsitemLists = new ArrayList<>();
    private StarParticularsList particularsList = null;

    @Override
    protected int initViewId() {
        return R.layout.activity_star_particulars;
    }

    @Override
    public StarParticularsPresenter initPresenter() {
        return new StarParticularsPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Runs before any request so that storyFragment and synopsisFragment exist by the time
        // setData uses them.
        initTable();

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if(bundle != null){
            id = bundle.getString("id");
            if(!"".equals(id)){
                page = 1;
                presenter.httpStarParticulars(id, UserDatas.getInstance().getUser_id(),page,pageNum);
            }
        }
    }


    @OnClick({R.id.iv_back,R.id.iv_attention,R.id.tv_attention})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_attention:
                // A user id of 0 is taken as not logged in, so the login screen opens and no
                // request is sent.
                if(UserDatas.getInstance().getUser_id()==0){
                    openActivity(LoginActivity.class,null);
                }else{
                    // The buttons are swapped at once, before the request; attentionOK then
                    // reloads page 1, and setData sets them again from the server's status.
                    chengeView("1");
                    presenter.httpAttention(id, UserDatas.getInstance().getUser_id(),"0");
                }
                break;
            case R.id.tv_attention:
                if(UserDatas.getInstance().getUser_id()==0){
                    openActivity(LoginActivity.class,null);
                }else{
                    chengeView("0");
                    presenter.httpAttention(id, UserDatas.getInstance().getUser_id(),"1");
                }
                break;
        }
    }

    @Override
    public void onClick(View view, int position) {

    }

    @Override
    public void setData(StarParticularsList particularsList) {
        this.particularsList = particularsList;
        // A null result, which the presenter passes on when parsing fails, leaves the whole screen
        // as it was.
        if(particularsList != null){
            // Page 1 replaces the list and later pages append to it; for example, loading page 2
            // adds up to 10 more stories after the first 10.
            if(page == 1){
                starparticularsitemLists.clear();
            }
            starparticularsitemLists.addAll(particularsList.getProsList());
            storyFragment.setData(starparticularsitemLists);
            synopsisFragment.setData(particularsList.getIntro());

            String pic = particularsList.getCover();
            if(pic != null && !"".equals(pic)){
                Glide.with(this).load(pic).error(R.mipmap.logo).into(iv_pic);
            }
            tv_name.setText(particularsList.getNickname());
            // A null or non-numeric fan count throws, and the catch leaves tv_fans unchanged.
            try {
                String fans = particularsList.getFansNum();
                int fanss = Integer.valueOf(fans);
                // Below 10000 the raw count is shown; for example, 9999 gives "粉丝:9999" while
                // 25000 gives 25000/10000.0 = 2.5, formatted as "粉丝:2.50万".
                if(fanss < 10000){
                    tv_fans.setText("粉丝:"+fanss);
                }else{
                    // shown in units of 万 (ten thousand)
                    double l = 10000;
                    DecimalFormat df = new DecimalFormat("0.00");
                    tv_fans.setText("粉丝:"+ df.format(fanss/l)+"万");
                }
            }catch (Exception e){

            }
            String attentionStatus = particularsList.getAttentionStatus();
            chengeView(attentionStatus);

        }
    }

    /**
     * "0" shows iv_attention and hides tv_attention, "1" does the reverse, and any other value,
     * null included, leaves both views as they are.
     */
    public void chengeView(String attentionStatus){
        if("0".equals(attentionStatus)){
            tv_attention.setVisibility(View.GONE);
            iv_attention.setVisibility(View.VISIBLE);
        }else if("1".equals(attentionStatus)){
            tv_attention.setVisibility(View.VISIBLE);
            iv_attention.setVisibility(View.GONE);
        }
    }

    @Override
    public void attentionOK() {
        page = 1;
        // Reloads from page 1 so that the story list and the attention status match the server
        // after the change.
        presenter.httpStarParticulars(id, UserDatas.getInstance().getUser_id(),page,pageNum);
    }

    @Override
    public void addOK() {
        Toast.makeText(this, "加入成功!", Toast.LENGTH_SHORT).show();
        // Closes the story fragment's popup once the server has accepted the add.
        storyFragment.closeWindow();
    }

    private void initTable() {
        // initViewPager must fill tabs and fragmentList before the adapter is built, because the
        // adapter reads both lists for its count, pages and titles.
        tl_dynamic_table.setupWithViewPager(dynamic_viewpager);
        initViewPager();
        IndexPagerAdapter indexPagerAdapter = new IndexPagerAdapter(getSupportFragmentManager(), tabs, fragmentList);
        dynamic_viewpager.setAdapter(indexPagerAdapter);
        tl_dynamic_table.setupWithViewPager(dynamic_viewpager);
        Tools.reflex(tl_dynamic_table);

    }

    private void initViewPager(){
        tabs.add("故事");
        tabs.add("简介");

        // The fragment gets iListenSing, so clicks in its popup come back to this activity.
        storyFragment = new StoryFragment(iListenSing);
        synopsisFragment = new SynopsisFragment();
        storyFragment.setOnclinck(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                presenter.httpStarParticulars(id, UserDatas.getInstance().getUser_id(),page,pageNum);
                // The spinner is stopped as soon as the request is sent, not when the response
                // arrives.
                refreshlayout.finishRefresh();
            }
        }, new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number goes up even if the request later fails, and it only goes back
                // when a refresh or attention change resets it to 1.
                page++;
                presenter.httpStarParticulars(id, UserDatas.getInstance().getUser_id(),page,pageNum);
                refreshlayout.finishLoadmore();
            }
        });
        fragmentList.add(storyFragment);
        fragmentList.add(synopsisFragment);
    }


    /**
     * Handles the story popup clicks. In both cases the story is the one at
     * storyFragment.getStoryPosition() in starparticularsitemLists.
     */
    private ListenSinglePopupwindow.IListenSing iListenSing = new ListenSinglePopupwindow.IListenSing() {
        @Override
        public void onClick(View view, int possion) {
            if (view.getId() == R.id.search_block_t) {
                // Only a position of -1 opens FoundSingleActivity, passing the selected story's
                // proId as "proId".
                if(possion == -1){
                    Bundle bundle = new Bundle();
                    bundle.putString("proId", starparticularsitemLists.get(storyFragment.getStoryPosition()).getProId());
                    openActivity(FoundSingleActivity.class,bundle);
                }

            }else if(view.getId() == R.id.search_block){
                List<ItemLike> stories = UserDatas.getInstance().getItemLikes();
                if(stories != null && stories.size()>0){
                    // Here the position indexes the user's stored item-like list; that entry's id
                    // and the story's proId are sent to httpAddSingle, and nothing happens if the
                    // list is null or empty.
                    String singleID = stories.get(possion).getId();
                    String storyID = starparticularsitemLists.get(storyFragment.getStoryPosition()).getProId();
                    presenter.httpAddSingle(singleID,storyID);
                }
            }
        }
    };

    /**
     * Page count and titles come from titleList, while getItem reads the activity's fragmentList
     * field; both lists are filled in the same order, story first and intro second.
     */
    class IndexPagerAdapter extends FragmentPagerAdapter {

        private List<String> titleList;


        public IndexPagerAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
            super(fm);
            this.titleList = titleList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return titleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
