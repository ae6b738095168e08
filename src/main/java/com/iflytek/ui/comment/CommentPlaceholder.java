/*
 * Declares an empty public final class with no fields, constructors or methods of its own.
 */
package com.iflytek.ui.comment;

public final class CommentPlaceholder {
}
