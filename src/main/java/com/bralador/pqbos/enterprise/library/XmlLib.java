package com.bralador.pqbos.enterprise.library;

import com.bralador.pqcore.library.TypeX;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Null-tolerant wrappers over the W3C DOM; most methods return null or "" instead of throwing on
 * missing input.
 */
public class XmlLib {
	/**
	 * create new empty xml document.
	 * @return Xml Document
	 */
	public static Document createXmlDocument() {
		Document doc = null;

		try {
			DocumentBuilderFactory dbff = DocumentBuilderFactory.newInstance();
			DocumentBuilder deb = dbff.newDocumentBuilder();
			doc = deb.newDocument();
		} catch(ParserConfigurationException pcex){
			// Callers get null when no parser can be configured, so they must check the result.
			return null;
		}

		return doc;
	}

	/**
	 * create new xml document with given root node name.
	 * @param strRoot root node name
	 * @return Node
	 */
	public static Node createXmlDocument(String strRoot) {
		// Returns the root element rather than the Document; the Document is reachable through
		// getOwnerDocument.
		Node node = null;

		try {
			DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dbuilder = dfactory.newDocumentBuilder();
			Document doc = dbuilder.newDocument();

			Node root = doc.createElement(strRoot);
			doc.appendChild(root);
			node = doc.getDocumentElement();
		} catch(ParserConfigurationException pcex){
			return node;
		}

		return node;
	}

	/**
	 * create a document builder factory that does not resolve external entities.
	 * @return DocumentBuilderFactory
	 */
	private static DocumentBuilderFactory newSecureFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {
			// Disabling external entities and external DTD loading stops parsed input from pulling
			// in outside files or URLs.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}

		return factory;
	}

	/**
	 * create xml document from xml file.
	 * @param objXMLFile xml file
	 * @return Node
	 */
	public static Node loadXmlDocument(File objXMLFile) {
		Node xnRoot = null;

		// A missing file yields null rather than an exception.
		if(objXMLFile.exists()){
			try {
				// This stream is never closed here.
				FileInputStream xmlFile = new FileInputStream(objXMLFile);
				xnRoot = loadXmlDocument(xmlFile);
			} catch (FileNotFoundException e) {
			}
		}

		return xnRoot;
	}

	/**
	 * create xml document from input stream.
	 * @param iStream file input stream for xml document
	 * @return Node
	 */
	public static Node loadXmlDocument(InputStream iStream) {
		Node xnRoot = null;

		try {
			DocumentBuilderFactory dabf = newSecureFactory();
			DocumentBuilder dab = dabf.newDocumentBuilder();
			if(dab != null){
				try {
					Document xmlDoc = null ; 
					if((xmlDoc = dab.parse(iStream)) != null) {
						xnRoot = xmlDoc.getDocumentElement();
					}
				} catch (SAXException | IOException e) {
				}
			}
		} catch (ParserConfigurationException e) {
		}

		return xnRoot;
	}

	/**
	 * create xml document from input source.
	 * @param isource file input source for xml document
	 * @return Node
	 */
	public static Node loadXmlDocument(InputSource isource) {
		Node xmlRoot = null;

		try {
			DocumentBuilderFactory dabf = newSecureFactory();
			DocumentBuilder dab = dabf.newDocumentBuilder();
			if(dab != null){
				try {
					Document xmlDoc = null ; 
					if((xmlDoc = dab.parse(isource)) != null) {
						xmlRoot = xmlDoc.getDocumentElement();
					}
				} catch (SAXException | IOException e) {
				}
			}
		} catch (ParserConfigurationException e) {
		}

		return xmlRoot;
	}

	/**
	 * create xml document with xml string.
	 * @param strXml xml string
	 * @return Node
	 */
	public static Node loadXmlDocument(String strXml) {
		// A null string is passed straight to StringReader and is not handled here.
		InputSource iSource = new InputSource(new StringReader(strXml));

		return loadXmlDocument(iSource);
	}

