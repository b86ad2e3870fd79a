package com.bralador.pqcore.db.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;

import java.io.File;

/**
 * Opens a SQLite file under external storage when mounted, otherwise from the app database path.
 */
public class DataBaseHelper
{
	private Context        m_objContext;
	private SQLiteDatabase m_objDB;
	private String         m_strPath="";
	private String  m_filePathIsProject;

	public DataBaseHelper(Context context , String Path)
	{
		m_objContext = context;
		m_strPath    = Path;

		// The launcher version picks the folder prefix inserted between the deploy folder and the
		// file name.
		isFilePathProjectAdd(LauncherDefine.getIsLauncher_Version());
	}
	
	// 메소드명 : open
	// 메소드설명 : constructor에서 지정한 파일이름으로 DB를 오픈 (sdcard 가 없으면 내부 DB 경로)
	// 리턴값 : void
	// 매개변수 : 없음
	//			없음 - 없음
	// 예외처리 : 못열었을경우 - Exception
	public void open() throws SQLiteException
	{
		// 실행경로
		File objFile = null;

		// sdcard 마운트 확인
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String strDeployFolderName = m_objContext.getString(R.string.model_deploy_folder_name);
			// E.g. folder name "pq", launcher 70 and path "a.db" give "pq/a.db"; other launchers
			// give "pq/.project/a.db".
			objFile = new File(Environment.getExternalStorageDirectory(), strDeployFolderName + m_filePathIsProject + m_strPath);
		}
		else {
			// DB 파일이 저장될 파일 위치및 이름을 지정
			objFile = m_objContext.getDatabasePath(m_strPath);
		}

		// 파일이 있을때만 연다
		if ( objFile.exists() ) {
			m_objDB = SQLiteDatabase.openOrCreateDatabase(objFile,null);
		}
	}
	
	// 메소드명 : getWritableDatabase
	// 메소드설명 : 지정한 DB에 대하여 쓰기 준비 - DB를 연다
	// 리턴값 : SQLiteDatabase
	// 매개변수 : 없음
	//			없음 - 없음
	// 예외처리 : open 성공유무
	public SQLiteDatabase getWritableDatabase() throws SQLiteException
	{
		// Reopens after close or a failed open; each call retries while the file is absent.
		if( m_objDB == null || !m_objDB.isOpen() )
		{
			open();
		}
		return m_objDB;
	}

	// 메소드명 : close
	// 메소드설명 : 지정된 DB를 닫는다.
	// 리턴값 : void
	// 매개변수 : 없음
	//			없음 - 없음
	public void close()
	{
		if(m_objDB != null)
		{
			m_objDB.close();
		}
	}

	private void isFilePathProjectAdd(int launcher){

		// Only version 70 uses the deploy folder directly.
		if(launcher == 70)
		{
			m_filePathIsProject = "/";
		}else
		{
			m_filePathIsProject = "/.project/";
		}
	}
}
