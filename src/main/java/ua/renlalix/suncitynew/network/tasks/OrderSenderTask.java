/*
 * Submits an order in the background, confirms it and reports the outcome to a callback on the
 * main thread. The constructor builds the request URL from the order XML. doInBackground posts the
 * XML, parses the returned order id and sends a confirmation carrying the paid and discount flags.
 * When the discount applies, it also notifies the server about the device identifier. Any failure
 * ends in a null Order, which onPostExecute passes to the callback unchanged.
 */
package ua.renlalix.suncitynew.network.tasks;

import android.os.AsyncTask;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.network.NetworkManager;
import ua.renlalix.suncitynew.network.NetworkTools;
import ua.renlalix.suncitynew.network.parser.OrderParserResponse;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Order;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.PaymentModel;

public class OrderSenderTask extends AsyncTask<Void, Void, Order> {

    private String url;
    private OrderSenderCallBack callBack;
    private PaymentModel paymentModel;
    private BaseActivity context;

    public OrderSenderTask(OrderSenderCallBack callBack, PaymentModel paymentModel, BaseActivity context) {
        this.paymentModel = paymentModel;
        this.context = context;
        // Newlines are stripped only from the copy embedded in the URL; the POST body later sends
        // the XML exactly as getXmlOrder returns it.
        String xml = paymentModel.getXmlOrder().replace("\n", "");
        this.callBack = callBack;
        url = NetworkTools.getOrderUrl(xml);
    }


    @Override
    protected Order doInBackground(Void... params) {
        Order order;
        try {
            order = createAndSendOrder();
            confirmOrder(order);
            if (order != null && ((App)context.getApplication()).getDiscount()){
                NetworkManager.makeGetRequest(NetworkTools.setImei(((App)context.getApplication()).getImei()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            order = null;
        }

        return order;
    }

    private void confirmOrder(Order order) {
        if (order != null) {
            String urlConfirmer = NetworkTools.getConfirmUrl(order.getOrderID(), paymentModel.isPaid(), ((App)context.getApplication()).getDiscount());
            NetworkManager.makeGetRequest(urlConfirmer);
            order.setPaid(paymentModel.isPaid());
        }
    }

    private Order createAndSendOrder() throws Exception {
        String response = NetworkManager.makePostRequest(url, paymentModel.getXmlOrder());

        // A null or empty reply means no order was created and yields null rather than an
        // exception; confirmOrder then does nothing.
        return response != null && response.length() >= 1 ? parseOrder(response) : null;
    }

    private Order parseOrder(String xmlResponse) throws Exception{
        OrderParserResponse orderParserResponse = new OrderParserResponse();
        String orderId = orderParserResponse.parse(xmlResponse);
        return new Order(orderId, String.valueOf(paymentModel.getAmt()));
    }

    @Override
    protected void onPostExecute(Order order) {
        callBack.orderCreated(order);
    }

    public interface OrderSenderCallBack {
        public void orderCreated(Order order);
    }
}
