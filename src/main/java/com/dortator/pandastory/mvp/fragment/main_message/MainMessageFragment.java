/*
 * Hosts five message tabs inside the message_content container: comments, private letters,
 * follows, gifts and system messages, with one underline view per tab. A click on a tab row goes
 * to onClick, which maps the row to an index, asks setTabSelection to swap fragments, then hides
 * every underline and shows the clicked one. setTabSelection creates each child fragment the first
 * time its tab is visited. After that it only hides and shows fragments, so they are not rebuilt.
 * init relies on rootView, which initView sets, so initView must have run first.
 */
package com.dortator.pandastory.mvp.fragment.main_message;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMVPFragment;
import com.dortator.pandastory.mvp.message.audience.AudienceFragment;
import com.dortator.pandastory.mvp.message.comment.CommentFragment;
import com.dortator.pandastory.mvp.message.letter.LetterFragment;
import com.dortator.pandastory.mvp.message.present.PresentFragment;
import com.dortator.pandastory.mvp.message.system_msg.SystemMsgFragment;

/**
 * 消息界面
 */
public class MainMessageFragment extends BaseMVPFragment<IMainMessageView, MainMessagePresenter> implements IMainMessageView {

    /**
     * Set by initView; every underline lookup in init reads from it.
     */
    private View rootView;

    /**
     * Underline views, one per tab; initLineView hides all five and onClick then makes exactly one
     * visible.
     */
    private View v_comment;  //评论线布局
    private View v_letter;
    private View v_audience;
    private View v_present;
    private View v_systemMsg;

    private int fragmentIndex = -1;  //Fragment索引
    /**
     * Index of the tab currently shown. It starts at -1 so the first setTabSelection(0) from init
     * is never skipped.
     */
    private int clickIndex = -1;     //点击控件索引
    /**
     * The activity's support fragment manager, not a child manager, so the tab fragments are added
     * to the activity's fragment manager.
     */
    private FragmentManager fragmentManager;
    /**
     * Reassigned on each tab change and used only until commitAllowingStateLoss in
     * setTabSelection.
     */
    private FragmentTransaction transaction;
    /**
     * Each child stays null until its tab is first selected; hideFragments skips the null ones.
     */
    private CommentFragment commentFragment;
    private LetterFragment letterFragment;
    private AudienceFragment audienceFragment;
    private PresentFragment presentFragment;
    private SystemMsgFragment systemMsgFragment;

