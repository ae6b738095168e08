// Part of the stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library):
// the labels of a refresh header.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout
{
    void setLastUpdatedLabel(CharSequence label);
}
