package com.bralador.pqbos.topanimation.sound;

import android.media.MediaPlayer;

import java.io.InputStream;

/**
 * @file SoundResource.java
 * 사운드 리소스 핸들러 클래스
 */
public class SoundResource
	implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	/**
	 * Set true only after toPlaySound creates the player, and cleared when playback completes or
	 * setup fails.
	 */
	private boolean isMediaPrepare;                 //미디어 준비 플래그

    private boolean m_isCustomResource = false;
    private int m_SoundIndex = -1;                  //사운드 인덱스
    private String m_SoundPath = null;              //사운드 경로
    private MediaPlayer m_objPlayer;
	private InputStream m_SoundStream;              //사운드 스트림

	/**
     * 사운드 플레이 초기화
     */
	public void initMediaPlayer()
    {
		// A new player is made on each call, so m_SoundPath must be set before the first
		// toPlaySound.
		m_objPlayer = new MediaPlayer();

        try {
            m_objPlayer.setDataSource(m_SoundPath);

			// prepare() is synchronous, so the prepared listener registered below is not in place
			// in time to fire for this prepare.
			m_objPlayer.prepare();

			m_objPlayer.setOnCompletionListener(this);
			m_objPlayer.setOnPreparedListener(this);

		} catch (Exception e) {
			// On any setup failure the player is released and cleared, so the next toPlaySound
			// sets it up again.
			isMediaPrepare = false;
			m_objPlayer.release();
			m_objPlayer = null;
		}
	}

	/**
	 * 사운드 Play 및 멀티 사운드를 위한 리소스 전환 처리
	 * @param : void
	 * @return: void
	 */
	public void toPlaySound() {
		// 빠른 멀티 입력 처리를 위한 로직
		if( m_objPlayer != null )
        {
			// Later calls reuse the same player instead of creating a new one each time.
			m_objPlayer.start();
		}
		else {
			initMediaPlayer();
			// The flag is set and playback started only when setup succeeded.
			if( m_objPlayer != null ) {
				isMediaPrepare = true;
				m_objPlayer.start();
			}
		}
	}

	/**
	 * 사운드 정지
	 * @param : void
	 * @return: void
	 */
	public void toPlayStop() {
		if(m_objPlayer != null)
        {
			// After stop() the player is prepared again, so the next toPlaySound can start it.
			m_objPlayer.stop();
			try {
				m_objPlayer.prepare();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 사운드 플레이가 종료 될 경우 호출
	 * @param : void
	 * @return: void
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
    {
		isMediaPrepare = false;
	}

	 /**
	  * MediaPlayer 준비 함수

	  * @param: void
	  * @return: void
	  */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Starts only when the flag is set, so a prepare that finishes after completion or failure
		// does not play.
		if(isMediaPrepare) {    //재생의 준비가 되었다면...
			m_objPlayer.start();
		}
	}

    public boolean isCustomResource() {
        return m_isCustomResource;
    }

    public void setisCustomResource(boolean m_isCustomResource) {
        this.m_isCustomResource = m_isCustomResource;
    }

    public int getSoundIndex() {
        return m_SoundIndex;
    }

    public void setSoundIndex(int m_SoundIndex) {
        this.m_SoundIndex = m_SoundIndex;
    }

    public String getSoundPath() {
        return m_SoundPath;
    }

    public void setSoundPath(String m_SoundPath) {
        this.m_SoundPath = m_SoundPath;
    }

    public InputStream getSoundStream() {
        return m_SoundStream;
    }

    public void setSoundStream(InputStream m_SoundStream) {
        this.m_SoundStream = m_SoundStream;
    }
}
