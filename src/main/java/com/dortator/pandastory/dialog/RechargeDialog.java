/*
 * Shows a recharge dialog, 80% of the screen wide, where the user picks a payment way and an
 * amount of bamboo leaves, then passes both to IRechargeDialog. The radio group sets payway.
 * Either a preset amount button or the recharge button with a typed count sets bambooCount. Any
 * amount above zero sets AppSetting.pay_result to 1, fires onRecharge and closes the dialog.
 */
package com.dortator.pandastory.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dortator.pandastory.R;
import com.dortator.pandastory.utils.app.AppSetting;
import com.dortator.pandastory.utils.view.ToastUtils;

public class RechargeDialog {
	private IRechargeDialog iRechargeDialog;
	private Activity activity;
	private Dialog dialog;
	private EditText et_count;
	/**
	 * Set back to 2 on each show, which matches the radio button the layout checks first.
	 */
	private int payway = 2;//1-支付宝;2微信
	private int bambooCount = 0;
	
	
	/**
	 * bambooCount starts at 0 on each show, so a failed parse on tv_recharge reuses only an amount
	 * chosen in this window.
	 */
	View.OnClickListener mOnLickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.tv_6:
				// Each preset sets the count and goes straight to the callback below, with no
				// other input needed.
				bambooCount = 60;
				break;
			case R.id.tv_30:
				bambooCount = 300;
				break;
			case R.id.tv_200:
				bambooCount = 2000;
				break;
			case R.id.tv_recharge:
				try {
					// E.g. a typed 50 sets 50; a typed -5 parses but then fails the check below;
					// an empty or non-numeric field throws NumberFormatException, which is caught
					// here.
					bambooCount = Integer.valueOf(et_count.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
			}
			// Zero or negative counts show a toast and keep the dialog open; pay_result is set
			// before onRecharge is called.
			if(bambooCount > 0){
				AppSetting.pay_result = 1;
				iRechargeDialog.onRecharge(bambooCount,payway);
				dialog.dismiss();
			}else{
				ToastUtils.showToast("请输入竹叶数量");
			}
		}
	};
	
	public RechargeDialog(Activity activity, IRechargeDialog iRechargeDialog) {
		super();
		this.activity = activity;
		this.iRechargeDialog = iRechargeDialog;
	}
	
	public void showDialog(){
		if (activity == null) 
			return;
		// A new Dialog is built on each call, and starts as it shows: WeChat, no amount.
		payway = 2;
		bambooCount = 0;
		dialog = new Dialog(activity,R.style.MyDialog);
		dialog.setCancelable(true);
		View v = LayoutInflater.from(activity).inflate(R.layout.dialog_recharge, null);
		dialog.show();
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    // E.g. a display 1080 pixels wide gives a dialog 864 pixels wide.
	    lp.width = (int)(display.getWidth() * 0.8);
	    dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setContentView(v);
		RadioGroup rg_pay = v.findViewById(R.id.rg_payway);
		rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Other ids leave payway unchanged.
				if(checkedId == R.id.rb_wxpay){
					payway = 2;
				}else if(checkedId == R.id.rb_zfb){
					payway = 1;
				}
			}
		});
		v.findViewById(R.id.tv_6).setOnClickListener(mOnLickListener);
		v.findViewById(R.id.tv_30).setOnClickListener(mOnLickListener);
		v.findViewById(R.id.tv_200).setOnClickListener(mOnLickListener);
		v.findViewById(R.id.tv_recharge).setOnClickListener(mOnLickListener);
		// Looked up again on each show, so et_count points at the field of the dialog just built.
		et_count = v.findViewById(R.id.et_count);
	}
	
	public interface IRechargeDialog{
		/**
		 * bambooCount is always above zero here; payway is 1 for Alipay or 2 for WeChat.
		 */
		public void onRecharge(final int bambooCount, int payway);
	}
}
