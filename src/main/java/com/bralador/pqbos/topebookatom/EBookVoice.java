/*
 * Voice content atom. createControl builds an EBookVoiceofAtom, applies the attributes and wires
 * click and long click to PlayAnimation with 100 and 101. playWaveStream keeps the
 * SoundAnimationCore and page, then starts audio; AnimationEnd forwards to that stored object, so
 * it needs playWaveStream to have run first. setProperty with ID 0 or 203 turns a string value
 * into a file path under the project or deploy directory and hands it to initAudioPlay.
 * getTTSVoice reads spoken text from another atom named in the attributes.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topanimation.animation.SoundAnimationCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topebookatom.control.EBookVoiceofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Content Component - Voice Recorder를 표현하는 EBookVisualAtom 구현 객체이다.
 * 
 * <pre>
 * 
 * </pre>
 */
public class EBookVoice extends Look {
    
    /**
     * EbookVoice Atom의 Control
     */
    protected EBookVoiceofAtom m_wndImage = null;
    /**
     * Set only in playWaveStream; AnimationEnd dereferences it.
     */
    private SoundAnimationCore m_objSoundAnimation;
    private int m_nMovePage = 0; 
    
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public void createWindowAtom(Context context, ViewGroup rootLayout) {
        
        super.createWindowAtom(context, rootLayout);
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected View createControl(Context context) {

        // The control gets the document's activity context rather than the context passed in.
        m_wndImage = new EBookVoiceofAtom(m_objDoc.getActivityCtx(),this);
        
        m_wndImage.setLandStyle(getAttrib());

        setEventListener(m_wndImage);
        
        return m_wndImage;
    }

    /**
     * 컴포넌트의 클릭 리스너를 설정한다.
     */
    protected void setEventListener(EBookVoiceofAtom wndImage) {
        // Unlike EBookText, the listeners are set on the control itself, not on a child view.
        wndImage.setOnClickListener(new View.OnClickListener() {
            
            /**
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public void onClick(View v) {
                EBookVoice.this.PlayAnimation(100);
            }
        });
        
        wndImage.setOnLongClickListener(new View.OnLongClickListener() {
            
            /**
             * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
             */
            @Override
            public boolean onLongClick(View arg0) {
                EBookVoice.this.PlayAnimation(101);
                return false;
            }
        });
    }
    
    /**
     * EbookTextAtom의 EventTrigger에서 TTS로 음성출력을 하기 위해 만들어진 함수로 EbookTextAtom의
     * 단어들을 문장으로 리턴시켜줌
     * 
     * @return String
     */
    public String getTTSVoice(){
        String strValue = "";
        
        EBookVoiceAttrib objAttrib = (EBookVoiceAttrib)getAttrib();
        
        // The atom is found by the variable name stored in EBookVoiceAttrib; the next line needs
        // it to be found.
        Atom objAtom = m_objDoc.getAtomByVarName(objAttrib.getSelectAtomName());
        
        // All newlines are stripped, so "Hello\nworld" becomes "Helloworld".
        strValue = objAtom.getTextForVoice().replaceAll("\n", "");
        
        return strValue;
    }

    public void playWaveStream(int nMovePage,SoundAnimationCore objSoundAnimation){
    	 m_objSoundAnimation = objSoundAnimation;
    	 m_nMovePage = nMovePage;
    	 m_wndImage.AudioPlay();

	}
    
    public void StopWaveStream(int nMovePage,SoundAnimationCore objSoundAnimation){
		// Only stops the control's audio; the stored animation and page stay as playWaveStream
		// left them.
		m_wndImage.AudioStop();
	}
    public void AnimationEnd() {
		m_objSoundAnimation.AnimationEnd();
    }
    
    /** 
     * 자원을 해제한다.
     * 
     * {@inheritDoc}
     */
    @Override
    public void onDestroyProc() {
    	// The control is torn down first, then the Look cleanup runs, then the temp files are
    	// deleted.
    	m_wndImage.onDestroyProc();
        
        // from Look
    	super.onDestroyProc();
    	
    	deleteTempFiles(getTempPath()); 
    	
    }
    public void onResumeProc(){
    	
    	// Resuming runs the control's onDestroyProc without changing this atom's own fields.
    	m_wndImage.onDestroyProc();
    	
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public int getProperty(int nPropertyID, CVariantX[] pvaArgs, CVariantX pRetVal)
    {
    	// 3 is returned for any property ID other than 286.
    	int nResult = 3;

    	switch (nPropertyID){
    	
    		case 286:
    			
    			nResult =get_GdiProperty(286,pvaArgs,pRetVal);
    			break;

    	}

    	return nResult;
    }
    
    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal){
        
        int nResult = 3;

        switch (wNameID){

            // IDs 0 and 203 both set item property 203, the audio file path.
            case 0:
            	
            	nResult =set_ItemProperty(203,pvaArgs,pRetVal);
                break;

            case 203:
                
                nResult =set_ItemProperty(203,pvaArgs,pRetVal);
                break;
                
            case 286:
                   
                 nResult =set_GdiProperty(286,pvaArgs,pRetVal);
                 break;
                 
        }
        
        return nResult;
    }
    
    
    
    /**
     * {@inheritDoc}
     */
    public int set_ItemProperty(int nPropertyID,CVariantX[] pvaArgs, CVariantX pValue){
        
        // Always targets the m_wndImage control built in createControl.
        return set_ItemProperty(m_wndImage, nPropertyID,pvaArgs,pValue);
    }
    
    /**
     * Voice Atom의 해당 Property를 설정한다.
     * 
     * @param wndRecorder 음성녹음을 해주는 컨트롤
     * @param nPropertyid 녹음컨트롤의 Property에 대한 ID값
     * @param pvaArgs Property Index배열
     * @param pValue Property에 해당하는 값
     * @return
     */
    public int set_ItemProperty(EBookVoiceofAtom wndRecorder, int nPropertyid,CVariantX[] pvaArgs, CVariantX pValue)
    {
        switch(nPropertyid)
        {
            case 203:
                // Nothing is loaded when there is no control or the value is not of type 3; the
                // method still returns 0.
                if(null == wndRecorder || 3 != pValue.getType()/*BSTR 이 아니면*/) break;


                String strPath = pValue.toStringX();

                // A non-empty path has removePQPath then getPathString applied; an empty path
                // stays empty, so the final path ends in a slash.
                if(!StringLib.isEmpty(strPath)){
                    strPath = StringLib.getPathString(StringLib.removePQPath(strPath));
                }

                String strProjectName = getProjectName();
                String strFilePath;
                // With no project name, path voice/a.wav becomes the deploy path, a slash, then
                // voice/a.wav; otherwise the project's path is the prefix.
                if (StringLib.isEmpty(strProjectName)){
                    strFilePath = FileLib.getDeployPath() + "/" + strPath;
                }
                else {
                    strFilePath = FileLib.getProjectPath(strProjectName) + "/" + strPath;
                }
                
                // initAudioPlay is called on the m_wndImage field, not on the wndRecorder
                // argument.
                m_wndImage.initAudioPlay(strFilePath);
            	break;
        }
        // Returns 0 for every property ID, handled or not.
        return 0;
    }

}
