/*
 * FileDownloader whose request step calls handleResponse only when connect returns true. Any
 * exception is reported through onError with 0 and -1 and its message, and is not rethrown.
 */
package com.iflytek.stat;

import android.content.Context;

import com.iflytek.http.FileDownloader;

import java.io.IOException;

public final class StatUploader extends FileDownloader {
	public StatUploader(byte[] postData, Context context){
		super(postData, context);
	}
	
	@Override
	protected final void doRequest() {
		try {
			if (connect()) {
				handleResponse();
			}
		} catch (IOException e) {
			onError(0, e.getMessage(), -1);
			e.printStackTrace();
		} catch (Exception e) {
			onError(0, e.getMessage(), -1);
			e.printStackTrace();
		}
	}
}
