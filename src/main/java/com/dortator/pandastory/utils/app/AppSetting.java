/*
 * App-wide constants. They are debug and log flags, key names for stored settings (USER_ID is read
 * by KeepLifeService), paging and recording numbers, and a few mutable static values that any code
 * can change.
 */
package com.dortator.pandastory.utils.app;

public class AppSetting {
    public static final boolean DEBUG = true;
    public static final boolean SHOWLOG = true;
    public static final String USER_ID = "user_id";
    public static final String MAXTIME = "maxTime";
    public static final String WIFIDOWNLOAD = "wifiDownload";
    public static final String PUSHMSG = "pushMsg";

    public static final int RECORDTIME = 1200;
    public static final int PAGENUM = 10;

    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    public static String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    public static int wx_type = 0;
    public static int pay_result = 0;

}
