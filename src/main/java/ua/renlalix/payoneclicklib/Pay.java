/*
 * A public entry point for one-click card payments, card management and history. The constructor
 * builds a Session, marked as test when the host app is debuggable, plus a NetDevice and an Api
 * whose event listener forwards each event unchanged to the caller's listener. Each public
 * operation checks its arguments, throwing NullPointerException with a FieldException name as its
 * message, then sends one Api request and maps the reply onto the caller's callback. pay and
 * addCard may go on to an OTP confirmation step and then to BrowserActivity. The browser result
 * comes back as a broadcast whose action ends with this instance's random token and is handled by
 * mReceiver. mReceiver is registered only after the browser is launched and unregisters itself on
 * the first result. It reports through the callbacks stored by the most recent pay or addCard
 * call.
 */
package ua.renlalix.payoneclicklib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;

import ua.renlalix.framework.api.Message;
import ua.renlalix.framework.api.ResponseListener;
import ua.renlalix.framework.network.NetDevice;
import ua.renlalix.framework.utils.SerialUtils;
import ua.renlalix.payoneclicklib.api.ResponseStub;
import ua.renlalix.payoneclicklib.api.nano.add_card;
import ua.renlalix.payoneclicklib.api.nano.get_card_list;
import ua.renlalix.payoneclicklib.api.nano.history;
import ua.renlalix.payoneclicklib.api.nano.otp_confirm;
import ua.renlalix.payoneclicklib.api.nano.pay;
import ua.renlalix.payoneclicklib.model.Card;
import ua.renlalix.payoneclicklib.model.PayData;
import ua.renlalix.payoneclicklib.model.Session;
import ua.renlalix.payoneclicklib.model.Transaction;

public final class Pay {
	/**
	 * The latest addCard callback, kept so mReceiver can report the browser outcome for card
	 * adding.
	 */
	private AddCardCallBack mAddCardCallBack;
	/**
	 * The latest pay callback, kept so mReceiver can report the browser outcome for payments.
	 */
	private PaymentCallBack mPaymentCallBack;
	
	private final Api mApi;
	private final Session mSession;
	private final Context mContext;
	private ua.renlalix.framework.api.Api.ApiEventListener<Api> mApiEventListener;
	/**
	 * 130 random bits printed in base 32 give at most 26 characters; appending this token to each
	 * action name keeps broadcasts meant for one Pay instance from matching another instance's
	 * filter.
	 */
	private final String mActionToken = new BigInteger(130, new SecureRandom()).toString(32);
	
