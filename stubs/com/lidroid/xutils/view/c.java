// Stand-in for xUtils' view finder (shrunk name com.lidroid.xutils.view.c): looks views up in an
// activity's content or under a root view.
package com.lidroid.xutils.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class c
{
    private final Activity activity;
    private final View root;

    public c(Activity activity)
    {
        this.activity = activity;
        this.root = null;
    }

    public c(View root)
    {
        this.activity = null;
        this.root = root;
    }

    public View findViewById(int id)
    {
        return activity != null ? activity.findViewById(id) : root.findViewById(id);
    }

    public Context getContext()
    {
        return activity != null ? activity : root.getContext();
    }
}
