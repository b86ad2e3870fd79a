/*
 * Wraps the Android contacts provider behind one ContentResolver, taken from the Context passed to
 * the constructor. Search methods query the Phone, Contacts, Email, StructuredPostal, Website and
 * Groups tables, or the generic Data table. They flatten cursor rows into String arrays whose slot
 * order is fixed per method, so callers read results by position. insertContact creates a raw
 * contact with aggregation disabled, then adds one Data row per non-empty field;
 * convertPhoneNumber sorts the phone text into typed slots first. updateContact falls back to
 * insertContact when the id is empty; otherwise, for each field, it updates the first Data row of
 * that mime type or inserts one. Intent helpers let a caller open the system contact picker or
 * contact viewer.
 */
package com.bralador.pqbos.phone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

public class ContactManager {
    /**
     * Kept so openContactId can start an activity, and used once in the constructor to obtain the
     * resolver that every query, insert and update shares.
     */
    private Context m_objActivity;
    private ContentResolver m_objResolver;

    public ContactManager(Context objActivity) {
        this.m_objActivity = objActivity;
        // The resolver is fetched once here and reused by all methods, so a ContactManager must be
        // built with a non-null Context before any call.
        m_objResolver = m_objActivity.getContentResolver();
    }

    /**
     * Builds a pick intent over Contacts.CONTENT_URI; the caller has to launch it for a result,
     * and the chosen contact comes back as a content URI in the result intent's data.
     */
    public Intent getContactIntent() {
        return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    }

    public void openContactId(String strId) {
        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        Uri strUri = ContactsContract.Contacts.CONTENT_URI;
        // The URI is built by string concatenation, e.g. id "42" yields the contacts content URI
        // followed by "/42"; the id is not checked, so any text is appended as given.
        i.setData(Uri.parse(strUri + "/" + strId));
        m_objActivity.startActivity(i);
    }

    /**
     * Returns one row per phone number, not per contact, sorted by display name, so a contact with
     * two numbers appears twice. Row slots are [0] contact id, [1] display name, [2] number.
     */
    public String[][] searchAll() {
        String[] arProjection = new String[] {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE};

        // A null selection and null arguments ask for every phone row the provider exposes;
        // DISPLAY_NAME is passed as the sort order.
        Cursor objCursor = m_objResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arProjection, null,
                null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

        // The outer array is sized from getCount before iterating, so each moveToNext fills the
        // next index i and the array ends with exactly one row per cursor row.
        String[][] arResult = new String[objCursor.getCount()][];
        int i = 0;
        while (objCursor.moveToNext()) {
            // Only slots 0 to 2 are filled below; slots 3 to 6 keep their default null, so callers
            // must not read them.
            String[] arRow = new String[7];
            arRow[0] = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            arRow[1] = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            arRow[2] = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
            arResult[i] = arRow;
            i++;
        }
        objCursor.close();
        return arResult;
    }

    /**
     * Looks up one Groups row by its _ID and returns its TITLE.
     */
    public String getGROUP(String strId) {
        String strGroup = "";
        // The id is passed as a selection argument, and a group with no match gives "".
        String strSelection = ContactsContract.Groups._ID + " = ?";
        String[] selectionArgs = new String[] { strId };
        Cursor objCursor = m_objResolver.query(ContactsContract.Groups.CONTENT_URI, null, strSelection, selectionArgs, null);
        // Only the first matching row is read; the title comes from getColumnIndex on the TITLE
        // column.
        if (objCursor.moveToFirst()) {
            strGroup = objCursor.getString(objCursor.getColumnIndex(ContactsContract.Groups.TITLE));
            objCursor.close();
        }
        return strGroup;
    }

    /**
     * Substring search on display name, sorted by that name. Each row is [0] contact id, [1]
     * display name, [2] HAS_PHONE_NUMBER flag. For example, "an" matches both "Anna" and "Dan",
     * because SQLite LIKE ignores ASCII case.
     */
    public String[][] searchByName(String strName) {
        String[] arProjection = new String[] {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER};

        String strSelection = String.format("%s like ?", ContactsContract.Contacts.DISPLAY_NAME);
        // The % wildcards wrap the bound argument rather than the SQL text, so the name is passed
        // as a parameter; any % or _ typed inside strName still acts as a wildcard.
        String[] selectionArgs = new String[] { "%" + strName + "%" };

        Cursor objCursor = m_objResolver.query(ContactsContract.Contacts.CONTENT_URI, arProjection, strSelection, selectionArgs,
                ContactsContract.Contacts.DISPLAY_NAME);

        String[][] arResult = new String[objCursor.getCount()][];
        int i = 0;
        while (objCursor.moveToNext()) {
            String[] arRow = new String[3];
            arRow[0] = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            arRow[1] = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
            // HAS_PHONE_NUMBER is read as text, so callers get "1" or "0" rather than a number.
            arRow[2] = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            arResult[i] = arRow;
            i++;
        }
        return arResult;
    }

