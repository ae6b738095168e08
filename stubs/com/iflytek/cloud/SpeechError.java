// Stand-in for the maker's speech SDK error value (com.iflytek.cloud.SpeechError).
package com.iflytek.cloud;

public class SpeechError extends Exception
{
    private final int errorCode;

    public SpeechError(int errorCode, String description)
    {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
