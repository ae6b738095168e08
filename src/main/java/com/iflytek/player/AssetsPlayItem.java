/*
 * Describes an asset by the descriptor, offset and length read from an AssetFileDescriptor at
 * construction, and reports the assets player type and item type.
 */
package com.iflytek.player;

import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;

/**
 * assets目录下的文件，以文件描述符、起始偏移和长度描述
 */
public final class AssetsPlayItem extends PlayableItem {

	FileDescriptor fileDescriptor;
	long startOffset;
	long length;

	public AssetsPlayItem(AssetFileDescriptor afd) {
		this.fileDescriptor = afd.getFileDescriptor();
		this.startOffset = afd.getStartOffset();
		this.length = afd.getLength();
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeAssets;
	}

	@Override
	public PlayableItemType getType() {
		return PlayableItemType.Type_Assets;
	}

	@Override
	protected boolean matchesItem(PlayableItem item) {
		if (!(item instanceof AssetsPlayItem)) {
			return false;
		}
		AssetsPlayItem other = (AssetsPlayItem) item;
		// Descriptors are compared by reference, so two items match only when they share one
		// FileDescriptor object and the same range.
		return other.fileDescriptor == fileDescriptor && other.startOffset == startOffset && other.length == length;
	}
}
