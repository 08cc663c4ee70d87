/*
 * Parses the offers XML into Offer objects. Every element named list (in any case) under the first
 * Request element holds offer entries, and each offer may carry its own list of FoodModel dishes.
 * Parsed offers are appended to the offersList field, which is never cleared, so each parse call
 * on one instance returns the same growing list.
 */
package ua.renlalix.suncitynew.network.parser;

import android.text.Html;
import android.util.Log;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ua.renlalix.suncitynew.oldsuncity.model.FoodModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Offer;
import ua.renlalix.suncitynew.tools.XMLParser;

public class OffersParser {

    ArrayList<Offer> offersList = new ArrayList<Offer>();

    public ArrayList<Offer> parse(String source) throws Exception {
        Document doc = XMLParser.stringToDom(source);
        return parseDoc(doc);
    }

    private ArrayList<Offer> parseDoc(Document doc) {
        // If the reply has no Request element, item(0) is null and a NullPointerException leaves
        // parse.
        NodeList reqList = doc.getElementsByTagName("Request").item(0).getChildNodes();
        for (int i = 0; i < reqList.getLength(); i++) {
            if (reqList.item(i).getNodeName().equalsIgnoreCase("list")) {
                parseItemsList(reqList.item(i).getChildNodes());
            }
        }
        return offersList;
    }

    private void parseItemsList(NodeList childNodes) {
        for (int i = 0; i < childNodes.getLength(); i++) {
            parseItem(childNodes.item(i));
        }
    }

    /**
     * Every child becomes an Offer and is added to the list, even if none of its fields were
     * found.
     */
    private void parseItem(Node item) {
        NodeList offerData = item.getChildNodes();
        Offer offer = new Offer();
        for (int i = 0; i < offerData.getLength(); i++) {
            Node nd = offerData.item(i);
            // An empty id or name element throws NullPointerException, which is not caught and
            // ends the parse.
            if (nd.getNodeName().equals("id"))
                offer.setId(getClearNode(nd).getNodeValue());
            else if (nd.getNodeName().equals("name"))
                offer.setName(getClearNode(nd).getNodeValue());
            else if (nd.getNodeName().equals("image")) {
                try {
                    offer.setImage(getClearNode(nd).getNodeValue());
                } catch (Exception e) {
                    offer.setImage("http://restaurant.example/inc/images/no_photo.jpg");
                }
            } else if (nd.getNodeName().equals("text")) {
                try {
                    // Html.fromHtml converts the markup to styled text and toString drops the
                    // styling, so "<b>Sale</b>" becomes "Sale". An empty text element sets the
                    // text to null.
                    offer.setText(Html.fromHtml(getClearNode(nd).getNodeValue()).toString());
                } catch (Exception e) {
                    Log.e("OfferParser", "Пустое значение текст");
                    offer.setText(null);
                }
            } else if (nd.getNodeName().equals("list")) {
                try {
                    // A failure while parsing the dish list leaves the offer with a null list
                    // rather than a partial one.
                    offer.setList(parseFoodList(nd));
                } catch (Exception e) {
                    e.printStackTrace();
                    offer.setList(null);
                }
            }
        }
        offersList.add(offer);
    }

    private ArrayList<FoodModel> parseFoodList(Node nd) {
        ArrayList<FoodModel> list = new ArrayList<FoodModel>();
        // Each dish is parsed separately, and one that throws is logged and skipped. The list can
        // therefore hold fewer dishes than there are child nodes.
        for (int i = 0; i < nd.getChildNodes().getLength(); i++) {
            try {
                list.add(parseFoodModel(nd.getChildNodes().item(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private FoodModel parseFoodModel(Node item) {
        FoodModel foodModel = new FoodModel();
        NodeList foodModelData = item.getChildNodes();
        for (int i = 0; i < foodModelData.getLength(); i++) {
            Node nd = foodModelData.item(i);
            // An empty id, name or price throws here and is caught in parseFoodList, which drops
            // that dish. An empty weight or descr falls back to an empty string, and an empty img
            // to a fixed no-photo image URL.
            if (nd.getNodeName().equals("id")) foodModel.setId(getClearNode(nd).getNodeValue());
            else if (nd.getNodeName().equals("name"))
                foodModel.setNameFood(getClearNode(nd).getNodeValue());
            else if (nd.getNodeName().equals("price"))
                foodModel.setAmt(getClearNode(nd).getNodeValue());
            else if (nd.getNodeName().equals("weight")) {
                try {
                    foodModel.setWeight(getClearNode(nd).getNodeValue());
                } catch (Exception e) {
                    e.printStackTrace();
                    foodModel.setWeight("");
                }
            } else if (nd.getNodeName().equals("descr")) {
                try {
                    foodModel.setInfo(getClearNode(nd).getNodeValue());
                } catch (Exception e) {
                    foodModel.setInfo("");
                }
            } else if (nd.getNodeName().equals("img")) {
                try {
                    foodModel.setUrlImag(getClearNode(nd).getNodeValue());
                } catch (Exception e) {
                    foodModel.setUrlImag("http://restaurant.example/inc/images/no_photo.jpg");
                }
            }
        }
        return foodModel;
    }

    private Node getClearNode(Node node) {
        return node.getFirstChild();
    }
}
