/*
 * Wrappers that log to Logger at error, info, debug or warn level, prefixing each message with
 * "[className]:". Nothing is logged unless Logger.logFlag is set. Example: ("Foo", "bar") logs
 * "[Foo]:bar".
 */
package com.iflytek.utility;

import com.iflytek.callshow.utils.log.Logger;

@Deprecated
public final class LogUtil {

    public static final void logError(String className, String msg) {
        if (Logger.logFlag) {
            Logger.log().e("[" + className + "]" + ":" + msg);
        }

    }

    public static final void logInfo(String className, String msg) {
        if (Logger.logFlag) {
            Logger.log().i("[" + className + "]" + ":" + msg);
        }
    }

    public static final void logDebug(String className, String msg) {
        if (Logger.logFlag) {
            Logger.log().d("[" + className + "]" + ":" + msg);
        }
    }

    public static final void logWarn(String className, String msg) {
        if (Logger.logFlag) {
            Logger.log().w("[" + className + "]" + ":" + msg);
        }
    }

}
