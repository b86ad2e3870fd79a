/*
 * Holds the ebook manager data read from its properties file through a CArchiveX. Loading reads
 * the page count into EbookInfo.s_nAllPage and, from format version 100 on, a font save option.
 */
package com.bralador.pqandroid.EBook;

import android.content.Context;

import com.bralador.pqbos.topapp.BaseAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.util.zip.ZipFile;

public class EBookManager extends CObjectX {
	
	private Context m_CommonContextMenu = null;
	private BaseAttrib m_CommonFrameAttrib = null;
    private int m_nFontSaveOption = 0;
    
    private ZipFile m_LoadZip;

	public com.bralador.pqbos.topapp.BaseAttrib getCommonFrameAttrib() {
		return m_CommonFrameAttrib;
	}

	public void setCommonFrameAttrib(
			com.bralador.pqbos.topapp.BaseAttrib commonFrameAttrib) {
		m_CommonFrameAttrib = commonFrameAttrib;
	}

	public EBookManager() 
	{
		
	}


	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

		if(!ar.isStored())
		{
			int nVersion = ar.getVersion("__EBookManager");
			
			int nPage = ar.toInt();
			EbookInfo.s_nAllPage = nPage;
            // Example: an archive with version 99 skips this field and the option stays 0; version
            // 100 or higher reads it after the page count.
            if(100 <= nVersion)
                m_nFontSaveOption = ar.toInt();
			 
			for(int nPageIndex = 2; nPageIndex <= nPage; ++nPageIndex){
			} 

		}
	}
}
