/*
 * Shows one image file full screen over a dimmed window, with the file path taken from the
 * launching intent. The image is scaled to fit inside a RelativeLayout and is inset at top and
 * bottom by a twentieth of the screen height. Tapping the image closes the activity through
 * ImageListner.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

public class EbookViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Extras must be present and hold a String under "path"; otherwise getExtras() or the cast
		// fails before any view is built.
		String filepath = (String) intent.getExtras().get("path");
		 
		// A fresh LayoutParams carries only the dim-behind flag with half dimming, and the
		// fullscreen flag is added to the window afterwards.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = (float) 0.5;

        getWindow().setAttributes(lp);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int deviceWidth = dm.widthPixels;
		int deviceHeight = dm.heightPixels;
		
		RelativeLayout background = new RelativeLayout(this);
		RelativeLayout.LayoutParams backgroundparamView 
			= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		background.setLayoutParams(backgroundparamView);
		
		ImageView image = new ImageView(this);
		image.setImageURI(Uri.fromFile(new File(filepath)));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ViewGroup.LayoutParams imageparam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		image.setLayoutParams(imageparam);
		
		// The margins are copied into MarginLayoutParams and then wrapped as RelativeLayout
		// params, because the image's parent is a RelativeLayout.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(image.getLayoutParams());
		// On a 1920-pixel-high display this gives 96 pixels of blank space above and below the
		// image.
		margin.setMargins(0, deviceHeight/20, 0, deviceHeight/20);
		image.setLayoutParams(new RelativeLayout.LayoutParams(margin));
		
		image.setOnClickListener(ImageListner);
		
		background.addView(image);
		setContentView(background);		
	}
	
	/**
	 * The image is built in code without setId, so its id is View.NO_ID (-1), and the -1 case
	 * below is the one that runs.
	 */
	public View.OnClickListener ImageListner = new View.OnClickListener() {
		public void onClick(View v) {
			// A tap on the image matches -1 and finishes the activity; any other id is ignored.
			switch (v.getId()) {
				case -1:
					finish();
				break;
			default:
				break;
			}
		} 
	};
}
