/*
 * Shows a fixed icon over a drawn frame for an EBookVoice atom and plays the atom's audio with
 * MediaPlayer. setLandStyle writes the attribute's stream to a file in the temp directory and
 * prepares a player on it. AudioPlay starts playback and reports completion to the atom. AudioStop
 * resets the player and sets m_restart, so the next AudioPlay sets the data source again and
 * prepares before starting. onDestroyProc releases the player.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookVoice;
import com.bralador.pqbos.topebookatom.EBookVoiceAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EBookVoiceofAtom extends FrameLayout implements TouchControl, ShapeControl {
	private ImageView m_wndImageView;

	private MediaPlayer m_objPlayer;
	private EBookVoiceAttrib m_objAttrib;
	private EBookVoice m_eBookVoiceAtom;
	/**
	 * True only after a prepare succeeds; AudioPlay starts directly only when this is set.
	 */
	private boolean m_bPrepared = false;
	private boolean m_restart=false;
	private String m_strPath;

	public EBookVoiceofAtom(Context context, EBookVoice eBookVoiceAtom) {
		super(context);
		m_eBookVoiceAtom = eBookVoiceAtom;
		createImageView(context);
	}

	/**
	 * The square view is added first, so the icon is drawn on top of the frame.
	 */
	public void createImageView(Context context) {
		ViewGroup.LayoutParams params;
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		m_wndImageView = new ImageView(context);
		View m_wndView = new SquareView(context);

		m_wndImageView.setImageResource(R.drawable.record_atom_02);
		addView(m_wndView, params);
		addView(m_wndImageView, params);
	}

	/**
	 * This is the only place m_objAttrib and the player are set, and drawItem and AudioPlay depend
	 * on both.
	 */
	public void setLandStyle(Attrib objAttrib) {
		m_objAttrib = (EBookVoiceAttrib) objAttrib;
		m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		
			String strVoiceFilePath = m_objAttrib.getVoiceFilePath();
			DataInputStream objStream = m_objAttrib.getMemoryStream();

			String strTemp = strVoiceFilePath;
			// Paths that carry the @PATH:/@path: marker or have no slash are first converted with
			// the StringLib helpers.
			if ((strTemp.indexOf("@PATH:") > -1) || (strTemp.indexOf("@path:") > -1) || (!strTemp.contains("/"))) {
				strTemp = StringLib.getPathString(StringLib.removePQPath(strTemp));
			}

			// Only the part after the last slash is kept, so "a/b/voice.mp3" becomes "voice.mp3";
			// a string with no slash is kept whole.
			strTemp = strTemp.substring(strTemp.lastIndexOf("/") + 1);

			File objFile = new File(FileLib.getTempDir(), strTemp);
			try {
				if (objFile.exists() == false) {
					objFile.createNewFile();
				}

				// IO errors are only printed, and initAudioPlay still runs on the file path.
				FileLib.writeFile(objFile, objStream);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		 
		initAudioPlay(objFile.getPath());

	}

	// 원하는 Stream을 파일로 만들고 mp3 화일이름을 인자로 받음
	public void initAudioPlay(String strPath) {
		// A new player is created on every call; on failure m_bPrepared is false and m_strPath
		// keeps its old value.
		m_objPlayer = new MediaPlayer();
		try {
			m_objPlayer.setDataSource(strPath);
			m_objPlayer.prepare();
			m_bPrepared = true;
			m_strPath=strPath;
		} catch (IOException e) {
			e.printStackTrace();
			m_bPrepared = false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			m_bPrepared = false;
		}
	}
	/**
	 * This reuses the existing player, which MediaPlayer requires to be idle (for example after
	 * reset) before setDataSource; otherwise the IllegalStateException is caught.
	 */
	public void setAudioPlay(String strPath){
		try {
			m_objPlayer.setDataSource(strPath);
			m_objPlayer.prepare();
			m_bPrepared = true;
			m_strPath=strPath;
		} catch (IOException e) {
			e.printStackTrace();
			m_bPrepared = false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			m_bPrepared = false;
		}
	}

	public void AudioPlay() {
		if (m_bPrepared && m_objPlayer != null) {
			m_objPlayer.start();

			// 다 끝나면
			m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					m_eBookVoiceAtom.AnimationEnd();
				}
			});
		} else if(m_restart){ // 다시 실행->stop가 리셋을 하기 때문에 prepare->start();여야함
			try {
				// After AudioStop's reset the data source is gone, so it is set again from
				// m_strPath; m_restart is cleared only if prepare and start succeed.
				m_objPlayer.setDataSource(m_strPath);
				m_objPlayer.prepare();
				m_objPlayer.start();
				m_bPrepared=true;
				m_restart=false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
	}

	public void AudioStop() {
		// stop followed by reset returns the player to the idle state that the restart path in
		// AudioPlay expects.
		m_objPlayer.stop();
		m_objPlayer.reset();
		m_bPrepared = false;
		m_restart=true;
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String strValue) {
	}

	@Override
	public void resetBackgroundResource(Rect rcView) {
	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {
	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public void hideSoftInputWindow() {
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rcItem) {
	}

	/**
	 * Fill and outline share one paint: the brush style is applied for the fill, then the pen
	 * style for the outline over the same rectangle.
	 */
	public void drawItem(Paint paint, Canvas canvas, Rect rcItem) {
		if (canvas == null) {
			return;
		}
		EBookVoiceAttrib objAttrib = m_objAttrib;
		if (objAttrib.isBrushFill()) {
			int nBrushKey = objAttrib.getBrushKey();
			ObjectBrush objBrush = objAttrib.getBrush(nBrushKey);
			GraphicLib.setBrushStyle(paint, objBrush);

			canvas.drawRect(rcItem, paint);
		}

		if (objAttrib.isPenFill()) {
			int nPenKey = objAttrib.getPenKey();
			ObjectPen objPen = objAttrib.getPen(nPenKey);
			GraphicLib.setPenStyle(paint, objPen);

			canvas.drawRect(rcItem, paint);
		}
	}

	/******************************************
	 * SquareView Class
	 ******************************************/
	private class SquareView extends View {
		public SquareView(Context context) {
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas) {
			Paint paint = new Paint();

			// The frame is drawn only when the atom has no scroll atom.
			if (m_eBookVoiceAtom.getScrollAtom() == null) {
				Rect rcRect = new Rect();

				int nLeft = 0;
				int nTop = 0;
				// One pixel is subtracted so the right and bottom edges fall inside the view; for
				// example, width 100 with s_fScale 1.5 gives 149.
				int nRight = (int) (m_eBookVoiceAtom.getRect().getWidth() * GraphicLib.s_fScale) - 1;
				int nBotttom = (int) (m_eBookVoiceAtom.getRect().getHeight() * GraphicLib.s_fScaleY) - 1;

				rcRect.set(nLeft, nTop, nRight, nBotttom);
				drawItem(paint, canvas, rcRect);
			}
		}
	}

	/**
	 * The player reference is dropped whether or not it is playing. Only a playing player is
	 * stopped first, and the player is released before the reference is dropped.
	 */
	public void onDestroyProc() {
		if (m_objPlayer != null && m_objPlayer.isPlaying()) {
			m_objPlayer.stop();
			m_bPrepared = false;
			m_objPlayer.release();
			m_objPlayer = null;
		} else if (m_objPlayer != null && !m_objPlayer.isPlaying()) {
			m_objPlayer.release();
			m_objPlayer = null;
		}
	}
	/**
	 * Returns null after onDestroyProc.
	 */
	public MediaPlayer getPlayer(){
		return this.m_objPlayer;
	}
}
