/*
 * Extracts the order id from the XML reply to an order request: line feeds are removed, then the
 * text of the first order_id element is returned.
 */
package ua.renlalix.suncitynew.network.parser;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import ua.renlalix.suncitynew.tools.XMLParser;

public class OrderParserResponse {

    public OrderParserResponse() {
        super();
    }

    public String parse(String responce) throws Exception {
        responce = responce.replaceAll("\\n", "");
        Document doc = XMLParser.stringToDom(responce);
        NodeList n = doc.getElementsByTagName("order_id");
        return n.item(0).getChildNodes().item(0).getNodeValue();
    }
}
