/*
 * Parses an XML string into a DOM Document, reading characters through a StringReader so no byte
 * encoding is involved.
 */
package ua.renlalix.suncitynew.tools;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLParser {

    /**
     * Parses a server answer into a DOM. A null source throws, which the callers catch.
     */
    public static Document stringToDom(String source) throws IOException, SAXException, ParserConfigurationException {
        // A fresh factory and builder are made per call with default settings, so the parser is
        // not namespace-aware and does not validate.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(source)));
    }
}