	/**
	 * return owner document of node.
	 * @param node child node
	 * @return Document
	 */
	static public Document getOwnerDocument(Node node) {
		Document xmlDoc = null ;

		if(node != null) {
			xmlDoc = node.getOwnerDocument();
		}

		return xmlDoc;
	}

	/**
	 * return document element
	 * @param doc document
	 * @return Node
	 */
	static public Node getDocumentElement(Document doc) {
		Node node = null ;

		if(doc != null) {
			node = doc.getDocumentElement();
		}

		return node;
	}

	/**
	 * create element with given name
	 * @param doc
	 * @param strName
	 * @return Node
	 */
	static public Node createElement(Document doc, String strName) {
		Node xmlNode = null;

		if(doc != null && strName != null && strName.length() > 0) {
			xmlNode = doc.createElement(strName);
		}

		return xmlNode;
	}

	/**
	 * create element with given name in owner document of node
	 * @param node
	 * @param strName
	 * @return
	 */
	static public Node createElement(Node node, String strName) {
		// A null node throws here, unlike the Document overload, which checks for null.
		return createElement(node.getOwnerDocument(), strName);
	}

	/**
	 * create CDATA section node with data
	 * @param doc
	 * @param strData
	 * @return
	 */
	static public Node createCDATASection(Document doc, String strData) {
		Node xmlNode = null;

		if(doc != null && strData != null) {
			xmlNode = doc.createCDATASection(strData);
		}

		return xmlNode;
	}

	/**
	 * create element and append it to document
	 * @param doc
	 * @param strName
	 * @return
	 */
	static public Node createChild(Document doc, String strName) {
		Node child = null;

		// The null test on doc is absent, so a null document throws; a Document accepts only one
		// root element, so a second call fails in DOM.
		if(strName != null && strName != null && strName.length() > 0) {
			child = doc.createElement(strName);
			doc.appendChild(child);
		}

		return child;
	}

	/**
	 * create element and append it to parent node
	 * @param parent
	 * @param strName
	 * @return
	 */
	static public Node createChild(Node parent, String strName) {
		Node child = null;

		if(parent != null && strName != null && strName.length() > 0) {
			Document doc = (Node.DOCUMENT_NODE == parent.getNodeType()) ? (Document)parent : parent.getOwnerDocument();

			// The child is created in the parent's owner document so that appendChild does not
			// reject it as foreign.
			child = doc.createElement(strName);
			parent.appendChild(child);
		}

		return child;
	}

	/**
	 * create node with text node
	 * @param parent
	 * @param strTagName
	 * @param strValue
	 * @return
	 */
	static public Node createChildWithValue(Node parent, String strTagName, String strValue) {
		// With an empty or null tag name the child is null, and setTextValue then does nothing.
		Node child = createChild(parent, strTagName);

		setTextValue(child, strValue);

		return child;
	}

	static public void appendChild(Node parent, Node child) {
		if (parent != null && child != null)
			parent.appendChild(child);
	}

	/**
	 * interchange node
	 * @param parent
	 * @param newNode
	 * @param oldNode
	 * @return
	 */
	static public Node replaceChild(Node parent, Node newNode, Node oldNode) {
		Node node = null;

		if(oldNode != null && newNode != null) {
			// A null parent throws here even when both nodes are present.
			node = parent.replaceChild(newNode, oldNode);
		}

		return node;
	}

	/**
	 * return attribute by name
	 * @param node
	 * @param strName
	 * @return
	 */
	static public String getAttribute(Node node, String strName) {
		String strResult = "";

		if(node != null && strName != null && strName.length() > 0) {
			// The cast throws for any node that is not an Element, such as a text node.
			Element element = (Element)node;

			strResult = element.getAttribute(strName);
		}

		return strResult;
	}

