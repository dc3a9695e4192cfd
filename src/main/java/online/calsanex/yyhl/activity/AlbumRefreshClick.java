/*
 * Confirm handler for the album delete dialog: it hides the dialog, then asks the owning Album to
 * delete the image.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class AlbumRefreshClick
        implements View.OnClickListener {
    AlbumRefreshClick(Album album) {
        this.owner = album;
    }

    public void onClick(View view) {
        this.owner.deleteDialog.hide();
        this.owner.deleteImage();
    }

    final Album owner;
}
