/*
 * Report screen for one other member. It loads the report reasons and the current refuse status
 * for that member, lets the user pick one reason and toggle the switch, then submits the report.
 * The friend id arrives in the intent's "bundle" extra, and ReportPresenter.httpText fetches the
 * data and calls back setData. setData stores the ReportData that the switch listener, the
 * row-click handler and the submit button all read and change. reportOK shows a confirmation toast
 * once the server accepts the report.
 */
package com.dortator.pandastory.mvp.message.report;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.ReportData;
import com.dortator.pandastory.bean.ReportInformsList;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.mvp.message.report.adapt.ReportListAdapter;
import com.dortator.pandastory.utils.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseMvpActivity<ReportView, ReportPresenter> implements ReportView, ViewClenck {
    @BindView(R.id.rcv_list)
    RecyclerView recyclerView;
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.ll_report)
    View ll_report;
    @BindView(R.id.st_isReception)
    Switch st_isReception;

    private List<ReportInformsList> reportInformsLists = new ArrayList<>();
    private ReportListAdapter reportListAdapter;
    private long frendID;
    /**
     * Null until setData receives a response; both listeners set up in init return early while it
     * is null.
     */
    private ReportData reportData;
    /**
     * Index of the chosen reason; it starts at 0, so submitting without tapping a row sends the
     * first reason.
     */
    private int posi = 0;

    @Override
    protected int initViewId() {
        return R.layout.activity_report;
    }

    @Override
    public ReportPresenter initPresenter() {
        return new ReportPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        if (tv_tittle != null) {
            tv_tittle.setText("举报");
        }
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without the bundle no request is made and frendID stays 0.
        if (bundle != null) {
            frendID = bundle.getLong("frendid");
            presenter.httpText(frendID);
        }
        reportListAdapter = new ReportListAdapter(this, reportInformsLists, this);

        recyclerView.setAdapter(reportListAdapter);
        st_isReception.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (reportData == null) {
                    return;
                }
                // Checked maps to refuse status "0" and unchecked to "1", the reverse of the
                // mapping setData uses, so once toggled the value that report sends follows the
                // switch.
                if (isChecked) {
                    reportData.setRefuseStatus("0");
                } else {
                    reportData.setRefuseStatus("1");
                }
            }
        });
        ll_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that comes before data arrives, or when the selected index is past
                // the loaded reasons.
                if (reportData == null || reportData.getInformsList() == null || posi >= reportData.getInformsList().size()) {
                    return;
                }
                presenter.report(frendID, reportData.getRefuseStatus(), reportData.getInformsList().get(posi).getId(), reportData.getInformsList().get(posi).getName());
            }
        });

    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void setData(ReportData reportData) {
        // A null response is ignored and the previous data is kept.
        if (reportData != null) {
            this.reportData = reportData;
            reportListAdapter.setData(reportData.getInformsList());
            String refuse = reportData.getRefuseStatus();
            // A refuse status other than "1" or "0" leaves the switch as it was.
            if ("1".equals(refuse)) {
                st_isReception.setChecked(false);
            } else if ("0".equals(refuse)) {
                st_isReception.setChecked(true);
            }
        }
    }

    @Override
    public void reportOK() {
        ToastUtil.ToastMessage(this, "已收到您的举报信息", R.mipmap.dialog_report);
    }

    @Override
    public void clenck(View view, final int position) {
        switch (view.getId()) {
            case R.id.rl_all:
                posi = position;
                // Single choice: every reason is cleared, then the tapped one is toggled from its
                // cleared state, so it always ends up shown. For example, tapping row 2 while row
                // 2 is shown clears it and sets it back to shown, while tapping row 3 moves the
                // mark from row 2 to row 3.
                initReport();
                reportData.getInformsList().get(position).setShow(!reportData.getInformsList().get(position).isShow());
                reportListAdapter.setData(reportData.getInformsList());
                break;
        }

    }

    @Override
    public void praise(String proid, int type) {

    }

    @Override
    public void playUser(View view, long authorId) {

    }

    private void initReport(){
        for (int i = 0; i < reportData.getInformsList().size(); i++) {
            reportData.getInformsList().get(i).setShow(false);
        }
    }

}
