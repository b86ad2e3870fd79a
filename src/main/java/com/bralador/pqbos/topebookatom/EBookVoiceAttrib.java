package com.bralador.pqbos.topebookatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.DataInputStream;

/**
 * 
 *  Content Component - EBookVoice 속성을 관리하는 클래스이다.
 * <pre>
 * 
 * </pre>
 */
public class EBookVoiceAttrib extends LookAttrib {

    /**
     * 오디오 메모리 스트림 사용 여부
     */
    protected boolean m_bAudioMemory = false;

    /**
     * voiceType
     */
    protected boolean m_bVoiceType = false;

    /**
     * 감춰진 Atom이 시작 Atom인지 여부(true:시작Atom)
     */
    protected boolean m_bAtomStart = false;

    /**
     * Voice Message
     */
    protected String m_strVoiceMessage = "";

    /**
     * 음성 속도
     */
    protected int m_nVoiceRate = 0;

    /**
     * 음성 높낮이
     */
    protected int m_nVoicePitch = 0;

    /**
     * 선택한 Atom의 명칭
     */
    protected String m_strSelectAtomName = "";

    /**
     * 선택한 Atom
     */
    protected Atom m_nSelectAtom;

    /**
     * Wave파일 스트림
     */
    protected DataInputStream m_WaveMemoryStream = null;

    /**
     * Voice Stream 파일 명칭
     */
    protected String m_strVoiceFilePath = "";

    public boolean isAudioMemory() {
        return m_bAudioMemory;
    }

    /**
     * Voice Stream 파일 명칭 반환
     * 
     * @return 파일 명칭
     */
    public String getVoiceFilePath() {
        return m_strVoiceFilePath;
    }

    public DataInputStream getMemoryStream() {
        return m_WaveMemoryStream;
    }

    public String getSelectAtomName() {
        return m_strSelectAtomName;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {

        super.serialize(ar);
        // Voice rate is read, but pitch is never read from the archive and stays 0.
        int nVerson = ar.getVersion("__CAttrib");

        if (ar.isStored() != true) { // 읽기일때만 사용한다.

            // Fields must be read in this exact order, ending with the selected atom name.
            m_bVoiceType = ar.toBoolean();
            m_bAtomStart = ar.toBoolean();
            m_strVoiceMessage = ar.toStringX();
            m_nVoiceRate = ar.toInt();
            
            m_strSelectAtomName = ar.toStringX();
            // From version 136 on, the archive also holds the memory flag, the file path and a
            // stream.
            if (136 <= nVerson) {
            	m_bAudioMemory = ar.toBoolean();
	            m_strVoiceFilePath = ar.toStringX();
	            
	            try {
					// If reading the stream fails, the error is reported and the stream stays
					// null; loading goes on without it.
					m_WaveMemoryStream = ar.toDataInputStream();
				} catch (PQErrorReportException e) {
					 ReportManager.reportException("????", ContextApplication.getInstance().getResources().getString(R.string.msg_ebookvoiceattrib_1), "", e);
				}
            }
        }
    }

    /**
     * 현재 사용하지 않음. {@inheritDoc}
     */
    @Override
    public int getAlign() {
        return 0;
    }

    /**
     * 현재 사용하지 않음. {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return null;
    }

    /**
     * 현재 사용하지 않음. {@inheritDoc}
     */
    @Override
    public int getLineAlign() {
        return 0;
    }

    /**
     * 현재 사용하지 않음. {@inheritDoc}
     */
    @Override
    public int getFontKey() {
        return 0;
    }

}
