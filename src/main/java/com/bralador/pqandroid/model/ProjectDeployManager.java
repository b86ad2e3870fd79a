/*
 * Unpacks the model archive bundled in the app's raw resources into the project directory, but
 * only when the deployed copy looks out of date. checkProjectDirectory is the single entry point.
 * It first compares a version marker file in the app's files directory with the installed
 * package's version, then compares two keys of the deployed project.properties with the raw copy,
 * and redeploys if either check fails. Deployment wipes the project directory, copies the archive
 * to a temp file, unzips it, writes the license and project properties, and rewrites the marker
 * last so the next call can skip the work.
 */
package com.bralador.pqandroid.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.lib.library.ZipLibEx;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class ProjectDeployManager {
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// member variable area
	/////////////////////////////////////////////////////////////////////////////////////////////////

	private Context m_context = null;
	/**
	 * Read from a string resource in the constructor; used as the folder name for the project
	 * path, the temp archive name and the old-version directory.
	 */
	private String m_strProjectName = null;
	/**
	 * Holds versionCode and versionName joined by an underscore, e.g. versionCode 12 and
	 * versionName 1.3 give 12_1.3; this is the exact text stored in deploy.properties.
	 */
	private String m_strVersionInfo = "";

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// constructor & initialization & finalization
	/////////////////////////////////////////////////////////////////////////////////////////////////

	//! 생성자
	public ProjectDeployManager(Context context) {
		m_context = context;
		m_strProjectName = m_context.getString(R.string.scroll_row_delete);

		try {
			// Encodes with the platform default charset and decodes as UTF-8, so the name is
			// unchanged wherever the default charset is UTF-8, as on Android.
			m_strProjectName = new String(m_strProjectName.getBytes(), "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			m_strVersionInfo = packageInfo.versionCode + "_" + packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// public method area
	/////////////////////////////////////////////////////////////////////////////////////////////////

	//! 모델 디렉토리 검사
	public void checkProjectDirectory() {
		// Short-circuits, so project.properties is only read when the version marker already
		// matches.
		if (!checkProjectDeploy() || !checkProjectPropertiesFile()) {
			threadDeploy();
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// private method area
	/////////////////////////////////////////////////////////////////////////////////////////////////

	//! 배치 정보 검사
	private boolean checkProjectDeploy() {
		File objData = new File(m_context.getFilesDir(), "deploy.properties"); //$NON-NLS-1$
		
		if (objData.exists()) {
			byte[] arData = FileLib.getByteArray(objData);
			// The marker is compared whole and case-insensitively with no trimming, so any extra
			// character such as a trailing newline counts as a mismatch and forces a redeploy.
			String strVerInfo = new String(arData);			
			if (strVerInfo.equalsIgnoreCase(m_strVersionInfo)) {
				return true;
			}
		}

		return false;
	}

	//! raw의 project.properties와 배치된 프로젝트의 projec.properties가 같은지 비교
	private boolean checkProjectPropertiesFile() {
		File objPropFile = new File( FileLib.getProjectPropertiesPath(m_strProjectName) );

		if(objPropFile.exists()) {

			try {
				PropertyLib objDeployedProperties = new PropertyLib(objPropFile);
				String strPackageName_Deployed = getPackageName(objDeployedProperties);
				String strDate_Deployed = getApkCreateDate(objDeployedProperties);

				// raw의 project.properties 비교
				PropertyLib objRawProperties = new PropertyLib( m_context.getResources().openRawResource(R.raw.project_properties) );
				String strPackageName_Raw = getPackageName(objRawProperties);
				String strDate_Raw = getApkCreateDate(objRawProperties);

				// Only the creation date and the package key decide; other differences between the
				// deployed and raw properties do not trigger a redeploy.
				if ( strDate_Deployed.equals(strDate_Raw) &&
					 strPackageName_Deployed.equals(strPackageName_Raw)) {
					return true;
				}

			} catch (PropertyLibException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	//! 프로젝트 생성 날짜
	private String getApkCreateDate(PropertyLib objProperties) {
		String strDate = objProperties.getString("com.bralador.pqandroid.project.createdate");
		return strDate;
	}

	//! 패키지 이름
	private String getPackageName(PropertyLib objProperties) {
		String strPakageName = objProperties.getString("com.bralador.pqandroid.project.package");
		return strPakageName;
	}

	//! 배치 실행
	private void threadDeploy() {
		Resources res = m_context.getResources();
		InputStream inArchive = res.openRawResource(R.raw.model_archive);
		InputStream inLicense = res.openRawResource(R.raw.license_properties);
		InputStream inProp = res.openRawResource(R.raw.project_properties);
		
		// A result of -1 means the temp copy or unzip step did not produce a count; old-version
		// cleanup runs only after a deploy that did, and only when the executor version is below
		// 1.
		if (deployProcOfLauncher(inArchive, inLicense, inProp) > -1) {// 리소스 배치
			if (LauncherDefine.getAPKExecutorVersion() < 1) {
				deleteOldVersionProjectDirectory();
			}
		}
	}

	//! 배치 처리
	private int deployProcOfLauncher(InputStream inArchive, InputStream inLicense, InputStream inProp) {
		File objProjectDir = new File( FileLib.getProjectPath( m_strProjectName ) );
		// The whole project directory is deleted and recreated so files from an earlier archive
		// cannot linger next to the new ones.
		FileLib.deleteFile(objProjectDir);
		objProjectDir.mkdirs();

		int nReturn = -1;

		try {
			// zip 파일 생성 --> 압축풀기 --> zip 파일 삭제
			File objZipFile = new File( FileLib.getTempPath(), m_strProjectName + ".temp" ); //$NON-NLS-1$
			if (objZipFile.exists()) {
				objZipFile.delete();
			}

			objZipFile.createNewFile();
			FileLib.writeFile(objZipFile, inArchive);
			// deploy's count becomes the return value; an IOException before this point leaves it
			// at -1.
			nReturn = deploy(objProjectDir, objZipFile, inProp, inLicense);
			objZipFile.delete();

		} catch (IOException e) {
			e.printStackTrace();
			Log.i("ExecuteActivity", "failed createNewFile from " + m_strProjectName); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return nReturn;
	}

	//! 프로젝트 배치
	private int deploy(File objProjectDir, File objArchive, InputStream objProperties, InputStream objLicense) {
		// Stays -1 unless an archive is given; otherwise it is whatever ZipLibEx.unzip returns.
		int nCount = -1;

		try {
			// 모델 zip 파일 압축 풀기
			if (objArchive != null) {
				objProjectDir.mkdirs();
				nCount = deployArchive(objArchive, objProjectDir);
			}

			// license 파일 생성
			if (objLicense != null) {
				File objFile = new File(objProjectDir, "license.properties"); //$NON-NLS-1$
				FileLib.writeFile(objFile, objLicense);
			}

			// ProjectProperties 파일 생성
			if (objProperties != null) {
				File objFile = new File(objProjectDir, "project.properties"); //$NON-NLS-1$
				FileLib.writeFile(objFile, objProperties);
			}
			
			// Written after the archive and both properties files, so an exception in an earlier
			// step skips it and the next check sees a stale marker and redeploys.
			createDeployPropertiesFile();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return nCount;
	}

	//! 모델 파일 압축 풀기
	private int deployArchive(File objArchive, File objProjectDir) {
		return ZipLibEx.unzip(objArchive.getAbsolutePath(), objProjectDir.getAbsolutePath());
	}
	
	//! 배치 정보 파일 생성
	private void createDeployPropertiesFile() throws IOException {
		File objData = new File(m_context.getFilesDir(), "deploy.properties"); //$NON-NLS-1$
		objData.createNewFile();
		FileLib.writeFile(objData, m_strVersionInfo.getBytes());
	}
	

	//! 이전 버전 모델 디렉토리 삭제
	private void deleteOldVersionProjectDirectory() {
		// This directory is built from the deploy path, not from getProjectPath, and is cleaned
		// independently of the fresh deployment.
		File objOldProjectDir = new File( FileLib.getDeployPath() + "/" + m_strProjectName);
		File[] aModelFiles = objOldProjectDir.listFiles();

		if(isOldVersionProjectDirectory(aModelFiles)) {
			// Every entry is removed, then an empty project.properties is left behind.
			for (File objMoFile : aModelFiles) {
				FileLib.deleteFile(objMoFile);
			}

			File projectProp = new File(objOldProjectDir, "project.properties"); //$NON-NLS-1$
			
			try {
				projectProp.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
	}

	//! 이전 버전 모델 디렉토리 검사
	private boolean isOldVersionProjectDirectory(File[] aModelFiles) {
		// listFiles gives null when the directory is missing. With one entry or fewer, the
		// directory counts as already cleaned: after a cleanup it holds only the empty
		// project.properties, so a repeat call returns false and deletes nothing.
		if( aModelFiles == null || aModelFiles.length <= 1 ) {
			return false;
		}

		for(File objModel : aModelFiles) {
			if(objModel.getName().equals("project.properties")) //$NON-NLS-1$
				return true;
		}

		return false;
	}
}
