/*
 * Public String-to-Boolean flag map, plus a static instance field that this class never sets.
 */
package com.iflytek.ui.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * 常用的布尔标志缓存
 * 
 *
 */
public final class BooleanFlagStore
{

    public static BooleanFlagStore instance;
    public Map<String,Boolean> flags = new HashMap<String,Boolean>();

}
