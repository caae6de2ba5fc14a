/*
 * Lets the user pick one to three categories in each of three groups (age, subject, function) and
 * returns the full lists to the caller. Earlier choices arrive in the launching intent's "bundle"
 * extra. init builds the three grid adapters, then asks the presenter to load the categories. The
 * reply lands in setClassifyList, where earlier choices are copied onto the fresh items by id.
 * Each chip's click flips its item's isClik flag and restyles it in place. The toolbar arrow and
 * the system back key both run onBackPressed, which checks that every group has a choice before
 * returning the lists with result code 200.
 */
package com.dortator.pandastory.mvp.speak.upload_classfy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.mvp.homepage.classify.model.ClassifyItem;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.ToastUtil;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */
public class UploadClassfyActivity extends BaseMvpActivity<IUploadClassfyView, UploadClassyPresenter> implements IUploadClassfyView {

    /**
     * There is one adapter per group, each holding the whole category list for its grid. The
     * items' isClik flags are the selection state that sumClick, onBackPressed and the result
     * intent read.
     */
    private BaseRecyclerAdapter<ClassifyItem> ageAdapter;
    private BaseRecyclerAdapter<ClassifyItem> subjectAdapter;
    private BaseRecyclerAdapter<ClassifyItem> functionAdapter;
    private RecyclerView rcv_age;
    private RecyclerView rcv_subject;
    private RecyclerView rcv_function;
    private LinearLayout ll_age;
    private LinearLayout ll_subject;
    private LinearLayout ll_function;
    /**
     * These are the selections handed in by the caller, read only by macthClassify to restore
     * earlier choices onto freshly loaded items. Bundle.getSerializable gives null for a missing
     * key.
     */
    private ArrayList<ClassifyItem> selectAgeList;
    private ArrayList<ClassifyItem> selectSubjectList;
    private ArrayList<ClassifyItem> selectFunctionList;

    @Override
    protected int initViewId() {
        return R.layout.activity_upload_classfy;
    }

    @Override
    public UploadClassyPresenter initPresenter() {
        return new UploadClassyPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        ((TextView) findViewById(R.id.tv_tittle)).setText("分类");
        // The caller must put a Bundle under "bundle". getBundleExtra returns null otherwise, and
        // the reads below depend on it.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        selectAgeList = (ArrayList<ClassifyItem>) bundle.getSerializable("ageList");
        selectSubjectList = (ArrayList<ClassifyItem>) bundle.getSerializable("subjectList");
        selectFunctionList = (ArrayList<ClassifyItem>) bundle.getSerializable("functionList");
        ll_age = (LinearLayout) findViewById(R.id.ll_age);
        ll_subject = (LinearLayout) findViewById(R.id.ll_subject);
        ll_function = (LinearLayout) findViewById(R.id.ll_function);
        rcv_age = (RecyclerView) findViewById(R.id.rcv_age);
        rcv_subject = (RecyclerView) findViewById(R.id.rcv_subject);
        rcv_function = (RecyclerView) findViewById(R.id.rcv_function);
        // The adapters must exist before presenter.type() runs, because setClassifyList pushes the
        // loaded lists straight into them.
        initAdapter();
        presenter.type();
    }

