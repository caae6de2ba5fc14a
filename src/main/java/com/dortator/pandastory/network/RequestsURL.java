package com.dortator.pandastory.network;

import com.dortator.pandastory.utils.tools.SharedUtil;

public class RequestsURL {
    /**
     * Lazily created and volatile, so the double-checked lock in getInstance publishes a fully
     * built object; the URL methods are static and do not go through it.
     */
    private volatile static RequestsURL instance=null;
    static RequestsURL getInstance(){
        if (instance==null){
            synchronized (RequestsURL.class){
                if (instance==null){
                    instance=new RequestsURL();
                }
            }
        }
        return instance;
    }

    /**
     * 简单的基地址
     * @return
     */
    public static String getSimpleBaseUrl() {
        // Host and path with no scheme and no trailing slash, because getBaseUrl adds both. This
        // value is only the default used when no baseUrl is stored.
        return "api.service.example/app" ;//上线地址
    }

    /**
     * 带http协议的基地址
     * @return
     */
    public static String getBaseUrl() {
        String base= SharedUtil.instance().getString("baseUrl",getSimpleBaseUrl());
        return "http://" + base+"/";
    }

     /*********************************** 登录相关 **********************************************/
    //用户登录
    public static String userLogin() {
        return getBaseUrl() + "login";
    }

    //第三方绑定手机号
    public static String bindLogin() {
        // login/binding/other and the login/other path below differ only by the binding segment,
        // so check which one a call site needs before editing either.
        return getBaseUrl() + "login/binding/other";
    }

    //第三方登录
    public static String theirUserLogin() {
        return getBaseUrl() + "login/other";
    }

    //发送验证码
    public static String verificationCode() {
        // This is the only path under valicode/; the two check endpoints that follow sit under
        // login/check/.
        return getBaseUrl() + "valicode/send";
    }

    //验证手机号验证码是否正确
    public static String verifyPhone() {
        return getBaseUrl() + "login/check/account";
    }

    //验证验证码是否输入正确
    public static String verifyCode() {
        return getBaseUrl() + "login/check/code";
    }

    //设置密码
    public static String setPass() {
        return getBaseUrl() + "login/set/pwd";
    }

    //保存修改密码
    public static String savePass() {
        return getBaseUrl() + "login/reset/pwd";
    }

    /*********************************** 说相关 **********************************************/

    //首页
    public static String speakIndex() {
        // Every endpoint in this group begins with speak/, as does publish further down, which
        // OpickLoader.publish posts its multipart form to.
        return getBaseUrl() + "speak/index";
    }

    //开始录制
    public static String speakMusic() {
        return getBaseUrl() + "speak/music";
    }

    //录制选择歌曲分类
    public static String speakMusicClassify() {
        return getBaseUrl() + "speak/music/classify";
    }

   //选择主播
    public static String subjectReaders() {
        // This method and secsubjectReaders differ only by the sec prefix in the middle segment.
        return getBaseUrl() + "speak/subject/readers";
    }

    //选择子主题
    public static String secsubjectReaders() {
        return getBaseUrl() + "speak/secsubject/readers";
    }


    //我的消息
    public static String messageComment() {
        // The message group uses the message/ prefix, but receivePresent at the end of the group
        // switches to news/ and classificatinLike to index/.
        return getBaseUrl() + "message/comment/list";
    }
    //分类点击进入
    public static String classificatinLike() {
        return getBaseUrl() + "index/type/story";
    }
    //私信列表
    public static String messageLetter() {
        return getBaseUrl() + "message/priletter/list";
    }
    //最近听本
    public static String messageAudience() {
        return getBaseUrl() + "message/recentaudience";
    }
    //系统消息
    public static String messageSystem() {
        return getBaseUrl() + "message/sysmsg";
    }
    //动态消息
    public static String receivePresent() {
        return getBaseUrl() + "news/receive/presents";
    }

    //个人中心首页信息
    public static String personalIndex() {
        return getBaseUrl() + "personal/index";
    }
    //关注
    public static String personalFans() {
        return getBaseUrl() + "personal/fans";
    }
    //他人粉丝
    public static String taPersonalFans() {
        // Another user's fans come from dynamic/fans, not from the personal/fans path used by
        // personalFans.
        return getBaseUrl() + "dynamic/fans";
    }

    //取消关注
    public static String personalUnfollow() {
        // Returns the same address as starAttention, so both reach one endpoint; editing one
        // method does not move the other.
        return getBaseUrl() + "personal/unfollow";
    }

