package com.iflytek.ui.data;

/**
 * Mutable discovery list entry. All badge, selection and visibility flags start false and are set
 * directly on the fields.
 */
public final class DiscoveryItem {

    public int id;
    public int icon;
    public String name;
    public CharSequence title;
    public boolean showNew;
    public boolean showHot;
    public boolean showDot;
    public String tag;
    public boolean selected;
    public boolean hidden;

    public DiscoveryItem(int id, int icon, String name, CharSequence titles) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        title = titles;
        selected = false;
        showNew = false;
        showHot = false;
        showDot = false;
        hidden = false;
    }
}
