/*
 * Shows places that match a keyword in one city, found through the Baidu POI search SDK, and lets
 * the user tick one and send it back. init runs a first search on the passed city name, and every
 * edit of the search box starts a new search. Each answer arrives in onGetPoiResult, which
 * replaces the list and clears the pick. The row click and the answer handler share index and
 * poiInfo: index marks the ticked row, and poiInfo holds the place the finish button returns.
 */
package com.dortator.pandastory.mvp.speak.locaiton;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.util.List;

/**
 * Lets the user pick a place from a city keyword search. It returns the pick with result code 100,
 * or result code 100 with a null place when the user leaves without picking.
 */
public class LocationActivity extends BaseMvpActivity<ILocationView, LocationPresenter> implements ILocationView, OnGetPoiSearchResultListener {
    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.rl_search)
    RelativeLayout rl_search;
    @BindView(R.id.rcv_poi)
    RecyclerView rcv_poi;
    @BindView(R.id.tv_finish)
    TextView tv_finish;
    @BindView(R.id.ll_noFind)
    LinearLayout ll_noFind;
    @BindView(R.id.et_search)
    EditText et_search;
    private BaseRecyclerAdapter<PoiInfo> poiAdapter;
    /**
     * Replaced on each citySearch call; onStop destroys whichever instance it holds at that
     * moment.
     */
    private PoiSearch mPoiSearch;
    /**
     * -1 while nothing is ticked; convert shows the check mark only on the row whose position
     * equals it.
     */
    private int index = -1;
    /**
     * City name from the starting intent; it limits every search, while the typed text is only the
     * keyword.
     */
    private String city;
    private Intent intent;
    private PoiInfo poiInfo;

    @Override
    protected int initViewId() {
        return R.layout.activity_location;
    }

    @Override
    public LocationPresenter initPresenter() {
        return new LocationPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        // The starting intent must carry a Bundle extra named "bundle"; without it getBundleExtra
        // returns null and this line throws.
        city = getIntent().getBundleExtra("bundle").getString("city");
        // default result until a place is picked
        intent = new Intent();
        // This result stays in force for the back arrow, which only calls finish.
        intent.putExtra("poiInfo", poiInfo);
        setResult(100, intent);
        initRecyclerView();
        // onTextChanged searches on each keystroke with the trimmed text; citySearch skips an
        // empty keyword, so clearing the box keeps the last list.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                citySearch(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The first search uses the city name itself as the keyword.
        citySearch(city);
    }

    private void initRecyclerView() {

        RecyManager.setBase(this, rcv_poi, 0);
        poiAdapter = new BaseRecyclerAdapter<PoiInfo>(this, R.layout.item_location) {
            @Override
            public void convert(BaseRecyclerHolder holder, final PoiInfo poiInfo, final int position, boolean isScrolling) {
                holder.setText(R.id.tv_name, poiInfo.name);
                holder.setText(R.id.tv_address, poiInfo.address);
                // At most one row shows the check mark; after a new answer index is -1, so none
                // does.
                if (position == index)
                    holder.setViewVisible(R.id.iv_check, View.VISIBLE);
                else
                    holder.setViewVisible(R.id.iv_check, View.GONE);
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is fixed when the row is bound. Tapping the ticked row does
                        // nothing; tapping another moves the tick, e.g. index 2 to 5, and
                        // notifyDataSetChanged redraws every row so the old mark goes away.
                        if (position != index) {
                            index = position;
                            // Keeps the chosen item for the finish button, which sends it back
                            // with code 100.
                            LocationActivity.this.poiInfo = poiInfo;
                            // The finish button is shown only here, and every answer that replaces
                            // the list hides it again and clears poiInfo.
                            tv_finish.setVisibility(View.VISIBLE);
                            poiAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        rcv_poi.setAdapter(poiAdapter);
    }

    @OnClick({R.id.iv_back, R.id.tv_finish, R.id.ll_search, R.id.iv_clear})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_finish:

                // Replaces the default result from init with one that holds the picked place.
                intent = new Intent();
                intent.putExtra("poiInfo", poiInfo);
                setResult(100, intent);
                finish();
                break;
            case R.id.ll_search:
                // Swaps the search bar for the edit box; setting its text fires onTextChanged, so
                // the city name is searched again as the keyword.
                ll_search.setVisibility(View.GONE);
                rl_search.setVisibility(View.VISIBLE);
                et_search.setText(city);
                break;
            case R.id.iv_clear:
                // The empty text fires onTextChanged as well, but citySearch skips it, so the
                // shown list stays.
                et_search.setText("");
                break;
        }
    }

    private void citySearch(String keyword) {
        // An empty keyword sends no request and leaves the list as it is.
        if (!StringUtil.isEmpty(keyword)) {
            // A new search object is made for each request; this activity is its listener, so
            // answers come to onGetPoiResult.
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(this);
            PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
            citySearchOption.city(city);
            citySearchOption.keyword(keyword);
            // Asks only for the first page of up to 20 places; later pages are never requested.
            citySearchOption.pageCapacity(20);
            citySearchOption.pageNum(0);
            mPoiSearch.searchInCity(citySearchOption);
        }

    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A search error only shows a toast; the current list and selection stay. "Not found" is
        // an answer with no places.
        if (poiResult.error != SearchResult.ERRORNO.NO_ERROR && poiResult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
//          没有检索到
            ToastUtils.showToast("检索附近位置失败");
        } else {
            // Each answer replaces the list; an empty or null one shows the "not found" view.
            List<PoiInfo> mPoiInfos = poiResult.getAllPoi();
            // Reset before the list is filled, since old positions would point into the replaced
            // data.
            index = -1;
            poiInfo=null;
            tv_finish.setVisibility(View.GONE);
            if (ArrayUtil.isEmpty(mPoiInfos)) {
                ll_noFind.setVisibility(View.VISIBLE);
                rcv_poi.setVisibility(View.GONE);
            } else {
                ll_noFind.setVisibility(View.GONE);
                rcv_poi.setVisibility(View.VISIBLE);
                poiAdapter.setData(mPoiInfos);
            }
        }
    }

    /**
     * The detail and indoor callbacks exist because the listener interface requires them; this
     * screen uses only city search answers.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Destroys the search object made last; a search started after this, by typing on return,
        // makes a new one.
        if (mPoiSearch != null)
            mPoiSearch.destroy();
    }


}
