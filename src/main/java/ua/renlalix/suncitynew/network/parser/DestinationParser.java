/*
 * Turns an XML reply into a list of DestinationModel objects, one for each child of the first
 * Request element. Each model holds a name and the comma-separated email text split into an array.
 */
package ua.renlalix.suncitynew.network.parser;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ua.renlalix.suncitynew.oldsuncity.model.newmodels.DestinationModel;
import ua.renlalix.suncitynew.tools.XMLParser;

public class DestinationParser {

    public DestinationParser() {

    }

    public ArrayList<DestinationModel> parse(String source) throws Exception {
        Document doc = XMLParser.stringToDom(source);
        return parseDoc(doc);
    }

    private ArrayList<DestinationModel> parseDoc(Document doc) {
        ArrayList<DestinationModel> list = new ArrayList<DestinationModel>();
        Node req = doc.getElementsByTagName("Request").item(0);
        NodeList itemList = req.getChildNodes();
        // Every child node goes through parseNode, text nodes included. A child whose parsing
        // throws is logged and left out, so the list can be shorter than the child count.
        for (int i = 0; i < itemList.getLength(); i++) {
            Node node = itemList.item(i);
            try {
                list.add(parseNode(node));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private DestinationModel parseNode(Node node) {
        NodeList destData = node.getChildNodes();

        String name = null;
        String emails = null;

        for (int i = 0; i < destData.getLength(); i++) {
            Node dataItem = destData.item(i);

            if (dataItem.getNodeName().equals("name")) {
                name = getClearNode(dataItem).getNodeValue();
            } else if (dataItem.getNodeName().equals("email")) {
                emails = getClearNode(dataItem).getNodeValue();
            }
        }
        // A missing email element becomes an empty string, and "".split(",") yields a one-element
        // array holding "", so the array is never null. The text "a,b" yields two entries.
        if (emails == null) emails = "";
        return new DestinationModel(name, emails.split(","));
    }

    private Node getClearNode(Node node) {
        return node.getFirstChild();
    }
}
