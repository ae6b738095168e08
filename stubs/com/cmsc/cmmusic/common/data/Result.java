// Stand-in for the China Mobile music SDK's reply (com.cmsc.cmmusic.common.data.Result).
package com.cmsc.cmmusic.common.data;

public class Result
{
    private final String resCode;
    private final String resMsg;

    public Result(String resCode, String resMsg)
    {
        this.resCode = resCode;
        this.resMsg = resMsg;
    }

    public String getResCode()
    {
        return resCode;
    }

    public String getResMsg()
    {
        return resMsg;
    }
}
