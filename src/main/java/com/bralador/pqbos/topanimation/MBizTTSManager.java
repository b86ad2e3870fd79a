/*
 * Wraps an Android TextToSpeech engine that speaks text in a chosen language and ends the sound
 * animation core tied to each utterance when the speech finishes. Each of the four constructors
 * builds the engine differently. Each init callback then either applies the locale and pitch and
 * attaches the queue-draining listener from setOnTTSCallBack, or attaches
 * utteranceProgressListener, which forwards start and done to a Handler or a LightJDoc depending
 * on the utterance id stored in mSpeckTTsMap. A request that arrives while m_bSpeaking is true is
 * appended to m_TTS_Q, and to m_TTSCore_Q for some overloads, and finished utterances pull it from
 * there one at a time. The current language is also recorded in the static
 * RECSETTING.TTS_LANGUAGE, which is shared by every instance, and language calls need the engine
 * to have finished initialising.
 */
package com.bralador.pqbos.topanimation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.event.LightDocEvent;
import com.bralador.pqbos.model.event.LightDocEventType;
import com.bralador.pqbos.topanimation.animation.SoundAnimationCore;
import com.bralador.pqbos.topanimation.animation.SoundTTSAnimationCore;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.define.RECSETTING;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

public class MBizTTSManager
{
	/**
	 * Core stored by startSpeech(String, SoundAnimationCore). When onDone finds no queued text,
	 * AnimationEnd is called on it on the main looper unless stopSpeech has flagged it destroyed.
	 */
	private SoundAnimationCore m_objSoundAnimationCore;
	/**
	 * Core of the utterance that started speech directly from a SoundTTSAnimationCore overload. It
	 * is ended the same way as m_objSoundAnimationCore once the text queue is empty.
	 */
	private SoundTTSAnimationCore m_objTTSSoundCore;

	private TextToSpeech m_objTTS;

	/**
	 * Utterance ids placed in mSpeckTTsMap. utteranceProgressListener sends Handler messages for
	 * SPECK_ID and LightDoc events for SCRIPT_TTS_ID, and does nothing for ANIMATION_TTS_ID.
	 */
	private static final String ANIMATION_TTS_ID = "SOFTPOWER_ANIMATION";
	private static final String SCRIPT_TTS_ID = "SOFTPOWER_TTS";
	private static final String SPECK_ID = "SOFTPOWER_TRANSLATOR";

	/**
	 * m_TTS_Locale also takes 0, meaning the language is chosen from the text, and 3 and 4, which
	 * only setLocale assigns.
	 */
	private static final int LOCALE_KEY_KR = 1;
	private static final int LOCALE_KEY_EN = 2;

	private Context m_objContext;
	private LightJDoc mLightDoc;
	private Handler m_objHandler;

	private String m_TTS_VOLUME = "1";
	/**
	 * Stored by the constructors and setting(). Only setting() applies a rate to the engine.
	 */
	private double m_TTS_RATE = 1.0;
	/**
	 * Created lazily by the first request made while speaking. A repeated startSpeech call with
	 * the current core sets it to null, so the next busy request starts a fresh list.
	 */
	public Queue<String> m_TTS_Q;
	/**
	 * Filled only by startSpeech2(String, SoundTTSAnimationCore), in step with m_TTS_Q.
	 */
	public Queue<SoundTTSAnimationCore> m_TTSCore_Q;

	private int m_TTS_Locale = 0;
	/**
	 * Set when a request starts speech directly. It is cleared by stopSpeech, by the same-core
	 * stop in startSpeech, and by onDone once the queue is empty. While it is true, new requests
	 * are queued.
	 */
	private boolean m_bSpeaking =false;
	private String m_TTS_StrValue = "";
	
	/**
	 * The engine that every speak and language call uses. playTextToSpeech replaces it when speak
	 * returns ERROR.
	 */
	private TextToSpeech m_objTextToSpeech;
	
	/**
	 * Filled only through set_ttsMap and read by GetTTSEngineByName.
	 */
	private HashMap<String, TextToSpeech> m_TTsMap = new HashMap<String, TextToSpeech>();
	private HashMap<String, MBizTTSManager> m_TTsManagerMap = new HashMap<String, MBizTTSManager>();
	
	private double mTranslatorTtsRate = 0.8;
	/**
	 * A key into mCountryMap. initTtsData applies it after the Handler constructor's engine is
	 * ready.
	 */
	private String mTargetLanguage =  "en";
	/**
	 * Passed to every speak call. Its utterance id decides which branch of
	 * utteranceProgressListener reacts.
	 */
	private HashMap<String, String> mSpeckTTsMap = new HashMap<String, String>();
	
	private static final String PACKAGE_NAME_GOOGLE_TTS = "com.google.android.tts";
	/**
	 * Filled by initLocaleData. The constructor taking an engine name never calls initLocaleData,
	 * so the map stays null for that instance.
	 */
	private HashMap<String, Locale> mCountryMap;
	/**
	 * Text and language spoken by initDataPlay once the LightJDoc constructor's engine is ready.
	 * They take effect only if they are set before that callback runs.
	 */
	private String mInitScriptTextData;
	private String mInitScriptLanguage;
	private String mInitScriptGender;


	/**
	 * Below API 15 it returns before storing anything, which leaves the engine and context null.
	 * Otherwise mainOninitListener later applies the locale key and attaches the queue-draining
	 * listener.
	 */
	public MBizTTSManager(Context in_context, double in_Rate, int in_Locale)
	{
		if( this.isEnableTTS() == false )
		{
			return;
		}

		m_objContext = in_context;
		m_TTS_RATE = in_Rate;
		m_TTS_Locale = in_Locale;
		
		m_objTextToSpeech = new TextToSpeech(m_objContext.getApplicationContext(), mainOninitListener);
		
		
		mSpeckTTsMap = new HashMap<String, String>();
		mSpeckTTsMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, ANIMATION_TTS_ID);
		
