/*
 * Builds a basket with one pizza and one dish, plus a user whose name holds a CDATA end marker,
 * and compares the decoded result of getXMLOrder with the exact expected text.
 */
package ua.renlalix.suncitynew.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import ua.renlalix.suncitynew.oldsuncity.model.FoodModel;
import ua.renlalix.suncitynew.oldsuncity.model.PizzaItemModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.BasketItemModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.PizzaModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.UserModel;

/** The order XML that a cash order posts: dishes in list, pizzas without their base in list_pizza, CDATA kept closed. */
@RunWith(RobolectricTestRunner.class)
public class BasketManagerTest {

    /**
     * One pizza ingredient priced 10; the price appears nowhere in the XML, only id and count.
     */
    private static PizzaItemModel ingredient(String id, int count) {
        PizzaItemModel item = new PizzaItemModel();
        item.setId(id);
        item.setCount(count);
        item.setAmt(10d);
        return item;
    }

    @Test
    public void orderXmlListsDishesAndPizzaIngredientsWithoutTheBaseAndEscapesCData() {
        FoodModel roll = new FoodModel();
        roll.setId("203");
        roll.setAmt("45");
        // Ingredient -1 is left out of the order, while 501 twice and 502 once remain.
        PizzaModel pizza = new PizzaModel(Arrays.asList(ingredient("-1", 1), ingredient("501", 2), ingredient("502", 1)), 1501);
        BasketManager basket = new BasketManager();
        // The pizza is added first yet lands in list_pizza, after the dish list.
        basket.addToBasket(new BasketItemModel(pizza, 1, BasketItemModel.BasketItemType.PIZZA));
        basket.addToBasket(new BasketItemModel(roll, 2, BasketItemModel.BasketItemType.IFOOD));
        UserModel user = new UserModel();
        // The name contains ]]>, which has to be split across two CDATA sections for the XML to
        // stay well formed.
        user.setName("Ann]]><x/>");
        user.setPhoneNumber("0501234567");
        user.setCity("Донецк");
        user.setEmail("ann@example.com");
        // The floor goes into description, followed by a fixed suffix.
        user.setFloor("3");

        // getXMLOrder returns Base64, which the MIME decoder reads even with line breaks; the
        // second argument shows up as paid 1.
        String xml = new String(Base64.getMimeDecoder().decode(basket.getXMLOrder(user, true)), StandardCharsets.UTF_8);

        // ]]> becomes ]]]]><![CDATA[>: the first section closes after the two brackets, and the
        // second opens with >.
        assertEquals("<request><info>"
                + "<name><![CDATA[Ann]]]]><![CDATA[><x/>]]></name>"
                + "<phone><![CDATA[0501234567]]></phone>"
                + "<address><![CDATA[Донецк]]></address>"
                + "<email><![CDATA[ann@example.com]]></email>"
                + "<description><![CDATA[этаж 3 (Заказ из приложения ANDROID)]]></description>"
                + "</info><paid>1</paid>"
                + "<list><item><id><![CDATA[203]]></id><count><![CDATA[2]]></count></item></list>"
                + "<list_pizza><pizza><count>1</count><items>"
                + "<item><id><![CDATA[501]]></id><count><![CDATA[2]]></count></item>"
                + "<item><id><![CDATA[502]]></id><count><![CDATA[1]]></count></item>"
                + "</items></pizza></list_pizza></request>", xml);
    }
}
