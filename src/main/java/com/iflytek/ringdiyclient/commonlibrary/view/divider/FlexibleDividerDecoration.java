package com.iflytek.ringdiyclient.commonlibrary.view.divider; public class FlexibleDividerDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {}
