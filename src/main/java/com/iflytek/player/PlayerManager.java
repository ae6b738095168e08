/*
 * Forwards every player call to one of several concrete players, chosen for each item. play picks
 * the stream player for live items it supports. Otherwise it picks the first entry of players
 * whose supports accepts the item's type. It then passes on the stored context, listener and
 * segment, releases the previous player if a different one was chosen, and starts playback. The
 * other calls forward to currentPlayer and fall back to false, 0 or UNINIT when no player is
 * active or the call throws.
 */
package com.iflytek.player;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public final class PlayerManager extends BasePlayer {
	
	/**
	 * List order sets priority: AudioPlayer is asked first, then PcmPlayer, then AssetsPlayer.
	 */
	public PlayerManager() {
		
		ringPlayer = new StreamPlayer(new Handler());
		players.add(new AudioPlayer());
		players.add(new PcmPlayer());
		players.add(new AssetsPlayer());
	}

	/**
	 * Only the list players are consulted, not the stream player.
	 */
	@Override
	public final boolean supports(PlayerType type) {
		
		for (int i = 0; i < players.size(); ++i) {
			if (players.get(i).supports(type)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public final boolean supportsSeek() {
		
		return currentPlayer != null ? currentPlayer.supportsSeek() : false;
	}

	@Override
	public final void create(Context context) {
		
		// Only stores the context, which play hands to the selected player's create.
		this.context = context;
	}

	@Override
	public final void release() {
		
		try {
			if (currentPlayer != null) {
				currentPlayer.release();
				currentPlayer = null;
			}
		} catch (NullPointerException e) { 
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final int play(PlayableItem item) {
		
		// 如果输入空,则跳过
		if (item == null)
			return -1;
		
		try {
			BasePlayer player = null;
			BasePlayer tmpPlayer = currentPlayer;
			// first : stream player
			currentPlayer = null;
			if (ringPlayer != null && item.isLive() && ringPlayer.supports(item.getPlayerType())) {
				
				// create player
				ringPlayer.create(context);
				ringPlayer.listener = listener;
				// A segment applies only after setSegment stored start >= 0 and end > 0. The
				// default pair of -1 leaves players untouched.
				if (rangeStart >= 0 && rangeEnd > 0)
					ringPlayer.setSegment(rangeStart, rangeEnd);
				currentPlayer = ringPlayer;
			}
			if (currentPlayer == null) {
				// find player
				PlayerType playerType = item.getPlayerType();
				for (int i = 0; i < players.size(); ++i) {
					player = players.get(i);
					
					if (player.supports(playerType)) {
						player.create(context);
						player.setListener(listener);
						if (rangeStart >= 0 && rangeEnd > 0)
							player.setSegment(rangeStart, rangeEnd);
						break;
					}
					player = null;
				}
				currentPlayer = player;
			}
			
			// release oldplayer
			if (tmpPlayer != null && currentPlayer != tmpPlayer) {
				tmpPlayer.release();
			}
			
			// play
			return currentPlayer == null ? -1 : currentPlayer.play(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return -1;
	}

	@Override
	public final boolean pause() {
		
		try {
			if (currentPlayer != null)
				return currentPlayer.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public final boolean resume() {
		
		try {
			if (currentPlayer != null)
				return currentPlayer.resume();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public final int stop() {
		
		try {
			if (currentPlayer != null)
				currentPlayer.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public final PlayState getState() {
		
		try {
			BasePlayer player = currentPlayer;
			if (player != null)
				return player.getState();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PlayState.UNINIT;
	}

	public final PlayState getPlayState() {
		return getState();
	}

	@Override
	public final boolean isLoading() {
		BasePlayer player = currentPlayer;
		return player != null && player.isLoading();
	}

	/**
	 * Stored so that players selected later receive it, and also pushed to the current player at
	 * once.
	 */
	@Override
	public final void setListener(PlayerCallback listener) {
		
		this.listener = listener;
		try {
			if (currentPlayer != null)
				currentPlayer.setListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final int getDuration() {
		
		try {
			if (currentPlayer != null)
				return currentPlayer.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public final int getPosition() {
		
		try {
			if (currentPlayer != null)
				return currentPlayer.getPosition();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Only records the range; it takes effect at the next play.
	 */
	@Override
	public final void setSegment(int start, int stop) {
		
		rangeStart = start;
		rangeEnd = stop;
	}
	
	// private
	private StreamPlayer ringPlayer = null;
	private List<BasePlayer> players = new ArrayList<BasePlayer>();
	private BasePlayer currentPlayer = null;
	Context context;
	private PlayerCallback listener;
	private int rangeStart = -1;
	private int rangeEnd = -1;
}
