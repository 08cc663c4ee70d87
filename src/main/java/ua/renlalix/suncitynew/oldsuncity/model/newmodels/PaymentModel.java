/*
 * Carries one checkout's state between the checkout screen and the order-sending task: the
 * customer, the total, the order XML, and whether card payment is needed and has been made. The
 * amount is a boxed Double and stays null until set.
 */
package ua.renlalix.suncitynew.oldsuncity.model.newmodels;

public class PaymentModel {
    private UserModel userModel;
    private Double amt;
    private String xmlOrder;
    private boolean isNeedPay;
    private boolean paid;

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public Double getAmt() {
        return amt;
    }

    public void setAmt(Double amt) {
        this.amt = amt;
    }

    public String getXmlOrder() {
        return xmlOrder;
    }

    public void setXmlOrder(String xmlOrder) {
        this.xmlOrder = xmlOrder;
    }

    public void setIsNeedPay(boolean isNeedPay){
        this.isNeedPay = isNeedPay;
    }

    public boolean isNeedPay(){
        return isNeedPay;
    }

    /**
     * Writes the same field as setIsNeedPay.
     */
    public void setNeedPay(boolean isNeedPay) {
        this.isNeedPay = isNeedPay;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isPaid() {
        return paid;
    }
}
