// Stand-in for xUtils' HttpException: a failed request (network error or HTTP error status).
package com.lidroid.xutils.exception;

public class HttpException extends Exception
{
    public HttpException(String message)
    {
        super(message);
    }

    public HttpException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
}
