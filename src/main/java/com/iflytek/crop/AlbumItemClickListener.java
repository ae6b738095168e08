/*
 * Opens the album a user taps in an AdapterView list, passing the tapped Album's bucketId to
 * AlbumFragment.openAlbum for the stored fragment.
 */
package com.iflytek.crop;

import android.view.View;
import android.widget.AdapterView;

final class AlbumItemClickListener
        implements android.widget.AdapterView.OnItemClickListener {
    final AlbumFragment fragment;

    AlbumItemClickListener(AlbumFragment albumFragment) {
        fragment = albumFragment;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
        Album album = (Album) parent.getItemAtPosition(position);
        // A null item at the tapped position is ignored, so nothing opens.
        if (album != null)
            AlbumFragment.openAlbum(fragment, album.bucketId);
    }
}
