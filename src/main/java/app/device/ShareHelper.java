/*
 * Opens share boards and shares web links through the Umeng SDK, keeping the current activity,
 * platform keys, share parameters and result listener in static fields. showBoard uses the SDK's
 * own board with ShareCallback as listener, while openShareBoard shows a ShareBoard whose
 * ShareBoardListener reads the stored shareParams and calls shareTo. showBoard and shareTo call
 * initSdk every time, so the platform key fields must be set beforehand. ShareCallback reads
 * activity for its toasts and clears it on some results, so it holds the activity of the latest
 * call.
 */
package app.device;

import android.app.Activity;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.Map;

import app.common.CommonUtils;
import me.xingchao.android.xbase.widget.ShareBoard;

/**
 * 分享到微信,qq空间和新浪微博 .
 */
public class ShareHelper {
    /**
     * Overwritten by every entry point and set to null by ShareCallback after favorites, errors
     * and cancels.
     */
    public static Activity activity = null;
    // 各分享平台的应用参数
    public static String weixinAppId;
    public static String weixinAppSecret;
    public static String qqAppId;
    public static String qqAppKey;
    public static String sinaAppKey;
    public static String sinaAppSecret;
    public static String sinaRedirectUrl;
    //分享结果回调监听
    public static ShareResultListener resultListener = null;
    //分享各参数
    static Map shareParams = null;
    private static UMShareListener shareListener = new ShareCallback();
    private static ShareBoard.OnShareSelectListener boardListener = new ShareBoardListener();

    public static int mediaToCode(SHARE_MEDIA shareType) {
        // Unlisted platforms, such as WEIXIN_FAVORITE, keep the default code 1, the same as
        // WEIXIN.
        int code = 1;

        switch (shareType) {
            case WEIXIN:
                code = 1;
                break;
            case WEIXIN_CIRCLE:
                code = 2;
                break;
            case QQ:
                code = 3;
                break;
            case QZONE:
                code = 4;
                break;
            case SINA:
                code = 5;
                break;
        }

        return code;
    }

    //不同分享渠道是否以共享
    public static boolean hasShared(SHARE_MEDIA shareType) {
        String salt = mediaToName(shareType);
        // The preference key is the encoded platform name and the default is 2, so a platform
        // counts as shared only after 1 is stored for it.
        int shareFlag = PreferenceStore.getInt(salt, 2);

        return shareFlag == 1;
    }

    public static void initSdk(Activity activity) {
        ShareHelper.activity = activity;
        // The platform keys below are read from the static fields on every call, so they must be
        // assigned before the first share.
        UMShareAPI.get(ShareHelper.activity);
        //weixin
        PlatformConfig.setWeixin(weixinAppId, weixinAppSecret);

        //qq qzone
        PlatformConfig.setQQZone(qqAppId, qqAppKey);

        //sina
        PlatformConfig.setSinaWeibo(sinaAppKey, sinaAppSecret, sinaRedirectUrl);
    }

    /**
     * 打开分享面板
     *
     * @param activity    activity
     * @param shareParams share parameters
     */
    public static void openShareBoard(Activity activity, Map shareParams) {
        // Only the two openShareBoard methods set shareParams; ShareBoardListener reads its four
        // keys on selection, and the map stays until the next such call.
        ShareHelper.activity = activity;
        ShareHelper.shareParams = shareParams;
        ShareBoard shareBoard = new ShareBoard(ShareHelper.activity);
        shareBoard.setOnShareSelectListener(boardListener);
        shareBoard.show();
    }

    /**
     * 分享到好友(底部弹出的分享面板) .
     */
    public static void shareFriends(Activity activity, Map shareParams) {
        ShareHelper.activity = activity;
        // The map values go straight to showBoard; unlike openShareBoard, shareParams is not
        // stored, and a missing key throws on toString.
        String boardTitle = "分享朋友一起玩吧!";
        ShareHelper.showBoard(ShareHelper.activity, boardTitle, shareParams.get("shareLink").toString(), shareParams.get("shareTitle").toString(),
                shareParams.get("shareDescr").toString(), shareParams.get("shareIcon").toString());
    }

    public static String mediaToName(SHARE_MEDIA shareType) {
        String name = null;

        // Unlisted platforms leave name null, which is passed to encode as it is.
        switch (shareType) {
            case WEIXIN:
                name = "wechat";
                break;
            case WEIXIN_CIRCLE:
                name = "wxcircle";
                break;
            case QQ:
                name = "qq";
                break;
            case QZONE:
                name = "qzone";
                break;
            case SINA:
                name = "weibo";
                break;
        }

        // The encoded name serves as the SharedPreferences key read by hasShared.
        return CommonUtils.encode(name);
    }

    /**
     * 把微信分享源码稍微封裝下，方便调用 .
     *
     * @param activity   activity
     * @param boardTitle 面板标题
     * @param shareLink  分享链接
     * @param shareTitle 分享标题
     * @param shareDescr 分享描述
     * @param shareIcon  分享图标
     */
    public static void showBoard(Activity activity, String boardTitle,
                                  String shareLink, String shareTitle,
                                  String shareDescr, String shareIcon) {
        ShareHelper.activity = activity;
        initSdk(ShareHelper.activity);
        final ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        config.setTitleText(boardTitle);
        config.setTitleTextColor(0xffff0000);
        config.setTitleVisibility(true);
        config.setCancelButtonVisibility(false);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        UMWeb web = new UMWeb(shareLink);
        web.setTitle(shareTitle);
        web.setThumb(new UMImage(ShareHelper.activity, shareIcon));
        web.setDescription(shareDescr);
        ShareAction shareAction = new ShareAction(ShareHelper.activity).withMedia(web);
        // Six targets are offered; WEIXIN_FAVORITE results are handled separately by ShareCallback
        // with a favorites toast.
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN_FAVORITE);
        shareAction.setCallback(shareListener);
        shareAction.open(config);
    }

    /**
     * 分享给某个平台 .
     *
     * @param activity  activity
     * @param links     分享链接
     * @param title     分享标题
     * @param descr     分享描述
     * @param icon      分享图标
     * @param shareType 分享平台
     */
    public static void shareTo(Activity activity, String links,
                               String title, String descr, String icon,
                               SHARE_MEDIA shareType) {
        ShareHelper.activity = activity;
        initSdk(ShareHelper.activity);
        UMWeb web = new UMWeb(links);

        web.setTitle(title);//标题
        web.setThumb(new UMImage(ShareHelper.activity, icon));  //缩略图
        web.setDescription(descr);//描述

        ShareAction action = new ShareAction(ShareHelper.activity).withMedia(web);
        // Unlike showBoard, this shares straight to one platform without a board; results go to
        // the same ShareCallback.
        action.setPlatform(shareType);
        action.setCallback(shareListener);
        action.share();
    }

    //打开分享面板
    public static void openShareBoard2(Activity activity, Map shareParams) {
        // Same steps as openShareBoard.
        ShareHelper.activity = activity;
        ShareHelper.shareParams = shareParams;
        ShareBoard shareBoard = new ShareBoard(ShareHelper.activity);
        shareBoard.setOnShareSelectListener(boardListener);
        shareBoard.show();
    }

    /**
     * 友盟分享结果监听器
     */
    public interface ShareResultListener {
        /**
         * hasNew is the hasShared flag for the platform, read from preferences when the result
         * arrives.
         */
        void onShared(SHARE_MEDIA shareMedia, boolean hasNew);
    }
}
