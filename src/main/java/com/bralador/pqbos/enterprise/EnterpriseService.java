/*
 * Each ExecuteService call clears the query results and builds one XML request whose root holds
 * Service, Atom and WebQuery children, filled in that order by the three helpers. It posts the
 * request over the HTTP client DataService shares. On a reply, the same helpers read it back in
 * the same order. The helpers are fields, so what one call reads stays in them for callers until
 * the next call. SetFilterAtomMap only stores a map on the ServiceParameter that a request is
 * built from.
 */
package com.bralador.pqbos.enterprise;

import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.pqbos.enterprise.helper.QueryHelper;
import com.bralador.pqbos.enterprise.helper.ServiceHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.define.service.SERVICE_EVENT_DEFINE;
import com.bralador.pqcore.library.StringLib;

import java.io.StringWriter;
import java.util.Hashtable;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Runs one service of a form on the enterprise server: the helpers write the request (service,
 * atoms, query) as XML, it is posted to EnterpriseService.do beside the form's other services,
 * and the helpers read the answer; the query results are then in getQueryHelper().
 */
public class EnterpriseService
{
	/**
	 * These helpers live as long as this object and are reused by every call; only the query
	 * helper is cleared at the start of a call.
	 */
	protected ServiceHelper m_serviceHelper = new ServiceHelper();
	protected AtomHelper    m_atomHelper    = new AtomHelper();
	protected QueryHelper   m_queryHelper   = new QueryHelper();

	public QueryHelper getQueryHelper()
	{
		return m_queryHelper;
	}

	/**
	 * A search sends only the atoms its query is linked to, and the searching atom itself.
	 */
	public void SetFilterAtomMap(ServiceParameter serviceParameter, Atom objSearchAtom, DocQueryMgr objQueryMgr)
	{
		// Keyed by reference variable name, so if a linked atom and the search atom share a
		// reference name, only the search atom stays, because it is put last.
		Hashtable<String, Atom> mapFilterAtom = new Hashtable<String, Atom>();
		LightJDoc objDoc = serviceParameter.getLightJDoc();

		if (objQueryMgr != null && objDoc != null) {
			// For a list "A, B", each name is trimmed; names with no atom, or whose atom has an
			// empty reference name, are skipped.
			for (String strVarName : objQueryMgr.getLinkedVariables().split(",")) {
				Atom objAtom = objDoc.getAtomByVarName(strVarName.trim());
				if (objAtom != null && !StringLib.isEmpty(objAtom.getRefVarName()))
					mapFilterAtom.put(objAtom.getRefVarName(), objAtom);
			}
		}
		if (objSearchAtom != null && !StringLib.isEmpty(objSearchAtom.getRefVarName()))
			mapFilterAtom.put(objSearchAtom.getRefVarName(), objSearchAtom);

		// An empty map is still set when neither the query manager nor the search atom adds
		// anything.
		serviceParameter.setFilterAtoms(mapFilterAtom);
	}

	public boolean ExecuteService(ServiceParameter serviceParameter, boolean bLoadData, int nDBOperation)
	{
		// The load flag and DB operation choose both the service and its event name.
		return ExecuteService(serviceParameter, ServiceHelper.GetServiceName(bLoadData, nDBOperation),
				ServiceHelper.GetServiceEventName(bLoadData, nDBOperation));
	}

	public boolean ExecuteService(ServiceParameter serviceParameter, SERVICE_DEFINE enumService, SERVICE_EVENT_DEFINE enumEvent)
	{
		serviceParameter.setServiceName(enumService);
		serviceParameter.setServiceEventName(enumEvent);
		// Cleared before the request is built, so a call whose post fails leaves no earlier query
		// results behind.
		m_queryHelper.ClearData();

		Node xnRoot = XmlLib.createXmlDocument("EnterpriseService");
		m_serviceHelper.MakeRequest(serviceParameter, XmlLib.createChild(xnRoot, "Service"));
		m_atomHelper.MakeRequest(serviceParameter, XmlLib.createChild(xnRoot, "Atom"));
		m_queryHelper.MakeRequest(serviceParameter, XmlLib.createChild(xnRoot, "WebQuery"));

		// Null when the client, the document or its environment info is missing, or when sending
		// or reading throws; nothing is read back and false is returned.
		Node xnResult = post(serviceParameter, XmlLib.getOwnerDocument(xnRoot));
		if (xnResult == null)
			return false;

		Document xmlResult = XmlLib.getOwnerDocument(xnResult);
		// The service helper reads the reply's root node, while the atom and query helpers get the
		// whole reply document.
		m_serviceHelper.ResponseResult(serviceParameter, xnResult);
		m_atomHelper.ResponseResult(serviceParameter, xmlResult);
		m_queryHelper.ResponseResultEx(serviceParameter, xmlResult);
		return true;
	}

	private Node post(ServiceParameter serviceParameter, Document xmlRequest)
	{
		DefaultHttpClient objHttpClient = DataService.getHttpClient();
		LightJDoc objDoc = serviceParameter.getLightJDoc();
		if (objHttpClient == null || objDoc == null || objDoc.getEnvironmentInfo() == null)
			return null;

		try {
			StringWriter objWriter = new StringWriter();
			// The request DOM is written to a string by a default transformer before it is posted.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(xmlRequest), new StreamResult(objWriter));

			// Plain concatenation: a server URL ending in "/app/" yields
			// ".../app/EnterpriseService.do".
			HttpPost objHttpPost = new HttpPost(objDoc.getEnvironmentInfo().getServerUrl() + "EnterpriseService.do");
			objHttpPost.setHeader("Content-Type", "text/xml");
			objHttpPost.setEntity(new StringEntity(objWriter.toString(), "UTF-8"));

			HttpResponse objResponse = objHttpClient.execute(objHttpPost);
			// Any exception while sending or parsing the body is caught below and turns into null.
			return XmlLib.loadXmlDocument(objResponse.getEntity().getContent());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
