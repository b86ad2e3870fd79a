/*
 * Checks what the phone helpers hand to Android, read back through Robolectric shadows: the
 * content-resolver inserts made when ContactManager adds a contact, the chooser intent
 * IntentManager starts for a mail, and PhoneManager's mock-location check on the test application.
 * Each test builds its own activity, so no state passes between them.
 */
package com.bralador.pqbos.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;

import com.bralador.pqandroid.application.ContextApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * What the script's phone functions hand to the device: a new contact with all its fields, and
 * a mail that the mail apps take.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneIntentsTest
{
	@Test
	public void newContactKeepsEveryField()
	{
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		Activity objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Six values go in, the third of them empty, and five data rows carrying a MIME type are
		// expected to come out.
		new ContactManager(objActivity).insertContact("홍길동", "01012345678", "", "hong@example.com", "서울", "http://example.com");

		List<String> alMimeTypes = new ArrayList<String>();
		// Inserts without a MIME type column are skipped, so only the contact's data rows are
		// counted, in the order they were inserted.
		for (ShadowContentResolver.InsertStatement objInsert : shadowOf(objActivity.getContentResolver()).getInsertStatements()) {
			ContentValues objValues = objInsert.getContentValues();
			if (objValues.containsKey(ContactsContract.Data.MIMETYPE))
				alMimeTypes.add(objValues.getAsString(ContactsContract.Data.MIMETYPE));
		}
		assertEquals(5, alMimeTypes.size());
		// The website row is the last of the five, at index 4.
		assertEquals(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, alMimeTypes.get(4));
	}

	@Test
	public void mailGoesToMailApps()
	{
		Activity objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		new IntentManager(objActivity).openEmail("a@example.com", "본문", "제목", "", "");

		// openEmail starts a chooser rather than the mail intent itself, so the mail intent is
		// taken from the chooser's EXTRA_INTENT.
		Intent objChooser = shadowOf(objActivity).getNextStartedActivity();
		Intent objMail = objChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, objMail.getAction());
		// The message/rfc822 type is what narrows the chooser to apps that handle mail.
		assertEquals("message/rfc822", objMail.getType());
	}

	/** The script's MockLocations answers true when the device lets a test (mock) provider in. */
	@Test
	public void mockLocationsAreSeenWhenATestProviderCanBeAdded()
	{
		// Runs against the Robolectric application, with no activity needed.
		assertTrue(new PhoneManager().checkMOCKStatus(RuntimeEnvironment.getApplication()));
	}
}
