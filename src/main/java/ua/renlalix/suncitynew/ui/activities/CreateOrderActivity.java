/*
 * Runs checkout: the fragment's pay callback builds a payment model from the basket and customer,
 * then either sends the order at once or first pays by card through the payment library. Card
 * payment loads the user's cards and pays with the default one or one picked in a list screen,
 * possibly through an OTP screen. Results of the card list, OTP and payment error screens all
 * reach onActivityResult, which tells them apart by result code. Sending goes through sendOrder,
 * which posts the application's payment model and on success saves the profile and opens the
 * ticket screen.
 */
package ua.renlalix.suncitynew.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import ua.renlalix.framework.api.Api;
import ua.renlalix.framework.api.Message;
import ua.renlalix.payoneclicklib.Pay;
import ua.renlalix.payoneclicklib.model.Card;
import ua.renlalix.payoneclicklib.model.PayData;
import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.ApplicationSettings;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.BasketManager;
import ua.renlalix.suncitynew.network.tasks.OrderSenderTask;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Order;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.PaymentModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.UserModel;
import ua.renlalix.suncitynew.tools.ProfileUtils;
import ua.renlalix.suncitynew.ui.SingleFragmentActivity;
import ua.renlalix.suncitynew.ui.fragments.CreateOrderFragment;
import ua.renlalix.suncitynew.ui.fragments.ProfileInfoFragment;

public class CreateOrderActivity extends SingleFragmentActivity<CreateOrderFragment> {
	
	private BasketManager mBasketManager;
	/**
	 * Null until the first pay tap; payMoney and the OTP branch read its user and amount, so they
	 * assume pay ran first.
	 */
	private PaymentModel paymentModel;
    /**
     * Back is blocked from the start of a payment or send until the send reports back or the
     * payment or its OTP check fails.
     */
    private boolean isCanBack = true;
    /**
     * These codes serve both as request codes and as the result codes the started screens return;
     * onActivityResult compares resultCode against them.
     */
    private static final int mRequestCodeOtp = 100;
    private static final int mRequestCodeCards = 200;
    private static final int mRequestCodeError = 300;
    
    private Pay mPay;
    /**
     * Set when the library reports an OTP was sent, and used once the OTP screen returns a code.
     */
    private Pay.OtpCheckListener mOtpCheckListener;
    /**
     * Holds the default card once one is found; while it is still null after loading the cards,
     * the chooser screen opens.
     */
    private String mCardId = null;
    private ArrayList<String> mListCards = new ArrayList<String>();

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBasketManager = ((App)getApplication()).getBasketManager();

