/*
 * Builds and handles the options menu of a model screen and the link dialog of its input fields.
 * prepareOptionsMenu fills the menu from the focused input: link items for link types 1 to 5, or
 * else the field's own menu list. Only when that leaves the menu empty does it add the action
 * atoms, sorted by order. It then appends MAIN and EXIT, or toggles the shared LauncherBar.
 * optionsItemSelected tries the sources in the order context, button, application. Link items end
 * in onContextItemSelected, which reads m_objMenuInput, so that field must be set first, as
 * optionsItemSelected and showLinkTypeMenu do.
 */
package com.bralador.pqandroid.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.phone.ContactManager;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * <pre>
 * 버튼 액션 Atom, 필드별 메뉴, Navigation Bar 와 같은 메뉴를 관리한다.  
 * </pre>
 */
public class ControlBarManager {

	/**
	 * Ids of the navigation items in group 2; they can equal field menu indexes and atom orders,
	 * so handlers also check the group id.
	 */
	private static final int MENU_MAIN = 1;
	private static final int MENU_EXIT = 2;

	/**
	 * Static, so one bar is shared by every instance; it is created lazily by prepareOptionsMenu.
	 */
	public static View LauncherBar = null;

	/**
	 * Reset so the next prepareOptionsMenu builds the bar again inside this activity's layout.
	 */
	private Activity m_objActivity;
	private ModelView m_objModelView;
	private LightJDoc m_objDocument;
	private IntentManager m_objIntent;
	private ContactManager m_objManager;
	/**
	 * Input whose value the link actions use; onContextItemSelected dereferences it without a null
	 * check.
	 */
	private Input m_objMenuInput;

	/**
	 * Built by setIndividualInfoValue and shown by showIndividualInfo, so they must run in that
	 * order.
	 */
	private View m_entryView;
	/**
	 * Filled on the first getIndividualInfo call and kept afterwards; slot index is the info kind
	 * minus one (1 name, 2 tel, 3 mail, 4 address, 5 url).
	 */
	private Input[] m_alInfoInput = null;

	public ControlBarManager(Activity objContext, IntentManager objIntentMan, ModelView objModelView, LightJDoc objDocument) {

		m_objActivity = objContext;
		m_objModelView = objModelView;
		m_objDocument = objDocument;
		m_objIntent = objIntentMan;
		m_objManager = new ContactManager(m_objActivity);

		LauncherBar = null;
	}

	/**
	 * Sorts the list returned by the document in place, then lets each action add its entries;
	 * returns true if any did.
	 */
	protected boolean createButtonAtomMenu(Menu menu) {

		boolean bResult = false;
		LightJDoc objDocument = m_objModelView.getLightJDoc();
		ArrayList<Atom> objActionList = objDocument.getActionAtomList();
		Collections.sort(objActionList, new AtomTabOrderComparator());

		for (Atom objAtom : objActionList) {
			// Each action adds its own menu entries; the result tells whether any of them did.
			bResult |= ((Action) objAtom).createControlBarMenu(menu);
		}
		return bResult;
	}

	protected class AtomTabOrderComparator implements Comparator<Atom> {

		@Override
		public int compare(Atom objLeft, Atom objRight) {

			// Ascending by order: orders 3 and 7 give -4, so the order-3 atom comes first.
			return objLeft.getOrder() - objRight.getOrder();
		}
	}

	/**
	 * Each entry reads "title$modelID$refVar", and only the title is shown; the item id is the
	 * entry's index, in group NONE, which menuItemContextSelected uses to find the entry again.
	 */
	protected boolean createInputContextMenu(Menu menu, InputAttrib objAttr) {

		String strMenuName;
		int nMenuID = 0;
		boolean bResult = false;

		// 입력 필드의 메뉴 목록을 menu에 추가한다.
		CStringArray saMenuList = objAttr.getSaMenuList();
		if (saMenuList.getCount() > 0) {
			for (nMenuID = 0; nMenuID < saMenuList.getSize(); nMenuID++) {
				// Menu Name에서 팝업 후 문자열 분리
				String[] arValue = saMenuList.getAt(nMenuID).split("[$]");
				
				// split drops trailing empty strings, so an entry such as "$$" yields no elements
				// and is skipped.
				if(arValue.length > 0) {
					strMenuName = arValue[0];
					menu.add(Menu.NONE, nMenuID, Menu.NONE, strMenuName).setIcon(
							android.R.drawable.ic_menu_info_details);
					bResult = true;
				}
			}
		}
		
		return bResult;
	}