	static public String getStringAttribute(Node node, String strAttribute){
		String strResult = getAttribute(node, strAttribute);

		// getAttribute never returns null, so this guard changes nothing today.
		if(strResult == null){
			strResult = "";
		}

		return strResult;
	}

	/**
	 * return first child
	 * @param node
	 * @return
	 */
	static public Node getFirstChild(Node node) {
		Node child = null;

		if(node != null) {
			child = node.getFirstChild();
		}

		return child;
	}

	/**
	 * return name of node
	 * @param node
	 * @return
	 */
	static public String getNodeName(Node node) {
		String strResult = "";

		if(node != null) {
			strResult = node.getNodeName();
		}

		return strResult;
	}

	/**
	 * return text node value
	 * @param node
	 * @return
	 */
	static public String getTextValue(Node node) {
		String strResult = "";

		// Only the first child is read, so text after a leading comment or element is not
		// returned; for example, <a><!--x-->v</a> gives "".
		if(node != null && node.getFirstChild() != null && 
				(Node.TEXT_NODE == node.getFirstChild().getNodeType() 
				|| Node.CDATA_SECTION_NODE == node.getFirstChild().getNodeType())){
			strResult = node.getFirstChild().getNodeValue();
		}

		return strResult;
	}

	static public NodeList getChildNodes(Node node) {
		NodeList xmlNodeList = null;

		if(node != null) {
			xmlNodeList = node.getChildNodes();
		}

		return xmlNodeList;
	}

	static public Node getParentNode(Node node) {
		Node xmlNode = null;

		if(node != null) {
			xmlNode = node.getParentNode();
		}

		return xmlNode;
	}

	/**
	 * set attribute
	 * @param node
	 * @param strName
	 * @param strValue
	 */
	static public void setAttribute(Node node, String strName, String strValue) {
		if(node != null && strName != null && strName.length() > 0
				&& strValue != null) { 
			Element element = (Element)node;
			element.setAttribute(strName, strValue);
		}
	}

	static public void setAttribute(Node xmlNode, String strName, boolean bCheck) {
		setAttribute(xmlNode, strName, bCheck ? "true" : "false");
	}

	static public void setAttribute(Node xmlNode, String strName, int nValue) {
		setAttribute(xmlNode, strName, TypeX.toString(nValue));
	}

	/**
	 * set text node value
	 * @param node
	 * @param strValue
	 */
	static public void setTextValue(Node node, String strValue) {
		if(node != null && strValue != null) {
			// A node whose first child is not text, for example a CDATA section, is left
			// unchanged.
			if(!node.hasChildNodes()){
				Node xnText = node.getOwnerDocument().createTextNode(strValue);
				node.appendChild(xnText);
			} 
			else if(Node.TEXT_NODE == node.getFirstChild().getNodeType()){
				node.getFirstChild().setNodeValue(strValue);
			}
		}
	}

	/**
	 *check input node is or not text node
	 * @param xmlNode
	 * @return
	 */
	static public boolean isTextNode(Node xmlNode){
		return Node.TEXT_NODE == xmlNode.getNodeType();
	}

	/**
	 * return duplicated node to document.
	 * @param targetDoc document for imported node
	 * @param importedNode duplicated node
	 * @param deep if true then append all child nodes.
	 * @return Node
	 */
	static public Node importNode(Document targetDoc, Node importedNode, boolean deep){
		if (targetDoc != null && importedNode != null) {
			// if owner document of importedNode is null, then clone importedNode not import
			if (importedNode.getOwnerDocument() == null) {
				return importedNode.cloneNode(deep);
			}
			else {
				return targetDoc.importNode(importedNode, deep);
			}
		}
		else {
			return null;
		}
	}

