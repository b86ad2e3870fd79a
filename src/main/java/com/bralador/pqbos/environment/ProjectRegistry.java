/*
 * Keeps a small settings store in a text file with one key=type:value line per entry, kept either
 * in the deploy directory or in a named project's directory. Each constructor picks the file,
 * creates it if missing, and leaves m_objRegFile null when the directory is absent. Both read and
 * write load the lines on first use and then work on that cached list. Every write rewrites the
 * whole file from the list.
 */
package com.bralador.pqbos.environment;

import android.content.res.Resources;

import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.library.TypeX;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ProjectRegistry {

    /**
     * Cached file lines, loaded once by the first read or write and not reloaded, so file changes
     * made elsewhere afterwards are not seen by this instance.
     */
    private ArrayList<String> m_alRegistry = null;
	private File		m_objRegFile = null;

	public ProjectRegistry(@SuppressWarnings("UnusedParameters") Resources res) {
		File objProjectPath = FileLib.getDeployDir();
		if (objProjectPath.exists() && objProjectPath.isDirectory()) {
			File objFile  = new File(objProjectPath, "mbizengine.registry");
			// A failed file creation is ignored; the file is still assigned below.
			if (!objFile.exists()){
				try {
					//noinspection ResultOfMethodCallIgnored
					objFile.createNewFile();
				} catch (IOException ignored) {
				}
			}

			m_objRegFile = objFile;
		}
	}

	public ProjectRegistry(String strProjectName, @SuppressWarnings("UnusedParameters") Resources res ){
		File objProjectPath = FileLib.getProjectDir(strProjectName);
		if (objProjectPath.exists() && objProjectPath.isDirectory()) {
			File objFile  = new File(objProjectPath, strProjectName + ".registry");
			if (!objFile.exists()){
				try {
					@SuppressWarnings("unused")
					boolean bCreate = objFile.createNewFile();
				} catch (IOException ignored) {
				}
			}
			
			m_objRegFile = objFile;
		}		
	}

    public void writeRegistry(String strFind, Object objValue){
		if (m_alRegistry == null) m_alRegistry = FileLib.readLines(m_objRegFile, "");
		// Values are stored as "<type>:<value>", type 1 for Integer and 0 for text
		String strWriteValue;
		// An Integer is tagged type 1. Every other value, Long included, is tagged type 0 as text,
		// so writeRegistry("n", 5L) stores "n=0:5" and reads back as the String "5".
		if (objValue instanceof Integer){
			strWriteValue = "1:" + objValue;
		}else{
			strWriteValue = "0:" + TypeX.toString(objValue);
		}
		String strLine, strKey;

		int nIndex;
		boolean bFind = false;
		for (int i = 0; i < m_alRegistry.size(); i++) {
			strLine = m_alRegistry.get(i);
			nIndex = strLine.indexOf('=');
			// Requiring the '=' past index 0 skips lines with no '=' and lines with an empty key.
			if(0 < nIndex) {
				strKey = strLine.substring(0, nIndex);
				// Only the first line with this key is replaced; later duplicates stay as they
				// are.
				if (strKey.equals(strFind)) {
					strLine = strKey + "=" + strWriteValue;
					m_alRegistry.set(i, strLine);
					bFind = true;
					break;
				}
			}
		}
		if (!bFind){
			strLine = strFind + "=" + strWriteValue;
			m_alRegistry.add(strLine);
		}

		FileLib.writeLines(m_objRegFile, m_alRegistry, "");
    }

    /**
     * Returns a String for type 0, an Integer for type 1, and null when no line matches. For
     * example, "count=1:42" gives 42, and "name=abc" has no type prefix, so it counts as type 0
     * and gives "abc".
     */
    public Object readRegistry(String strFind){
    	if (m_alRegistry == null) m_alRegistry = FileLib.readLines(m_objRegFile, "");

        String strLine, strKey;
        
        int nIndex;
		for (int i = 0; i < m_alRegistry.size(); i++) {
			strLine = m_alRegistry.get(i);
			nIndex = strLine.indexOf('=');
			if(0 < nIndex) {
				strKey = strLine.substring(0, nIndex);
				String strValue = strLine.substring(nIndex + 1);
                Object objValue = strValue;
                int nType = 0;

				if (strKey.equals(strFind)) {
                    nIndex = strValue.indexOf(":");
                    // A value that starts with ':' has no prefix, so it is returned whole as type
                    // 0.
                    if(0 < nIndex){
                        String strTypes = strValue.substring(0, nIndex);
                        strValue =  strValue.substring(nIndex+1);
                        nType = TypeX.toInt(strTypes);
                        objValue = strValue;
                    }

                    // For any other type number the loop goes on, so a later line with the same
                    // key may answer, otherwise the result is null.
                    if (0 == nType) return objValue;
                    else if (1 == nType) return TypeX.toInt(strValue);
                }
			}
		}		
		
        return null;
    }
}
