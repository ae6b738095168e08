package com.iflytek.ui;

public class BaseFragmentActivity extends AnimationActivity {
}
