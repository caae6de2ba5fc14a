/*
 * Shows the category screen. Label groups are fetched once in init and listed in a RecyclerView,
 * and tapping a label opens the next screen. The "type" int from the launching intent picks the
 * request: type() for 1, httpLiserSingleList() otherwise. It also picks the destination:
 * ReaderActivity with a Subject for 1, ClassificatinActivity otherwise. The presenter returns raw
 * JSON through setList, which builds three ClassifyAll groups in a fixed order and gives them to
 * the adapter. Selection is kept as a click flag on each ClassifyItem, and it is reset before each
 * tap and on pause.
 */
package com.dortator.pandastory.mvp.homepage.classify;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.Subject;
import com.dortator.pandastory.mvp.homepage.classification.ClassificatinActivity;
import com.dortator.pandastory.mvp.homepage.classify.adapter.ClassifyAllAdapter;
import com.dortator.pandastory.mvp.homepage.classify.model.ClassifyAll;
import com.dortator.pandastory.mvp.homepage.classify.model.ClassifyItem;
import com.dortator.pandastory.mvp.speak.reader.ReaderActivity;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.view.other.CustomLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyActivity extends BaseMvpActivity<ClassifyView, ClassifyPresenter> implements ClassifyView {
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.rcv_list)
    RecyclerView recyclerView;
    /**
     * Shared with the adapter from setAdapter onward; later changes are pushed to it with
     * adapter.setData.
     */
    private List<ClassifyAll> classifyAlls = new ArrayList<>();
    private ClassifyAllAdapter adapter;
    private CustomLinearLayoutManager mLayoutManager;
    /**
     * Launch mode. It stays 0 when the key is absent, which selects the non-1 branches.
     */
    private int type;

    @Override
    protected int initViewId() {
        return R.layout.activity_classify;
    }

    @Override
    public ClassifyPresenter initPresenter() {
        return new ClassifyPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        if (tv_tittle != null) {
            tv_tittle.setText("分类");
        }
        try {
            // A missing "bundle" extra throws here, and the exception is ignored so the screen
            // still loads with type 0.
            type = getIntent().getBundleExtra("bundle").getInt("type");
        } catch (Exception e) {
        }
        // The adapter must exist before the request starts, because setList calls adapter.setData.
        setAdapter();
        if (type == 1) {
            presenter.type();
        } else {
            presenter.httpLiserSingleList();
        }
    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void setAdapter() {
        mLayoutManager = new CustomLinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ClassifyAllAdapter(this, classifyAlls, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemOnclick(View view, int oldpostion, int postion) {
        // Only one label is marked at a time: all flags are cleared before the tapped one is set.
        // oldpostion indexes the group and postion the label within it.
        clearData();
        String name = classifyAlls.get(oldpostion).getItem().get(postion).getName();
        classifyAlls.get(oldpostion).getItem().get(postion).setClik(true);
        adapter.setData(classifyAlls);
        String id = classifyAlls.get(oldpostion).getItem().get(postion).getId();
        String tp = classifyAlls.get(oldpostion).getType();
        // Group labels map to the request keys "age", "subject" and "function"; an unknown label
        // leaves type as the empty string.
        String type = "";
        if ("年龄".equals(tp)) {
            type = "age";
        } else if ("主题".equals(tp)) {
            type = "subject";
        } else if ("功能".equals(tp)) {
            type = "function";
        }
        Bundle bundle = new Bundle();
        // this.type is the launch mode field, which is separate from the local type key computed
        // above.
        if (this.type == 1) {
            Subject subject = new Subject();
            // In launch mode 1 the label id must be numeric, because Long.valueOf throws
            // NumberFormatException otherwise.
            subject.setSubjectId(Long.valueOf(id));
            subject.setSubjectName(name);
            MobclickAgent.onEvent(activity, "w" + UMUtils.getClassifyEvent(name));
            bundle.putSerializable("subject", subject);
            bundle.putString("type", type);
            bundle.putString("jumpType", "classify");
            openActivity(ReaderActivity.class, bundle);
        } else {
            MobclickAgent.onEvent(activity, "y" + UMUtils.getClassifyEvent(name));
            bundle.putString("name", name);
            bundle.putString("id", id);
            bundle.putString("type", type);
            openActivity(ClassificatinActivity.class, bundle);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing here means no label is highlighted when the user comes back to this screen.
        clearData();
        if (adapter != null && classifyAlls != null) {
            adapter.setData(classifyAlls);
        }
        // These pair with onPageStart and onResume in onResume for MobclickAgent page tracking.
        MobclickAgent.onPageEnd(UMUtils.classify);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UMUtils.classify);
        MobclickAgent.onResume(this);
    }

    private void clearData() {
        // Walks every label in every group; with no groups loaded it does nothing.
        for (int i = 0; i < classifyAlls.size(); i++) {
            List<ClassifyItem> item = classifyAlls.get(i).getItem();
            for (int j = 0; j < item.size(); j++) {
                item.get(j).setClik(false);
            }

        }
    }

    @Override
    public void setList(JSONObject jsonObject) {
        try {
            // "agesList", "subjectsList" and "functionsList" must each be present. If one is
            // missing, JSONException skips all three adds and the adapter refresh.
            List<ClassifyItem> items1 = new ArrayList<>();
            List<ClassifyItem> items2 = new ArrayList<>();
            List<ClassifyItem> items3 = new ArrayList<>();
            ClassifyItem reader;
            JSONArray ageList = jsonObject.getJSONArray("agesList");
            for (int i = 0; i < ageList.length(); i++) {
                reader = Tools.getGson().fromJson(ageList.getJSONObject(i).toString(), ClassifyItem.class);
                items1.add(reader);
            }
            JSONArray subjectsList = jsonObject.getJSONArray("subjectsList");
            for (int i = 0; i < subjectsList.length(); i++) {
                reader = Tools.getGson().fromJson(subjectsList.getJSONObject(i).toString(), ClassifyItem.class);
                items2.add(reader);
            }
            JSONArray functionsList = jsonObject.getJSONArray("functionsList");
            for (int i = 0; i < functionsList.length(); i++) {
                reader = Tools.getGson().fromJson(functionsList.getJSONObject(i).toString(), ClassifyItem.class);
                items3.add(reader);
            }
            // Appended to classifyAlls rather than replacing it. The labels added here are the
            // same ones onItemOnclick maps to request keys.
            classifyAlls.add(new ClassifyAll("年龄", items1));
            classifyAlls.add(new ClassifyAll("主题", items2));
            classifyAlls.add(new ClassifyAll("功能", items3));
            adapter.setData(classifyAlls);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
