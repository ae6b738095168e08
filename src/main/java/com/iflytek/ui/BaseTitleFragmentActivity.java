package com.iflytek.ui;

public class BaseTitleFragmentActivity extends BaseFragmentActivity {
}