	/**
	 * Handles results broadcast by BrowserActivity. "success" and "failed" go to the callback of
	 * the matching flow. "error" stores the description as the last fail code and reports
	 * CODE_SERVER_ERROR to the listener, but only when a description is present. Each result
	 * ends its flow, so the receiver is unregistered until the next flow registers it again.
	 */
	private BroadcastReceiver mReceiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering first means each registration handles exactly one result, so the next
			// browser flow must register again.
			mContext.unregisterReceiver(this);
			if(intent.getAction().equals(actionName(BROAD_CAST_ACTION.pay_need_check))){
				String status=intent.getStringExtra("status");
				if(status.equals("success")){
					mPaymentCallBack.onPaymentSuccess();
				}else if(status.equals("error")){
					if(intent.getStringExtra("error")!=null){
						mApi.setLastServerFailCode(intent.getStringExtra("error"));
						mApiEventListener.onApiError(mApi, Message.ErrorCode.CODE_SERVER_ERROR);
					}
				}else if(status.equals("failed")){
					mPaymentCallBack.onPaymentFailed();
				}
			}else if(intent.getAction().equals(actionName(BROAD_CAST_ACTION.add_card_otp_sent))){
				String status=intent.getStringExtra("status");
				if(status.equals("success")){
					mAddCardCallBack.onAddCardSuccess();
				}else if(status.equals("error")){
					if(intent.getStringExtra("error")!=null){
						mApi.setLastServerFailCode(intent.getStringExtra("error"));
						mApiEventListener.onApiError(mApi, Message.ErrorCode.CODE_SERVER_ERROR);
					}
				}else if(status.equals("failed")){
					mAddCardCallBack.onAddCardFailed();
				}
			}
		}
	};

	public Pay(final Context context, final ua.renlalix.framework.api.Api.ApiEventListener<Api> apiEventListener, String merch_id) {
		mApiEventListener = apiEventListener;
		mContext = context;
		// forTest stays false if the package lookup throws, since the catch leaves it unchanged.
		boolean forTest = false;
		String packageName = mContext.getPackageName();
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(packageName, 0);
			// The debuggable flag of the host app is what selects the test session.
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				forTest = true;
			} else {
				forTest = false;
			}
		} catch (Exception e) {

		}
		mSession = new Session(forTest, SerialUtils.getPhoneSerial(context), merch_id);
		NetDevice device = new NetDevice(context);
		device.setTimeout(20000);
		// The inner listener passes start, finish and error events straight to the caller's
		// listener.
		mApi = new Api(device, mSession, new ua.renlalix.framework.api.Api.ApiEventListener<Api>() {
			@Override
			public void onApiStartRequest() {
				apiEventListener.onApiStartRequest();
			}
			
			@Override
			public void onApiFinishRequest() {
				apiEventListener.onApiFinishRequest();
			}
			
			@Override
			public void onApiError(Api api, Message.ErrorCode code) {
				apiEventListener.onApiError(api, code);
			}
		});
	} 
	
	public void reset() {
		mSession.reset();
	}
	
	public Session getSession() {
		return mSession;
	}
	
	///////////////////////////////////////////////OTP-block/////////////////////////////////////////////////////////////////////
	public interface OtpCallBack {
		void onOtpSuccess();
		void onOtpFailed();
	}
	
	public interface OtpCheckListener{
		void onOtpCheck(String phone, String otp, OtpCallBack callBack);
	}
	//////////////////////////////////////////////Result-Callbacks//////////////////////////////////////////////////////////////
	public interface PaymentCallBack {
		void onReceiveOtpSend(OtpCheckListener otpCheckListener);
		void onPaymentProcessing();
		void onPaymentFailed();
		void onPaymentSuccess();
	}
	
	public interface AddCardCallBack {
		void onReceiveOtpSend(OtpCheckListener otpCheckListener);
		void onAddCardFailed();
		void onAddCardSuccess();
	}
	
	public interface CardListCallBack {
		void onGetCardListSuccess(List<Card> cardList);
		void onGetCardListFailed();
	}
	
	public interface DelCardCallBack {
		void onDelCardSuccess();
		void onDelCardFailed();
	}
	
	public interface SetDefaultCardCallBack {
		void onSetDefCardSuccess();
		void onSetDefCardFailed();
	}
	
	public interface GetHistoryCallBack {
		void onGetHistorySuccess(List<Transaction> transList);
		void onGetHistoryFailed();
	}
	
	/////////////////////////////////////////////Public-block///////////////////////////////////////////////////////////////
	public enum FieldException{
		amount_is_null,
		ccy_is_null,
		description_is_null,
		phone_is_null,
		cardId_is_null,
		callBack_is_null
	}
	
	public enum BROAD_CAST_ACTION{
		pay_need_check,
		add_card_otp_sent
	}
	
	/**
	 * For example pay_need_check gives "pay_need_check." followed by the token; the same string is
	 * used both for the activity's broadcast and for the receiver's filter.
	 */
	private String actionName(BROAD_CAST_ACTION action) {
		return action.toString() + "." + mActionToken;
	}

	private void startActivity(String url, String BroadCastaction) {
		Intent intent = new Intent(mContext, BrowserActivity.class);

		intent.putExtra("url", url);
		intent.putExtra("broad_cast_action", BroadCastaction);

		// FLAG_ACTIVITY_NEW_TASK is required because mContext may not be an Activity, and Android
		// refuses to start an activity from a non-Activity context without it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public void pay(PayData payData, final PaymentCallBack callBack) throws Exception {
		// The callback is stored before validation, so the field already holds it when the null
		// checks run.
		mPaymentCallBack=callBack;
		
		if (callBack == null) {
			throw new NullPointerException(FieldException.callBack_is_null.toString());
		}
		// A null payData fails here with a NullPointerException from the getter call, which has no
		// FieldException message.
		if (payData.getAmount() == null) {
			throw new NullPointerException(FieldException.amount_is_null.toString());
		}
		if (payData.getCcy() == null) {
			throw new NullPointerException(FieldException.ccy_is_null.toString());
		}
		if (payData.getDescription() == null) {
			throw new NullPointerException(FieldException.description_is_null.toString());
		}
		
		mApi.pay(payData, new ResponseListener<pay.PayResponce>() {
			@Override
			public void onResponseOk(pay.PayResponce responce) {
				if (responce.getPaymentStatus().equals("success")) {
					callBack.onPaymentSuccess();
				} else if (responce.getPaymentStatus().equals("send")) {
					callBack.onPaymentProcessing();
				} else if (responce.getPaymentStatus().equals("OTP_send")) {
					// The caller gets a listener to submit the phone and OTP. Each call sends a
					// separate otp_confirm request with action "pay".
					callBack.onReceiveOtpSend(new OtpCheckListener() {
						@Override
						public void onOtpCheck(String phone, String otp, final OtpCallBack otpCallBack) {
							mApi.otp_confirm("pay", phone, otp, new ResponseListener<otp_confirm.OtpResponse>() {
								@Override
								public void onResponseOk(otp_confirm.OtpResponse responce) {
									// A missing or empty URL means the OTP confirmation completed
									// the payment; otherwise the payment continues in the browser.
									if(responce.getUrl() == null || responce.getUrl().length()==0){
										otpCallBack.onOtpSuccess();
										callBack.onPaymentSuccess();
									}else{
										// The activity is started before the receiver is
										// registered, and both use the same pay_need_check action,
										// so the broadcast from BrowserActivity matches this
										// filter.
										startActivity(responce.getUrl(), actionName(BROAD_CAST_ACTION.pay_need_check));
										mContext.registerReceiver(mReceiver, new IntentFilter(actionName(BROAD_CAST_ACTION.pay_need_check)));
									}
								}
								
								@Override
								public void onResponseError() {
									otpCallBack.onOtpFailed();
								}
							});
						}
					});
				} else if (responce.getPaymentStatus().equals("need_check")) {
					// need_check skips the OTP step and opens the verification page directly.
					startActivity(responce.getUrl(), actionName(BROAD_CAST_ACTION.pay_need_check));
					mContext.registerReceiver(mReceiver, new IntentFilter(actionName(BROAD_CAST_ACTION.pay_need_check)));
				}
			}
			
			@Override
			public void onResponseError() {
				// A failed pay request is reported as a failed payment, not through the OTP
				// callback.
				callBack.onPaymentFailed();
			}
		});
	}
	
	/**
	 * Stores the callback for mReceiver, then checks that both arguments are non-null.
	 */
	public void addCard(String phone, final AddCardCallBack callBack) throws Exception {
		mAddCardCallBack=callBack;
		
		if (callBack == null) {
			throw new NullPointerException(FieldException.callBack_is_null.toString());
		}
		if (phone == null) {
			throw new NullPointerException(FieldException.phone_is_null.toString());
		}
		
		// The content of the add_card reply is not read; any successful reply moves straight to
		// the OTP prompt.
		mApi.add_card(phone, new ResponseListener<add_card.CardResponse>() {
			@Override
			public void onResponseOk(add_card.CardResponse responce) {
				callBack.onReceiveOtpSend(new OtpCheckListener() {
					@Override
					public void onOtpCheck(String phone, String otp, final OtpCallBack otpCallBack) {
						// Sends the OTP with action "add_card", and the reply decides whether the
						// card is already added or a browser check follows.
						mApi.otp_confirm("add_card", phone, otp, new ResponseListener<otp_confirm.OtpResponse>() {
							@Override
							public void onResponseOk(otp_confirm.OtpResponse responce) {
								// As in pay(), an empty or missing URL means the OTP alone
								// added the card.
								if(responce.getUrl() == null || responce.getUrl().length()==0){
									otpCallBack.onOtpSuccess();
									callBack.onAddCardSuccess();
								}else{
									// Uses the add_card_otp_sent action so that mReceiver sends
									// the browser result to mAddCardCallBack.
									startActivity(responce.getUrl(), actionName(BROAD_CAST_ACTION.add_card_otp_sent));
									mContext.registerReceiver(mReceiver, new IntentFilter(actionName(BROAD_CAST_ACTION.add_card_otp_sent)));
								}
							}
							
							@Override
							public void onResponseError() {
								otpCallBack.onOtpFailed();
							}
						});
					}
				});
			}
			
			@Override
			public void onResponseError() {
				// Errors from the initial add_card request end the flow as onAddCardFailed, before
				// any OTP is asked for.
				callBack.onAddCardFailed();
			}
		});
	}
	
	public void getCards(final CardListCallBack callBack) throws Exception {
		if (callBack == null) {
			throw new NullPointerException(FieldException.callBack_is_null.toString());
		}
		
		mApi.get_card_list(new ResponseListener<get_card_list.CardListResponse>() {
			@Override
			public void onResponseOk(get_card_list.CardListResponse responce) {
				// The reply is passed directly as the card list, which compiles only because
				// CardListResponse is a List<Card>.
				callBack.onGetCardListSuccess(responce);
			}
			
			@Override
			public void onResponseError() {
				callBack.onGetCardListFailed();
			}
		});
	}
	
	public void delCard(String card_id, final DelCardCallBack callBack) throws Exception {
		if (callBack == null) {
			throw new NullPointerException(FieldException.callBack_is_null.toString());
		}
		
		if (card_id == null) {
			throw new NullPointerException(FieldException.cardId_is_null.toString());
		}
		
		// Only success or failure matters here, since the ResponseStub reply carries nothing that
		// is read.
		mApi.del_card(card_id, new ResponseListener<ResponseStub>() {
			@Override
			public void onResponseOk(ResponseStub responce) {
				callBack.onDelCardSuccess();
			}
			
			@Override
			public void onResponseError() {
				callBack.onDelCardFailed();
			}
		});
	}
	
	public void setDefaultCard(String card_id, final SetDefaultCardCallBack callBack) throws Exception {
		if (callBack == null) {
			throw new NullPointerException(FieldException.callBack_is_null.toString());
		}
		
		if (card_id == null) {
			throw new NullPointerException(FieldException.cardId_is_null.toString());
		}
		
		// Like delCard, success or failure of the request is the only result reported to the
		// caller.
		mApi.set_default_card(card_id, new ResponseListener<ResponseStub>() {
			@Override
			public void onResponseOk(ResponseStub responce) {
				callBack.onSetDefCardSuccess();
			}
			
			@Override
			public void onResponseError() {
				callBack.onSetDefCardFailed();
			}
		});
	}
	
	public void getHistory(final GetHistoryCallBack callBack) throws Exception {
		if (callBack == null) {
			throw new NullPointerException(FieldException.callBack_is_null.toString());
		}
		
		mApi.history(new ResponseListener<history.ArchivResponse>() {
			@Override
			public void onResponseOk(history.ArchivResponse responce) {
				// The reply is passed directly as the transaction list, which compiles only
				// because ArchivResponse is a List<Transaction>.
				callBack.onGetHistorySuccess(responce);
			}
			
			@Override
			public void onResponseError() {
				callBack.onGetHistoryFailed();
			}
		});
	}
}
