/*
 * When a platform is picked on the share board, shares to it using the activity and the shareLink,
 * shareTitle, shareDescr and shareIcon entries that openShareBoard stored in ShareHelper.
 */
package app.device;

import com.umeng.socialize.bean.SHARE_MEDIA;

import me.xingchao.android.xbase.widget.ShareBoard;

/**
 * 分享面板中选择平台后，分享到该平台
 */
final class ShareBoardListener implements ShareBoard.OnShareSelectListener {

    @Override
    public void onShareSelect(SHARE_MEDIA shareType) {
        ShareHelper.shareTo(ShareHelper.activity,
                ShareHelper.shareParams.get("shareLink").toString(), ShareHelper.shareParams.get("shareTitle").toString(),
                ShareHelper.shareParams.get("shareDescr").toString(), ShareHelper.shareParams.get("shareIcon").toString(),
                shareType);
    }
}
