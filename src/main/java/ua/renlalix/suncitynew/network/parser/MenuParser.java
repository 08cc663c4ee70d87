/*
 * Parses the menu XML into a tree of models. Each child of the first groups element becomes a
 * GroupMenuModel, and its categories become GroupFoodModel entries. Those entries hold a menu of
 * food items, nested categories parsed as BarMenuModel (each with its own menu), or both. Each
 * level scans its element's children by tag name and ignores unknown tags. Results accumulate in
 * the menuModels field, so a second parse call on the same instance also returns the earlier
 * groups.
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

import ua.renlalix.suncitynew.oldsuncity.model.FoodModel;
import ua.renlalix.suncitynew.oldsuncity.model.GroupFoodModel;
import ua.renlalix.suncitynew.oldsuncity.model.GroupMenuModel;
import ua.renlalix.suncitynew.oldsuncity.model.IFoodItem;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.BarMenuModel;
import ua.renlalix.suncitynew.tools.XMLParser;

public class MenuParser {
    /**
     * Shared output list filled by parcingITEMS; it is never cleared.
     */
    private List<GroupMenuModel> menuModels = new ArrayList<GroupMenuModel>();

    public MenuParser() {
        super();

    }

    public List<GroupMenuModel> parse(String responce) throws Exception {
        parcingResponse(responce);
        return menuModels;
    }

    private void parcingResponse(String resp) throws IOException, SAXException,
            ParserConfigurationException {
        // Removes line feeds before parsing, so that newline-only text between tags doesn't appear
        // as extra child nodes. The item loops below would otherwise turn those nodes into empty
        // models.
        String response = resp.replaceAll("\\n", "");
        Document doc = XMLParser.stringToDom(response);
        parcingXMLRoot(doc);
    }

    private void parcingXMLRoot(Document doc) {
        NodeList nodes = doc.getElementsByTagName("groups");
        for (int i = 0; i < nodes.getLength(); i++) {
            // getElementsByTagName returns only groups elements, and the break limits parsing to
            // the first one.
            if (nodes.item(i).getNodeName().equals("groups")) {
                NodeList nodeItems = nodes.item(i).getChildNodes();
                parcingITEMS(nodeItems);
                break;
            }
        }
    }

    private void parcingITEMS(NodeList nodes) {
        // Every child node becomes a GroupMenuModel, so any text node left between group elements
        // adds an empty model.
        for (int i = 0; i < nodes.getLength(); i++) {
            GroupMenuModel menuModel = parcingITEMmenu(nodes.item(i));
            menuModels.add(menuModel);
        }
    }

    private GroupMenuModel parcingITEMmenu(Node node) {
        GroupMenuModel menuModel = new GroupMenuModel();
        Node node_clear;
        NodeList nodeChilds = node.getChildNodes();
        for (int i = 0; i < nodeChilds.getLength(); i++) {
            if (nodeChilds.item(i).getNodeName().equals("name")) {
                node_clear = getClearNode(nodeChilds.item(i));
                menuModel.setName(node_clear.getNodeValue());
            } else if (nodeChilds.item(i).getNodeName().equals("uid")) {
                node_clear = getClearNode(nodeChilds.item(i));
                // valueOf needs the uid text to match a Type constant name exactly, including
                // case. Any other value throws IllegalArgumentException, which is not caught and
                // aborts the whole parse.
                menuModel.setType(GroupMenuModel.Type.valueOf(node_clear
                        .getNodeValue()));
            } else if (nodeChilds.item(i).getNodeName().equals("img")) {
                // An img element with no text has a null first child, so getNodeValue throws
                // NullPointerException. It is swallowed and the image stays unset.
                try {
                    node_clear = getClearNode(nodeChilds.item(i));
                    menuModel.setImage(node_clear.getNodeValue());
                } catch (Exception e) {

                }
            } else if (nodeChilds.item(i).getNodeName().equals("categories")) {
                // The type is read from the model at this moment, so it reflects the uid only if
                // uid comes before categories in the group element.
                menuModel.setGroupFoodModels(parcingGroupFoodModel(
                        nodeChilds.item(i), menuModel.getType()));
            }
        }
        return menuModel;
    }

    private ArrayList<GroupFoodModel> parcingGroupFoodModel(Node nodeRoot, GroupMenuModel.Type type) {
        ArrayList<GroupFoodModel> models = new ArrayList<GroupFoodModel>();
        NodeList nodeChilds = nodeRoot.getChildNodes();
        for (int i = 0; i < nodeChilds.getLength(); i++) {
            models.add(parsingItemFromMenu(nodeChilds.item(i), type));
        }
        return models;
    }

    private GroupFoodModel parsingItemFromMenu(Node nodeRoot, GroupMenuModel.Type type) {
        GroupFoodModel model = new GroupFoodModel();
        NodeList nodes = nodeRoot.getChildNodes();
        Node node_clear;
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeName().equals("name")) {
                node_clear = getClearNode(nodes.item(i));
                model.setName(node_clear.getNodeValue());
            } else if (nodes.item(i).getNodeName().equals("img")) {
                try {
                    node_clear = getClearNode(nodes.item(i));
                    model.setImage(node_clear.getNodeValue());
                } catch (Exception e) {
                }
            } else if (nodes.item(i).getNodeName().equals("menu")) {
                // A category can carry a menu of food items, nested categories, or both; each is
                // parsed independently.
                model.setlFoodItems(parsingListFood(nodes.item(i).getChildNodes()));
            } else if (nodes.item(i).getNodeName().equals("categories")) {
                model.setBarMenusModels(parseBarMenuModels(nodes.item(i).getChildNodes()));
            }
        }
        return model;
    }

    private ArrayList<BarMenuModel> parseBarMenuModels(NodeList childNodes) {
        ArrayList<BarMenuModel> list = new ArrayList<BarMenuModel>();
        for (int i = 0; i < childNodes.getLength(); i++) {
            list.add(parseBarMenuModel(childNodes.item(i)));
        }
        return list;
    }

    private BarMenuModel parseBarMenuModel(Node item) {
        BarMenuModel model = new BarMenuModel();

        NodeList modelData = item.getChildNodes();
        for (int i = 0; i < modelData.getLength(); i++) {
            Node node = modelData.item(i);
            // Unlike img, an empty name element is not caught, and its NullPointerException ends
            // the whole parse.
            if (node.getNodeName().equals("name")) model.setName(getClearNode(node).getNodeValue());
            else if (node.getNodeName().equals("img")) {
                try {
                    model.setImage(getClearNode(node).getNodeValue());
                } catch (Exception e) {
                }
            }
            else if (node.getNodeName().equals("menu"))
                model.setBarItems(parsingListFood(node.getChildNodes()));
        }
        return model;
    }

    /**
     * Returns one FoodModel per child node, in document order; an empty menu gives an empty list.
     */
    private List<IFoodItem> parsingListFood(NodeList nodesItems) {
        List<IFoodItem> items = new ArrayList<IFoodItem>();
        for (int i = 0; i < nodesItems.getLength(); i++) {
            // Each menu child's own children are passed on, so the food item fields are read one
            // level below the menu entry.
            items.add(parsingFoodItem(getListNode(nodesItems.item(i))));
        }
        return items;
    }

    private IFoodItem parsingFoodItem(NodeList nodes) {
        FoodModel model = new FoodModel();
        for (int i = 0; i < nodes.getLength(); i++) {
            // id, name and price are required: an empty one throws NullPointerException out of the
            // parse. An empty weight or descr falls back to an empty string, and an empty img to a
            // fixed no-photo image URL.
            if (nodes.item(i).getNodeName().equals("id")) {
                model.setId(getClearNode(nodes.item(i)).getNodeValue());
            } else if (nodes.item(i).getNodeName().equals("name")) {
                model.setNameFood(getClearNode(nodes.item(i)).getNodeValue());
            } else if (nodes.item(i).getNodeName().equals("articul")) {
                // ARTICUL NOT USING
            } else if (nodes.item(i).getNodeName().equals("price")) {
                model.setAmt(getClearNode(nodes.item(i)).getNodeValue());
            } else if (nodes.item(i).getNodeName().equals("weight")) {
                try {
                    model.setWeight(getClearNode(nodes.item(i)).getNodeValue());
                } catch (Exception e) {
                    model.setWeight("");
                }
            } else if (nodes.item(i).getNodeName().equals("descr")) {
                try {
                    model.setInfo(getClearNode(nodes.item(i)).getNodeValue());
                } catch (Exception e) {
                    model.setInfo("");
                }
            } else if (nodes.item(i).getNodeName().equals("img")) {
                try {
                    model.setUrlImag(getClearNode(nodes.item(i)).getNodeValue());
                } catch (Exception e) {
                    model.setUrlImag("http://restaurant.example/inc/images/no_photo.jpg");
                }
            }

        }
        return model;
    }

    private NodeList getListNode(Node node) {
        return node.getChildNodes();
    }

    /**
     * Returns the element's first child: its text node for a simple element, or null when the
     * element is empty. Callers rely on the resulting NullPointerException to detect empty values.
     */
    private Node getClearNode(Node node) {
        return node.getFirstChild();
    }
}
