/*
 * Shows search results in four pager tabs under one search box. Each query goes to the presenter,
 * and the matching tab is filled when the result comes back. A query can start from the box, a tab
 * click, a fragment's refresh or load, a row click, or a return to the screen. Each goes through
 * search, searchLoad or searchRefresh, which pick the request by tab index. Results come back
 * through setData, where the shared page field decides whether a tab's list is cleared or added
 * to. Tapping a user's play icon fetches that user's works and hands them to the video player.
 */
package com.dortator.pandastory.mvp.homepage.search;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.bean.Reader;
import com.dortator.pandastory.bean.SeachText;
import com.dortator.pandastory.bean.SeachUser;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.mvp.homepage.search.fragment.ComprehensiveFragment;
import com.dortator.pandastory.mvp.homepage.search.fragment.OnRefresh;
import com.dortator.pandastory.mvp.homepage.search.fragment.StoryFragment;
import com.dortator.pandastory.mvp.homepage.search.fragment.TextFragment;
import com.dortator.pandastory.mvp.homepage.search.fragment.UserFragment;
import com.dortator.pandastory.mvp.speak.tospeack.ToSpeackActivity;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.dortator.pandastory.view.searchview.ICallBack;
import com.dortator.pandastory.view.searchview.SearchView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own presenter view, as the row-click listener passed to the fragments, and as
 * their refresh and load callback.
 */
