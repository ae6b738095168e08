/*
 * An empty class; creating an instance has no effect beyond the allocation.
 */
package com.iflytek.ipc.kyremoteservice.core;

public final class NoOpHolder {
}