    //作品
    public static String personalProducts() {
        return getBaseUrl() + "personal/products";
    }

    //删除
    public static String opusDelete() {
        return getBaseUrl() + "personal/product/delete";
    }

    //相册
    public static String personalPhotos() {
        return getBaseUrl() + "personal/photos";
    }

    /*********************************** 首页相关 **********************************************/
    //首页背景
    public static String home_data() {
        // Same path as home_list; both resolve to the base address followed by index.
        return getBaseUrl() + "index";
    }
    //单曲列表
    public static String listenSingleList() {
        return getBaseUrl() + "index/muzikland";
    }
    //推荐
    public static String listenList() {
        return getBaseUrl() + "index/recommend/muzikland";
    }
    //分类
    public static String classification() {
        return getBaseUrl() + "index/type";
    }
    //单曲详情
    public static String particularsleList() {
        return getBaseUrl() + "index/muzikland/info";
    }
    //修改单曲
    public static String updateSingle() {
        return getBaseUrl() + "index/muzikland/update";
    }
    //修改单曲封面
    public static String updateSingleCover() {
        return getBaseUrl() + "index/muzikland/cover/upload";
    }
    //单曲添加故事
    public static String listenSingleStory() {
        return getBaseUrl() + "index/muzikland/story";
    }
    //播放列表
    public static String listenSinglePlay() {
        // Differs from userPlay, which plays from index/search/author/play rather than the
        // muzikland list.
        return getBaseUrl() + "index/muzikland/list/play";
    }
    //添加歌单
    public static String listenSingleAdd() {
        return getBaseUrl() + "index/muzikland/add";
    }
    //删除歌单
    public static String listenSingleDelete() {
        return getBaseUrl() + "index/muzikland/delete";
    }
    //首页添加喜欢
    public static String homeLike() {
        return getBaseUrl() + "index/guess/like";
    }
    //综合搜素
    public static String searchComprehensive() {
        return getBaseUrl() + "index/search/synthesize";
    }
    //文本搜索
    public static String searchText() {
        return getBaseUrl() + "index/search/text";
    }
    //作品搜索
    public static String searchProduction() {
        // These two search paths put search last, unlike the index/search/... paths around them.
        return getBaseUrl() + "index/production/search";
    }
    //用户搜索
    public static String searchUsre() {
        return getBaseUrl() + "index/author/search";
    }
    //播放列表
    public static String userPlay() {
        return getBaseUrl() + "index/search/author/play";
    }
    //动态搜素
    public static String searchDynamic() {
        // index/search is also the leading part of the synthesize and text search paths above.
        return getBaseUrl() + "index/search";
    }
    //首页信息
    public static String home_list() {
        return getBaseUrl() + "index";
    }
    //替换歌单列表
    public static String sheachRecommend() {
        return getBaseUrl() + "index/recommend/search";
    }

    /*********************************** 个人中心相关(无第三方) **********************************************/

    //相册上传
    public static String photosUpload() {
        return getBaseUrl() + "personal/photos/upload";
    }

    //删除相册
    public static String photosDelete() {
        return getBaseUrl() + "personal/photos/delete";
    }

    //获取用户信息
    public static String personalInfo() {
        return getBaseUrl() + "personal/info/load";
    }
    //用户头像上传
    public static String headUpload() {
        return getBaseUrl() + "personal/head/upload";
    }
    //修改用户信息
    public static String upDatePersonalInfo() {
        return getBaseUrl() + "personal/info";
    }
    //个人中心等级
    public static String personalGrade() {
        return getBaseUrl() + "personal/grade";
    }

    /*********************************** 明星相关(无第三方) **********************************************/
    //明星列表
    public static String starList() {
        return getBaseUrl() + "index/star/list";
    }
    //明星详情
    public static String starParticulars() {
        return getBaseUrl() + "index/star/detail";
    }
    //取消关注
    public static String starAttention() {
        return getBaseUrl() + "personal/unfollow";
    }
    //添加明星单曲
    public static String starAddSingle() {
        // Adds a story under index/muzikland/storyadd; deletStory removes one under the same
        // prefix with storydel.
        return getBaseUrl() + "index/muzikland/storyadd";
    }

