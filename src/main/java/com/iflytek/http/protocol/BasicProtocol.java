/*
 * An empty abstract Protocol subclass that adds nothing to it.
 */
package com.iflytek.http.protocol;

public abstract class BasicProtocol extends Protocol {
}