	/**
	 * Uses the link type as the group and type*10 + position as the id. These ids must match
	 * getLinkTypeItems and onContextItemSelected. It returns true for any positive type, even one
	 * above 5 that adds nothing.
	 */
	protected boolean createLinkeTypeMenu(Menu menu, InputAttrib objAttr) {

		boolean bResult = false;
		int nLinkType = objAttr.getLinkeType();

		if (nLinkType > 0) {
			bResult = true;
			if (1 == nLinkType) {
				menu.add(1, 11, Menu.NONE, R.string.link_dial).setIcon(
						R.drawable.mbiz_link_phone);
				menu.add(1, 12, Menu.NONE, R.string.link_sms).setIcon(
						R.drawable.mbiz_link_sms);
				menu.add(1, 13, Menu.NONE, R.string.link_mail).setIcon(
						R.drawable.mbiz_link_mail);
				menu.add(1, 14, Menu.NONE, R.string.individual_info).setIcon(
						R.drawable.mbiz_link_userinfo);
			}
			else if (2 == nLinkType) {
				menu.add(2, 21, Menu.NONE, R.string.link_dial).setIcon(
						R.drawable.mbiz_link_phone);
				menu.add(2, 22, Menu.NONE, R.string.link_sms).setIcon(
						R.drawable.mbiz_link_sms);
				menu.add(2, 23, Menu.NONE, R.string.individual_info).setIcon(
						R.drawable.mbiz_link_userinfo);
			}
			else if (3 == nLinkType) {
				menu.add(3, 31, Menu.NONE, R.string.link_mail).setIcon(
						R.drawable.mbiz_link_mail);
				menu.add(3, 32, Menu.NONE, R.string.link_mail_attach).setIcon(
						R.drawable.mbiz_img_manager_icon_save);
				menu.add(3, 33, Menu.NONE, R.string.individual_info).setIcon(
						R.drawable.mbiz_link_userinfo);
			}
			else if (4 == nLinkType) {
				menu.add(4, 41, Menu.NONE, R.string.link_location).setIcon(
						R.drawable.mbiz_link_location);
				menu.add(4, 42, Menu.NONE, R.string.link_distance).setIcon(
						R.drawable.mbiz_link_distance);
				menu.add(4, 43, Menu.NONE, R.string.link_path).setIcon(
						R.drawable.mbiz_link_navigator);
			}
			else if (5 == nLinkType) {
				menu.add(5, 51, Menu.NONE, R.string.link_web).setIcon(
						R.drawable.mbiz_link_url);
			}
		}

		return bResult;
	}

