/*
 * Turns text into a playable URL by asking a text-to-speech service for an audio file. The
 * constructor fills a DiyRingTTSRequest. setListener() stores the player listener, takes the
 * application context and builds the POST request with this object as its HTTP callback. The
 * completion and error callbacks then report a URL or an error message to the player through
 * notifyError() and, for server replies, to the TtsUrlListener. getUrl() stays null until a
 * successful reply arrives, and cancelRequest() stops the request.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSRequest;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlPlayableItem;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.NetworkTypes;
import com.iflytek.utility.StringUtils;

public final class TtsItem extends UrlPlayableItem implements HttpRequestListener
{
  private String audioUrl = null;
  private Context context;
  /**
   * Message used on a network failure; when it is blank, a string resource is used instead, or
   * null if there is no context.
   */
  private String fallbackMessage;
  private TtsUrlListener listener;
  private BaseRequest requestHandle = null;
  private DiyRingTTSRequest request = null;
  /**
   * setListener() copies this into request.hasDuration, so it must be set before that call to take
   * effect.
   */
  public String text;

  /**
   * Only a playType of 1 sends "0", and any other value sends "1". The request is only built;
   * nothing is sent until setListener, which also sets context.
   */
  public TtsItem(String textContent, String anchorId, String bgAudioUrl, String tempFilePath, TtsUrlListener urlListener, String errorMessage, int playType)
  {
    super(tempFilePath);
    request = new DiyRingTTSRequest(1 == playType ? "0" : "1");
    request.enabled = false;
    request.textContent = textContent;
    request.anchorId = anchorId;
    request.bgAudioUrl = bgAudioUrl;
    request.ringId = null;
    this.listener = urlListener;
    this.fallbackMessage = errorMessage;
  }

  @Override
  public final void cancelRequest()
  {
    super.cancelRequest();
    // requestHandle is null before setListener(), so cancelling earlier reaches only the
    // superclass.
    if (this.requestHandle != null)
    {
      this.requestHandle.stop();
    }    
  }

  @Override
  public final PlayerType getPlayerType()
  {
    return PlayerType.TypeTTS;
  }

  @Override
  public final boolean isLive()
  {
    return true;
  }

  @Override
  public final boolean isSeekable()
  {
    boolean result;
    // Before setListener() there is no context and the item counts as seekable; a missing network
    // name counts as "Wifi", giving false.
    if (this.context == null) {
      result = true;
    } else {
      String networkName = NetworkTypes.getNetworkName(this.context);
      if (networkName == null) {
    	  networkName = "Wifi"; 
      }
      // true on any connection other than Wi-Fi
      result = !"Wifi".equalsIgnoreCase(networkName.trim());
    }
    return result;
  }

  @Override
  public final PlayableItem.PlayableItemType getType() {
    return PlayableItem.PlayableItemType.Type_TTS;
  }

  @Override
  protected final boolean matchesItem(PlayableItem item) {
    boolean result = false;
    if ((item != null) && ((item instanceof TtsItem))) {
      TtsItem ttsItem = (TtsItem)item;
      // Items match when their request contents are equal ignoring case; null or a non-TtsItem
      // never matches.
      result = this.request.getContent().equalsIgnoreCase(ttsItem.request.getContent());
    }
    return result;
  }

  @Override
  public final void onHttpRequestCompleted(BaseResult baseResult, int requestType, StatItem statItem)
  {
    if (baseResult != null)
    {
      if (baseResult.requestSuccess())
      {
        DiyRingTTSResult ttsResult = (DiyRingTTSResult)baseResult;
        String urlByKey = ttsResult.getAudioUrl();
        String duration = ttsResult.getDuration();
        if (urlByKey != null)
        {
          if (this.listener != null)
          {
            // The listener gets the raw URL before the free-flow host rewrite, and getUrl() still
            // returns the previous value during this call.
            this.listener.onRequestUrlComplete(urlByKey, duration, ttsResult, statItem);
          }
          this.audioUrl = FreeFlowHelper.replaceHostWithFreeFlow(this.context, urlByKey);
          // Success also goes through notifyError, with code 0, the rewritten URL and no message.
          notifyError(this.audioUrl, 0, null);
        } else {
          notifyError(null, -1, baseResult.getReturnDesc());
          if (this.listener != null) {
            this.listener.onRequestUrlError(baseResult.getReturnDesc(), statItem);
          }
        }
      } else {
        notifyError(null, -1, baseResult.getReturnDesc());
        if (this.listener != null) {
          this.listener.onRequestUrlError(baseResult.getReturnDesc(), statItem);
        }
      }
    } else {
      // A null result is treated as a network failure; the TtsUrlListener is not called on this
      // path or in onHttpRequestError().
      String message;
      if (StringUtils.isNotBlank(this.fallbackMessage)) {
        message = this.fallbackMessage;
      } else if (this.context != null) {
        message = this.context.getString(R.string.network_exception_retry_later);
      } else {
        message = null;
      }
      notifyError(null, -1, message);
    }
  }

  @Override
  public final void onHttpRequestError(int ret, int requestType, String errStr, StatItem statItem)
  {
    String message;
    if (StringUtils.isNotBlank(this.fallbackMessage)) {
      message = this.fallbackMessage;
    } else {
      if (this.context != null) {
    	  message = this.context.getString(R.string.network_exception_retry_later);
      } else {
        message = null;
      }
    }
    notifyError(null, -1, message);
  }

  @Override
  public final void setListener(PlayableItem.PlayableItemListener listener)
  {
	MyApplication.getInstance();
    super.setListener(listener);
    this.context = MyApplication.getInstance();
    if (request != null) {
      if (StringUtils.isNotBlank(this.text)) {
        request.hasDuration = this.text;
      }
      String content = this.request.getContent();
      // The request is built on every call to setListener(), and each call replaces requestHandle.
      this.requestHandle = ProtocolRequests.buildPostRequest(this.request, this, content);
    }
  }

  @Override
  public final String getUrl()
  {
    return this.audioUrl;
  }

  /**
   * Reports the outcome of a server reply: the raw audio URL and duration on success, or the
   * reply's description when it fails or carries no URL.
   */
  public static interface TtsUrlListener
  {
    void onRequestUrlComplete(String url, String duration, DiyRingTTSResult result, StatItem statItem);

    void onRequestUrlError(String reason, StatItem statItem);
  }
}
