package com.iflytek.ui;

public class BasePH20Activity extends AnimationActivity {
}
