package com.iflytek.ringdiyclient.commonlibrary.view.divider; public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {}
