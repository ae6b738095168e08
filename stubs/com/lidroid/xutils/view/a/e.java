// Stand-in for xUtils' view-injection annotation (shrunk name com.lidroid.xutils.view.a.e): marks a
// field to be filled with the view whose id resource is named by a().
package com.lidroid.xutils.view.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface e
{
    /** Name of the id resource (R.id.&lt;name&gt;). */
    String a();
}
