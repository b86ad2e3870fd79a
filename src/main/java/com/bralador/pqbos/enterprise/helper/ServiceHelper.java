/*
 * Converts between the service and event enums and the string names sent in request XML, and
 * writes a request's service header. MakeRequest turns the parameter's enums into strings through
 * the two instance lookups and then appends child elements under the given service node. The
 * static overloads run the other way: they turn a received name back into an enum, or turn a load
 * flag plus a numeric database operation into a service and event pair. The enum-to-string and
 * string-to-enum tables must list the same pairs, or a name will not survive the round trip.
 */
package com.bralador.pqbos.enterprise.helper;

import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.define.service.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqcore.library.StringLib;

import org.w3c.dom.Node;

public class ServiceHelper
{
	public ServiceHelper()
	{
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	//	서비스 전송
	//////////////////////////////////////////////////////////////////////////////////////////
	public void MakeRequest(ServiceParameter serviceParameter, Node xnService)
	{
		// Both lookups return the empty string for a constant they do not list, such as
		// SERVICE_DEFINE.NONE.
		String strServiceName      = GetServiceName(serviceParameter.getServiceName());
		String strServiceEventName = GetServiceEventName(serviceParameter.getServiceEventName());

		XmlLib.createChildWithValue(xnService, "ModelName", serviceParameter.getModelName());
		// ServiceName is appended even when its lookup gave the empty string, whereas the two
		// children below are appended only when non-empty.
		XmlLib.createChildWithValue(xnService, "ServiceName", strServiceName);

		// The event child is left out whenever the lookup has no entry. For example,
		// GetServiceEventName(false, 3) yields DELETE, which the enum-to-string table does not
		// list, so such a request carries no ServiceEventName.
		if(StringLib.isEmpty(strServiceEventName) == false)
		{
			XmlLib.createChildWithValue(xnService, "ServiceEventName", strServiceEventName);
		}

		// EventVarName is optional and is copied as given whenever it is non-empty.
		if(StringLib.isEmpty(serviceParameter.getEventVarName()) == false)
		{
			XmlLib.createChildWithValue(xnService, "EventVarName", serviceParameter.getEventVarName());
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	//	서비스 응답
	//////////////////////////////////////////////////////////////////////////////////////////
	public void ResponseResult(ServiceParameter serviceParameter, Node xmlNode)
	{
		if(0 != 0)
		{
			Node xnInfoMessage = null;

			if(0 != 0)
			{
				serviceParameter.setInfoMessage(XmlLib.getTextValue(xnInfoMessage));
			}
		}
	}

	/**
	 * Returns the action name for one of six service constants. Any other value, including NONE,
	 * gives the empty string. The static GetServiceName(String) below is its inverse.
	 */
	public String GetServiceName(SERVICE_DEFINE enumService)
	{
		String strServiceName = "";

		if(enumService == SERVICE_DEFINE.MODEL) strServiceName = "ModelAction";
		else if(enumService == SERVICE_DEFINE.INQUIRY) strServiceName = "InquiryAction";
		else if(enumService == SERVICE_DEFINE.SAVE) strServiceName = "SaveAction";
		else if(enumService == SERVICE_DEFINE.DELETE) strServiceName = "DeleteAction";
		else if(enumService == SERVICE_DEFINE.SEARCH) strServiceName = "SearchAction";
		else if(enumService == SERVICE_DEFINE.SCRIPT) strServiceName = "ScriptAction";

		return strServiceName;
	}

	/**
	 * Returns the wire name for each listed event. Note that INSERT and UPDATE are upper case,
	 * BROWSE becomes "ReportBrowse" and POPUP becomes "BindPopup". A constant not listed here,
	 * such as DELETE, gives the empty string.
	 */
	public String GetServiceEventName(SERVICE_EVENT_DEFINE enumEvent)
	{
		String strServiceEventName = "";

		if(enumEvent == SERVICE_EVENT_DEFINE.NORMAL) strServiceEventName = "Normal";
		else if(enumEvent == SERVICE_EVENT_DEFINE.MAX) strServiceEventName = "Max";
		else if(enumEvent == SERVICE_EVENT_DEFINE.PREV) strServiceEventName = "Prev";
		else if(enumEvent == SERVICE_EVENT_DEFINE.NEXT) strServiceEventName = "Next";
		else if(enumEvent == SERVICE_EVENT_DEFINE.REFRESH) strServiceEventName = "Refresh";
		else if(enumEvent == SERVICE_EVENT_DEFINE.INSERT) strServiceEventName = "INSERT";
		else if(enumEvent == SERVICE_EVENT_DEFINE.UPDATE) strServiceEventName = "UPDATE";
		else if(enumEvent == SERVICE_EVENT_DEFINE.BROWSE) strServiceEventName = "ReportBrowse";
		else if(enumEvent == SERVICE_EVENT_DEFINE.COMBO) strServiceEventName = "Combo";
		else if(enumEvent == SERVICE_EVENT_DEFINE.POPUP) strServiceEventName = "BindPopup";
		else if(enumEvent == SERVICE_EVENT_DEFINE.IMAGE) strServiceEventName = "Image";

		return strServiceEventName;
	}

	/**
	 * Matching is exact and case-sensitive through equals, so "modelaction" gives NONE. Because
	 * equals is called on the argument, a null name throws NullPointerException.
	 */
	public static SERVICE_DEFINE GetServiceName(String strServiceName)
	{
		SERVICE_DEFINE enumService = SERVICE_DEFINE.NONE;

		if(strServiceName.equals("ModelAction")) enumService = SERVICE_DEFINE.MODEL;
		else if(strServiceName.equals("InquiryAction")) enumService = SERVICE_DEFINE.INQUIRY;
		else if(strServiceName.equals("SaveAction")) enumService = SERVICE_DEFINE.SAVE;
		else if(strServiceName.equals("DeleteAction")) enumService = SERVICE_DEFINE.DELETE;
		else if(strServiceName.equals("SearchAction")) enumService = SERVICE_DEFINE.SEARCH;
		else if(strServiceName.equals("ScriptAction")) enumService = SERVICE_DEFINE.SCRIPT;

		return enumService;
	}

	/**
	 * An unknown name falls back to NORMAL, the same as "Normal", so the two can't be told apart.
	 * "Max" maps back to MAX.
	 */
	public static SERVICE_EVENT_DEFINE GetServiceEventName(String strServiceEventName)
	{
		SERVICE_EVENT_DEFINE enumEvent = SERVICE_EVENT_DEFINE.NORMAL;

		if(strServiceEventName.equals("Normal")) enumEvent = SERVICE_EVENT_DEFINE.NORMAL;
		else if(strServiceEventName.equals("Max")) enumEvent = SERVICE_EVENT_DEFINE.MAX;
		else if(strServiceEventName.equals("Prev")) enumEvent = SERVICE_EVENT_DEFINE.PREV;
		else if(strServiceEventName.equals("Next")) enumEvent = SERVICE_EVENT_DEFINE.NEXT;
		else if(strServiceEventName.equals("Refresh")) enumEvent = SERVICE_EVENT_DEFINE.REFRESH;
		else if(strServiceEventName.equals("INSERT")) enumEvent = SERVICE_EVENT_DEFINE.INSERT;
		else if(strServiceEventName.equals("UPDATE")) enumEvent = SERVICE_EVENT_DEFINE.UPDATE;
		else if(strServiceEventName.equals("ReportBrowse")) enumEvent = SERVICE_EVENT_DEFINE.BROWSE;
		else if(strServiceEventName.equals("Combo")) enumEvent = SERVICE_EVENT_DEFINE.COMBO;
		else if(strServiceEventName.equals("BindPopup")) enumEvent = SERVICE_EVENT_DEFINE.POPUP;
		else if(strServiceEventName.equals("Image")) enumEvent = SERVICE_EVENT_DEFINE.IMAGE;

		return enumEvent;
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// 데이터 불러오기
	//////////////////////////////////////////////////////////////////////////////////////////
	public static SERVICE_DEFINE GetServiceName(boolean bLoadData, int nDBOperation)
	{
		SERVICE_DEFINE enumService = SERVICE_DEFINE.NONE;

		if(bLoadData == true)
		{
			switch(nDBOperation)
			{
				case 0 :
				    enumService = SERVICE_DEFINE.MODEL;
				    break;
				case 1 :
				case 2 :
				    enumService = SERVICE_DEFINE.INQUIRY;
				    break;
			}
		}
		else
		{
			switch(nDBOperation)
			{
				case 3 :
				    enumService = SERVICE_DEFINE.DELETE;
				    break;
				case 4 :
				    enumService = SERVICE_DEFINE.SAVE;
				    break;
			}
		}

		return enumService;
	}

	/**
	 * Uses the same codes as the service overload above, so the two are meant to be read together.
	 * For example, (true, 1) pairs INQUIRY with PREV and (false, 4) pairs SAVE with UPDATE. An
	 * unmatched pair keeps the NORMAL default, so it returns the same value as (true, 0).
	 */
	public static SERVICE_EVENT_DEFINE GetServiceEventName(boolean bLoadData, int nDBOperation)
	{
		SERVICE_EVENT_DEFINE enumEvent = SERVICE_EVENT_DEFINE.NORMAL;

		if(bLoadData == true)
		{
			switch(nDBOperation)
			{
				case 0 :
					enumEvent = SERVICE_EVENT_DEFINE.NORMAL;
					break;
				case 1 :
					enumEvent = SERVICE_EVENT_DEFINE.PREV;
					break;
				case 2 :
					enumEvent = SERVICE_EVENT_DEFINE.NEXT;
					break;
				default:
					break;
			}
		}
		else
		{
			switch(nDBOperation)
			{
				case 3 :
					enumEvent = SERVICE_EVENT_DEFINE.DELETE;
					break;
				case 4 :
					enumEvent = SERVICE_EVENT_DEFINE.UPDATE;
					break;
				default:
					break;
			}
		}

		return enumEvent;
	}
}