	/**
	 * When earlier builders added items, MAIN and EXIT are appended; otherwise each call flips
	 * LauncherBar between visible and invisible.
	 */
	protected void createApplicationMenu(Menu menu, boolean bUserNaviBar) {

		if (bUserNaviBar == true) {
			menu.add(2, MENU_MAIN, Menu.NONE, "MAIN").setIcon(
					R.drawable.mbiz_icon_mbizengine);
			menu.add(2, MENU_EXIT, Menu.NONE, "EXIT").setIcon(
					android.R.drawable.ic_menu_close_clear_cancel);
		}
		else {
			if (null != LauncherBar) {
				if (LauncherBar.getVisibility() == View.VISIBLE)
					LauncherBar.setVisibility(View.INVISIBLE);
				else
					LauncherBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 *  선택된 항목에 대한 메뉴들을 화면에 표시한다.  
	 */
	public boolean prepareOptionsMenu(Menu menu) {

		boolean bUserNavibar = false;

		Input objInput = getFocusInput();
		// Cleared first so items built for an earlier focus do not remain.
		menu.clear();
		if (null != objInput) {
			InputAttrib objInputAttrib = (InputAttrib) objInput.getAttrib();
			int nLinkType = objInputAttrib.getLinkeType();

			// Types 1 to 5 get link items; 0 and any other value fall back to the field's menu
			// list.
			if (1 <= nLinkType && nLinkType <= 5)
				bUserNavibar = createLinkeTypeMenu(menu, objInputAttrib);
			else
				bUserNavibar = createInputContextMenu(menu, objInputAttrib);
		}

		// Create button atom menu
		if (menu.size() < 1)
			bUserNavibar = createButtonAtomMenu(menu);

		// Created once; the navigation bar is added to RelativeLayoutTAD, and that layout itself
		// is stored and hidden, so toggling hides the whole layout.
		if (LauncherBar == null) {
			NavigationManager objManager = new NavigationManager(m_objActivity);
			objManager.initNavigationBar(true);

			RelativeLayout layout = (RelativeLayout) m_objActivity
					.findViewById(R.id.RelativeLayoutTAD);
			layout.addView(objManager.getNavigationBar());

			LauncherBar = layout;
			LauncherBar.setVisibility(View.INVISIBLE);
		}
		// bUserNavibar is true only when the focus or the buttons gave items.
		createApplicationMenu(menu, bUserNavibar);

		return true;
	}

	/**
	 * Returns the focus atom only when it is an Input; null for no focus or any other atom kind.
	 */
	protected Input getFocusInput() {

		Input objInput = null;
		LightJDoc objDocument = m_objModelView.getLightJDoc();
		Atom objFocusAtom = objDocument.getFocusAtom();

		if (null != objFocusAtom) {
			if (objFocusAtom instanceof Input)
				objInput = (Input) objFocusAtom;
		}

		return objInput;
	}

	/**
	 * Returns false after a MAIN or EXIT click even though it was handled. For MAIN with a focused
	 * input, the context step sees group 2 and calls onContextItemSelected(1), which matches no
	 * link id. The button step rejects the group, so the application step starts MenuFileActivity.
	 */
	public boolean optionsItemSelected(MenuItem item) {

		boolean bResult = false;
		Input input = getFocusInput(); // 현재 입력 포커스를 가진 컨트롤을 전달한다.
		if (input != null) {
			// Set before the context step, because onContextItemSelected reads it.
			m_objMenuInput = input;
			bResult = menuItemContextSelected(item);
		}

		if (false == bResult) // 액션 버튼을 처리한다.
			bResult = menuItemButtonSelected(item);

		if (false == bResult) // 네비게이션 메뉴를 실행한다.
			menuItemApplicationSelected(item);

		return bResult;
	}

	protected boolean menuItemButtonSelected(MenuItem item) {

		boolean bResult = false;
		// Action button items use the atom's order as their id, in group 0; MAIN and EXIT (group 2)
		// and link items share those ids but are no buttons.
		int nOrder = item.getItemId();
		// The id is looked up as an atom order; instanceof also rejects a null result.
		Atom objAtom = m_objModelView.getAtomByOrder(nOrder);
		if (Menu.NONE == item.getGroupId() && objAtom instanceof Action) {
			View view = objAtom.getAtomView();

			((Action) objAtom).onClickAction(view);
			bResult = true;
		}

		return bResult;
	}

	protected void menuItemApplicationSelected(MenuItem item) {

		// Link type 2 items share group 2, but their ids 21 to 23 match neither MAIN nor EXIT, so
		// they fall through.
		switch (item.getGroupId()) {
			case 2: {
				int nMenuID = item.getItemId();
				switch (nMenuID) {
					case MENU_MAIN: {
						Intent intent = new Intent(m_objActivity, MenuFileActivity.class);
						m_objActivity.startActivity(intent);
					}
					break;
					
					case MENU_EXIT: {
						KillApplication.requestKillApplication(m_objActivity);
					}
				}
			}
			break;
		}
	}

	protected boolean menuItemContextSelected(MenuItem item) {

		boolean bResult = false;
		int nMenuID = item.getItemId();

		CStringArray saMenuList = getInputContextMenu();
		// Ids not inside the menu list, and items of other groups such as MAIN and EXIT, are taken
		// as link-type ids and go to onContextItemSelected.
		if (Menu.NONE == item.getGroupId() && saMenuList != null && saMenuList.getCount() > 0 && nMenuID < saMenuList.getCount()) {

			// Menu Name에서 팝업 후 문자열 분리
			String strModelID;
			String strRefVar;
			String[] arValue = saMenuList.getAt(nMenuID).split("[$]");
			// An entry without a '$' part only carries a title and does nothing here; "Detail$M01"
			// opens model M01 with an empty ref var.
			if (1 < arValue.length) {
				strModelID = arValue[1];
				strRefVar = "";
				if (2 < arValue.length)
					strRefVar = arValue[2];

				LightJDoc objDocument = m_objModelView.getLightJDoc();
				objDocument.openChildForm(strModelID, strRefVar);
				bResult = true;
			}
		} else
			onContextItemSelected(nMenuID);

		return bResult;
	}

	protected CStringArray getInputContextMenu() {

		CStringArray saMenuList = null;
		Input objInput = getFocusInput();
		if (null != objInput) {
			InputAttrib objAttrib = (InputAttrib) objInput.getAttrib();
			saMenuList = objAttrib.getSaMenuList();
		}

		return saMenuList;
	}

	/**
	 * Shows the same link choices as a dialog; titles, icons and click ids all come from
	 * getLinkTypeItems, so position which maps back to the right id.
	 */
	public void showLinkTypeMenu(Input objInput) {

		m_objMenuInput = objInput;
		InputAttrib objInputAttr = (InputAttrib) objInput.getAttrib();
		int nLinkType = objInputAttr.getLinkeType();

		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objActivity);

		String[] strItems = getLinkTypeStringItems(nLinkType);
		int[] nIconItems = getLinkTypeIconItems(nLinkType);

		builder.setIcon(R.drawable.mbiz_pop_title_icon_book);
		builder.setTitle(m_objActivity.getText(R.string.msg_controlbarmanager_1).toString());
		builder.setItems(strItems, nIconItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Rebuilt on click in the same order as shown, so which indexes the clicked item.
				ArrayList<ContextMenuItem> menuItems = getLinkTypeItems(nLinkType);
				ContextMenuItem menuItem = menuItems.get(which);

				int nItemId = menuItem.getItemId();
				onContextItemSelected(nItemId);
			}
		});
		builder.show();
	}

