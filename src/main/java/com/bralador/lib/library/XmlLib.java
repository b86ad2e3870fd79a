/*
 * Static helpers over the W3C DOM, JAXP parsing, the identity transformer and XPath, with no
 * shared state: each call builds its own factory, builder or XPath object. The parsing entry
 * points for streams, input sources, strings and XPath-queried files all get their builder from
 * createSafeFactory, and the File overload hands its stream to the InputStream overload. The node
 * helpers create new nodes through the owner document of the node they are given, so the node can
 * be appended there. Checked exceptions are caught inside, so callers see null, an empty string,
 * an empty list or false instead.
 */
package com.bralador.lib.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlLib {
	/*
	 * Parser factory with external entities and external DTD loading turned off.
	 * Features the parser does not know are skipped.
	 */
	private static DocumentBuilderFactory createSafeFactory() {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		setFeatureQuietly(dbFactory, "http://xml.org/sax/features/external-general-entities", false);
		setFeatureQuietly(dbFactory, "http://xml.org/sax/features/external-parameter-entities", false);
		setFeatureQuietly(dbFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return dbFactory;
	}

	private static void setFeatureQuietly(DocumentBuilderFactory dbFactory, String strFeature, boolean bValue) {
		try {
			dbFactory.setFeature(strFeature, bValue);
		} catch (ParserConfigurationException e) {
		}
	}

	/**
	 * Builds an empty Document with no root element, using a plain factory; returns null only if
	 * the builder cannot be configured.
	 */
	public static Document createXmlDocument() {
		Document doc = null;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

			doc = dBuilder.newDocument();
		} catch (ParserConfigurationException e) {
		}
		return doc;
	}

	/**
	 * Returns the new root element rather than the Document; the document is reachable through
	 * getOwnerDocument on the result.
	 */
	public static Node createXmlDocument(String strRoot) {
		Node node = null;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

			Document doc = dBuilder.newDocument();
			Node root = doc.createElement(strRoot);
			doc.appendChild(root);

			node = doc.getDocumentElement();
		} catch (ParserConfigurationException e) {
		}
		return node;
	}

	/**
	 * Returns null when the file does not exist or cannot be opened; parsing and its error
	 * handling are left to the InputStream overload.
	 */
	public static Node loadXmlDocument(File objXMLFile) {
		Node xmlRoot = null;
		if (objXMLFile.exists()) {
			try {
				FileInputStream filestream = new FileInputStream(objXMLFile);
				xmlRoot = loadXmlDocument(filestream);
			} catch (FileNotFoundException e) {
			}
		}
		return xmlRoot;
	}

	/**
	 * Returns the document element, not the Document, and any parse or I/O error yields null.
	 */
	public static Node loadXmlDocument(InputStream stream) {
		Node xmlRoot = null;
		try {
			DocumentBuilderFactory dbFactory = createSafeFactory();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			if (dBuilder != null) {
				try {
					Document xmlDoc = dBuilder.parse(stream);
					if (xmlDoc != null) {
						xmlRoot = xmlDoc.getDocumentElement();
					}
				} catch (SAXException | IOException e) {
				}
			}
		} catch (ParserConfigurationException e) {
		}
		return xmlRoot;
	}

	public static Node loadXmlRootNode(InputSource source) {
		Node xmlRoot = null;
		try {
			DocumentBuilderFactory dbFactory = createSafeFactory();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			if (dBuilder != null) {
				try {
					Document xmlDoc = dBuilder.parse(source);
					if (xmlDoc != null) {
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
	 * The string is read as characters through a StringReader, so any encoding declaration in the
	 * XML text plays no part in decoding.
	 */
	public static Node loadXmlRootNode(String strXml) {
		InputSource source = new InputSource(new StringReader(strXml));
		return loadXmlRootNode(source);
	}

	/**
	 * Unlike loadXmlRootNode(String), this returns the whole Document and prints the stack trace
	 * of any exception thrown inside the try before returning null.
	 */
	public static Document loadXmlDocument(String strXml) {
		Document xmlDoc = null;

		InputSource source = new InputSource(new StringReader(strXml));

		try {
			DocumentBuilderFactory dbFactory = createSafeFactory();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			if (dBuilder != null) {
				xmlDoc = dBuilder.parse(source);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlDoc;
	}

	public static Document getOwnerDocument(Node node) {
		Document xmlDoc = null;
		if (node != null) {
			xmlDoc = node.getOwnerDocument();
		}
		return (xmlDoc);
	}

	public static Node getDocumentElement(Document doc) {
		Node node = null;
		if (doc != null) {
			node = doc.getDocumentElement();
		}
		return (node);
	}

	/**
	 * The element is created but not attached; the caller must append it. A null document or a
	 * null or empty name gives null.
	 */
	public static Node createElement(Document doc, String strName) {
		Node xmlNode = null;
		if (doc != null) {
			if ((strName != null) && strName.length() > 0) {
				xmlNode = doc.createElement(strName);
			}
		}
		return xmlNode;
	}

	/**
	 * A Document passed as node has a null owner document under DOM, so this returns null for it
	 * instead of creating an element.
	 */
	public static Node createElement(Node node, String strName) {
		return createElement(node.getOwnerDocument(), strName);
	}

	public static Node createCDATASection(Document doc, String strData) {
		Node xmlNode = null;
		if (doc != null) {
			if (strData != null) {
				xmlNode = doc.createCDATASection(strData);
			}
		}
		return xmlNode;
	}

	/**
	 * A Document accepts only one element child, so appending fails with a DOMException once a
	 * root already exists.
	 */
	public static Node createChild(Document doc, String strName) {
		Node child = null;
		if (doc != null) {
			if ((strName != null) && strName.length() > 0) {
				child = doc.createElement(strName);
				doc.appendChild(child);
			}
		}
		return child;
	}

	public static Node createChild(Node parent, String strName) {
		Node child = null;
		if (parent != null) {
			if ((strName != null) && strName.length() > 0) {
				// The child is made by the parent's own document so that appendChild does not
				// reject it as belonging to another document.
				Document doc = parent.getOwnerDocument();
				child = doc.createElement(strName);
				parent.appendChild(child);
			}
		}
		return child;
	}

	/**
	 * When createChild returns null for a null parent or an empty name, setTextValue ignores the
	 * null node and null is returned.
	 */
	public static Node createChildWithValue(Node parent, String strTagName, String strValue) {
		Node child = createChild(parent, strTagName);
		setTextValue(child, strValue);
		return child;
	}

	public static void appendChild(Node parent, Node child) {
		if (parent != null) {
			if (child != null) {
				parent.appendChild(child);
			}
		}
	}

	/**
	 * Returns the replaced node as DOM's replaceChild reports it, or null when either node is
	 * null; parent is used without a null check.
	 */
	public static Node replaceChild(Node parent, Node newNode, Node oldNode) {
		Node node = null;
		if (oldNode != null) {
			if (newNode != null) {
				node = parent.replaceChild(newNode, oldNode);
			}
		}
	
		return (node);
	}
	
	/**
	 * The node is cast to Element, so it must be an element; per DOM a missing attribute reads as
	 * an empty string.
	 */
	public static String getAttribute(Node node, String strName) {
		String strResult = "";
		if (node != null) {
			if ((strName != null) && strName.length() > 0) {
				Element element = (Element) node;
				strResult = element.getAttribute(strName);
			}
		}
		return strResult;
	}
	
	public static String getStringAttribute(Node node, String strAttribute){
		String strResult = getAttribute(node,strAttribute);
		if(strResult == null)strResult = "";

		return(strResult);
	}

	public static Node getFirstChild(Node node) {
		Node child = null;
		if (node != null) {
			child = node.getFirstChild();
		}
		return child;
	}

	public static String getNodeName(Node node) {
		String strResult = "";

		if (null != (node)) {
			strResult = node.getNodeName();
		}
		return (strResult);
	}

	/**
	 * Only the first child is inspected: for <a>x<!--c-->y</a> the result is "x", and for
	 * <a><b/>t</a> it is "" because the first child is an element.
	 */
	public static String getTextValue(Node node) {
		String strResult = "";
		if (node != null && node.getFirstChild() != null) {
			if ((Node.TEXT_NODE == node.getFirstChild().getNodeType()) || (Node.CDATA_SECTION_NODE == node.getFirstChild().getNodeType())) {
				strResult = node.getFirstChild().getNodeValue();
			}
		}
		return strResult;
	}

	public static NodeList getChildNodes(Node node) {
		NodeList xmlNodeList = null;
		if (node != null) {
			xmlNodeList = node.getChildNodes();
		}
		return xmlNodeList;
	}

	public static Node getParentNode(Node node) {
		Node xmlNode = null;
		if (node != null) {
			xmlNode = node.getParentNode();
		}
		return (xmlNode);
	}

	/**
	 * A null value leaves any existing attribute unchanged instead of removing it.
	 */
	public static void setAttribute(Node node, String strName, String strValue) {
		if (node != null) {
			if ((strName != null) && strName.length() > 0) {
				if (strValue != null) {
					Element element = (Element) node;
					element.setAttribute(strName, strValue);
				}
			}
		}
	}

	public static void setAttribute(Node xmlNode, String strName, boolean bCheck) {
		setAttribute(xmlNode, strName, bCheck ? "true" : "false");
	}

	/**
	 * An empty node gets a new text node; if the first child is a text node its value is replaced,
	 * while a CDATA, element or other first child leaves the node unchanged.
	 */
	public static void setTextValue(Node node, String strValue) {
		if (node != null) {
			if (strValue != null) {
				if (node.hasChildNodes() == false) {
					Node xnText = node.getOwnerDocument().createTextNode(strValue);
					node.appendChild(xnText);
				} else if (Node.TEXT_NODE == node.getFirstChild().getNodeType()) {
						node.getFirstChild().setNodeValue(strValue);
				}
			}
		}
	}

	public static boolean isTextNode(Node node) {
		return Node.TEXT_NODE == node.getNodeType();
	}

	/**
	 * A node whose owner document is null, such as a Document, is cloned instead of imported, so
	 * that clone stays outside targetDoc; any other node is copied into targetDoc by DOM import.
	 */
	public static Node importNode(Document targetDoc, Node importedNode, boolean deep) {
		Node newNode = null;
		if ((targetDoc != null) && (importedNode != null)) {
			if (importedNode.getOwnerDocument() == null) {
				newNode = importedNode.cloneNode(deep);
			} else {
				newNode = targetDoc.importNode(importedNode, deep);
			}
		}
		return newNode;
	}

	public static Node importNode(Node targetNode, Node importedNode, boolean deep) {
		Node newNode = null;
		if ((targetNode != null) && (importedNode != null)) {
			// A Document cannot be a child, so its document element is imported instead,
			// and the result is appended to targetNode.
			if (importedNode instanceof Document) {
				newNode = importNode(getOwnerDocument(targetNode), getDocumentElement((Document) importedNode), deep);
			} else {
				newNode = importNode(getOwnerDocument(targetNode), importedNode, deep);
			}
			// When nothing could be imported, newNode is null and nothing is appended.
			appendChild(targetNode, newNode);
		}
		return newNode;
	}

	/**
	 * The clone belongs to xnChild's document, so xnParent must be in that same document for the
	 * append to succeed.
	 */
	public static Node cloneChildNode(Node xnParent, Node xnChild, boolean deep) {
		Node xnNewChild = xnChild.cloneNode(deep);
		xnParent.appendChild(xnNewChild);
		return xnNewChild;
	}

	/**
	 * Scans only direct children in document order and returns the first match. The name test runs
	 * first, so the Element cast in getAttribute only meets children with the requested name;
	 * because a missing attribute reads as "", a strValue of "" also matches children without the
	 * attribute.
	 */
	public static Node selectSingleChildNode(Node node, String strChildName, String strAttribute, String strValue) {
		Node selectNode = null;
		
		if(node != null){
			int nLengthOfChildNodes = node.getChildNodes().getLength();
			for (int i = 0; i != nLengthOfChildNodes; i++) {
				Node xnChild = node.getChildNodes().item(i);
				if (strChildName.equals(xnChild.getNodeName()) && strValue.equals(getAttribute(xnChild, strAttribute))) {
					selectNode = xnChild;
					break;
				}
			}
		}
		return selectNode;
	}

	public static Node selectSingleChildNode(Node node, String strChildName) {
		Node selectNode = null;
		
		if(node != null){
			int nLengthOfChildNodes = node.getChildNodes().getLength();
			for (int i = 0; i != nLengthOfChildNodes; i++) {
				Node xnChild = node.getChildNodes().item(i);
				if (strChildName.equals(xnChild.getNodeName())) {
					selectNode = xnChild;
					break;
				}
			}
		}
		return selectNode;
	}

	/**
	 * Collects every direct child with the given name in document order; a null node gives an
	 * empty list, never null.
	 */
	public static ArrayList<Node> selectChildNodeList(Node node, String strChildName) {
		ArrayList<Node> selectNodeList = new ArrayList<Node>();
		
		if(node != null){
			int nLengthOfChildNodes = node.getChildNodes().getLength();
			for (int i = 0; i != nLengthOfChildNodes; i++) {
				Node xnChild = node.getChildNodes().item(i);
				if (strChildName.equals(xnChild.getNodeName())) {
					selectNodeList.add(xnChild);
				}
			}
		}
		return selectNodeList;
	}

	/**
	 * Same name-then-attribute test as the single-node variant, but every match is kept, and a
	 * strValue of "" again matches children lacking the attribute.
	 */
	public static ArrayList<Node> selectChildNodeList(Node node, String strChildName, String strAttribute, String strValue) {
		ArrayList<Node> selectNodeList = new ArrayList<Node>();

		if(node != null){
			int nLengthOfChildNodes = node.getChildNodes().getLength();
			for (int i = 0; i != nLengthOfChildNodes; i++) {
				Node xnChild = node.getChildNodes().item(i);
				if (strChildName.equals(xnChild.getNodeName()) && strValue.equals(getAttribute(xnChild, strAttribute))) {
					selectNodeList.add(xnChild);
				}
			}
		}
		return selectNodeList;
	}

	/**
	 * The identity transformer writes the document with its default output settings, and any
	 * transformer failure is printed and reported as false.
	 */
	public static boolean saveXmlFile(Document doc, File xmlFile) {
		boolean bSave = false;
		try {
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(xmlFile);
			transformer.transform(source, result);
			bSave = true;
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return bSave;
	}

	/*** EXPRESSION ***/
	public static XPath createXPath(){
		// A new XPath is made per call because XPath objects are not thread-safe, so callers
		// should not share one across threads.
		return XPathFactory.newInstance().newXPath();
	}
	
	/**
	 * With the STRING result type, an expression that matches nothing yields "" and a node set
	 * yields the string value of its first node; null comes only from a failed expression.
	 */
	public static String getExpressionNodeValue(Document document, String strExpression) {
		String s = null;
		try {
			XPathFactory xpathFactory = XPathFactory.newInstance();
			XPath xpath = xpathFactory.newXPath();
			s = (String) xpath.evaluate(strExpression, document, XPathConstants.STRING);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * FileReader decodes the file with the platform default charset, so the file's own encoding
	 * declaration is not used; any read, parse or XPath failure is printed and gives null.
	 */
	public static NodeList getChildNodeListFromXMLFile(String strFilePath, String strParentExpression) {
		NodeList list = null;

		try {
			InputSource is = new InputSource(new FileReader(strFilePath));
			Document document = createSafeFactory().newDocumentBuilder().parse(is);

			XPath xpath = XPathFactory.newInstance().newXPath();
			list = (NodeList) xpath.compile(strParentExpression).evaluate(document, XPathConstants.NODESET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * With the NODE result type only the first matching node in document order is returned, and no
	 * match gives null.
	 */
	public static Node selectSingleNode(Document document, String strExpression) {
		XPath xpath = XPathFactory.newInstance().newXPath();
		Node selectNode = null;

		try {
			XPathExpression expr = xpath.compile(strExpression);
			selectNode = (Node)expr.evaluate(document, XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return selectNode;
	}
}
