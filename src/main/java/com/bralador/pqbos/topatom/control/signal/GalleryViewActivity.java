/*
 * Shows one image file, named by the FILE_PATH extra, in a ViewTouchImage that fills a window
 * without a title bar. onCreate builds the layout and loads the image only when extras are
 * present. openImage skips missing paths and directories, and setImage decodes the file through
 * MediaStore into a bitmap.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

public class GalleryViewActivity extends Activity {

	private ViewTouchImage m_objImageView;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires this window feature before setContentView, which initLayout calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Bundle objBundle = getIntent().getExtras();
		// Without extras neither the layout nor an image is set, leaving an empty window.
		if (objBundle != null) {
			initLayout();
			
			String strOpenFile = objBundle.getString("FILE_PATH");
			openImage(strOpenFile);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initLayout() {
		LinearLayout objLayout = new LinearLayout(getApplicationContext());
		objLayout.setOrientation(LinearLayout.VERTICAL);
		
		setContentView(objLayout);
		m_objImageView = new ViewTouchImage(this);
		objLayout.addView(m_objImageView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	
	private void openImage(String strPath) {
		File objFile = new File(strPath);
		if (objFile.exists()) {
			if (!objFile.isDirectory()) {
				setImage(strPath);
			}
		}
	}
	
	private void setImage(String strFilePath) {     
        try {
            File file = new File(strFilePath);
            Uri uri = Uri.fromFile(file);
            
            // The file is decoded through the content resolver as a file URI; on an IOException
            // the trace is printed and the view stays blank.
            Bitmap bitmapSource = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            if (bitmapSource != null) {
            	m_objImageView.setImageBitmap(bitmapSource);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
