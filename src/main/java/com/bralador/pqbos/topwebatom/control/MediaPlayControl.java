/*
 * Embeds a media player with play/pause, seek bar, time labels and a fullscreen button, all
 * inflated from media_player_entry. loadMediaFile stores m_strUri and builds a MediaPlayer through
 * createMediaPlayer. For .mp3 paths it also prepares the player and wires the controls at once;
 * other paths wait for surfaceCreated, after the display surface exists. The fields m_objPlayer,
 * m_bMp3 and m_bPrepare are shared by every entry point, and a null m_objPlayer is the cue for
 * transRestartPlay, mediaCreatePlay and RePaly to rebuild the player. setUiGONE and RePaly create
 * Handlers, so calls that reach them must run on a thread with a Looper.
 */
package com.bralador.pqbos.topwebatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqcore.library.StringLib;

import java.io.IOException;
import java.text.MessageFormat;

public class MediaPlayControl extends FrameLayout implements SurfaceHolder.Callback,MediaPlayer.OnBufferingUpdateListener{
	
	/**
	 * Source path given to setDataSource; its ".mp3" suffix decides between the audio-only and the
	 * video path.
	 */
	private String m_strUri;
	
	private MediaPlayer m_objPlayer;
	private SurfaceHolder m_objHolder;
	
	private SeekBar m_objProgress;
	private TextView m_objPosText;
	private TextView m_objDurText;
	
	private View m_viewMedia;
	private SurfaceView m_objPreview;
		
	//mp3확장자 파일인지 아닌지 검사
	private boolean m_bMp3 = false;
	/**
	 * Set by setPrepare; initProgress reads it to decide whether getDuration may be queried.
	 */
	private boolean m_bPrepare = false;
	
	private Handler mHandler;
	
	private LinearLayout m_objUiLayout;
	/**
	 * Tracks whether the control bar is shown, so a tap on the preview toggles it.
	 */
	private boolean bUiVisible = true;
	private boolean m_bAutoPlay = true;
	private boolean m_bRepeatPlay = true;
	
	/**
	 * Holds the flag last passed to setHidden; when true, load paths hide the preview and control
	 * bar after setup.
	 */
	private boolean m_bVisible = false;
	
	/**
	 * Set when the fullscreen button hands the URI to an external view; mediaCreatePlay reads it
	 * to skip attaching the surface once.
	 */
	private boolean m_bIsFullScreen = false;
    private IntentManager m_objIntentMan = null;
		
	public MediaPlayControl(Context context, boolean bAutoPlay, boolean bRepeatPlay) {
		super(context);
		
		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(this);
		
		createMediaControl(context);
		
		m_bAutoPlay = bAutoPlay;
		m_bRepeatPlay = bRepeatPlay;

        m_objIntentMan = new IntentManager((Activity)MessageDialog.s_objModelContext);
	}
	
	public void setEventHandler(Handler handler) 
	{
		this.mHandler = handler;
	}
	
	/**
	 * The bhidden value goes into m_bVisible; only the show case changes views, and a hide request
	 * just records the flag for later load paths.
	 */
	public void setHidden(boolean bhidden) 
	{
		m_bVisible = bhidden;
		int newVisibility = bhidden ? View.GONE : View.VISIBLE;
		if(!bhidden)
		{
			m_objUiLayout.setVisibility(newVisibility);
			if(!m_bMp3  && m_objPreview !=null)
			{
				m_objPreview.setVisibility(newVisibility);
			}
		}			
		invalidate();
	}		
	
	private void createMediaControl(Context context)
	{
		LayoutInflater objLayoutInflater = LayoutInflater.from(context);
		// Inflated without a parent and then added here, so this FrameLayout owns the player
		// layout.
		m_viewMedia= objLayoutInflater.inflate(R.layout.media_player_entry, null);
		addView(m_viewMedia);		
	}
	
