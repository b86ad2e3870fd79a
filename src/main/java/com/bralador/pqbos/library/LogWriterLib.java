/*
 * Appends timestamped query text to query_log.txt in the deploy directory, only when the
 * environment reports developer mode. init must run before the other methods: it switches logging
 * on or off, starts a new file once the old one passes 1,024,000 bytes, opens an appending
 * FileWriter and fixes the date prefix. writeQueryLog, flush and close do nothing while the writer
 * is null, and their IOExceptions are swallowed.
 */
package com.bralador.pqbos.library;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriterLib {
	private static boolean s_bDevloperMode = false;
	private static FileWriter s_objWriter;
	private static String s_strDate;
	
	public static void init(EnvironmentInfo objEnvironmentInfo) {
		s_bDevloperMode = objEnvironmentInfo.isDeveloperMode();
		
		if(s_bDevloperMode == false) {
			s_objWriter = null;
			return;
		}
		
		File objQuery = new File(FileLib.getDeployDir(),"query_log.txt");
		// Missing file, or one larger than 1024 * 1000 = 1,024,000 bytes, is replaced by an empty
		// file.
		if(!objQuery.exists() || 1024*1000 < objQuery.length() ) {
			try {
				// start a fresh log once it grows too large
				if(objQuery.exists()) {
					objQuery.delete();
				}
				objQuery.createNewFile();
			} catch(IOException e) {
				e.printStackTrace();
				// If the file cannot be created, logging stays off for this session.
				return;
			}
		}
		
		if(objQuery.canWrite()) {
			try {
				s_objWriter = new FileWriter(objQuery,true);
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMMdd");
		// The date is fixed at init, so every entry in the session carries that day.
		s_strDate = formatter1.format(new Date()) + " ";
	}
	
	public static void writeQueryLog(String strTag, String strQuery) {
		if(s_objWriter != null) {
			SimpleDateFormat formatter2= new SimpleDateFormat("HH:mm:ss");
			
			String  strTime = formatter2.format(new Date());
			
			try {
				// Entry layout: yyyyMMdd, space, HH:mm:ss, tag in brackets, tab, query, then a
				// blank line.
				String strWrite = s_strDate + strTime + "[" + strTag + "]\t" + strQuery + "\r\n\r\n";
				s_objWriter.write(strWrite);
			}catch (IOException e){
			}
		}
	} 
	
	public static void flush() {
		if(s_objWriter != null) {
			try {
				s_objWriter.flush();
			} catch(IOException e) { 
			}
		}
	} 
	
	public static void close() {
		if(s_objWriter != null) {
			try {
				s_objWriter.close();
			} catch(IOException e) { 
			}
		}
	}
}
