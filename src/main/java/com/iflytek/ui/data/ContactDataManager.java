/*
 * Keeps an in-memory contact list. The first getInstance call seeds it from a persistent cache,
 * and setContacts writes it back under the same key. A ContentObserver and a Handler share message
 * code 203: both the observer's onChange and rescan() send it, and the handler's callback then
 * starts a ContactsFetcher. A separate shared-preferences flag records whether fetching contacts
 * has ever been started.
 */
package com.iflytek.ui.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactList;
import com.iflytek.utility.SingleNumContactInfo;

import java.util.List;

public final class ContactDataManager {
    public  ContentObserver contactObserver;
    public  List<ContactInfo> contacts;
    public static ContactDataManager instance;
    public List<SingleNumContactInfo> singleNumContacts;
    Handler handler;

    /**
     * Handler() with no Looper argument binds to the calling thread's Looper, so the manager must
     * be built on a thread that has one.
     */
    public ContactDataManager() {
        contactObserver = new ContactObserver(this, new Handler());
        handler = new Handler(new ContactHandlerCallback(this));
    }

    /**
     * contacts stays null when the cache entry is missing, is not a ContactList, or has null
     * contactInfos.
     */
    public static final ContactDataManager getInstance() {
        if (instance == null) {
            instance = new ContactDataManager();
            ContactList contactList = null;
            Object obj = CacheForEverHelper.load("key_contact_data");
            if (obj != null && (obj instanceof ContactList)) {
                contactList = (ContactList) obj;
            }
            if (contactList != null && contactList.contactInfos != null) {
                instance.contacts = contactList.contactInfos;
            }
        }
        return instance;
    }

    /**
     * Stores the caller's list reference itself, then persists it asynchronously under the key
     * that getInstance reads.
     */
    public  final void setContacts(List<ContactInfo> contactInfos) {
        contacts = contactInfos;
        saveContacts(contacts);
    }

    public static void saveContacts(List<ContactInfo> contactInfos) {
        CacheForEverHelper.saveAsync("key_contact_data", new ContactList(contactInfos), -1, false);
    }

    public  final boolean isContactsEmpty() {
        return contacts == null || contacts.isEmpty();
    }

    /**
     * Empties the list in place, which also empties any list the caller passed to setContacts.
     * Nothing is saved here, so the cached copy keeps the old contacts until setContacts runs
     * again.
     */
    public  final void clearContacts() {
        if (contacts != null) {
            contacts.clear();
        }
    }

    /**
     * 重新扫描联系人数据：与联系人变化时一样，经 handler 的 203 消息重新读取
     */
    public final void rescan() {
        handler.sendEmptyMessage(203);
    }

    /**
     * False until markContactsStarted() has run.
     */
    public static boolean hasStartedGetContacts(Context context) {
        return context.getSharedPreferences("has_start_get_contacts.xml", Context.MODE_PRIVATE).getBoolean("has_start_get_contacts", false);
    }

    /**
     * A null context falls back to the application instance. commit() writes synchronously to the
     * same file and key that hasStartedGetContacts reads.
     */
    public static void markContactsStarted(Context context) {
        if (context == null) {
            context = MyApplication.getInstance();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("has_start_get_contacts.xml", Context.MODE_PRIVATE).edit();
        editor.putBoolean("has_start_get_contacts", true);
        editor.commit();
    }



}
