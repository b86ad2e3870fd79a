/*
 * A text-to-speech control drawn as a tappable icon that speaks text through an MBizTTSManager.
 * The text is read from an Input atom whose variable name comes from the attribute. Messages from
 * the manager arrive on mHandler, which runs document script actions for codes 203 and 204 and
 * then forwards every code to a handler given through setEventHandler. setLandStyle must run
 * before drawItem, because it stores the attribute object.
 */
package com.bralador.pqbos.topverbalatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topverbalatom.VerbalTTS;
import com.bralador.pqbos.topverbalatom.VerbalTTSAttrib;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class VerbalTTSofAtom extends FrameLayout implements TouchControl, ShapeControl {

	private MBizTTSManager m_TTSManager;
	private VerbalTTS m_verbalTTSAtom;
	private VerbalTTSAttrib m_objAttrib;
	private ImageView m_wndImageView;
	private Handler m_sttHandler;
	private Input m_sourceAtom;
	private LightJDoc mLightJDoc;
	
	private AudioManager mAudioManager;
	
	public VerbalTTSofAtom(Context context, VerbalTTS atom) {
		super(context);

		m_verbalTTSAtom = atom;

		// The image view has to exist before setEventListener attaches the click listener to it.
		// mLightJDoc is assigned last and is used only inside the click listener.
		createImageView(context);
		setEventListener();
		initTtsSound(context);
		mLightJDoc = m_verbalTTSAtom.getDocument();
	}

	public void createImageView(Context context)
	{
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(	ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		m_wndImageView = new ImageView(context);
		m_wndImageView.setImageResource(R.drawable.verbal_tts_icon);
		this.addView(m_wndImageView, params);
	}
	

	/**
	 * The cast assumes a VerbalTTSAttrib. The language code from the attribute is applied to the
	 * TTS manager. The voice-type argument passed is 0.
	 */
	public void setLandStyle(Attrib pObjAttrib) {
		m_objAttrib = (VerbalTTSAttrib) pObjAttrib;
		m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		initSourceTextBox();
		configTtsSoundAction(m_objAttrib.getLanguageCode(), 0);
	}


	private void setEventListener()
	{
		m_wndImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click sets the music stream volume to a fixed index of 8 with no flags,
				// before speaking.
				mAudioManager = (AudioManager)mLightJDoc.getActivityCtx().getSystemService(mLightJDoc.getActivityCtx().AUDIO_SERVICE);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
							
				// The source atom is looked up again on every click, so a change in the document
				// is picked up before the text is read.
				initSourceTextBox();
				startVoice(getSourceText());
				Log.d("TtsAtom", "TTSofAtom onClick");
			}
		});
	}
	
	public void setEventHandler(Handler eventHandler) {
		m_sttHandler = eventHandler;
	}
	
	@Override
	public void resetBackgroundResource(Rect _rcSelect) {
	}

	
	private void initTtsSound(Context context)
	{
		m_TTSManager = new MBizTTSManager(context, mHandler);
	}

	private void initSourceTextBox()
	{
		String strAtomProperVar = m_objAttrib.getInputValue();
								
		// An empty variable name skips the lookup, which leaves any previously bound source atom
		// in place.
		if ( StringLib.isEmpty( strAtomProperVar ) )
		{
			//..조회하지 않습니다..
		}
		else
		{	Atom pAtom = m_verbalTTSAtom.getDocument().getAtomByVarName( strAtomProperVar );
			if (( null != pAtom ) 
				&& ( pAtom instanceof Input ))
			{
				m_sourceAtom = (Input) pAtom;
			}
		}
	}

	/**
	 * Returns an empty string when no source atom is bound.
	 */
	public String getSourceText() {
		String strSourceText = "";
		
		if ( null != m_sourceAtom ) {
			strSourceText = m_sourceAtom.getValue();
		}
		
		return strSourceText;
	}
	
	public void startVoice(String strTranscript) {
		// Text from the source atom takes priority over the argument. The argument is used only
		// when the source text is empty, and nothing is played when both are empty.
		String strSourceText = getSourceText();
		
		if (StringLib.isEmpty(strSourceText)) {
			strSourceText = strTranscript;
		}
		
		if(!StringLib.isEmpty( strSourceText )) {
			m_TTSManager.playTranslatorTextToSpeech(strSourceText);
		}
	}
	
	public void stopVoice() {
		if (null != m_TTSManager) {
			m_TTSManager.stopSpeech();
		}
	}
	
	public void configTtsSoundAction(String strLanguageCode, int nVoiceType) {
		if ( null != m_TTSManager )
		{
			// The same code is set as both the target language and the TTS language. Nothing
			// happens when the manager is null.
			m_TTSManager.setTargetLanguage( strLanguageCode );
			m_TTSManager.setTtsLanguage( strLanguageCode );
		}
	}	
	
	
	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String strValue) {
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
	public void onDrawReport(Paint paint, Canvas canvas, Rect rc) {
		// nothing
	}
	
	public void drawItem(Paint paint, Canvas canvas, Rect rc){
		
		if( null != canvas )
		{
			VerbalTTSAttrib pObjAttrib = m_objAttrib;
			if( pObjAttrib.isBrushFill() )
			{
				int nBrushKey = pObjAttrib.getBrushKey();
				ObjectBrush objBrush = pObjAttrib.getBrush(nBrushKey);
				GraphicLib.setBrushStyle(paint, objBrush);
				
				canvas.drawRect( rc, paint );
			}
					
			if( pObjAttrib.isPenFill() ) {
				int nPenKey = pObjAttrib.getPenKey();
				ObjectPen objPen = pObjAttrib.getPen(nPenKey);
				GraphicLib.setPenStyle(paint, objPen);
				
				canvas.drawRect( rc, paint );
			}
		}
	}
	
	public void onDestroyProc() {
	}
	
	/**
	 * Codes 204 and 203 run script actions 1505 and 1504, and the results of those actions are
	 * ignored. These are the same codes that VerbalSTTofAtom's handler uses to restart and to stop
	 * recording.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 204: {
				int nResVal = m_verbalTTSAtom.getDocument().executeScriptAction(
						m_verbalTTSAtom.getScriptIndex(),
						1505, null,
						true);
				
				if (-1 == nResVal) {
				}
			}
				break;
			case 203: {
				int nResVal = m_verbalTTSAtom.getDocument().executeScriptAction(
								m_verbalTTSAtom.getScriptIndex(),
								1504, null,
								true);
				
				if ( -1 == nResVal )
				{
				}
			}
				break;
			}

			// 사용자 이벤트 (메세지) 전달..				
			if (m_sttHandler != null)
			{
				Message msg = MessageLib.getMesage( message.what );
				m_sttHandler.sendMessage( msg );
			}
			return false;
		}
	});
}
