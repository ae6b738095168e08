/*
 * A mutable holder for two strings in public fields, both null until assigned.
 */
package com.iflytek.utility;

/**
 * 两个字符串组成的对
 * 
 */
public final class StringPair {
    public String first;
    public String second;
}
