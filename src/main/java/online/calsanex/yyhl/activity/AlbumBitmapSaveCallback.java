/*
 * Once an image load finishes, points the album's current file at the named file in the image
 * directory and hands that file to the album's upload step.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import java.io.File;

import app.device.ImageLoader;
import app.device.StoragePaths;

class AlbumBitmapSaveCallback implements ImageLoader.ImageCallback {
    final Album album;
    final String name;

    AlbumBitmapSaveCallback(Album album, String name) {
        this.album = album;
        this.name = name;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // The bitmap passed in is not used; the upload works from the file found by name, so the
        // file must already exist under that name.
        this.album.currentFile = new File(StoragePaths.imageDir(), this.name);
        this.album.uploadFile(this.album.currentFile);
    }
}
