// Stand-in for the maker's speech SDK error codes (com.iflytek.cloud.ErrorCode).
package com.iflytek.cloud;

public final class ErrorCode
{
    public static final int SUCCESS = 0;
    /** The session ended without any speech that could be recognised. */
    public static final int MSP_ERROR_NO_DATA = 10118;

    private ErrorCode()
    {
    }
}
