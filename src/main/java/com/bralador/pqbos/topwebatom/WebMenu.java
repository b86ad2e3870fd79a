/*
 * Loads a menu definition from an XML file in the project folder and records, for each menu item,
 * its key and the form path taken from its click script in m_hmKeyPath. createWindowAtom drives
 * the chain: createMenuControl builds the file path from the WebMenuAttrib, loadXmlFileMenu checks
 * that the file exists, readFile and readStream copy it into memory, handleStream parses it, and
 * loadXmlMenu with the recursive loadXmlSubMenu walks the items. getAttrib() must return a
 * WebMenuAttrib whose menu path has already been read. Numbered property requests are sent to
 * handlers by getProperty and setProperty.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WebMenu extends WebAtom {

	protected static final String NAME = "NAME";
	protected static final String SUBNAME = "SUBNAME";
	
	/**
	 * Maps each item's Key attribute to its form path, flattened across all menu levels; a
	 * repeated key keeps the value of the item read last.
	 */
	protected HashMap <String, String> m_hmKeyPath = new HashMap<String, String>();
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}
	
	@Override
	public void createWindowAtom(Context context, ViewGroup rootLayout){
		super.createWindowAtom(context, rootLayout);
		
		// Runs after the base window setup, so the menu is loaded once the atom exists.
		createMenuControl();
	}
	
	protected void createMenuControl(){
		
		
		WebMenuAttrib menuAttrib = (WebMenuAttrib) getAttrib();
		
		// menu path
		String strMenuPath = menuAttrib.getMenuPath();
		strMenuPath = StringLib.removePQPath( strMenuPath );;
		
		// build the file path inside the project folder
		String strProjectName = getProjectName();
		String strFilePath = 
				FileLib.getProjectPath(strProjectName) +  "/" + strMenuPath;
		
		loadXmlFileMenu( strFilePath );
	}
	
	protected void loadXmlFileMenu(String strFilePath ){
		File objFile = new File( strFilePath );
		// A missing file loads nothing: the map stays empty and no error is reported.
		if(true == objFile.exists() ){
			readFile( objFile );
		}
	}
	
	protected void readFile( File objFile ){
	
		try{
			// The file is copied into memory and closed in the finally block before parsing
			// starts; open and read errors are silently ignored.
			FileInputStream objFileInput = new FileInputStream( objFile );
			DataInputStream objStream;
			try {
				objStream = readStream( objFileInput );
			} finally {
				objFileInput.close();
			}
			if( null != objStream ){
				handleStream( objStream );	
			}	
		}catch( FileNotFoundException ex ){
		}catch( IOException ex ){
		}
	}
	
	protected DataInputStream readStream( InputStream objStream ){	
		
		DataInputStream objReturnSream = null;
		try {
			// The buffer is sized from available() and filled by a single read call; on
			// IOException the method returns null and readFile then skips parsing.
			int nLen = objStream.available();
			byte[] arBuf = new byte[nLen];
			objStream.read(arBuf, 0, nLen);
			objReturnSream = new DataInputStream( new ByteArrayInputStream(arBuf));
		}catch (IOException e) {
			Log.e("File Reader:", e.getMessage());
		}
		return objReturnSream;
	}
	

	private void handleStream(InputStream objStream ){
		try {
			
			DocumentBuilderFactory objFactory = DocumentBuilderFactory.newInstance();
			try {
				// External general and parameter entities are turned off where the parser supports
				// these SAX features; otherwise parsing goes on with the parser's defaults.
				objFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				objFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
		    DocumentBuilder objBuilder = objFactory.newDocumentBuilder();
		    Document objDocument = objBuilder.parse (objStream);
		    
		    // Configuration, I/O and SAX errors are only printed, so the map keeps whatever it
		    // held before.
		    loadXmlMenu( objDocument );

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes the text from just after "OpenFrm('" (9 characters) up to the next "$". For example,
	 * "OpenFrm('forms/a.frm$x')" gives "forms/a.frm". With no "$" after the marker, indexOf
	 * returns -1, the test fails, and the string comes back unchanged.
	 */
	protected String getRealPath( String strValue ){
        // take the form path between "OpenFrm('" and the next "$"
	    int nIndex = strValue.indexOf("OpenFrm('");
	    if(-1 < nIndex){
	        int nEndIndex = strValue.indexOf("$",  nIndex+9);
	        if (nIndex < nEndIndex){
	            strValue = strValue.substring(nIndex+9, nEndIndex);
	        }
	    }
	    return strValue;
	}
	

	protected void loadXmlMenu( Document objDocument ){

        NodeList nodeList = objDocument.getChildNodes();
        // The root element is expected as the document's second child node; node type 1 is
        // ELEMENT_NODE, and if item(1) is not one, the list is scanned for the first element.
        Node nodeMenuData = nodeList.item(1);
        // fall back to the first element node
        if( null == nodeMenuData || 1 != nodeMenuData.getNodeType() ){
            for( int nNum =0;nNum < nodeList.getLength(); nNum ++ ){
                nodeMenuData = nodeList.item(nNum);
                if( 1 == nodeMenuData.getNodeType() ){
                    break;
                }
            }
        }
        if( null != nodeMenuData ){
            // The menu group is taken as the root's second child.
            Node nodeMenuGroup = nodeMenuData.getChildNodes().item(1);
            NodeList menuNodeList = nodeMenuGroup.getChildNodes();
            
            // Items are read at odd indexes in steps of 2, which assumes elements alternate with
            // whitespace text nodes. For example, 3 items give length 7 (text, item, text, item,
            // text, item, text), so i takes the values 1, 3 and 5 and stops before the trailing
            // text node at index 6.
            for( int i=1; i<menuNodeList.getLength()-1; ){
                Node menuNode = menuNodeList.item(i);
                String strLabel = menuNode.getAttributes().getNamedItem("Label").getNodeValue();
                String strValue = "";
                if( null != menuNode.getAttributes().getNamedItem("ClientSideOnClick")){
                    strValue = menuNode.getAttributes().getNamedItem("ClientSideOnClick").getNodeValue();
                    strValue=getRealPath( strValue );
                }
                String strKey = menuNode.getAttributes().getNamedItem("Key").getNodeValue();
                
                m_hmKeyPath.put(strKey, strValue);
                
                // A node with more than one child node is treated as holding a nested group, which
                // is walked by the same rules.
                if(menuNode.getChildNodes().getLength() > 1){
                    loadXmlSubMenu(menuNode.getChildNodes());
                }
                i=i+2;
            }
        }
	}

	/**
	 * Expects the same layout as the top level: a group at child index 1, with items at odd
	 * indexes. It recurses into deeper groups and adds their keys to the same map.
	 */
	protected void loadXmlSubMenu( NodeList nodeList ){
	    Node nodeMenuGroup = nodeList.item(1);
		NodeList menuNodeList = nodeMenuGroup.getChildNodes();
		
		for( int i=1; i<menuNodeList.getLength()-1; ){
			
			Node menuNode = menuNodeList.item(i);
			
			String strLabel = menuNode.getAttributes().getNamedItem("Label").getNodeValue();

			String strValue= "";
            if( null != menuNode.getAttributes().getNamedItem("ClientSideOnClick")){
                strValue =menuNode.getAttributes().getNamedItem("ClientSideOnClick").getNodeValue();
                strValue=getRealPath( strValue );
			}
			String strKey = menuNode.getAttributes().getNamedItem("Key").getNodeValue();
			
			m_hmKeyPath.put(strKey, strValue);
			if(menuNode.getChildNodes().getLength() > 1){
			    loadXmlSubMenu(menuNode.getChildNodes());
			}
			
			i=i+2;
		}
	}
	
	@Override
	public int getProperty( int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal ){
		
		// Any ID not matched below returns 3 unchanged.
		int nResult = 3;
		// Each property can be reached either by its position 0 to 6 or by its own ID, and both
		// forms are forwarded with the ID.
		switch( wNameID ){
		case 0:
		case 203:
			nResult = this.get_WebMenuProperty(203, pvaArgs, pRetVal);
			break;
			
		case 1:
		case 375:
			nResult = this.get_WebMenuProperty(375, pvaArgs, pRetVal);
			break;
			
		case 2:
		case 286:
			nResult = this.get_GdiProperty(286, pvaArgs, pRetVal);
			break;
			
		case 3:
		case 302:
			nResult = this.get_RefProperty(302, pvaArgs, pRetVal);
			break;
			
		case 4:
		case 303:
			nResult = this.get_RefProperty(303, pvaArgs, pRetVal);
			break;
			
		case 5:
		case 304:
			nResult = this.get_RefProperty(304, pvaArgs, pRetVal);
			break;
			
		case 6:
		case 305:
			nResult = this.get_RefProperty(305, pvaArgs, pRetVal);
			break;
		};
		
		return nResult;
	}
	
	@Override
	public int setProperty( int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal ){
		
		int nResult = 3;
		switch( wNameID ){
		case 0:
		case 203:
			nResult = this.set_WebMenuProperty(203, pvaArgs, pRetVal);
			break;
			
		case 1:
		case 375:
			nResult = this.set_WebMenuProperty(375, pvaArgs, pRetVal);
			break;
			
		case 2:
		case 286:
			nResult = this.set_GdiProperty(286, pvaArgs, pRetVal);
			break;
			
		case 3:
		case 302:
			// Unlike getProperty, which reads 302 through get_RefProperty, a write to 302 goes to
			// set_NULL_EX.
			nResult = this.set_NULL_EX(302, pvaArgs, pRetVal);
			break;
			
		case 4:
		case 303:
			nResult = this.set_RefProperty(303, pvaArgs, pRetVal);
			break;
			
		case 5:
		case 304:
			nResult = this.set_RefProperty(304, pvaArgs, pRetVal);
			break;
			
		case 6:
		case 305:
			nResult = this.set_RefProperty(305, pvaArgs, pRetVal);
			break;
		};
		
		return nResult;
	}

	@Override
	public int action( int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal )
	{
		// Every action ID is handled as a property read, with the same ID mapping and the same
		// default result of 3.
		return getProperty(wPropID, pvaArgs, pRetVal);
	}
	
	/**
	 * Always returns 3 and never touches objRetVal; set_WebMenuProperty does the same.
	 */
	public int get_WebMenuProperty(int nNameID, CVariantX[] arArgs, CVariantX objRetVal){
		
		int nResult = 3;
		
		return nResult;
	}
	
	public int set_WebMenuProperty(Integer nNameID, CVariantX[] arArgs, CVariantX objRetVal){

		int nResult = 3;
		
		return nResult;
	}

	
}
