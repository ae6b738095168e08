package com.iflytek.ui;

import android.support.v4.app.FragmentActivity;

public class AnimationActivity extends FragmentActivity {
}
