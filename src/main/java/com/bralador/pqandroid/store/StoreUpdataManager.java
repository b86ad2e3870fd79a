/*
 * Takes one snapshot, at construction, of installed packages that have a launcher activity and
 * that LauncherDefine.isMbizPackage accepts, mapping each package name to its version name.
 * Installed and version queries are then answered from that map, so packages installed or updated
 * later are not seen by the same instance.
 */
package com.bralador.pqandroid.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.bralador.pqandroid.application.LauncherDefine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StoreUpdataManager {

	// ========================================================
	// member & constructor
	// ========================================================

	private Context m_objContext = null;
	private HashMap<String, String> m_objMap = new HashMap<String,String>( );
	
	public StoreUpdataManager(Context objContext)
	{
		m_objContext = objContext;
		getInstalledPackage( );
	}	
	
	// ========================================================
	// Function
	// ========================================================	
	protected boolean isInstalledPackage( String strPackageName ) 
	{
		boolean bPakageName = false;
		if ( m_objMap.containsKey( strPackageName ) ) 
			bPakageName = true;					
		
		return bPakageName;
	}
	
	protected String getVersionName( String strPackageName )
	{
		String strVersion = "";
		// A package missing from the snapshot gives an empty string, not null.
		if ( m_objMap.containsKey( strPackageName ) ) 
		{
			strVersion = m_objMap.get( strPackageName );
		}		
		
		return strVersion;
	}

	protected void getInstalledPackage( )
	{
		Intent mainIntent = new Intent( Intent.ACTION_MAIN, null );
		mainIntent.addCategory( Intent.CATEGORY_LAUNCHER );

		// Only packages exposing a MAIN/LAUNCHER activity are found, so an installed package
		// without one is reported as not installed.
		List<ResolveInfo> apps = m_objContext.getPackageManager().queryIntentActivities( mainIntent, 0 );  

		// collect version names of the installed launcher packages
		if( apps != null ) 
		{  	
			Iterator<ResolveInfo> it = apps.iterator();
			while ( it.hasNext() )
			{
			    ResolveInfo appInfo = it.next();			    			    
			    String strPackageName = appInfo.activityInfo.packageName;
			    if( LauncherDefine.isMbizPackage( strPackageName ) )
			    {
			    	try 
			    	{
						// A package that disappears between the query and this lookup throws
						// NameNotFoundException; the error is logged and the package is left out
						// of the map.
						PackageInfo objPackageInfo = m_objContext.getPackageManager( ).getPackageInfo( strPackageName, 0 );
						String strVersionName = objPackageInfo.versionName; 
						// A package with several launcher activities appears several times in the
						// list, and only its first entry is stored.
						if ( !m_objMap.containsKey( strPackageName ) ) 
							m_objMap.put( strPackageName, strVersionName );
					}
			    	catch ( PackageManager.NameNotFoundException e ) { e.printStackTrace(); }
			    }
			}  
		}		
	}	
}
