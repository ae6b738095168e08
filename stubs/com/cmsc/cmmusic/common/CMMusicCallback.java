// Stand-in for the China Mobile music SDK's callback (com.cmsc.cmmusic.common.CMMusicCallback).
package com.cmsc.cmmusic.common;

public interface CMMusicCallback<T>
{
    void operationResult(T result);
}
