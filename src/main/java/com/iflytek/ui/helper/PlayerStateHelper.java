package com.iflytek.ui.helper;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

public final class PlayerStateHelper {
    /**
     * True only when a player service exists and its state is neither READY nor UNINIT.
     */
    public static boolean hasActivePlayback() {
        boolean applicable = false;
        PlayerService localPlayerService = MyApplication.getInstance().getPlayerService();
        if (localPlayerService != null) {
            PlayState localStatus = localPlayerService.player.getPlayState();
            applicable = localStatus == PlayState.READY ||
                    localStatus == PlayState.UNINIT ? false : true;
        }

        return applicable;
    }

    /**
     * Only PLAYING counts. With no player service this is false.
     */
    public static boolean isPlaying() {
        PlayerService localPlayerService = MyApplication.getInstance().getPlayerService();
        return localPlayerService != null && localPlayerService.player.getPlayState() == PlayState.PLAYING;
    }
}
