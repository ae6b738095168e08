/*
 * Holds one selectable entry; selected starts as true.
 */
package com.iflytek.ui.comment;

public final class CommentSelectItem {
    public boolean selected = true;
    public String selectedResName;
    public String label;
    public String unselectedResName;
    public String value;
}
