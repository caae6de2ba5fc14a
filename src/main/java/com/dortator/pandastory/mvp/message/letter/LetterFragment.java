/*
 * Shows the signed-in user's private-message conversations in a swipeable list, or a sign-in
 * prompt when no one is signed in. onStart and pull-to-refresh ask LetterPresenter for the list,
 * which comes back through setLetterList. A row's swipe menu asks the presenter to delete that
 * conversation, and a confirmed delete comes back through delete(position). The letterList field
 * holds the list last delivered, and both the swipe handler and delete index into it. Tapping a
 * row opens ChatActivity for that friend.
 */
package com.dortator.pandastory.mvp.message.letter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMVPFragment;
import com.dortator.pandastory.bean.Letter;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.message.chat.ChatActivity;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.view.other.CircleImageView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

public class LetterFragment extends BaseMVPFragment<ILetterView, LetterPresenter> implements ILetterView {

    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout sr_refresh;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.rcv_list)
    SwipeMenuRecyclerView rcv_letter;
    @BindView(R.id.ll_noLogin)
    LinearLayout ll_noLogin;
    @BindView(R.id.tv_content)
    TextView tv_content;

    /**
     * Built once in initRecyclerView; later replies only call setData on it.
     */
    private BaseRecyclerAdapter<Letter> letterAdapter;
    /**
     * The adapter keeps a copy of it, so delete hands it to the adapter again.
     */
    private List<Letter> letterList;

    @Override
    protected View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_message, null);
        return v;
    }

    @Override
    public LetterPresenter initPresenter() {
        return new LetterPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        sr_refresh.setColorSchemeResources(R.color.themeCorlor
                , R.color.themeCorlor, R.color.themeCorlor, R.color.themeCorlor);
        sr_refresh.setRefreshing(false);
        sr_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden right after the request is sent, not when the reply
                // arrives.
                presenter.messageLetter();
                sr_refresh.setRefreshing(false);
            }
        });

        // Every row gets the same right-side delete item, and its clicks go to
        // menuItemClickListener.
        rcv_letter.setSwipeMenuCreator(swipeMenuCreator);
        rcv_letter.setSwipeMenuItemClickListener(menuItemClickListener);

        initRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A user id of 0 means signed out: the refresh layout is hidden and no request is made.
        if (UserDatas.getInstance().getUser_id() == 0) {
            ll_noLogin.setVisibility(View.VISIBLE);
            sr_refresh.setVisibility(View.GONE);
        } else {
            ll_noLogin.setVisibility(View.GONE);
            sr_refresh.setVisibility(View.VISIBLE);
            // This runs on every onStart, so the list is reloaded each time the fragment starts
            // again.
            presenter.messageLetter();
        }
    }

    @OnClick({R.id.iv_noLogin, R.id.tv_noLogin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_noLogin:
            case R.id.tv_noLogin:
                openActivity(LoginActivity.class, null);
                break;
        }
    }

    private void initRecyclerView() {
        RecyManager.setBase(getActivity(), rcv_letter, 0);
        letterAdapter = new BaseRecyclerAdapter<Letter>(getActivity(), R.layout.item_letter) {
            @Override
            public void convert(BaseRecyclerHolder holder, final Letter letter
                    , int position, boolean isScrolling) {

                CircleImageView iv_img = holder.getView(R.id.iv_img);
                // The friend's avatar loads as a bitmap; if loading fails, the app logo is shown
                // instead.
                Glide.with(getActivity()).load(letter.getFriendImg()).asBitmap().error(R.mipmap.logo).into(iv_img);

                holder.setText(R.id.tv_name, letter.getFriendName());
                holder.setText(R.id.tv_content, letter.getContent());
                holder.setText(R.id.tv_date, letter.getTime());

                // Rows are recycled, so both branches set the badge explicitly. Only vip == 1
                // shows it.
                if (letter.getVip() == 1) {
                    holder.setViewVisible(R.id.iv_vip, View.VISIBLE);
                } else {
                    holder.setViewVisible(R.id.iv_vip, View.GONE);
                }

                // Level is a string: "1" to "5" pick the matching badge. Any other value, null
                // included, falls back to the level 0 badge.
                if ("1".equals(letter.getLevel())) {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv1);
                } else if ("2".equals(letter.getLevel())) {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv2);
                } else if ("3".equals(letter.getLevel())) {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv3);
                } else if ("4".equals(letter.getLevel())) {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv4);
                } else if ("5".equals(letter.getLevel())) {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv5);
                } else {
                    holder.setImageResource(R.id.iv_lv, R.mipmap.vip_lv0);
                }

                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sign-in is checked again at tap time. A signed-in user opens
                        // ChatActivity with the friend's id under "id" and name under "name".
                        Long user_id = UserDatas.getInstance().getUser_id();
                        if (user_id == 0) {
                            openActivity(LoginActivity.class, null);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", letter.getFriendId());
                            bundle.putString("name", letter.getFriendName());
                            openActivity(ChatActivity.class, bundle);
                        }
                    }
                });
            }
        };
        rcv_letter.setAdapter(letterAdapter);
    }

    @Override
    public void setLetterList(List<Letter> letterList) {

        // Stored so later swipes and deletes can index rows by adapter position. A null from a
        // no-data reply is stored as is.
        this.letterList = letterList;

        // Both an empty list and the presenter's null take the empty-state branch, which also sets
        // the empty-state text.
        if (ArrayUtil.isEmpty(letterList)) {
            ll_content.setVisibility(View.VISIBLE);
            rcv_letter.setVisibility(View.GONE);
            tv_content.setText("您还没有私信~~~");
        } else {
            ll_content.setVisibility(View.GONE);
            rcv_letter.setVisibility(View.VISIBLE);

            letterAdapter.setData(letterList);
        }
    }

    @Override
    public void delete(int position) {

        // position is the row index captured when the delete was requested. The row is removed
        // locally only after the server confirms.
        letterList.remove(position);
        // Removing the last row switches to the same empty state as an empty server reply.
        if (ArrayUtil.isEmpty(letterList)) {
            ll_content.setVisibility(View.VISIBLE);
            rcv_letter.setVisibility(View.GONE);
            tv_content.setText("您还没有私信~~~");
        } else {
            letterAdapter.setData(letterList);
        }
    }

    /**
     * RecyclerView创建菜单：
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

            int width = 200;
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem addItem = new SwipeMenuItem(getContext())
                    .setBackgroundColor(getResources().getColor(R.color.orange_fc8626))
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(height);
            rightMenu.addMenuItem(addItem); // 在Item右侧添加一个菜单。

        }
    };

    /**
     * RecyclerView菜单点击事件：
     */
    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // The menu is closed before the request so the row slides back at once.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // Only the friend id and row position go to the presenter. The row stays in the list
            // until the server's success reply calls delete.
            presenter.priletterDelete(letterList.get(position).getFriendId(), position);
        }
    };
}
