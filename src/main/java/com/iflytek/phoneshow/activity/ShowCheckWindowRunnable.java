package com.iflytek.phoneshow.activity;

// Shows the check window once the activity has been resumed.
class ShowCheckWindowRunnable implements Runnable {
    final TestPhoneShowActivity activity;

    ShowCheckWindowRunnable(TestPhoneShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the main looper, posted from onResume after 400 ms.
        this.activity.showCheckWindow();
    }
}
