/*
 * Wraps a single ResponseHandler.ResponseListener, given at construction, in a package-visible
 * field for code in this package to read.
 */
package com.iflytek.ui.fragment.recommend;

import com.iflytek.http.protocol.ResponseHandler;

public final class ProtocolResponseHolder
{
    ResponseHandler.ResponseListener responseListener;

    public ProtocolResponseHolder(ResponseHandler.ResponseListener response)
    {
        this.responseListener = response;
    }
}
