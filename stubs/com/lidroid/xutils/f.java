// Stand-in for xUtils' view injector (shrunk name com.lidroid.xutils.f): fills every field marked
// with @e (in the object's class and its superclasses) with the view of the named id.
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.view.a.e;
import com.lidroid.xutils.view.c;

import java.lang.reflect.Field;

public final class f
{
    private f()
    {
    }

    /**
     * Each field that cannot take the view makes this stub throw, unlike xUtils' ViewUtils, which
     * catches the error, logs it and goes on with the remaining fields.
     */
    public static void a(Object target, View root)
    {
        a(target, new c(root));
    }

    public static void a(Object target, c finder)
    {
        Context context = finder.getContext();
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass())
        {
            for (Field field : type.getDeclaredFields())
            {
                e inject = field.getAnnotation(e.class);
                if (inject == null)
                {
                    continue;
                }
                int id = context.getResources().getIdentifier(inject.a(), "id", context.getPackageName());
                View view = id != 0 ? finder.findViewById(id) : null;
                if (view == null)
                {
                    continue;
                }
                try
                {
                    field.setAccessible(true);
                    field.set(target, view);
                }
                catch (IllegalAccessException | IllegalArgumentException ex)
                {
                    throw new IllegalStateException("cannot inject " + field, ex);
                }
            }
        }
    }
}
