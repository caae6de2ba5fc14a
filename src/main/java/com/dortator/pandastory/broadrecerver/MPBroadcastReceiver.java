/*
 * Routes three custom broadcast actions to the one CollbackBroad given at construction. The
 * publish-change action forwards the whole intent, while the close and on actions become closeOrOn
 * calls with a numeric flag.
 */
package com.dortator.pandastory.broadrecerver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MPBroadcastReceiver extends BroadcastReceiver {
  public static String CHANGE_DATA_single = "com.dortator.pandastory.change_publish", CHANGE_DATA_Close = "com.dortator.pandastory.Close",
        CHANGE_DATA_On="com.dortator.pandastory.On";
  private CollbackBroad collbackBroad;

  public MPBroadcastReceiver(CollbackBroad collbackBroad) {
    this.collbackBroad = collbackBroad;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // A receiver built with a null callback ignores every broadcast.
    if (intent != null && collbackBroad != null) {
      if (CHANGE_DATA_single.equals(intent.getAction())) {
        collbackBroad.collback(intent);
      } else if (CHANGE_DATA_Close.equals(intent.getAction())) {
        // Close maps to 1 and On (below) maps to 0.
        collbackBroad.closeOrOn(1);
      }
      else if (CHANGE_DATA_On.equals(intent.getAction())) {
        collbackBroad.closeOrOn(0);
      }
    }
  }

  public interface CollbackBroad {
    public void collback(Intent intent);

    public void closeOrOn(int type);
  }
}