	/**
	 * close() clears m_bMp3 along with the player, so the flag is re-derived from m_strUri
	 * afterwards; m_strUri must already be set.
	 */
	public void createMediaPlayer()
	{
			
		if(m_objPlayer!=null)
		{
			close();
			
			if(m_strUri.endsWith(".mp3"))
			{
				m_bMp3 = true;
			}
			else
			{
				m_bMp3=false;
			}
		}
				
		//MediaPlayer 객체생성
		m_objPlayer = new MediaPlayer();
		m_objPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		//surfaceView 출력화면 지정
		m_objUiLayout = (LinearLayout)m_viewMedia.findViewById(R.id.surfaceView);
		m_objPreview = (SurfaceView)m_viewMedia.findViewById(R.id.frameLayout1);
		
		if(!m_bMp3)
		{
			//surfaceView객체에 SurfaceHolder객체 정의
			m_objHolder = m_objPreview.getHolder();		
			// Registers this control for surface events; surfaceCreated then attaches the display,
			// prepares and optionally starts playback.
			m_objHolder.addCallback(this);//MediaPlayControl
			m_objHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);	

			m_objHolder.setFixedSize(300, 200);
			m_objHolder.setFormat(PixelFormat.TRANSLUCENT);		
		}
		else
		{
			// Audio has no picture, so the surface is hidden and never gets a callback; mp3
			// preparation happens in loadMediaFile instead.
			m_objPreview.setVisibility(GONE);
		}	
		
		m_objPlayer.setOnBufferingUpdateListener(this);
		
