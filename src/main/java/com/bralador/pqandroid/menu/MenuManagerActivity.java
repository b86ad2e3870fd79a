package com.bralador.pqandroid.menu;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.SimpleAdapterEx;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.StateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Manage to control menu based on menu design converting file.
 */
public class MenuManagerActivity extends BaseMenuActivity {
	
	private String m_strBasePath;
	private ArrayList<MenuItem> m_alMenuList = new ArrayList<MenuItem>();
	private String m_strMenuPath;
	private MenuItem m_objRootMenu;
	private EnvironmentInfo m_objEnvironmentInfo;
	private String m_strMenuTitle;
	private String m_strAlarm = "";
	private RelativeLayout m_objDesignLayout;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        m_strAlarm = getText(R.string.msg_alarm).toString();
        
        // for intent.
        Bundle objBundle = getIntent().getExtras();
        if (objBundle != null){
	        m_objEnvironmentInfo = (EnvironmentInfo) objBundle.getSerializable("EnvInfo");
        }
        
        setContentView(R.layout.menumanager_activity);
        
        initMenuMangerActivity();
    }
    
    /**
     * Right button event on Android device.
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {  
       super.onBackPressed();
       
       // The environment info comes from the intent extras; without the "EnvInfo" extra this field
       // is null here.
       if (m_objEnvironmentInfo.isUserApp()){
    	   exitProgramActivity();
       }
    }
    
    /**
     * Initialize this activity.
     */
    protected void initMenuMangerActivity(){
    	// Set parameter using intent.
    	setIntentParameter();
    	// Initialize menu modle before process BaseModelActivity.
    	initMenuActivity();
    	// specifi code for BaseMenuActivity.
    	findViewById(R.id.LinearLayoutMain).setBackgroundColor(Color.WHITE);
    	// setIntentParameter and initMenuActivity must run first because initMenuActivity reads
    	// the menu path set from the intent.
    	setEnvironmentInfo(m_objEnvironmentInfo);
    	TextView captionView = getCaptionTextView();
    	captionView.setText(m_strMenuTitle); // Set menu title using intent parameter.
    }
    
    @Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent data) {
		if (nRequestCode == 1){
			// Result 99999 from the child model is passed up unchanged and this activity closes,
			// so a chain of menus unwinds in one step.
			if (99999 == nResultCode){
				setResult(99999);
				finish();
			}
		}
	}
    
    /**
     * Get caption text view from BaseMenuActivity.
     * @return TextView caption text view
     */
    private TextView getCaptionTextView(){
    	TextView textView = (TextView)findViewById(R.id.FrameLayoutTop);
    	return textView;
    }
    
    /**
     * Set parameter using intent.
     */
    protected void setIntentParameter(){
    	Bundle objBundle = getIntent().getExtras();
    	if (objBundle != null){
    		m_strMenuTitle = objBundle.getString("_BKMENUTITLE");
    		m_strMenuPath = objBundle.getString("_BKMENUPATH");
    		// The base path keeps the trailing slash, e.g. "/sd/menu/main.QMU" gives "/sd/menu/",
    		// so relative execute paths can be appended directly. With no slash, lastIndexOf
    		// returns -1 and the base becomes "".
    		int nLastIndex = m_strMenuPath.lastIndexOf("/");
    		m_strBasePath = m_strMenuPath.substring(0, nLastIndex+1);
    	}
    }
    
    /**
     * Initialize this activity about menu model.
     */
    protected void initMenuActivity(){
    	
    	File objFile = new File(m_strMenuPath);
		// A missing or unreadable file leaves the screen empty with no message.
		if (objFile.exists()){
			
			MenuDoc menuDoc = openMenuFile(objFile.getPath());
			if (menuDoc != null){
				// Kind 0 shows the tree list; any other kind uses the design layout.
				if (menuDoc.getDocKind() == 0){ // Tree view
					initTreeMenuActivity(menuDoc);
				} else {
					initDesignMenuActivity(menuDoc);
				}
			}
		}
    }
    
    /**
     * Init tree menu view using menu model converting file.
     * @param menuDoc MenuDoc object made by reading menu file.
     */
    protected void initTreeMenuActivity(MenuDoc menuDoc){
    	m_objRootMenu = menuDoc.getRootMenuItem();
	    // Load menu file and fill menu information in array list.
	    LoadMenuItem(m_objRootMenu);
	    setArrayAdapterEx();
    }
    
    /**
     * Init design menu view using menu model converting file.
     * @param menuDoc MenuDoc object made by reading menu file.
     */
    protected void initDesignMenuActivity(MenuDoc menuDoc){
    	// Hide list view,
    	getListView().setVisibility(View.GONE);
    	// Hide navigation bar.
    	LinearLayout topLayout = (LinearLayout)findViewById(R.id.menufile_navibar);
    	topLayout.setVisibility(View.GONE);
    	// Create RelativeLayout instance.
    	RelativeLayout rootLayout = new RelativeLayout(this);
    	LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(rootLayout);
    	LinearLayout parentLayout = (LinearLayout)findViewById(R.id.FrameLayoutBody);
    	parentLayout.addView(rootLayout);
    	m_objDesignLayout = rootLayout;
    	createMenuDesignItem(menuDoc, rootLayout);
    }
    
    /**
     * Create design menu layout using menu model converting file.
     * @param menuDoc MenuDoc object made by reading menu file.
     * @param parentView The view will be paranet layout.
     */
    protected void createMenuDesignItem(MenuDoc menuDoc, ViewGroup parentView){
    	MenuDesignDoc menuDesignDoc = menuDoc.getMenuDesignDoc();
    	if (menuDesignDoc != null){
    		if (menuDesignDoc.getBackgroundBitmap() != null){
    			BitmapDrawable backImage = new BitmapDrawable(menuDesignDoc.getBackgroundBitmap());  
                parentView.setBackgroundDrawable(backImage);		
    		}
    		
    		Display objDisplay = getWindow().getWindowManager().getDefaultDisplay();
    		int nScreenWidth = objDisplay.getWidth(); // Get window width.
    		// Design coordinates assume a 480px wide screen, e.g. a 720px screen gives a scale of
    		// 1.5.
    		float fScale = (float)nScreenWidth/480.0F; // Scale against a 480px wide design.
    		ArrayList<MenuDesignItem> menuItemList = menuDesignDoc.getMenuItemList();
    		for (MenuDesignItem menuItem : menuItemList) {
    			ImageView imageView = menuItem.createDesignItem(parentView, fScale);
    			setEventMenuDesignItem(imageView);
    		}
    	}
    }
    
    /**
     * Set even handler for the MenuItem object.
     * @param imageView ImageView object which should have MenuItem instance in Tag instance.
     */
    protected void setEventMenuDesignItem(ImageView imageView){
    	imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only views whose tag holds a MenuDesignItem respond to a click.
				if (v.getTag() != null){
					MenuDesignItem menuItem = (MenuDesignItem) v.getTag();
					String strExecute = menuItem.getExecute();
					// Execute menu item.
					openActivity(strExecute);
				}
			}
		});
    }
    
    /**
     * Open Menu file.
     * @param strMenuPath Quick menu file path.
     */
    protected MenuDoc openMenuFile(String strMenuPath){
    	MenuReader objMenuReader = new MenuReader();
    	MenuDoc objDoc = objMenuReader.readFile(new File(strMenuPath));
    	return objDoc;
    }

    /**
     * Expand menu item to the ArrayList recursively.
     * @param objParentMenu Parent menu item.
     */
    protected void  LoadMenuItem(MenuItem objParentMenu){
    	// Add menu to list.
    	int nMenuCount = objParentMenu.getListChild().getCount();
    	// Only expanded branches are walked, so the list holds exactly the rows currently visible.
    	// Separators are dropped along with anything beneath them.
    	for (int nMenuIndex = 0; nMenuIndex < nMenuCount; nMenuIndex++){
    		MenuItem objMenuItem = (MenuItem)objParentMenu.getListChild().get(nMenuIndex);
    		if (!objMenuItem.isSeparator()){
	    		m_alMenuList.add(objMenuItem);
	    		// The level is one more than the parent's; the root stays at 0, so top-level items
	    		// are at level 1.
	    		objMenuItem.setMenuLevel(objParentMenu.getMenuLevel()+1);
	    		if (objMenuItem.isExpanded()){
	    			LoadMenuItem(objMenuItem);
	    		}
    		}
    	}
    }
    
    /**
     * get BaseMenuActivity list view to show in this activity.
     * @return ListView
     */
    private ListView getListView(){
    	ListView listView = (ListView)findViewById(R.id.LinearLayoutGrid);
    	return listView;
    }
    
    /**
     * Reset array adapter for list view after expanding menu.
     * @param objMenuItem MenuItem object expanded.
     */
    private void resetArrayAdapterEx(MenuItem objMenuItem){
    	for (int nIndex = 0; nIndex < m_alMenuList.size(); nIndex++){
    		MenuItem menuItem = m_alMenuList.get(nIndex);
    		// Only one branch stays open: every other visible item is collapsed first, and then
    		// the clicked item's ancestors are reopened so its path stays visible.
    		if (menuItem != objMenuItem){
    			menuItem.setExpanded(false);
    		}
    	}
    	
    	if (objMenuItem.isExpanded() == true){
    		objMenuItem.setParentExpanded();
    	}
    	
    	// The visible list is rebuilt from the root because collapsing changed which rows are
    	// shown.
    	m_alMenuList.clear();
	    LoadMenuItem(m_objRootMenu);
	    setArrayAdapterEx();
    }
    
    /**
     * Set scrolling view.
     * @param nScrollY Y value to scroll.
     */
    protected void setPostDelayScroll(int nScrollY){
    	getListView().scrollTo(0, nScrollY);
    }
    
    /**
     * Add indet character list view.
     * @param item HashMap object to map 
     * @param nMenuLevel MenuItem object expanded.
     */
    private void setIndentMenuLevel(HashMap<String, Object> item, int nMenuLevel){
    	String strIndent = "";
    	int nIndent = 0;
    	// Adds one two-space step per level above 1, e.g. level 3 gives four spaces; levels 1 and
    	// below give no indent.
    	while(++nIndent < nMenuLevel){
    		strIndent = strIndent + "  ";
    	}
    	item.put("indent",strIndent);
    }
    
    /**
     * Set array adapter for list view.
     */
    private void setArrayAdapterEx(){
    	ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
    	for (MenuItem objMenuItem : m_alMenuList){
    		HashMap<String, Object> item = new HashMap<String, Object>();
    		if (objMenuItem.isFolder() == true){
    			if(objMenuItem.isExpanded() == true){
    				item.put("icon", R.drawable.mbiz_list_icon_folder_open);
    				item.put("expand", R.drawable.mbiz_list_icon_tail_open);
    			} else {
    				item.put("icon", R.drawable.mbiz_list_icon_folder_closed);
    				item.put("expand", R.drawable.mbiz_list_icon_tail_closed);
    			}
    		} else {
    			item.put("icon", R.drawable.mbiz_list_icon_sub);
    			item.put("expand", R.drawable.mbiz_list_icon_tail_dummy);
    		}
    		
    		String strTitle = objMenuItem.getTitle();
    		item.put("name", strTitle);
    		
    		if (objMenuItem.isFolder()){
    			setIndentMenuLevel(item, objMenuItem.getMenuLevel());
    		} else {
    			// Leaves are indented one level less than folders at the same depth, which offsets
    			// the difference in icon width.
    			setIndentMenuLevel(item, objMenuItem.getMenuLevel()-1);
    		}
    		
    		mapList.add(item);
    	}
    	
    	SimpleAdapterEx objAdapter = new SimpleAdapterEx(this,
    			mapList,
    			R.layout.activity_menu_item,
    			new String[] {"indent", "icon", "name", "expand"},
                new int[] { android.R.id.text2, android.R.id.icon, android.R.id.text1, android.R.id.icon1 }
    			);
    	getListView().clearDisappearingChildren();
    	getListView().setAdapter(objAdapter);
    	getListView().setDividerHeight(0); // not use divider
    	
    	getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps directly into m_alMenuList because the adapter rows are built
				// from that list in the same order.
				MenuItem objMenuItem = m_alMenuList.get(position);
				if(objMenuItem.isFolder()){
					boolean bExpanted = objMenuItem.isExpanded();
					objMenuItem.setExpanded(!bExpanted);
					resetArrayAdapterEx(objMenuItem);
				} else {
					String strExecute = objMenuItem.getExecute();
					openActivity(strExecute);
				}
			}
		});
    	
    	getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				MenuItem objMenuItem = m_alMenuList.get(position);
				String strHelp = objMenuItem.getHelp();
				if (!StringLib.isEmpty(strHelp)){
					checkHelpFile(strHelp);
				}
				// Returning false leaves the long click unconsumed, so a normal click may still
				// follow.
				return false;
			}
    	});
    }
    
    /**
     * Open bk model file list view.
     * @param strMenuPath BaseModel path to execute.
     */
    private void openActivity(String strMenuPath){
    	StateManager objStateMan = LauncherApplication.getInstance().getStateManager();
    	// Login is started when there is no state manager, but the menu action below runs straight
    	// away without waiting for it.
    	if (objStateMan == null){ // Log in when no state manager exists.
    		new LoginManager(this, m_objEnvironmentInfo).executeLogin();
    	}
    	
    	// If execute string is empty, Display alter message box.
    	if (StringLib.isEmpty(strMenuPath)){
    		MessageDialog.showAlertDialog(MenuManagerActivity.this, m_strAlarm, 
    				getText(R.string.msg_menumanageractivity_1).toString());
    	} else {
    		// Backslash separators from the menu file are turned into forward slashes before
    		// joining with the base path. The regex "\\\\" matches one backslash.
    		if (-1 < strMenuPath.indexOf("\\")){
    			strMenuPath = strMenuPath.replaceAll("\\\\", "/");
    		}

    		String strModelPath = m_strBasePath + strMenuPath;
    		File objFile = new File(strModelPath);
    		if (objFile.exists()){
    			// A target ending in "QMU" is another menu file, which replaces the current menu
    			// in this activity instead of opening a model.
    			if (strMenuPath.endsWith("QMU")){
    				m_alMenuList.clear();
    				if (m_objDesignLayout != null){
    					((LinearLayout)findViewById(R.id.FrameLayoutBody)).removeView(m_objDesignLayout);
    					m_objDesignLayout = null;
    				}
    				getListView().setVisibility(View.VISIBLE);
    				findViewById(R.id.menufile_navibar).setVisibility(View.VISIBLE);
    	    		m_strMenuPath = strModelPath;
    	    		initMenuActivity();
    			} else {
    				openThreadChildModel(strModelPath, "", "", null, m_objEnvironmentInfo);
    			}
    		} else {
    			MessageDialog.showAlertDialog(MenuManagerActivity.this, m_strAlarm, 
	    				strModelPath + getText(R.string.msg_menumanageractivity_2).toString());
    		}
    	}
    }
    
    /** 
     * Open child BaseModelActivity given model path
     */
    @Override
    protected void openChildActivity(String strPath, String strRefVar, String strFormStatus) {
    	// Every child model opens in the map model activity; request code 1 ties the result back
    	// to onActivityResult.
    	m_objEnvironmentInfo.getMapType();
    	Intent intent;
    	intent = new Intent(this, MapModelActivity.class);
    	intent.putExtra("EnvInfo", m_objEnvironmentInfo);
    	intent.putExtra("_BKMODELNAME", strPath);
		startActivityForResult(intent, 1);
    }
    
    /**
     * Confirm whether need to open help document.
     * @param strHelp Help document URL.
     */
    private void checkHelpFile(final String strHelp){
		AlertDialogEx.Builder dialog = new AlertDialogEx.Builder(this);
		dialog.setTitle(getText(R.string.msg_menumanageractivity_3).toString());
		
		dialog.setMessage(getText(R.string.msg_menumanageractivity_4).toString());
		dialog.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				if (checkEnableNetworkStatus()){
					openHelpMedia(strHelp);
				}
			}
		});
		
		dialog.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
			}
		});
	    dialog.show();
    }
    
    /**
     * Open help media.
     * @param strHelpPath Help document URL
     */
    protected void openHelpMedia(String strHelpPath){
    	int nIndex = strHelpPath.indexOf("youtube.com");
    	if (-1 < nIndex){ // Youtube movie
    		String strVideoId = "";
    		int nStart = strHelpPath.indexOf("v=", nIndex);
    		// Handles a "v=" query form, where the id runs up to the next "&" or to the end, e.g.
    		// "watch?v=abc&t=1" gives "abc".
    		if (nIndex < nStart){ // old URL
    			int nEnd = strHelpPath.indexOf("&", nStart); 
    			if (nStart < nEnd){
    				strVideoId = strHelpPath.substring(nStart+2, nEnd);
    			} else {
    				strVideoId = strHelpPath.substring(nStart+2);
    			}
    		} else {
    			// Handles a "v/" path form, where the id runs up to "?" or to the end.
    			nStart = strHelpPath.indexOf("v/", nIndex); // new URL
    			if (nIndex < nStart){
    				int nEnd = strHelpPath.indexOf("?", nStart); 
        			if (nStart < nEnd){
        				strVideoId = strHelpPath.substring(nStart+2, nEnd);
        			} else {
        				strVideoId = strHelpPath.substring(nStart+2);
        			}
    			}
    		}
    		// A YouTube URL in neither form yields no id, and nothing is opened.
    		if (!StringLib.isEmpty(strVideoId)){
    			startTubeVideo(strVideoId);
    		}
    	} else { // Normal document file.
    		// Any other help path goes to whatever app handles ACTION_VIEW for the URI.
    		Uri objUri = Uri.parse(strHelpPath);
    		Intent intent = new Intent(Intent.ACTION_VIEW, objUri);
    		try {
    			startActivity(intent);
    		} catch (ActivityNotFoundException ex) {
    			// No app can view this path; nothing is opened.
    		}
    	}
    }
    
    /**
     * Start youtube video Image
     * @param strVideoId Youtube video id.
     */
    private void startTubeVideo(String strVideoId){
    	try {
    		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+strVideoId));
    		List<ResolveInfo> list = getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
    		// Starts the video only when some app can handle the vnd.youtube scheme; otherwise
    		// nothing happens.
    		if (list.size() != 0 ){
    			startActivity(i);
    		}
    	} catch (ActivityNotFoundException ex) {   		
    		Toast.makeText(this, getText(R.string.msg_productactivity_5).toString(), 
    				Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * Check whether wifi and packet manner is enable.
     * Show alert dialog if neither manner is enable.
     * @return boolean Wifi or packet manner is working.
     */
    protected boolean checkEnableNetworkStatus(){
    	boolean bEnable = NetworkLib.isEnableNetworkService(this);
    	if (!bEnable){
    		String strMsg1 = getText(R.string.msg_menumanageractivity_5).toString();
    		String strMsg2 = getText(R.string.msg_developeractivity_4).toString(); 
            showAlertWarning(strMsg1 + strMsg2);
    	}
    	return bEnable;
    }
    
    /**
     * Finish current process.
     */
    public void exitProgramActivity(){
    	if (m_objEnvironmentInfo.isUserApp()){
    		KillApplication.requestKillApplication(this);
    	} else {
    		finish();
    	}
    }
    
    /**
     * Show alert dialog with below messages.
     * @param strMessage message to show
     */
    protected void showAlertWarning(String strMessage){
    	MessageDialog.showAlertDialog(this, getText(R.string.msg_inform).toString(), 
    			strMessage);
    }
    
    /**
     * Create OptionMenu.
     * Called when menu button is clicked.
     * @param menu Menu object
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    public boolean onCreateOptionsMenu(Menu menu) {
		/*CreateMenu Button1(HOME) Button2(EXIT)*/
		menu.add(0, 0, 0, "HOME").setIcon(R.drawable.ic_menu_home );
		// Item ids 0 and 1 must match the cases in onOptionsItemSelected.
		menu.add(0, 1, 0, "EXIT").setIcon( android.R.drawable.ic_menu_close_clear_cancel );
		return true;
	}
    
    /**
     * Select option menu.
     * @param item MenuItem object
     */
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
		int nMenuID = item.getItemId();
		switch(nMenuID) {
			// HOME only closes this activity; EXIT kills the whole application.
			case 0:
				finish();
				break;
				
			case 1:
				KillApplication.requestKillApplication(this);				
				break;
		}
		return false;
	}
}
