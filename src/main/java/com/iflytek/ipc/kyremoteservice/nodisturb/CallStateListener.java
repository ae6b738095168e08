/*
 * Mutes the ringer for incoming calls inside the configured no-disturb window unless the caller is
 * whitelisted or, with repeats enabled, is calling again within three minutes. Each call-state
 * transition is timestamped. RINGING decides whether to switch the ringer to silent, and a
 * following OFFHOOK or IDLE puts back the saved mode. Until the phoneNoDisturb field is assigned
 * from outside, and while its mWorking flag is off, transitions are only recorded.
 */
package com.iflytek.ipc.kyremoteservice.nodisturb;

import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.ui.helper.StatEventManager;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description: ListenTo & Process The State Of The Call,
 * 				 and When Stops A Call,It Will Recover The Silent Mode.
 */
final class CallStateListener extends PhoneStateListener{
      
     private String lastPhoneNumber = "0";
     /**
      * Ringer mode read just before this listener silences a call, and written back when the call
      * is answered or ends.
      */
     private int savedRingerMode = AudioManager.RINGER_MODE_NORMAL; //last ringer mode before call start
    
     private AudioManager audioManager = null;
     /**
      * The constructor leaves this null; while it is null or not working, the ringer is never
      * changed.
      */
     PhoneNoDisturb phoneNoDisturb;
     
     private int lastCallState = TelephonyManager.CALL_STATE_IDLE;//last call state
     
     /**
      * Maps each number to the time of its last recorded ring, in insertion order so the oldest
      * entry comes first; isRepeatCall keeps it at 50 entries at most.
      */
     private LinkedHashMap<String, Long> recentCalls = new LinkedHashMap<String, Long>(50);
     
     /**
      * True only when this listener itself switched the ringer to silent, so the restore steps
      * never undo a silent mode set by the user.
      */
     private boolean ringerMuted = false;
    
     private Long stateChangeTime;
    
     public CallStateListener(AudioManager audioManager){
           this.audioManager = audioManager;
     }
     
