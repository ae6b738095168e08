// Stand-in for Fresco's com.facebook.datasource.DataSubscriber (Fresco cannot run on the JVM).
package com.facebook.datasource;

public interface DataSubscriber<T> {

    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);
}
