package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 외부기능 환경 목록을 관리한다.<p>
 * 로그인 시 프로젝트 폴더의 외부기능 환경 파일(ExternalFunctionEnvironment 요소 목록)을 읽어
 * 등록번호별로 보관한다. 구조 데이타 객체는 등록번호로 자신의 환경을 찾는다.
 */
public class ExternalEnvManager {

	// 프로젝트 폴더 안의 외부기능 환경 파일 이름
	public static final String STR_EXT_ENV_FILE = "ExtFuncEnv.xml";

	/**
	 * One static map is shared by all callers. It is a plain HashMap with no locking, so a load
	 * must not overlap lookups on other threads.
	 */
	private static HashMap<String, ExternalFuncEnv> ms_mapExtEnv = new HashMap<String, ExternalFuncEnv>();

	/**
	 * 현재 프로젝트의 외부기능 환경 파일을 읽는다. 파일이 없으면 환경 목록은 비어 있다.
	 */
	public static void initExtFuncEnv(EnvironmentInfo objEnvInfo) {
		// Clearing comes first, so a project without the file, or a read that fails, keeps no
		// entries from the previous project.
		ms_mapExtEnv.clear();

		if (objEnvInfo == null || objEnvInfo.getProjectName() == null || objEnvInfo.getProjectName().length() == 0)
			return;

		File objFile = new File(FileLib.getProjectDir(objEnvInfo.getProjectName()), STR_EXT_ENV_FILE);
		if (!objFile.exists())
			return;

		try {
			InputStream objStream = new FileInputStream(objFile);
			try {
				loadExtFuncEnv(objStream);
			} finally {
				objStream.close();
			}
		} catch (Exception e) {
			// The error is only logged, and the caller carries on with an empty environment list.
			Log.e("ExternalEnvManager", "can't read " + objFile.getPath(), e);
		}
	}

	/**
	 * 외부기능 환경 XML 을 읽어 등록번호별로 보관한다.
	 */
	public static void loadExtFuncEnv(InputStream objStream) throws Exception {
		SAXParserFactory objFactory = SAXParserFactory.newInstance();
		// ExtEnvXmlHandler 는 local name 으로 요소를 구분한다.
		objFactory.setNamespaceAware(true);
		SAXParser objParser = objFactory.newSAXParser();

		ExtEnvXmlHandler objHandler = new ExtEnvXmlHandler();
		objParser.parse(objStream, objHandler);

		// Entries are added only after the whole parse has succeeded, so a malformed file adds
		// nothing.
		ArrayList<ExternalFuncEnv> alEnv = objHandler.getResult();
		for (ExternalFuncEnv objEnv : alEnv) {
			// Entries without a registration number are dropped. Keys are trimmed, so " 12 " and
			// "12" are the same key, and a repeated number keeps the entry that comes last in the
			// file.
			if (objEnv.getRegNumber() != null)
				ms_mapExtEnv.put(objEnv.getRegNumber().trim(), objEnv);
		}
	}

	/**
	 * 등록번호로 외부기능 환경을 찾는다. 없으면 null.
	 */
	public static ExternalFuncEnv getExtFuncEnv(String strRegNumber) {
		if (strRegNumber == null)
			return null;
		// The lookup key is trimmed the same way the stored keys were.
		return ms_mapExtEnv.get(strRegNumber.trim());
	}
}
