/*
 * Serializable wrapper that keeps a contact list in one public field for caching.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.List;

/**
 * 缓存用的联系人列表
 */
public class ContactList implements Serializable {

	private static final long serialVersionUID = 4417420528866870871L;

	public List<ContactInfo> contactInfos;

	public ContactList(List<ContactInfo> contactInfos) {
		this.contactInfos = contactInfos;
	}
}
