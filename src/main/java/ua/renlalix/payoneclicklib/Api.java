/*
 * Connects the one-click payment requests to the shared framework Api. Each request method passes
 * its listener, the message class and its arguments to makeRequest and returns the created
 * Message. createInitParams supplies this Api and the session, which line up with the (Api,
 * session) constructor of Message. Server-side failures surface as OneClickServerError from
 * onReceiveByMessage.
 */
package ua.renlalix.payoneclicklib;

import ua.renlalix.framework.api.Message;
import ua.renlalix.framework.api.ResponseListener;
import ua.renlalix.framework.api.Session;
import ua.renlalix.framework.network.NetDevice;
import ua.renlalix.payoneclicklib.api.JSONNanoMessage;
import ua.renlalix.payoneclicklib.api.ResponseStub;
import ua.renlalix.payoneclicklib.api.nano.add_card;
import ua.renlalix.payoneclicklib.api.nano.del_card;
import ua.renlalix.payoneclicklib.api.nano.get_card_list;
import ua.renlalix.payoneclicklib.api.nano.history;
import ua.renlalix.payoneclicklib.api.nano.otp_confirm;
import ua.renlalix.payoneclicklib.api.nano.pay;
import ua.renlalix.payoneclicklib.api.nano.set_default_card;
import ua.renlalix.payoneclicklib.model.PayData;

public class Api extends ua.renlalix.framework.api.Api {

	/**
	 * Конструктор API обмена данными с сервером
	 * 
	 * @param device
	 *            сетевое устройство
	 * @param session
	 *            сессия
	 * @param apiEventListener
	 *            приемник событий от Api
	 */
	public Api(NetDevice device, Session session, ApiEventListener apiEventListener) {
		super(device, session, apiEventListener);
	}

	/**
	 * Overriding in this package makes the protected setter callable from Pay, which records a
	 * browser-reported error description before raising CODE_SERVER_ERROR.
	 */
	@Override
	protected void setLastServerFailCode(String lastServerFailCode) {
		super.setLastServerFailCode(lastServerFailCode);
	}

	@Override
	protected Object[] createInitParams() {
		return new Object[] { this, mSession };
	}

	@Override
	protected void onReceiveByMessage(Message msg, String data) throws Exception {
		// The catch rethrows OneClickServerError as is, so it reaches the caller exactly as any
		// other exception from the superclass would.
		try {
			super.onReceiveByMessage(msg, data);
		}catch(JSONNanoMessage.OneClickServerError e){
			throw e;
		}
	}

	Message pay(final PayData payData, ResponseListener<pay.PayResponce> listener) {
		return makeRequest(listener, pay.class, payData);
	}
	
	Message otp_confirm(String action, String phone, String otp, ResponseListener<otp_confirm.OtpResponse> listener) {
		// The arguments go to the message in the order otp, phone, action, not in this method's
		// parameter order.
		return makeRequest(listener, otp_confirm.class, otp, phone, action);
	}
	
	Message add_card(String phone, ResponseListener<add_card.CardResponse> listener) {
		return makeRequest(listener, add_card.class, phone);
	}
	
	Message del_card(String card_id, ResponseListener<ResponseStub> listener) {
		return makeRequest(listener, del_card.class, card_id);
	}
	
	Message set_default_card(String card_id, ResponseListener<ResponseStub> listener) {
		return makeRequest(listener, set_default_card.class, card_id);
	}
	
	Message history(ResponseListener<history.ArchivResponse> listener) {
		return makeRequest(listener, history.class);
	}
	
	Message get_card_list(ResponseListener<get_card_list.CardListResponse> listener) {
		return makeRequest(listener, get_card_list.class);
	}
}