		initLocaleData();
	}

	/**
	 * Binds the engine to the package named by in_Engine. Unlike the other constructors it does
	 * not call initLocaleData.
	 */
	public MBizTTSManager(Context in_context, double in_Rate, int in_Locale, String in_Engine)
	{
		m_objContext = in_context;
		m_TTS_RATE = in_Rate;
		m_TTS_Locale = in_Locale;

		if( this.isEnableTTS() == true )
		{
			m_objTextToSpeech = new TextToSpeech(in_context.getApplicationContext(), new TextToSpeech.OnInitListener()
			{
				@Override
				public void onInit(int status)
				{
					if (status == TextToSpeech.SUCCESS)
					{
						// A second engine on the same package is created only if the field is
						// still null when this callback runs. Otherwise the settings go to the
						// existing engine.
						if( m_objTextToSpeech == null )
						{
							m_objTextToSpeech = new TextToSpeech(m_objContext.getApplicationContext(), new TextToSpeech.OnInitListener()
							{
								@Override
								public void onInit(int status)
								{

								}

							},in_Engine);
						}

						// This instance gets the queue-draining listener and never
						// utteranceProgressListener, so it sends no Handler messages and no
						// LightDoc events.
						setOnTTSSetting();

						setOnTTSCallBack();
					}
					else
					{

					}
				}
			},in_Engine);
		}

		mSpeckTTsMap = new HashMap<String, String>();
		mSpeckTTsMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, ANIMATION_TTS_ID);

	}	
	
	/**
	 * Builds the engine from the ContextApplication activity context rather than in_context. On
	 * success it applies mTargetLanguage and attaches utteranceProgressListener, which reports 203
	 * and 204 to in_handler because the id is SPECK_ID. No queue-draining listener is attached.
	 */
	public MBizTTSManager(Context in_context, Handler in_handler)
	{
		m_objContext = in_context;
		m_objHandler = in_handler;
		
		
		this.initTextToSpeech();
		initLocaleData();
		
		mSpeckTTsMap = new HashMap<String, String>();
		mSpeckTTsMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, SPECK_ID);
	}
	
	/**
	 * On success the engine speaks any init script and attaches utteranceProgressListener, whose
	 * SCRIPT_TTS_ID branch forwards play and done events to in_doc. m_objContext and m_objHandler
	 * are not set here.
	 */
	public MBizTTSManager(LightJDoc in_doc)
	{
		try
		{
			m_objTextToSpeech = new TextToSpeech(in_doc.getActivityCtx(), new TextToSpeech.OnInitListener()
			{
				@Override
				public void onInit(int status)
				{
					if (status == TextToSpeech.SUCCESS)
					{
						initDataPlay();
						
						m_objTextToSpeech.setOnUtteranceProgressListener(utteranceProgressListener);
					}
					else
					{

					}
				}
			});
		} 
		catch (Exception e)
		{
			// The failure is only logged. The rest of the constructor still runs, with the engine
			// left null.
			Log.e(getClass().getSimpleName(), "MBizTTSManager Exception ; " + e);
		}
		
		mLightDoc = in_doc;
		
		initLocaleData();
		// The field initializer has already created the map, so the same map is reused and its
		// utterance id is overwritten.
		if(mSpeckTTsMap == null)
		{
			mSpeckTTsMap = new HashMap<String, String>();	
		}
		mSpeckTTsMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, SCRIPT_TTS_ID);
	}
	
	/**
	 * Used by the first constructor. If the field is still null on success, a fresh engine is
	 * built and configured in its own onInit; otherwise the existing engine is configured.
	 */
	TextToSpeech.OnInitListener mainOninitListener = new TextToSpeech.OnInitListener()
	{
		@Override
		public void onInit(int status)
		{
			if (status == TextToSpeech.SUCCESS)
			{
				if( m_objTextToSpeech == null )
				{
					m_objTextToSpeech = new TextToSpeech(m_objContext.getApplicationContext(), new TextToSpeech.OnInitListener()
					{
						@Override
						public void onInit(int status)
						{

							switch (status)
							{
							case TextToSpeech.SUCCESS:

								setOnTTSSetting();

								setOnTTSCallBack();

								break;

							default:
								break;
							}
						}
					});
				}
				else
				{
					setOnTTSSetting();

					setOnTTSCallBack();
				}
			}
		}
	};	
	
	/**
	 * The first setTtsLanguage(String) call that finds its locale unsupported takes the else
	 * branch and only clears this flag. Later unsupported results show the dialog. A supported
	 * result also clears it.
	 */
	boolean firstTTSLanguageSetting = true;

	


	/**
	 * onError is empty, so a failed utterance produces neither message 204 nor a done event.
	 */
	private UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener()
    {
	    @Override
	    public void onStart(String utteranceId)
	    {
	    	Log.w("Stream","TTS PLAY 시작.");
            if( utteranceId.equals(SPECK_ID) )
            {
            	// translator speech started
            	sendMessage(203);
            }
            else if(utteranceId.equals(SCRIPT_TTS_ID))
            {
            	eventSendLightDoc(LightDocEventType.TEXTTOSPEECH_PLAY_EVENT);
            }
	    }

	    @Override
	    public void onError(String utteranceId)
	    {
	    }	    

	    @Override
	    public void onDone(String utteranceId)
	    {
	    	Log.w("Stream","TTS PLAY 종료.");
            
            if( utteranceId.equals(SPECK_ID) )
            {
            	// translator speech finished
            	sendMessage(204);
            }
            else if(utteranceId.equals(SCRIPT_TTS_ID))
            {
            	eventSendLightDoc(LightDocEventType.TEXTTOSPEECH_DOEN_EVENT);
            }
            
	    }
    };
	
	
	
	public TextToSpeech getTextToSpeech()
	{
		return m_objTextToSpeech;
	}
	
	/**
	 * Uses the activity context from the ContextApplication singleton, not the constructor's
	 * context.
	 */
	private void initTextToSpeech()
	{
		m_objTextToSpeech = new TextToSpeech(ContextApplication.getInstance().getActivityContext().getApplicationContext(),
				new TextToSpeech.OnInitListener()
		{
			@Override
			public void onInit(int status)
			{

				switch (status)
				{
					case TextToSpeech.SUCCESS:
					{
						initTtsData();

						m_objTextToSpeech.setOnUtteranceProgressListener(utteranceProgressListener);
						break;
					}
					default:
					{

						break;
					}
				}
			}
		});
	}
	
	/**
	 * setTtsLanguage(int) changes the language only for keys 1 and 2, so any other key leaves the
	 * engine's current language. Pitch is reset to 1.0.
	 */
	private void setOnTTSSetting()
	{
		setTtsLanguage(m_TTS_Locale);
		m_objTextToSpeech.setPitch(1.0F);
	}
	
	/**
	 * The engine holds a single progress listener, so this replaces any earlier one.
	 */
	private void setOnTTSCallBack()
	{		
				
	   if( Integer.parseInt(Build.VERSION.SDK) >= 15 )
	   {
		   m_objTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() 
		   {
				@Override
				public void onStart(String utteranceId)
				{
				}

				@Override
				public void onError(String utteranceId)
				{
					// Routing errors to onDone means a failed utterance still advances the queue
					// and ends its animation.
					onDone(utteranceId);
				}

				@Override
				public void onDone(String utteranceId) 
				{
                  
					// Each finished utterance starts the next queued text. A queued text keeps its
					// core at the head of m_TTSCore_Q while it speaks, so each text stays paired
					// with its animation core.
					if( m_TTS_Q != null && !m_TTS_Q.isEmpty() )
					{
						// One core more than the texts waiting means that text has just finished,
						// so its core is taken off and ended, unless a later text still uses it.
						if( m_TTSCore_Q != null && m_TTSCore_Q.size() > m_TTS_Q.size() )
						{
							// Example: after A finishes with texts [B, C] and cores [X, Y], the
							// sizes 2 and 2 leave the core queue alone and B starts. When B
							// finishes, texts [C] against cores [X, Y] gives 2 > 1, so X is polled
							// and ended because Y differs.
							final SoundTTSAnimationCore objDone = m_TTSCore_Q.poll();
							if( objDone != null && !m_TTSCore_Q.contains(objDone) )
							{
								// Posted to the main looper because progress callbacks are not
								// guaranteed to arrive on it.
								Handler mHandler = new Handler(Looper.getMainLooper());
								mHandler.postDelayed(new Runnable()
								{
									public void run()
									{
										objDone.AnimationEnd();
									}
								}, 0);
							}
						}
						
						// startSpeechQueue may reselect the language from the text when
						// m_TTS_Locale is 0.
						startSpeechQueue(m_TTS_Q.poll());
						
						if( m_TTS_Q.isEmpty() )
						{
							// end the pending animation once the engine reports its queue is drained
						 	IntentFilter filter = new IntentFilter();
						 	filter.addAction(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
						 	// A new receiver is registered each time the last queued text starts.
						 	// Each one unregisters itself on the first broadcast it gets.
						 	BroadcastReceiver m_br = new BroadcastReceiver()
						 	{
						 		@Override
						 		public void onReceive(Context context, Intent intent) 
						 		{
						 			if (intent.getAction().equals(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED))
						 			{
						 				m_objContext.unregisterReceiver(this);
						 				// Continuing the example, Y stays in the core queue while
						 				// C speaks. After the queue-completed broadcast it is
						 				// polled and ended here, and any cores left are cleared
						 				// without AnimationEnd.
						 				if(m_TTSCore_Q != null && m_TTSCore_Q.size() != 0 && m_TTS_Q.size() == 0)
						 				{
						 					Handler mHandler = new Handler(Looper.getMainLooper());
						         			mHandler.postDelayed(		
						         			new Runnable() 
						         			{					
						         				public void run() 
						         				{							
						         					SoundTTSAnimationCore objCore = m_TTSCore_Q.poll();
						         					if( objCore != null )
						         					{
						         						objCore.AnimationEnd();
						         					}
						         					m_TTSCore_Q.clear();
						         				}					
						         			}, 0); 
						 				}
						 			}				 
						 		}
						 	};
						 	m_objContext.registerReceiver(m_br, filter);
						}
					}
					else
					{
						// Clearing the flag lets the next request speak at once instead of being
						// queued.
						m_TTS_StrValue = "";
						m_bSpeaking = false;
						
						if( m_objTTSSoundCore != null )
						{
							Handler mHandler = new Handler(Looper.getMainLooper());
			     			mHandler.postDelayed(		
			     			new Runnable() 
			     			{					
			     				public void run() 
			     				{
			     					// The destroyed flag set by stopSpeech skips AnimationEnd
			     					// once. Resetting it lets the next utterance on the same core
			     					// end normally.
			     					if(m_objTTSSoundCore.isDestroy() == false )
			     					{
			     						m_objTTSSoundCore.AnimationEnd();
			     					}
			     					m_objTTSSoundCore.setIsDestroy(false);
			     				}					
			     			}, 0); 
						}
						
						if( m_objSoundAnimationCore != null )
						{
							Handler mHandler = new Handler(Looper.getMainLooper());
			     			mHandler.postDelayed(		
			     			new Runnable() 
			     			{					
			     				public void run() 
			     				{
			     					if(m_objSoundAnimationCore.isDestroy() == false )
			     					{
			     						m_objSoundAnimationCore.AnimationEnd();
			     					}
			     					m_objSoundAnimationCore.setIsDestroy(false);
			     				}					
			     			}, 0); 
						}
					}
			   }
		   });
	   }			
	}
	
	/**
	 * Maps the language code to the internal locale key. Note that "en" gives 0, not
	 * LOCALE_KEY_EN. Codes containing "ja" or "zh" map to 3 and 4.
	 */
	public void setLocale(Locale objLocale)
	{
		// The locale is applied before the key is mapped. Matching uses contains on the language
		// code, checked in the order ko, en, ja, zh.
		m_objTextToSpeech.setLanguage(objLocale);
		if( objLocale.getLanguage().contains("ko") )
		{
			m_TTS_Locale = LOCALE_KEY_KR;
		}
		else if( objLocale.getLanguage().contains("en") )
		{
			m_TTS_Locale = 0;
		}
		else if( objLocale.getLanguage().contains("ja") )
		{
			m_TTS_Locale = 3;
		}
		else if( objLocale.getLanguage().contains("zh") )
		{
			m_TTS_Locale = 4;
		}
		else
		{
			m_TTS_Locale = 0;
		}
	}
	
	/**
	 * ko is tested before en, and any other type falls back to Locale.KOREA. A result of
	 * LANG_MISSING_DATA (-1) or LANG_NOT_SUPPORTED (-2) also falls back to Locale.KOREA. With no
	 * engine, nothing happens.
	 */
	public void setLocaale(String in_type)
	{
		if( m_objTextToSpeech != null )
		{
			int isSuccess = 0;
			if( in_type.contains("ko") )
			{
				isSuccess = m_objTextToSpeech.setLanguage(Locale.KOREA);
			}
			else if( in_type.contains("en") )
			{
				isSuccess = m_objTextToSpeech.setLanguage(Locale.US);
			}
			else
			{
				isSuccess = m_objTextToSpeech.setLanguage(Locale.KOREA);
			}
			
			if(	isSuccess == -1 ||
					isSuccess == -2	)
			{
				m_objTextToSpeech.setLanguage(Locale.KOREA);
			}
		}
	}
	
	/**
	 * Only the first 10 characters are scanned. A text whose seventh character passes
	 * StringLib.isKorean is spoken in Korean, while one whose first such character is at index 10
	 * or later is not. With no match and key 1, the language is left unchanged. Empty text returns
	 * early.
	 */
	public void LocaleCheck(String strText)
	{
		if (StringLib.isEmpty(strText) == true)
			return;
		
		boolean bisKorean = false;
		int nlength = strText.length();
		if (10 < nlength)
			nlength = 10;
		
		for (int i = 0; i < nlength; i++) 
		{
			if (StringLib.isKorean(strText.charAt(i)))
			{
				bisKorean = true;
				break;
			}
		}
		if (bisKorean) 
		{
			setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
		}
		else 
		{
			if (m_TTS_Locale == 0 || m_TTS_Locale == LOCALE_KEY_EN) 
			{
				setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
			} 
			else if (m_TTS_Locale == 3) 
			{
				setSpeechLocale(Locale.JAPAN, m_TTS_RATE);
			}
			else if (m_TTS_Locale == 4) 
			{
				setSpeechLocale(Locale.CHINA, m_TTS_RATE);
			}
		}
	}
	/**
	 * When idle the text is spoken at once and the core becomes m_objTTSSoundCore. Otherwise the
	 * text and its core are appended together so onDone can pair them.
	 */
	@SuppressWarnings("deprecation")
	public void startSpeech2(String strText, SoundTTSAnimationCore soundTTSAnimationCore)
	{
		if( this.isEnableTTS() == false )
		{
			return;
		}
		if( m_objTextToSpeech != null && m_bSpeaking == false )
		{
			m_bSpeaking = true;
			LocaleCheck(strText);
			
			m_TTS_StrValue = strText;	
			m_objTTSSoundCore = soundTTSAnimationCore;
			playTextToSpeech(strText);
		}
		else
		{
			// Both queues are created together so that their sizes stay comparable in onDone.
			if ((m_TTS_Q == null) && (m_TTSCore_Q == null))
			{
				m_TTS_Q = new LinkedList<String>();
				m_TTSCore_Q = new LinkedList<SoundTTSAnimationCore>();
			}
			m_TTS_Q.offer(strText);
			m_TTSCore_Q.offer(soundTTSAnimationCore);
		}
	}
	
	
	/**
	 * The core argument is never stored. A queued text is added without a core, so m_TTS_Q can
	 * grow past m_TTSCore_Q.
	 */
	@SuppressWarnings("deprecation")
	public void startSpeech2(String strText, AnimationBaseCore soundTTSAnimationCore)
	{
		if( this.isEnableTTS() == false )
		{
			return;
		}
		if( m_objTextToSpeech != null && m_bSpeaking == false )
		{
			m_bSpeaking = true;
			LocaleCheck(strText);
			
			m_TTS_StrValue = strText;	
			playTextToSpeech(strText);
		}
		else
		{
			if((m_TTS_Q == null )&& (m_TTSCore_Q == null))
			{
				m_TTS_Q = new LinkedList<String>();
				m_TTSCore_Q = new LinkedList<SoundTTSAnimationCore>();
			}
			m_TTS_Q.offer(strText);
		}
	}
	
	/**
	 * Only a SoundTTSAnimationCore becomes the current core. No LocaleCheck runs, so the text is
	 * spoken in whatever language was last set, and a queued text gets no core.
	 */
	@SuppressWarnings("deprecation")
	public void startSpeech(String strText, AnimationBaseCore core)
	{
		if( this.isEnableTTS() == false )
		{
			return;
		}

		Log.e("////////startSpeech", String.valueOf(m_objTextToSpeech+"  "+m_objTextToSpeech.isSpeaking()+"  "+m_bSpeaking));

		if( m_objTextToSpeech != null && m_bSpeaking == false )
		{
			m_bSpeaking = true;
			if (core instanceof SoundTTSAnimationCore)
			{
				m_objTTSSoundCore = (SoundTTSAnimationCore)core;
			}
			
			m_TTS_StrValue = strText;
			int playtts = playTextToSpeech(strText);

			if(playtts == TextToSpeech.ERROR)
			{
				Intent intent = new Intent();
				intent.setAction(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
			}
		}
		else
		{
			if((m_TTS_Q == null))
			{
				m_TTS_Q = new LinkedList<String>();
				
			}
			m_TTS_Q.offer(strText);
		}
	}

	/**
	 * While busy, passing the current core again acts as a stop: the engine stops, the flag clears
	 * and the queue is dropped. A different core queues the text and becomes current only if none
	 * is set.
	 */
	@SuppressWarnings("deprecation")
	public void startSpeech(String strText, SoundTTSAnimationCore soundTTSAnimationCore)
	{
		if( this.isEnableTTS() == false )
		{
			return;
		}

		Log.e("////////startSpeech", String.valueOf(m_objTextToSpeech+"  "+m_objTextToSpeech.isSpeaking()+"  "+m_bSpeaking));

		if( m_objTextToSpeech != null && m_bSpeaking == false )
		{
			

			m_bSpeaking = true;
			m_objTTSSoundCore = soundTTSAnimationCore;
			m_TTS_StrValue = strText;
			playTextToSpeech(strText);
		}
		else
		{
			if( m_objTTSSoundCore != null && m_objTTSSoundCore == soundTTSAnimationCore )
			{
				m_objTextToSpeech.stop();
				m_bSpeaking = false;
				
												
				if ((m_TTS_Q != null))
				{
					m_TTS_Q = null;
				}
			}
			else
			{
				if (m_objTTSSoundCore == null)
				{
					m_objTTSSoundCore = soundTTSAnimationCore;
				}
				
				if ((m_TTS_Q == null ))
				{
					m_TTS_Q = new LinkedList<String>();				
				}
					
				m_TTS_Q.offer(strText);
			}
		}
	}
	
	/**
	 * This path also requires the engine itself to be idle. With a nonzero m_TTS_Locale the text
	 * is still spoken, but m_bSpeaking and m_objSoundAnimationCore keep their earlier values.
	 */
	@SuppressWarnings("deprecation")
	public void startSpeech(String strText, SoundAnimationCore soundTTSAnimationCore)
	{
		if( this.isEnableTTS() == false )
		{
			return;
		}
		if( m_objTextToSpeech != null && m_objTextToSpeech.isSpeaking() == false && m_bSpeaking == false )
		{
			if( m_TTS_Locale == 0 )
			{
				m_bSpeaking = true;
				m_objSoundAnimationCore = soundTTSAnimationCore;
				// strText must be non-empty, since charAt(0) and substring(0, 1) are read. A first
				// character that is Korean or a digit selects Korean; anything else selects
				// English.
				if( StringLib.isKorean(strText.charAt(0)) == true || StringLib.isNumber(strText.substring(0, 1)) == true )
				{
					setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
				}
				else
				{
					setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
				}
			}
			m_TTS_StrValue = strText;
			playTextToSpeech(strText);
		}
		else
		{
			if( m_objSoundAnimationCore != null && m_objSoundAnimationCore == soundTTSAnimationCore)
			{
				m_objTextToSpeech.stop();
				m_bSpeaking = false;
				
												
				if ((m_TTS_Q != null))
				{
					m_TTS_Q = null;
				}
			}
			else
			{
				if (m_objSoundAnimationCore == null)
				{
					m_objSoundAnimationCore = soundTTSAnimationCore;
				}
				
				if ((m_TTS_Q == null ))
				{
					m_TTS_Q = new LinkedList<String>();				
				}
					
				m_TTS_Q.offer(strText);
			}
		}
	}


	/**
	 * Called from onDone with each polled text. With key 0, a digit-first text defers to
	 * LocaleCheck, so "3 apples" is scanned, finds no Korean and is spoken in English. Other keys
	 * keep the current language and leave m_bSpeaking untouched.
	 */
	public void startSpeechQueue(String strText)
	{
		if( this.isEnableTTS() == false )
		{
			return;
		}

		if( m_TTS_Locale == 0 )
		{
			m_bSpeaking = true;
			
			if( StringLib.isKorean(strText.charAt(0)) == true )
			{
				setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
			}
			else if( StringLib.isNumber(strText.substring(0, 1)) == true )
			{
				LocaleCheck(strText);
			}
			else
			{
				setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
			}
		}
		
		m_TTS_StrValue = strText;
		playTextToSpeech(strText);
	}
	
	/**
	 * Reads the TTS_SET flag from the MbizInfo preferences, defaulting to false. Nothing in this
	 * class consults it.
	 */
	public boolean getTTS()
	{
		return m_objContext.getSharedPreferences("MbizInfo", 0).getBoolean("TTS_SET", false);
	}

	/**
	 * Marks both cores destroyed so the AnimationEnd posted by the next onDone is skipped once.
	 * The core queue is cleared only when a text queue exists.
	 */
	public void stopSpeech()
	{
		m_bSpeaking = false;
		if( m_TTS_Q != null )
		{
			m_TTS_Q.clear();
			
			if( m_TTSCore_Q != null )
			{
				m_TTSCore_Q.clear();
			}
		}
		
		if( m_objTTSSoundCore != null )
		{
			m_objTTSSoundCore.setIsDestroy(true);
		}
		
		if( m_objSoundAnimationCore != null )
		{
			m_objSoundAnimationCore.setIsDestroy(true);
		}
		
		m_objTextToSpeech.stop();
	}
	
	/**
	 * Both branches store the locale in the shared static and apply it, so the comparison does not
	 * change the result. RECSETTING.TTS_LANGUAGE must be non-null, because equals is called on it.
	 */
	public void setSpeechLocale(Locale objLocale, double dRate)
	{
		if( RECSETTING.TTS_LANGUAGE.equals(objLocale) == false )
		{
			RECSETTING.TTS_LANGUAGE = objLocale;
			m_objTextToSpeech.setLanguage(objLocale);
		}
		else
		{
			RECSETTING.TTS_LANGUAGE = objLocale;
			m_objTextToSpeech.setLanguage(objLocale);	
		}
	}
	
	/**
	 * Behaves the same as setSpeechLocale.
	 */
	public void setSpeechLocale2(Locale objLocale, double dRate)
	{
		if( RECSETTING.TTS_LANGUAGE.equals(objLocale) == false )
		{
			RECSETTING.TTS_LANGUAGE = objLocale;
			m_objTextToSpeech.setLanguage(objLocale);
		}
		else
		{
			RECSETTING.TTS_LANGUAGE = objLocale;
			m_objTextToSpeech.setLanguage(objLocale);	
		}
	}
	
	/**
	 * The only method here that sets the engine's speech rate.
	 */
	public void setting(double dRate)
	{
		if( this.isEnableTTS() == false )
		{
			return;
		}
		
		m_TTS_RATE = dRate;
		
		m_objTextToSpeech.setSpeechRate( (float)dRate );
	}
	
	/**
	 * Key 0 reapplies the shared RECSETTING locale. Other unlisted keys such as 3 are only stored,
	 * though LocaleCheck will later turn 3 into Locale.JAPAN.
	 */
	public void localsetting(int nLocale)
	{
		if( this.isEnableTTS() == false )
		{
			return;
		}

		m_TTS_Locale = nLocale;

		switch( nLocale )
		{
			case 0:
			{
				m_objTextToSpeech.setLanguage( RECSETTING.TTS_LANGUAGE );
				break;
			}
			case 1:
			{
				setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
				break;	
			}
			case 2:
			{
				setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
				break;	
			}
		}
	}

	/**
	 * Parses the legacy SDK string, so the result is true only on API level 15 or higher.
	 */
	public boolean isEnableTTS()
	{
		if (Integer.parseInt(Build.VERSION.SDK) >= 15)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Each JVM locale is tested on the chosen engine. A locale is kept only if the result is
	 * exactly LANG_COUNTRY_AVAILABLE and its language_country string is one of five listed, so
	 * Locale.US gives "en_US" and passes when available. A locale that throws is logged and
	 * skipped.
	 */
	public List<Locale> getTTSLanguageList(String strEngineName)
	{
		
		TextToSpeech tts = GetTTSEngineByName(strEngineName);
		
		
		
		Locale[] locales = Locale.getAvailableLocales();
		List<Locale> localeList = new ArrayList<Locale>();
		for (Locale locale : locales) 
		{
		    
			try
			{
				int res = tts.isLanguageAvailable(locale);
				String strCountry = locale.getLanguage() + "_" + locale.getCountry() + locale.getDisplayVariant();
				
				// Chinese locales get their variant appended, so zh_CN with no variant stays
				// "zh_CN".
				if (strCountry.contains("zh_"))
				{
					tts.isLanguageAvailable(locale);
					strCountry = strCountry + (locale.getVariant().length() > 0 ? "_" + locale.getVariant() : "");
					Log.e("asdfasdfasdfasf", "asdfasdfasdf");
					
				}
				
				if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE )
				{
					if (strCountry.equals("ko_KR") || strCountry.equals("en_US") || 
							strCountry.equals("ja_JP") || strCountry.equals("zh_CN") || 
							strCountry.equals("zh_HANS_CN"))
					{
						localeList.add(locale);
					}
				}
				
			}
			catch(Exception e)
			{
				Log.e("isLanguageAvailable error",e.toString());	        	
			}
		}
		return localeList;	
	}
	
	/**
	 * An unknown name falls back to this instance's main engine.
	 */
	public TextToSpeech GetTTSEngineByName(String strEngineName)
	{
		TextToSpeech tts;
		
		if (true == m_TTsMap.containsKey(strEngineName))
		{
			tts = m_TTsMap.get(strEngineName);
		}
		else
		{
			tts = m_objTextToSpeech;
		}

		return tts;
	}
	
	public void setPitch(float in_Pitch)
	{
		if( m_objTextToSpeech != null )
		{
			m_objTextToSpeech.setPitch(in_Pitch);
		}
	}

	/**
	 * Returns the live map, so changes made by the caller are seen by GetTTSEngineByName.
	 */
	public HashMap<String, TextToSpeech> get_ttsMap() 
	{
		return m_TTsMap;
	}

	public void set_ttsMap(HashMap<String, TextToSpeech> _ttsMap)
	{
		this.m_TTsMap = _ttsMap;
	}
	
	public HashMap<String, MBizTTSManager> get_ttsMap2() 
	{
		return m_TTsManagerMap;
	}

	public void set_ttsMap2(HashMap<String, MBizTTSManager> TTsManagerMap)
	{
		this.m_TTsManagerMap = TTsManagerMap;
	}

	/**
	 * After shutdown, the engines cannot speak again until a new one is created.
	 */
	public void ttsEngineShutdown()
	{
		if( m_objTextToSpeech != null )
		{
			m_objTextToSpeech.shutdown();
		}
		
		if( m_objTTS != null)
		{
			m_objTTS.shutdown();
		}
	}
	
	
	/**
	 * With the default target "en" the engine is set to en_US.
	 */
	private void initTtsData()
	{
		
		initLocaleData();
		setTtsLanguage(mTargetLanguage);
	}
	
	/**
	 * A fresh map is built on each call. Keys are lower-case codes, some with a region suffix such
	 * as "en-uk". Several keys map to locales whose language differs from the key, for example
	 * "no" to nb_NO and "tl" to fil_PH.
	 */
	private void initLocaleData()	
	{
		mCountryMap = new HashMap<String, Locale>();
		mCountryMap.put("ko", Locale.KOREA);
		mCountryMap.put("ko-KR", Locale.KOREA);
		mCountryMap.put("en", new Locale("en", "US"));
		mCountryMap.put("en-US", new Locale("en", "US"));
		mCountryMap.put("zh", Locale.CHINA);
		mCountryMap.put("ja", Locale.JAPAN);
		mCountryMap.put("fr", Locale.FRANCE);
		mCountryMap.put("de", Locale.GERMANY);
		mCountryMap.put("es", new Locale("es","ES"));
		mCountryMap.put("it", Locale.ITALY);
		mCountryMap.put("tr",  new Locale("tr","TR"));
		mCountryMap.put("ru",  new Locale("ru","RU"));
		mCountryMap.put("vi",  new Locale("vi","VN"));
		mCountryMap.put("th",  new Locale("th","TH"));
		mCountryMap.put("hk",  new Locale("yue","HK"));
		mCountryMap.put("id",  new Locale("id","ID"));
		mCountryMap.put("en-uk", new Locale("en", "GB"));
		mCountryMap.put("en-au", new Locale("en", "AU"));
		mCountryMap.put("en-in", new Locale("en", "IN"));
		mCountryMap.put("es-us", new Locale("es", "US"));
		mCountryMap.put("zh-tw", new Locale("zh", "TW"));
		mCountryMap.put("bn", new Locale("bn", "BD"));
		mCountryMap.put("bn-in", new Locale("bn", "IN"));
		mCountryMap.put("hi", new Locale("hi", "IN"));
		mCountryMap.put("cs", new Locale("cs", "CZ"));
		mCountryMap.put("da", new Locale("da", "DK"));
		mCountryMap.put("nl", new Locale("nl", "NL"));
		mCountryMap.put("tl",  new Locale("fil","PH"));
		mCountryMap.put("fi", new Locale("fi", "FI"));
		mCountryMap.put("el", new Locale("el", "GR"));
		mCountryMap.put("hu", new Locale("hu", "HU"));
		mCountryMap.put("km", new Locale("km", "KH"));
		mCountryMap.put("ne", new Locale("ne", "NP"));
		mCountryMap.put("no", new Locale("nb", "NO"));
		mCountryMap.put("pl", new Locale("pl", "PL"));
		mCountryMap.put("pt", new Locale("pt", "BR"));
		mCountryMap.put("ro", new Locale("ro", "RO"));
		mCountryMap.put("si", new Locale("si", "LK"));
		mCountryMap.put("sk", new Locale("sk", "SK"));
		mCountryMap.put("sv", new Locale("sv", "SE"));
		mCountryMap.put("uk", new Locale("uk", "UA"));
		mCountryMap.put("et", new Locale("yue","HK"));
	}
	
	
	/**
	 * Logging only. Every listed key must exist in mCountryMap, which needs initLocaleData to have
	 * run. res is true only for LANG_COUNTRY_VAR_AVAILABLE.
	 */
	public void ttsEngineCheck()
	{
		String[] list = {"ko", "en", "zh", "ja", "fr", "de", "es", "it", "tr", "ru", "vi", "th", "hk", "id", "en-uk", "en-au", "en-in", "es-us", "zh-tw", "bn", "bn-in", "hi", "cs", "da", "nl", "tl", "fi", "el", "hu", "km", "ne", "no", "pl", "pt", "ro", "si", "sk", "sv", "uk", "et"};
		
		// logs engine availability for each listed language key
		for( int i = 0; i< list.length; i++)
		{	
			Locale locale = mCountryMap.get(list[i]);
			
			boolean res = false;
			if (m_objTextToSpeech.isLanguageAvailable(locale) == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE)
			{
				res = true;
			}
			
			Log.d("SilverTak", "intres, res : " +  m_objTextToSpeech.isLanguageAvailable(locale) + " "+ res +" 나라 : " + locale.getCountry() + " 언어 : " + locale.getLanguage());
		}
		
		Locale[] locales = Locale.getAvailableLocales();
		
		Log.d("SilverTak", m_objTextToSpeech.getEngines().toString());
		Log.d("SilverTak", locales.toString());
	}
	
	/**
	 * An empty or unmapped key does nothing. After applying the locale, an unsupported result,
	 * outside the first case, logs the engines and shows one of two dialogs depending on the
	 * default engine package. No dialog appears when the default is PACKAGE_NAME_GOOGLE_TTS or
	 * empty.
	 */
	public void setTtsLanguage(String key)
	{
		if( StringLib.isEmpty(key) ) return;
		if( mCountryMap.get(key) != null)
		{
			Locale locale = mCountryMap.get(key);
			if (m_objTextToSpeech != null)
			{
				m_objTextToSpeech.setLanguage(locale);
			}
			
			
			
			if( m_objTextToSpeech.isLanguageAvailable(locale) == TextToSpeech.LANG_NOT_SUPPORTED && firstTTSLanguageSetting == false )
			{
				String strDefaultEngine = m_objTextToSpeech.getDefaultEngine();
				Log.d("TTS", "Default TTS Engine : " + strDefaultEngine);
				
				for (TextToSpeech.EngineInfo engineInfo : m_objTextToSpeech.getEngines())
				{
					Log.d("TTS", "TTS EngineInfo : " + engineInfo.toString());
				}
				
				if( StringLib.isEmpty(strDefaultEngine) == false )
				{
					if (strDefaultEngine.equals("com.samsung.SMT") == true)
					{
						String strMessage = "현재 기본 음성변환 엔진이 삼성TTS 엔진으로 설정되어 있습니다. 원하시는 국가의 음성 데이터 설치가 필요합니다.\n스마트폰 환경설정 (언어 및 입력 / 음성으로 읽어주기 옵션) 을 Google TTS 엔진으로 변경하시면 자동으로 원하시는 음성이 다운로드 됩니다.";
						showAlertDialog(m_objContext, "언어 출력 미지원", strMessage);
					}
					else if (strDefaultEngine.equals(PACKAGE_NAME_GOOGLE_TTS) == false)
					{
						String strMessage = "현재 기본 음성변환 엔진이 " + strDefaultEngine + "으로 설정되어 있습니다. 원하시는 국가의 음성 데이터 설치가 필요합니다.\n스마트폰 환경설정 (언어 및 입력 / 음성으로 읽어주기 옵션) 을 Google TTS 엔진으로 변경하시면 자동으로 원하시는 음성이 다운로드 됩니다.";
						showAlertDialog(m_objContext, "언어 출력 미지원", strMessage);
					}
				}
			}
			else
			{
				firstTTSLanguageSetting = false;
			}
		}
	}

	/**
	 * The OK button opens system Settings only when the title matches the one setTtsLanguage uses,
	 * and it starts the activity through m_objContext rather than the context argument. Any other
	 * title gets a button that only closes the dialog.
	 */
	public void showAlertDialog(Context context,String strTitle, String strMessage)
    {
    	AlertDialogEx.Builder builder = new AlertDialogEx.Builder(context);

		builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
		builder.setTitle(strTitle);
		builder.setMessage(strMessage);
    	if (strTitle.equals("언어 출력 미지원") == true)
    	{
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					m_objContext.startActivity(intent);
				}
			});
    	}
    	else
    	{
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
				}
			});
    	}
		
		builder.show();
    }	
	
	/**
	 * Only 1 and 2 change the language; 0 and every other key leave it as it is.
	 */
	public void setTtsLanguage(int key)
	{
		switch(key)
		{
			case LOCALE_KEY_KR:
			{
				m_objTextToSpeech.setLanguage(Locale.KOREA);
				break;
			}
			case LOCALE_KEY_EN:
			{
				m_objTextToSpeech.setLanguage(Locale.US);
				break;
			}
			default:
			{
				
				break;
			}
		}
	}
	
	/**
	 * Messages are dropped unless the Handler constructor supplied a handler.
	 */
	private void sendMessage(int what)
	{
		if( m_objHandler != null )
		{
			m_objHandler.sendEmptyMessage(what);	
		}
	}
	

	/**
	 * Read only by initTtsData, so it must be set before the Handler constructor's engine is
	 * ready.
	 */
	public void setTargetLanguage(String mTargetLanguage)
	{
		this.mTargetLanguage = mTargetLanguage;
		
	}
	
	/**
	 * QUEUE_FLUSH discards anything still being spoken. Returns the speak result, or -1 when there
	 * is no engine.
	 */
	public int playTranslatorTextToSpeech(String strText)
	{
		int speak = -1;
		
		
		if( m_objTextToSpeech != null )
		{
			m_objTextToSpeech.getLanguage();
			
			speak = m_objTextToSpeech.speak(strText, TextToSpeech.QUEUE_FLUSH, mSpeckTTsMap); 
		}
		return speak;
	}
	
	/**
	 * QUEUE_FLUSH cuts off the current utterance. On failure the caller still receives ERROR, even
	 * though the retry may succeed later.
	 */
	public int playTextToSpeech(String strText)
	{
		int result = m_objTextToSpeech.speak(strText, TextToSpeech.QUEUE_FLUSH, mSpeckTTsMap);
		
		// On ERROR the failed engine is shut down and a new one is created. Once the new engine is
		// ready it gets this instance's settings and queue listener, and the speech is retried on it.
		if( result == TextToSpeech.ERROR )
		{
			m_objTextToSpeech.shutdown();
			m_objTextToSpeech = new TextToSpeech(m_objContext.getApplicationContext(), new TextToSpeech.OnInitListener()
			{
				@Override
				public void onInit(int status)
				{
					if (status == TextToSpeech.SUCCESS)
					{
						setOnTTSSetting();

						setOnTTSCallBack();

						m_objTextToSpeech.speak(strText, TextToSpeech.QUEUE_FLUSH, mSpeckTTsMap);
					}
				}
			});
			// The retry in onInit reads this field when it runs, so it speaks with
			// ANIMATION_TTS_ID. From then on this instance's speech triggers no Handler messages
			// or LightDoc events.
			mSpeckTTsMap = new HashMap<String, String>();
			mSpeckTTsMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, ANIMATION_TTS_ID);
		}
		
		return result;
	}
	
	/**
	 * Speaks only when the key maps to a locale and setLanguage returns 0 or more. For example
	 * "ja" with missing voice data returns -1, so nothing is spoken and -1 is returned.
	 */
	public int playTextToSpeech(String strText, String in_language)
	{
		int type = -1;
		if( m_objTextToSpeech != null )
		{
			Locale tempLocale = mCountryMap.get(in_language);
			if( tempLocale != null )
			{
					int result = m_objTextToSpeech.setLanguage(tempLocale);
					if( result >= 0 )
					{
						type = m_objTextToSpeech.speak(strText, TextToSpeech.QUEUE_FLUSH, mSpeckTTsMap);
					}
			}
		}
		return type;
	}
	
	/**
	 * Both the text and the language must be non-empty for the init script to play.
	 */
	private void initDataPlay()
	{
		if( mInitScriptTextData != null && mInitScriptTextData.length() != 0 )
		{
			if( mInitScriptLanguage != null && mInitScriptLanguage.length() != 0 )
			{
				playTextToSpeech(mInitScriptTextData, mInitScriptLanguage);
			}
		}
	}
	
	/**
	 * Only the LightJDoc constructor sets mLightDoc, and this manager is passed as the event
	 * source.
	 */
	private void eventSendLightDoc( LightDocEventType in_objEventType )
	{
		if( mLightDoc != null )
		{
			mLightDoc.getEventListener().LightDocEventOccured( new LightDocEvent( this, in_objEventType ) );
		}
	}

	public void setInitScriptTextData(String mInitScriptTextData)
	{
		this.mInitScriptTextData = mInitScriptTextData;
	}

	public void setInitScriptLanguage(String mInitScriptLanguage)
	{
		this.mInitScriptLanguage = mInitScriptLanguage;
	}

	public void setInitScriptGender(String mInitScriptGender)
	{
		this.mInitScriptGender = mInitScriptGender;
	}
	
	/**
	 * Unlike stopSpeech, this leaves the queues, m_bSpeaking and the cores' destroyed flags as
	 * they are.
	 */
	public void stopAppDestroy()
	{
		if( m_objTextToSpeech != null )
		{
			m_objTextToSpeech.stop();
		}
	}
}
