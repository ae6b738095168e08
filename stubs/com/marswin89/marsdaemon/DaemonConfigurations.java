// Stand-in for the MarsDaemon keep-alive library's settings (com.marswin89.marsdaemon.DaemonConfigurations).
package com.marswin89.marsdaemon;

public class DaemonConfigurations
{
    public final DaemonConfiguration persistentConfig;
    public final DaemonConfiguration daemonAssistantConfig;
    public final Object listener;

    /**
     * The listener is typed Object here, while the library's constructor takes its DaemonListener
     * interface.
     */
    public DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration daemonAssistantConfig,
            Object listener)
    {
        this.persistentConfig = persistentConfig;
        this.daemonAssistantConfig = daemonAssistantConfig;
        this.listener = listener;
    }

    public static class DaemonConfiguration
    {
        public final String processName;
        public final String serviceName;
        public final String receiverName;

        public DaemonConfiguration(String processName, String serviceName, String receiverName)
        {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }
}
