/*
 * Shows a menu as an expandable list, with top-level items as groups and their direct sub-items as
 * children. Its overrides of loadXmlMenu and loadXmlSubMenu fill m_groupData and m_childData as
 * two index-aligned lists, which createExpandableListAdapter hands to a SlideMenuAdapter together
 * with the attribute's background bitmaps and brushes. A child click resolves the child's key
 * through m_hmKeyPath and opens that form.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topwebatom.control.SlideMenuAdapter;
import com.bralador.pqbos.topwebatom.control.SlideMenuofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebSlideMenu extends WebBaseMenu {
	
	protected SlideMenuofAtom m_wndSlideMenu;
	/**
	 * One map per group, holding its label under NAME and its click value under SUBNAME.
	 */
	protected List<Map<String,String>> m_groupData = new ArrayList<Map<String,String>>();
	/**
	 * Entry n holds the children of group n; the adapter and clickMenuSubItem both rely on this
	 * index alignment.
	 */
	protected List<List<Map<String,String>>> m_childData = new ArrayList<List<Map<String, String>>>();
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		// Loading reads past a 64-bit field so that later reads stay aligned.
		if( false == ar.isStored() ){
			// value is read and not used
			ar.toInt64();
		}
	}
	
	@Override
	protected View createControl(Context context){
		m_wndSlideMenu = new SlideMenuofAtom(context);
		m_wndSlideMenu.setLandStyle(getAttrib());
		
		return m_wndSlideMenu;
	}
	
	@Override
	public void createWindowAtom(Context context, ViewGroup rootLayout){
		super.createWindowAtom(context, rootLayout);
		
		// The adapter is built from the group and child lists as they stand after
		// super.createWindowAtom returns, and it is attached to m_wndSlideMenu, which
		// createControl sets.
		SimpleExpandableListAdapter adapter = createExpandableListAdapter(context);
		m_wndSlideMenu.setAdapter(adapter);
		m_wndSlideMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int arg2, int arg3, long arg4) {
				// arg2 and arg3 are the group and child positions; returning true marks the click
				// as handled.
				clickMenuSubItem(arg2,arg3);
				return true;
			}
		});
	}
	
	@Override
	public void moveControl(View wndAtom, Rectangle rcAtom){
		super.moveControl(wndAtom, rcAtom);
	}
	
	@Override
	public void resetLayout(boolean bShowControl){
		super.resetLayout(bShowControl);

		WebSlideMenuAttrib attrib = (WebSlideMenuAttrib) getAttrib();
	}

	@Override
	public void drawItem(Paint paint, Canvas canvas){
		super.drawItem(paint, canvas);
	}

	
	private void clickMenuSubItem( int nGroup, int nIndex){
	    
	    // Positions come from the list view, so they index the aligned m_childData directly.
	    Map<String,String> mapItem = m_childData.get(nGroup).get(nIndex);
	    if( null != mapItem){
	        String strKeyValue = mapItem.get("KEY");
	        // A child with an empty key opens nothing.
	        if( false == StringLib.isEmpty(strKeyValue)){
	            String strPath = m_hmKeyPath.get(strKeyValue);
	            m_objDoc.openChildForm(strPath,"");
	        }
	    }
	}
	
	
	@Override
	protected void loadXmlMenu( Document objDocument ){

        NodeList nodeList = objDocument.getChildNodes();
        // No element scan happens here: the root element must be the document's second child node.
        Node nodeMenuData = nodeList.item(1);
        Node nodeMenuGroup = nodeMenuData.getChildNodes().item(1);
        NodeList menuNodeList = nodeMenuGroup.getChildNodes();
        
        
        for( int i=1; i<menuNodeList.getLength()-1; ){
            Node menuNode = menuNodeList.item(i);
            String strLabel = menuNode.getAttributes().getNamedItem("Label").getNodeValue();
            String strValue = "";
            // Group click values are stored without being passed through getRealPath.
            if( null != menuNode.getAttributes().getNamedItem("ClientSideOnClick")){
                strValue = menuNode.getAttributes().getNamedItem("ClientSideOnClick").getNodeValue();
            }
            String strKey = menuNode.getAttributes().getNamedItem("Key").getNodeValue();
            
            m_hmKeyPath.put(strKey, strValue);
            
            //group level
            Map<String,String> curGroupMap = new HashMap<String,String>();
            curGroupMap.put(NAME, strLabel);
            curGroupMap.put(SUBNAME, strValue);
            m_groupData.add(curGroupMap);
            
            // Every group adds exactly one child list, either through loadXmlSubMenu or as an
            // empty list, so group n lines up with m_childData entry n.
            if(menuNode.getChildNodes().getLength() > 1){
                loadXmlSubMenu(menuNode.getChildNodes());    
            }else{
                // keep the child lists aligned with the groups
                m_childData.add(new ArrayList<Map<String,String>>());
            }
            i=i+2;
        }
	}

    @Override
    protected void loadXmlSubMenu( NodeList nodeList ){
        
        // Only one level is read here, with no recursion, so items nested below children are not
        // added.
        List<Map<String,String>> children = new ArrayList<Map<String,String>>();
        
        Node nodeMenuGroup = nodeList.item(1);
        NodeList menuNodeList = nodeMenuGroup.getChildNodes();
        
        // Uses the same odd-index step over whitespace-separated items as the top level.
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

            //child level
            Map<String,String> curChildMap = new HashMap<String,String>();
            curChildMap.put(NAME, strLabel);
            curChildMap.put(SUBNAME, strValue);
            curChildMap.put("KEY", strKey);
            children.add(curChildMap);
            
            i=i+2;
        }
        // Exactly one list is appended per call, even when it is empty.
        m_childData.add(children);
        
    }

	protected SlideMenuAdapter createExpandableListAdapter(Context context){
		SlideMenuAdapter mAdapter = new SlideMenuAdapter(context, m_groupData, R.layout.slidemenu_list_item,
	               new String[] {NAME}, new int[] {android.R.id.text1}, 
	               m_childData, R.layout.slidemenu_list_item, new String[] {NAME}, new int[] {android.R.id.text1});
		
		WebSlideMenuAttrib objAttrib = (WebSlideMenuAttrib)getAttrib();
		Bitmap[] arBitmap = objAttrib.getBackImageArray();

		// A null bitmap leaves its drawable slot null.
		BitmapDrawable[] arDrawable = new BitmapDrawable[arBitmap.length];
		for( int i=0; i<arBitmap.length; i++){
			if( null != arBitmap[i] ){
				arDrawable[i] = new BitmapDrawable( arBitmap[i]);
			}
		}
		mAdapter.setBitmapDrawable(arDrawable);
		mAdapter.setMenuBrush(objAttrib.getMenuBrushArray());
		
		return mAdapter;
	}
	
	public void onResumeProc(){
		// Redraws the list rows, for example after the screen resumes.
		m_wndSlideMenu.invalidateViews();
	}
}
