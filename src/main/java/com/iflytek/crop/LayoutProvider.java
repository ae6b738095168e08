/*
 * Declares one method that supplies a layout resource id.
 */
package com.iflytek.crop;

public interface LayoutProvider {

    public abstract int getLayoutId();
}
