/*
 * Reports how a ring show publish ended by sending a system broadcast. handleResult sends the
 * success action with the task uuid and the result object. handleFailed sends the failure action
 * with the uuid only. Receivers match on the action and read the uuid as a long.
 */
package com.iflytek.http.releaseringshow;

import android.content.Context;
import android.content.Intent;

import com.iflytek.http.protocol.ringshow.response.S_RingShow_Result;

/**
 * 以广播通知铃声秀发布的结果
 */
public final class RingShowResultHelper {

    public static final String ACTION_RELEASE_SUCCESS = "com.iflytek.ringdiyclient.ringshow.release_success";
    public static final String ACTION_RELEASE_FAILED = "com.iflytek.ringdiyclient.ringshow.release_failed";
    /**
     * 发布任务的 uuid（long）
     */
    public static final String EXTRA_UUID = "ringshow_uuid";
    /**
     * 发布结果 {@link S_RingShow_Result}
     */
    public static final String EXTRA_RESULT = "ringshow_result";

    // 同一广播的另一组名称
    public static final String ACTION_RELEASE_COMPLETE = ACTION_RELEASE_SUCCESS;
    /**
     * These aliases hold the same strings as the first set, so either set of names matches the
     * same broadcasts and extras.
     */
    public static final String ACTION_RELEASE_FAIL = ACTION_RELEASE_FAILED;
    public static final String EXTRA_RINGSHOW_UUID = EXTRA_UUID;
    public static final String EXTRA_RINGSHOW_RESULT = EXTRA_RESULT;

    /**
     * The private constructor leaves only the static members for use.
     */
    private RingShowResultHelper() {
    }

    public static void handleResult(Context context, long uuid, S_RingShow_Result result) {
        Intent intent = new Intent(ACTION_RELEASE_SUCCESS);
        intent.putExtra(EXTRA_UUID, uuid);
        intent.putExtra(EXTRA_RESULT, result);
        context.sendBroadcast(intent);
    }

    /**
     * No result extra is added here, so a receiver that reads it on failure gets null.
     */
    public static void handleFailed(Context context, long uuid) {
        Intent intent = new Intent(ACTION_RELEASE_FAILED);
        intent.putExtra(EXTRA_UUID, uuid);
        context.sendBroadcast(intent);
    }
}