	/**
	 * return imported node to parent node. When owner document of importedNode is null, then cloned node append to targetNode.
	 * @param targetNode parent node of importedNode
	 * @param importedNode duplicated node
	 * @param deep if true then copy all child nodes.
	 * @return imported node to targetNode
	 */
	static public Node importNode(Node targetNode, Node importedNode, boolean deep) {
		Node newNode = null;

		if(targetNode != null && importedNode != null){
			if(getOwnerDocument(importedNode) == null) {
				newNode = importedNode.cloneNode(deep);
			}
			else {
				newNode = importNode(getOwnerDocument(targetNode), importedNode, deep);
			}

			// When the cloned node belongs to a different document, appending it to targetNode
			// throws a DOM wrong-document error.
			appendChild(targetNode, newNode);
		}

		return newNode;
	}

	/**
	 * The clone stays in xnChild's document, so xnParent must share that document.
	 */
	static public Node cloneChildNode(Node xnParent, Node xnChild, boolean deep) {
		Node xnNewChild = xnChild.cloneNode(deep);

		xnParent.appendChild(xnNewChild);

		return xnNewChild;
	}

	/**
	 * return a node which have a input name and atrribute
	 * @param node
	 * @param strChildName
	 * @param strAttribute
	 * @param strValue
	 * @return
	 */
	static public Node selectSingleChildNode(Node node, String strChildName, String strAttribute, String strValue) {
		Node selectNode  = null;

		if(node != null){
			int nLengthOfChildNodes = node.getChildNodes().getLength();

			// Child nodes include text and whitespace nodes; getAttribute on them throws a
			// ClassCastException unless the name check fails first.
			for(int i = 0; i != nLengthOfChildNodes; ++i){
				Node xnChild = node.getChildNodes().item(i);

				// A null strChildName or strValue throws; the name check runs first, so
				// non-matching text nodes are never cast.
				if(strChildName.equals(xnChild.getNodeName()) && strValue.equals(getAttribute(xnChild, strAttribute))){
					selectNode = xnChild;
					break;
				}
			}
		}

		return selectNode;
	}

	/**
	 * return first child node which have a input name
	 * @param node
	 * @param strChildName
	 * @return Node
	 */
	static public Node selectSingleChildNode(Node node, String strChildName) {
		Node selectNode  = null;

		if(node != null){
			int nLengthOfChildNodes = node.getChildNodes().getLength();

			for(int i = 0; i != nLengthOfChildNodes; ++i){
				Node xnChild = node.getChildNodes().item(i);

				if(strChildName.equals(xnChild.getNodeName())){
					selectNode = xnChild;
					break;
				}
			}
		}

		return selectNode;
	}

	/**
	 * @param node node for select child node list
	 * @param strChildName child name
	 * @return Node List
	 */
	static public ArrayList<Node> selectChildNodeList(Node node, String strChildName) {
		// An empty list, never null, is returned when node is null or nothing matches.
		ArrayList<Node> selectNodeList  = new ArrayList<Node>();

		if(node != null){
			int nLengthOfChildNodes = node.getChildNodes().getLength();

			for(int i = 0; i != nLengthOfChildNodes; ++i){
				Node xnChild = node.getChildNodes().item(i);

				if(strChildName.equals(xnChild.getNodeName())){
					selectNodeList.add(xnChild);
				}
			}
		}

		return selectNodeList;
	}

	/**
	 * @param node node for select child node List
	 * @param strChildName child name
	 * @param strAttribute attribute name
	 * @param strValue attribute value
	 * @return Node List
	 */
	static public ArrayList<Node> selectChildNodeList(Node node, String strChildName, String strAttribute, String strValue){
		ArrayList<Node> selectNodeList  = new ArrayList<Node>();

		if(node != null){
			int nLengthOfChildNodes = node.getChildNodes().getLength();

			// The length is read once; the loop must not add or remove children of node.
			for(int i = 0; i != nLengthOfChildNodes; ++i){
				Node xnChild = node.getChildNodes().item(i);

				if(strChildName.equals(xnChild.getNodeName()) && strValue.equals(getAttribute(xnChild, strAttribute))){
					selectNodeList.add(xnChild);
				}
			}
		}

		return selectNodeList;
	}
}
