/*
 * Drives the order flow end to end under Robolectric. Each test fills the basket, may save a
 * profile, walks from the basket's pay button to CreateOrderActivity, picks cash or card on the
 * spinner and presses make_order. Card paths then run the screens the order starts, namely the
 * card list, the OTP screen, the web check in BrowserActivity and the payment error screen. Each
 * is built from its captured intent, and its result is handed back to the order screen. Outcomes
 * are checked in the app (ticket, toasts) and in what StubServers.restaurant() received.
 * orderScreen sets the order field, and it must run before ticket(), startedForResult() or
 * returnResult().
 */
package ua.renlalix.suncitynew.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.renlalix.suncitynew.AppTestSupport.app;
import static ua.renlalix.suncitynew.AppTestSupport.nextStarted;
import static ua.renlalix.suncitynew.AppTestSupport.open;
import static ua.renlalix.suncitynew.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

import backend.RestaurantBackend.Order;
import backend.StubServers;
import ua.renlalix.payoneclicklib.BrowserActivity;
import ua.renlalix.suncitynew.AppTestSupport;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.oldsuncity.model.GroupFoodModel;
import ua.renlalix.suncitynew.oldsuncity.model.GroupMenuModel;
import ua.renlalix.suncitynew.oldsuncity.model.IFoodItem;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.BasketItemModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.UserModel;
import ua.renlalix.suncitynew.tools.ProfileUtils;