    @Override
    protected View initView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_main_message, null);
        return rootView;
    }

    @Override
    public MainMessagePresenter initPresenter() {
        return new MainMessagePresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        v_comment = rootView.findViewById(R.id.v_comment);
        v_letter = rootView.findViewById(R.id.v_letter);
        v_audience = rootView.findViewById(R.id.v_audience);
        v_present = rootView.findViewById(R.id.v_present);
        v_systemMsg = rootView.findViewById(R.id.v_systemMsg);

        // 获取碎片管理者
        fragmentManager = getActivity().getSupportFragmentManager();

        // 切换碎片
        setTabSelection(0);
    }

    /**
     * 隐藏Fragment横线
     */
    private void initLineView() {
        v_comment.setVisibility(View.INVISIBLE);
        v_letter.setVisibility(View.INVISIBLE);
        v_audience.setVisibility(View.INVISIBLE);
        v_present.setVisibility(View.INVISIBLE);
        v_systemMsg.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.ll_comment, R.id.ll_letter, R.id.ll_audience, R.id.ll_present, R.id.ll_systemMsg})
    public void onClick(View view) {
        // Each case picks the index, switches fragments, then resets the underlines and highlights
        // the tapped one. For example, tapping ll_present gives index 3, which shows
        // presentFragment and only v_present's line. The underline is redrawn even when the tab is
        // already selected, because setTabSelection then returns early.
        switch (view.getId()) {
            case R.id.ll_comment: //评论
                fragmentIndex = 0;
                setTabSelection(fragmentIndex);
                initLineView();
                v_comment.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_letter: // 私信
                fragmentIndex = 1;
                setTabSelection(fragmentIndex);
                initLineView();
                v_letter.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_audience: // 关注
                fragmentIndex = 2;
                setTabSelection(fragmentIndex);
                initLineView();
                v_audience.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_present: // 礼物
                fragmentIndex = 3;
                setTabSelection(fragmentIndex);
                initLineView();
                v_present.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_systemMsg: // 系统信息
                fragmentIndex = 4;
                setTabSelection(fragmentIndex);
                initLineView();
                v_systemMsg.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。@0表示评论，@1表示私信，@2表示关注，@3礼物，@4表示系统信息
     */
    public void setTabSelection(int index) {
        // Selecting the tab already shown does nothing: with clickIndex 2, a call with 2 starts no
        // transaction.
        if (clickIndex != index) {
            clickIndex = index;
            // 开启一个Fragment事务
            transaction = fragmentManager.beginTransaction();
            // 先隐藏掉所有Fragment,以防止有多个Fragment显示在界面上的情况
            hideFragments(transaction);
            // An index outside 0..4 falls to default, so the transaction only hides fragments
            // while clickIndex still records that index.
            switch (index) {

                case 0:
                    if (commentFragment == null) {
                        // 如果CommentFragment为空，则创建一个并添加到界面上
                        commentFragment = new CommentFragment();
                        // Unlike the add used by the other tabs, replace first removes every
                        // fragment already in message_content, then adds CommentFragment.
                        transaction.replace(R.id.message_content, commentFragment);
                    } else {
                        // 如果CommentFragment不为空，则直接将它显示出来
                        transaction.show(commentFragment);
                    }
                    break;
                case 1:
                    if (letterFragment == null) {
                        // 如果LetterFragment为空，则创建一个并添加到界面上
                        letterFragment = new LetterFragment();
                        transaction.add(R.id.message_content, letterFragment);
                    } else {
                        // 如果LetterFragment不为空，则直接将它显示出来
                        transaction.show(letterFragment);
                    }
                    break;
                case 2:
                    if (audienceFragment == null) {
                        // 如果AudienceFragment为空，则创建一个并添加到界面上
                        audienceFragment = new AudienceFragment();
                        transaction.add(R.id.message_content, audienceFragment);
                    } else {
                        // 如果AudienceFragment不为空，则直接将它显示出来
                        transaction.show(audienceFragment);
                    }
                    break;
                case 3:
                    if (presentFragment == null) {
                        // 如果PresentFragment为空，则创建一个并添加到界面上
                        presentFragment = new PresentFragment();
                        transaction.add(R.id.message_content, presentFragment);
                    } else {
                        // 如果PresentFragment不为空，则直接将它显示出来
                        transaction.show(presentFragment);
                    }
                    break;
                case 4:
                    if (systemMsgFragment == null) {
                        // 如果SystemMsgFragment为空，则创建一个并添加到界面上
                        systemMsgFragment = new SystemMsgFragment();
                        transaction.add(R.id.message_content, systemMsgFragment);
                    } else {
                        // 如果SystemMsgFragment不为空，则直接将它显示出来
                        transaction.show(systemMsgFragment);
                    }
                    break;
                default:
                    break;
            }
            // Lets the switch go through even after the activity has saved its state, at the cost
            // of this change being lost if that saved state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 将所有的Fragment都置为隐藏状态。用于对Fragment执行操作的事务
     */
    public void hideFragments(FragmentTransaction transaction) {
        // Only fragments already created are hidden; a tab never visited has no instance to hide.
        if (commentFragment != null) {
            transaction.hide(commentFragment);
        }
        if (letterFragment != null) {
            transaction.hide(letterFragment);
        }
        if (audienceFragment != null) {
            transaction.hide(audienceFragment);
        }
        if (presentFragment != null) {
            transaction.hide(presentFragment);
        }
        if (systemMsgFragment != null) {
            transaction.hide(systemMsgFragment);
        }
    }
}