    /*********************************** 动态相关(无第三方) **********************************************/
    //特别关注
    public static String dynamicAttention() {
        return getBaseUrl() + "dynamic/focus";
    }
    //热门精选
    public static String dynamicHot() {
        return getBaseUrl() + "dynamic/choiceness";
    }
    //附近动态
    public static String dynamicNearby() {
        return getBaseUrl() + "dynamic/nearby";
    }
    //他人的详情
    public static String userParticulars() {
        return getBaseUrl() + "dynamic/userinfo";
    }
    //动态礼物
    public static String userGift() {
        return getBaseUrl() + "dynamic/usergifts";
    }
    //排行榜礼物
    public static String userGift_prod() {
        // The ranking gift list is under index/story/, while userGift above uses
        // dynamic/usergifts.
        return getBaseUrl() + "index/story/giftsrank";
    }
    /**
     * Story likes here go to news/storythumb/save, whereas singThumb posts to
     * muzikland/thumb/save.
     */
    public static String praise() {
        return getBaseUrl() + "news/storythumb/save";
    }
    //私信消息
    public static String messages() {
        return getBaseUrl() + "message/priletter/detail";
    }

    //发送消息
    public static String sendMessages() {
        return getBaseUrl() + "message/priletter/send";
    }
    //信息屏蔽
    public static String chatSetting() {
        return getBaseUrl() + "message/priletter/set";
    }
    //信息免打扰
    public static String chatSettingM() {
        return getBaseUrl() + "message/priletter/noremind";
    }
    //信息拒绝接收
    public static String chatSettingA() {
        return getBaseUrl() + "message/priletter/refuse";
    }


    /*********************************** 红人堂(无第三方) **********************************************/
    //开始播放
    public static String play() {
        // This play path is index/story/play; starPlay below uses index/star/list/play.
        return getBaseUrl() + "index/story/play";
    }

    /*********************************** 红人堂(无第三方) **********************************************/
    //播放总理
    public static String playNum() {
        return getBaseUrl() + "index/pro/playnum";
    }

    /*********************************** 明星(无第三方) **********************************************/
    //开始播放
    public static String starPlay() {
        return getBaseUrl() + "index/star/list/play";
    }
    //查看评论
    public static String comment() {
        return getBaseUrl() + "news/comment/list";
    }
    //查看点赞
    public static String give() {
        return getBaseUrl() + "news/thumb/list";
    }
    //查看其他回答
    public static String other() {
        return getBaseUrl() + "index/storys/other";
    }
    //评论点赞
    public static String comment_att() {
        return getBaseUrl() + "news/comment/thumb";
    }
    //礼物赠送
    public static String shedGift() {
        return getBaseUrl() + "index/gift/send";
    }

    //举报
    public static String report() {
        return getBaseUrl() + "message/inform";
    }

    //举报信息
    public static String reportMsg() {
        return getBaseUrl() + "message/inform/list";
    }

    /******************* 单曲相关(无第三方) **************************************/
    //单曲/故事评论列表
    public static String singComment() {
        // Single and story comment calls go to muzikland/. The star story variants
        // (singStarCommentReplyList, starCommentDelet, starCommentReply and stayComment) go to
        // news/ with matching sub-paths.
        return getBaseUrl() + "muzikland/comment/load";
    }
    //单曲/故事评论点赞
    public static String singThumb() {
        return getBaseUrl() + "muzikland/thumb/save";
    }
    //单曲/故事评评论
    public static String singComm() {
        return getBaseUrl() + "muzikland/comment/save";
    }
    //单曲/故事回复列表
    public static String singCommentReplyList() {
        return getBaseUrl() + "muzikland/reply/load";
    }
    //明星故事回复列表
    public static String singStarCommentReplyList() {
        return getBaseUrl() + "news/reply/load";
    }
    //单曲/故事评论删除
    public static String singCommentDelet() {
        return getBaseUrl() + "muzikland/comment/del";
    }
    //明星故事评论删除
    public static String starCommentDelet() {
        return getBaseUrl() + "news/comment/del";
    }
    //单曲/故事评论回复
    public static String singCommentReply() {
        return getBaseUrl() + "muzikland/reply/save";
    }
    //故事评论回复
    public static String starCommentReply() {
        return getBaseUrl() + "news/reply/save";
    }
    //单曲/故事评评论
    public static String stayComment() {
        return getBaseUrl() + "news/comment/save";
    }
    //说发布
    public static String publish() {
        // OpickLoader.publish calls this itself, so this is the one endpoint whose URL the caller
        // of a request method does not pass in.
        return getBaseUrl() + "speak/publish";
    }

