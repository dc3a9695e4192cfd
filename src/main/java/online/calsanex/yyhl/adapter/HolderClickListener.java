/*
 * Passes a tap to the adapter's photoClickListener with the holder itself, so the receiver reads
 * the holder's state at tap time, not bind time.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

class HolderClickListener implements View.OnClickListener{
    final AlbumPhotoAdapter adapter;
    final AlbumPhotoAdapter.AlbumViewHolder holder;
    HolderClickListener(AlbumPhotoAdapter album, AlbumPhotoAdapter.AlbumViewHolder holder){
        this.adapter = album;
        this.holder =  holder;
    }

    @Override
    public void onClick(View v) {
        adapter.photoClickListener.onPhotoClick(holder);
    }
}