	protected String[] getLinkTypeStringItems(int nLinkType) {

		ArrayList<ContextMenuItem> menuItems = getLinkTypeItems(nLinkType);
		String[] strItems = new String[menuItems.size()];

		for (int nIndex = 0; nIndex < menuItems.size(); nIndex++) {

			ContextMenuItem menuItem = menuItems.get(nIndex);
			strItems[nIndex] = menuItem.getTitle(m_objActivity);
		}

		return strItems;
	}

	protected int[] getLinkTypeIconItems(int nLinkType) {

		ArrayList<ContextMenuItem> menuItems = getLinkTypeItems(nLinkType);
		int[] nItems = new int[menuItems.size()];

		for (int nIndex = 0; nIndex < menuItems.size(); nIndex++) {

			ContextMenuItem menuItem = menuItems.get(nIndex);
			nItems[nIndex] = menuItem.getIconId();
		}

		return nItems;
	}

	/**
	 * Must list the same groups, ids and order as createLinkeTypeMenu; any other link type gives
	 * an empty list and an empty dialog.
	 */
	protected ArrayList<ContextMenuItem> getLinkTypeItems(int nLinkType) {

		ArrayList<ContextMenuItem> menuItems = new ArrayList<ContextMenuItem>();

		if (1 == nLinkType) {

			menuItems.add(new ContextMenuItem(1, 11, Menu.NONE,
					R.string.link_dial, R.drawable.mbiz_link_phone));
			menuItems.add(new ContextMenuItem(1, 12, Menu.NONE,
					R.string.link_sms, R.drawable.mbiz_link_sms));
			menuItems.add(new ContextMenuItem(1, 13, Menu.NONE,
					R.string.link_mail, R.drawable.mbiz_link_mail));
			menuItems.add(new ContextMenuItem(1, 14, Menu.NONE,
					R.string.individual_info, R.drawable.mbiz_link_userinfo));
		}
		else if (2 == nLinkType) {

			menuItems.add(new ContextMenuItem(2, 21, Menu.NONE,
					R.string.link_dial, R.drawable.mbiz_link_phone));
			menuItems.add(new ContextMenuItem(2, 22, Menu.NONE,
					R.string.link_sms, R.drawable.mbiz_link_sms));
			menuItems.add(new ContextMenuItem(2, 23, Menu.NONE,
					R.string.individual_info, R.drawable.mbiz_link_userinfo));
		}
		else if (3 == nLinkType) {

			menuItems.add(new ContextMenuItem(3, 31, Menu.NONE,
					R.string.link_mail, R.drawable.mbiz_link_mail));
			menuItems.add(new ContextMenuItem(3, 32, Menu.NONE,
					R.string.link_mail_attach, R.drawable.mbiz_img_manager_icon_save));
			menuItems.add(new ContextMenuItem(3, 33, Menu.NONE,
					R.string.individual_info, R.drawable.mbiz_link_userinfo));
		}
		else if (4 == nLinkType) {

			menuItems.add(new ContextMenuItem(4, 41, Menu.NONE,
					R.string.link_location, R.drawable.mbiz_link_location));
			menuItems.add(new ContextMenuItem(4, 42, Menu.NONE,
					R.string.link_distance, R.drawable.mbiz_link_distance));
			menuItems.add(new ContextMenuItem(4, 43, Menu.NONE,
					R.string.link_path, R.drawable.mbiz_link_navigator));
		}
		else if (5 == nLinkType) {

			menuItems.add(new ContextMenuItem(5, 51, Menu.NONE,
					R.string.link_web, R.drawable.mbiz_link_url));
		}

		return menuItems;
	}

