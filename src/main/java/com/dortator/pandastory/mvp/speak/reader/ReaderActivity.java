/*
 * Shows the readers of one subject as a paged list with pull-to-refresh and load-more, above a
 * grid of second-level subjects that narrows the list. Two modes share one cache, readerList.
 * While secondSubjectIndex is -1 the whole subject is paged with firstPage. Once a grid item is
 * picked, that second subject is paged with secondPage until it is tapped again. Every path clears
 * or appends to readerList and then asks ReaderPresenter for a page. The presenter answers through
 * setReaders and setSecondSubjects, which append to the cache and decide whether load-more stays
 * enabled.
 */
package com.dortator.pandastory.mvp.speak.reader;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.Reader;
import com.dortator.pandastory.bean.SecondSubject;
import com.dortator.pandastory.bean.Subject;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.speak.tospeack.ToSpeackActivity;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.OnRecyclerViewScrollListener;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类；分类读本
 */
public class ReaderActivity extends BaseMvpActivity<IReaderView, ReaderPresenter> implements IReaderView {

    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.iv_topRight)
    ImageView iv_topRight;
    @BindView(R.id.rcv_classify)
    RecyclerView rcv_classify;
    @BindView(R.id.ll_noContent)
    LinearLayout ll_noContent;
    @BindView(R.id.rcv_reader)
    RecyclerView rcv_reader;
    @BindView(R.id.srl_refreshLayout)
    SmartRefreshLayout srl_refreshLayout;

    /**
     * -1 means no second subject is selected and the whole subject is shown; otherwise it is the
     * selected grid position, which is also highlighted.
     */
    private int secondSubjectIndex = -1;
    /**
     * Page counters, one per mode; each restarts at 1 whenever its mode is (re)entered or
     * refreshed.
     */
    private int firstPage = 1;
    private int secondPage = 1;

    //布局
    private BaseRecyclerAdapter<Reader> readerAdapter;
    private BaseRecyclerAdapter<SecondSubject> subjectAdapter;
    //数据
    private Subject subject;
    /**
     * Passed unchanged to the presenter, where jumpType picks the endpoint and request keys.
     */
    private String type,jumpType;
    /**
     * Id of the selected second subject; it is only read while secondSubjectIndex is not -1.
     */
    private long subjectId;
    /**
     * Grid column count, chosen in setSecondSubjects from the number of second subjects and used
     * by the grid items to hide divider lines.
     */
    private int gridCount = 4;
    /**
     * Null until the first page-1 response arrives, then the same list that backs the grid
     * adapter.
     */
    private List<SecondSubject> secondSubjectList;
    //本地缓存
    private List<Reader> readerList = new ArrayList<>();


    @Override
    protected int initViewId() {
        return R.layout.activity_reader;
    }

    @Override
    public ReaderPresenter initPresenter() {
        return new ReaderPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        // The launching intent must carry a "bundle" extra holding a Subject under "subject"; the
        // title and every request depend on it.
        subject = (Subject) getIntent().getBundleExtra("bundle").get("subject");
        type = getIntent().getBundleExtra("bundle").getString("type");
        jumpType = getIntent().getBundleExtra("bundle").getString("jumpType");
        tv_tittle.setText(subject.getSubjectName());
        initRecyclerView();
        //刷新与加载
        srl_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The second-subject list stays null until a page-1 response sets it, so it is
                // only cleared once present.
                if (secondSubjectList != null) {
                    secondSubjectList.clear();
                }
                // The cache is emptied before the request because setReaders only appends.
                readerList.clear();
                if (secondSubjectIndex == -1) {
                    firstPage = 1;
                    presenter.subjectReaders(subject.getSubjectId(), firstPage,jumpType,type);
                } else {
                    secondPage = 1;
                    presenter.secsubjectReaders(subject.getSubjectId(), subjectId, secondPage,jumpType,type);
                }
                // The refresh spinner is dismissed as soon as the request is issued, not when the
                // response arrives.
                refreshlayout.finishRefresh();
            }
        });
        srl_refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more advances the page of whichever mode is active, and the response is
                // appended to the cache.
                if (secondSubjectIndex == -1) {
                    firstPage++;
                    presenter.subjectReaders(subject.getSubjectId(), firstPage,jumpType,type);
                } else {
                    secondPage++;
                    presenter.secsubjectReaders(subject.getSubjectId(), subjectId, secondPage,jumpType,type);
                }
                // As with refresh, the footer is finished right away rather than on the response.
                refreshlayout.finishLoadmore();
            }
        });
        rcv_reader.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onBottom() {
                // Load-more is turned off by setReaders after an empty or short page, so reaching
                // the bottom in that state means everything is loaded.
                if (!srl_refreshLayout.isEnableLoadmore()) {
                    ToastUtils.showToast("全部加载完成");
                }
            }
        });
        // The first load is always page 1 of the whole subject.
        presenter.subjectReaders(subject.getSubjectId(), firstPage,jumpType,type);
    }

    private void initRecyclerView() {
        //本册读本
        RecyManager.setBase(this, rcv_reader, 0);
        readerAdapter = new BaseRecyclerAdapter<Reader>(this, R.layout.item_reader) {
            @Override
            public void convert(BaseRecyclerHolder holder, final Reader reader, int position, boolean isScrolling) {
                holder.setText(R.id.tv_readerName, reader.getReaderName());
                holder.setText(R.id.tv_author, reader.getAuthor());
                holder.setText(R.id.tv_content, reader.getContent());
                // Shows the read count and the word count, e.g. 120 and 3000 give "120人读过  3000字".
                holder.setText(R.id.tv_details, reader.getReads() + "人读过" + "  " + reader.getWords() + "字");
                holder.getView(R.id.ll_toSpeak).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A user id of 0 is treated as not logged in, so the user is sent to the
                        // login screen instead of the speaking screen.
                        if (UserDatas.getInstance().getUser_id() == 0) {
                            openActivity(LoginActivity.class, null);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("reader", reader);
                            openActivity(ToSpeackActivity.class, bundle);
                        }
                    }
                });
            }
        };
        rcv_reader.setAdapter(readerAdapter);

        //小分类
        subjectAdapter = new BaseRecyclerAdapter<SecondSubject>(this, R.layout.item_second_subject) {
            @Override
            public void convert(BaseRecyclerHolder holder, final SecondSubject secondSubject, final int position, boolean isScrolling) {
                holder.setText(R.id.tv_subjectName, secondSubject.getSecondSubjectName());
                if (position == secondSubjectIndex) {
                    holder.setTextColor(R.id.tv_subjectName, R.color.orange_fb8c31);
                } else {
                    holder.setTextColor(R.id.tv_subjectName, R.color.gray_333);
                }
                // Hides the right divider on the last column of each row and on the final item;
                // with 4 columns, positions 3 and 7 end their rows.
                if (((position) + 1) % gridCount == 0 || position == secondSubjectList.size() - 1) {
                    holder.setViewVisible(R.id.v_rightLine, View.GONE);
                } else {
                    holder.setViewVisible(R.id.v_rightLine, View.VISIBLE);
                }
                // Hides the bottom divider when fewer than gridCount items follow; with 6 items
                // and 3 columns, positions 3, 4 and 5 lose it.
                if (secondSubjectList.size() - position - 1 < gridCount) {
                    holder.setViewVisible(R.id.v_bottomLine, View.GONE);
                } else {
                    holder.setViewVisible(R.id.v_bottomLine, View.VISIBLE);
                }
                if (position == secondSubjectIndex) {
                    holder.setTextColor(R.id.tv_subjectName, R.color.orange_fb8c31);
                } else {
                    holder.setTextColor(R.id.tv_subjectName, R.color.gray_333);
                }
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both branches start a fresh page 1, so the cache is emptied first.
                        readerList.clear();
                        // Tapping an unselected item switches to that second subject; tapping the
                        // selected one clears the selection and goes back to the whole subject.
                        if (position != secondSubjectIndex) {
                            secondPage = 1;
                            secondSubjectIndex = position;
                            subjectId = secondSubject.getSecondSubjectId();
                            // Rebinding the grid moves the orange highlight to the new position.
                            subjectAdapter.notifyDataSetChanged();
                            presenter.secsubjectReaders(subject.getSubjectId(), subjectId, secondPage,jumpType,type);
                        } else {
                            firstPage = 1;
                            secondPage = 1;
                            secondSubjectIndex = -1;
                            presenter.subjectReaders(subject.getSubjectId(), firstPage,jumpType,type);
                        }
                    }
                });
            }
        };
        rcv_classify.setAdapter(subjectAdapter);
    }


    /**
     * The back arrow closes the screen; the binding class routes the click here.
     */
    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void setReaders(List<Reader> readerList, int page) {
        // An empty page ends paging, and only on page 1 does it swap the list for the empty view.
        if (ArrayUtil.isEmpty(readerList)) {
            srl_refreshLayout.setEnableLoadmore(false);
            // only page 1 decides between the list and the empty view
            if (page == 1) {
                ll_noContent.setVisibility(View.VISIBLE);
                rcv_reader.setVisibility(View.GONE);
            }
        } else {
            ll_noContent.setVisibility(View.GONE);
            rcv_reader.setVisibility(View.VISIBLE);
            // 10 is the page size the presenter requests, so a shorter page must be the last one.
            if (readerList.size() < 10) {
                srl_refreshLayout.setEnableLoadmore(false);
                // Pages are appended to the cache, and the whole cache is handed to the adapter
                // each time.
                this.readerList.addAll(readerList);
                readerAdapter.setData(this.readerList);
            } else {
                srl_refreshLayout.setEnableLoadmore(true);
                if (page == 1) {
                    this.readerList.addAll(readerList);
                    readerAdapter.setData(this.readerList);
                } else {
                    this.readerList.addAll(readerList);
                    readerAdapter.setData(this.readerList);
                }
            }
        }
    }

    @Override
    public void setSecondSubjects(List<SecondSubject> secondSubjectList, int page) {
        if (page == 1) {
            this.secondSubjectList = secondSubjectList;
            if (!ArrayUtil.isEmpty(secondSubjectList) && secondSubjectList.size() > 1) {
                // Exactly 2 items gives 2 columns, a multiple of 3 gives 3 (6 gives 3), and
                // anything else gives 4 (5 gives 4).
                if (secondSubjectList.size() == 2) {
                    gridCount = secondSubjectList.size();
                } else {
                    if (secondSubjectList.size() % 3 == 0) {
                        gridCount = 3;
                    } else {
                        gridCount = 4;
                    }
                }
                rcv_classify.setVisibility(View.VISIBLE);
                RecyManager.setGridBase(this, rcv_classify, 0, gridCount);
                subjectAdapter.setData(secondSubjectList);
            }
        }
    }

}
