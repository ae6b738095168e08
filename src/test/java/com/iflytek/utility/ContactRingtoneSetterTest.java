/*
 * Exercises ContactRingtoneSetter and ContactRingtoneTask against Robolectric's content resolver.
 * setUp writes a three-byte file under the app's external files folder. The tests then set that
 * file as phone ringtone, as alarm (with a MediaStore row already present), and as one contact's
 * ring through the Contacts provider below. Assertions read RingtoneManager's defaults and the
 * insert and delete statements the shadow resolver records, and each test starts with a fresh
 * resolver.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A ring file set as the phone's ringtone and as one contact's own ring. */
@RunWith(RobolectricTestRunner.class)
public class ContactRingtoneSetterTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Every ring URI the tests accept must start with this external audio collection URI.
	 */
	private final Uri media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	private String path;

	@Before
	public void setUp() throws Exception {
		// The name 晨光 plus .mp3 must come back unchanged as the row's DISPLAY_NAME.
		File ring = new File(context.getExternalFilesDir(null), "晨光.mp3");
		FileOutputStream out = new FileOutputStream(ring);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		path = ring.getPath();
	}

	@Test
	public void fileBecomesPhoneRingtone() throws Exception {
		assertTrue(ContactRingtoneSetter.setPhoneRing(context, path, "晨光", false));
		Uri set = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
		assertTrue(String.valueOf(set), set.toString().startsWith(media.toString()));
		// The first recorded insert is the row the setter added for the copied file.
		ContentValues row = shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals("晨光.mp3", row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
		assertEquals(Environment.DIRECTORY_RINGTONES + "/", row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
		assertTrue(row.getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
		InputStream in = context.getContentResolver().openInputStream(set);
		// The buffer is one byte longer than the file. A read of 3 that leaves the last byte at 0
		// shows the copy holds exactly {1, 2, 3}.
		byte[] copied = new byte[4];
		assertEquals(3, in.read(copied));
		in.close();
		assertArrayEquals(new byte[] { 1, 2, 3, 0 }, copied);

		// A source path that does not exist makes the setter return false.
		assertFalse(ContactRingtoneSetter.setPhoneRing(context, path + ".gone", "晨光", false));
	}

	@Test
	public void rowAlreadyInMediaIsReusedOrReplaced() {
		ContentValues old = new ContentValues();
		old.put(MediaStore.MediaColumns.DISPLAY_NAME, "晨光.mp3");
		old.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_ALARMS + "/");
		// A row with the same display name is already present, though under Alarms/ rather than
		// Ringtones/.
		Uri existing = context.getContentResolver().insert(media, old);
		assertTrue(ContactRingtoneSetter.setAlarmRing(context, path, "晨光", false));
		assertEquals(existing, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM));
		// The one insert is the test's own, so with false the setter reused the existing row.
		assertEquals(1, shadowOf(context.getContentResolver()).getInsertStatements().size());

		// With true the old row is deleted and a new one inserted, which brings the inserts to
		// two.
		assertTrue(ContactRingtoneSetter.setAlarmRing(context, path, "晨光", true));
		assertEquals(1, shadowOf(context.getContentResolver()).getDeleteStatements().size());
		assertEquals(2, shadowOf(context.getContentResolver()).getInsertStatements().size());
	}

	@Test
	public void contactGetsItsOwnRing() {
		// Registers the provider under the contacts authority, so the task's update reaches it.
		Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ContactInfo contact = new ContactInfo();
		contact.setId("7");
		final List<?>[] done = new List<?>[1];
		ContactRingtoneTask task = new ContactRingtoneTask();
		task.context = context;
		task.contacts = Collections.singletonList(contact);
		task.ringPath = path;
		task.ringName = "晨光";
		task.listener = new ContactRingtoneTask.RingSetCompleteListener() {
			@Override
			public void OnSetRingComplete(List<ContactInfo> list) {
				done[0] = list;
			}
		};
		// run() is called on the test thread, so the listener has fired by the time the asserts
		// run.
		task.run();
		assertEquals("7", contacts.id);
		assertTrue(contacts.ringtone, contacts.ringtone.startsWith(media.toString()));
		assertEquals(path, contact.mRingPath);
		// The listener gets back the very list the task was given.
		assertSame(task.contacts, done[0]);
		// Setting a contact's ring leaves the phone's default ringtone unset.
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
	}

	/** Test scaffolding: the contacts store, keeping what an update writes. */
	public static class Contacts extends ContentProvider {
		String id;
		String ringtone;

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			id = args[0];
			ringtone = values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
			return 1;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}
}
