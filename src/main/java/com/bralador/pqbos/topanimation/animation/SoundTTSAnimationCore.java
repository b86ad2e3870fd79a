/*
 * Speaks a target atom's voice text through a text-to-speech manager when the animation plays.
 * toPlay reads the text and settings from the SoundTTSAnimationAttrib in m_animationAttrib. It may
 * swap the manager for one picked by engine name from the map given to setTTSManager2, then sets
 * pitch and locale and starts speech once or a counted number of times, passing itself to the
 * manager. setTTSManager, or setTTSManager2 when global key -9001 is present, must be called
 * before toPlay, because every path that speaks uses m_objMBizTTSManager. stopSpeech reaches
 * whichever manager is current.
 */
package com.bralador.pqbos.topanimation.animation;

import android.util.Log;

import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.library.StringLib;

import java.util.HashMap;
import java.util.Locale;

public class SoundTTSAnimationCore extends AnimationBaseCore
{
    /**
     * Destroy flag that is only stored and returned here through setIsDestroy and isDestroy;
     * nothing in this class reads it.
     */
    private boolean m_bIsDestroy = false;
	/**
	 * Manager that speaks. When global key -9001 is set, toPlay replaces it with a map entry, so
	 * later stopSpeech calls reach that replacement.
	 */
	private MBizTTSManager m_objMBizTTSManager;
    /**
     * Managers keyed by engine name, which is the first '*'-separated part of the -9001 global
     * value.
     */
    private HashMap<String,MBizTTSManager> m_TTsManagerMap;

	private SoundTTSAnimationAttrib m_animationAttrib;
	
	/**
	 * Creates its own attribute and registers the same object with the base class, so toPlay and
	 * base-class code read one shared attribute.
	 */
	public SoundTTSAnimationCore()
	{		
		m_animationAttrib = new SoundTTSAnimationAttrib();
        this.setAnimationAttrib( m_animationAttrib );
	}
	
	public SoundTTSAnimationCore( SoundTTSAnimationAttrib animationAttrib )
	{
        // The attribute passed here is kept in m_animationAttrib so toPlay can read it.
        m_animationAttrib = animationAttrib;
        setAnimationAttrib( animationAttrib );
	}

	public void setTTSManager( MBizTTSManager objMBizTTSManager )
	{
		m_objMBizTTSManager = objMBizTTSManager;
	}


    public void setTTSManager2( HashMap<String,MBizTTSManager> TTsManagerMap )
    {
        m_TTsManagerMap = TTsManagerMap;
    }




    public void ToRunMode()
	{
		super.ToRunMode();
	}

