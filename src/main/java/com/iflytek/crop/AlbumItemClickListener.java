package com.iflytek.crop;

import android.view.View;
import android.widget.AdapterView;

final class AlbumItemClickListener
        implements android.widget.AdapterView.OnItemClickListener {
    final AlbumFragment fragment;

    AlbumItemClickListener(AlbumFragment albumFragment) {
        fragment = albumFragment;
    }

    public final void onItemClick(AdapterView<?> adapterview, View view, int i,
                                  long l) {
        Album album = (Album) adapterview.getItemAtPosition(i);
        // Positions without an Album are ignored; otherwise the album's bucket id goes to the
        // fragment.
        if (album != null)
            AlbumFragment.openAlbum(fragment, album.bucketId);
    }
}
