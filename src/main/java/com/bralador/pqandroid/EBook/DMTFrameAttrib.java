package com.bralador.pqandroid.EBook;

import com.bralador.pqbos.toplight.FrameAttrib;

/**
 * Frame attributes of an e-book model; the extra flags are not read or written in this class.
 */
public class DMTFrameAttrib extends FrameAttrib {
    private boolean m_bOverWrite;       // 필드에 엔티티 존재 시 덮어쓰기 여부
    private boolean m_bAutoERDSave;		// ERD 저장 시 자동으로 저장할지 여부
    private boolean m_bFieldChange;
    private boolean m_bFindUpper;
}