	/**
	 * Returns without speaking when there is no target atom or when the voice text is blank.
	 * Otherwise it applies the global voice overrides, the pitch and the locale, and then starts
	 * speech.
	 */
	public void toPlay()
	{
		Atom targetAtom =  m_animationAttrib.getTargetAtom();

		if( targetAtom == null )
			return;

        String strText = targetAtom.getTextForVoice();
        // Newlines become spaces, so "Hi\nthere" becomes "Hi there". The trimmed check below then
        // treats text made only of whitespace as empty.
        strText = strText.replaceAll("\n", " ");

        if( StringLib.isEmpty(strText.trim()) )
        {
            return;
        }

		//전역변수 음성 시작
		if(true == m_animationAttrib.getGlobarVarDic().containsKey(Integer.valueOf( - 9001 )))
		{
			// The value has the form engine*language: "eng1 * ko" splits and trims to engine
			// "eng1" and language "ko". It must contain '*' or reading arValue[1] throws, and the
			// engine must be a key of m_TTsManagerMap or setLocale is called on null.
			String strEngineKey = m_animationAttrib.GetGlobarValue( - 9001 );

            String arValue[] = strEngineKey.split("\\*");
			String strEngine = arValue[0].trim();
			String strLanguage = arValue[1].trim();

			m_objMBizTTSManager = m_TTsManagerMap.get(strEngine);
			Locale loc = new Locale( strLanguage );
			m_objMBizTTSManager.setLocale(loc);
		}

		if(true == m_animationAttrib.getGlobarVarDic().containsKey(Integer.valueOf( - 9002 )))
		{
			// The locale is the text before the first " *", so "en *voice" gives "en". Without
			// that two-character marker indexOf returns -1 and substring throws. This runs after
			// the -9001 block, so it sets the locale on whichever manager that block chose.
			String strVoice = m_animationAttrib.GetGlobarValue( - 9002 );
            int nIndex = strVoice.indexOf(" *");
            String Loc = strVoice.substring(0,nIndex);
            Locale g = new Locale( Loc );
            m_objMBizTTSManager.setLocale(g);
		}

		//전역변수 음성 끝
		switch(m_animationAttrib.getAnimationSpeed())
		{
			// Every animation speed value lands in this single default branch.
			default:
                int speed = 0;
                if(m_animationAttrib.getGlobarVarDic().containsKey(Integer.valueOf( - 1000 )))
				{
				    String strPlayTime = m_animationAttrib.GetGlobarValue( - 1000);

                    if(strPlayTime.equals("매우느림"))
                    {
                        speed = 0;
                    }
                    else if(strPlayTime.equals("느림"))
                    {
                        speed = 1;
                    }
                    else if(strPlayTime.equals("보통"))
                    {
                         speed = 2;
                    }
                    else if(strPlayTime.equals("빠름"))
                    {
                        speed = 3;
                    }
                    else if(strPlayTime.equals("매우빠름"))
                    {
                        speed = 4;
                    }
                    else
                    {
                        speed = 6;
                    }


                    switch(speed)
                    {
                        default:

                            break;

                    }



				}

                // Maps the speech setting to a pitch factor: -10 → 0.3, -5 → 0.7, 0 → 1.0, 5 →
                // 1.4, 10 → 2.0. Any other value, such as 3, falls back to 1.0.
                float tempSpeech = 1.0f;
                switch(m_animationAttrib.getSpeech())
                {
                case -10:
                    tempSpeech = 0.3f;
                    break;
                case -5:
                    tempSpeech = 0.7f;
                    break;
                case 0:
                    tempSpeech = 1.0f;
                    break;
                case 5:
                    tempSpeech = 1.4f;
                    break;
                case 10:
                    tempSpeech = 2.0f;
                    break;
                default:
                    tempSpeech = 1.0f;
                    break;
                }

                m_objMBizTTSManager.setPitch(tempSpeech);
                m_objMBizTTSManager.setLocaale(m_animationAttrib.getTTSCountryInfo());



				if( m_animationAttrib.getGlobarVarDic().containsKey(Integer.valueOf( - 1002 )) )
				{
					// With global key -1002, startSpeech2 is called that many times, so "3" gives
					// three calls. "0" or a negative count speaks nothing, and a non-numeric value
					// makes parseInt throw NumberFormatException.
					String strPlayCountValue = m_animationAttrib.GetGlobarValue( - 1002 );
					int nPlayCount = Integer.parseInt(strPlayCountValue);
					for(int i = 0; i < nPlayCount; i++)
                    {
						m_objMBizTTSManager.startSpeech2(strText,this);
                    }
				}
				else
                {
                    Log.e("/////////////////strText",strText + "");
					m_objMBizTTSManager.startSpeech(strText,this);
                }
				break;

		}
	}

    /**
     * Stops the current manager, which may be the map entry chosen in the last toPlay rather than
     * the one given to setTTSManager.
     */
    public void stopSpeech()
    {
        m_objMBizTTSManager.stopSpeech();
    }


    public boolean isDestroy() {
        return m_bIsDestroy;
    }

    public void setIsDestroy(boolean m_bIsDestroy) {
        this.m_bIsDestroy = m_bIsDestroy;
    }

}
