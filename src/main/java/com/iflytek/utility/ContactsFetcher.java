/*
 * Collects the device's phone contacts on a background thread, building both a per-contact map and
 * a flat list with one entry per phone number. start records the listener and the mode, then
 * launches run. run first tries readPhoneContacts, a single query over all phone rows. On custom
 * ROMs, or on any throwable, it clears what was gathered and falls back to readContacts, which
 * queries contacts and then each contact's numbers. The results go to ContactDataManager and are
 * saved. Then one listener callback fires, if a listener is set and the cancelled flag is clear.
 * That flag is also checked between steps and inside every cursor loop.
 */
package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.utility.internal.RomCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class ContactsFetcher implements Runnable {

	private static final String[] CONTACT_COLUMNS = {
		ContactsContract.Data.CONTACT_ID,
		ContactsContract.PhoneLookup.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Phone.NUMBER,
		ContactsContract.PhoneLookup.CUSTOM_RINGTONE
	};
	
	private ContactsFetchListener listener;
	
	/**
	 * Both callbacks run on the fetch thread, not the caller's, and run picks only one of them per
	 * fetch.
	 */
	public interface ContactsFetchListener {
		public void onFetcherContactsComplete(List<ContactInfo> contacts);
		public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> contacts);
	}

	/**
	 * Setting this stops the cursor loops early. If it is set before the final check in run,
	 * nothing is stored and no callback fires.
	 */
	public boolean cancelled = false;
	private Thread fetchThread;
	private Context context;
	
	/**
	 * Nothing resets this, so each instance fetches at most once and later start calls return
	 * immediately.
	 */
	private boolean started = false;
	
	private boolean skipSim = false;
	
	private boolean singleNumMode = false;
	
	public final void start(Context context, boolean fullMode, ContactsFetchListener listener) {
		if (started)
			return;
		
		// A true fullMode makes run deliver the per-number list instead of the merged per-contact
		// list.
		this.singleNumMode = fullMode;
		
		// Because this is set here, the SIM reads in run are skipped whenever a fetch goes through
		// start.
		skipSim = true;
		
		this.context = context;
		cancelled = false;
		started = true;
		this.listener = listener;

		fetchThread = new Thread(this);
		fetchThread.start();
	}
	
	@Override
	public final void run() {
		LinkedHashMap<String, ContactInfo> contactsMap = new LinkedHashMap<String, ContactInfo>();
		List<SingleNumContactInfo> singleNumContactInfolist = new ArrayList<SingleNumContactInfo>();
		//1.先读取本地的通讯录
		if (!cancelled) {
			try {
				// On custom ROMs, the single-query path is bypassed by throwing straight into the
				// fallback below.
				if(RomCompat.isCustomRom())
					throw new Exception("直接使用老的方式");
				ElapsedTimer timer = new ElapsedTimer();
				readPhoneContacts(contactsMap, singleNumContactInfolist);
				timer.logElapsed("读取通讯录");
			}catch(Throwable t) {
				// Partial results from the failed fast path are dropped because readContacts skips
				// ids already in the map, so leftovers would keep incomplete entries.
				contactsMap.clear();
				singleNumContactInfolist.clear();

				ElapsedTimer timer = new ElapsedTimer();
				readContacts(contactsMap, singleNumContactInfolist);
				timer.logElapsed("老方式读取通讯录");
			}
		}
		//2.读取sim卡上的联系人
		if(!skipSim){
			if (!cancelled) {
				// Both SIM providers are read in turn, and an id already in the map keeps its
				// first entry.
				readSimCard("content://icc/adn", contactsMap, singleNumContactInfolist);
			}
			if (!cancelled) {
				readSimCard("content://sim/adn", contactsMap, singleNumContactInfolist);
			}
		}
		
		if (cancelled) {
			return;
		}
		// The map keeps insertion order, so the list follows the sort order of the cursor that
		// filled it.
		ArrayList<ContactInfo> contactList = new ArrayList<ContactInfo>(contactsMap.values());
		//存储当前扫描的contact
		ContactDataManager manager = ContactDataManager.getInstance();
		manager.contacts = contactList;
		manager.singleNumContacts = singleNumContactInfolist;
		ContactDataManager.saveContacts(contactList);
		if (!cancelled && listener != null) {
			if(singleNumMode) {
				listener.onFetcherSingleNubContactsComplete(singleNumContactInfolist);
			} else {
				listener.onFetcherContactsComplete(contactList);
			}
		}
	}
	
	/**
	 * Fallback path: queries the Contacts table sorted by name, then runs one Phone query per
	 * contact to gather its numbers, and each non-blank formatted number also becomes its own
	 * SingleNumContactInfo. Any exception ends the scan but keeps what was already added.
	 */
	private void readContacts(LinkedHashMap<String, ContactInfo> contactsMap, List<SingleNumContactInfo> list) {
		try{
			if (context != null) {
				ContentResolver resolver = context.getContentResolver();
				if (resolver != null) {
					Uri uri = ContactsContract.Contacts.CONTENT_URI;
					Cursor cursorC = null;
					if(!RomCompat.isCustomRom()){
						// Tries sorting by SORT_KEY_PRIMARY first; if that query throws, it
						// retries by display name without the sort-key column.
						try{
							cursorC = resolver.query(uri, new String[]{
									ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, 
									ContactsContract.Contacts.CUSTOM_RINGTONE, ContactsContract.Contacts.SORT_KEY_PRIMARY
							}, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
						} catch (Exception e) {
							cursorC = resolver.query(uri, new String[]{
									ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, 
									ContactsContract.Contacts.CUSTOM_RINGTONE
							}, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
						}
					} else{
						cursorC = resolver.query(uri, new String[]{
								ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, 
								ContactsContract.Contacts.CUSTOM_RINGTONE
						}, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED_2 ASC");
					}
					try {
					while (!cancelled && ((cursorC != null) && cursorC.moveToNext())) {
						String id = String.valueOf(cursorC.getInt(cursorC.getColumnIndex(ContactsContract.Contacts._ID)));
						// A contact already in the map is not read again.
						if(contactsMap.containsKey(id) && contactsMap.get(id) != null) {
							continue;
						} else {
							ContactInfo contactInfo = new ContactInfo();
							contactInfo.setId(id);
							String riginNameString = null;
							String riginPathString = null;
							String name = cursorC.getString(cursorC.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
							contactInfo.mName = name;
							// The ringtone URI is resolved to a local audio name and path; when
							// the lookup returns null, both stay null.
							String customRingtoneString = cursorC.getString(cursorC.getColumnIndex(ContactsContract.PhoneLookup.CUSTOM_RINGTONE));
							if (StringUtils.isNotBlank(customRingtoneString)) {
								LogUtil.logInfo("devuser", "customRingtoneUri = " + customRingtoneString);
								AudioInfo audioInfo = LocalAudioScanner.getAudioInfo(context, customRingtoneString);
								if (audioInfo != null) {
									riginNameString = audioInfo.mName;
									riginPathString = audioInfo.mPath;
								}
							}
							contactInfo.mRingName = riginNameString;
							contactInfo.mRingPath = riginPathString;
							Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { String.valueOf(id) }, null);
							try {
							final int idx = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
							while(!cancelled && phoneCursor.moveToNext()) {
								final String typeNumber = formatPhoneNumber(phoneCursor.getString(idx));
								if (StringUtils.isNotBlank(typeNumber)) {
									SingleNumContactInfo singlNumContactInfo = new SingleNumContactInfo();
									singlNumContactInfo.setId(id);
									singlNumContactInfo.mName = name;
									singlNumContactInfo.mRingName = riginNameString;
									singlNumContactInfo.mRingPath = riginPathString;
									singlNumContactInfo.setPhoneNumber(typeNumber);
									list.add(singlNumContactInfo);
									contactInfo.addUserNumber(typeNumber);
								}
							}
							// The contact is added even when none of its numbers survived
							// formatting.
							contactsMap.put(id, contactInfo);
							} finally {
							if (phoneCursor != null) {
								phoneCursor.close();
							}
							}
						}
					}
					} finally {
					if (cursorC != null) {
						cursorC.close();
					}
					}
				}
			}
		}catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			LogUtil.logError("devuser", "查询数据库异常：：contactsfetcherhelper::Line195");
		}
		
	}
	
	/**
	 * Reads a SIM phonebook provider through its _id, name and number columns, skipping rows that
	 * lack an _id or a number. Errors are logged and end the read.
	 */
	private void readSimCard(String uri, LinkedHashMap<String, ContactInfo> contactsMap, List<SingleNumContactInfo> list) {
		try {
			Intent intentForSECard = new Intent();
			intentForSECard.setData(Uri.parse(uri));
			Uri uriForSECard = intentForSECard.getData();
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(uriForSECard, null, null, null, null);
			if (cursor != null) {
				while (!cancelled && cursor.moveToNext()) {
					int indexId = cursor.getColumnIndex("_id");
					if (indexId < 0) {
						continue;
					}
					String id = String.valueOf(cursor.getInt(indexId));
					if(contactsMap.containsKey(id) && contactsMap.get(id) != null) {
						continue;
					}
					String dialablePhoneNumber = cursor.getString(cursor.getColumnIndex("number"));
					if (StringUtils.isNotBlank(dialablePhoneNumber)) {
						String name = cursor.getString(cursor.getColumnIndex("name"));
						ContactInfo info = new ContactInfo();
						info.setId(id);
						// The contact gets both the formatted and the raw number, while the
						// single-number entry carries only the formatted one.
						info.addUserNumber(formatPhoneNumber(dialablePhoneNumber));
						info.mName = name;
						info.addUserNumber(dialablePhoneNumber);
						contactsMap.put(id, info);
						SingleNumContactInfo smInfo = new SingleNumContactInfo();
						smInfo.setId(id);
						smInfo.mName = name;
						smInfo.setPhoneNumber(formatPhoneNumber(dialablePhoneNumber));
						list.add(smInfo);
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.logInfo("devuser", "读取数据库出错::contactsfetchhelpter:: line 239 ");
		} 
	}
	
	// 去掉号码中的"-"和空格以及86前缀
	private static String formatPhoneNumber(String phoneNumber){
		// A null input yields an empty string, which callers treat as blank and skip.
		String result = "";
		if(phoneNumber!=null){
			System.out.println(phoneNumber);
			result = phoneNumber.replaceAll("-", "");
			result = result.replaceAll(" ", "");
			// For example, "+86 123-4567" first loses its dashes and spaces, then the prefix,
			// giving "1234567".
			if (result.startsWith("+86")) {
				result = result.substring(3);
			} else if(result.startsWith("86")){
                         result = result.substring(2);
			} else if(result.startsWith("86")){
                            result =result.substring(2);
                            }
		}
		return result.trim();
	}
	
	/**
	 * Fast path: one query over all phone rows, sorted by sort key, or by display name if that
	 * query throws. Each non-blank number yields one SingleNumContactInfo, and rows that share a
	 * CONTACT_ID merge into one ContactInfo. Exceptions after the query propagate, which lets run
	 * fall back.
	 */
	private void readPhoneContacts(LinkedHashMap<String, ContactInfo> contactsMap, List<SingleNumContactInfo> list) {
		 //遍历系统通讯录
		ContentResolver resolver = context.getContentResolver();
		//读取手机号码
		Cursor cursorP = null;
		try {
			try{
				cursorP = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
			} catch (Exception ex) {
				cursorP = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
			}
			String contactId,nameForPhone,ringForPhone;
			String riginNameForPhone = null;
			String riginPathForPhone = null;
			String phoneForNumber;
			if (cursorP != null) {
				final int idx = cursorP.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				while (!cancelled && cursorP.moveToNext()) {
					phoneForNumber = formatPhoneNumber(cursorP.getString(idx));
					if(StringUtils.isBlank(phoneForNumber)) {
						continue;
					}
					contactId = String.valueOf(cursorP.getInt(cursorP.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
					SingleNumContactInfo singlNumContactInfo = new SingleNumContactInfo();
					nameForPhone = cursorP.getString(cursorP.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					ringForPhone = cursorP.getString(cursorP.getColumnIndex(ContactsContract.PhoneLookup.CUSTOM_RINGTONE));
		        	
					// Reset on each row so a contact without a ringtone does not inherit the
					// previous row's values.
					riginNameForPhone = null;
					riginPathForPhone = null;
					if (StringUtils.isNotBlank(ringForPhone)) {
						AudioInfo audioInfo = LocalAudioScanner.getAudioInfo(context,ringForPhone);
						if (audioInfo != null) {
							riginNameForPhone = audioInfo.mName;
							riginPathForPhone = audioInfo.mPath;
						}
					}
					singlNumContactInfo.setId(contactId);
					singlNumContactInfo.mName = nameForPhone;
					singlNumContactInfo.mRingName = riginNameForPhone;
					singlNumContactInfo.mRingPath = riginPathForPhone;
					singlNumContactInfo.setPhoneNumber(phoneForNumber);
					list.add(singlNumContactInfo);
					// For example, two rows for contact 7 with numbers A and B give two
					// single-number entries but one ContactInfo holding A and B, with the name and
					// ringtone taken from the first row.
					if(contactsMap.containsKey(contactId)) {
						ContactInfo contactInfo = contactsMap.get(contactId);
						if(contactInfo != null) {
							contactInfo.addUserNumber(phoneForNumber);
							continue;
						}
					} 
					ContactInfo info = new ContactInfo();
					info.setId(contactId);
					info.mName = nameForPhone;
					info.addUserNumber(phoneForNumber);
					info.mRingName = riginNameForPhone;
					info.mRingPath = riginPathForPhone;
					contactsMap.put(contactId, info);
				}
			}
		}finally {
            if(cursorP != null){
                cursorP.close();
            }
        }
	}

}
