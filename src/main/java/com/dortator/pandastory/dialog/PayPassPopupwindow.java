/*
 * Shows a bottom sheet with a ten-key keypad for a six-digit payment password and reports the
 * digits once all six are in. Key taps in onClick append to or trim the pass buffer. Each change
 * goes through setPassVisibel, which shows one dot per entered digit and calls
 * IInputPass.onGetPass when the buffer reaches six. Showing the sheet dims the host activity
 * window to 0.4 alpha, and the dismiss listener sets it back to 1.0. The forgot-password link
 * opens ChangePassActivity with type 3 and leaves the sheet open.
 */
package com.dortator.pandastory.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.mine.ChangePassActivity;
import com.dortator.pandastory.utils.tools.Tools;

//支付密码popupwindow
public class PayPassPopupwindow implements View.OnClickListener{
	/**
	 * Built once in the constructor; showPopup and dismissPopup reuse this same window on every
	 * call.
	 */
	private PopupWindow popup;

	private IInputPass iInputPass;
	private Activity activity;
	/**
	 * Holds at most six digit characters, since the keypad cases refuse to append past six. Only
	 * the close button and cleanPass reset it, so a Back press or an outside tap keeps the typed
	 * digits for the next show.
	 */
	private StringBuffer pass = new StringBuffer();
	/**
	 * Six dot views, one per password slot; tv_passN is visible exactly when at least N digits
	 * have been entered.
	 */
	private TextView tv_pass1,tv_pass2,tv_pass3,tv_pass4,tv_pass5,tv_pass6;
	public PayPassPopupwindow(Activity context, IInputPass iInputPass) {
		this.activity = context;
		this.iInputPass = iInputPass;
		initPopup();
	}

	private void initPopup() {
		// Inflated with a null parent, so the layout's root parameters are ignored and the
		// PopupWindow size given below applies.
		View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_pay_pass, null);
		
		//设置pop大小
		popup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		
		// 设置弹出窗体可点击
		popup.setFocusable(true);

		// 点击窗体外部可关闭
		popup.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popup.setBackgroundDrawable(new BitmapDrawable());

		// 添加弹出、弹入的动画
		popup.setAnimationStyle(R.style.mypopwindow_anim_style);