     /******************* 个人中心(无第三方) **************************************/
    //等级规则
    public static String graderule() {
        return getBaseUrl() + "personal/graderule";
    }
    //意见保存
    public static String suggestSave() {
        return getBaseUrl() + "personal/suggest/save";
    }
    //删除故事
    public static String deletStory() {
        return getBaseUrl() + "index/muzikland/storydel";
    }

    //首页排行榜
    public static String home_Crunchies() {
        return getBaseUrl() + "index/rank";
    }

    //我的主播
    public static String mySpeack(){
        return getBaseUrl()+"speak/load/reader";
    }

    //我的主播
    public static String textSpeack(){
        // Both reader loaders sit under speak/; the text variant inserts a text segment before
        // load/reader.
        return getBaseUrl()+"speak/text/load/reader";
    }

    //交易记录
    public static String records(){
        return getBaseUrl()+"personal/deal/records";
    }
    //交易记录详情
    public static String recordDetail(){
        return getBaseUrl()+"personal/deal/record/detail";
    }
    //交易记录删除
    public static String recordDelete(){
        return getBaseUrl()+"personal/deal/record/delete";
    }

    /**
     * 钱包
     ***/
    //支付密码设置或修改保存
    public static String paymentSave(){
        // The wallet password and account endpoints through paymentCheck all share the
        // personal/payment/ prefix.
        return getBaseUrl()+"personal/payment/save";
    }

    //密码修改身份验证
    public static String paymentIdentify(){
        return getBaseUrl()+"personal/payment/identify";
    }

    //支付密码修改重新设置
    public static String paymentUpdpsd(){
        return getBaseUrl()+"personal/payment/updpsd";
    }

    //账户信息登记
    public static String paymentInfo(){
        return getBaseUrl()+"personal/payment/info";
    }

        //密码登陆验证
    public static String paymentValidate(){
            return getBaseUrl()+"personal/payment/validate";
    }


    //是否信息登记
    public static String paymentCheck(){
        return getBaseUrl()+"personal/payment/check";
    }
    //                          支付成功充值熊猫币
    public static String coinsRecharge(){
        // Coins and transfer endpoints sit directly under personal/, outside the payment group.
        return getBaseUrl()+"personal/coins/recharge";
    }
    //余额转换熊猫币
    public static String transfer(){
        return getBaseUrl()+"personal/transfer";
    }

    //会员信息
    public static String personalVip(){
        return getBaseUrl()+"personal/vip";
    }

    //开通会员
    public static String vipOpen(){
        return getBaseUrl()+"personal/vip/open";
    }

    //查询绑定
    public static String searchBinding(){
        // searchBinding and rebinding sit directly under personal/, while the WeChat and Alipay
        // bindings sit under personal/binding/.
        return getBaseUrl()+"personal/search/binding";
    }

    //重新绑定
    public static String rebinding(){
        return getBaseUrl()+"personal/rebinding";
    }

    //绑定微信
    public static String bindingWechat(){
        return getBaseUrl()+"personal/binding/wechat";
    }

    //绑定支付宝
    public static String bindingAli(){
        return getBaseUrl()+"personal/binding/ali";
    }

    //无登录获取用户信息
    public static String getUser_message(){
        return getBaseUrl()+"personal/info/share";
    }

    //授权
    public static String authorizeAli(){
        return getBaseUrl()+"personal/authorize/ali";
    }

    /**
     * A top-level path placed directly after the base, with no group segment; openLog and closeLog
     * follow the same form.
     */
    public static String share(){
        return getBaseUrl()+"share";
    }

    //主播分类数据
    public static String loadType(){
        return getBaseUrl()+"speak/load/type";
    }

    //主播列表数据
    public static String readerType(){
        return getBaseUrl()+"speak/reader/type";
    }
    //删除私信
    public static String priletterDelete() {
        return getBaseUrl() + "message/priletter/delete";
    }

    //打印日志
    public static String openLog(){
        return getBaseUrl()+"open/log";
     }
     //打印日志
    public static String closeLog(){
        return getBaseUrl()+"close/log";
     }

    /**
     * The last three message paths use camelCase segments, unlike the lowercase paths elsewhere,
     * so keep their exact case when editing.
     */
    public static String selectMsgStatus() {
        return getBaseUrl()+"message/selectMsgStatus";
    }

    public static String updateMessageType() {
        return getBaseUrl()+"message/updateMessageType";
    }

    public static String queryOrUpdateMsg() {
         return getBaseUrl()+"message/queryOrUpdateMsg";
    }
}
