/*
 * Search start screen: recommended keywords from the server become tappable tags, and typed text
 * brings a suggestion list. A submitted keyword or a chosen suggestion opens SearchActivity with
 * the keyword under "name". init fires the recommend request and builds the suggestion adapter.
 * Its answer, on success, failure or exception, runs initChildViews, which adds the tags and gives
 * the search box its callback. Suggestions live in manager, a list shared with the adapter and
 * refilled in place by httpData, while MobclickAgent records page visits on resume and pause.
 */
package com.dortator.pandastory.mvp.homepage.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.bean.DynamicSeach;
import com.dortator.pandastory.bean.RecommendSheach;
import com.dortator.pandastory.mvp.homepage.search.adapte.DynamicSeachAdapter;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.view.other.XCFlowLayout;
import com.dortator.pandastory.view.searchview.ICallBack;
import com.dortator.pandastory.view.searchview.SearchView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchInActivity extends BaseActivity {

    @BindView(R.id.flowlayout)
    XCFlowLayout mFlowLayout;
    @BindView(R.id.v_line)
    View v_line;
    @BindView(R.id.ll_2)
    View ll_2;
    @BindView(R.id.ll_3)
    View ll_3;
    @BindView(R.id.tv_clear)
    TextView tv_clear;
    @BindView(R.id.rl_dynamic)
    RecyclerView rl_dynamic;
    @BindView(R.id.listView)
    RecyclerView search_listView;
    @BindView(R.id.tv_topRight)
    View tv_topRight;
    /**
     * Recommended keywords from the last answer, one tag each.
     */
    private List<RecommendSheach> homeLists = new ArrayList<>();
    /**
     * Keyword last submitted or picked, passed on to SearchActivity.
     */
    private String sheachText = "";
    private SearchView searchView;
    /**
     * Suggestion rows. The same list object is handed to the adapter on every update, so it is
     * cleared and refilled rather than replaced.
     */
    private List<DynamicSeach> manager = new ArrayList<>();
    private DynamicSeachAdapter dynamicSeachAdapter;

    @Override
    protected int initViewId() {
        return R.layout.activity_search_in;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);

        // The request may return after the views below exist; initChildViews, run when it returns,
        // relies on searchView being set.
        httpSearch();
        searchView = (SearchView) findViewById(R.id.search_view);

        searchView.showHistoryRecord(search_listView, tv_clear, v_line);

        // A suggestion click opens SearchActivity with that row's name; with no rows the click
        // does nothing.
        dynamicSeachAdapter = new DynamicSeachAdapter(this, manager, new OnClinck() {
            @Override
            public void onClick(View view, int postion) {
                if (manager != null && manager.size() > 0){
                    sheachText = manager.get(postion).getName();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", sheachText);
                    openActivity(SearchActivity.class, bundle);
                }
            }
        });
        rl_dynamic.setAdapter(dynamicSeachAdapter);
    }

    /**
     * Adds one tag per recommended keyword and wires the search box; it runs only after the
     * recommend request returns.
     */
    private void initChildViews() {
        mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);
        // One margin object, 20 px on each side, is shared by every tag.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        lp.leftMargin = 20;
        lp.rightMargin = 20;
        lp.topMargin = 20;
        lp.bottomMargin = 20;
        for (int i = 0; i < homeLists.size(); i++) {
            TextView view = new TextView(this);
            view.setText(homeLists.get(i).getName());
            view.setPadding((int) getResources().getDimension(R.dimen.dp_10),
                    (int) getResources().getDimension(R.dimen.dp_7),
                    (int) getResources().getDimension(R.dimen.dp_10),
                    (int) getResources().getDimension(R.dimen.dp_7));
            view.setMinWidth((int) getResources().getDimension(R.dimen.dp_65));
            view.setGravity(Gravity.CENTER);
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_go_pressed));
            // The name is also stored as the view's tag, which listener reads back on click.
            view.setTag(homeLists.get(i).getName());
            view.setOnClickListener(listener);
            mFlowLayout.addView(view, lp);
        }
        // The search box has no callback until the recommend request returns, so submits and
        // suggestions before then go nowhere.
        searchView.setOnClickSearch(new ICallBack() {
            @Override
            public void SearchAciton(String string) {
                // Only the empty string is refused; text made of spaces is passed on unchanged.
                sheachText = string;
                if (sheachText != null && !"".equals(sheachText)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", sheachText);
                    openActivity(SearchActivity.class, bundle);
                }else{
                    ToastUtils.showToast("请输入搜索内容!");
                }
            }

            @Override
            public void fynamicSearch(String string) {
                // Non-empty text requests matching suggestions; empty text clears the rows and
                // hides the panel without a request.
                if (dynamicSeachAdapter != null && !StringUtil.isEmpty(string)){
                    dynamicSeachAdapter.setType(string);
                    httpData(string);
                }else {
                    manager.clear();
                    dynamicSeachAdapter.setData(manager);
                    ll_3.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.tv_topRight)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_topRight:
                // Closes the suggestion panel if it is showing, and finishes the screen only when
                // the panel is already hidden. Example: with the panel visible, the first tap
                // hides it and the second finishes.
                int visib = ll_3.getVisibility();
                if (visib == View.GONE){
                    finish();
                }
                ll_3.setVisibility(View.GONE);
                break;
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If the tag is not a String the cast fails and text stays empty, so the click does
            // nothing.
            String text = "";
            try {
                text = (String) v.getTag();
            } catch (Exception e) {
            }
            if (!"".equals(text)) {
                // A keyword not yet in history is added before it is shown in the box; a known
                // keyword is only shown.
                if (!searchView.hasData(text)) {
                    searchView.insertData(text);
                    searchView.queryData("");
                }
                searchView.setSearchText(text);
            }
        }
    };


    /**
     * Success, JSON error, failure and exception each end in initChildViews, so the tags and
     * search callback are set up even without recommendations.
     */
    public void httpSearch() {
        OpickLoader.onPost(this, RequestsURL.sheachRecommend(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // Cleared before parsing, so if parsing stops partway, the entries read so far
                // still become tags.
                homeLists.clear();
                try {
                    // datas is turned back into JSON with Gson so that the searchList array can be
                    // read with org.json.
                    JSONArray listArray = new JSONObject(Tools.getGson().toJson(baseBean.getDatas())).getJSONArray("searchList");
                    for (int i = 0; i < listArray.length(); i++) {
                        RecommendSheach reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), RecommendSheach.class);
                        homeLists.add(reader);
                    }
                    initChildViews();
                } catch (JSONException e) {
                    e.printStackTrace();
                    initChildViews();
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Any failure code other than 200010 shows the server message; 200010 passes
                // without a toast.
                if (!"200010".equals(baseBean.getCode())) {
                    Toast.makeText(SearchInActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
                initChildViews();
            }

            @Override
            public void onException(int error, String errorMeg) {
                initChildViews();
            }
        });
    }

    public void httpData(String keyword) {
        // If building the body fails, pa stays empty and that empty body is still posted.
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("keyword", keyword);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.searchDynamic(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    // getJSONArray runs before the clear, so an answer without resultList keeps
                    // the old rows, which are shown again below.
                    JSONArray listArray = new JSONObject(Tools.getGson().toJson(baseBean.getDatas())).getJSONArray("resultList");
                    manager.clear();
                    for (int i = 0; i < listArray.length(); i++) {
                        DynamicSeach reader = Tools.getGson().fromJson(listArray.getJSONObject(i).toString(), DynamicSeach.class);
                        manager.add(reader);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each answer's rows replace the previous ones; an empty answer hides the panel.
                if (dynamicSeachAdapter != null){
                    ll_3.setVisibility(manager.size() > 0 ? View.VISIBLE : View.GONE);
                    dynamicSeachAdapter.setData(manager);
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Other failure codes only show the message and keep the current rows.
                if (!"200010".equals(baseBean.getCode())) {
                    Toast.makeText(SearchInActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // nothing matches the keyword: no rows, no panel
                    manager.clear();
                    dynamicSeachAdapter.setData(manager);
                    ll_3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same UMUtils.search name.
        MobclickAgent.onPageStart(UMUtils.search);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UMUtils.search);
        MobclickAgent.onPause(this);
    }
}
