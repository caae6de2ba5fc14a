/*
 * Holds event name strings and maps the app's age bands and story category labels, which are
 * Chinese display text, to short suffixes that begin with a dash.
 */
package com.dortator.pandastory.utils.app;

public class UMUtils {

    /**
     * These names are public, static and not final, so any code can reassign them.
     */
    public static String play = "play";
    public static String praise = "praise";
    public static String comment = "comment";
    public static String reward = "reward";
    public static String share = "share";
    public static String download = "download";
    public static String homePagg = "homePagg";
    public static String playDetail = "playDetail";
    public static String speak = "speak";
    public static String search = "search";
    public static String classify = "classify";
    public static String like = "like";
    public static String story = "story";
    public static String listen = "listen";
    public static String myListen = "myListen";
    public static String dynamic = "dynamic";
    public static String mySpeak = "mySpeak";

    /**
     * The labels must match the display text exactly. For example, "3~6岁" gives "-three". The five
     * age bands map to English number words. The categories map to four-letter lowercase codes,
     * except "自由演绎", which maps to "-free". An unknown label returns "", and a null name throws,
     * because switching on a null string throws NullPointerException.
     */
    public static String getClassifyEvent(String name){
        String event = "";
        switch (name){
            case "0~3岁":
                event = "-zero";
                break;
            case "3~6岁":
                event = "-three";
                break;
            case "6~8岁":
                event = "-six";
                break;
            case "8~10岁":
                event = "-eight";
                break;
            case "10岁+":
                event = "-ten";
                break;
            case "冒险之旅":
                event = "-mxzl";
                break;
            case"侦探推理":
                event = "-zttl";
                break;
            case"传奇科幻":
                event = "-cqkh";
                break;
            case"中外绘本":
                event = "-zyhb";
                break;
            case"趣味科普":
                event = "-qwkp";
                break;
            case"动漫卡通":
                event = "-dmkt";
                break;
            case"神话传说":
                event = "-shcs";
                break;
            case"幽默笑话":
                event = "-ymxh";
                break;
            case"童话寓言":
                event = "-thyy";
                break;
            case"国学传统":
                event = "-gxct";
                break;
            case"历史典故":
                event = "-lsdg";
                break;
            case"名人趣事":
                event = "-mrqs";
                break;
            case"自由演绎":
                event = "-free";
                break;
            case"温馨哄睡":
                event = "-wxhs";
                break;
            case"亲子时光":
                event = "-qzsg";
                break;
            case"安全教育":
                event = "-aqjy";
                break;
            case"情绪管理":
                event = "-qxgl";
                break;
            case"习惯养成":
                event = "-xgyc";
                break;
            case"品格塑造":
                event = "-pgsz";
                break;
            case"性格培养":
                event = "-xgpy";
                break;
            case"心理健康":
                event = "-xljk";
                break;
            case"社交情商":
                event = "-sjqs";
                break;
            case"逻辑思维":
                event = "-ljsw";
                break;
            case"经验认知":
                event = "-jyrz";
                break;
            case"艺术熏陶":
                event = "-ysxt";
                break;
            case"语言表达":
                event = "-yybd";
                break;
            case"启蒙早教":
                event = "-qmzy";
                break;
            case"益智教育":
                event = "-yzjy";
                break;
        }
        return event;
    }
}
