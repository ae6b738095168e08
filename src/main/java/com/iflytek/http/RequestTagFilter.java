package com.iflytek.http;

import com.android.volley.Request;

final class RequestTagFilter implements com.android.volley.RequestQueue.RequestFilter {
    final Object[] tags;
    
    RequestTagFilter(Object[] objects) {
        super();
        this.tags = objects;
    }
    
    /**
     * True when any non-null tag equals the request's tag. Null tags are skipped and an empty array
     * matches nothing.
     */
    @Override
    public final boolean apply(Request<?> request) {
        boolean retval = false;
        
        for (Object tag : this.tags) {
            if (tag != null && tag.equals(request.getTag())) {
                retval = true;
                break;
            }
        }
        
        return retval;
    }
}
