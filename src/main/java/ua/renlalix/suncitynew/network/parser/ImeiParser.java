/*
 * Returns the text of the first result element in the XML reply. A missing or empty element raises
 * NullPointerException to the caller.
 */
package ua.renlalix.suncitynew.network.parser;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import ua.renlalix.suncitynew.tools.XMLParser;

public class ImeiParser {

    public static String parse(String string) throws Exception {
        Document document = XMLParser.stringToDom(string);
        NodeList nodeList = document.getElementsByTagName("result");
        return nodeList.item(0).getChildNodes().item(0).getNodeValue();
    }
}
