package com.iflytek.ringdiyclient;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PipelineScratchTest {
    @Test
    public void readsString() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("铃声DIY", app.getString(R.string.app_name));
    }
}
