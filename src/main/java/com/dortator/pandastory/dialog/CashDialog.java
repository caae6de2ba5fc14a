/*
 * Builds a withdrawal dialog that shows the bamboo total, lets the user pick a payout channel, and
 * hands an amount and a channel code to ICashDialog.onCash. payway holds the chosen channel (0
 * none, 1 for rb_zfb, 2 for rb_wxpay). Only the radio listener writes it, and both withdraw
 * buttons read it. Each showDialog call inflates and shows a fresh dialog and replaces the stored
 * dialog reference. payway is not reset between calls, so a new dialog starts with the previous
 * channel value.
 */
package com.dortator.pandastory.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.utils.view.ToastUtils;

public class CashDialog {
    private Dialog dialog;
    private Activity activity;
    private ICashDialog iCashDialog;
    private EditText et_count;
    private int payway=0;
    private int cashBambooCount=0;

    public CashDialog(Activity activity, ICashDialog iCashDialog) {
        this.activity = activity;
        this.iCashDialog = iCashDialog;
    }

    /**
     * An aliStatus or wechatStatus of 1 makes the matching radio button refuse selection; any
     * other value accepts it.
     */
    public void showDialog(final int myBambooCount, final int aliStatus, final int wechatStatus) {
        if (activity != null) {
            dialog = new BaseDialog(activity, R.style.MyDialog);
            dialog.setCancelable(true);
            View v = LayoutInflater.from(activity).inflate(R.layout.dialog_cash, null);
            // The dialog is shown first, and its width and content are then applied to the visible
            // window. The width is 80% of the display, e.g. 864 px on a 1080 px wide screen.
            dialog.show();
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (display.getWidth() * 0.8); //设置宽度
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setContentView(v);
            TextView tv_myBambooCount = v.findViewById(R.id.tv_myBambooCount);
            tv_myBambooCount.setText("竹叶总数量" + myBambooCount + "个，");

            RadioGroup rg_pay=v.findViewById(R.id.rg_payway);
            final RadioButton rb_wxpay=v.findViewById(R.id.rb_wxpay);
            final RadioButton rb_zfb=v.findViewById(R.id.rb_zfb);
            et_count=v.findViewById(R.id.et_count);

            rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId==R.id.rb_wxpay){
                        // A refused WeChat pick restores the previous valid channel: if Alipay (1)
                        // was active, rb_zfb is checked again; otherwise payway falls back to 0.
                        // rb_wxpay is then unchecked and a toast explains why.
                        if(wechatStatus==1) {
                            if (payway == 1) {
                                rb_zfb.setChecked(true);
                            } else
                                payway = 0;
                            rb_wxpay.setChecked(false);
                            ToastUtils.showToast("您还没有绑定微信，请先绑定微信。");
                        }else
                            payway=2;
                    }else  if(checkedId==R.id.rb_zfb){
                        // Mirrors the WeChat branch: a refused Alipay pick re-checks rb_wxpay when
                        // payway was 2, and otherwise clears payway to 0.
                        if(aliStatus==1) {
                            if (payway == 2) {
                                rb_wxpay.setChecked(true);
                            } else
                                payway = 0;
                            rb_zfb.setChecked(false);
                            ToastUtils.showToast("您还没有绑定支付宝，请先绑定支付宝。");
                        }
                        else
                            payway=1;
                    }
                }
            });
            // Withdraw-all ignores the typed amount and submits the whole myBambooCount passed to
            // showDialog, after the same channel check as tv_cash.
            v.findViewById(R.id.tv_cashAll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(payway==0){
                        ToastUtils.showToast("请先选择提现方式");
                        return;
                    }else if(payway==-1){
                        ToastUtils.showToast("您还没有绑定支付宝，请先绑定支付宝。");
                        return;
                    }else if(payway==-2){
                        ToastUtils.showToast("您还没有绑定微信，请先绑定微信。");
                        return;
                    }
                    cashBambooCount=myBambooCount;
                    // A total of 0 or less is rejected here. With the same check in tv_cash,
                    // onCash only receives a positive amount.
                    if(cashBambooCount<=0){
                        ToastUtils.showToast("提现竹叶数量不能为0");
                        return;
                    }
                    iCashDialog.onCash(cashBambooCount,payway);
                    dialog.dismiss();
                }
            });
            v.findViewById(R.id.tv_cash).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(payway==0){
                        ToastUtils.showToast("请先选择提现方式");
                        return;
                    }else if(payway==-1){
                        ToastUtils.showToast("您还没有绑定支付宝，请先绑定支付宝。");
                        return;
                    }else if(payway==-2){
                        ToastUtils.showToast("您还没有绑定微信，请先绑定微信。");
                        return;
                    }
                    try {
                        // Empty or non-numeric text, or a value outside int range, throws and is
                        // treated as 0, which the next check rejects; e.g. "abc" or "" gives 0.
                        cashBambooCount=Integer.valueOf(et_count.getText().toString());
                    }catch (Exception e){
                        // 输入无效时按0处理
                        cashBambooCount=0;
                    }
                    if(cashBambooCount<=0){
                        ToastUtils.showToast("提现竹叶数量不能为0");
                        return;
                    }

                    // The dialog closes only after a successful submission; every rejected case
                    // returns with it still open.
                    iCashDialog.onCash(cashBambooCount,payway);
                    dialog.dismiss();
                }
            });
        }
    }


    public interface ICashDialog {
         void onCash(int bambooCount,int payway);
    }
}