		//동영상파일 반복재생 설정
		if(m_bRepeatPlay)
		{
			m_objPlayer.setLooping(true);
		}
		else
		{
			m_objPlayer.setLooping(false);
		}
	}
	
	private boolean setPrepare()	
	{
		// Set before prepare() and cleared only on an exception, so after the call it reflects the
		// outcome.
		m_bPrepare = true;
		
		try 
		{
			m_objPlayer.prepare();
		} 
		catch (IllegalStateException e) 
		{
			m_bPrepare = false;
		} 
		catch (IOException e) 
		{
			m_bPrepare = false;
		}
		
		return m_bPrepare;
	}
	
	/**
	 * Returns false when the file could not be set as the data source, or when an mp3 could not
	 * be prepared, so callers do not go on to prepare and start the player.
	 */
	public boolean loadMediaFile(String strFilePath)
	{
				
		try 
		{

			m_strUri = strFilePath;
			
			// Only the path suffix is checked, so "song.MP3" or a URL with a query string takes
			// the video path.
			if(m_strUri.endsWith(".mp3"))
			{
				m_bMp3 = true;
			}
			else
			{
				m_bMp3=false;
			}
			
			createMediaPlayer();				
			m_objPlayer.setDataSource(m_strUri);
			
			
			// Video files are not prepared here; they need a display first, which surfaceCreated
			// supplies.
			if(m_bMp3)
			{
				if(setPrepare())
				{
					initComponent();	
					setMediaEvent();
					setButtonEvent();
					setProgressEvent();
					initProgress();
				
					
					if(!m_objPlayer.isPlaying() && m_bAutoPlay)
					{
						m_objPlayer.start();
						setButtonImageStatus(true);
						if(m_bVisible)
						{
							m_objUiLayout.setVisibility(GONE);
						}
					}
				}
				else
				{									
					String strMsg1 = getContext().getText(R.string.msg_mediaplaycontrol_1).toString();
					String strMsg2 = getContext().getText(R.string.msg_mediaplaycontrol_2).toString();
					MessageDialog.showMessageDialog(strMsg1,strMsg2,1013,1071);
					// The player reference is dropped, so later calls such as transRestartPlay see
					// null and rebuild.
					m_objPlayer = null;
					return false;
				}
			}
		}
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
			return false;
		} 
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
			return false;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return false;
		}
					
		return true;
	}
	
	private void setMediaEvent()
	{
		//Completion이벤트 발생시 수행할 내용
		m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			public void onCompletion(MediaPlayer mp){
				// Rewinds to the start and resets bar and labels; with looping on, playback
				// repeats and this listener is not reached.
				mp.seekTo(0);
				initProgress();
				setButtonImageStatus(false);				
				if (mHandler != null)
				{
					// Notifies the owner that playback finished, using message what 0.
					mHandler.sendEmptyMessage(0);
				}			
				
			}					
		});
		
		//Error발생시 수행할 내용
		m_objPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			public boolean onError(MediaPlayer mp,int what,int extra)
			{
				return false;				
			}
			
		});
		
		//위치 변경이 완료되었을 때 수행할 내용
		m_objPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
		{
			public void onSeekComplete(MediaPlayer mp)
			{
				if(mp.isPlaying())
				{
				}
			}
		});
		
	}
	
	private void setProgressEvent()
	{
		//시프트바를 조작을 했을 때 발생하는 이벤트처리
		m_objProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			//멈춘 경우 호출 
			public void onStopTrackingTouch(SeekBar seekBar){}
			//터치를 한 경우 호출
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				// Touching the bar rebuilds a released player, for example after fullscreen,
				// before a seek is attempted.
				transRestartPlay();
			}
			//시프트를 드래그한경우 해당 위치의 설정
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){

				// The seek bar max equals the duration in milliseconds, so progress is passed to
				// seekTo as a millisecond position.
				if(fromUser == true && m_objPlayer.getDuration() != 0){
					m_objPlayer.seekTo(progress);
				}
			}
		});

		//핸들러를 이용한 프로그래스바의 변경
		final Handler mProgressHandler = new Handler(){
			//메시지 핸들러
			public void handleMessage(Message msg) {                    
				if(m_objPlayer != null){     
					//플레이가 시작 되였을 경우
					if(m_objPlayer.isPlaying()){
						int nDuration = m_objPlayer.getDuration();
						int nCurrent = m_objPlayer.getCurrentPosition();
						m_objProgress.setProgress(nCurrent);
						setTimeText(nCurrent, nDuration);   
					}
					sendEmptyMessageDelayed(0, 200);
				}
			}
		};

		if(m_objPlayer != null){
			mProgressHandler.sendEmptyMessageDelayed(0, 200);
		}

	}
	
	//플레이/일시중지 버튼과 'full screen' 버튼에 대해 이벤트 설정
	private void setButtonEvent()
	{
		ImageButton  objPlayPause= (ImageButton)findViewById(R.id.audioplayer_playpause);
		ImageButton  objFullscreen  = (ImageButton)findViewById(R.id.tableRow2);
				
		objPlayPause.setOnClickListener(new OnClickListener(){

			public void onClick(View arg0){
				// Rebuilds the player first if it was released, so the play button also works
				// after fullscreen.
				transRestartPlay();
				
				if (!m_objPlayer.isPlaying()){
					m_objPlayer.start();
					
					setButtonImageStatus(true);
					if(m_strUri.endsWith(".mp3"))
					{
						m_bMp3 = true;
					}
					else
					{
						m_bMp3=false;
					}
					if(!m_bMp3)
					{
						setUiGONE();	
					}
				}
				else
				{
					m_objPlayer.pause();		
					setButtonImageStatus(false);
				}			
			}
		});
		
		objFullscreen.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0)
			{
				// Releases the local player before handing the URI to the external video view;
				// m_bIsFullScreen tells mediaCreatePlay not to attach the surface on the next
				// rebuild.
				if(m_objPlayer!=null)
				{
				setButtonImageStatus(false);
				initProgress();
				m_objPlayer.release();
				m_objPlayer = null;
				
				m_bIsFullScreen = true;
				}

                m_objIntentMan.openVideoView(m_strUri);
            }
		});
		
		
		// Tapping the preview toggles the control bar, and tapping either time label brings it
		// back.
		if(m_objPreview != null){
			m_objPreview.setOnClickListener(new OnClickListener(){
			
				public void onClick(View arg0)
				{
					if(bUiVisible)
					{
						m_objUiLayout.setVisibility(GONE);
						bUiVisible = false;
					}
					else
					{
						m_objUiLayout.setVisibility(VISIBLE);
						bUiVisible = true;
					}
				}
			});
			m_objPosText.setOnClickListener(new OnClickListener(){
			
				public void onClick(View arg0)
				{
					m_objUiLayout.setVisibility(VISIBLE);
					bUiVisible = true;					
				}
			});
			m_objDurText.setOnClickListener(new OnClickListener(){
				
				public void onClick(View arg0)
				{
					m_objUiLayout.setVisibility(VISIBLE);
					bUiVisible = true;
				}
			});
		}
	}
	
