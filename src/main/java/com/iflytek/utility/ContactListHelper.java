/*
 * Serializable wrapper that holds a contact list so it can be put into an Intent as one extra.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.List;

/**
 * 用Intent传递联系人列表
 */
public class ContactListHelper implements Serializable {

	private static final long serialVersionUID = -3148201737465911092L;

	public List<ContactInfo> mList;

	public ContactListHelper(List<ContactInfo> list) {
		mList = list;
	}
}
