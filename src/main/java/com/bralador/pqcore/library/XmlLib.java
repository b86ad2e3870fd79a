/*
 * Wraps W3C DOM calls so callers can create, parse, navigate and edit XML with null checks instead
 * of exceptions. Parsing funnels into two loaders: a File is opened as a stream, and a String is
 * wrapped as an InputSource. Both loaders install s_objEmptyEntityResolver and return the root
 * element, or null on any parse, I/O or configuration error. Most other helpers return null, "" or
 * an empty list when given null input, and the select methods search only direct children by exact
 * node name.
 */
package com.bralador.pqcore.library;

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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlLib
{
	/**
	 * Answers every external entity reference with empty input, so the parser reads nothing from
	 * the referenced systemId. It keeps no state, so one shared instance serves all parsers.
	 */
	public static final EntityResolver s_objEmptyEntityResolver = new EntityResolver()
	{
		public InputSource resolveEntity(String publicId, String systemId)
		{
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * Returns a new empty Document with no root element, or null if no builder can be configured.
	 */
	public static Document createXmlDocument()
	{
		Document doc = null;
		try
		{
		    // DOM 초기화
		    DocumentBuilderFactory xdf = DocumentBuilderFactory.newInstance();
		    DocumentBuilder xdb = xdf.newDocumentBuilder();
		    doc = xdb.newDocument();
		}
		catch(ParserConfigurationException e)
		{
			doc = null;
		}
		
		return doc;
	}
	
	/**
	 * Creates a fresh document holding a single root element named strRoot and returns that
	 * element rather than the Document; callers reach the document through getOwnerDocument. An
	 * invalid name makes createElement throw a DOMException, which is not caught here.
	 */
	public static Node createXmlDocument(String strRoot)
	{
		Node node = null;
		try
		{
		    // DOM 초기화
		    DocumentBuilderFactory xdf = DocumentBuilderFactory.newInstance();
		    DocumentBuilder xdb = xdf.newDocumentBuilder();
		    Document xdDoc = xdb.newDocument();

		    Node xnRoot = xdDoc.createElement(strRoot);
	        xdDoc.appendChild(xnRoot);
	        node = xdDoc.getDocumentElement();
		}
		catch(ParserConfigurationException e)
		{
			node = null;
		}
		
		return node;
	}
	
	public static Node loadXmlDocument(File objXMLFile)
	{
		Node xmlRoot = null;
		FileInputStream filestream;
		
		try
		{
			// A missing file returns null without any attempt to open it.
			if (objXMLFile.exists())
			{
				filestream = new FileInputStream(objXMLFile);
				xmlRoot = loadXmlDocument(filestream);
			}
		}
		catch(FileNotFoundException e)
		{
			xmlRoot = null;
		}
		
		return xmlRoot;
	}
	
	/**
	 * Returns the document element of the parsed stream, or null for malformed XML or a read
	 * failure.
	 */
	public static Node loadXmlDocument(InputStream stream)
	{
		Node xmlRoot = null;
		
		try
		{
			DocumentBuilderFactory xdf = DocumentBuilderFactory.newInstance();
			DocumentBuilder xdb = xdf.newDocumentBuilder();
			
			if (null != xdb)
			{
				// external entities are never resolved
				xdb.setEntityResolver(s_objEmptyEntityResolver);
				Document xdDoc = xdb.parse(stream);
				if (null != xdDoc)
				{
					xmlRoot = xdDoc.getDocumentElement();
				}
			}
		}
		catch (ParserConfigurationException e)
		{
			xmlRoot = null;
		}
		catch (SAXException e)
		{
			xmlRoot = null;
		}
		catch (IOException e)
		{
			xmlRoot = null;
		}
		
		return xmlRoot;
	}

	public static Node loadXmlDocument(InputSource source)
	{
		Node xmlRoot = null;
		
		try
		{
			DocumentBuilderFactory xdf = DocumentBuilderFactory.newInstance();
			DocumentBuilder xdb = xdf.newDocumentBuilder();
			
			if (null != xdb)
			{
				// external entities are never resolved
				xdb.setEntityResolver(s_objEmptyEntityResolver);
				Document xdDoc = xdb.parse(source);
				if (null != xdDoc)
				{
					xmlRoot = xdDoc.getDocumentElement();
				}
			}
		}
		catch (ParserConfigurationException e)
		{
			xmlRoot = null;
		}
		catch (SAXException e)
		{
			xmlRoot = null;
		}
		catch (IOException e)
		{
			xmlRoot = null;
		}
		
		return xmlRoot;
	}
	
	public static Node loadXmlDocument(String strXml)
	{
		// The string is read as XML content through a StringReader, not as a file name or URI.
		InputSource source = new InputSource(new StringReader(strXml));
		
		return loadXmlDocument(source);
	}
	
	public static Document getOwnerDocument(Node node)
	{
		Document xmlDoc = null;
		if (null != node)
		{
			xmlDoc = node.getOwnerDocument();
		}
		
		return xmlDoc;
	}
	
	public static Node getDocumentElement(Document doc)
	{
		Node node = null;
		if (null!= doc)
		{
			node = doc.getDocumentElement();
		}
		
		return node;
	}
	
	public static Node createElement(Document doc, String strName)
	{
		Node xmlNode = null;

		if (null != doc && null != strName && 0 < strName.length())
		{
			xmlNode = doc.createElement(strName);
		}

		return xmlNode;
	}
	
	/**
	 * The new element belongs to node's document but is not attached to the tree. node must not be
	 * null, and a Document node has no owner document, so passing one yields null.
	 */
	public static Node createElement(Node node, String strName)
	{
		return createElement(node.getOwnerDocument(), strName);
	}

	public static Node createCDATASection(Document doc, String strData)
	{
		Node xmlNode = null;
		
		if (null != doc && null != strData)
		{
			xmlNode= doc.createCDATASection(strData);
		}
		
		return xmlNode;
	}
	
	public static Node createChild(Node parent, String strName)
	{

		Node child = null;
		if ((null != parent) && (null != strName) && (0 < strName.length()))
		{
			// A Document has no owner document, so it serves as its own factory; this lets a root
			// element be added directly to an empty document.
			Document doc = (Node.DOCUMENT_NODE == parent.getNodeType()) ? (Document)parent : parent.getOwnerDocument();
			child = doc.createElement(strName);
			// The child is appended after any existing children.
			parent.appendChild(child);
		}
    	
		return child;

    }
	
	public static Node createChildWithValue(Node parent, String strTagName, String strValue)
	{
		// When createChild returns null, setTextValue ignores it and null is returned.
		Node child = createChild(parent, strTagName);
		
		setTextValue(child, strValue);
		
		return child;
	}
	
	public static void appendChild(Node parent, Node child)
	{
		if ((null != parent) && (null != child))
		{
			parent.appendChild(child);
		}
    }

	public static Node replaceChild(Node parent, Node newNode, Node oldNode)
	{
		Node node = null;
		
		if ((null != oldNode) && (null != newNode))
		{
			// Returns the replaced oldNode, as the DOM replaceChild does. parent must be non-null
			// and must hold oldNode as a child.
			node = parent.replaceChild(newNode, oldNode);
		}
    	
		return node;

    }
    
	public static String getAttribute(Node node, String strAttribute)
	{
		String strResult = "";
		
		if ( (null != node) && (null != strAttribute) && (0 < strAttribute.length()) ){
			
    		// The cast requires an Element; an absent attribute comes back as "" from
    		// Element.getAttribute.
    		Element element = (Element)node;
    		
    		strResult = element.getAttribute(strAttribute);

		}
		
		return strResult;
		
    }
    
	public static String getStringAttribute(Node node, String strAttribute)
	{
    	// Behaves like getAttribute, with a null result turned into "".
    	String strResult = XmlLib.getAttribute(node, strAttribute);
		if ( null == strResult )
		{
    			strResult = "";
		}
		
    	return strResult;
    	
	}
	
	public static Node getFirstChild(Node node)
	{
		Node child = null;
		
		if (null != node)
		{
			child = node.getFirstChild();
		}

		return child;
	}
	
	public static String getNodeName(Node node)
	{
		String strResult = "";
		
		if (null != node)
		{
			strResult = node.getNodeName();
		}

		return strResult;
    }
	
	public static String getTextValue(Node node)
	{
		String strResult = "";
		
		// Only the first child is examined, and its value is returned when it is a text or CDATA
		// node. So "<a>hi<b/></a>" gives "hi", while "<a><b/>hi</a>" and "<a/>" give "".
		if ((null != node) && (null!=node.getFirstChild()))
		{
			if ( 
				( Node.TEXT_NODE == node.getFirstChild().getNodeType()) ||
				( Node.CDATA_SECTION_NODE == node.getFirstChild().getNodeType())
				)
			{
				strResult = node.getFirstChild().getNodeValue();
			}
		}
		return strResult;
	}

 	public static NodeList getChildNodes(Node node)
 	{
 		NodeList xmlNodeList = null;
 		
 		if (null != node)
 		{
 			xmlNodeList = node.getChildNodes();
 		}

		return xmlNodeList;
	}
	
 	public static Node getParentNode(Node node)
 	{
 		Node xmlNode = null;
 		
 		if (null != node)
 		{
 			xmlNode = node.getParentNode();
 		}

		return xmlNode;
	}

	public static void setAttribute(Node node, String strAttribute, String strValue)
	{
		// A null or empty name or a null value does nothing; the cast requires an Element.
		if ((null != node) && (null != strAttribute) && (0 < strAttribute.length()) && (null != strValue))
		{
			Element element = (Element)node;
    		
    		element.setAttribute(strAttribute, strValue);
		}
	}
	
	public static void setTextValue(Node node, String strValue)
	{
		if ((null != node) && (null != strValue))
		{
			// An empty node gets a new text node. When the first child is already text, its value
			// is overwritten; with any other first child, such as CDATA or an element, nothing
			// changes.
			if (!node.hasChildNodes())
			{
				Node xnText = node.getOwnerDocument().createTextNode(strValue);
				node.appendChild(xnText);
			}
			else if (Node.TEXT_NODE == node.getFirstChild().getNodeType())
			{
				node.getFirstChild().setNodeValue(strValue);
			}
		}
	}
	
	public static boolean isTextNode(Node node)
	{
		return (Node.TEXT_NODE == node.getNodeType());
	}
	
	public static Node importNode(Document targetDoc, Node importedNode, boolean deep)
	{
		Node newNode = null;
		
		if (null != targetDoc && null != importedNode)
		{
			// A node with no owner document, such as a Document, is cloned rather than imported.
			// Every other node is copied into targetDoc, together with its subtree when deep is
			// true.
			if (null == importedNode.getOwnerDocument())
			{
				newNode = importedNode.cloneNode(deep);
			} else
			{
				newNode = targetDoc.importNode(importedNode, deep);
			}
		}
		
		return newNode;
	}
	
	public static Node importNode(Node targetNode, Node importedNode, boolean deep)
	{
		Node newNode = null;
		
		if ((null != targetNode) && (null != importedNode))
		{
			// A Document source is replaced by its root element, and the copy is appended as the
			// last child of targetNode.
			if (importedNode instanceof Document)
			{
				newNode = importNode(getOwnerDocument(targetNode), getDocumentElement((Document) importedNode), deep);
			} else{
				newNode = importNode(getOwnerDocument(targetNode), importedNode, deep);
			}
			appendChild(targetNode, newNode);
		}
		
		return newNode;
	}
	
	public static Node cloneChildNode(Node xnParent, Node xnChild, boolean deep)
	{
		// cloneNode keeps xnChild's owner document, so xnParent must belong to that same document
		// or the DOM append throws.
		Node xnNewChild = xnChild.cloneNode(deep);
		xnParent.appendChild(xnNewChild);
		
		return xnNewChild;
	}
	
	public static Node selectSingleChildNode(Node node, String strChildName, String strAttribute, String strValue)
	{
		Node selectNode = null;
		if (null != node)
		{
			// Searches only direct children, matching the node name exactly and case-sensitively,
			// and returns the first whose strAttribute equals strValue, or null. A child lacking
			// the attribute reads as "", so a strValue of "" matches it, and each name match must
			// be an Element because getAttribute casts it.
			int nLengthOfChildNodes = node.getChildNodes().getLength();
			for (int i = 0; i != nLengthOfChildNodes; i++)
			{
				Node xnChild = node.getChildNodes().item(i);
				if (strChildName.equals( xnChild.getNodeName()))
				{
					if (strValue.equals(getAttribute(xnChild, strAttribute)))
					{
						selectNode = xnChild;
						return selectNode;
					}
				}
			}
		}
		return selectNode;
	}
	
	/**
	 * Returns the first child with this name.
	 */
	public static Node selectSingleChildNode(Node node, String strChildName)
	{
		Node selectNode = null;
		if (null!=node)
		{
			// Searches direct children only and returns null when none matches or node is null.
			int nLengthOfChildNodes = node.getChildNodes().getLength();
			for (int i = 0; i != nLengthOfChildNodes; i++)
			{
				Node xnChild = node.getChildNodes().item(i);
				if (strChildName.equals( xnChild.getNodeName()))
				{
					selectNode = xnChild;
					break;
				}
			}
		}
		
		return selectNode;
	}
	
	public static ArrayList<Node> selectChildNodeList(Node node, String strChildName)
	{
		// Returns an empty list rather than null when node is null or nothing matches; matches
		// keep document order.
		ArrayList<Node> selectNodeList = new  ArrayList<Node>();

		if (null != node)
		{
			int nLengthOfChildNodes = node.getChildNodes().getLength();
			for (int i = 0; i != nLengthOfChildNodes; i++)
			{
				Node xnChild = node.getChildNodes().item(i);
				if (strChildName.equals( xnChild.getNodeName()))
				{
					selectNodeList.add(xnChild);
				}
			}
		}
		
		return selectNodeList;
	}
	
	public static ArrayList<Node> selectChildNodeList(Node node, String strChildName, String strAttribute, String strValue)
	{
		// Uses the same name and attribute test as the four-argument selectSingleChildNode,
		// collecting every match in document order into a list that is empty rather than null when
		// nothing matches.
		ArrayList<Node> selectNodeList = new  ArrayList<Node>();
		if (null != node)
		{
			int nLengthOfChildNodes = node.getChildNodes().getLength();
			for (int i = 0; i != nLengthOfChildNodes; i++)
			{
				Node xnChild = node.getChildNodes().item(i);
				if (strChildName.equals( xnChild.getNodeName()))
				{
					if (strValue.equals(getAttribute(xnChild, strAttribute)))
					{
						selectNodeList.add(xnChild);
					}
				}
			}
		}
		
		return selectNodeList;
	}
}
