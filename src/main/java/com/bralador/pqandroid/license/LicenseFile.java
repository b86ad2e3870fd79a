/*
 * Stores the device's identifiers in a property file under the deploy directory and compares them
 * with the identifiers set on the object. The three setters must run before checkLicenseFile or
 * saveLicenseProperties, since both read the fields they fill. checkLicenseFile loads the file
 * through readLicenseProperties and returns 1 on a full match, -1 on any mismatch and 0 when no
 * properties could be read. saveLicenseProperties creates the file if needed, writes the customer
 * ID and the identifiers, and stores it back. deleteLicenseProperties removes the file, which puts
 * the check back to 0.
 */
package com.bralador.pqandroid.license;

import android.util.Log;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;

import java.io.File;
import java.io.IOException;

/**
 * <pre>
 *  LicenseFile
 *  Reads and writes the license property file.
 * </pre>
 *
 */
public class LicenseFile
{
	 // ----------------------------------------------------------------
	 // Definition
	 // ----------------------------------------------------------------
	 final String PREFIX = "com.bralador.mbizengine.license";
	 
	 
	 // ----------------------------------------------------------------
	 // Member variable
	 // ----------------------------------------------------------------	 
	 private String m_strDeviceID;
	 /**
	  * Identifier fields compared with, and written to, the license file; they stay null until the
	  * matching setter runs.
	  */
	 private String m_strMacAddress;
	 private String m_strPhoneNumber;
	 
	 
	 // ----------------------------------------------------------------
	 // Constructors
	 // ----------------------------------------------------------------		
	 public LicenseFile()
	 {
	 }
	 
		public void setDeviceID(String strDeviceID)
		{
			m_strDeviceID = strDeviceID;
		}
	 
		public void setMacAddress(String strMacAddress)
		{
			m_strMacAddress = strMacAddress;
		}
		
		public void setPhoneNumber(String strPhoneNumber)
		{
			m_strPhoneNumber = strPhoneNumber;
		}
	 
	 // ----------------------------------------------------------------
	 // Functions
	 // ----------------------------------------------------------------		

	    public int checkLicenseFile()
	    {
	    	 // Stays 0 when the file is missing or can't be parsed, which LicenseManager treats as
	    	 // not yet registered.
	    	 int nCheck = 0;
		    PropertyLib objProperty = readLicenseProperties();
		    if (objProperty != null)
		    {		    	
		    	 String strDeviceID = objProperty.getString(PREFIX + "deviceid");
			     String strMacAddress = objProperty.getString(PREFIX + "macaddress");
			     String strPhoneNumber = objProperty.getString(PREFIX + "phonenumber");
	    
			     // All three values must match exactly, since compareTo is case-sensitive; one
			     // differing value, such as a changed phone number, gives -1.
			     if (((strDeviceID.compareTo(m_strDeviceID))	== 0) &&
			    	  ((strMacAddress.compareTo(m_strMacAddress)) == 0) &&
			    	  ((strPhoneNumber.compareTo(m_strPhoneNumber)) == 0))
			    	  {
			    	  	// license success
				    	 nCheck = 1;
			    	  }
			     else
			     {
			    	 // license fault
			    	 nCheck = -1;
			     }  
		    }
		    
		    return nCheck;
	    }
	    
	   
	    protected File getLicenseFile()
	    {
	    	 // The same fixed path is used by read, save and delete, so all three act on one file.
	    	 File objFile = new File(FileLib.getDeployDir(), "pqandroid.license");
	    	 return objFile;
	    }
		
		protected PropertyLib readLicenseProperties()
		 {
			 File objFile = null;
			 PropertyLib objProperties = null;
			 
			 // get license file
			 objFile = getLicenseFile();
				 
			 // read property file
		    if ((objFile != null) && (objFile.exists()))
		    {
		    	// A parse failure is only logged and leaves null, which callers treat like a
		    	// missing file.
		    	try
				{
		    		 objProperties = new PropertyLib(objFile);
				}
				catch (PropertyLibException e)
				{
					 Log.e("LicenseManager", "Can't read pqandroid.license file.");
				}
		    }
		    
			 return objProperties;
		}

		public void deleteLicenseProperties()
	    {
	    	 File objFile = getLicenseFile();
	    	 if ((objFile != null) && (objFile.exists()))
	    	 {
	    		 objFile.delete();
	    	 }
	    }
		
		/**
		 * Returns true only after the properties were stored; the keys written are the customer ID
		 * and the three identifiers.
		 */
		public boolean saveLicenseProperties(String strCustomID, String strPassword,
							String strMailAddress, String strUserName)
		{
			 File objFile = null;
			 PropertyLib objProperties = null;
			 boolean bRegister = false;
			 
			 // get license file
			 objFile = getLicenseFile();
				 
			 // create property file 
		    if ((objFile == null) || (objFile.exists() == false))
		    {
		    	 // Creates an empty file so PropertyLib has something to load; a creation failure
		    	 // is only logged, and the existence check below then skips reading.
		    	 try
				{
					 objFile.createNewFile();
				}
				catch (IOException e)
				{
					Log.e("LicenseManager", "Can't create pqandroid.license file.");
				}
		    }

		    // read property file
		    if ((objFile != null) && (objFile.exists()))
		    {
		    	try
				{
		    		 objProperties = new PropertyLib(objFile);
				}
				catch (PropertyLibException e)
				{
					 Log.e("LicenseManager", "Can't read pqandroid.license file.");
				}
		    }
		    
		    // update properties
		    if (objProperties != null)
		    {
		    	// These keys mirror the ones read in checkLicenseFile.
		    	objProperties.update(PREFIX + "customid", strCustomID);
		    	objProperties.update(PREFIX + "deviceid", m_strDeviceID);
		    	objProperties.update(PREFIX + "macaddress", m_strMacAddress);
		    	objProperties.update(PREFIX + "phonenumber", m_strPhoneNumber);
		    	
				try
				{
					objProperties.store(objFile);
					// Set only when store finishes without an IOException.
					bRegister = true;
				}
				catch (IOException e)
				{
					Log.e("LicenseManager", "Can't store pqandroid.license file.");
				}
		    }
			 
			return bRegister;
		}
}
