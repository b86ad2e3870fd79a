/*
 * Builds a cover-flow gallery menu whose items are the default images of the attribute's menu
 * entries. createControl sizes each item from the atom's rectangle and fills the adapter through
 * createWebMenuImage. It then calls initMenuOperation to attach the click listener. A click goes
 * to clickItem, which turns the gallery position into a menu key through m_alPathKey and the key
 * into a path through m_hmKeyPath, then opens that child form. m_nSize and m_alPathKey are shared
 * state and are filled before the adapter or the listener read them.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topwebatom.control.CoverFlowMenuofAtom;
import com.bralador.pqbos.topwebatom.data.MenuImageInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class WebCoverFlowMenu extends WebBaseMenu {

	private CoverFlowMenuofAtom m_wndCoverFlow;
	/**
	 * Indexed by gallery position, so entry i is the key of the i-th shown bitmap.
	 */
	private ArrayList<String> m_alPathKey;
	/**
	 * Edge length in pixels of each square gallery item, read by ImageAdapter.getView.
	 */
	private int m_nSize;

	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context) {
		// Scales the logical height, truncates, then subtracts 5; for example a height of 100 at
		// scale 1.5 gives 150 - 5 = 145.
		m_nSize = (int) (m_rc.getHeight() * GraphicLib.s_fScale) - 5;

		m_wndCoverFlow = new CoverFlowMenuofAtom(context);
		ImageAdapter coverImageAdapter = new ImageAdapter(context);
		// Must run before initMenuOperation, because this call rebuilds m_alPathKey, which
		// clickItem depends on.
		coverImageAdapter.setBitmapArray(createWebMenuImage());
		m_wndCoverFlow.setAdapter(coverImageAdapter);
		// A negative spacing makes neighbouring covers overlap by 10 pixels.
		m_wndCoverFlow.setSpacing(-10);
		m_wndCoverFlow.setSelection(0, true);
		m_wndCoverFlow.setAnimationDuration(1000);
		m_wndCoverFlow.setLandStyle(getAttrib());

		initMenuOperation();
		return m_wndCoverFlow;
	}

	public void createWindowAtom(Context context, ViewGroup rootLayout) {
		super.createWindowAtom(context, rootLayout);
	}

	/**
	 * Entries with no default image are skipped entirely, so the bitmap list and the key list stay
	 * the same length and can be shorter than the attribute array. Each call starts a new key
	 * list.
	 */
	private ArrayList<Bitmap> createWebMenuImage() {
		m_alPathKey = new ArrayList<String>();

		ArrayList<Bitmap> alBitmap = new ArrayList<Bitmap>();

		WebCoverFlowMenuAttrib objAttrib = (WebCoverFlowMenuAttrib) getAttrib();

		CObArray arMenuImageInfo = objAttrib.getMenuImageInfoArray();

		for (int i = 0; i < arMenuImageInfo.size(); i++) {
			MenuImageInfo objMenuImageInfo = (MenuImageInfo) arMenuImageInfo
					.getAt(i);

			Bitmap objBitmap = objMenuImageInfo.getImageDefault();

			// keys are kept in step with the bitmaps shown
			if (objBitmap != null) {
				alBitmap.add(objBitmap);
				m_alPathKey.add(objMenuImageInfo.getMenuKey());
			}
		}

		return alBitmap;
	}

	private void initMenuOperation() {
		WebCoverFlowMenuAttrib objAttrib = (WebCoverFlowMenuAttrib) getAttrib();
		File objMenuFile = new File(FileLib.getDeployDir(),
				objAttrib.getMenuPath());
		if (objMenuFile.exists()) {

		}

		m_wndCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clickItem(position);
			}
		});
	}

	/**
	 * The position must lie inside m_alPathKey, which holds one key per shown bitmap. An empty key
	 * does nothing; any other key is looked up in m_hmKeyPath and the result is opened with an
	 * empty second argument.
	 */
	private void clickItem(int nPosition) {
		String strKey = m_alPathKey.get(nPosition);
		if (StringLib.isEmpty(strKey) == false) {
			String strPath = m_hmKeyPath.get(strKey);
			m_objDoc.openChildForm(strPath, "");
		}
	}

	public void moveControl(View wndAtom, Rectangle rcAtom) {
		super.moveControl(wndAtom, rcAtom);
	}

	public void resetLayout(boolean bShowControl) {
		super.resetLayout(bShowControl);
		WebCoverFlowMenuAttrib attrib = (WebCoverFlowMenuAttrib) getAttrib();
	}

	public void drawItem(Paint wndPaint, Canvas dc) {
		super.drawItem(wndPaint, dc);
	}

	/**
	 * Serves the bitmaps from createWebMenuImage and builds a new ImageView on every getView call,
	 * ignoring convertView.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		private FileInputStream fis;
		private ArrayList<Bitmap> m_alBitmap;

		private ImageView m_arImages[];

		public ImageAdapter(Context context) {
			mContext = context;
		}

		public void setBitmapArray(ArrayList<Bitmap> alBitmap) {
			m_alBitmap = alBitmap;
			m_arImages = new ImageView[alBitmap.size()];
		}

		public int getCount() {
			return m_alBitmap.size();
		}

		/**
		 * Both the item and its id are the position itself, which matches the index into
		 * m_alPathKey.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView objImage = new ImageView(mContext);
			objImage.setImageBitmap(m_alBitmap.get(position));

			// Each item is an m_nSize square, and CENTER_INSIDE only shrinks the bitmap, keeping
			// its aspect ratio.
			objImage.setLayoutParams(new Gallery.LayoutParams(m_nSize, m_nSize));
			objImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			// setImageBitmap installs a BitmapDrawable, so this cast holds for views built here.
			BitmapDrawable objBitmapDraw = (BitmapDrawable) objImage
					.getDrawable();
			objBitmapDraw.setAntiAlias(true);

			return objImage;
		}

		/**
		 * Halves the scale for each step away from the centre: offset 0 gives 1, offset ±1 gives
		 * 0.5 and offset ±2 gives 0.25. The focused flag is not used.
		 */
		public float getScale(boolean focused, int offset) {
			/* Formula: 1 / (2 ^ offset) */
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}

	}
}
