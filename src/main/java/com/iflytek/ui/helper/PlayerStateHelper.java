/*
 * Answers playback questions by reading the play state of the application's PlayerService; both
 * checks report false when no service is available.
 */
package com.iflytek.ui.helper;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

public final class PlayerStateHelper {
    public static boolean hasActivePlayback() {
        boolean applicable = false;
        PlayerService playerService = MyApplication.getInstance().getPlayerService();
        if (playerService != null) {
            PlayState playState = playerService.player.getPlayState();
            // Any state except READY and UNINIT counts as active, so this is broader than
            // isPlaying, which accepts PLAYING only.
            applicable = playState == PlayState.READY ||
                    playState == PlayState.UNINIT ? false : true;
        }

        return applicable;
    }

    public static boolean isPlaying() {
        PlayerService playerService = MyApplication.getInstance().getPlayerService();
        return playerService != null && playerService.player.getPlayState() == PlayState.PLAYING;
    }
}