	public void onContextItemSelected(int nItemId) {

		String strValue;

		// Inside a scrollable the value of the touched row is used, otherwise the input's own
		// value.
		Scrollable objScroll = m_objMenuInput.getScrollAtom();
		if (null != objScroll)
			strValue = objScroll.getTouchValue(m_objMenuInput);
		else
			strValue = m_objMenuInput.getValue();

		// The type-1 ids 11, 12 and 13 replace the field value with the info input of that kind,
		// so id 12 sends an SMS to the tel input (index 2). An empty value skips the call.
		if ((21 == nItemId) || (11 == nItemId)) {
			
			if(11 == nItemId)
			{
				strValue = getIndividualInfo(2);
			}
			if( !StringLib.isEmpty(strValue)) {
				m_objIntent.openDial(strValue);
			}
		}
		else if ((22 == nItemId) || 12 == nItemId) {
			
			if(12 == nItemId)
			{
				strValue = getIndividualInfo(2);
			}
			if( !StringLib.isEmpty(strValue)) {
				m_objIntent.openSMS(strValue, "");
			}
		}
		else if ((31 == nItemId) || 13 == nItemId) {
			
			if(13 == nItemId)
			{
				strValue = getIndividualInfo(3);
			}
			if( !StringLib.isEmpty(strValue)) {
				m_objIntent.openEmail(strValue, "", "", "", "");
			}
		}
		else if (32 == nItemId) {
			// Captures the screen and writes it as /sdcard/<deploy folder>/.temp/<millis>.png; if
			// writing fails, the mail is still opened with an empty attachment path.
			byte[] arData = m_objModelView.captureScreen(true);
			if (null != arData) {
				String strDeployFolderName = m_objActivity
						.getString(R.string.model_deploy_folder_name);
				String strPath = "/sdcard/" + strDeployFolderName + "/.temp/"
						+ System.currentTimeMillis() + ".png";
				File objTemp = new File(strPath);
				try {
					FileLib.writeFile(objTemp, arData);
				} catch (IOException e) {
					strPath = "";
				}

				m_objIntent.openEmailAttach(strValue, "", "", "", "", strPath);
			}
		}
		else if (41 == nItemId)
			m_objIntent.openMapString(strValue);
		else if (42 == nItemId)
			checkDistance(strValue);
		else if (43 == nItemId)
			m_objIntent.openMapPath(strValue);
		else if (51 == nItemId)
			m_objIntent.openWebString(strValue);
		else if ((14 == nItemId) || (23 == nItemId) || (33 == nItemId)) {

			// Gathers all five info kinds; setIndividualInfoValue must build m_entryView before
			// showIndividualInfo shows it.
			String strName = getIndividualInfo(1);
			String strTel = getIndividualInfo(2);
			String strMail = getIndividualInfo(3);
			String strAddr = getIndividualInfo(4);
			String strUrl = getIndividualInfo(5);

			setIndividualInfoValue(strName, strTel, strMail, strAddr, strUrl);
			showIndividualInfo();
		}
	}

