/*
 * Hosts the dynamic tab: a ViewPager holding three child fragments (hot, following, nearby) and a
 * TabLayout whose tabs take the pager's page titles. init builds the adapter from two parallel
 * arrays, links the tab bar to the pager, then passes the tab bar to Tools.reflex. pageStart and
 * pageEnd switch isVisibility and report the page's start and end to Umeng analytics under
 * UMUtils.dynamic.
 */
package com.dortator.pandastory.mvp.fragment.main_dynamic;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMVPFragment;
import com.dortator.pandastory.mvp.dynamic.attention.AttentionFragment;
import com.dortator.pandastory.mvp.dynamic.hot.HotFragment;
import com.dortator.pandastory.mvp.dynamic.nearby.NearbyFragment;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.Tools;
import com.umeng.analytics.MobclickAgent;

/**
 * Dynamic tab: the hot, following and nearby feeds, one page each under a tab bar.
 */
public class MainDynamicFragment extends BaseMVPFragment<IMainDynamicView, MainDynamicPresenter> implements IMainDynamicView {

    @BindView(R.id.tl_dynamic_table)
    TabLayout tl_dynamic_table;
    @BindView(R.id.dynamic_viewpager)
    ViewPager dynamic_viewpager;

    /**
     * titles and fragments are parallel arrays: index 0 is hot, 1 is following and 2 is nearby.
     * The adapter reads both at the same position, so they must keep the same length and order.
     */
    private final String[] titles = {"热门", "关注", "附近"};
    /**
     * The three fragments are created once with this host and returned by getItem each time,
     * rather than made per call.
     */
    private final Fragment[] fragments = {new HotFragment(), new AttentionFragment(), new NearbyFragment()};

    /**
     * isVisibility is public and starts false. Only pageStart and pageEnd change it.
     */
    public boolean isVisibility = false;

    @Override
    protected View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_main_dynamic, null);
    }

    @Override
    public MainDynamicPresenter initPresenter() {
        return new MainDynamicPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The limit equals the page count (3), so once a page is created it stays loaded and
        // swiping does not rebuild it.
        dynamic_viewpager.setOffscreenPageLimit(fragments.length);
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        dynamic_viewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Tabs are created from the adapter's getPageTitle, so they show the three titles in array
        // order.
        tl_dynamic_table.setupWithViewPager(dynamic_viewpager);
        Tools.reflex(tl_dynamic_table);
    }

    public void pageStart() {
        isVisibility = true;
        MobclickAgent.onPageStart(UMUtils.dynamic);
    }

    public void pageEnd() {
        isVisibility = false;
        MobclickAgent.onPageEnd(UMUtils.dynamic);
    }
}