public class SearchActivity extends BaseMvpActivity<ISearchView, SearchPresenter>
        implements ISearchView, ViewClenck, OnRefresh {
    @BindView(R.id.dynamic_viewpager)
    ViewPager dynamic_viewpager;
    @BindView(R.id.tl_dynamic_table)
    TabLayout tl_dynamic_table;
    @BindView(R.id.search_view)
    SearchView search_view;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    /**
     * Last submitted query; onResume, refresh and load reuse it rather than reading the box.
     */
    private String search_str = "";
    private int pos = 0;
    /**
     * Lets the first onResume, which follows init, pass without a request.
     */
    private boolean isFirst = true;
    private String name;
    private SearchView searchView;

    private List<HomeList> homeL;
    private ComprehensiveFragment tabFragment1;
    private StoryFragment tabFragment2;
    private TextFragment tabFragment3;
    private UserFragment tabFragment4;

    private VideoPlayManage videoPlayManage;

    /**
     * Icon of the last tapped play button; it switches to the pause image when that user's works
     * arrive.
     */
    private ImageView playView = null;
    /** The user whose play icon was tapped last, and the one whose works were started here. */
    private long tapUserId, playUserId;

    @BindView(R.id.tv_topRight)
    View tv_topRight;

    private List<SeachText> seachTexts;
    private List<SeachUser> seachUsers;
    /**
     * Page number of the last request; it restarts at 1 on each new query and on refresh.
     */
    private int page = 1;
    /** Page reached by each tab, indexed like the tabs. */
    private int[] pages = {1, 1, 1, 1};
    /**
     * Page size sent with each paged request; every path that sets it sets 10.
     */
    private int page_num = 10;

    @Override
    protected int initViewId() {
        return R.layout.activity_search;
    }

    @Override
    public SearchPresenter initPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);

        initTable();
        // An optional bundle from the caller carries the keyword under "name", which is put in the
        // box at the end of init.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            name = bundle.getString("name");
        }
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.showHistoryRecord(null, null, null);
        searchView.setOnClickSearch(new ICallBack() {
            @Override
            public void SearchAciton(String string) {
                // Text that is empty after trimming is refused with a toast. Otherwise the query
                // restarts at page 1 on the selected tab, and the untrimmed text is kept as
                // search_str.
                if (StringUtil.isEmpty(string.trim())) {
                    ToastUtils.showToast("请输入搜索内容");
                } else {
                    pos = tl_dynamic_table.getSelectedTabPosition();
                    page = 1;
                    page_num = 10;
                    search_str = string;
                    search(string, pos);
                }
            }

            @Override
            public void fynamicSearch(String string) {

            }
        });
        searchView.setSearchText(name);

        if (videoPlayManage == null) {
            videoPlayManage = VideoPlayManage.getInstens();
        }

    }

    /**
     * Records page as the tab's current page, then sends that tab's request: tab 0 sends only the
     * keyword, while tabs 1 to 3 add the page and page size. po must be 0 to 3; any other value
     * makes the pages[po] write throw before any request goes out.
     */
    private void search(String s, int po) {
        pages[po] = page;
        if (po == 0) {
            presenter.httpData(s);
        } else if (po == 1) {
            presenter.httpProduction(s, page, page_num);
        } else if (po == 2) {
            presenter.httpText(s, page, page_num);
        } else if (po == 3) {
            presenter.httpUsre(s, page, page_num);
        }
    }

    @Override
    protected void onResume() {
        // The flag becomes false on the first resume. Every later resume re-runs the last query
        // from page 1 on the selected tab, so results are fresh after returning from another
        // screen.
        if (isFirst) {
            isFirst = isFirst ? false : true;
        } else {
            pos = tl_dynamic_table.getSelectedTabPosition();
            page = 1;
            page_num = 10;
            search(search_str, pos);
        }
        super.onResume();
    }

    /**
     * Advances the page of that tab before requesting, so a load on tab 0 still moves its counter
     * even though that request ignores it.
     */
    public void searchLoad(String s, int po) {
        // Example: pages[2] is 3, so page and pages[2] both become 4, and the text request asks
        // for page 4 with page size page_num.
        page = ++pages[po];
        if (po == 0) {
            presenter.httpData(s);
        } else if (po == 1) {
            presenter.httpProduction(s, page, page_num);
        } else if (po == 2) {
            presenter.httpText(s, page, page_num);
        } else if (po == 3) {
            presenter.httpUsre(s, page, page_num);
        }
    }

    /**
     * Puts the tab back on page 1, so setData treats the answer as a fresh list for that tab
     * rather than adding to it.
     */
    public void searchRefresh(String s, int po) {
        page = pages[po] = 1;
        if (po == 0) {
            presenter.httpData(s);
        } else if (po == 1) {
            presenter.httpProduction(s, page, page_num);
        } else if (po == 2) {
            presenter.httpText(s, page, page_num);
        } else if (po == 3) {
            presenter.httpUsre(s, page, page_num);
        }
    }


    private void initTable() {
        // setupWithViewPager runs again after the adapter is set. That second call builds the tabs
        // from the page titles, and setTabListener needs those tabs to exist.
        tl_dynamic_table.setupWithViewPager(dynamic_viewpager);
        initViewPager();
        IndexPagerAdapter indexPagerAdapter = new IndexPagerAdapter(getSupportFragmentManager(), tabs, fragmentList);
        dynamic_viewpager.setAdapter(indexPagerAdapter);
        tl_dynamic_table.setupWithViewPager(dynamic_viewpager);

        Tools.reflex(tl_dynamic_table);
        setTabListener();
    }

    /**
     * Gives each tab view its own click handler, which searches the current box text on that tab.
     * The loop stops at the first null tab, and the whole method returns at the first null tab
     * view.
     */
    private void setTabListener() {
        for (int i = 0; i < tl_dynamic_table.getTabCount(); i++) {
            TabLayout.Tab tab = tl_dynamic_table.getTabAt(i);
            if (tab == null) break;

            Class c = tab.getClass();
            try {
                // the tab's own view is private, so it is reached by reflection
                Field field = c.getDeclaredField("mView");
                field.setAccessible(true);

                final View view = (View) field.get(tab);
                if (view == null) return;
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) view.getTag();
                        if (searchView != null){
                            String text = searchView.getSearchText();
                            // page goes back to 1 only when the box has text. With empty text, the
                            // previous page value is passed to search and stored for this tab.
                            if (text != null && !"".equals(text)){
                                page = 1;
                            }
                            page_num = 10;
                            search_str = text;
                            search(text,position);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (dynamic_viewpager.getVisibility() == View.INVISIBLE) return;
        }
    };

    /**
     * Serves fragments from the activity's fragmentList, matched to titleList by index; the
     * constructor's fragment list argument is not stored.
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

        /**
         * Both destroyItem overrides do nothing, so a page's fragment is not detached when the
         * pager drops it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

        }
    }

    /**
     * Titles and fragments are added in the same order, so indexes 0 to 3 mean the same tab in
     * tabs, fragmentList, pages and search. The first fragment receives this activity once; the
     * other three receive it in two arguments.
     */
    private void initViewPager() {
        tabs.add("综合");
        tabs.add("故事");
        tabs.add("文本");
        tabs.add("用户");
        tabFragment1 = new ComprehensiveFragment(this);
        tabFragment2 = new StoryFragment(this, this);
        tabFragment3 = new TextFragment(this, this);
        tabFragment4 = new UserFragment(this, this);
        fragmentList.add(tabFragment1);
        fragmentList.add(tabFragment2);
        fragmentList.add(tabFragment3);
        fragmentList.add(tabFragment4);
    }


    /**
     * type is the result kind, not the tab index. Type 0 fills tab 0, type 1 the text tab (index
     * 2), type 2 the story tab (index 1), and type 3 the user tab. Clearing depends on page, which
     * holds the page of the most recent request on any tab.
     */
    @Override
    public void setData(JSONObject data, int type) {
        if (type == 0) {
            tabFragment1.setData(data);
        } else if (type == 1) {
            // A null result turns load-more off. The getJSONArray call below then throws inside
            // the try, so the tab gets its list unchanged.
            if (data == null) {
                tabFragment3.offMoreLoad();
            }
            if (seachTexts == null) {
                seachTexts = new ArrayList<>();
            }
            try {
                JSONArray listArray = data.getJSONArray("textsList");

                // For text results the clear comes after getJSONArray, so a page-1 answer without
                // "textsList" keeps the old rows. A page-3 answer of 10 rows after 20 stored
                // leaves 30.
                if (page == 1) {
                    seachTexts.clear();
                }
                for (int i = 0; i < listArray.length(); i++) {
                    SeachText reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), SeachText.class);
                    seachTexts.add(reader);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tabFragment3.setData(seachTexts);
        } else if (type == 2) {
            if (data == null){
                tabFragment2.offMoreLoad();
            }
            if (null == homeL) {
                homeL = new ArrayList<HomeList>();
            }
            // Here the clear comes before parsing, so a page-1 answer that fails to parse still
            // empties the story list.
            if (page == 1) {
                homeL.clear();
            }
            try {
                JSONArray listArray = data.getJSONArray("prosList");
                for (int i = 0; i < listArray.length(); i++) {
                    HomeList reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), HomeList.class);
                    homeL.add(reader);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tabFragment2.setData(homeL);
        } else if (type == 3) {
            // User results follow the story order: turn load-more off on null, clear on page 1,
            // then append the parsed membersList.
            if (data == null) tabFragment4.offMoreLoad();
            if (seachUsers == null){
                seachUsers = new ArrayList<>();
            }
            if (page == 1) {
                seachUsers.clear();
            }
            try {
                JSONArray listArray = data.getJSONArray("membersList");
                for (int i = 0; i < listArray.length(); i++) {
                    SeachUser reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), SeachUser.class);
                    seachUsers.add(reader);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tabFragment4.setData(seachUsers);
        }
    }

    /**
     * Opens ToSpeackActivity with the reader under "reader"; a null reader opens nothing.
     */
    @Override
    public void setSpeack(Reader reader) {
        if (reader != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("reader", reader);
            openActivity(ToSpeackActivity.class, bundle);
        }
    }

    /**
     * Handles the answer to a play-icon tap. It reads the tapUserId and playView stored by
     * playUser(View, long), switches the icon to pause, and turns each prosList entry into a
     * PlayingList.
     */
    @Override
    public void playUser(JSONObject json) {
        try {
            if (playView != null){
                playView.setImageResource(R.mipmap.pause);
            }
            JSONArray jsonArray = json.getJSONArray("prosList");
            List<PlayingList> lists = new ArrayList<>();
            for (int i = 0;i<jsonArray.length();i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // getString throws for a missing key, and the catch then ends the method before
                // playback or the playUserId update.
                lists.add(new PlayingList(object.getString("proPath"), object.getString("proName"), object.getString("nickname"), object.getString("proCover"),object.getString("proId")));
            }
            // A running player is restarted with the new list unless it plays the works started
            // here for the tapped user (what played on entry is nobody's here); a tap on that user
            // toggles play or pause.
            if (videoPlayManage.isPlay()){
                if (tapUserId != playUserId){
                    videoPlayManage.setActivity(this);
                    videoPlayManage.init(null, null, this);
                    videoPlayManage.start(this, lists, 0, true);
                }else {
                    videoPlayManage.playOrPause(playView,2);
                }
            }else {
                videoPlayManage.setActivity(this);
                videoPlayManage.init(null, null, this);
                videoPlayManage.start(this, lists, 0, true);
            }
            // Recorded after each parse that succeeds. Example: tapping user 5 while stopped
            // starts the list and sets playUserId to 5. Tapping 5 again while playing toggles
            // pause. Tapping 7 restarts with user 7's works.
            playUserId = tapUserId;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Praise confirmations change nothing on this screen.
     */
    @Override
    public void praiseOK(int type) {

    }

    /**
     * Add confirmations go to the story tab only.
     */
    @Override
    public void addOK() {
        tabFragment2.addOK();
    }

    /**
     * ll_item asks the presenter for the item at position. rl_other treats position as a tab
     * index: it selects that tab and searches the box text there from page 1.
     */
    @Override
    public void clenck(View view, int position) {
        switch (view.getId()) {
            case R.id.ll_item:
                presenter.httpMySpeack(position);
                break;
            case R.id.rl_other:
                tl_dynamic_table.getTabAt(position).select();
                String s = searchView.getSearchText();
                page = 1;
                page_num = 10;
                search_str = s;
                search(s, position);
                break;
        }
    }

    /**
     * Stores the tapped user and icon before the request, so the answer can compare users and
     * update that icon. Taps on other views are ignored.
     */
    @Override
    public void playUser(View view, long authorId) {
        if (view.getId() == R.id.iv_play){
            presenter.httpUsrePlay(authorId);
            tapUserId = authorId;
            playView = (ImageView) view;
        }
    }

    /**
     * The praise is sent under the user id held by UserDatas.
     */
    @Override
    public void praise(String proid, int type) {
        long id = UserDatas.getInstance().getUser_id();
        presenter.httpPraise(id, proid, type);
    }

    /**
     * Fragments' refresh and load use search_str, the last submitted query, not whatever the box
     * holds now.
     */
    @Override
    public void refresh(int postion) {
        searchRefresh(search_str, postion);
    }

    @Override
    public void load(int postion) {
        searchLoad(search_str, postion);
    }

    @OnClick({R.id.iv_back, R.id.tv_topRight})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_topRight:
                // search_view is bound to the same id as searchView. Here the trimmed text is both
                // stored and searched, while the box callback keeps it untrimmed.
                if (StringUtil.isEmpty(search_view.getSearchText().trim())) {
                    ToastUtils.showToast("请输入搜索内容");
                } else {
                    pos = tl_dynamic_table.getSelectedTabPosition();
                    page = 1;
                    page_num = 10;
                    search_str = search_view.getSearchText().trim();
                    search(search_view.getSearchText().trim(), pos);
                }
                break;
        }
    }


}