	/**
	 * Shows the distance in meters from the device's global GPSADDR address to the geocoded
	 * target. If either address cannot be geocoded, nothing is shown. An empty GPSADDR, or one
	 * equal to its key name, shows strMsg1 instead.
	 */
	private void checkDistance(String strValue) {

		Address objAddr = GeocoderLib.getAddressFromString(strValue);
		String strMsg1 = m_objActivity.getText(R.string.msg_controlbarmanager_2).toString();
		String strMsg2 = m_objActivity.getText(R.string.msg_controlbarmanager_3).toString();
		String strMsg3 = m_objActivity.getText(R.string.msg_controlbarmanager_4).toString();

		if (null != objAddr) {

			Location objTo = GeocoderLib.getLocationFromAddr(objAddr);
			String strMyAddr = CScriptApp.lookupGlobalInfo("GPSADDR");
			if (!StringLib.isEmpty(strMyAddr)) {

				if (strMyAddr.equals("GPSADDR")) {

					Toast.makeText(m_objActivity, strMsg1, Toast.LENGTH_SHORT).show();
				}
				else {

					Address objMyAddr = GeocoderLib.getAddressFromString(strMyAddr);
					if (null != objMyAddr) {

						Location objFrom = GeocoderLib.getLocationFromAddr(objMyAddr);
						// Location.distanceTo gives meters, placed between strMsg2 and strMsg3.
						float fMeter = objFrom.distanceTo(objTo);
						Toast.makeText(m_objActivity, strMsg2 + fMeter + strMsg3, Toast.LENGTH_LONG)
								.show();
					}
				}
			}
			else {
				Toast.makeText(m_objActivity, strMsg1, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * nLinkType must be 1 to 5, since it indexes the cached array; for example 3 reads slot 2, the
	 * mail input. Returns null when that slot has no input.
	 */
	public String getIndividualInfo(int nLinkType) {

		if (null == m_alInfoInput)
			m_alInfoInput = m_objDocument.getInfoInputAtoms();

		String s = null;
		if (null != m_alInfoInput[nLinkType - 1]) {

			Input objInput = m_alInfoInput[nLinkType - 1];
			Scrollable objScroll = objInput.getScrollAtom();
			if (null != objScroll)
				s = objScroll.getTouchValue(objInput);
			else
				s = objInput.getValue();
		}

		return s;
	}

	/**
	 * Requires m_entryView from setIndividualInfoValue.
	 */
	private void showIndividualInfo() {

		AlertDialogEx.Builder objBuilder = new AlertDialogEx.Builder(m_objActivity);
		objBuilder.setView(m_entryView);

		objBuilder.setIcon(R.drawable.mbiz_pop_title_icon_server);
		objBuilder.setTitle(R.string.individual_info);
		objBuilder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.dismiss();
					}
				});

		objBuilder.show();
	}

	/**
	 * Inflates a fresh view on each call; a null value is shown as empty text.
	 */
	private void setIndividualInfoValue(String strName, String strTel, String strMail,
			String strAddr, String strUrl) {

		m_entryView = LayoutInflater.from(m_objActivity).inflate(R.layout.dialog_individual_info,
				null);

		TextView objName = (TextView) m_entryView.findViewById(R.id.individual_name_value);
		objName.setText(strName == null ? "" : strName);

		TextView objTel = (TextView) m_entryView.findViewById(R.id.individual_tel_value);
		objTel.setText(strTel == null ? "" : strTel);

		TextView objMail = (TextView) m_entryView.findViewById(R.id.individual_mail_value);
		objMail.setText(strMail == null ? "" : strMail);

		TextView objAddr = (TextView) m_entryView.findViewById(R.id.individual_addr_value);
		objAddr.setText(strAddr == null ? "" : strAddr);

		TextView objUrl = (TextView) m_entryView.findViewById(R.id.individual_url_value);
		objUrl.setText(strUrl == null ? "" : strUrl);
	}

}