        super.setTitle("Оформление заказа");
    }

    @Override
    protected CreateOrderFragment onCreateFragment() {
        return CreateOrderFragment.newInstance(createOrderFragmentCallback);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The entered OTP is checked against the payment phone. On success the library also
    	// calls onPaymentSuccess, which marks the XML as paid and sends the order.
    	if (resultCode == mRequestCodeOtp && data != null) {
    		String otp = data.getStringExtra("otp");
    		if (otp != null) {
    			mOtpCheckListener.onOtpCheck(paymentModel.getUserModel().getPhoneNumber(), otp, new Pay.OtpCallBack() {
					@Override
					public void onOtpSuccess() {
					}

					@Override
					public void onOtpFailed() {
						isCanBack = true;
						showToast(getString(R.string.err_proc_short_else), 0);
					}
				});
    		}
    	} else if (resultCode == mRequestCodeCards && data != null) {
    		String cardId = data.getStringExtra("card");
    		payMoney(cardId);
		} else if (resultCode == mRequestCodeError) {
			application.getPaymentModel().setPaid(false);
			sendOrder();
		}
    }
    
    /**
     * Each call creates a new library client for this merchant id, showing the action-bar progress
     * while a request runs.
     */
    private Pay getInstancePayLib() {
		return new Pay(this, new Api.ApiEventListener<ua.renlalix.payoneclicklib.Api>() {
			@Override
			public void onApiStartRequest() {
				showActionBarProgress();
			}
			
			@Override
			public void onApiFinishRequest() {
				hideActionBarProgress();
			}
			
			@Override
			public void onApiError(ua.renlalix.payoneclicklib.Api api, Message.ErrorCode errorCode) {
				// Only server failures that carry a code are acted on; other errors are ignored
				// here.
				if (api.getLastServerFailCode() != null) {
					if (api.getLastServerFailCode().equals("err_no_card_id") || api.getLastServerFailCode().equals("err_link_device_phone_not_exist")) {
						// For these two codes the payment is retried without a card id.
						payMoney(null);
					} else {
						Intent intent = new Intent(getApplicationContext(), PaymentErrorActivity.class);
						intent.putExtra("errCode", api.getLastServerFailCode());
						// Any other server code opens the error screen, whose return with result
						// code 300 sends the order unpaid.
						startActivityForResult(intent, mRequestCodeError);	
					}
				}
			}
		}, ApplicationSettings.MID);
	}
    
    private void getCardList() {
		// mPay is replaced here, so payMoney uses the client created by the most recent card
		// request.
		mPay = getInstancePayLib();
		try {
			mPay.getCards(new Pay.CardListCallBack() {
				@Override
				public void onGetCardListSuccess(List<Card> list) {
					mListCards.clear();
					// Ids are collected in order up to the first default card, which is paid with
					// at once; e.g. cards A, B(default), C collect A and B and pay with B.
					for (int i = 0; i < list.size(); i++) {
						mListCards.add(list.get(i).getCard_id());
						if (list.get(i).getDefault_card()) {
							mCardId = list.get(i).getCard_id();
							payMoney(mCardId);
							break;
						}
					}
					// With no default card the full list goes to the chooser, which returns the
					// picked id through onActivityResult.
					if (mCardId == null) {
						Intent intent = new Intent(getApplicationContext(), CardListActivity.class);
						intent.putStringArrayListExtra("cards", mListCards);
						startActivityForResult(intent, mRequestCodeCards);
					}
				}
				
				@Override
				public void onGetCardListFailed() {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    private void payMoney(String cardId) {
		isCanBack = false;
		PayData payData = new PayData();
		payData.setCcy("UAH");
		// A null card id leaves the card unset, as in the retry from onApiError.
		if (cardId != null) {
			payData.setCardId(cardId);
		}
		payData.setAmount(paymentModel.getAmt().toString());
		payData.setPhone(paymentModel.getUserModel().getPhoneNumber());
		payData.setDescription("Оплата в сети ресторанов SunCity");
		try {
			mPay.pay(payData, new Pay.PaymentCallBack() {
				@Override
				public void onReceiveOtpSend(Pay.OtpCheckListener otpListener) {
					// The listener is kept so onActivityResult can pass it the code the OTP screen
					// returns.
					Intent intent = new Intent(getApplicationContext(), OtpConfirmActivity.class);
					startActivityForResult(intent, mRequestCodeOtp);
					mOtpCheckListener = otpListener;
				}
				
				@Override
				public void onPaymentSuccess() {
					// The application's model is marked paid and its XML rebuilt with true before
					// sending, replacing the XML built with false in pay.
					CreateOrderActivity.this.application.getPaymentModel().setPaid(true);
					CreateOrderActivity.this.application.getPaymentModel().setXmlOrder(mBasketManager.getXMLOrder(paymentModel.getUserModel(), true));
					sendOrder();
				}
				
				@Override
				public void onPaymentFailed() {
					isCanBack = true;
					showToast(getString(R.string.err_proc_short_else), 0);
				}

				@Override
				public void onPaymentProcessing() {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private CreateOrderFragment.CreateOrderCallback createOrderFragmentCallback = new CreateOrderFragment.CreateOrderCallback() {
        @Override
        public void pay(CreateOrderFragment.DeliveryMethod deliveryMethod, CreateOrderFragment.PayMethod payMethod, UserModel clientModel) {
        	boolean pay = payMethod == CreateOrderFragment.PayMethod.CARD;
        	
        	// A fresh model for each tap: the amount after the app's discount, order XML built
        	// with false, the customer and the need-to-pay flag.
        	paymentModel = new PaymentModel();
        	paymentModel.setAmt(mBasketManager.getAMTWithOffer(((App)getApplication()).getDiscount()));
        	paymentModel.setXmlOrder(mBasketManager.getXMLOrder(clientModel, false));
        	paymentModel.setUserModel(clientModel);
        	paymentModel.setIsNeedPay(pay);
        	paymentModel.setPaid(false);
        	// Stored in the application because the payment callbacks and sendOrder read it from
        	// there.
        	application.setPaymentModel(paymentModel);
        	
        	// Offline, the model is still stored but nothing is sent.
        	if (!isInetAvailable()) {
        		showToast("Отсутствует интернет соединение", 0);
        	} else {
        		if (pay) {
        			getCardList();
    			} else {
    				application.getPaymentModel().setPaid(false);
            		application.getPaymentModel().setNeedPay(false);
    				sendOrder();
    			}
        	}
        }

        @Override
        public void createProfileClicked() {
            Bundle bundle = new Bundle();
            bundle.putSerializable(ProfileActivity.TYPE_KEY, ProfileInfoFragment.ShowType.EDIT);
            ((App) getApplication()).getActivityMediator().startCreateProfile(bundle);
        }
    };

    private void sendOrder() {
        isCanBack = false;
        showActionBarProgress();
        OrderSenderTask orderSender = new OrderSenderTask(new OrderSenderTask.OrderSenderCallBack() {
            @Override
            public void orderCreated(Order order) {
                isCanBack = true;
                // A null order means sending failed; the screen stays open with back allowed
                // again.
                if (order == null) {
                    EasyTracker.getTracker().sendEvent("Order", "Failed", "orderCreated", null);
                    showToast("Ошибка отправки заказа.", 0);
                } else {
                    if (paymentModel != null) {
                        // The customer details are saved as the profile only after a successful
                        // send.
                        ProfileUtils.setProfile(CreateOrderActivity.this, paymentModel.getUserModel());
                    }
                    EasyTracker.getTracker().sendEvent("Order №" + order.getOrderID(), "Success", "orderCreated", null);
                    application.getActivityMediator().startTicketActivty();
                    finish();
                }
            }
        }, application.getPaymentModel(), this);
        orderSender.execute();
    }


    @Override
    protected void onPause() {
        super.onPause();
        application.setPaymentModel(paymentModel);
    }
    
    @Override
    public void onBackPressed() {
    	if (isCanBack) {
    		finish();
        	super.onBackPressed();
    	}
    }
}
