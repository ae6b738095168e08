// Stand-in for the HTML text helper the code names by its shrunk name com.a.a.d: turns a message's
// HTML into styled text.
package com.a.a;

import android.text.Html;

public final class d
{
    private d()
    {
    }

    public static CharSequence a(String html)
    {
        return Html.fromHtml(html);
    }
}
