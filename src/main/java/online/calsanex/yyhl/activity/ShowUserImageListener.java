/*
 * Opens the photo viewer for a tapped thumbnail, only after ShowUser.checkPhotoUploaded returns
 * true.
 */
package online.calsanex.yyhl.activity;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * 点击缩略图打开大图浏览,需先通过上传照片的检查
 */
class ShowUserImageListener implements View.OnClickListener {
    final ShowUser user;
    final ImageView imageView;
    final List photos;

    ShowUserImageListener(ShowUser user, ImageView imageView, List photos) {
        this.user = user;
        this.imageView = imageView;
        this.photos = photos;
    }

    @Override
    public void onClick(View v) {
        if (!user.checkPhotoUploaded()) return;
        // The thumbnail's tag must be an Integer index into photos. Any other tag type makes this
        // cast throw.
        user.showPhotoViewer(imageView, (Integer) imageView.getTag(), photos, user.photoViews, user.photoAdapter);
    }
}
