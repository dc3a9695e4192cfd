/*
 * Receives share results from the Umeng SDK for ShareHelper. Favorites, failures and cancellations
 * show a toast and clear the stored activity; other successes forward the platform and its stored
 * shared flag to resultListener.
 */
package app.device;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 微信分享,qq空间和新浪微博 .
 */
final class ShareCallback implements UMShareListener {
    /**
     * 分享开始的回调
     */
    @Override
    public void onStart(SHARE_MEDIA shareMedia) {
    }

    /**
     * 分享成功的回调
     */
    @Override
    public void onResult(SHARE_MEDIA shareMedia) {
        // Compared by enum name; this branch does not notify resultListener.
        if (shareMedia.name().equals("WEIXIN_FAVORITE")) {
            AppUtil.showToast(ShareHelper.activity, "收藏成功");
            ShareHelper.activity = null;
        } else {
            // The flag comes from the stored preference via hasShared; ShareHelper.activity is
            // left set in this branch.
            boolean flag = ShareHelper.hasShared(shareMedia);

            if (ShareHelper.resultListener != null) {
                ShareHelper.resultListener.onShared(shareMedia, flag);
            }
        }
    }

    /**
     * 分享失败的回调
     */
    @Override
    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
        AppUtil.showToast(ShareHelper.activity, "分享失败");
        ShareHelper.activity = null;
    }

    /**
     * 分享取消的回调
     */
    @Override
    public void onCancel(SHARE_MEDIA shareMedia) {
        AppUtil.showToast(ShareHelper.activity, "分享取消");
        ShareHelper.activity = null;
    }
}
