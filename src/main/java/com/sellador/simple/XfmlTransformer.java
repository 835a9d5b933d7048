package com.sellador.simple;

import java.net.URL;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/** Turns an XFML document into a sellador map
  *  document with the stylesheet xfml.xsl that
  *  ships in the XSL folder.
  */

public class XfmlTransformer implements XmlCache.Transformer {
// Fields
	protected URL xslDir;
// Constructor
	public XfmlTransformer(URL xslDir) {
		this.xslDir = xslDir;
	}
// Main method
	public Document transform(Document doc) throws TransformerException {
		DOMResult result = new DOMResult();
		TransformerFactory.newInstance()
			.newTransformer(new StreamSource(xslDir.toExternalForm() + "xfml.xsl"))
			.transform(new DOMSource(doc), result);
		return (Document)result.getNode();
	}
}
