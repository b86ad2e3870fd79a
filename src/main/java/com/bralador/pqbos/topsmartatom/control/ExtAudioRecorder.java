package com.bralador.pqbos.topsmartatom.control;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 녹음기: 압축하지 않으면 AudioRecord 로 받은 16 비트 모노 PCM 을 WAV 파일로 쓰고(크기는 stop 에서
 * 머리글에 채운다), 압축하면 MediaRecorder 로 AMR(3GP) 파일을 만든다.
 * 품질 0(저용량)은 8000 Hz, 1(고품질)은 44100 Hz 로 녹음한다.
 * 순서: getInstanse, setOutputFile, prepare, start, stop, release.
 */
public class ExtAudioRecorder {
	private static final String TAG = "ExtAudioRecorder";

	private static final int[] SAMPLE_RATES = { 8000, 44100 };
	private static final short CHANNELS = 1;
	private static final short BITS_PER_SAMPLE = 16;
	private static final int WAV_HEADER_SIZE = 44;

	private enum State { INITIALIZING, READY, RECORDING, ERROR, STOPPED }

	private boolean m_bUncompressed;
	private AudioRecord m_objAudioRecorder = null;
	private MediaRecorder m_objMediaRecorder = null;

	private int m_nSampleRate;
	private int m_nBufferSize;
	private String m_strFilePath = null;
	private State m_nState;

	private RandomAccessFile m_objRandomAccessWriter;
	private Thread m_objReadThread;
	private int m_nPayloadSize;

	/**
	 * @param bCompressed true: AMR(3GP), false: WAV
	 * @param nQuality 0: 저용량(8000 Hz), 1: 고품질(44100 Hz)
	 */
	public static ExtAudioRecorder getInstanse(boolean bCompressed, int nQuality) {
		// Any quality other than 1 falls back to index 0, which is 8000 Hz.
		int nIndex = (nQuality == 1) ? 1 : 0;
		return new ExtAudioRecorder(!bCompressed, MediaRecorder.AudioSource.MIC, SAMPLE_RATES[nIndex]);
	}