		// popwindow退出事件监听
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Runs on every dismissal, whether from the close button, dismissPopup, Back or an
				// outside tap, and undoes the 0.4 set in showPopup.
				setWindowAlpha(1.0f);
			}
		});
		tv_pass1 = popupView.findViewById(R.id.tv_pass1);
		tv_pass2 = popupView.findViewById(R.id.tv_pass2);
		tv_pass3 = popupView.findViewById(R.id.tv_pass3);
		tv_pass4 = popupView.findViewById(R.id.tv_pass4);
		tv_pass5 = popupView.findViewById(R.id.tv_pass5);
		tv_pass6 = popupView.findViewById(R.id.tv_pass6);
		
		TextView tv_fogetPass = popupView.findViewById(R.id.tv_fogetPass);
		TextView tv_1 = popupView.findViewById(R.id.tv_1);
		TextView tv_2 = popupView.findViewById(R.id.tv_2);
		TextView tv_3 = popupView.findViewById(R.id.tv_3);
		TextView tv_4 = popupView.findViewById(R.id.tv_4);
		TextView tv_5 = popupView.findViewById(R.id.tv_5);
		TextView tv_6 = popupView.findViewById(R.id.tv_6);
		TextView tv_7 = popupView.findViewById(R.id.tv_7);
		TextView tv_8 = popupView.findViewById(R.id.tv_8);
		TextView tv_9 = popupView.findViewById(R.id.tv_9);
		TextView tv_0 = popupView.findViewById(R.id.tv_0);
		
		ImageView iv_close = popupView.findViewById(R.id.iv_close);
		ImageView iv_delete = popupView.findViewById(R.id.iv_delete);
		
		// All thirteen keys share this class's onClick, which branches on the view id.
		tv_fogetPass.setOnClickListener(this);
		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		tv_3.setOnClickListener(this);
		tv_4.setOnClickListener(this);
		tv_5.setOnClickListener(this);
		tv_6.setOnClickListener(this);
		tv_7.setOnClickListener(this);
		tv_8.setOnClickListener(this);
		tv_9.setOnClickListener(this);
		tv_0.setOnClickListener(this);
		
		iv_close.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_delete:
			// Delete on an empty buffer does nothing. A full entry trimmed to five digits and
			// refilled reaches six again and fires onGetPass a second time.
			if(pass.length() > 0){
				pass.deleteCharAt(pass.length()-1);
				setPassVisibel();
			}
			
			break;
		case R.id.tv_1:
			// A seventh digit is ignored, so onGetPass fires only on the tap that makes the length
			// six, e.g. the final 6 of 123456.
			if(pass.length() < 6){
				pass.append("1");
				setPassVisibel();
			}
			break;
		case R.id.tv_2:
			if(pass.length() < 6){
				pass.append("2");
				setPassVisibel();
			}
			break;
		case R.id.tv_3:
			if(pass.length() < 6){
				pass.append("3");
				setPassVisibel();
			}
			break;
		case R.id.tv_4:
			if(pass.length() < 6){
				pass.append("4");
				setPassVisibel();
			}
			break;
		case R.id.tv_5:
			if(pass.length() < 6){
				pass.append("5");
				setPassVisibel();
			}
			break;
		case R.id.tv_6:
			if(pass.length() < 6){
				pass.append("6");
				setPassVisibel();
			}
			break;
		case R.id.tv_7:
			if(pass.length() < 6){
				pass.append("7");
				setPassVisibel();
			}
			break;
		case R.id.tv_8:
			if(pass.length() < 6){
				pass.append("8");
				setPassVisibel();
			}
			break;
		case R.id.tv_9:
			if(pass.length() < 6){
				pass.append("9");
				setPassVisibel();
			}
			break;
		case R.id.tv_0:
			if(pass.length() < 6){
				pass.append("0");
				setPassVisibel();
			}
			break;
		case R.id.iv_close:
			// Clearing before dismissing means the next showPopup starts with all six dots hidden.
			cleanPass();
			popup.dismiss();
			break;
		case R.id.tv_fogetPass:
			Bundle bundle = new Bundle();
			bundle.putInt("type", 3);
			// The sheet stays open while the password-change screen is shown.
			Tools.openActivity(activity, ChangePassActivity.class, bundle);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 清空输入密码
	 */
	public void cleanPass(){
		// A new buffer resets the length to 0; setPassVisibel then hides all six dots and, since 0
		// is not above 5, does not call onGetPass.
		pass = new StringBuffer();
		setPassVisibel();
	}
	
	/**
	 * 隐藏popupwindow
	 */
	public void dismissPopup(){
		popup.dismiss();
	}
	
	/**
	 * Redraws the dots from the buffer length; e.g. with length 3, tv_pass1 to tv_pass3 are
	 * visible and tv_pass4 to tv_pass6 are invisible. INVISIBLE keeps each slot's space, so the
	 * row does not shift.
	 */
	private void setPassVisibel(){
		tv_pass1.setVisibility(pass.length()>0?View.VISIBLE:View.INVISIBLE);
		tv_pass2.setVisibility(pass.length()>1?View.VISIBLE:View.INVISIBLE);
		tv_pass3.setVisibility(pass.length()>2?View.VISIBLE:View.INVISIBLE);
		tv_pass4.setVisibility(pass.length()>3?View.VISIBLE:View.INVISIBLE);
		tv_pass5.setVisibility(pass.length()>4?View.VISIBLE:View.INVISIBLE);
		tv_pass6.setVisibility(pass.length()>5?View.VISIBLE:View.INVISIBLE);
		if(pass.length()>5){
			// Reached only at length 6, the only length above 5 the keypad allows. The sheet is
			// neither dismissed nor cleared here.
			iInputPass.onGetPass(pass.toString());
		}
	}
	
	/**
	 * 显示popupwindow
	 * @param parent
	 */
	public void showPopup(View parent) {
		if (popup != null && parent != null){
			popup.showAtLocation(parent, Gravity.BOTTOM, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Dims the host activity window while the sheet is up.
			setWindowAlpha(0.4f);
		}
	}


	/**
	 * 设置窗口的透明度
	 *
	 * @param bgAlpha 透明度
	 */
	private void setWindowAlpha(float bgAlpha) {
		if (activity != null) {
			// Reads, changes and writes back the window attributes, because a new alpha only takes
			// effect through setAttributes. Without an activity nothing changes.
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.alpha = bgAlpha;
			activity.getWindow().setAttributes(lp);
		}
	}
	
	/**
	 * Receives the six-digit string once it is complete.
	 */
	public interface IInputPass{
		public void onGetPass(String pass);
	}
}
