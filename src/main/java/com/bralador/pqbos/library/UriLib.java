package com.bralador.pqbos.library;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Finds the file of an image picked from the gallery or just taken by the camera.
 */
public class UriLib
{
	/**
	 * A content or file Uri of an image gives its file; with no Uri the newest image of the
	 * gallery is taken (the one the camera has just saved). Returns null when none is found.
	 */
	public static File convertImageUriToFile(Uri imageUri, Activity activity)
	{
		// A file Uri already holds the path; no query is needed.
		if (imageUri != null && "file".equals(imageUri.getScheme()))
			return new File(imageUri.getPath());

		// Sorted newest first and the first row taken: whatever image was added last, not only a
		// camera shot.
		if (imageUri == null)
			return queryImageFile(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");

		return queryImageFile(activity, imageUri, null, null, null);
	}

	/**
	 * The document picker of Android 4.4 and later hands out "image:ID" documents; those are
	 * looked up in the gallery by id, any other Uri as convertImageUriToFile does.
	 */
	public static File convertImageUriToFile_aboveKitkat(Uri imageUri, Activity activity)
	{
		if (imageUri != null && DocumentsContract.isDocumentUri(activity, imageUri))
		{
			// A document id such as "image:1234" gives "1234", looked up by _ID.
			String[] arDocId = DocumentsContract.getDocumentId(imageUri).split(":");
			// Ids not in two parts fall through to the plain lookup.
			if (arDocId.length == 2)
				return queryImageFile(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { arDocId[1] }, null);
		}
		return convertImageUriToFile(imageUri, activity);
	}

	private static File queryImageFile(Activity activity, Uri uri, String strSelection, String[] arArgs, String strOrder)
	{
		Cursor cursor = null;
		try
		{
			cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					strSelection, arArgs, strOrder);
			// An empty result or a null path gives null.
			if (cursor != null && cursor.moveToFirst())
			{
				String strPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (strPath != null)
					return new File(strPath);
			}
		}
		catch (Exception e)
		{
			// Any query failure gives null; the cursor is still closed below.
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
