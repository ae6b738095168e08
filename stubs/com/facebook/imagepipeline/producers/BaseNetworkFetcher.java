// Stand-in for Fresco's com.facebook.imagepipeline.producers.BaseNetworkFetcher (Fresco cannot
// run on the JVM): the base that a project's network fetcher extends.
package com.facebook.imagepipeline.producers;

public abstract class BaseNetworkFetcher<FETCH_STATE extends FetchState> implements NetworkFetcher<FETCH_STATE> {
}
