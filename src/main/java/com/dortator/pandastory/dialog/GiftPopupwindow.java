/*
 * Shows a bottom popup where the user picks one gift from a horizontal list, sets a count with
 * plus and minus buttons, and sends it. The gift list comes from UserDatas when the instance is
 * created, and the same list object is shared with GiftListAdapter. Tapping an item clears every
 * item's show flag, sets the flag on the tapped item and records its index. Showing the popup dims
 * the activity window to 0.4 alpha and resets the count to 0, and every dismissal restores alpha
 * 1. Send passes the selected gift and the count to the IListenSing callback, then closes the
 * popup.
 */
package com.dortator.pandastory.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.GiftLists;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.mvp.homepage.play.playsong.adapte.GiftListAdapter;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.view.other.CustomLinearLayoutManager;

import java.util.List;

public class GiftPopupwindow {
    private Activity activity;
    private PopupWindow popup;
    private GiftListAdapter giftListAdapter;

    private RecyclerView rv_menu;
    private ImageView iv_send;
    private TextView tv_name;
    private IListenSing iShare;
    private ImageView iv_add, iv_reduce;
    private TextView tv_num;
    private String author;
    /**
     * Count picked with the add and reduce buttons. It is reset to 0 on each show and kept at 0 or
     * above, with no upper bound in this class.
     */
    private int num = 0;
    /**
     * The field initializer runs before the constructor body, so the list already exists when
     * initPopup hands it to the adapter. Because the adapter holds the same reference, setShow
     * changes made here are the ones it draws.
     */
    private List<GiftLists> manager = UserDatas.getInstance().getGiftLists();
    private int now_possition = 0;
    private ViewClenck viewClenck = new ViewClenck() {
        @Override
        public void clenck(View view, int possition) {
            // All flags are cleared first, so at most one gift is marked. For example, tapping
            // index 2 after index 0 leaves only index 2 shown.
            intiList();
            manager.get(possition).setShow(true);
            // The mutated list is passed back so the adapter redraws with the new flags.
            giftListAdapter.setData(manager);
            // now_possition starts at 0, so sending before any tap uses the first gift; with an
            // empty list, send does nothing.
            now_possition = possition;
        }

        @Override
        public void playUser(View view, long uid) {

        }

        @Override
        public void praise(String proid, int praiseStatus) {

        }
    };

    /**
     * With a null activity no popup or views are built, so showSharePopup and dismiss do nothing.
     */
    public GiftPopupwindow(Activity activity, IListenSing iShare, String author) {
        this.activity = activity;
        this.iShare = iShare;
        this.author = author;
        if (activity != null) {
            initPopup();
        }
    }

    private void initPopup() {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popu_gift, null);
        // The window is focusable and touches outside it are accepted. A tap outside or a back
        // press therefore closes it and runs the dismiss listener.
        popup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing the popup ends here: an outside tap, back, send, or
                // dismiss(). This undoes the 0.4 dimming set in showSharePopup.
                setWindowAlpha(1f);
            }
        });

        tv_name = popupView.findViewById(R.id.tv_name);
        rv_menu = popupView.findViewById(R.id.rv_menu);
        iv_send = popupView.findViewById(R.id.iv_send);
        iv_reduce = popupView.findViewById(R.id.iv_reduce);
        iv_add = popupView.findViewById(R.id.iv_add);
        tv_num = popupView.findViewById(R.id.tv_num);
        tv_name.setText(author);
        iv_reduce.setOnClickListener(mOnclickListener);
        iv_add.setOnClickListener(mOnclickListener);
        iv_send.setOnClickListener(mOnclickListener);

        CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(activity);
        mLayoutManager.setOrientation(CustomLinearLayoutManager.HORIZONTAL);
        rv_menu.setLayoutManager(mLayoutManager);

        // The adapter gets viewClenck, so item taps come back through clenck with the tapped
        // index.
        giftListAdapter = new GiftListAdapter(activity, manager, viewClenck);
        rv_menu.setAdapter(giftListAdapter);
    }

    public void showSharePopup(View v) {
        if (popup != null && v != null) {
            popup.showAtLocation(v, Gravity.BOTTOM, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            setWindowAlpha(0.4f);
            // The count is reset on each show, so a previous session's count is not carried over.
            num = 0;
            if (tv_num != null) {
                tv_num.setText(num + "");
            }
        }
    }

    View.OnClickListener mOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.iv_send:
                    if (manager.isEmpty()) {
                        break;
                    }
                    // num is sent as it stands. It is 0 if add was never tapped.
                    iShare.onClick(manager.get(now_possition), num);
                    if (popup != null) {
                        popup.dismiss();
                    }
                    break;
                case R.id.iv_add:
                    num++;
                    if (tv_num != null) {
                        tv_num.setText(num + "");
                    }
                    break;
                case R.id.iv_reduce:
                    // At 0 a reduce tap gives -1, which is clamped back to 0, so the display stays
                    // at 0.
                    num--;
                    if (num < 0) {
                        num = 0;
                    }
                    if (tv_num != null) {
                        tv_num.setText(num + "");
                    }
                    break;
            }
        }
    };

    /**
     * Changes the alpha of the whole activity window to dim the screen behind the popup: 0.4 on
     * show and 1 on dismiss.
     */
    private void setWindowAlpha(float bgAlpha) {
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            activity.getWindow().setAttributes(lp);
        }

    }

    private void intiList() {
        for (int i = 0; i < manager.size(); i++) {
            manager.get(i).setShow(false);
        }
    }

    /**
     * Receives the chosen gift and the chosen count when send is tapped.
     */
    public interface IListenSing {
        void onClick(GiftLists giftLists, int num);
    }

    /**
     * Closing through here also triggers the dismiss listener, so the window alpha is restored.
     */
    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }


}
