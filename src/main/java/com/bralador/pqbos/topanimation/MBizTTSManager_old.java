/*
 * Wraps an Android TextToSpeech engine so texts are spoken one at a time, with texts that arrive
 * during speech queued and sound animation cores ended when their speech finishes. A constructor
 * starts the main engine asynchronously, and only a successful init applies the Korean locale,
 * pitch, shared speak parameters and the utterance progress listener. The startSpeech and
 * startSpeech2 overloads either speak at once with QUEUE_FLUSH and set m_bSpeaking, or append to
 * m_TTS_Q (and, for startSpeech2, m_TTSCore_Q). The listener's onDone then drives the queue
 * through startSpeechQueue, and clears the speaking flag and ends the current cores on the main
 * looper once nothing is left. The language is picked per text from m_TTS_Locale and the text's
 * first characters, and the choice is recorded in RECSETTING.TTS_LANGUAGE.
 */
package com.bralador.pqbos.topanimation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.bralador.pqbos.topanimation.animation.SoundAnimationCore;
import com.bralador.pqbos.topanimation.animation.SoundTTSAnimationCore;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.define.RECSETTING;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

public class MBizTTSManager_old {

	private Context m_objContext;

	private TextToSpeech m_objTextToSpeech;

	private SoundAnimationCore m_objSoundAnimationCore;

	private SoundTTSAnimationCore m_objTTSSoundCore;

	/**
	 * Passed to every speak call; its entries are only filled by setOnTTSSetting after a
	 * successful init, and the fixed utteranceId entry is what lets the engine report each
	 * utterance to the progress listener.
	 */
	private HashMap<String, String> parameters = new HashMap<String, String>();

	/**
	 * Kept as a string because the parameter map holds strings; "1" is full volume on the engine's
	 * 0 to 1 scale.
	 */
	private String m_TTS_VOLUME = "1";
	private double m_TTS_RATE = 1.0;
	/**
	 * Language code: setLocale writes 1 for Korean, 0 for English, 3 for Japanese and 4 for
	 * Chinese; LocaleCheck maps 0 and 2 to English, and code 0 turns on first-character language
	 * detection in startSpeechQueue and the SoundAnimationCore overload.
	 */
	private int m_TTS_Locale = 0;
	/**
	 * Decides whether a start call speaks now or queues; set when speech starts, cleared by onDone
	 * once the queue is empty, by stopSpeech, and by the repeat-core branches.
	 */
	private boolean m_bSpeaking = false;
	private String m_TTS_StrValue = "";

	/**
	 * Created lazily by the start methods and set back to null by the repeat-core branches, so
	 * each path tests for null before use.
	 */
	public Queue<String> m_TTS_Q;
	public Queue<SoundTTSAnimationCore> m_TTSCore_Q;

	/**
	 * Keyed by engine package name and filled only by the first constructor; GetTTSEngineByName
	 * reads it.
	 */
	private HashMap<String, TextToSpeech> m_TTsMap = new HashMap<String, TextToSpeech>();
	private HashMap<String, MBizTTSManager_old> m_TTsManagerMap = new HashMap<String, MBizTTSManager_old>();

	/**
	 * Holds the per-engine instance created last in the constructor loop; ttsEngineShutdown shuts
	 * it down with the main engine.
	 */
	private TextToSpeech m_objTTS;

	/**
	 * Init runs asynchronously, so the locale, parameters and listener are applied in onInit after
	 * this constructor has returned; a failed init leaves them unset.
	 */
	public MBizTTSManager_old(Context mContext, double dTTS_RATE, int nLocal) {
		m_objContext = mContext;
		m_TTS_RATE = dTTS_RATE;
		m_TTS_Locale = nLocal;

		if (isEnableTTS()) {
			m_objTextToSpeech = new TextToSpeech(mContext.getApplicationContext(), new TextToSpeech.OnInitListener() {
				public void onInit(int status) {
					switch (status) {
						case TextToSpeech.SUCCESS :
							// The second instance is created only if the field is still null when
							// onInit runs.
							if (m_objTextToSpeech == null)
								m_objTextToSpeech = new TextToSpeech(m_objContext.getApplicationContext(), new TextToSpeech.OnInitListener() {
									public void onInit(int status) {
									}
								}, "com.google.android.tts");
							setOnTTSSetting();

							setOnTTSCallBack();
							break;
						default :
							break;
					}

				}
			}, "com.google.android.tts");

			// Creates one extra instance per installed engine, set to Korean and stored under its
			// package name; entries with the same name replace each other.
			List<TextToSpeech.EngineInfo> lstEngineInfo = m_objTextToSpeech.getEngines();
			for (int i = 0; i < lstEngineInfo.size(); ++i) {
				TextToSpeech.EngineInfo ei = lstEngineInfo.get(i);
				m_objTTS = new TextToSpeech(mContext.getApplicationContext(), new TextToSpeech.OnInitListener() {
					public void onInit(int status) {
					}
				}, ei.name);
				m_objTTS.setEngineByPackageName(ei.name);
				m_objTTS.setLanguage(Locale.KOREAN);

				m_TTsMap.put(ei.name, m_objTTS);
			}
		}
	}