	public ExtAudioRecorder(boolean bUncompressed, int nAudioSource, int nSampleRate) {
		m_bUncompressed = bUncompressed;
		m_nSampleRate = nSampleRate;
		try {
			if (m_bUncompressed) {
				// At least 100 ms of audio: 44100 * 1 * 16 / 8 / 10 = 8820 bytes, or 1600 bytes at
				// 8000 Hz. The buffer is larger if the device minimum is.
				m_nBufferSize = Math.max(AudioRecord.getMinBufferSize(nSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
						nSampleRate * CHANNELS * BITS_PER_SAMPLE / 8 / 10);
				m_objAudioRecorder = new AudioRecord(nAudioSource, nSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, m_nBufferSize);
				// A recorder that failed to initialize sets ERROR here instead of failing later in
				// start.
				if (m_objAudioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
					throw new Exception("AudioRecord initialization failed");
				}
			} else {
				m_objMediaRecorder = new MediaRecorder();
				m_objMediaRecorder.setAudioSource(nAudioSource);
				m_objMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				m_objMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}
			m_nState = State.INITIALIZING;
		} catch (Exception e) {
			Log.e(TAG, "Unknown error occured while initializing recording : " + e);
			m_nState = State.ERROR;
		}
	}

	public void setOutputFile(String strPath) {
		// Ignored outside INITIALIZING. prepare then finds no path and throws.
		if (m_nState == State.INITIALIZING) {
			m_strFilePath = strPath;
			if (!m_bUncompressed) {
				m_objMediaRecorder.setOutputFile(strPath);
			}
		}
	}

	/**
	 * WAV 는 크기를 0 으로 둔 머리글을 미리 쓴다.
	 * @throws IllegalStateException 파일이 정해지지 않았거나 초기화에 실패했을 때
	 */
	public void prepare() throws IOException {
		if (m_nState != State.INITIALIZING || m_strFilePath == null) {
			release();
			m_nState = State.ERROR;
			throw new IllegalStateException("prepare() method called on illegal state");
		}

		if (m_bUncompressed) {
			m_objRandomAccessWriter = new RandomAccessFile(m_strFilePath, "rw");
			// Truncates an older, longer file so no old bytes trail the new recording.
			m_objRandomAccessWriter.setLength(0);
			// Placeholder header with size 0; stop rewrites it with the real size.
			m_objRandomAccessWriter.write(getWavHeader(m_nSampleRate, 0));
			m_nPayloadSize = 0;
		} else {
			m_objMediaRecorder.prepare();
		}
		m_nState = State.READY;
	}

	public void start() {
		if (m_nState != State.READY) {
			m_nState = State.ERROR;
			throw new IllegalStateException("start() called on illegal state");
		}

		if (m_bUncompressed) {
			m_objAudioRecorder.startRecording();
			m_objReadThread = new Thread(new Runnable() {
				public void run() {
					readAudio();
				}
			}, "ExtAudioRecorder");
			m_objReadThread.start();
		} else {
			m_objMediaRecorder.start();
		}
		m_nState = State.RECORDING;
	}

	/**
	 * Runs on its own thread. It ends once stop sets STOPPED, a write fails, or the writer is
	 * gone.
	 */
	private void readAudio() {
		byte[] arBuffer = new byte[m_nBufferSize];
		while (m_nState == State.RECORDING || m_nState == State.READY) {
			int nRead = m_objAudioRecorder.read(arBuffer, 0, arBuffer.length);
			// An empty or failed read ends the loop only after recording has stopped. While
			// recording, it reads again.
			if (nRead <= 0) {
				if (m_nState != State.RECORDING) break;
				continue;
			}
			try {
				// Shares the lock with stop and release, which close and null the writer. The null
				// check ends the thread once the file is closed.
				synchronized (this) {
					if (m_objRandomAccessWriter == null) break;
					m_objRandomAccessWriter.write(arBuffer, 0, nRead);
					m_nPayloadSize += nRead;
				}
			} catch (IOException e) {
				Log.e(TAG, "Error occured while writing audio data : " + e);
				break;
			}
		}
	}

	/**
	 * 녹음을 멈추고, WAV 는 머리글의 크기를 채워 파일을 닫는다.
	 */
	public void stop() {
		// Outside RECORDING it only marks ERROR and touches nothing else.
		if (m_nState != State.RECORDING) {
			m_nState = State.ERROR;
			return;
		}
		// Set before AudioRecord.stop so the read loop sees it and exits.
		m_nState = State.STOPPED;

		if (m_bUncompressed) {
			m_objAudioRecorder.stop();
			try {
				// Waits up to 2 s for the last write, so the header is rewritten after the data is
				// complete.
				m_objReadThread.join(2000);
			} catch (InterruptedException e) {
			}
			synchronized (this) {
				try {
					m_objRandomAccessWriter.seek(0);
					// E.g. 10 s at 8000 Hz is 160000 data bytes, giving a RIFF size of 160036.
					m_objRandomAccessWriter.write(getWavHeader(m_nSampleRate, m_nPayloadSize));
					m_objRandomAccessWriter.close();
				} catch (IOException e) {
					Log.e(TAG, "I/O exception occured while closing output file");
					m_nState = State.ERROR;
				}
				m_objRandomAccessWriter = null;
			}
		} else {
			m_objMediaRecorder.stop();
		}
	}

	/**
	 * 녹음 중이면 멈추고 녹음기를 놓는다.
	 */
	public void release() {
		if (m_nState == State.RECORDING) {
			stop();
		} else if (m_nState == State.READY && m_bUncompressed) {
			synchronized (this) {
				try {
					m_objRandomAccessWriter.close();
				} catch (IOException e) {
				}
				m_objRandomAccessWriter = null;
			}
		}

		if (m_objAudioRecorder != null) {
			m_objAudioRecorder.release();
			m_objAudioRecorder = null;
		}
		if (m_objMediaRecorder != null) {
			m_objMediaRecorder.release();
			m_objMediaRecorder = null;
		}
	}

	/**
	 * 16 비트 모노 PCM 의 44 바이트 WAV(RIFF) 머리글. nDataSize 는 소리 데이터의 바이트 수.
	 */
	static byte[] getWavHeader(int nSampleRate, int nDataSize) {
		// E.g. 44100 Hz * 1 channel * 2 bytes = 88200 bytes per second.
		int nByteRate = nSampleRate * CHANNELS * BITS_PER_SAMPLE / 8;
		// RIFF size counts everything after its first 8 bytes: 36 + data.
		int nRiffSize = WAV_HEADER_SIZE - 8 + nDataSize;
		byte[] arHeader = new byte[WAV_HEADER_SIZE];
		putString(arHeader, 0, "RIFF");
		putInt(arHeader, 4, nRiffSize);
		putString(arHeader, 8, "WAVE");
		putString(arHeader, 12, "fmt ");
		putInt(arHeader, 16, 16);						// fmt 덩어리 크기
		putShort(arHeader, 20, (short) 1);				// PCM
		putShort(arHeader, 22, CHANNELS);
		putInt(arHeader, 24, nSampleRate);
		putInt(arHeader, 28, nByteRate);
		// Block align: 2 bytes per mono 16-bit frame.
		putShort(arHeader, 32, (short) (CHANNELS * BITS_PER_SAMPLE / 8));
		putShort(arHeader, 34, BITS_PER_SAMPLE);
		putString(arHeader, 36, "data");
		putInt(arHeader, 40, nDataSize);
		return arHeader;
	}

	/**
	 * One byte per character, so only ASCII tags fit.
	 */
	private static void putString(byte[] arData, int nOffset, String strValue) {
		for (int i = 0; i < strValue.length(); i++)
			arData[nOffset + i] = (byte) strValue.charAt(i);
	}

	/**
	 * Little-endian, low byte first, as RIFF requires.
	 */
	private static void putInt(byte[] arData, int nOffset, int nValue) {
		for (int i = 0; i < 4; i++)
			arData[nOffset + i] = (byte) (nValue >> (8 * i));
	}

	private static void putShort(byte[] arData, int nOffset, short nValue) {
		arData[nOffset] = (byte) nValue;
		arData[nOffset + 1] = (byte) (nValue >> 8);
	}
}
