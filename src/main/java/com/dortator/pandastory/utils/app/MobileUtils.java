/*
 * Checks whether a string looks like a mobile number and turns a count of seconds into a
 * clock-style string.
 */
package com.dortator.pandastory.utils.app;

import android.text.TextUtils;

public class MobileUtils {

    public static boolean isMobileNO(String mobiles) {
        // The number must be exactly 11 digits, with 1 first and 3, 5, 6, 7 or 8 second, because
        // matches tests the whole string. For example, "13812345678" passes and "14812345678"
        // fails.
        String telRegex = "[1][35678]\\d{9}";
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    /**
     * Under an hour the result is mm:ss, and from an hour up it is hh:mm:ss. Each field is
     * zero-padded to two digits, while hours of 10 or more print as they are. For example, 125
     * gives "02:05", and 3725 gives hour 1, min (3725-3600)/60=2, sec 5, so "01:02:05".
     */
    public static String getTime(int second){
        String str = "";
        if (second < 10){
            str = "00:0"+second;
        }else if (second < 60){
            str = "00:"+second;
        }else if (second < 60*60){
            int min = second/60;
            int sec = second - min*60;
            if (min < 10){
                if (sec < 10){
                    str = "0"+min+":0"+sec;
                }else {
                    str = "0"+min+":"+sec;
                }
            }else {
                if (sec < 10){
                    str = min+":0"+sec;
                }else {
                    str = min+":"+sec;
                }
            }
        }else {
            int hour = second/(60*60);
            int min = (second-hour*60*60)/60;
            int sec = second - hour*60*60 - min*60;
            if (hour < 10){
                if (min < 10){
                    if (sec < 10){
                        str = "0"+hour+":0"+min+":0"+sec;
                    }else {
                        str = "0"+hour+":0"+min+":"+sec;
                    }
                }else {
                    if (sec < 10){
                        str = "0"+hour+":"+min+":0"+sec;
                    }else {
                        str = "0"+hour+":"+min+":"+sec;
                    }
                }
            }else {
                if (min < 10){
                    if (sec < 10){
                        str = hour+":0"+min+":0"+sec;
                    }else {
                        str = hour+":0"+min+":"+sec;
                    }
                }else {
                    if (sec < 10){
                        str = hour+":"+min+":0"+sec;
                    }else {
                        str = hour+":"+min+":"+sec;
                    }
                }
            }
        }
        return str;
    }
}