     @Override
     public final void onCallStateChanged(int state, String incomingNumber) {            
            // Callbacks that repeat the current state are ignored entirely, including the call to
            // super.
            if (state != lastCallState) {
                 
          	    lastCallState = state;
          	   
          	    lastPhoneNumber = incomingNumber;
                
            	stateChangeTime = System.currentTimeMillis();
          	    
                if (null != phoneNoDisturb && phoneNoDisturb.mWorking) { 
                  
                      switch (state) {
                      
                            case TelephonyManager.CALL_STATE_RINGING:                  
                            	
                            	boolean inTimePeriod = false;
                            	
                            	if (null != phoneNoDisturb && phoneNoDisturb.isValid()) {
                            		
                            		Calendar c = Calendar.getInstance();
                                
                            		c.set(Calendar.HOUR_OF_DAY, phoneNoDisturb.mStartHour);
                            		c.set(Calendar.MINUTE, phoneNoDisturb.mStartMinute);
                            		c.set(Calendar.SECOND, 0);
                                    c.set(Calendar.MILLISECOND, 0);
                                    
                            		// Start and end are both placed on today's date with zero
                            		// seconds and milliseconds, because the same Calendar is
                            		// reused for the end.
                            		long startTime = c.getTimeInMillis();
                                   
                                    c.set(Calendar.HOUR_OF_DAY, phoneNoDisturb.mEndHour);
                                    c.set(Calendar.MINUTE, phoneNoDisturb.mEndMinute);
                                   
                                    long endTime = c.getTimeInMillis();
                                   
                                    //当前时间在禁止呼入设置的时间范围之内
                                    if(startTime < endTime) {
                                	
                                    	// For a same-day window such as 09:00 to 17:00, the call
                                    	// counts when it falls between both ends, inclusive.
                                    	inTimePeriod = (stateChangeTime >= startTime) && (stateChangeTime <= endTime);
                                    	
                                    } else if(startTime > endTime) {
                                	
                                    	// For an overnight window such as 23:00 to 07:00, start is
                                    	// later than end, so a call at 23:30 or 06:00 counts while
                                    	// one at 12:00 does not; equal start and end never count.
                                    	inTimePeriod = ((stateChangeTime >= startTime) || (stateChangeTime <= endTime));
                                    	
                                    } //otherwise inTimePeriod = false;
                            	}
                                
                            	// Outside the window the call is only logged, and the ringer is
                            	// left alone.
                            	if(!inTimePeriod) {
    	                        	StatEventManager.getInstance().logAvoidDisturb("9",
    	                            		null, 
    	                            		null, 
    	                            		lastPhoneNumber, 
    	                            		null);
    	                            break;
                            	}
                            	
                            	 boolean mute = false;
                            	 
                                 if (null == phoneNoDisturb) {
                              	 	mute = false;
	                              	
                                 } else if (null == phoneNoDisturb.mWhiteMap || phoneNoDisturb.mWhiteMap.size() <= 0) { //empty whitelist
		                               
                                	   // The ternary calls isRepeatCall only when mRepeatEnable is
                                	   // set, so recentCalls is updated only then; a repeat caller
                                	   // is let through.
                                	   mute = !(!phoneNoDisturb.mRepeatEnable ? false : (isRepeatCall()));
	                                    
	                              } else {
	                              
	                                   // The && short-circuits, so a whitelisted number is never
	                                   // muted and never reaches isRepeatCall.
	                                   mute = !phoneNoDisturb.mWhiteMap.containsKey(incomingNumber) && !(!phoneNoDisturb.mRepeatEnable ? false : (isRepeatCall()));
	                              }
	
	                              if (mute) { //mute
	                            	  
	                                   StringBuilder builder = new StringBuilder();
	                                   
	                                   // The log payload is the whitelist entry for the number,
	                                   // which StringBuilder writes as "null" when absent, joined
	                                   // to the number with a bar.
	                                   builder.append(phoneNoDisturb.mWhiteMap != null ? phoneNoDisturb.mWhiteMap.get(lastPhoneNumber) : null);
	                                   
	                                   builder.append("|").append(lastPhoneNumber);
	                            
	                                   StatEventManager.getInstance().logAvoidDisturb("8",
	                                		    null, 
	                                            null, 
	                                            builder.toString(), 
	                                            null);
	                                   
	                                   savedRingerMode = audioManager.getRingerMode();
	                             
		                               if (savedRingerMode == AudioManager.RINGER_MODE_SILENT) { //already mute,just supress the ringer
		                            	   
		                                     ringerMuted = false;
		                                     
		                               } else { //not muted,do silent it
		                            	   
		                            	     ringerMuted = true;
			                                 audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		                               }		                            
	                             } else {
	                            	 
	                            	 StatEventManager.getInstance().logAvoidDisturb("9", 
	                            			                          null, 
	                                                                  null, 
	                                                                  lastPhoneNumber, 
	                                                                  null);	                              
	                             }
                      
							break;
                      
		              case TelephonyManager.CALL_STATE_IDLE:
		            	  
		                     // Ending or answering the call restores the mode saved at RINGING
		                     // once, because the flag is cleared first.
		                     if(ringerMuted) { //recover the state before call
		                    	  
		                         ringerMuted = false;
		                         
		                         audioManager.setRingerMode(savedRingerMode);
		                     }
		                    
		                    break;
			    
			          case TelephonyManager.CALL_STATE_OFFHOOK:
			        	  
		                     if(ringerMuted) {//recover the state before call
		                    	  
		                         ringerMuted = false;
		                         
		                         audioManager.setRingerMode(savedRingerMode);
		                     }			        	  
			    	         
			    	         break;
                    }
                }
                
                super.onCallStateChanged(state, incomingNumber);
		}
     }
     
    /**
     * Records the current number at stateChangeTime and reports whether it rang before within
     * 180000 ms or with a stored time of 0. For example, a previous ring at 10:00:00 and this one
     * at 10:02:30 differ by 150000 ms, which is a repeat; at 10:03:30 the difference is 210000 ms,
     * which is not.
     */
    private boolean isRepeatCall() {
       boolean repeat = false;
              
       if(recentCalls.containsKey(lastPhoneNumber)) {
    	   
          long lastCallTime = recentCalls.get(lastPhoneNumber); //milliseconds
          
          repeat = lastCallTime == 0 || (stateChangeTime - lastCallTime) <= 3*60*1000; //if in 3 minutes
          
          // Removing the entry before the put below moves the number to the end of the insertion
          // order, so eviction treats it as newest.
          recentCalls.remove(lastPhoneNumber);
 
       }
       
       // At 50 entries the first key in iteration order is dropped before adding, which keeps the
       // size at 50 at most.
       if(recentCalls.size() >= 50) {

    	   Iterator<Map.Entry<String, Long>> itr = recentCalls.entrySet().iterator();
    	   
    	   String key = itr.next().getKey();
    	   
    	   recentCalls.remove(key);
       }
       
       recentCalls.put(lastPhoneNumber, stateChangeTime);
       
      return repeat;
    }
  }
