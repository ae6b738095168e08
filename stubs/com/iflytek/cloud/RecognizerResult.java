// Stand-in for the maker's speech SDK result value (com.iflytek.cloud.RecognizerResult).
package com.iflytek.cloud;

public class RecognizerResult
{
    private final String resultString;

    public RecognizerResult(String resultString)
    {
        this.resultString = resultString;
    }

    public String getResultString()
    {
        return resultString;
    }
}
