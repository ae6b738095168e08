/*
 * Mutable item model with public fields: a type, an icon resource, a title and a description, plus
 * display flags and state. The constructor sets the four core values and explicitly clears
 * checked, showNew, showHot, showDot and hidden. Every other field keeps its Java default of false
 * or null.
 */
package com.iflytek.ui.data;

public final class DiscoveryItem {

    public int type;
    public int iconResId;
    public String title;
    public CharSequence desc;
    public String status;
    public boolean showDesc;
    public boolean showStatus;
    public boolean playable;
    public boolean checkable;
    public boolean showNew;
    public boolean showHot;
    public boolean showDot;
    public String tag;
    public boolean checked;
    public boolean hidden;

    public DiscoveryItem(int type, int iconResId, String title, CharSequence desc) {
        this.type = type;
        this.iconResId = iconResId;
        this.title = title;
        this.desc = desc;
        checked = false;
        showNew = false;
        showHot = false;
        showDot = false;
        hidden = false;
    }
}