    /**
     * Substring search on the stored number text, sorted by number. Rows are [0] contact id, [1]
     * name, [2] number, [3] type code as text. Matching uses the number as it was saved, so "1234"
     * finds "555-1234" but not "12-34".
     */
    public String[][] searchByPhone(String strPhone) {
        String[] arProjection = new String[] {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE};

        // The column is matched with LIKE against the argument built on the next line, which wraps
        // strPhone in % wildcards.
        String strSelection = String.format("%s like ?", ContactsContract.CommonDataKinds.Phone.NUMBER);
        String[] selectionArgs = new String[] { "%" + strPhone + "%" };

        Cursor objCursor = m_objResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arProjection, strSelection, selectionArgs,
                ContactsContract.CommonDataKinds.Phone.NUMBER);

        String[][] arResult = new String[objCursor.getCount()][];
        int i = 0;
        while (objCursor.moveToNext()) {
            String[] arRow = new String[4];
            arRow[0] = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            arRow[1] = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            arRow[2] = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
            arRow[3] = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
            arResult[i] = arRow;
            i++;
        }
        return arResult;
    }

    /**
     * Substring search on the email address column, Email.DATA. Rows are [0] contact id, [1]
     * address, [2] display name, [3] mime type.
     */
    public String[][] searchByEmail(String strEmail) {
        String[] arProjection = new String[] {
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.MIMETYPE};

        String strSelection = String.format("%s like ?", ContactsContract.CommonDataKinds.Email.DATA);
        String[] selectionArgs = new String[] { "%" + strEmail + "%" };

        // A null sort order leaves the row order to the provider.
        Cursor objCursor = m_objResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, arProjection, strSelection, selectionArgs, null);

        String[][] arResult = new String[objCursor.getCount()][];
        int i = 0;
        while (objCursor.moveToNext()) {
            String[] arRow = new String[4];
            arRow[0] = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
            arRow[1] = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA));
            arRow[2] = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
            arRow[3] = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.MIMETYPE));
            arResult[i] = arRow;
            i++;
        }
        return arResult;
    }

    /**
     * Collects one contact's details into seven slots: [0] id, [1] name, [2] phone, [3] group, [4]
     * email, [5] address, [6] website. Every slot without a matching row keeps its initial empty
     * string. Slot 3 always holds the "" set here.
     */
    public String[] searchById(String strId) {
        String[] arProjection;
        String strSelection = "";
        Cursor objCursor;
        String strName = "";
        String strPhoneNumber = "";
        String strMailName = "";
        String strAddress = "";
        String strGroup = "";
        String strWebSite = "";

        // Any exception in the four queries is printed and swallowed, so the method still returns.
        // Values read before the failure are kept; later fields stay "". For example, if the
        // address query throws, the name, phone and email are still returned.
        try {
            arProjection = new String[] {
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.TYPE
            };
            strSelection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";

            // The display name is taken from the first phone row, so a contact with no phone
            // number comes back with an empty name as well as an empty phone.
            objCursor = m_objResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arProjection, strSelection, new String[] { strId }, null);
            if (objCursor.moveToFirst()) {
                strName = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                strPhoneNumber = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String strType = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
                long lRawId = objCursor.getLong(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));

                objCursor.close();
            }

            // A null projection returns all columns of the Email table; only DATA, the address, is
            // read below.
            arProjection = null;
            // Phone.CONTACT_ID and Email.CONTACT_ID are the same inherited Data column, so this
            // selection works on the Email table too.
            strSelection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";

            objCursor = m_objResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, arProjection, strSelection, new String[] { strId }, null);
            if (objCursor.moveToFirst()) {
                strMailName = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA));
                objCursor.close();
            }

            arProjection = null;
            strSelection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";

            objCursor = m_objResolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, arProjection, strSelection, new String[] { strId }, null);
            // A null cursor skips the address and leaves strAddress as "" instead of throwing.
            if (objCursor != null)
                if (objCursor.moveToFirst()) {
                    // StructuredPostal.DATA is the formatted-address column, so the whole address
                    // comes back as one string.
                    strAddress = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
                    objCursor.close();
                }

            // Only Website.DATA, the URL, is read below, although TYPE and LABEL are also
            // requested.
            arProjection = new String[] {
                    ContactsContract.CommonDataKinds.Website.DATA,
                    ContactsContract.CommonDataKinds.Website.TYPE,
                    ContactsContract.CommonDataKinds.Website.LABEL,
            };
            // Websites have no dedicated content URI, so the generic Data table is filtered by
            // contact id plus the Website mime type, both bound as arguments.
            strSelection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";

            objCursor = m_objResolver.query(ContactsContract.Data.CONTENT_URI, arProjection, strSelection,
                    new String[] { strId, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE }, null);
            if (objCursor != null)
                if (objCursor.moveToFirst()) {
                    strWebSite = objCursor.getString(objCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Website.DATA));

                    objCursor.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The slot order here is the contract callers index by; it matches the parameter order of
        // insertContact and updateContact after the id.
        String[] arResult = new String[7];
        arResult[0] = strId;
        arResult[1] = strName;
        arResult[2] = strPhoneNumber;
        arResult[3] = strGroup;
        arResult[4] = strMailName;
        arResult[5] = strAddress;
        arResult[6] = strWebSite;

        return arResult;
    }

    /**
     * First inserts an empty RawContacts row to get a new raw id, then links each field to it as a
     * separate Data row. When convertPhoneNumber returns null, only that empty raw contact is
     * created and no name, phone, email, address or URL row follows.
     */
    public void insertContact(String strName, String strPhone, String strGroup, String strMail, String strAddress, String strUrl) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.RawContacts.CONTACT_ID, 0);
        // AGGREGATION_MODE_DISABLED stops the provider from merging this raw contact into an
        // existing contact that has a similar name or number.
        values.put(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);

        Uri rawContactUri = m_objResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);

        // parseId reads the trailing numeric path segment, e.g. a URI ending in "/57" gives 57;
        // every Data row inserted below carries this id.
        long rawContactId = ContentUris.parseId(rawContactUri);

        String[] arPhone = convertPhoneNumber(strPhone);

        if (arPhone != null) {
            // The array index decides the phone type: slot 0 becomes TYPE_MOBILE, slot 1 TYPE_HOME
            // and slot 2 TYPE_COMPANY_MAIN. This relies on the slot order convertPhoneNumber
            // fills.
            for (int i = 0; i < arPhone.length; ++i) {
                // Slots that StringLib.isEmpty reports as empty are skipped, so an input with only
                // a home number writes just one phone row.
                if (StringLib.isEmpty(arPhone[i]) == false) {
                    // The same ContentValues is reused. Clearing it drops the previous row's keys,
                    // such as CONTACT_ID and AGGREGATION_MODE from the raw-contact insert, so they
                    // do not leak into Data rows.
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

                    switch (i) {
                        case 0:
                            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                            break;
                        case 1:
                            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                            break;
                        case 2:
                            values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN);
                            break;
                    }

                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, arPhone[i]);

                    m_objResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                }
            }

            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);

            values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, strName);

            m_objResolver.insert(ContactsContract.Data.CONTENT_URI, values);

            // The body is empty, so no group membership row is written. The length call still
            // needs strGroup to be non-null, like the mail, address and URL checks below.
            if (strGroup.length() > 0) {

            }

            // An empty string skips the field; any non-empty value adds one Email row.
            if (strMail.length() > 0) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                // Every inserted email is given TYPE_MOBILE, whatever the address is.
                values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_MOBILE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, strMail);

                m_objResolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            if (strAddress.length() > 0) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                // The address goes into the formatted-address column as one string; no street,
                // city or postcode split is written.
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.DATA, strAddress);

                m_objResolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            if (strUrl.length() > 0) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Website.DATA, strUrl);

                m_objResolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }
        }
    }

    // Splits a comma-separated phone list into mobile, home and company numbers by their tags
    private String[] convertPhoneNumber(String strPhone) {

        // For example, "111" splits into one piece and "a,b,c,d" into four; pieces keep any spaces
        // around the commas.
        String[] arSplitPhone = strPhone.split(",");

        int nMobile = 0;
        int nHome = 1;
        int nCompany = 2;
        String[] arPhoneList = new String[3];

        // The three tag strings come from the application's resources through the
        // ContextApplication singleton, so they follow whatever resource set is active.
        String strTagPhone = ContextApplication.getInstance().getResources().getString(R.string.msg_contactmanager_1);
        String strTagHome = ContextApplication.getInstance().getResources().getString(R.string.msg_contactmanager_2);
        String strTagCompany = ContextApplication.getInstance().getResources().getString(R.string.msg_contactmanager_3);

        // Several untagged numbers are rejected
        boolean bCheck = (arSplitPhone.length <= 1 || strPhone.contains(strTagPhone)
                || strPhone.contains(strTagHome)
                || strPhone.contains(strTagCompany)) ? true : false;

        // With tags TM, TH and TC: "TH111,TM222" gives [222, 111, null]; "111" gives [111, null,
        // null]; "111,222" gives null. The check looks at the whole string, so "TH111,222" passes
        // and the untagged 222 lands in the mobile slot.
        if (bCheck == false)
            arPhoneList = null;
        else {
            for (int i = 0; i < arSplitPhone.length; i++) {
                // At most the first three pieces are used; a fourth or later piece is dropped,
                // even when it is tagged.
                if (i >= 3) break;

                if (arSplitPhone[i].contains(strTagPhone)) {
                    // replace removes every occurrence of the tag from the piece, and the
                    // remainder, spaces included, becomes the number.
                    arPhoneList[nMobile] = arSplitPhone[i].replace(strTagPhone, "");
                } else if (arSplitPhone[i].contains(strTagHome)) {
                    arPhoneList[nHome] = arSplitPhone[i].replace(strTagHome, "");
                } else if (arSplitPhone[i].contains(strTagCompany)) {
                    arPhoneList[nCompany] = arSplitPhone[i].replace(strTagCompany, "");
                } else {
                    // An untagged piece goes to the mobile slot. A later piece aimed at the same
                    // slot overwrites an earlier one, so in "111,222" after the check only the
                    // last value would remain.
                    arPhoneList[nMobile] = arSplitPhone[i];
                }
            }
        }

        return arPhoneList;
    }

    /**
     * An empty id creates a new contact instead. Otherwise the first raw contact of that contact
     * is edited: each non-empty field updates the first Data row of its mime type, or inserts a
     * row when there is none. Empty fields are left unchanged, and strGroup is only passed on to
     * insertContact.
     */
    public void updateContact(String strID, String strName, String strPhone, String strGroup, String strMail, String strAddress, String strUrl) {
        if (StringLib.isEmpty(strID) == true) {
            insertContact(strName, strPhone, strGroup, strMail, strAddress, strUrl);
        }
        else {
            Cursor objCursor;
            String strSelection;
            // -1 marks "no raw contact found"; in that case nothing below runs and the call
            // changes nothing.
            long lRawId = -1;

            String[] arProjection = new String[] {
                    ContactsContract.RawContacts.CONTACT_ID,
                    ContactsContract.RawContacts._ID,
                    ContactsContract.RawContacts.DELETED
            };
            strSelection = ContactsContract.RawContacts.CONTACT_ID + " = ?";

            // Only the first raw contact the cursor returns is edited; any other raw contacts
            // aggregated into the same contact keep their old data.
            objCursor = m_objResolver.query(ContactsContract.RawContacts.CONTENT_URI, arProjection, strSelection, new String[] { strID }, null);
            if (objCursor.moveToFirst()) {
                lRawId = objCursor.getLong(objCursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
                objCursor.close();
            }

            if (lRawId > -1) {
                String strRawID = String.valueOf(lRawId);
                ContentValues values = new ContentValues();

                // Name -----------------------------------------------------------------------------------------------------
                if (strName.length() > 0) {
                    int nRow = -1;
                    // The raw id is a number produced from a long, so concatenating it into the
                    // SQL is limited to digits. The mime type constant is quoted as a string
                    // literal, and "==" is SQLite equality.
                    String strWhere = ContactsContract.Data.RAW_CONTACT_ID + " == " + strRawID + " AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'";
                    Cursor cursor = m_objResolver.query(ContactsContract.Data.CONTENT_URI, null, strWhere, null, null);
                    // The column index is looked up before moveToFirst; an empty cursor still
                    // reports its columns, so this does not fail when the contact has no name row.
                    int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
                    if (cursor.moveToFirst()) {
                        // Only the first name row is targeted; nRow stays -1 when there is none,
                        // which selects the insert branch.
                        nRow = cursor.getInt(idIdx);
                    }

                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, strRawID);
                    values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, strName);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);

                    if (nRow >= 0) {
                        // The update is restricted by the Data row _ID, so only that one row
                        // changes, even if the raw contact has several name rows.
                        m_objResolver.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + nRow, null);
                    }
                    else {
                        m_objResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }

                // Phone ---------------------------------------------------------------------------------------------------

                if (strPhone.length() > 0) {
                    // Only the first phone row is replaced, so a contact with both a mobile and a
                    // home number keeps one of them and has the other overwritten. strPhone is
                    // stored as given, without the tag parsing done in convertPhoneNumber.
                    int nRow = -1;
                    String strWhere = ContactsContract.Data.RAW_CONTACT_ID + " == " + strRawID + " AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
                    Cursor cursor = m_objResolver.query(ContactsContract.Data.CONTENT_URI, null, strWhere, null, null);
                    int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
                    if (cursor.moveToFirst()) {
                        nRow = cursor.getInt(idIdx);
                    }

                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, strRawID);
                    // The type is chosen from the prefix alone: "0101234" becomes TYPE_MOBILE,
                    // while "0212345" or "+8210" becomes TYPE_HOME.
                    if (strPhone.startsWith("01"))
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    else
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, strPhone);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

                    if (nRow >= 0) {
                        m_objResolver.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + nRow, null);
                    }
                    else {
                        m_objResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }

                // Email ---------------------------------------------------------------------------------------------------
                if (strMail.length() > 0) {
                    // Same first-row update-or-insert pattern as the name; no email TYPE is set
                    // here, unlike insertContact.
                    int nRow = -1;
                    String strWhere = ContactsContract.Data.RAW_CONTACT_ID + " == " + strRawID + " AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'";
                    Cursor cursor = m_objResolver.query(ContactsContract.Data.CONTENT_URI, null, strWhere, null, null);
                    int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
                    if (cursor.moveToFirst()) {
                        nRow = cursor.getInt(idIdx);
                    }

                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, strRawID);
                    values.put(ContactsContract.CommonDataKinds.Email.DATA, strMail);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);

                    if (nRow >= 0) {
                        m_objResolver.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + nRow, null);
                    } else {
                        m_objResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }

                // Address -------------------------------------------------------------------------------------------------
                if (strAddress.length() > 0) {
                    int nRow = -1;
                    // The address is written to the formatted-address column, following the same
                    // first-row update-or-insert rule as the other fields.
                    String strWhere = ContactsContract.Data.RAW_CONTACT_ID + " == " + strRawID + " AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE + "'";
                    Cursor cursor = m_objResolver.query(ContactsContract.Data.CONTENT_URI, null, strWhere, null, null);
                    int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
                    if (cursor.moveToFirst()) {
                        nRow = cursor.getInt(idIdx);
                    }

                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, strRawID);
                    values.put(ContactsContract.CommonDataKinds.StructuredPostal.DATA, strAddress);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);

                    if (nRow >= 0) {
                        m_objResolver.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + nRow, null);
                    } else {
                        m_objResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }

                // Url -----------------------------------------------------------------------------------------------------

                if (strUrl.length() > 0) {
                    int nRow = -1;
                    // Website rows are found by mime type within the raw contact, and the first
                    // one found has its URL replaced.
                    String strWhere = ContactsContract.Data.RAW_CONTACT_ID + " == " + strRawID + " AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'";
                    Cursor cursor = m_objResolver.query(ContactsContract.Data.CONTENT_URI, null, strWhere, null, null);
                    int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
                    if (cursor.moveToFirst()) {
                        nRow = cursor.getInt(idIdx);
                    }

                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, strRawID);
                    values.put(ContactsContract.CommonDataKinds.Website.DATA, strUrl);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);

                    if (nRow >= 0) {
                        m_objResolver.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + nRow, null);
                    }
                    else {
                        m_objResolver.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            }
        }
    }

    /**
     * Returns the first number that leaves strFirstNum non-empty, in provider order: an empty
     * first number is passed over in favour of the next one. Returns "" when the contact has no
     * phone rows.
     */
    public String getPhoneNumbers(String id) {
        String strFirstNum = "";
        Cursor pCur = m_objResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?", new String[]{id}, null);

        while (pCur.moveToNext()) {
            String strNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            // The type is read for each row, but the returned value depends only on the numbers.
            String strType = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

            if (StringLib.isEmpty(strFirstNum))
                strFirstNum = strNumber;
        }
        pCur.close();

        return strFirstNum;
    }

    /**
     * Walks every email row of the contact; each pass overwrites strEmailAddress and strType, so
     * after the loop they hold the last row's values. The method returns nothing.
     */
    public void getEmailAddresses(String id) {

        String strEmailAddress = "";
        String strType = "";

        ArrayList<String> address = new ArrayList<String>();

        // A null projection returns all columns; the contact id is bound as a selection argument.
        Cursor emailCur = m_objResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID+ " = ?", new String[]{id}, null);
        while (emailCur.moveToNext()) {
            strEmailAddress = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            strType = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
        }
        emailCur.close();
    }

    /**
     * Reads postal addresses through the Data table filtered by contact id and the
     * StructuredPostal mime type. Each loop pass overwrites the locals, so the last row's fields
     * remain, and nothing is returned.
     */
    public void getContactAddresses(String id) {

        String strWhere = ContactsContract.Data.CONTACT_ID+ " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] whereParameters = new String[]{id, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};

        Cursor addrCur = m_objResolver.query(ContactsContract.Data.CONTENT_URI,null, strWhere, whereParameters, null);

        String poBox = "";
        String cStreet = "";
        String cCity = "";
        String cRegion = "";
        String cPostal = "";
        String cCountry = "";
        String cType = ""; // 1: home, 2: office

        // Each structured part is read separately; parts the contact never filled come back as
        // null from getString.
        while (addrCur.moveToNext()) {
            poBox = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
            cStreet = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
            cCity = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
            cRegion = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
            cPostal = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
            cCountry = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
            cType = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
        }
        addrCur.close();
    }

    /**
     * Queries every contact with all columns and reads id, name and phone flag per row into locals
     * that are replaced on each pass.
     */
    public void newContactList() {
        Cursor objCursor = m_objResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // The getCount check skips the loop on an empty result; moveToNext alone would also stop
        // at once.
        if (objCursor.getCount() > 0) {
            while (objCursor.moveToNext()) {
                String contact_id = objCursor.getString(objCursor.getColumnIndex(ContactsContract.Contacts._ID));
                String contact_name = objCursor.getString( objCursor.getColumnIndex( ContactsContract.Contacts.DISPLAY_NAME ));
                String has_phone_number = objCursor.getString( objCursor.getColumnIndex(ContactsContract.Contacts .HAS_PHONE_NUMBER));
            }
        }
    }



    /**
     * Returns a list that holds at most one note, because only the first Note row is read. An
     * empty note text leaves the list empty.
     */
    public ArrayList<String> getContactNotes(String id) {

        ArrayList<String> notes = new ArrayList<String>();

        String strWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] whereParameters = new String[]{id, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};

        // Notes are found in the generic Data table by contact id and the Note mime type, both
        // bound as arguments.
        Cursor noteCur = m_objResolver.query(ContactsContract.Data.CONTENT_URI,null, strWhere, whereParameters, null);
        if (noteCur.moveToFirst()) {
            String note = "";
            note = noteCur.getString(noteCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
            if (note.length()>0) {
                notes.add(note);
            }
        }
        noteCur.close();

        return notes;
    }

    /**
     * Reads the first instant-messaging row of the contact; Im.DATA holds the account handle and
     * TYPE its protocol type code. The values are kept in locals only.
     */
    public void getIM(String id) {

        String strWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] whereParameters = new String[]{id, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE};

        Cursor imCur = m_objResolver.query(ContactsContract.Data.CONTENT_URI,null, strWhere, whereParameters, null);
        if (imCur.moveToFirst()) {
            String name = imCur.getString(imCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
            String type = imCur.getString(imCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.TYPE));
        }
        imCur.close();

    }

    /**
     * Reads the first Organization row of the contact; Organization.DATA is the company name and
     * TITLE the job title, both held in locals.
     */
    public void getContactOrg(String id) {

        String strWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] whereParameters = new String[]{id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};

        Cursor orgCur = m_objResolver.query(ContactsContract.Data.CONTENT_URI,null, strWhere, whereParameters, null);
        if (orgCur.moveToFirst()) {
            String orgName = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
            String title = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
        }
        orgCur.close();
    }

}