    private void initAdapter() {
        //年龄
        RecyManager.setGridBase(this, rcv_age, 10, 5);
        // Age chips use the narrower dp_55 width. Apart from that and the group they count
        // against, the three adapters behave the same.
        ageAdapter = new BaseRecyclerAdapter<ClassifyItem>(this, R.layout.item_classfy) {
            @Override
            public void convert(BaseRecyclerHolder holder, ClassifyItem item, int position, boolean isScrolling) {
                TextView tv_classifyName = (TextView) holder.getView(R.id.tv_classifyName);
                tv_classifyName.setWidth((int) activity.getResources().getDimension(R.dimen.dp_55));
                tv_classifyName.setText(item.getName());
                // Both branches set the background and text colour on every bind, so a recycled
                // holder never keeps the previous item's look.
                if (item.isClik()) {
                    tv_classifyName.setBackgroundResource(R.drawable.left_right_orange_round);
                    tv_classifyName.setTextColor(ContextCompat.getColor(activity, R.color.orange_fb8c31));
                } else {
                    tv_classifyName.setBackgroundResource(R.drawable.btn_go_pressed);
                    tv_classifyName.setTextColor(ContextCompat.getColor(activity, R.color.gray_333));
                }
                // There is a cap of three per group: once three are selected, a tap can only clear
                // a selected chip. For example, with three selected, tapping an unselected chip
                // leaves it unselected, while tapping a selected one drops the count to two.
                tv_classifyName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //最多选3个分类
                        if (sumClick(ageAdapter.getData()) >= 3) {
                            if (item.isClik()) {
                                item.setClik(!item.isClik());
                            }
                        } else {
                            item.setClik(!item.isClik());
                        }
                        // The chip is restyled directly from the new flag, matching the bind-time
                        // styling, instead of going back through the adapter.
                        if (item.isClik()) {
                            tv_classifyName.setBackgroundResource(R.drawable.left_right_orange_round);
                            tv_classifyName.setTextColor(ContextCompat.getColor(activity, R.color.orange_fb8c31));
                        } else {
                            tv_classifyName.setBackgroundResource(R.drawable.btn_go_pressed);
                            tv_classifyName.setTextColor(ContextCompat.getColor(activity, R.color.gray_333));
                        }
                    }
                });
            }
        };
        rcv_age.setAdapter(ageAdapter);
        //主题
        RecyManager.setGridBase(this, rcv_subject, 10, 4);
        // This grid behaves like the age grid, but uses the wider dp_70 chip and counts the cap
        // over subjectAdapter's data.
        subjectAdapter = new BaseRecyclerAdapter<ClassifyItem>(this, R.layout.item_classfy) {
            @Override
            public void convert(BaseRecyclerHolder holder, ClassifyItem item, int position, boolean isScrolling) {
                TextView tv_classifyName = (TextView) holder.getView(R.id.tv_classifyName);
                tv_classifyName.setWidth((int) activity.getResources().getDimension(R.dimen.dp_70));
                tv_classifyName.setText(item.getName());
                if (item.isClik()) {
                    tv_classifyName.setBackgroundResource(R.drawable.left_right_orange_round);
                    tv_classifyName.setTextColor(ContextCompat.getColor(activity, R.color.orange_fb8c31));
                } else {
                    tv_classifyName.setBackgroundResource(R.drawable.btn_go_pressed);
                    tv_classifyName.setTextColor(ContextCompat.getColor(activity, R.color.gray_333));
                }
                tv_classifyName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //最多选3个分类
                        if (sumClick(subjectAdapter.getData()) >= 3) {
                            if (item.isClik()) {
                                item.setClik(!item.isClik());
                            }
                        } else {
                            item.setClik(!item.isClik());
                        }
                        if (item.isClik()) {
                            tv_classifyName.setBackgroundResource(R.drawable.left_right_orange_round);
                            tv_classifyName.setTextColor(ContextCompat.getColor(activity, R.color.orange_fb8c31));
                        } else {
                            tv_classifyName.setBackgroundResource(R.drawable.btn_go_pressed);
                            tv_classifyName.setTextColor(ContextCompat.getColor(activity, R.color.gray_333));
                        }
                    }
                });
            }
        };
        rcv_subject.setAdapter(subjectAdapter);

        //功能
        RecyManager.setGridBase(this, rcv_function, 10, 4);
        // This grid matches the subject grid, with the cap counted over functionAdapter's data.
        functionAdapter = new BaseRecyclerAdapter<ClassifyItem>(this, R.layout.item_classfy) {
            @Override
            public void convert(BaseRecyclerHolder holder, ClassifyItem item, int position, boolean isScrolling) {
                TextView tv_classifyName = (TextView) holder.getView(R.id.tv_classifyName);
                tv_classifyName.setWidth((int) activity.getResources().getDimension(R.dimen.dp_70));
                tv_classifyName.setText(item.getName());
                if (item.isClik()) {
                    tv_classifyName.setBackgroundResource(R.drawable.left_right_orange_round);
                    tv_classifyName.setTextColor(ContextCompat.getColor(activity, R.color.orange_fb8c31));
                } else {
                    tv_classifyName.setBackgroundResource(R.drawable.btn_go_pressed);
                    tv_classifyName.setTextColor(ContextCompat.getColor(activity, R.color.gray_333));
                }
                tv_classifyName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //最多选3个分类
                        if (sumClick(functionAdapter.getData()) >= 3) {
                            if (item.isClik()) {
                                item.setClik(!item.isClik());
                            }
                        } else {
                            item.setClik(!item.isClik());
                        }
                        if (item.isClik()) {
                            tv_classifyName.setBackgroundResource(R.drawable.left_right_orange_round);
                            tv_classifyName.setTextColor(ContextCompat.getColor(activity, R.color.orange_fb8c31));
                        } else {
                            tv_classifyName.setBackgroundResource(R.drawable.btn_go_pressed);
                            tv_classifyName.setTextColor(ContextCompat.getColor(activity, R.color.gray_333));
                        }
                    }
                });
            }
        };
        rcv_function.setAdapter(functionAdapter);
    }

    /**
     * 选择个数
     */
    private int sumClick(List<ClassifyItem> classifyItemList) {
        // Counts the items whose isClik is true, so an empty list gives 0. It runs on every tap
        // and rescans the whole group each time.
        int sumClik = 0;
        for (ClassifyItem selectItem : classifyItemList) {
            if (selectItem.isClik()) {
                sumClik++;
            }
        }
        return sumClik;
    }

    /**
     * A group with no loaded items hides its whole section and never receives data. A non-empty
     * group first has the caller's earlier choices merged in, and only then goes to its adapter,
     * so the first bind already shows them.
     */
    @Override
    public void setClassifyList(List<ClassifyItem> ageList, List<ClassifyItem> subjectList, List<ClassifyItem> functionList) {
        //年龄
        if (ArrayUtil.isEmpty(ageList))
            ll_age.setVisibility(View.GONE);
        else {
            macthClassify(ageList, selectAgeList);
            ageAdapter.setData(ageList);
        }
        //主题
        if (ArrayUtil.isEmpty(subjectList))
            ll_subject.setVisibility(View.GONE);
        else {
            macthClassify(subjectList, selectSubjectList);
            subjectAdapter.setData(subjectList);
        }
        //功能
        if (ArrayUtil.isEmpty(functionList))
            ll_function.setVisibility(View.GONE);
        else {
            macthClassify(functionList, selectFunctionList);
            functionAdapter.setData(functionList);
        }
    }

    /**
     * 匹配目标与已选的分类
     */
    private void macthClassify(List<ClassifyItem> targetClassifyList, List<ClassifyItem> selectClassifyList) {
        // There is nothing to merge when either list is empty. Loaded items then keep whatever
        // isClik value they arrived with.
        if (ArrayUtil.isEmpty(targetClassifyList) || ArrayUtil.isEmpty(selectClassifyList)) {
            return;
        }
        // For each loaded item, the first selected entry with an equal id supplies the flag, and
        // getId() of a loaded item is dereferenced for the comparison. For example, loaded ids 1,
        // 2, 3 and a selected list holding only id 2 (clicked) mark item 2. Items 1 and 3 keep
        // their own flags.
        for (ClassifyItem targetItem : targetClassifyList) {
            for (ClassifyItem selectItem : selectClassifyList) {
                if (targetItem.getId().equals(selectItem.getId())) {
                    targetItem.setClik(selectItem.isClik());
                    break;
                }
            }
        }
    }

    /**
     * The toolbar back arrow goes through the same validation as the system back key.
     */
    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }


    /**
     * Leaving requires at least one age, one subject and one function in each group that has
     * items; the upper limit of 3 is
     * already enforced by the click handlers. On failure a toast names the first empty group and
     * the screen stays open.
     */
    @Override
    public void onBackPressed() {
        //年龄的最少选择个数
        boolean isSelectAge = ArrayUtil.isEmpty(ageAdapter.getData());
        // The flag starts true for an empty group, so a group with nothing to choose cannot block
        // leaving. Otherwise one clicked item is enough.
        for (ClassifyItem item : ageAdapter.getData()) {
            if (item.isClik()) {
                isSelectAge = true;
                break;
            }
        }
        if (isSelectAge) {
            //主题的最少选择个数
            boolean isSelectSubject = ArrayUtil.isEmpty(subjectAdapter.getData());
            for (ClassifyItem item : subjectAdapter.getData()) {
                if (item.isClik()) {
                    isSelectSubject = true;
                    break;
                }
            }
            if (!isSelectSubject) {
                ToastUtil.ToastMessage(activity, "主题请选1~3个分类", R.mipmap.dialog_report);
                return;
            }
            //选择的功能个数
            boolean isSelectFunction = ArrayUtil.isEmpty(functionAdapter.getData());
            for (ClassifyItem item : functionAdapter.getData()) {
                if (item.isClik()) {
                    isSelectFunction = true;
                    break;
                }
            }
            if (!isSelectFunction) {
                ToastUtil.ToastMessage(activity, "功能请选1~3个分类", R.mipmap.dialog_report);
                return;
            }
            // The full lists, not just the chosen items, go back under the same keys the caller
            // used in its bundle. The caller reads the choices from the isClik flags.
            Intent intent = new Intent();
            intent.putExtra("ageList", (Serializable) ageAdapter.getData());
            intent.putExtra("subjectList", (Serializable) subjectAdapter.getData());
            intent.putExtra("functionList", (Serializable) functionAdapter.getData());
            // The caller must test for result code 200. This method closes the screen only here,
            // after all three checks pass, and never calls super.onBackPressed.
            setResult(200, intent);
            finish();
        } else
            ToastUtil.ToastMessage(activity, "年龄请选1~3个分类", R.mipmap.dialog_report);
    }
}