// 상태에 따라 플레이 또는 일시중지 버튼에 대해서 이미지 변경
	public void setButtonImageStatus(boolean bPlayStatus){
		
		// Looks the button up by id each time, so it also works before setButtonEvent has run.
		ImageButton  objPlay= (ImageButton)findViewById(R.id.audioplayer_playpause);
				
		if (bPlayStatus) 
		{
			objPlay.setImageResource(R.drawable.media_button_pause);
		}
		else 
		{
			objPlay.setImageResource(R.drawable.media_button_play);
		}				
	}	

	private void initComponent()
	{
		//프로그래스바 객체생성
		m_objProgress = (SeekBar)findViewById(R.id.audioplayer_progress);
		//재생시간을 표시하기 위한 'TextView' 객체생성
		m_objPosText = (TextView)findViewById(R.id.audioplayer_postext);
		m_objDurText = (TextView)findViewById(R.id.tableRow1);
	}	

	private void initProgress(){
		//프로그래스바 셋팅
		if(m_bPrepare)
		{
			// Duration is in milliseconds, so a 125400 ms clip gives max 125400 and the label
			// 02:05.
			int nDuration = m_objPlayer.getDuration();
			m_objProgress.setMax(nDuration);
			m_objProgress.setProgress(0);
			setTimeText(0, nDuration);
		}	
	}                   
	//프로그래스바에 시간을 설정한다 
	private void setTimeText(int nCur, int nDur){
		String strTextCur, strTextDur;
		//현재 동영상의 재생 시간

		int nCurAllSec = nCur / 1000;
		int nDurAllSec = nDur / 1000;
		int nCurMin = nCurAllSec / 60;
		int nCurSec = nCurAllSec % 60;
		int nDurMin = nDurAllSec / 60;
		int nDurSec = nDurAllSec % 60;

		strTextCur = MessageFormat.format("{0,number,00}:{1,number,00}", nCurMin, nCurSec);
		strTextDur = MessageFormat.format("{0,number,00}:{1,number,00}", nDurMin, nDurSec);
		
		m_objPosText.setText(strTextCur);
		m_objDurText.setText(strTextDur);
	}

	
		
	public void transRestartPlay()
	{
		// Runs only when the player was released and a URI is known; otherwise it does nothing, so
		// it is cheap to call before any playback action.
		if(m_objPlayer==null && !StringLib.isEmpty(m_strUri))
		{
			this.loadMediaFile(m_strUri);

			if(!m_bMp3)
			{
				// Attaches the surface directly, because surfaceCreated will not fire again for a
				// surface that already exists.
				m_objPlayer.setDisplay(m_objHolder);
			}

			setPrepare();	
			initComponent();	
			setButtonEvent();
			setProgressEvent();
			initProgress();
			
			if(!m_bMp3)
			{
				bUiVisible = true;
			}
		}
	}	
	
	public void onBufferingUpdate(MediaPlayer mp, int percent) 
	{
		// Writes the buffering percentage into the duration label; while playing, the 200 ms poll
		// overwrites it with the time.
		m_objDurText.setText(getContext().getText(R.string.msg_mediaplaycontrol_3).toString() + percent + "%");
	}
	
	public void close()
	{
		if(m_objPlayer!=null)
		{
			if(m_objPlayer.isPlaying())
			{
				m_objPlayer.pause();
			}
			setButtonImageStatus(false);
			// reset() before release() returns the player to idle. The holder and preview are also
			// dropped, so createMediaPlayer must look them up again.
			m_objPlayer.reset();
			m_objPlayer.release();
			m_bMp3 = false;
			m_objPlayer = null;
			m_objHolder = null;
			m_objPreview = null;			
		}
	}

    public void mediaNull(){
        m_objPlayer = null;
    }
	
	public void mediaPlay()
	{
		if(m_objPlayer != null)
		{
			m_objPlayer.start();		
			setButtonImageStatus(true);
			if(!m_bMp3)
			{
				setUiGONE();
			}
		}	
	}

	/**
	 * Takes the extension after a dot in the last four characters: "clip.mp4" searches from index
	 * 4, finds the dot there and yields "mp4". Without such a dot, indexOf gives -1 and the whole
	 * string is used. The extension is mapped to a MIME type. The method returns true on the first
	 * codec type that equals it, or, for video/mp4 only, contains it. A null MIME type matches
	 * nothing and gives false.
	 */
	private boolean selectCodec(String mimeType) {

		boolean bFound = true;

		String strExtension = mimeType.substring(mimeType.indexOf(".", mimeType.length() - 4) + 1);

		MimeTypeMap mime = MimeTypeMap.getSingleton();
		String mimeTypeFromExtension = mime.getMimeTypeFromExtension(strExtension);

		int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

			String[] types = codecInfo.getSupportedTypes();
			for (int j = 0; j < types.length; j++) {
				if (types[j].equalsIgnoreCase(mimeTypeFromExtension) || "video/mp4".equals(mimeTypeFromExtension)
						&& types[j].contains(mimeTypeFromExtension)) {
					return bFound;
				}
			}
		}

		return false;
	}

	public void mediaplay2() {
		if (m_objPlayer == null) {
			transRestartPlay();

			if (!m_objPlayer.isPlaying()) {

				boolean bIsPlay = selectCodec(m_strUri);
				if (!bIsPlay) {
					// An unsupported format gets an opaque black background and a short toast, but
					// start() is still called.
					m_objPreview.setBackgroundColor(0xff000000);
					Toast.makeText(getContext(), "현재 파일은 지원하지 않는 동영상 포맷입니다.", Toast.LENGTH_SHORT).show();
				} else
					m_objPreview.setBackgroundColor(0x00000000);

				m_objPlayer.start();
				setButtonImageStatus(true);
				if (!m_bMp3) {
					setUiGONE();
				}
			}
		}
		else
		{
			m_objPlayer.start();
			setButtonImageStatus(true);
			if (!m_bMp3) {
				setUiGONE();
			}
		}
	}
	
