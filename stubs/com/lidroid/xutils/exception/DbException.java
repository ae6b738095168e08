// Stand-in for xUtils' DbException: a failed database operation.
package com.lidroid.xutils.exception;

public class DbException extends Exception
{
    public DbException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
}
