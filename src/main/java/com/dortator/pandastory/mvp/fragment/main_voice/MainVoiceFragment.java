/*
 * Shows the voice home screen: a paged list of readers and a set of subject tiles, both filled
 * from one paged request made through MainVoicePresenter. init wires the adapters, turns off
 * pull-to-refresh and asks for page 1. Each pull-up increments page and asks again, and the
 * presenter answers through setReaders and setSubjects. Readers build up across pages in
 * readerList, and the size of each reply decides whether pull-up stays enabled. Taps open login or
 * other screens, passing the tapped Reader or Subject in a Bundle. The isVisibility and isFirst
 * flags pair analytics page start and end calls across resume, pause and the public
 * pageStart/pageEnd hooks.
 */
package com.dortator.pandastory.mvp.fragment.main_voice;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMVPFragment;
import com.dortator.pandastory.bean.Reader;
import com.dortator.pandastory.bean.Subject;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.homepage.classify.ClassifyActivity;
import com.dortator.pandastory.mvp.homepage.search.SearchInActivity;
import com.dortator.pandastory.mvp.speak.free_deduction.FreeDeductionActivity;
import com.dortator.pandastory.mvp.speak.reader.ReaderActivity;
import com.dortator.pandastory.mvp.speak.tospeack.ToSpeackActivity;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.OnRecyclerViewScrollListener;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainVoiceFragment extends BaseMVPFragment<IMainVoiceView, MainVoicePresenter>
        implements IMainVoiceView {

    @BindView(R.id.rcv_reader)
    RecyclerView rcv_reader;
    @BindView(R.id.rcv_subject)
    RecyclerView rcv_subject;
    @BindView(R.id.srl_refreshLayout)
    SmartRefreshLayout srl_refreshLayout;

    private BaseRecyclerAdapter<Reader> readerAdapter;
    private BaseRecyclerAdapter<Subject> subjectAdapter;
    /**
     * True while the screen counts as shown for analytics; onPause only ends the page when it is
     * set, so start and end calls stay paired.
     */
    public boolean isVisibility = false;
    /**
     * Lets the very first onResume start analytics tracking before any pageStart call has set
     * isVisibility.
     */
    public boolean isFirst = true;
    /**
     * Next page to request, 1-based; it is incremented before each load-more request and read by
     * setReaders.
     */
    private int page = 1;
    /**
     * All readers received so far across pages; the adapter is always given this whole list, not
     * just the latest page.
     */
    private List<Reader> readerList = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.fragment_main_voice, null);
        return view;
    }

    @Override
    public MainVoicePresenter initPresenter() {
        return new MainVoicePresenter(this);
    }


    @Override
    protected void init(Bundle bundle) {
        initRecyclerView();

        // Only pull-up paging is used; there is no pull-down reload, so readerList is never
        // cleared here.
        srl_refreshLayout.setEnableRefresh(false);
        srl_refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // finishLoadmore runs right after the request is sent, so the footer closes
                // without waiting for the reply; whether more pull-ups are allowed is decided
                // later in setReaders.
                page++;
                presenter.speakIndex(page);
                refreshlayout.finishLoadmore();
            }
        });
        rcv_reader.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onBottom() {
                // Load-more is disabled once a page has returned fewer than 10 readers, so
                // reaching the bottom then means everything is loaded, and a toast says so.
                if (!srl_refreshLayout.isEnableLoadmore()) {
                    ToastUtils.showToast("全部加载完成");
                }
            }
        });
        // First request, for page 1; the presenter forwards subjects only for this page.
        presenter.speakIndex(page);
    }

    private void initRecyclerView() {
        RecyManager.setBase(getActivity(), rcv_reader, 0);
        readerAdapter = new BaseRecyclerAdapter<Reader>(getActivity(), R.layout.item_reader) {
            @Override
            public void convert(BaseRecyclerHolder holder, final Reader reader, int position, boolean isScrolling) {
                holder.setText(R.id.tv_readerName, reader.getReaderName());
                holder.setText(R.id.tv_author, reader.getAuthor());
                holder.setText(R.id.tv_content, reader.getContent());
                // Example: 120 reads and 3000 words give "120人读过  3000字".
                holder.setText(R.id.tv_details, reader.getReads() + "人读过  " + reader.getWords() + "字");
                holder.getView(R.id.ll_toSpeak).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A user id of 0 is treated as not logged in, so the tap goes to
                        // LoginActivity instead; otherwise the Reader travels serialized under the
                        // key "reader".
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

        // Both lists have nested scrolling turned off, so their scroll gestures are not handed on
        // to an enclosing nested-scrolling parent.
        rcv_subject.setNestedScrollingEnabled(false);
        rcv_reader.setNestedScrollingEnabled(false);

        RecyManager.setGridBase(getActivity(), rcv_subject, 0, 4);
        subjectAdapter = new BaseRecyclerAdapter<Subject>(getActivity(), R.layout.item_subject) {
            @Override
            public void convert(BaseRecyclerHolder holder, final Subject subject, int position, boolean isScrolling) {
                ImageView iv_subjectIcon = (ImageView) holder.getView(R.id.iv_subjectIcon);
                Glide.with(getActivity()).load(subject.getIcon()).into(iv_subjectIcon);
                holder.setText(R.id.tv_subjectName, subject.getSubjectName());
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The analytics event id is "w" plus whatever UMUtils maps the subject
                        // name to; the subject is then passed with jumpType "speak" and an empty
                        // type.
                        MobclickAgent.onEvent(activity, "w" + UMUtils.getClassifyEvent(subject.getSubjectName()));
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("subject", subject);
                        bundle1.putString("jumpType", "speak");
                        bundle1.putString("type", "");
                        openActivity(ReaderActivity.class, bundle1);
                    }
                });
            }
        };
        rcv_subject.setAdapter(subjectAdapter);
    }


    @OnClick({R.id.iv_classify, R.id.tv_search, R.id.ll_freeDeduction})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_classify:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                openActivity(ClassifyActivity.class, bundle);
                break;
            case R.id.tv_search:
                openActivity(SearchInActivity.class, null);
                break;
            case R.id.ll_freeDeduction:
                // Same login gate as the reader items: a user id of 0 goes to login, and no
                // analytics event is sent.
                if (UserDatas.getInstance().getUser_id() == 0) {
                    openActivity(LoginActivity.class, null);
                } else {
                    MobclickAgent.onEvent(activity, "w" + UMUtils.getClassifyEvent("自由演绎"));
                    openActivity(FreeDeductionActivity.class, null);
                }
                break;
        }
    }

    @Override
    public void setReaders(List<Reader> readerList) {
        // 10 matches the pageNum the presenter requests, so a short or empty page is taken as the
        // last one. Example: page 1 returns 10 readers and load-more stays on; page 2 returns 4,
        // load-more turns off, and readerList now holds 14.
        if (ArrayUtil.isEmpty(readerList) || readerList.size() < 10) {
            srl_refreshLayout.setEnableLoadmore(false);
        } else {
            srl_refreshLayout.setEnableLoadmore(true);
        }
        // Either way the new page is appended to readerList, and the full accumulated list is
        // handed to the adapter.
        if (page == 1) {
            this.readerList.addAll(readerList);
            readerAdapter.setData(this.readerList);
        } else {
            this.readerList.addAll(readerList);
            readerAdapter.setData(this.readerList);
        }
    }

    @Override
    public void setSubjects(List<Subject> subjectList) {
        // An empty or null subject list leaves the adapter and the list's visibility untouched.
        if (!ArrayUtil.isEmpty(subjectList)) {
            subjectAdapter.setData(subjectList);
            rcv_subject.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume isFirst forces tracking on; later resumes restart tracking only if
        // pageStart/pageEnd last left the screen visible.
        if (isVisibility || isFirst) {
            isFirst = false;
            isVisibility = true;
            MobclickAgent.onPageStart(UMUtils.speak);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page only when it was started, keeping start and end calls in pairs.
        if (isVisibility) {
            MobclickAgent.onPageEnd(UMUtils.speak);
        }
    }

    /**
     * Public hooks that set visibility and start or end analytics tracking for this screen
     * directly, for when it is shown or hidden without a resume or pause.
     */
    public void pageStart() {
        isVisibility = true;
        MobclickAgent.onPageStart(UMUtils.speak);
    }

    public void pageEnd() {
        isVisibility = false;
        MobclickAgent.onPageEnd(UMUtils.speak);
    }
}