/** Cash and card orders, from the basket's pay button to the ticket. */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderActivityTest {

    /**
     * Started in setUp; orderScreen saves the profile through it and clicks its basket button.
     */
    private MainActivity main;
    /**
     * The order screen opened by orderScreen; the helpers below watch what it starts and whether
     * it is finishing.
     */
    private CreateOrderActivity order;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice();
        // food() reads the menu models held by the running app, so the basket is filled after
        // startApp.
        main = AppTestSupport.startApp();
        // 165 + 2 x 45 = 255 грн, 229.5 with the first-order discount
        app().getBasketManager().addToBasket(new BasketItemModel(food("104"), 1, BasketItemModel.BasketItemType.IFOOD));
        app().getBasketManager().addToBasket(new BasketItemModel(food("203"), 2, BasketItemModel.BasketItemType.IFOOD));
    }

    @Test
    public void cashOrderReachesServerAndTicketListsItems() throws Exception {
        // In these tests position 0 of the pay spinner is cash and position 1 is card.
        orderScreen(true, 0);
        assertEquals("Оформление заказа", text(order, R.id.action_title));
        order.findViewById(R.id.make_order).performClick();
        // ticket() waits for the order screen to finish, so getting past this line means the order
        // went through.
        TicketActivity ticket = ticket();

        ListView list = (ListView) ticket.findViewById(R.id.ticket_list);
        // One row per basket line, not per piece: dish 203 with count 2 is a single row, shown
        // second as it was added second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ролл с огурцом", text(list.getChildAt(1), R.id.name));
        assertEquals("2 шт.", text(list.getChildAt(1), R.id.count));
        // 229.5 is the 255 total after the first-order discount, which matches discount() on the
        // sent order below.
        assertEquals("229.5 грн", text(ticket.findViewById(R.id.relative_layout), R.id.amt));

        // The restaurant server keeps every order it receives; index 0 is the only one this test
        // sends.
        Order sent = StubServers.restaurant().orders().get(0);
        // The address is put together from the city, street and house of profile().
        assertTrue(sent.xml(), sent.xml().contains("<name><![CDATA[Иван]]></name><phone><![CDATA[380501234567]]></phone>"
                + "<address><![CDATA[Донецк, ул. Мира, д. 5]]></address>"));
        // Cash leaves <paid> at 0, and each item carries its dish id and count in basket order.
        assertTrue(sent.xml().contains("<paid>0</paid><list><item><id><![CDATA[104]]></id><count><![CDATA[1]]></count></item>"
                + "<item><id><![CDATA[203]]></id><count><![CDATA[2]]></count></item></list>"));
        assertTrue("confirmed", sent.updated());
        assertFalse(sent.paid());
        assertTrue(sent.discount());
        // The device id reached the restaurant server exactly once.
        assertEquals(List.of(AppTestSupport.DEVICE_ID), List.copyOf(StubServers.restaurant().imeis()));
        assertEquals("Иван", ProfileUtils.getProfile(app()).getName()); // prefills the feedback form

        // Leaving the ticket empties the basket and returns to MainActivity.
        ticket.findViewById(R.id.go_home).performClick();
        assertTrue(app().getBasketManager().getBasketList().isEmpty());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void orderWithoutProfileShowsToast() throws Exception {
        // No profile is saved, so pressing the button must stop before any request to the orders
        // endpoint.
        orderScreen(false, 0);
        order.findViewById(R.id.make_order).performClick();
        assertEquals("Вы не создали пользователя", toast());
        assertEquals(0, StubServers.restaurant().requests("orders"));
    }

    @Test
    public void unsentOrderShowsToastAndStays() throws Exception {
        orderScreen(true, 0);
        ServerSocket closed = new ServerSocket(0); // the server can't be reached
        closed.close();
        // Points the HTTP proxy port at the port that was just closed, so the order request cannot
        // connect.
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        order.findViewById(R.id.make_order).performClick();
        assertEquals("Ошибка отправки заказа.", toast());
        // A failed send neither finishes the order screen nor opens the ticket.
        assertFalse(order.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void cardPaymentWithDefaultCardSendsPaidOrder() throws Exception {
        // Only the second card is added with true, the default the test name refers to. No
        // CardListActivity is expected; the flow goes straight to the ticket.
        StubServers.payment().addCard("4111111111111111", false);
        StubServers.payment().addCard("5555444433331111", true);
        StubServers.payment().answerPayWith("success");
        orderScreen(true, 1);
        order.findViewById(R.id.make_order).performClick();
        ticket();
        assertPaidOrder(true);
    }

    @Test
    public void cardPickedFromListThenOtpPays() throws Exception {
        // Both cards are added with false, so there is no default and the order screen asks for a
        // card through CardListActivity.
        StubServers.payment().addCard("4111111111111111", false);
        StubServers.payment().addCard("5555444433331111", false);
        StubServers.payment().answerPayWith("OTP_send");
        orderScreen(true, 1);
        order.findViewById(R.id.make_order).performClick();
        startedForResult(CardListActivity.class); // left with back, then "Заказать" again
        order.findViewById(R.id.make_order).performClick();

        // The second start must again be CardListActivity; the first request was dropped without a
        // result, as a back press would leave it.
        IntentForResult pick = startedForResult(CardListActivity.class);
        assertEquals(2, pick.intent.getStringArrayListExtra("cards").size());
        CardListActivity cards = Robolectric.buildActivity(CardListActivity.class, pick.intent).setup().visible().get();
        ListView list = (ListView) ((ViewGroup) cards.findViewById(android.R.id.content)).getChildAt(0);
        // Row 1 shows the second card masked down to its first and last four digits.
        assertEquals("5555 **** **** 1111", ((TextView) list.getChildAt(1)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The picked card comes back in full under the "card" extra, and returnResult passes it to
        // the order screen.
        assertEquals("5555444433331111", returnResult(pick, cards).getStringExtra("card"));

        // Answering OTP_send makes the payment ask for a code, which StubServers.payment() reports
        // through lastOtp().
        IntentForResult ask = startedForResult(OtpConfirmActivity.class);
        OtpConfirmActivity otp = Robolectric.buildActivity(OtpConfirmActivity.class, ask.intent).setup().visible().get();
        ((EditText) otp.findViewById(R.id.otp)).setText(StubServers.payment().lastOtp());
        otp.findViewById(R.id.otp_ok).performClick();
        // The OTP result has to reach the order screen before payment completes and the order is
        // sent.
        returnResult(ask, otp);
        ticket();
        assertPaidOrder(true);
    }

    @Test
    public void webCheckResultComesBackByBroadcast() throws Exception {
        StubServers.payment().addCard("4111111111111111", true);
        // need_check makes the payment open a web check instead of answering at once.
        StubServers.payment().answerPayWith("need_check");
        orderScreen(true, 1);
        order.findViewById(R.id.make_order).performClick();

        // On success the browser finishes itself, and the order screen learns the outcome by
        // broadcast, not by an activity result.
        assertTrue(answerWebCheck("success").isFinishing());
        ticket();
        assertPaidOrder(true);
    }

    @Test
    public void declinedWebCheckTellsAndLetsTheUserLeave() throws Exception {
        StubServers.payment().addCard("4111111111111111", true);
        StubServers.payment().answerPayWith("need_check");
        orderScreen(true, 1);
        order.findViewById(R.id.make_order).performClick();

        answerWebCheck("failed");
        assertEquals("Оплата не прошла", toast());
        // After a declined check the order screen stays open until back is pressed, and no order
        // reaches the restaurant server.
        order.onBackPressed();
        assertTrue(order.isFinishing());
        assertEquals(0, StubServers.restaurant().orders().size());
    }

    /** Opens the web check that the payment started and follows its link with the given status. */
    private BrowserActivity answerWebCheck(String status) throws Exception {
        // A one-element array lets the lambda store the intent it polls for, since a lambda can
        // only capture effectively final locals.
        Intent[] started = {null};
        // The browser is started with a plain start, so it is found among started intents and not
        // among results.
        waitFor(() -> (started[0] = nextStarted()) != null);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started[0]).setup().get();
        // The WebView is the only child of the browser's content view.
        WebView web = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        // The check page carries the transaction id that the status link below repeats.
        assertEquals("http://pay.example/oneclick/check?transaction_id=1000001", shadowOf(web).getLastLoadedUrl());
        // Hands the paypb status link to the page's WebViewClient as if the page had navigated to
        // it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "paypb://status=" + status + "&transaction_id=1000001");
        return browser;
    }

    @Test
    public void newUserPaysWithoutCardAndDeclineSendsUnpaidOrder() throws Exception {
        orderScreen(true, 1); // no card linked: paid without a card id, declined by the stand-in
        order.findViewById(R.id.make_order).performClick();

        // Without a linked card the payment is declined, and PaymentErrorActivity is opened for a
        // result.
        IntentForResult error = startedForResult(PaymentErrorActivity.class);
        PaymentErrorActivity screen = Robolectric.buildActivity(PaymentErrorActivity.class, error.intent).setup().visible().get();
        assertEquals(screen.getString(R.string.err_payment_declined), text(screen, R.id.payment_error_fragment_textErrorLong));
        screen.findViewById(R.id.payment_error_button).performClick();
        // Once the error screen's result is back, the order screen sends the order unpaid and
        // opens the ticket.
        returnResult(error, screen);
        ticket();
        assertPaidOrder(false);
    }

    /** Basket tab -> basket -> pay -> the order screen with the given pay method. */
    private void orderScreen(boolean withProfile, int payMethod) throws Exception {
        // The profile is saved through MainActivity before the basket is opened, so the order
        // screen can find it.
        if (withProfile) main.saveProfileToBd(profile());
        main.findViewById(R.id.basket_btn).performClick();
        open(BasketActivity.class).findViewById(R.id.pay).performClick();
        // The spinner selection below is the pay method read when make_order is pressed.
        order = open(CreateOrderActivity.class);
        ((Spinner) order.findViewById(R.id.pay_spinner)).setSelection(payMethod);
    }

    private TicketActivity ticket() throws Exception {
        // Polls until the order screen finishes, which happens once the order is sent.
        waitFor(() -> order.isFinishing());
        return open(TicketActivity.class);
    }

    /**
     * Polls until the next activity started for a result targets cls, then takes that request off
     * the list and returns it.
     */
    private IntentForResult startedForResult(Class<?> cls) throws Exception {
        waitFor(() -> shadowOf(order).peekNextStartedActivityForResult() != null && cls.getName().equals(
                shadowOf(order).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        nextStarted(); // the same start, also listed as a plain one
        return shadowOf(order).getNextStartedActivityForResult();
    }

    private Intent returnResult(IntentForResult request, Activity screen) {
        assertTrue(screen.isFinishing());
        // Delivers the finished screen's result code and intent to the order screen, as the system
        // would on return.
        shadowOf(order).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return shadowOf(screen).getResultIntent();
    }

    /**
     * Exactly one order must have been sent, and paid() must match the <paid> flag in its XML.
     */
    private void assertPaidOrder(boolean paid) {
        assertEquals(1, StubServers.restaurant().orders().size());
        Order sent = StubServers.restaurant().orders().get(0);
        assertEquals(paid, sent.paid());
        assertTrue(sent.xml().contains("<paid>" + (paid ? 1 : 0) + "</paid>"));
    }

    private String toast() throws Exception {
        // Waits for any toast, then reads its text from the app's own toast layout.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return text(ShadowToast.getLatestToast().getView(), R.id.toast_text);
    }

    private static String text(Object parent, int id) {
        // Accepts either an Activity or a View, because both have findViewById but share no type.
        // Anything else fails the cast.
        android.view.View view = parent instanceof Activity ? ((Activity) parent).findViewById(id)
                : ((android.view.View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * The email and profile name are set but are not checked by the XML asserts.
     */
    private static UserModel profile() {
        UserModel user = new UserModel();
        user.setProfileName("Дом");
        user.setName("Иван");
        user.setPhoneNumber("380501234567");
        user.setEmail("ivan@example.com");
        user.setCity("Донецк");
        user.setStreet("Мира");
        user.setHouse("5");
        return user;
    }

    private static IFoodItem food(String id) {
        // Searches every group, food group and item of the app's loaded menu and returns the first
        // dish with the id.
        for (GroupMenuModel group : app().getAppManager().getMenuModels())
            for (GroupFoodModel foods : group.getGroupFoodModels())
                for (IFoodItem item : foods.getFoodItems())
                    if (id.equals(item.getId())) return item;
        // A missing id fails setUp and names the id, instead of letting a null dish reach the
        // basket.
        throw new AssertionError("no dish " + id);
    }
}
