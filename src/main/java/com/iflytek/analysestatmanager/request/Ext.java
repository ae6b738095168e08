/*
 * Empty serializable, cloneable base for extra event data that CommonStat copies.
 */
package com.iflytek.analysestatmanager.request;

import java.io.Serializable;

public class Ext implements Serializable,Cloneable {
    
    /**
     * Kept protected; CommonStat can still call it because protected access includes classes in
     * the same package.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
