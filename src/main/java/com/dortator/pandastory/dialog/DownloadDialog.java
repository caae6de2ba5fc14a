/*
 * Shows a download progress dialog, lets the caller push a progress value, a progress label and a
 * file label into it through setData, and closes it with dismmis. setData does nothing before
 * showDialog, or when the activity is null, because the view fields are still null.
 */
package com.dortator.pandastory.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortator.pandastory.R;

public class DownloadDialog {
    private Dialog dialog;
    private Activity activity;
 private TextView tv_files,tv_progress;
 private ProgressBar tv_message;

    public DownloadDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        if (activity != null) {
            dialog = new Dialog(activity, R.style.MyDialog);
            dialog.setCancelable(true);
            View v = LayoutInflater.from(activity).inflate(R.layout.dialog_download, null);
            // The dialog is shown first, then resized to 80% of the display width and given its
            // content.
            dialog.show();
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (display.getWidth() * 0.8); //设置宽度
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setContentView(v);
            tv_message = v.findViewById(R.id.progressBar);
            tv_progress=v.findViewById(R.id.tv_progress);
            tv_files=v.findViewById(R.id.tv_files);

        }
    }

    public void dismmis(){
        if(dialog!=null){
            dialog.dismiss();
        }
    }
    /**
     * progress goes to the ProgressBar held in tv_message, which clamps it to the range set by the
     * layout.
     */
    public void setData(int progress,String tv_pro,String files){
        if(tv_message!=null){
            tv_message.setProgress(progress);
        }
        if(tv_progress!=null){
            tv_progress.setText(tv_pro);
        }
        if(tv_files!=null){
            tv_files.setText(files);
        }
    }
 

}
