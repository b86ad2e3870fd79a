/*
 * onCreate makes an empty media store entry and starts the camera app with that entry as its
 * output, keeping the entry's uri in a field. The uri survives the activity being recreated
 * through the saved instance state. When the capture returns, onActivityResult copies the picture
 * into the app's own files, puts the copy's path into the scan atom, and returns the path. When
 * any step fails, it removes the media entry and reports a cancel instead.
 */
package com.bralador.pqbos.phone.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the device's camera app and hands back its file as "CAMERA_FILE". Started
 * for a scan atom (its name in "BKMODELREFVARINFO"), it puts the picture into that atom of the form
 * in front as well.
 */
public class CameraActivity extends Activity
{
	private static final int REQUEST_CAPTURE = 1;

	private Uri m_objImageUri = null;
	private String m_strVarName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getIntent().getExtras() != null)
			m_strVarName = getIntent().getExtras().getString("BKMODELREFVARINFO");

		// A recreated activity has already launched the camera, so it only restores the uri and
		// waits for the result rather than starting a second capture.
		if (savedInstanceState != null)
		{
			m_objImageUri = savedInstanceState.getParcelable("CAMERA_URI");
			return;
		}

		try
		{
			ContentValues objValues = new ContentValues();
			objValues.put(MediaStore.Images.Media.TITLE, "camera_" + System.currentTimeMillis());
			objValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// With EXTRA_OUTPUT set, the camera app writes the full picture into this entry
			// instead of returning a thumbnail.
			m_objImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, objValues);

			Intent objIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			objIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_objImageUri);
			startActivityForResult(objIntent, REQUEST_CAPTURE);
		}
		catch (ActivityNotFoundException | IllegalArgumentException | SecurityException e)
		{
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Without this, a restart while the camera is in front would lose the uri, and the result
		// would be handled as a cancel.
		outState.putParcelable("CAMERA_URI", m_objImageUri);
	}

	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent data)
	{
		super.onActivityResult(nRequestCode, nResultCode, data);

		// A cancelled capture, a lost uri or a failed copy all yield null here and lead to the
		// cancel branch.
		String strPath = (RESULT_OK == nResultCode && m_objImageUri != null) ? savePicture(m_objImageUri) : null;
		if (strPath == null)
		{
			// The entry was made before the capture, so it is deleted when no copy was kept.
			if (m_objImageUri != null)
				getContentResolver().delete(m_objImageUri, null, null);
			setResult(RESULT_CANCELED);
		}
		else
		{
			setScanAtom(strPath);

			Intent objResult = new Intent();
			objResult.putExtra("CAMERA_FILE", strPath);
			objResult.putExtra("DIRECT_SELECT", false);
			setResult(RESULT_OK, objResult);
		}
		finish();
	}

	/**
	 * Copies the picture into the application's files, where the engine reads it.
	 */
	private String savePicture(Uri objImageUri)
	{
		File objDir = getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, so internal storage
		// is used instead.
		if (objDir == null)
			objDir = getFilesDir();
		File objFile = new File(objDir, "camera_" + System.currentTimeMillis() + ".jpg");

		try (InputStream objIn = getContentResolver().openInputStream(objImageUri);
			 OutputStream objOut = new FileOutputStream(objFile))
		{
			if (objIn == null)
				return null;
			byte[] arBuffer = new byte[8192];
			int nRead;
			while ((nRead = objIn.read(arBuffer)) > 0)
				objOut.write(arBuffer, 0, nRead);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return objFile.getPath();
	}

	private void setScanAtom(String strPath)
	{
		ModelView objModelView = LauncherApplication.getInstance().getModelView();
		// Without a var name or an open document, only the result intent carries the path.
		if (m_strVarName == null || objModelView == null || objModelView.getLightJDoc() == null)
			return;

		Atom objAtom = objModelView.getLightJDoc().getAtomByVarName(m_strVarName);
		if (objAtom instanceof Scan)
			((Scan) objAtom).setValue(strPath);
	}
}