	/**
	 * Same start-up as the other constructor but on the caller's engine, and no per-engine map is
	 * built, so GetTTSEngineByName falls back to the main engine unless set_ttsMap supplies one.
	 */
	public MBizTTSManager_old(Context mContext, double dTTS_RATE, int nLocal, final String strEngineName) {
		m_objContext = mContext;
		m_TTS_RATE = dTTS_RATE;
		m_TTS_Locale = nLocal;

		if (isEnableTTS()) {
			m_objTextToSpeech = new TextToSpeech(mContext.getApplicationContext(), new TextToSpeech.OnInitListener() {
				public void onInit(int status) {
					switch (status) {
						case TextToSpeech.SUCCESS :
							if (m_objTextToSpeech == null)
								m_objTextToSpeech = new TextToSpeech(m_objContext.getApplicationContext(), new TextToSpeech.OnInitListener() {
									public void onInit(int status) {
									}
								}, strEngineName);
							setOnTTSSetting();

							setOnTTSCallBack();
							break;
						default :
							break;
					}

				}
			}, strEngineName);
		}
	}

	/**
	 * Every utterance shares one utterance id, so onDone cannot tell utterances apart and works
	 * from the queue sizes instead.
	 */
	private void setOnTTSSetting() {
		m_objTextToSpeech.setLanguage(Locale.KOREA);
		m_objTextToSpeech.setPitch((float) 1.0);
		parameters.put("volume", m_TTS_VOLUME);
		parameters.put("utteranceId", "wonderfulsoft");
	}

