package ua.renlalix.suncitynew;

public final class ApplicationSettings {

    public static String MID = "YOUR_MERCHANT_ID"; //merchant id

    /**
     * ISO 4217 numeric code for the hryvnia, kept as a string.
     */
    public static String UAH_CODE = "980";

    public static final Double MIN_AMT_ORDERS = 150d;   //минимальная сумма для заказа

    public static final Double MIN_AMT_FREE_SHIPPING = 200d;   //минимальная сумма бесплатной доставки

    public static final Double COAST_DELIVER = 15d;   //стоимость доставки

    //Pizza additem constants

    public static final Double COAST_BASIS_PIZZA = 33d;   // стоимость базисной пиццы

    public static final Integer WEIGHT_BASIS_PIZZA = 200;  //вес базисной пиццы

    public static final Integer WEIGHT_MAX_PIZZA = 500;  //максимальный вес пиццы

}
