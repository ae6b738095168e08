/*
 * An empty holder whose static instance CoreService creates on its first onCreate.
 */
package com.iflytek.ipc.kyremoteservice.core;

/**
 *  desc:核心holder
 */
public final class CoreInstanceHolder {

    static CoreInstanceHolder instance;

    CoreInstanceHolder() {
    }

}