// player가 null일경우 새롭게 플레이어객체를 생성할수있도록 하는 함수

	public void mediaSeekTo()
	{
		if(m_objPlayer == null)
		{
			
				transRestartPlay();
				
				if(!m_objPlayer.isPlaying() && m_bAutoPlay )
				{
					m_objPlayer.start();	
					setButtonImageStatus(true);
					if(!m_bMp3)
					{
						setUiGONE();
					}
				}
				else
				{
					// When not auto-starting, the position is nudged to 50 ms, so a video surface
					// can show a frame without playing.
					m_objPlayer.seekTo(50);
				}
		}
		else
		{
			if(!m_objPlayer.isPlaying() && m_bAutoPlay)
			{
				m_objPlayer.start();		
				setButtonImageStatus(true);
				if(!m_bMp3)
				{
					setUiGONE();
				}
			}
			else
			{
				m_objPlayer.seekTo(50);
			}
		}
	}

	//------------------------------------------------------------------------------------------------------------------------
	//새롭게 player를 생성할수 있도록 하는 함수	
	//------------------------------------------------------------------------------------------------------------------------
	public void mediaCreatePlay()
	{
		// setHidden(false) shows the UI but clears m_bVisible, so the flag is restored; the block
		// further down then hides the preview and controls again.
		if(m_bVisible)
		{
			setHidden(false);
			m_bVisible = true;
		}
		
		boolean bLoaded = this.loadMediaFile(m_strUri);
				
		if(!m_bMp3 && !m_bIsFullScreen)
		{
			m_objPlayer.setDisplay(m_objHolder);
		}	
		else if(m_bIsFullScreen)
		{
			m_bIsFullScreen = false;
		}
		
		if(m_bVisible)
		{
			m_objPreview.setVisibility(GONE);
			m_objUiLayout.setVisibility(GONE);
		}
		
		// The display and visibility steps above run even when loading failed; only preparation
		// and start are skipped.
		if(!bLoaded)
		{
			return;
		}
		
		setPrepare();

		initComponent();	
		setButtonEvent();
		setProgressEvent();
		initProgress();
		
		if(!m_bMp3)
		{
			bUiVisible = true;
		}
				
		if(m_objPlayer != null)
		{
			if(m_bAutoPlay)
			{
				m_objPlayer.start();
				setButtonImageStatus(true);		
				if(!m_bMp3)
				{
					setUiGONE();
				}
			}
		}
	}

	public void mediaPause()
	{
		if(m_objPlayer != null)
		{
			if(m_objPlayer.isPlaying())
			{
				m_objPlayer.pause();
			}
		}
		setButtonImageStatus(false);
	}
	
	public void mediaStop()
	{
		if(m_objPlayer!=null)
		{
			m_objPlayer.pause();
			// Stop keeps the player alive, pausing and rewinding rather than releasing it, so
			// mediaPlay can resume from the start.
			m_objPlayer.seekTo(0);
		}	
		setButtonImageStatus(false);
	}
	
	public void mediaRestart()
	{
		if(m_objPlayer!=null)
		{
			m_objPlayer.seekTo(0);	
			m_objPlayer.start();
		}	
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height)
	{
		
	}

	public void surfaceCreated(SurfaceHolder holder) 
	{				
		if(m_objPlayer != null)
		{
			m_objPlayer.setDisplay(m_objHolder);
			
			// Video preparation happens here because it needs the display set just above. On
			// failure with a known URI, the player is closed and RePaly tries again after 2.5 s.
			if(setPrepare())
			{
				initComponent();	
				setButtonEvent();
				setProgressEvent();
				initProgress();
				
				if(!m_objPlayer.isPlaying() && m_bAutoPlay)
				{
					m_objPlayer.start();
					setButtonImageStatus(true);			
					setUiGONE();
				}
			}
			else 		
				if(!StringLib.isEmpty(m_strUri))
			{
				String strMsg1 = getContext().getText(R.string.msg_mediaplaycontrol_1).toString();
				String strMsg2 = getContext().getText(R.string.msg_mediaplaycontrol_4).toString();
				MessageDialog.showMessageDialog(strMsg1,strMsg2,1013,1071);
				close();
				RePaly();
			}
			
			if(m_bVisible && m_objPreview !=null)
			{
				m_objPreview.setVisibility(GONE);
				m_objUiLayout.setVisibility(GONE);
			}
		}
	}
	
	public boolean getMP3()
	{
		return m_bMp3;
	}
	
	public void surfaceDestroyed(SurfaceHolder holder)	
	{
		Log.e("/////SurfaceDestroyed","/////SurfaceDestroyed");
	}
	
