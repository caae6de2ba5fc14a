/*
 * Shows the signed-in user's comment messages in two tabs, or a sign-in prompt when no one is
 * signed in. onStart checks the user id and, for a signed-in user, asks CommentPresent for the
 * list of the current tab type. Selecting a tab asks again with the new type. The presenter
 * answers through setCommentList, which switches between the list and the empty-state layout.
 */
package com.dortator.pandastory.mvp.message.comment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMVPFragment;
import com.dortator.pandastory.bean.MessageComment;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.mvp.fragment.main_message.adapte.CommentListAdapter;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.user.UserDatas;

import java.util.List;

public class CommentFragment extends BaseMVPFragment<ICommentView, CommentPresent> implements ICommentView, ViewClenck {


    @BindView(R.id.tl_comment)
    TabLayout tl_comment;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.rcv_comment)
    RecyclerView rcv_comment;
    @BindView(R.id.v_line)
    View v_line;
    @BindView(R.id.ll_noLogin)
    LinearLayout ll_noLogin;

    private CommentListAdapter commentListAdapter;
    /**
     * Request type sent to the presenter: 1 for the first tab, 2 for the second. It starts at 1
     * because the first tab added is the one selected. onStart sends whatever value was last set,
     * so returning to the fragment reloads the same tab.
     */
    private int type = 1;


    @Override
    protected View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_comment, null);
        return v;
    }

    @Override
    public CommentPresent initPresenter() {
        return new CommentPresent(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // onTabSelected compares these labels as text, so a label changed here must also be
        // changed there.
        tl_comment.addTab(tl_comment.newTab().setText("已关注人评论"));
        tl_comment.addTab(tl_comment.newTab().setText("未关注人评论"));

        tl_comment.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // A tab whose text matches neither label leaves type unchanged, and the request is
                // still sent with the previous value.
                if ("已关注人评论".equals(tab.getText().toString())){
                    type = 1;
                }else if ("未关注人评论".equals(tab.getText().toString())){
                    type = 2;
                }
                presenter.messageComment(type);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Both the icon and the text of the sign-in prompt open LoginActivity.
     */
    @OnClick({R.id.iv_noLogin, R.id.tv_noLogin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_noLogin:
            case R.id.tv_noLogin:
                openActivity(LoginActivity.class, null);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A user id of 0 is treated as signed out: only the prompt is shown and no request is
        // made.
        if (UserDatas.getInstance().getUser_id() == 0) {
            ll_noLogin.setVisibility(View.VISIBLE);
            tl_comment.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
            rcv_comment.setVisibility(View.GONE);
            ll_content.setVisibility(View.GONE);
        } else {
            // The list and the empty-state views are not touched here. setCommentList picks which
            // one to show once the reply arrives.
            ll_noLogin.setVisibility(View.GONE);
            tl_comment.setVisibility(View.VISIBLE);
            v_line.setVisibility(View.VISIBLE);

            presenter.messageComment(type);
        }
    }

    @Override
    public void setCommentList(List<MessageComment> commentList) {

        // An empty list, and the null the presenter passes for a no-data reply, both go through
        // ArrayUtil.isEmpty and show the empty-state layout instead of the list.
        if (ArrayUtil.isEmpty(commentList)) {
            ll_content.setVisibility(View.VISIBLE);
            rcv_comment.setVisibility(View.GONE);

        } else {
            ll_content.setVisibility(View.GONE);
            rcv_comment.setVisibility(View.VISIBLE);

            // A new adapter is built for every reply, so each tab switch or return to the fragment
            // replaces the whole list.
            commentListAdapter = new CommentListAdapter(getContext(),commentList,this);
            rcv_comment.setAdapter(commentListAdapter);
            commentListAdapter.setData(commentList);

        }
    }

    @Override
    public void clenck(View view, int position) {

    }

    @Override
    public void playUser(View view, long newUserId) {

    }

    @Override
    public void praise(String proid,int type){

    }
}
