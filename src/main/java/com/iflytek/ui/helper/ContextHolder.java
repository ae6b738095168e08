/*
 * Wraps one Android Context in a public, reassignable field.
 */
package com.iflytek.ui.helper;

import android.content.Context;

public final class ContextHolder
{

    public ContextHolder(Context context)
    {
        this.context = context;
    }

    public Context context;
}
