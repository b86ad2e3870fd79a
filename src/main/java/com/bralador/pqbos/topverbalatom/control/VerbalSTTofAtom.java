/*
 * A speech-to-text control drawn as a tappable icon. Tapping the icon starts or stops recording
 * through a SpeechRecognize. Recognizer results come back as messages on mEventHandler and are
 * written into an Input atom, passed to a document script action, and optionally sent to a
 * VerbalTrans atom for translation. setLandStyle must run before the first tap and before
 * drawItem, because it stores the attribute object and creates the recognizer that both of them
 * use. The output targets are looked up by variable name in the owning document, so they depend on
 * the attribute's output method.
 */
package com.bralador.pqbos.topverbalatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topverbalatom.VerbalSTT;
import com.bralador.pqbos.topverbalatom.VerbalSTTAttrib;
import com.bralador.pqbos.topverbalatom.VerbalTrans;
import com.bralador.pqbos.topverbalatom.component.DecibelView;
import com.bralador.pqbos.topverbalatom.component.RecognitionProgressView;
import com.bralador.pqbos.topverbalatom.component.SpeechRecognize;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class VerbalSTTofAtom extends FrameLayout implements TouchControl, ShapeControl {
	private SpeechRecognize m_speechRecognize;

	/**
	 * The context is kept so the runtime permission check in startSpeechRecognize has a Context to
	 * use.
	 */
	private Context mContext;
	private ImageView m_wndImageView;
	private RecognitionProgressView m_recognitionView;
	private VerbalSTTAttrib m_objAttrib;
	private VerbalSTT m_VerbalSTTAtom;
	private VerbalTrans m_transAtom;
	private DecibelView m_decibelView;
	private Input m_inputAtom;
	
	public VerbalSTTofAtom(Context context, VerbalSTT atom) {
		super(context);

		mContext = context;
		m_VerbalSTTAtom = atom;

		// The decibel view is added before the icon, so the icon sits on top in the FrameLayout
		// and receives the clicks.
		createDecibelView(context);
		createImageView(context);
		setEventListener();
	}

	public void createImageView(Context context)
	{
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(	ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		m_wndImageView = new ImageView(context);
		m_wndImageView.setImageResource(R.drawable.verbal_stt_icon);
		this.addView(m_wndImageView, params);
	}
	
	/**
	 * The colour array and the bar-height array are paired by index, with five entries each, so
	 * the view gets one colour and one maximum height per bar.
	 */
	private void createRecognitionView(Context context)
	{
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_recognitionView = new RecognitionProgressView(context);
		this.addView(m_recognitionView, params);
		int [] colors = new int[] {
				Color.rgb(49,100,215),
				Color.rgb(217,45,41),
				Color.rgb(238,170,16),
				Color.rgb(49,100,215),
				Color.rgb(46,150,65)
		};
		m_recognitionView.setColors(colors);
		m_recognitionView.setBarMaxHeightsInDp(new int[] {60,76,58,80,55});
	}
	
	private void createDecibelView(Context context)
	{
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_decibelView = new DecibelView(context);
		this.addView(m_decibelView, params);
	}
		
	/**
	 * The cast assumes the attribute given here is a VerbalSTTAttrib. Calling this again keeps the
	 * existing recognizer but reapplies the language code and rebinds the output atoms.
	 */
	public void setLandStyle(Attrib pObjAttrib) {
		m_objAttrib = (VerbalSTTAttrib) pObjAttrib;
		m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		InitSpeechRecognize();
	}


	private void setEventListener()
	{
		m_wndImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The recognizer's own enabled flag decides between stop and start. The recognizer
				// is only created in setLandStyle, so this toggle depends on that call having
				// happened first.
				if (m_speechRecognize.isVoiceRecoEnable()) {
					stopSpeechRecognize();
				} else {
					startSpeechRecognize();
					if (m_recognitionView != null) {
						m_recognitionView.play();
					}
				}
			}
		});
	}

	private void InitSpeechRecognize() {
		// The recognizer and its handler are created only once. Later calls only update the
		// language code.
		if ( null == m_speechRecognize ){
			m_speechRecognize = new SpeechRecognize(m_VerbalSTTAtom.getDocument());
			m_speechRecognize.setEventHandler(mEventHandler);
		}
		m_speechRecognize.setLanguageCode(m_objAttrib.getLanguageCode());
		initReceiveTextBox();
	}
	
	public void startSpeechRecognize() {
		// On API 23 and later, a missing permission triggers a request and this start is
		// abandoned. Recording does not begin until the user taps again after granting it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!PermissionLib.CheckPermission(5, mContext)) {
				PermissionLib.GetPermission(5, mContext);
				return;
			}
		}
		
		// The document script action with code 1500 runs before recording starts, and its return
		// value has no effect on what follows.
		int nResVal = m_VerbalSTTAtom.getDocument().executeScriptAction(m_VerbalSTTAtom.getScriptIndex(), 1500, null, true);
		if (-1 == nResVal) {		
			// a failed script action is ignored
		}
		
		if (null != m_transAtom) {
			// The handler is registered on the translation atom at every start, so that atom
			// reports back through the same message switch.
			m_transAtom.setEventHandler(mEventHandler);
		}

		if (m_speechRecognize != null) {
			m_speechRecognize.speechRecordingStart();	
		}		
	}
	
	public void stopSpeechRecognize() {
		if (m_speechRecognize != null) {
			// Recording is stopped before streaming is paused. onDestroyProc calls the same two
			// steps in the opposite order.
			m_speechRecognize.speechRecordingStop();
		
			if( null != m_recognitionView){
				m_recognitionView.stop();
			}
			m_speechRecognize.pauseStopStreaming();
		}
		
	}

	
	/**
	 * The Handler is bound to the looper of the thread that builds this view. Returning false lets
	 * Handler.handleMessage also run after this callback.
	 */
	private Handler mEventHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			
			case 0:
				responseStreamingData(message.obj);
				break;
				
			case 12:
			{
				responseFinalData(message.obj);
				
				// A final result restarts recording only when repeat is on and the document has no
				// TTS atom. If repeat is on and a TTS atom exists, recording stays stopped here
				// until code 204 arrives.
				if ((true == m_objAttrib.isRepeatRecognize())
					 && (false == m_VerbalSTTAtom.getDocument().isTTSAtomExist()) )
				{
					m_speechRecognize.speechRecordingStart();
				}
				else
				{	if (false == m_objAttrib.isRepeatRecognize())
					{	stopSpeechRecognize();
					}
					if(null != m_recognitionView){
						m_recognitionView.setEndOfSpeech();	
					}					
				}
			}
				break;

			case 13:
				responseFinalData(message.obj);
				break;
				
			case 16:
				responseDecibelData(message.obj);
				break;

			case 17:
				if( null != m_recognitionView){
					m_recognitionView.setBeginningOfSpeech() ;
				}
				m_decibelView.setBeginningOfSpeech();	
				break;
			case 18:
				m_decibelView.setEndOfSpeech();	
				break;
			// Code 203 stops recording and marks the recognizer as being in its TTS stage. Code
			// 204 restarts recording.
			case 203:
				{
					m_speechRecognize.speechRecordingStop();
					m_speechRecognize.setTtsStage(true);
				}
				break;
			case 204:
				{
					m_speechRecognize.speechRecordingStart();
				}
				break;
				
			}
			return false;
		}
	});
	
	/**
	 * Holds the latest partial result. It is cleared after each non-empty final result.
	 */
	private String mLastRecognizeText = "";
	private void responseStreamingData(Object in_obj) {
		// Values that are not Strings, and empty Strings, are ignored, so the bound input keeps
		// its previous text.
		if (in_obj instanceof String) {
			String temp = (String) in_obj;
			if (null != temp && 0 != temp.length()) {
				mLastRecognizeText = temp;
				Log.w("Stream", mLastRecognizeText);
				receiveTextBox(mLastRecognizeText);
				
			}
		}
	}

	private void responseFinalData(Object in_obj) {
		if (in_obj instanceof String) {
			String strText = (String) in_obj;
			
			if (null != strText && 0 != strText.length()) {
				String[] arParam = new String[1];
				arParam[0] = strText;	//...받은 텍스트 값을 전달한다 
				// The recognized text is handed to script action 1501 as its only parameter,
				// before the same text is written to the input atom.
				int nResVal = m_VerbalSTTAtom.getDocument().executeScriptAction(m_VerbalSTTAtom.getScriptIndex(), 1501, arParam, true);
				if (-1 == nResVal) {
				}

				Log.w("Stream", strText);
				receiveTextBox(strText);
				// Translation happens only with output method 2, where initReceiveTextBox may also
				// have bound m_transAtom.
				if (2 == m_objAttrib.getOutputMethod()) {
					if (null != m_transAtom) {
						m_transAtom.startTranslate(strText, true);
					}
				}
				mLastRecognizeText = "";
			}
		}
	}
	
	private void responseDecibelData(Object in_obj) {
		if (in_obj instanceof Float) {
			Float fValue = (Float) in_obj;
			if (null != m_recognitionView ) {
				m_recognitionView.setRmsChanged(fValue);
				m_recognitionView.invalidate();
			}
			m_decibelView.setRmsChanged(fValue);
		}
	}
	
	private void receiveTextBox(String strText)
	{
		if ( null != m_inputAtom ){
			m_inputAtom.setValue( strText );
		}
	}
		
	private void initReceiveTextBox()
	{
		// Output method 0 binds only an Input atom. Method 2 binds an Input atom and a VerbalTrans
		// atom, and any other method binds neither. A failed lookup leaves the earlier binding
		// unchanged.
		if ( 0 == m_objAttrib.getOutputMethod() )
		{
			String strInputAtom = m_objAttrib.getOutputValue();
			
			Atom pAtom = m_VerbalSTTAtom.getDocument().getAtomByVarName( strInputAtom );
			if (( null != pAtom ) && ( pAtom instanceof Input ))
			{
				m_inputAtom = (Input) pAtom;
			}
		}
		else if ( 2 == m_objAttrib.getOutputMethod() )
		{
			String strInputAtom = m_objAttrib.getOutputValue();
			String strTransAtom = m_objAttrib.getOutputTrans();

			Atom pAtom = m_VerbalSTTAtom.getDocument().getAtomByVarName( strInputAtom );
			if (( null != pAtom ) && ( pAtom instanceof Input ))
			{
				m_inputAtom = (Input) pAtom;
			}
			
			Atom pAtomTrans = m_VerbalSTTAtom.getDocument().getAtomByVarName( strTransAtom );
			if (( null != pAtomTrans ) && ( pAtomTrans instanceof VerbalTrans ))
			{
				m_transAtom = (VerbalTrans) pAtomTrans;
			}
		}
	}
	
	public void configSpeechRecognize(String strLanguageCode, int nDelayTime) {
		m_speechRecognize.setLanguageCode( strLanguageCode );
	}
	
	@Override
	public void resetBackgroundResource(Rect rcView) {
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
	}
	
	public void drawItem(Paint paint, Canvas canvas, Rect rc){
		// The brush fill and the pen outline are drawn on the same rectangle with the same Paint,
		// which is restyled before each drawRect. The pen is drawn second, so it lies on top of
		// the fill.
		if( null != canvas )
		{
			VerbalSTTAttrib pObjAttrib = m_objAttrib;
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
		if (m_speechRecognize != null) {
			m_speechRecognize.pauseStopStreaming();
			m_speechRecognize.speechRecordingStop();	//	onDestroy에서 Speech Resource 해제
		}
	}
}
