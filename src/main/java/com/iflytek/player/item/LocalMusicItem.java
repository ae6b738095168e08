/*
 * Wraps a local audio file path as a URL-based playable item: getUrl() hands the path to the
 * player, and matchesItem() treats two items as the same file by comparing their paths.
 */
package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlPlayableItem;

public final class LocalMusicItem extends UrlPlayableItem {
  private String localPath;

  public LocalMusicItem(String path) {
    this.localPath = path;
  }

  @Override
  public final String getUrl() {
    // A null path is rejected only here, when the player asks for it, not in the constructor.
    if (localPath == null) {
      throw new IllegalArgumentException("本地音乐：没有设置路径");
    }
    return this.localPath;
  }

  @Override
  public final PlayerType getPlayerType() {
    return PlayerType.TypeLocalMusic;
  }

  /**
   * This and cancelRequest() do nothing, since the path is known at construction and there is no
   * request to report or stop.
   */
  @Override
  public final void setListener(PlayableItem.PlayableItemListener listener) {}

  @Override
  public final void cancelRequest() {}

  @Override
  protected final boolean matchesItem(PlayableItem item) {
    boolean matches;
    if (item != null && item instanceof LocalMusicItem) {
      if (this.localPath == null) {
        matches = false;
      } else {
        // "/mnt/sdcard/..." and "/sdcard/..." name the same file
        String path = this.localPath.startsWith("/mnt/") ? this.localPath.substring(4) : this.localPath;
        String otherPath = ((LocalMusicItem) item).localPath;
        matches = otherPath == null ? false
            : path.equalsIgnoreCase(otherPath.startsWith("/mnt/") ? otherPath.substring(4) : otherPath);
      }
    } else {
      matches = false;
    }
    return matches;
  }

  @Override
  public final boolean isOnSdCard() {
    return true;
  }

  @Override
  public final PlayableItem.PlayableItemType getType() {
    return PlayableItem.PlayableItemType.Type_Local;
  }
}
