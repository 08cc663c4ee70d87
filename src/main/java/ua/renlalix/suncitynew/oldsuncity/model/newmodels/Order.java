/*
 * Holds an order's id and amount, both as strings, with three flags for card payment, payment done
 * and confirmation, which start false and change only through the setters. The order-sending
 * callback in the checkout screen receives one and reads its id for an analytics event.
 */
package ua.renlalix.suncitynew.oldsuncity.model.newmodels;

public class Order {
    private String orderID;
    private String amt;
    private boolean isPayWithCard;
    private boolean isPaid;
    private boolean isOrderConfirmed;

    public Order(String orderID, String amt) {
        this.orderID = orderID;
        this.amt = amt;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public boolean isPayWithCard() {
        return isPayWithCard;
    }

    public void setPayWithCard(boolean isPayWithCard) {
        this.isPayWithCard = isPayWithCard;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public boolean isOrderConfirmed() {
        return isOrderConfirmed;
    }

    public void setOrderConfirmed(boolean isOrderConfirmed) {
        this.isOrderConfirmed = isOrderConfirmed;
    }
}
