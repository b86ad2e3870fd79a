/*
 * Installs a model archive from the app's assets into a fixed project folder named ManTong and
 * records that it was deployed. The constructor builds the versionCode_versionName marker and
 * publishes the project name through ApplicationInfo. checkProjectDirectory redeploys when the
 * marker in the files directory differs or the project's project.properties is absent, and returns
 * a Bundle with the project name in every case. Deployment copies model.zip from assets into the
 * project folder, unzips it in place, then writes the marker. A separate pair of methods stores
 * and reads an update version code in shared preferences.
 */
package com.bralador.pqandroid.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.ZipLibEx;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.define.ApplicationInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceDeployManager {
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// member variable area
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private Context m_context = null;
	private String m_strProjectName = "ManTong";
	private String m_strVersionInfo = "";

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// constructor & initialization & finalization
	/////////////////////////////////////////////////////////////////////////////////////////////////
	//! 생성자
	public ResourceDeployManager(Context context) {
		m_context = context;

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			m_strVersionInfo = packageInfo.versionCode + "_" + packageInfo.versionName;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Published in the constructor, so the name is set before any check or deployment runs.
		ApplicationInfo.setProjectName(m_strProjectName);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// public method area
	/////////////////////////////////////////////////////////////////////////////////////////////////

	//! 모델 존재 검사하고 없으면 배치
	public Bundle checkProjectDirectory() {
		// Only the presence of project.properties is checked here, not its contents.
		if(!checkProjectDeploy() || !checkProjectPropertiesFile())
			threadDeploy();

		Bundle objBundle = new Bundle();
		// The returned Bundle always carries the open flag and the fixed project name, even when
		// no redeploy happened.
		objBundle.putBoolean("BKOPENEXECUTOR", true);
		objBundle.putString("BKPROJECTNAME", m_strProjectName);

		return objBundle;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// private method area
	/////////////////////////////////////////////////////////////////////////////////////////////////

	//! 배치 정보 검사
	private boolean checkProjectDeploy() {
		File objData = new File(m_context.getFilesDir(), "deploy.properties"); //$NON-NLS-1$
		
		if (objData.exists()) {
			byte[] arData = FileLib.getByteArray(objData);
			String strVerInfo = new String(arData);			
			// The whole marker text must match the current version, ignoring case, e.g. 12_1.3.
			if (strVerInfo.equalsIgnoreCase(m_strVersionInfo)) {
				return true;
			}
		}

		return false;
	}

	//! 배치된 프로젝트의 project.properties 존재 검사
	private boolean checkProjectPropertiesFile() {
		File objPropFile = new File( FileLib.getProjectPropertiesPath(m_strProjectName) );
		return objPropFile.exists();
	}
	
	//! 배치 정보 파일 생성
	private void createDeployPropertiesFile() throws IOException {
		File objData = new File(m_context.getFilesDir(), "deploy.properties"); //$NON-NLS-1$
		objData.createNewFile();
		FileLib.writeFile(objData, m_strVersionInfo.getBytes());
	}
	
	//! 배치 실행
	private void threadDeploy() {
		try {
			boolean bDeploy = readResourceFile();
			// readResourceFile returns true whenever it finishes, so the marker is rewritten after
			// every deployment attempt that does not throw.
			if(bDeploy) {
				createDeployPropertiesFile();
				if (LauncherDefine.getAPKExecutorVersion() < 1) {
					deleteOldVersionProjectDirectory();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//! 이전 버전 모델 디렉토리 삭제
	private void deleteOldVersionProjectDirectory() {
		File objOldProjectDir = new File( FileLib.getDeployPath() + "/" + m_strProjectName);
		File[] aModelFiles = objOldProjectDir.listFiles();

		if(isOldVersionProjectDirectory(aModelFiles)) {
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
		// A directory with one entry or fewer, or a missing one, is not treated as old, so after a
		// cleanup that leaves only project.properties, a second cleanup does nothing.
		if( aModelFiles == null || aModelFiles.length <= 1 ) {
			return false;
		}

		for(File objModel : aModelFiles) {
			if(objModel.getName().equals("project.properties")) //$NON-NLS-1$
				return true;
		}

		return false;
	}
	
	//! 리소스 설치
	public boolean readResourceFile() {
		InputStream myInput = null;
		try {
			myInput = m_context.getApplicationContext().getAssets().open("model.zip");
		} catch (IOException e) {
			Log.e("///////", "get Assets Failed");
		}
		
		FileOutputStream myOutput = null;
		try {
			// 압축파일 복사
			File f = new File(FileLib.getProjectPath( m_strProjectName ));
			if(!f.exists()) {
				f.mkdirs();
			}
			myOutput = new FileOutputStream(FileLib.getProjectPath(m_strProjectName) + "/model.zip");
		} catch (FileNotFoundException e) {
			Log.e("///////", "InputStream Failed :" + e);
		}
		
		byte[] buffer = new byte[1024];
		int length;
		
		try {
			// Copies in 1024-byte chunks until read signals end of stream.
			while ((length = myInput.read(buffer)) > 0){
				myOutput.write(buffer, 0, length);
			}
		} catch (IOException e) {
			Log.e("///////", "OutputStream Failed");
		}
		
		File objFile1 = new File(FileLib.getProjectPath( m_strProjectName ));
		// The literal folder name equals m_strProjectName, so the archive is unzipped into the
		// same folder it was copied to, and model.zip remains there beside the extracted files.
		ZipLibEx.unzip( FileLib.getProjectPath( "ManTong" ) + "/model.zip", objFile1.getAbsolutePath());
		
		try {
			// The streams are closed only after the unzip step.
			myOutput.close();
			myInput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	//! 업데이트 버전 코드 조회
	public int getUpdateVersionCode() {
		SharedPreferences objSharedData = m_context.getSharedPreferences("ResourceVersion", Context.MODE_PRIVATE);
		// Returns 0 when no version code has been stored yet.
		return objSharedData.getInt("VersionCode", 0);
	}
	
	public void setUpdateVersionCode(int nVersionCode) {
		SharedPreferences objSharedData = m_context.getSharedPreferences("ResourceVersion", Context.MODE_PRIVATE);
		SharedPreferences.Editor objEditor = objSharedData.edit();
		objEditor.putInt("VersionCode", nVersionCode);
		// commit writes synchronously, so the value is stored before this method returns.
		objEditor.commit();
	}
	
}