//	player객체의 uri값 설정			
	public void setURL(String strUri)
	{
		m_strUri = strUri;
	}	
		
//  m_objPlayer이 null값인지 check
	public boolean getPlayerNull()
	{
		boolean bCheck = false;
		if(m_objPlayer == null)
		{
			bCheck = true;
		}
		
		return bCheck;
	}

	//---------------------------------------------------------------------------------------------------------------------------
	//일정시간이 경과한 후 UI를 사라지게 한다 
	public void setUiGONE()
	{
		Log.i("MediaPlayControl"," Uri : "+m_strUri);

		final Handler handler = new Handler() {
			public void handleMessage (Message msg) 
			{
				super.handleMessage(msg);
				if(1 == msg.what)
				{
					// INVISIBLE keeps the bar's space in the layout, unlike GONE.
					m_objUiLayout.setVisibility(INVISIBLE);					
					bUiVisible = false;
				}				
			}			
		};
		
		// Sleeps 2500 ms off the UI thread, then posts to the handler, which belongs to the
		// caller's Looper; an interrupt posts at once.
		Thread thread = new Thread()
		{
			@Override
			public void run() {
				try{
					Thread.sleep(2500);	
					handler.sendEmptyMessage(1);
				}catch(Exception e){
					handler.sendEmptyMessage(1);
				}
			}
		};
		thread.start();
	}
	//---------------------------------------------------------------------------------------------------------------------------

	//재플레이...
	public void RePaly()
	{
		Log.i("MediaPlayControl", " Uri : " + m_strUri);

		final Handler handler = new Handler() {
			public void handleMessage (Message msg)
			{
				super.handleMessage(msg);
				if(1 == msg.what)
				{
					// After the delay, a released player is rebuilt only if the view is still on
					// screen, while an existing one just resumes.
					if(m_objPlayer == null)
					{
						if(isShown())
							mediaCreatePlay();
					}
					else
					{
						mediaPlay();
					}
				}
			}
		};

		Thread thread = new Thread()
		{
			@Override
			public void run() {
				try{
					Thread.sleep(2500);
					handler.sendEmptyMessage(1);
				}catch(Exception e){
					handler.sendEmptyMessage(1);
				}
			}
		};
		thread.start();
	}
	//---------------------------------------------------------------------------------------------------------------------------

	//풀화면으로 재생 중인지 아닌지 확인
	public boolean isFullScreen() {
		return m_bIsFullScreen;
	}

	//풀화면으로 재생할 때 true
	public void setFullScreen(boolean m_bIsFullScreen) {
		this.m_bIsFullScreen = m_bIsFullScreen;
	}
}
