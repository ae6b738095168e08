/*
 * Represents a remote audio stream by its URL, treated as live and network-based. Its priority
 * comes from the URL suffix and its seekability from the current network type. Two items match
 * when their sourceId and URL are the same.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlPlayableItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkTypes;

public final class NetMusicItem extends UrlPlayableItem
{
  private Context context;
  public int encodingType = 0;
  private int sourceId = -1;
  public String url;

  public NetMusicItem(String audioUrl)
  {
    this.url = audioUrl;
    LogUtil.logError("kuyin", "play audio url:" + this.url);
    this.context = MyApplication.getInstance();
    // Only a URL ending in "aac" (case-sensitive) gets encoding type 4, which getPriority()
    // returns; all others keep 0.
    if (audioUrl.endsWith("aac"))
      this.encodingType = 4;
  }

  @Override
  public final int getPriority()
  {
    return this.encodingType;
  }

  @Override
  public final PlayerType getPlayerType()
  {
    return PlayerType.TypeNetMusic;
  }

  @Override
  public final String getUrl()
  {
    return this.url;
  }

  @Override
  public final boolean isNetworkBased()
  {
    return true;
  }

  @Override
  public final boolean isSeekable()
  {
    boolean seekable = true;
    // Without a context the stream counts as seekable; an unknown network name is treated as
    // "Wifi", which contains no "wap" and so gives false.
    if (this.context == null) {
      return seekable;
    }
    String netType = NetworkTypes.getNetworkName(this.context);
    if (netType == null) {
      netType = "Wifi";
    }
    // true on a WAP connection
    seekable = netType.trim().toLowerCase().contains("wap");
    return seekable;
  }

  @Override
  public final PlayableItem.PlayableItemType getType() {
    return PlayableItem.PlayableItemType.Type_Url;
  }

  @Override
  protected final boolean matchesItem(PlayableItem item) {
    boolean result = false;
    if  ((item != null) && ((item instanceof NetMusicItem))) {
      NetMusicItem localNetMusicItem = (NetMusicItem)item;
      // sourceId stays -1 for every instance here, so matching rests on a case-insensitive URL
      // compare; a null URL of its own never matches.
      if (this.sourceId != localNetMusicItem.sourceId) {
        result = false;
      } else {
      if (this.url == null) {
        result = false;
      } else {
    result = this.url.equalsIgnoreCase(localNetMusicItem.url);
      }
      }
    }
    return result;
  }

  @Override
  public final boolean isLive()
  {
    return true;
  }
}
