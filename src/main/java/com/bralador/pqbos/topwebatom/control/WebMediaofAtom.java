/*
 * Wraps a MediaPlayControl in a frame layout for a WebMedia atom and forwards load and playback
 * calls to it. setLandStyle copies the autoplay and repeat flags, which createMediaPlayer passes
 * to the control, so it must run first; the other methods use the control it creates. Messages the
 * control posts to mHandler run the atom's script action.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.WebMediaAttrib;

import java.io.File;

public class WebMediaofAtom extends FrameAtomLayout {

	protected MediaPlayControl m_objMediaControl;
	private boolean m_bAutoPlay = true;
	private boolean m_bRepeatPlay = true;
	
	/**
	 * Each message runs script action 1516 at the atom's script index when the atom has a
	 * document; the result is ignored and false is returned.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (m_MediaAtom.getDocument() != null && -1 != m_MediaAtom.getDocument().executeScriptAction(m_MediaAtom.getScriptIndex(), 1516, null, true)) {
				
			}
			return false;
		}
	});
	
	public WebMedia	m_MediaAtom;
	
	public WebMediaofAtom(Context context, WebMedia objAtom) {
		super(context);
		
		this.m_MediaAtom = objAtom;		
	}

	public void setLandStyle(Attrib objAttrib) {
		// Throws ClassCastException for any Attrib that is not a WebMediaAttrib.
		WebMediaAttrib objMediaAttrib = (WebMediaAttrib)objAttrib;
		m_bAutoPlay = objMediaAttrib.getAutoPlay();
		m_bRepeatPlay = objMediaAttrib.getRepeatPlay();
	}
	
	public void createMediaPlayer(Context context) {
		m_objMediaControl = new MediaPlayControl(context, m_bAutoPlay, m_bRepeatPlay);
		m_objMediaControl.setEventHandler(mHandler);
		addView(m_objMediaControl);
	}
	
	public void setMediaFile(String strFilePath) {		
		File objFile = new File(strFilePath);
		// A local regular file, or a path beginning with rtsp: or http:, is loaded; any other path
		// only creates a player with no source.
		if( objFile.exists() && objFile.isFile() ){
			m_objMediaControl.loadMediaFile(strFilePath);
		}
		else if (strFilePath.startsWith("rtsp:") || strFilePath.startsWith("http:")) {
			m_objMediaControl.loadMediaFile(strFilePath);
		} else  {
			m_objMediaControl.createMediaPlayer();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas, m_MediaAtom);
	}	
	
	public boolean getMp3() {
		return m_objMediaControl.getMP3();
	}
	
	public void setCreatePlay() {
		// Showing the view goes through the override below, which unhides the control and may
		// start playback; restoring a non-visible value hides and pauses it again.
		int nVisibility = this.getVisibility();
		this.setVisibility(View.VISIBLE);
		m_objMediaControl.mediaCreatePlay();
		this.setVisibility(nVisibility);
	}
	
	public void setPlay() {
		m_objMediaControl.mediaPlay();
	}
	
	public void setPause() {
		m_objMediaControl.mediaPause();	
	}
	
	public void setStop() {
		m_objMediaControl.mediaStop();		
	}
	
	public void setRestart() {
		m_objMediaControl.mediaRestart();	
	}
		
	public void setRecreate() {
		m_objMediaControl.close();
		m_objMediaControl.transRestartPlay();
		m_objMediaControl.close();
	}
	
	public void onDestroyProc() {
		m_objMediaControl.close();
	}
	
	
	public void setURL(String strUri) {
		m_objMediaControl.setURL(strUri);	
	}
	
	public boolean getPlayerNull() {
		return m_objMediaControl.getPlayerNull();
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(visibility == View.VISIBLE) {
			m_objMediaControl.setHidden(false);
			if (m_bAutoPlay) {
				m_objMediaControl.mediaCreatePlay();
			}
		} else {
			m_objMediaControl.setHidden(true);
			m_objMediaControl.mediaPause();
		}
	}

	
	public void setVisibility(boolean bsetHidden) {
		// The flag is inverted, so true unhides the control; the View's own visibility is
		// unchanged.
		m_objMediaControl.setHidden(!bsetHidden);
	}

}
