/*
 * Parses the restaurants XML. The children of the first address element are city groups, each with
 * a name and a list of restaurant entries, and every entry becomes a Restaurant tagged with its
 * city. Tag names are compared ignoring case, and unknown tags are skipped. Results accumulate in
 * mRestaurants, which is never cleared, so repeated parse calls on one instance keep earlier
 * restaurants.
 */
package ua.renlalix.suncitynew.network.parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Restaurant;
import ua.renlalix.suncitynew.tools.XMLParser;

public class RestaurantsParser {

    /**
     * Shared output of parseResturant, returned by parseDom.
     */
    private ArrayList<Restaurant> mRestaurants = new ArrayList<Restaurant>();
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String IMG = "mobile_img";
    private static final String TEXT = "mobile_text";
    private static final String ADDRESS = "address";
    private static final String PHONE = "mobile_phone";
    private static final String GEO_X = "mobile_x";
    private static final String GEO_Y = "mobile_y";
    private static final String ITEMS = "ITEMS";
    private static final String LIST = "list";
    private static final String UID = "uid";
    public static final String ENCODING = "UTF-8";

    public List<Restaurant> parse(String source) throws IOException, SAXException,
            ParserConfigurationException {
        // Line feeds are removed so that newline-only text between tags doesn't appear as child
        // nodes, which would be parsed as extra empty restaurants.
        String stringSource = source.replaceAll("\\n", "");
        final Document doc = XMLParser.stringToDom(stringSource);
        return parseDom(doc);
    }

    private List<Restaurant> parseDom(Document doc) {
        // Only the first address element in the document is read. If none exists, item(0) is null
        // and a NullPointerException leaves parse.
        final NodeList itemsFromAddresses = doc.getElementsByTagName("address").item(0).getChildNodes();
        parseItemsFromAddresses(itemsFromAddresses);
        return mRestaurants;
    }

    private void parseItemsFromAddresses(NodeList itemsFromAddresses) {
        for (int i = 0; i < itemsFromAddresses.getLength(); i++) {
            parseItemFromAddresses(itemsFromAddresses.item(i));
        }
    }

    private void parseItemFromAddresses(Node item) {
        NodeList restaurantCategory = item.getChildNodes();
        String city = "";
        // The city is taken from name when the loop reaches it, so a list gets the city only when
        // name comes before list. Otherwise its restaurants get an empty city.
        for (int i = 0; i < restaurantCategory.getLength(); i++) {
            if (restaurantCategory.item(i).getNodeName().equalsIgnoreCase(NAME)) {
                // Unlike the restaurant fields, an empty city name is not caught and ends the
                // whole parse with NullPointerException.
                city = getClearNode(restaurantCategory.item(i)).getNodeValue();
                System.err.println(city);
            }
            if (restaurantCategory.item(i).getNodeName().equalsIgnoreCase(LIST)) {
                parseListOfRestaurant(restaurantCategory.item(i).getChildNodes(), city);
            }
        }
    }

    private void parseListOfRestaurant(NodeList childNodes, String city) {
        for (int i = 0; i < childNodes.getLength(); i++) {
            parseResturant(childNodes.item(i), city);
        }
    }

    private void parseResturant(Node item, String city) {
        NodeList restaurantsData = item.getChildNodes();
        // Every child of a list becomes a Restaurant. Each field left empty in the XML gets a
        // default instead of failing the parse.
        Restaurant rs = new Restaurant();
        rs.setCity(city);
        for (int i = 0; i < restaurantsData.getLength(); i++) {

            if (restaurantsData.item(i).getNodeName().equalsIgnoreCase(ID)) {
                try {
                    rs.setId(getClearNode(restaurantsData.item(i)).getNodeValue());
                } catch (Exception e) {
                    rs.setId("");
                }
            } else if (restaurantsData.item(i).getNodeName().equalsIgnoreCase(NAME)) {
                // The restaurant's name element is stored as its address.
                try {
                    rs.setAddress(getClearNode(restaurantsData.item(i)).getNodeValue());
                } catch (Exception e) {
                    rs.setAddress("");
                }
            } else if (restaurantsData.item(i).getNodeName().equalsIgnoreCase(IMG)) {
                try {
                    rs.setImgUrl(getClearNode(restaurantsData.item(i)).getNodeValue());
                } catch (Exception e) {
                    rs.setImgUrl("http://restaurant.example/inc/images/no_photo.jpg");
                }
            } else if (restaurantsData.item(i).getNodeName().equalsIgnoreCase(TEXT)) {
                try {
                    // Collapses repeated breaks before storing the HTML: "a<br /><br />b" becomes
                    // "a<br>b", and "</p><br /><p>" becomes "<p>".
                    rs.setText(getClearNode(restaurantsData.item(i)).getNodeValue().replace(
                            "<br /><br />", "<br>").replace("</p><br /><p>", "<p>"));
                } catch (Exception e) {
                    rs.setText("");
                }
            } else if (restaurantsData.item(i).getNodeName().equalsIgnoreCase(PHONE)) {
                try {
                    rs.setPhone(getClearNode(restaurantsData.item(i)).getNodeValue());
                } catch (Exception e) {
                    rs.setPhone("");
                }
            } else if (restaurantsData.item(i).getNodeName().equalsIgnoreCase(GEO_X)) {
                // Coordinates are stored as text, with "0" used when the element is empty.
                try {
                    rs.setGeo_x(getClearNode(restaurantsData.item(i)).getNodeValue());
                } catch (Exception e) {
                    rs.setGeo_x("0");
                }
            } else if (restaurantsData.item(i).getNodeName().equalsIgnoreCase(GEO_Y)) {
                try {
                    rs.setGeo_y(getClearNode(restaurantsData.item(i)).getNodeValue());
                } catch (Exception e) {
                    rs.setGeo_y("0");
                }
            } else if (restaurantsData.item(i).getNodeName().equalsIgnoreCase("mobile_email")) {
                try {
                    rs.setEmail(getClearNode(restaurantsData.item(i)).getNodeValue());
                } catch (Exception e) {
                    rs.setEmail("");
                }
            }
        }
        mRestaurants.add(rs);
    }

    /**
     * Returns the first child: the text node of a simple element, or null when the element is
     * empty. The catch blocks above depend on the resulting NullPointerException.
     */
    private Node getClearNode(Node node) {
        return node.getFirstChild();
    }
}