	private void setOnTTSCallBack() {
		// Build.VERSION.SDK is the API level as a string; level 15 is the lowest that has
		// setOnUtteranceProgressListener.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

			m_objTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				public void onDone(String utteranceId) {
					if (m_TTS_Q != null && !m_TTS_Q.isEmpty()) {
						// A queued text keeps its core at the head of m_TTSCore_Q while it speaks.
						// One core more than the texts waiting means that text has just finished,
						// so its core is taken off and ended, unless a later text still uses it.
						if (m_TTSCore_Q != null && m_TTSCore_Q.size() > m_TTS_Q.size()) {
							final SoundTTSAnimationCore objDone = m_TTSCore_Q.poll();
							if (objDone != null && !m_TTSCore_Q.contains(objDone)) {
								// AnimationEnd is posted to the main looper so it runs on the UI
								// thread whatever thread the engine calls back on.
								Handler mHandler = new Handler(Looper.getMainLooper());
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										objDone.AnimationEnd();
									}
								}, 0);
							}
						}
						startSpeechQueue(m_TTS_Q.poll());
						// Example: while X is speaking, texts T1/A and T2/B are queued; X's done
						// speaks T1, T1's done ends A and speaks T2, which empties the queue and
						// registers this receiver; T2's done takes the else branch and ends X, and
						// the receiver later ends B and clears the core queue.
						if (m_TTS_Q.isEmpty()) {
							IntentFilter filter = new IntentFilter();
							filter.addAction(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
							BroadcastReceiver m_br = new BroadcastReceiver() {
								@Override
								public void onReceive(final Context arg0, final Intent arg1) {
									// The receiver unregisters on its first broadcast, and the
									// empty-text check stops it from ending a core if new texts
									// were queued meanwhile.
									m_objContext.unregisterReceiver(this);
									if (arg1.getAction().equals(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED) && m_TTSCore_Q != null
											&& m_TTSCore_Q.size() > 0 && m_TTS_Q.size() == 0) {
										Handler mHandler = new Handler(Looper.getMainLooper());
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												SoundTTSAnimationCore objCore = m_TTSCore_Q.poll();
												if (objCore != null) {
													objCore.AnimationEnd();
												}
												m_TTSCore_Q.clear();
											}
										}, 0);
									}
								}
							};

							m_objContext.registerReceiver(m_br, filter);
						}
					} else {
						// Nothing is queued: speaking ends and each current core is ended unless
						// stopSpeech flagged it destroyed, after which the flag is reset so the
						// core can be used again.
						m_TTS_StrValue = "";
						m_bSpeaking = false;
						if (m_objTTSSoundCore != null) {

							Handler mHandler = new Handler(Looper.getMainLooper());
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (!m_objTTSSoundCore.isDestroy()) {
										m_objTTSSoundCore.AnimationEnd();
									}
									m_objTTSSoundCore.setIsDestroy(false);
								}
							}, 0);
						}

						if (m_objSoundAnimationCore != null) {
							Handler mHandler = new Handler(Looper.getMainLooper());
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (!m_objSoundAnimationCore.isDestroy()) {
										m_objSoundAnimationCore.AnimationEnd();
									}
									m_objSoundAnimationCore.setIsDestroy(false);
								}
							}, 0);
						}
					}
				}

				@Override
				public void onError(String utteranceId) {
					// An error is handled like completion so the queue keeps moving.
					onDone(utteranceId);
				}

				@Override
				public void onStart(String utteranceId) {
				}
			});
		}
	}

	public TextToSpeech getTextToSpeech() {
		return m_objTextToSpeech;
	}

	public void setLocale(Locale mObjLocale) {
		m_objTextToSpeech.setLanguage(mObjLocale);
		
		// Matches by substring of the language code; any language other than these four falls back
		// to code 0 (English).
		if(mObjLocale.getLanguage().contains("ko")) {
			m_TTS_Locale = 1;
		}else if(mObjLocale.getLanguage().contains("en")) {
			m_TTS_Locale = 0;
		}else if(mObjLocale.getLanguage().contains("ja")) {
			m_TTS_Locale = 3;
		}else if(mObjLocale.getLanguage().contains("zh")) {
			m_TTS_Locale = 4;
		}else {
			m_TTS_Locale = 0;
		}
	}

	/**
	 * Sets only the engine language from a "ko"/"en" substring, falling back to Korea when the
	 * engine lacks data or support; m_TTS_Locale is left as it was.
	 */
	public void setLocaale(String in_type) {
		if (m_objTextToSpeech != null) {
			int isSuccess;
			if (in_type.contains("ko")) {
				isSuccess = m_objTextToSpeech.setLanguage(Locale.KOREA);
			} else if (in_type.contains("en")) {
				isSuccess = m_objTextToSpeech.setLanguage(Locale.US);
			} else {
				isSuccess = m_objTextToSpeech.setLanguage(Locale.KOREA);
			}
			if (isSuccess == TextToSpeech.LANG_MISSING_DATA || isSuccess == TextToSpeech.LANG_NOT_SUPPORTED) {
				m_objTextToSpeech.setLanguage(Locale.KOREA);
			}
		}
	}

	/**
	 * Only the first 10 characters are scanned: "Hello 안녕" turns Korean at index 6, but
	 * "1234567890가" has no Korean in range and falls to the code; code 1 leaves the language
	 * unchanged for non-Korean text.
	 */
	public void LocaleCheck(String strText) {
		if (StringLib.isEmpty(strText))
			return;

		boolean bisKorean = false;

		int nlength = strText.length();

		if (10 < nlength)
			nlength = 10;

		for (int i = 0; i < nlength; i++) {
			if (StringLib.isKorean(strText.charAt(i))) {
				bisKorean = true;
				break;
			}
		}

		if (bisKorean) {
			setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
		} else {
			if (m_TTS_Locale == 0) {
				setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
			} else if (m_TTS_Locale == 2) {
				setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
			} else if (m_TTS_Locale == 3) {
				setSpeechLocale(Locale.JAPAN, m_TTS_RATE);
			} else if (m_TTS_Locale == 4) {
				setSpeechLocale(Locale.CHINA, m_TTS_RATE);
			}
		}
	}

	/**
	 * When idle, speaks at once, replacing any pending engine speech, and records this core as the
	 * one onDone ends; otherwise queues the text with its core so both queues grow together.
	 */
	public void startSpeech2(final String strText, SoundTTSAnimationCore soundTTSAnimationCore) {
		if (isEnableTTS()) {
			if (m_objTextToSpeech != null && !m_bSpeaking) {
				m_bSpeaking = true; 
				LocaleCheck(strText);
				m_TTS_StrValue = strText;
				m_objTextToSpeech.speak(strText, TextToSpeech.QUEUE_FLUSH, parameters); 
				m_objTTSSoundCore = soundTTSAnimationCore;
			} else {
				// Both queues are created only when both are null.
				if(m_TTS_Q == null && m_TTSCore_Q== null) {
					m_TTS_Q = new LinkedList<String>();
					m_TTSCore_Q = new LinkedList<SoundTTSAnimationCore>();
				}
				
				m_TTS_Q.offer(strText);
				m_TTSCore_Q.offer(soundTTSAnimationCore);
			}
		}
	}

	/**
	 * When idle, speaks at once without recording a core, so onDone ends whichever core was
	 * recorded before.
	 */
	public void startSpeech2(final String strText, AnimationBaseCore core) {
		if (isEnableTTS()) {
			if (m_objTextToSpeech != null && !m_bSpeaking) {
				m_bSpeaking = true;
				LocaleCheck(strText);
				m_TTS_StrValue = strText;
				m_objTextToSpeech.speak(strText, TextToSpeech.QUEUE_FLUSH, parameters); // UtteranceProgressListener에서
																						// 다음
																						// 텍스트
																						// 재생시키기
																						// 체크
			} else {
				if(m_TTS_Q == null && m_TTSCore_Q== null) {
					m_TTS_Q = new LinkedList<String>();
					m_TTSCore_Q = new LinkedList<SoundTTSAnimationCore>();
				}
				
				// No core is known here, so an empty slot is queued to keep the core queue in step
				// with the text queue.
				m_TTS_Q.offer(strText);
				m_TTSCore_Q.offer(null);
			}
		}
	}

	/**
	 * When busy, only the text queue grows here, with no matching core entry.
	 */
	public void startSpeech(String strText, AnimationBaseCore core) {
		if (isEnableTTS()) {
			Log.e("////////startSpeech", m_objTextToSpeech +"  "+ m_objTextToSpeech.isSpeaking()+"  "+ m_bSpeaking);

			if (m_objTextToSpeech != null && !m_bSpeaking) {
				m_bSpeaking = true;
				if (core instanceof SoundTTSAnimationCore) {
					m_objTTSSoundCore = (SoundTTSAnimationCore) core;
				}
				m_TTS_StrValue = strText;
				
				if (m_objTextToSpeech.speak(strText, TextToSpeech.QUEUE_FLUSH, parameters) == TextToSpeech.ERROR) {
					Intent intent = new Intent();
					intent.setAction(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
				}
			} else {
				if (m_TTS_Q == null)
					m_TTS_Q = new LinkedList<String>();
				m_TTS_Q.offer(strText);
			}

		}
	}

	/**
	 * When busy, passing the core that is already recorded acts as a toggle: the engine stops, the
	 * flag clears and the whole text queue is dropped.
	 */
	public void startSpeech(String strText, SoundTTSAnimationCore soundTTSAnimationCore) {
		if (isEnableTTS()) {
			Log.e("////////startSpeech", m_objTextToSpeech +"  "+ m_objTextToSpeech.isSpeaking()+"  "+ m_bSpeaking);

			if (m_objTextToSpeech != null && !m_bSpeaking) {
				m_bSpeaking = true;
				m_objTTSSoundCore = soundTTSAnimationCore;
				m_TTS_StrValue = strText;
				
				m_objTextToSpeech.speak(strText, TextToSpeech.QUEUE_FLUSH, parameters);
			} else {
				if (m_objTTSSoundCore != null && m_objTTSSoundCore == soundTTSAnimationCore) {
					m_objTextToSpeech.stop();
					m_bSpeaking = false;
					if (m_TTS_Q != null) {
						m_TTS_Q = null;
					}
				} else {
					// 예외처리
					if (m_objTTSSoundCore == null) {
						// A core is recorded only if none is, so the first core keeps being the
						// one onDone ends.
						m_objTTSSoundCore = soundTTSAnimationCore;
					}

					if (m_TTS_Q == null) {
						m_TTS_Q = new LinkedList<String>();
					}

					m_TTS_Q.offer(strText);
				}
			}

		}
	}

	/**
	 * Also requires the engine itself not to be speaking; with code 0 the language comes from the
	 * first character (Korean or a digit gives Korean, otherwise English), and an empty text
	 * throws on charAt(0).
	 */
	public void startSpeech(String strText, SoundAnimationCore soundTTSAnimationCore) {
		if (isEnableTTS()) {
			if (m_objTextToSpeech != null && !m_objTextToSpeech.isSpeaking() && !m_bSpeaking) {
				if (m_TTS_Locale == 0) {
					m_bSpeaking = true;
					m_objSoundAnimationCore = soundTTSAnimationCore;
					if (StringLib.isKorean(strText.charAt(0)) || StringLib.isNumber(strText.substring(0, 1))) {
						// TTS 한영 확인
						setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
					} else {
						setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
					}
				}
				m_TTS_StrValue = strText;
				m_objTextToSpeech.speak(strText, TextToSpeech.QUEUE_FLUSH, parameters);
			} else {
				if (m_objSoundAnimationCore != null && m_objSoundAnimationCore == soundTTSAnimationCore) {
					m_objTextToSpeech.stop();
					m_bSpeaking = false;
					if (m_TTS_Q != null) {
						m_TTS_Q = null;
					}
				} else {
					// 예외처리
					if (m_objSoundAnimationCore == null) {
						m_objSoundAnimationCore = soundTTSAnimationCore;
					}

					if (m_TTS_Q == null) {
						m_TTS_Q = new LinkedList<String>();
					}

					m_TTS_Q.offer(strText);
				}
			}
		}
	}

	/**
	 * Called from onDone for each queued text; with code 0, "3시" starts with a digit, so
	 * LocaleCheck scans further, finds a Korean character and picks Korean; an empty text throws
	 * on charAt(0).
	 */
	public void startSpeechQueue(String strText) {
		if (isEnableTTS()) {
			if (m_TTS_Locale == 0) {
				m_bSpeaking = true;
				if (StringLib.isKorean(strText.charAt(0))) {
					setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
				} else if (StringLib.isNumber(strText.substring(0, 1))) {
					LocaleCheck(strText);
				} else {
					setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
				}
			}
			m_TTS_StrValue = strText;
			m_objTextToSpeech.speak(strText, TextToSpeech.QUEUE_FLUSH, parameters);

		}
	}

	/**
	 * Reads the TTS_SET flag from the private "MbizInfo" preferences, false when unset; none of
	 * the speak paths here check it.
	 */
	public boolean getTTS() {
		return m_objContext.getSharedPreferences("MbizInfo", Context.MODE_PRIVATE).getBoolean("TTS_SET", false);
	}

	/**
	 * Queues are emptied before the engine stops, so any later done callback sees an empty queue
	 * and only ends cores not flagged destroyed here.
	 */
	public void stopSpeech() {
		m_bSpeaking = false;
		if (m_TTS_Q != null) {
			m_TTS_Q.clear();
			if(m_TTSCore_Q != null)
				m_TTSCore_Q.clear();
		}
		if (m_objTTSSoundCore != null) {
			m_objTTSSoundCore.setIsDestroy(true);
		}
		if (m_objSoundAnimationCore != null) {
			m_objSoundAnimationCore.setIsDestroy(true);
		}

		m_objTextToSpeech.stop();
	}

	/**
	 * Both branches do the same: the locale is applied and stored in the shared
	 * RECSETTING.TTS_LANGUAGE, which localsetting reads back.
	 */
	public void setSpeechLocale(Locale objLocale, double dRate) {
		if (!RECSETTING.TTS_LANGUAGE.equals(objLocale)) {
			RECSETTING.TTS_LANGUAGE = objLocale;
			m_objTextToSpeech.setLanguage(objLocale);
		} else {
			RECSETTING.TTS_LANGUAGE = objLocale;
			m_objTextToSpeech.setLanguage(objLocale);
		}
	}
	
	
	/**
	 * Behaves exactly like setSpeechLocale.
	 */
	public void setSpeechLocale2(Locale objLocale, double dRate) {
		if (!RECSETTING.TTS_LANGUAGE.equals(objLocale)) {
			RECSETTING.TTS_LANGUAGE = objLocale;
			m_objTextToSpeech.setLanguage(objLocale);
		} else {
			RECSETTING.TTS_LANGUAGE = objLocale;
			m_objTextToSpeech.setLanguage(objLocale);
		}
	}

	/**
	 * Stores the rate for later locale calls and applies it to the main engine.
	 */
	public void setting(double dRate) {
		if (isEnableTTS()) {
			m_TTS_RATE = dRate;
			m_objTextToSpeech.setSpeechRate((float) dRate);
		}
	}

	/**
	 * Reuses the engine's LANG_* values as selectors: LANG_AVAILABLE (0) reapplies the stored
	 * RECSETTING language, LANG_COUNTRY_AVAILABLE (1) picks Korean, LANG_COUNTRY_VAR_AVAILABLE (2)
	 * English, and any other value only updates the code.
	 */
	public void localsetting(int nLocale) {
		if (isEnableTTS()) {
			m_TTS_Locale = nLocale;
			switch (nLocale) {
				case TextToSpeech.LANG_AVAILABLE :
					m_objTextToSpeech.setLanguage(RECSETTING.TTS_LANGUAGE);
					break;
				case TextToSpeech.LANG_COUNTRY_AVAILABLE :
					setSpeechLocale(Locale.KOREAN, m_TTS_RATE);
					break;
				case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE :
					setSpeechLocale(Locale.ENGLISH, m_TTS_RATE);
					break;
				default :
			}
		}
	}

	/*
	 * TTS 기능지원 버전 OK
	 */
	public boolean isEnableTTS() {
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Asks the chosen engine about every locale the platform knows and keeps only the five
	 * language and country keys below; a locale that throws is logged and skipped.
	 */
	public List<Locale> getTTSLanguageList(String strEngineName) {
		
		TextToSpeech tts = GetTTSEngineByName(strEngineName);
		Locale[] locales = Locale.getAvailableLocales();

		List<Locale> localeList = new ArrayList<Locale>();

		for (Locale locale : locales) {
			try {

				int res = tts.isLanguageAvailable(locale);
				
				
				// Builds a key such as "ko_KR". Chinese locales also get "_" plus their variant, if
				// any, appended before matching.
				String strCountry = locale.getLanguage()+"_"+locale.getCountry() + locale.getDisplayVariant();
				if(strCountry.contains("zh_")) {
					String strVar = tts.isLanguageAvailable(locale)+"";
					strVar = locale.getVariant().length() > 0 ? "_" + locale.getVariant() : "";
 
					strCountry = strCountry + strVar;
					Log.e("asdfasdfasdfasf", "asdfasdfasdf");
				}
				
				// Only an exact LANG_COUNTRY_AVAILABLE result counts, so a locale reported as
				// LANG_COUNTRY_VAR_AVAILABLE is left out even when its key matches.
				if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE &&
						(strCountry.equals("ko_KR") || strCountry.equals("en_US") || strCountry.equals("ja_JP") || strCountry.equals("zh_CN") || strCountry.equals("zh_HANS_CN"))) {								
						localeList.add(locale);
				}	
			} catch (Exception e) {
				Log.e("isLanguageAvailable error", e.toString());
			}
		}
		
		return localeList;
	}

	/**
	 * An unknown name falls back to the main engine; a name mapped to null returns null.
	 */
	public TextToSpeech GetTTSEngineByName(String strEngineName) {
		TextToSpeech tts;

		if(true == m_TTsMap.containsKey(strEngineName)) {
			tts = m_TTsMap.get(strEngineName);				
		} else {
			tts = m_objTextToSpeech;
		}
		
		return tts;
	}
	
	public void setPitch(float in_Pitch) {
		if (m_objTextToSpeech != null) {
			m_objTextToSpeech.setPitch(in_Pitch);
		}
	}

	/**
	 * Returns the live map, so callers' changes affect GetTTSEngineByName.
	 */
	public HashMap<String, TextToSpeech> get_ttsMap() {
		return m_TTsMap;
	}

	public void set_ttsMap(HashMap<String, TextToSpeech> _ttsMap) {
		this.m_TTsMap = _ttsMap;
	}

	public HashMap<String, MBizTTSManager_old> get_ttsMap2() {
		return m_TTsManagerMap;
	}

	public void set_ttsMap2(HashMap<String, MBizTTSManager_old> TTsManagerMap) {
		this.m_TTsManagerMap = TTsManagerMap;
	}

	/**
	 * Shuts down the main engine and the last per-engine instance; other instances in the map are
	 * not touched here.
	 */
	public void ttsEngineShutdown() {
		if (m_objTextToSpeech != null) {
			m_objTextToSpeech.shutdown();
		}
		if (m_objTTS != null) {
			m_objTTS.shutdown();
		}
	}
}
