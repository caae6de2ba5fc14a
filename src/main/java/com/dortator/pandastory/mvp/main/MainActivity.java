/*
 * Hosts the five main tabs as fragments in R.id.content, switched either from the clickable bottom
 * layouts or from a BottomNavigationView. Both paths go through setTabSelection, which creates
 * each fragment on its first visit, hides the others and shows the chosen one, and does nothing
 * when the same tab is chosen again. On start it starts and binds MusicService so that
 * VideoPlayManage receives it, and it starts KeepLifeService. It also asks the presenter to send
 * an open-log request and to check message status; the presenter answers through setMessagePoint,
 * which shows or hides the unread dot. MobclickAgent page and session tracking is tied into tab
 * switches, resume and pause.
 */
package com.dortator.pandastory.mvp.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.mvp.fragment.main_dynamic.MainDynamicFragment;
import com.dortator.pandastory.mvp.fragment.main_home.MainHomeFragment;
import com.dortator.pandastory.mvp.fragment.main_message.MainMessageFragment;
import com.dortator.pandastory.mvp.fragment.main_mine.MainMineFragment;
import com.dortator.pandastory.mvp.fragment.main_voice.MainVoiceFragment;
import com.dortator.pandastory.service.KeepLifeService;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.BottomNavigationViewHelper;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.dortator.pandastory.videoplay.servic.MusicService;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseMvpActivity<IMainView, MainPresenter> implements IMainView {

    private FragmentManager fragmentManager;
    /**
     * A new transaction is begun into this field on every real tab switch in setTabSelection.
     */
    private FragmentTransaction transaction;
    private ImageView iv_home, iv_dynamic, iv_message, iv_mine, iv_point;
    private TextView tv_home, tv_dynamic, tv_message, tv_mine;

    /**
     * Each fragment is created on the first visit to its tab and then kept, so it keeps its state
     * while hidden and shown again.
     */
    private MainHomeFragment homeFragment;
    private MainDynamicFragment dynamicFragment;
    private MainVoiceFragment voiceFragment;
    private MainMessageFragment messageFragment;
    private MainMineFragment mineFragment;

    private Long user_id;
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 means the first
     * press always shows it.
     */
    private long time = 0;
    /**
     * Tab last chosen by a click or a navigation item, 0 to 4, or -1 before any choice; setUMPage
     * reads this field, not setTabSelection's parameter.
     */
    private int fragmentIndex = -1;
    /**
     * Tab currently shown by setTabSelection; starting at -1 makes the first call,
     * setTabSelection(0) from init, always run.
     */
    private int clickIndex = -1;

    @Override
    protected int initViewId() {
        return R.layout.activity_main;
    }

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The manager must be set before setTabSelection(0) begins a transaction on it; the home
        // tab is shown before the tab views are looked up.
        fragmentManager = getSupportFragmentManager();
        setTabSelection(0);

        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_dynamic = (TextView) findViewById(R.id.tv_dynamic);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_mine = (TextView) findViewById(R.id.tv_mine);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_dynamic = (ImageView) findViewById(R.id.iv_dynamic);
        iv_message = (ImageView) findViewById(R.id.iv_message);
        iv_mine = (ImageView) findViewById(R.id.iv_mine);
        iv_point = (ImageView) findViewById(R.id.iv_point);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);

        BottomNavigationViewHelper.disableShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Starts and binds MusicService; the connection sc hands the service to VideoPlayManage
        // once it connects.
        bindServiceConnection();
        //友盟的代码
        MobclickAgent.onProfileSignIn(UserDatas.getInstance().getUser_id() + "");
        //打开行为日志
        presenter.openLog();
        //判断消息是否已读
        presenter.selectMsgStatus();
        startService(new Intent(this, KeepLifeService.class));
    }

    /**
     * Each case sets fragmentIndex, switches tabs, resets all labels and icons through
     * initBottomView and then highlights its own tab, so the reset must come before the highlight.
     * Every case except message asks again for unread status.
     */
    @OnClick({R.id.ll_home, R.id.ll_dynamic, R.id.ll_voice, R.id.rl_message, R.id.ll_mine})
    public void onClick(View v) {
        switch (v.getId()) {
            //home
            case R.id.ll_home:
                fragmentIndex = 0;
                setTabSelection(fragmentIndex);
                initBottomView();
                tv_home.setTextColor(getResources().getColor(R.color.themeCorlor));
                iv_home.setImageResource(R.mipmap.home_page_1);
                //判断消息是否已读
                presenter.selectMsgStatus();
                break;
            //dynamic
            case R.id.ll_dynamic:
                fragmentIndex = 1;

                setTabSelection(fragmentIndex);
                initBottomView();
                tv_dynamic.setTextColor(getResources().getColor(R.color.themeCorlor));
                iv_dynamic.setImageResource(R.mipmap.dynamic_1);
                //判断消息是否已读
                presenter.selectMsgStatus();
                break;

            //voice
            case R.id.ll_voice:

                fragmentIndex = 2;
                setTabSelection(fragmentIndex);
                // The voice tab has no label or icon to highlight, so after this tap all four
                // labelled tabs stay grey.
                initBottomView();
                //判断消息是否已读
                presenter.selectMsgStatus();
                break;

            //message
            case R.id.rl_message:

                // Opening the message tab asks the server to mark messages read instead of
                // querying their status; on success the dot is hidden.
                fragmentIndex = 3;
                setTabSelection(fragmentIndex);
                initBottomView();
                tv_message.setTextColor(getResources().getColor(R.color.themeCorlor));
                iv_message.setImageResource(R.mipmap.message_1);
                //修改消息已读状态
                presenter.updateMessageType();
                break;

            //mine
            case R.id.ll_mine:
                fragmentIndex = 4;
                setTabSelection(fragmentIndex);
                initBottomView();
                tv_mine.setTextColor(getResources().getColor(R.color.themeCorlor));
                iv_mine.setImageResource(R.mipmap.mine_1);
                //判断消息是否已读
                presenter.selectMsgStatus();
                break;
        }
    }

    /**
     * Sets all four labelled tabs back to grey text and unselected icons, so callers can then
     * colour the chosen one.
     */
    private void initBottomView() {
        tv_home.setTextColor(getResources().getColor(R.color.gray_ccc));
        tv_dynamic.setTextColor(getResources().getColor(R.color.gray_ccc));
        tv_message.setTextColor(getResources().getColor(R.color.gray_ccc));
        tv_mine.setTextColor(getResources().getColor(R.color.gray_ccc));
        iv_home.setImageResource(R.mipmap.home_page);
        iv_dynamic.setImageResource(R.mipmap.dynamic);
        iv_message.setImageResource(R.mipmap.message);
        iv_mine.setImageResource(R.mipmap.mine);
    }


    /**
     * Shows fragment 0 (home), 1 (dynamic), 2 (voice), 3 (message) or 4 (mine). Passing the index
     * already shown does nothing. Otherwise a new transaction hides every existing fragment,
     * creates and adds the chosen one or shows it, and commits while allowing state loss, so a
     * switch after state is saved does not throw but may not survive a restore. An index outside 0
     * to 4 still hides all fragments and updates clickIndex.
     */
    public void setTabSelection(int fragmentIndex) {
        if (clickIndex != fragmentIndex) {

            clickIndex = fragmentIndex;
            transaction = fragmentManager.beginTransaction();
            hideFragments(transaction);

            switch (fragmentIndex) {
                case 0:
                    //友盟统计页面
                    setUMPage();
                    if (homeFragment == null) {

                        homeFragment = new MainHomeFragment();
                        // Home is placed with replace rather than add; replace removes any
                        // fragment already in R.id.content before adding this one.
                        transaction.replace(R.id.content, homeFragment);
                    } else {
                        transaction.show(homeFragment);
                    }

                    break;

                case 1:
                    //友盟统计页面
                    setUMPage();
                    if (dynamicFragment == null) {
                        dynamicFragment = new MainDynamicFragment();
                        transaction.add(R.id.content, dynamicFragment);
                    } else {
                        transaction.show(dynamicFragment);
                    }
                    break;
                case 2:
                    //友盟统计页面
                    setUMPage();
                    // Logs an analytics event whose id is "y" followed by UMUtils.getClassifyEvent
                    // of the category label.
                    MobclickAgent.onEvent(activity, "y" + UMUtils.getClassifyEvent("自由演绎"));
                    if (voiceFragment == null) {
                        voiceFragment = new MainVoiceFragment();
                        transaction.add(R.id.content, voiceFragment);
                    } else {
                        transaction.show(voiceFragment);
                    }

                    break;
                // The message and mine tabs are not passed through setUMPage.
                case 3:
                    if (messageFragment == null) {

                        messageFragment = new MainMessageFragment();
                        transaction.add(R.id.content, messageFragment);
                    } else {

                        transaction.show(messageFragment);
                    }
                    break;

                case 4:
                    if (mineFragment == null) {
                        mineFragment = new MainMineFragment();
                        transaction.add(R.id.content, mineFragment);
                    } else {
                        transaction.show(mineFragment);
                    }
                    break;

            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Maps each navigation item to the same indexes as onClick, but only switches fragments and
     * leaves labels, icons and message status unchanged. Returning true marks the item as
     * selected, and an unknown id returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:

                    fragmentIndex = 0;
                    setTabSelection(fragmentIndex);
                    return true;
                case R.id.navigation_dynamic:
                    fragmentIndex = 1;
                    setTabSelection(fragmentIndex);
                    return true;
                case R.id.navigation_voice:

                    fragmentIndex = 2;
                    setTabSelection(fragmentIndex);
                    return true;
                case R.id.navigation_message:
                    fragmentIndex = 3;
                    setTabSelection(fragmentIndex);
                    return true;
                case R.id.navigation_mine:

                    fragmentIndex = 4;
                    setTabSelection(fragmentIndex);
                    return true;
            }
            return false;
        }

    };

    /**
     * For tabs 0 to 2, ends the analytics page of any other of these fragments whose isVisibility
     * flag is set, then starts the target's page. It runs before setTabSelection creates the
     * target, so on a first visit pageStart is skipped because the fragment is still null. Other
     * indexes do nothing.
     */
    private void setUMPage() {
        if (fragmentIndex == 0) {
            if (dynamicFragment != null && dynamicFragment.isVisibility) {
                dynamicFragment.pageEnd();
            }
            if (voiceFragment != null && voiceFragment.isVisibility) {
                voiceFragment.pageEnd();
            }
            if (homeFragment != null) {
                homeFragment.pageStart();
            }
        } else if (fragmentIndex == 1) {
            if (homeFragment != null && homeFragment.isVisibility) {
                homeFragment.pageEnd();
            }
            if (voiceFragment != null && voiceFragment.isVisibility) {
                voiceFragment.pageEnd();
            }
            if (dynamicFragment != null) {
                dynamicFragment.pageStart();
            }
        } else if (fragmentIndex == 2) {
            if (homeFragment != null && homeFragment.isVisibility) {
                homeFragment.pageEnd();
            }
            if (dynamicFragment != null && dynamicFragment.isVisibility) {
                dynamicFragment.pageEnd();
            }
            if (voiceFragment != null) {
                voiceFragment.pageStart();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the home tab exists, each resume calls its setPlay.
        if (homeFragment != null) {
            homeFragment.setPlay();
        }
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }


    // 隐藏所有Fragment
    public void hideFragments(FragmentTransaction transaction) {
        // Hides every fragment created so far, skipping the nulls for tabs not yet visited.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (dynamicFragment != null) {
            transaction.hide(dynamicFragment);
        }
        if (voiceFragment != null) {
            transaction.hide(voiceFragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    /**
     * The service is started before it is bound, so it keeps running after the unbind in
     * onDestroy, while the binding gives direct access to it.
     */
    private void bindServiceConnection() {
        Intent service = new Intent(this, MusicService.class);
        startService(service);
        bindService(service, sc, Context.BIND_AUTO_CREATE);
    }

    /**
     * On connect, the binder is cast to MusicService.MyBinder, and its service and this activity
     * are handed to VideoPlayManage; on disconnect only the service reference there is cleared.
     */
    private ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            VideoPlayManage.getInstens().setMusicService(((MusicService.MyBinder) iBinder).getService());
            VideoPlayManage.getInstens().setActivity(MainActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            VideoPlayManage.getInstens().setMusicService(null);
        }
    };

    @Override
    public void onDestroy() {
        // Unbinds before super.onDestroy; the started service is not stopped here.
        unbindService(sc);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Two presses within 3000 ms leave. For example, the first press at 8500 ms shows the
        // toast and stores 8500, and a press at 10000 ms (a 1500 ms gap) starts the home intent,
        // sending the app behind the launcher without finishing this activity.
        if ((System.currentTimeMillis() - time) > 3000) {
            ToastUtils.showToast("再按一次退出");
            time = System.currentTimeMillis();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Override
    public void setMessagePoint(boolean readMessage) {
        // true means the messages are read, so the unread dot is hidden; false shows it.
        if (readMessage) {
            iv_point.setVisibility(View.GONE);
        } else {
            iv_point.setVisibility(View.VISIBLE);
        }
    }
}
