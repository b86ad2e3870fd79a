package com.bralador.pqandroid.store.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bralador.pqandroid.R;

import java.util.ArrayList;

/**
 * Gallery adapter that shows one fixed-size ImageView per bitmap.
 */
public class ImageGalleryAdapter extends	BaseAdapter
{
	// ========================================================================================
	// Member veriable
	// ========================================================================================
	private ArrayList<Bitmap>	m_bitmapArray;
	private Context			mContext;
	private int				mGalleryItemBackground;

	// ========================================================================================
	// Create / Initialize / Release memory
	// ========================================================================================
	public ImageGalleryAdapter(Context context)
	{
		mContext = context;

		// Only the first attribute of Gallery1 is read, as the item background; if it is not set,
		// 0 means no background.
		TypedArray typeArray = mContext
				.obtainStyledAttributes(R.styleable.Gallery1);
		mGalleryItemBackground = typeArray.getResourceId(0, 0);

		// The TypedArray must be recycled once the value has been read.
		typeArray.recycle();
	}

	public void setBitmapArray( ArrayList<Bitmap> bitmapArray) 
	{
		// The list is stored as given, so changes made to it later show on the next redraw without
		// a copy.
		m_bitmapArray = bitmapArray;
	}

	// Returns a View that displays the data at the specified position in the data
	// set. You can either create a View manually or inflate it from an XML layout 
	// file. 
	public View getView(
			int position, 			// the position of the item within the adapter's data set
			View convertView, 		// the old view to reuse, if possible
			ViewGroup parent) 		// The parent that this view will eventually be attached to
	{
		// Making an instance of ImageView
		ImageView imageView = new ImageView(mContext);

		// This guard keeps an out-of-range position from throwing, but getView still fails if no
		// array has been set.
		if(position < m_bitmapArray.size()) 
		{
			Bitmap bitmap = m_bitmapArray.get(position);
			// setting bitmap in ImageView
			imageView.setImageBitmap( bitmap );
		}

		// Define the scale type of an ImageView. In this code, "FIT_CENTER" is used
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// Applies fixed LayoutParams to the ImageView
		imageView.setLayoutParams(new Gallery.LayoutParams( 440, 670 ));

		// Set the gallery item background of the image
		imageView.setBackgroundResource( mGalleryItemBackground );
		
		return imageView;
	}

	public int getCount() {
		int nSize = 0;
		
		// Reports zero items until setBitmapArray has been called.
		if( m_bitmapArray != null) 
			nSize = m_bitmapArray.size();
		
		return nSize;
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the bitmap at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
}
