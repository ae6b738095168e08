// Stand-in for the MarsDaemon keep-alive library (com.marswin89.marsdaemon.DaemonClient): its
// native process watchdog is not rebuilt, so attaching starts nothing.
package com.marswin89.marsdaemon;

import android.content.Context;

public class DaemonClient
{
    private final DaemonConfigurations configurations;

    public DaemonClient(DaemonConfigurations configurations)
    {
        this.configurations = configurations;
    }

    public void onAttachBaseContext(Context base)
    {
    }
}
