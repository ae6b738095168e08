/*
 * Holds the raw status and detail strings read by the parser. The status getters turn a blank or
 * "0" value into "-1", while hasOpenRing and hasOpenDiy test the raw field for "1".
 */
package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.StringUtils;

public class QueryUserRingStatusResult extends BaseResult
{
    public String mRingStatus;
    public String mDiyStatus;
    public String mRingDetail;
    public String mDiyDeatil; 
    private static final long serialVersionUID = 1L;
    
    public String getRingStatus()
    {
        // Example: null, "  " or "0" give "-1", and "1" is returned as is. The setters store a
        // value without this mapping.
        if( StringUtils.isBlank( mRingStatus ) || mRingStatus.equals( "0" ) )
       {
        	return "-1";     	
       }
        
        return mRingStatus;
    }
    
    public void setRingStatus( String status )    
    {    
        mRingStatus = status;
    }

    public String getDiyStatus()
    {
    	 if( StringUtils.isBlank( mDiyStatus ) || mDiyStatus.equals( "0" ) )
         {
          	return "-1";     	
         }
        return mDiyStatus;
    }

    public void setDiyStatus( String status )
    {
        mDiyStatus =  status ;
    }
    
    public boolean hasOpenDiy(){
    	return "1".equals( mDiyStatus );
    }
    
    public boolean hasOpenRing(){
    	return "1".equals( mRingStatus );
    }
}
