package com.iflytek.download.executor;

/**
 * Task priority; a lower ordinal runs first.
 */
public enum Priority {
    HIGH,
    NORMAL,
    LOW
}
