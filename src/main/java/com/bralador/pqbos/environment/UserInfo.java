/*
 * Holds the current user's session state in static fields shared by the whole process. The login
 * result, flags, department text and Gmail fields live only in memory. The user id, password and
 * department string are kept in the private SharedPreferences file "MbizInfo", opened through
 * MessageDialog.s_objModelContext, which must be set before those methods run. setDepInfo parses a
 * comma and '$' separated string into DeptInfo objects, and getDepInfo builds that string back
 * from the list.
 */
package com.bralador.pqbos.environment;

import android.app.Activity;
import android.content.SharedPreferences;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class UserInfo {
    /**
     * Selected departments. setDepInfo rebuilds this list, and setDepInfoArray replaces it with
     * the caller's own list object.
     */
    private static ArrayList<DeptInfo> s_alSelDepInfo = new ArrayList<>();
	private static String s_strUserId="";
	private static String s_strUserPwd="";
	/**
	 * Stands apart from the DeptInfo list and from the stored "DepInfo" preference; setting one
	 * does not change the others.
	 */
	private static String s_strDepInfo="";
	private static String s_strGmailId="";
	private static String s_strGmailPass="";
	private static boolean s_bValidInfo=false;
	private static boolean s_bisUPLUS = false;
	private static boolean s_bisCloud = false;

	private static String m_setLoginResultStr = "";
	
	public static void setLoginResult(String setLoginResultStr){
		m_setLoginResultStr = setLoginResultStr;
	}
	
	public static String getLoginResult(){
		return m_setLoginResultStr;
	}
	
	public static void setValidInfo(boolean bValidInfo){
		s_bValidInfo = bValidInfo;
	}
	
	public static boolean getValidInfo(){
		return s_bValidInfo;
	}
	
	public static void setisUPLUS(boolean bisUPLUS){
		s_bisUPLUS = bisUPLUS;
	}
	
	public static boolean getisUPLUS(){
		return s_bisUPLUS;
	}
	
	public static boolean getisCloud(){
		return s_bisCloud;
	}
	
	public static void setisCloud(boolean bisCloud){
		s_bisCloud = bisCloud;
	}
	
	public static String getStrDepInfo(){
		return s_strDepInfo;
	}
	
	public static void setStrDepInfo(String strDepInfo){
		s_strDepInfo = strDepInfo;
	}

	public static String getUserId() {
        // Read from preferences on each call, so the value lasts across restarts, and "" comes
        // back when nothing is stored.
        SharedPreferences info = MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo", Activity.MODE_PRIVATE);
        return info.getString("UserId", "");
	}

    public static void setUserId(String strId) {
        SharedPreferences.Editor objSharedData = MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo", Activity.MODE_PRIVATE).edit();
        objSharedData.putString("UserId", strId);
        // commit() writes the change at once, so it is stored before this method returns.
        objSharedData.commit();
    }

    public static String getUserPwd() {
        SharedPreferences info = MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo", Activity.MODE_PRIVATE);
        return info.getString("UserPwd", "");
	}

    public static void setUserPwd(String strPwd) {
        SharedPreferences.Editor objSharedData = MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo", Activity.MODE_PRIVATE).edit();
        objSharedData.putString("UserPwd", strPwd);
        objSharedData.commit();
    }

    /**
     * Built from the in-memory list, not from preferences, as code$name$dbName$moduleKey$dbKind
     * entries joined by commas, so an empty list gives "".
     */
    public static String getDepInfo() {
        String strDepInfos = "";
        for (int i = 0; i < s_alSelDepInfo.size(); i++) {
            if (i > 0)
                strDepInfos += ",";

            DeptInfo objInfo = s_alSelDepInfo.get(i);
            strDepInfos += objInfo.getDeptCode() + "$" + objInfo.getDepName() + "$" + objInfo.getDBName() + "$" + objInfo.getModuleKey() + "$" + objInfo.getDBKind();
        }

        return strDepInfos;
    }

    public static void setDepInfo(String strDepCode) {
        String[] arDepInfos;
        String[] arInfo;
        // If setDepInfoArray was called first, this clears the caller's list too, because both
        // hold the same object.
        s_alSelDepInfo.clear();

        // Entries are comma separated, fields within an entry are '$' separated
        arDepInfos = strDepCode.split(",");
        for (int i = 0; i < arDepInfos.length; i++) {
            arInfo = arDepInfos[i].split("[$]");
            // Entries with fewer than five fields are skipped, and fields after the fifth are
            // ignored. For example, "D1$Sales$db1$m1$2,bad" yields one DeptInfo with kind 2.
            if (4 < arInfo.length) {
                s_alSelDepInfo.add(new DeptInfo(arInfo[0], arInfo[1], arInfo[2], arInfo[3], TypeX.toInt(arInfo[4])));
            }
        }
        SharedPreferences.Editor objSharedData = MessageDialog.s_objModelContext.getSharedPreferences("MbizInfo", Activity.MODE_PRIVATE).edit();
        // The raw input is stored, skipped entries included, so the stored text can differ from
        // what getDepInfo returns.
        objSharedData.putString("DepInfo", strDepCode);
        objSharedData.commit();
    }

    @SuppressWarnings("UnusedDeclaration")
    public static ArrayList<DeptInfo> getDepInfoArray() {
        return s_alSelDepInfo;
    }

    public static void setDepInfoArray(ArrayList<DeptInfo> alInfos) {
        // Keeps the caller's reference, so later changes to that list change this state.
        s_alSelDepInfo = alInfos;
    }

    public static void setGmailId(String strGmailId) {
        s_strGmailId = strGmailId;
    }

    public static String getGmailId() {
        return s_strGmailId;
    }

    public static void setGmailPass(String strGmailPass) {
        s_strGmailPass = strGmailPass;
    }

    public static String getGmailPass() {
        return s_strGmailPass;
    }
}
