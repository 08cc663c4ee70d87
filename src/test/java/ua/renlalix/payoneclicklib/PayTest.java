/*
 * Drives the payment library's Pay calls against the payment server run by StubServers and checks
 * what reaches the callbacks. One Events object is both the Api event listener given to Pay's
 * constructor and every per-call callback, so start, error and finish events land in the same
 * ordered log as the results. Each step issues a call, then awaits a log entry, which idles the
 * main looper until the background request has answered.
 */
package ua.renlalix.payoneclicklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.renlalix.suncitynew.AppTestSupport.waitFor;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import backend.StubServers;
import ua.renlalix.framework.api.Message;
import ua.renlalix.payoneclicklib.model.Card;
import ua.renlalix.payoneclicklib.model.PayData;
import ua.renlalix.payoneclicklib.model.Transaction;
import ua.renlalix.suncitynew.AppTestSupport;
import ua.renlalix.suncitynew.ApplicationSettings;

/** The payment library's calls, each through Api/NetDevice to the payment stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private final Events events = new Events();
    private Pay pay;

    @Before
    public void setUp() {
        AppTestSupport.prepareDevice();
        pay = new Pay(AppTestSupport.app(), events, ApplicationSettings.MID);
    }

    @Test
    public void cardsPaymentAndHistory() throws Exception {
        // Pre-registers a card with the flag true; the test expects it back as the default card at
        // index 0.
        StubServers.payment().addCard("4111111111111111", true);
        pay.addCard("380501234567", events);
        events.await("otpSend");
        // Answers the OTP with the code the server last issued, through the listener handed over
        // in onReceiveOtpSend.
        events.otp.onOtpCheck("380501234567", StubServers.payment().lastOtp(), events);
        events.await("otpSuccess");
        assertTrue("an OTP with no web page ends adding the card", events.log.contains("added"));
        // Index 1 is the card the OTP flow created, after the one registered directly.
        String added = StubServers.payment().cardIds().get(1);

        pay.getCards(events);
        events.await("cards");
        assertEquals("4111111111111111", events.cards.get(0).getCard_id());
        assertTrue(events.cards.get(0).getDefault_card());
        assertEquals(added, events.cards.get(1).getCard_id());
        assertFalse(events.cards.get(1).getDefault_card());

        // Moves the default to the new card and then deletes the old one, which leaves only the
        // new id on the server.
        pay.setDefaultCard(added, events);
        events.await("defaultSet");
        assertEquals(added, StubServers.payment().defaultCardId());
        pay.delCard("4111111111111111", events);
        events.await("deleted");
        assertEquals(List.of(added), StubServers.payment().cardIds());

        // The server answers the next payment with success, so pay reports paid without any web
        // check.
        StubServers.payment().answerPayWith("success");
        PayData data = new PayData();
        data.setAmount("229.5");
        data.setCcy("UAH");
        data.setDescription("Оплата заказа");
        data.setCardId(added);
        pay.pay(data, events);
        events.await("paid");

        // Transactions are added out of time order, id 9 having the middle time. The expected list
        // is latest time first, headed by the payment made above, so neither amount nor insertion
        // order decides it: 229.5 comes before 300.
        StubServers.payment().addTransaction("7", "2013-05-01 10:00:00", "100");
        StubServers.payment().addTransaction("8", "2013-07-01 10:00:00", "300");
        StubServers.payment().addTransaction("9", "2013-06-01 10:00:00", "200");
        pay.getHistory(events);
        events.await("history");
        List<String> ids = new ArrayList<>();
        for (Transaction t : events.history) ids.add(t.getId());
        assertEquals(List.of("1000002", "8", "9", "7"), ids);
        assertEquals("229.5", events.history.get(0).getAmount());
        // No request in the whole flow went through onApiError.
        assertFalse(events.log.contains("apiError"));
    }

    @Test
    public void webCheckResultEndsThePaymentAndFreesItsReceiver() throws Exception {
        // With need_check, pay opens a page instead of finishing, and the result comes back as a
        // broadcast.
        StubServers.payment().answerPayWith("need_check");
        PayData data = new PayData();
        data.setAmount("120");
        data.setCcy("UAH");
        data.setDescription("Оплата заказа");
        pay.pay(data, events);
        // One-element array so the lambda can store the started intent.
        Intent[] browser = new Intent[1];
        waitFor(() -> (browser[0] = AppTestSupport.nextStarted()) != null);
        // The action the payment registered its receiver for travels in the started intent.
        String action = browser[0].getStringExtra("broad_cast_action");
        // Exactly one receiver listens while the check is pending.
        assertEquals(1, receiversFor(action));

        // Sends the result the page would report, limited to the app's package.
        AppTestSupport.app().sendBroadcast(new Intent(action).setPackage(AppTestSupport.app().getPackageName())
                .putExtra("status", "success"));
        events.await("paid");
        // After handling the result the receiver is unregistered, so a later broadcast with that
        // action reaches no one.
        assertEquals(0, receiversFor(action));
    }

    /**
     * Counts the receivers registered on the application whose filter includes the action.
     */
    private static int receiversFor(String action) {
        int count = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(AppTestSupport.app()).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(action)) count++;
        }
        return count;
    }

    @Test
    public void serverErrorSetsFailCodeAndCallsOnApiError() throws Exception {
        // No card was added in this test, so the server has no such id and rejects the deletion.
        pay.delCard("4000000000000000", events);
        events.await("deleteFailed");
        // The error callback comes before the per-call failure, and finish arrives last.
        assertEquals(List.of("start", "apiError", "deleteFailed", "finish"), events.log);
        assertEquals("err_card_not_found", events.failCode);
        assertEquals(Message.ErrorCode.CODE_SERVER_ERROR, events.code);
    }

    /** Records what the library reports, in order. */
    private static class Events implements ua.renlalix.framework.api.Api.ApiEventListener<Api>, Pay.CardListCallBack,
            Pay.AddCardCallBack, Pay.PaymentCallBack, Pay.OtpCallBack, Pay.DelCardCallBack,
            Pay.SetDefaultCardCallBack, Pay.GetHistoryCallBack {
        final List<String> log = new ArrayList<>();
        /**
         * Set by onReceiveOtpSend; the test uses it to answer the OTP.
         */
        Pay.OtpCheckListener otp;
        List<Card> cards;
        List<Transaction> history;
        String failCode;
        Message.ErrorCode code;

        /**
         * Returns once the named entry is in the log; an entry left by an earlier call counts too.
         */
        void await(String event) throws Exception {
            waitFor(() -> log.contains(event));
        }

        public void onApiStartRequest() { log.add("start"); }
        public void onApiFinishRequest() { log.add("finish"); }
        public void onApiError(Api api, Message.ErrorCode code) {
            log.add("apiError");
            // Reads the server's fail code at the moment of the error, before the failure callback
            // runs.
            failCode = api.getLastServerFailCode();
            this.code = code;
        }
        /**
         * Each result is stored before its entry is logged, so once await sees the entry the field
         * is already set.
         */
        public void onGetCardListSuccess(List<Card> list) { cards = list; log.add("cards"); }
        public void onGetCardListFailed() { log.add("cardsFailed"); }
        public void onReceiveOtpSend(Pay.OtpCheckListener listener) { otp = listener; log.add("otpSend"); }
        public void onAddCardFailed() { log.add("addFailed"); }
        public void onAddCardSuccess() { log.add("added"); }
        public void onPaymentProcessing() { log.add("processing"); }
        public void onPaymentFailed() { log.add("payFailed"); }
        public void onPaymentSuccess() { log.add("paid"); }
        public void onOtpSuccess() { log.add("otpSuccess"); }
        public void onOtpFailed() { log.add("otpFailed"); }
        public void onDelCardSuccess() { log.add("deleted"); }
        public void onDelCardFailed() { log.add("deleteFailed"); }
        public void onSetDefCardSuccess() { log.add("defaultSet"); }
        public void onSetDefCardFailed() { log.add("defaultFailed"); }
        public void onGetHistorySuccess(List<Transaction> list) { history = list; log.add("history"); }
        public void onGetHistoryFailed() { log.add("historyFailed"); }
    }
}
