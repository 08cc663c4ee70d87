/*
 * Turns a typed request into a message object by reflection, runs its HTTP exchange through the
 * NetDevice and routes the outcome to the caller's listener and to the Api-wide event listener.
 * makeRequest builds the message on the calling thread, then registers the listener in mListeners
 * and encodes the body on the main thread. exchange then runs on a new thread for each request and
 * posts receive or makeResponceFailed back through mHandler. mListeners is the shared state that
 * makes each request finish once: makeResponceOk and makeResponceFailed remove the entry first and
 * do nothing when it is already gone.
 */
package ua.renlalix.framework.api;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import ua.renlalix.framework.api.Message.ErrorCode;
import ua.renlalix.framework.network.NetDevice;

/**
 * Runs Message exchanges. A request is built and encoded on the main thread, sent on a background
 * thread through the NetDevice, and decoded and answered on the main thread again. Each request
 * produces onApiStartRequest, then either ResponseListener.onResponseOk or
 * ApiEventListener.onApiError followed by ResponseListener.onResponseError, then
 * onApiFinishRequest.
 */
public abstract class Api {

	/**
	 * Gets the request life cycle events of an Api, on the main thread.
	 */
	public interface ApiEventListener<T> {
		/**
		 * Called on the main thread when a request is registered, before its body is encoded.
		 */
		void onApiStartRequest();

		/**
		 * Sent once per request, after the ResponseListener callback, or after an encoding
		 * exception without any listener callback.
		 */
		void onApiFinishRequest();

		/**
		 * Called before ResponseListener.onResponseError; for CODE_SERVER_ERROR,
		 * getLastServerFailCode already returns the server's text at this point.
		 */
		void onApiError(T api, Message.ErrorCode code);
	}

	protected final Session mSession;

	private final NetDevice mDevice;
	private final ApiEventListener mApiEventListener;
	/**
	 * Bound to the main looper, so every posted Runnable, including all listener callbacks, runs
	 * on the UI thread whichever thread posts it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Listeners of the requests still in progress. Only touched on the main thread; a message
	 * without an entry has already finished.
	 */
	private final Map<Message, ResponseListener> mListeners = new HashMap<Message, ResponseListener>();

	/**
	 * Written only through setLastServerFailCode; any failure other than CODE_SERVER_ERROR resets
	 * it to null, while a successful request leaves it unchanged.
	 */
	private String mLastServerFailCode;

	public Api(NetDevice device, Session session, ApiEventListener apiEventListener) {
		this.mDevice = device;
		this.mSession = session;
		this.mApiEventListener = apiEventListener;
	}

	/**
	 * Leading constructor arguments of every message, followed by the request's own arguments.
	 */
	protected abstract Object[] createInitParams();

	/**
	 * Creates a messageClass instance from createInitParams() plus args and starts its exchange.
	 * The answer goes to listener on the main thread.
	 */
	protected Message makeRequest(final ResponseListener listener, Class<? extends Message> messageClass, Object... args) {
		// Example: if createInitParams returns two values and args holds one, params has three
		// with the init values first, and newMessage looks for a public constructor taking three
		// reference parameters in that order.
		Object[] init = createInitParams();
		Object[] params = new Object[init.length + args.length];
		System.arraycopy(init, 0, params, 0, init.length);
		System.arraycopy(args, 0, params, init.length, args.length);
		// Built on the calling thread, so a class without a matching constructor throws straight
		// to the caller before anything is registered.
		final Message msg = newMessage(messageClass, params);

		// Registration and encoding run on the main thread so that mListeners, a plain HashMap, is
		// only touched there; from the main thread this runs before makeRequest returns, from any
		// other thread it runs later.
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Registered before encoding so that a failure reported during encode finds the
				// listener and removes it, which the containsKey check below relies on.
				mListeners.put(msg, listener);
				mApiEventListener.onApiStartRequest();
				final String body;
				try {
					// A null body makes NetDevice send a GET, and any string makes it send a POST.
					body = msg.isGet() ? null : msg.encode();
				} catch (RuntimeException e) {
					// thrown to the caller, but the request still ends for the event listener
					mListeners.remove(msg);
					mApiEventListener.onApiFinishRequest();
					throw e;
				}
				if (!mListeners.containsKey(msg)) {
					// encoding failed and was already reported through performFinishFailed
					return;
				}
				// Each request gets its own thread, named "Api-" plus the message's simple class
				// name, so the blocking exchange never runs on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						exchange(msg, body);
					}
				}, "Api-" + msg.getClass().getSimpleName()).start();
			}
		});
		// Returned before the exchange finishes, and when called off the main thread even before
		// the listener is registered.
		return msg;
	}

	/**
	 * Background part: sends the request and posts the answer or the failure to the main thread.
	 */
	private void exchange(final Message msg, String body) {
		// getUrl, the request and the read callback all run on this background thread; an
		// exception from any of them lands in the catch below.
		try {
			final String data = mDevice.request(msg.getUrl(), body, msg.getMimeType(), msg.getReadCallback());
			// Decoding is posted back so that onReceive and all listeners run on the main thread,
			// where mListeners may be read.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					receive(msg, data);
				}
			});
		} catch (Exception e) {
			// A SocketTimeoutException maps to CODE_TIMEOUT and a 404 status to
			// CODE_PAGE_NOT_FOUND; anything else, such as a 500 status or a refused connection,
			// maps to CODE_NETWORK_ACCESS.
			final ErrorCode code;
			if (e instanceof SocketTimeoutException) {
				code = ErrorCode.CODE_TIMEOUT;
			} else if (e instanceof NetDevice.HttpStatusException && ((NetDevice.HttpStatusException) e).status == HttpURLConnection.HTTP_NOT_FOUND) {
				code = ErrorCode.CODE_PAGE_NOT_FOUND;
			} else {
				code = ErrorCode.CODE_NETWORK_ACCESS;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					makeResponceFailed(msg, code);
				}
			});
		}
	}

	private void receive(Message msg, String data) {
		// The ServerError catch must come before the general one; its fail text is saved before
		// reporting, so onApiError can already read it.
		try {
			onReceiveByMessage(msg, data);
		} catch (Message.ServerError e) {
			setLastServerFailCode(e.fail);
			makeResponceFailed(msg, ErrorCode.CODE_SERVER_ERROR);
		} catch (Exception e) {
			if (!mListeners.containsKey(msg)) {
				// thrown by a listener after the request finished, not by decoding
				throw new RuntimeException(e);
			}
			makeResponceFailed(msg, ErrorCode.CODE_WRONG_ANSWER);
		}
	}

	/**
	 * Decodes data with the message and finishes it. Decoding failures are thrown to the caller,
	 * which reports them.
	 */
	protected void onReceiveByMessage(Message msg, String data) throws Exception {
		// Any exception from onReceive or performFinishOk propagates to receive, which turns it
		// into CODE_SERVER_ERROR or CODE_WRONG_ANSWER.
		Response response = msg.onReceive(data);
		msg.performFinishOk(response);
	}

	void makeResponceOk(Message msg, Response response) {
		// Removing the entry first makes a second finish of the same message do nothing; the
		// request's listener hears of the success before the event listener gets the finish.
		ResponseListener listener = mListeners.remove(msg);
		if (listener == null) {
			return;
		}
		listener.onResponseOk(response);
		mApiEventListener.onApiFinishRequest();
	}

	/**
	 * Reports code to the ApiEventListener and the request's listener. For anything but
	 * CODE_SERVER_ERROR the last server fail code is cleared, so it never describes an older
	 * failure.
	 */
	void makeResponceFailed(Message msg, ErrorCode code) {
		// Returns silently when the message has already finished, so each request reports at most
		// one outcome.
		ResponseListener listener = mListeners.remove(msg);
		if (listener == null) {
			return;
		}
		if (code != ErrorCode.CODE_SERVER_ERROR) {
			setLastServerFailCode(null);
		}
		mApiEventListener.onApiError(this, code);
		listener.onResponseError();
		mApiEventListener.onApiFinishRequest();
	}

	protected void setLastServerFailCode(String lastServerFailCode) {
		this.mLastServerFailCode = lastServerFailCode;
	}

	/**
	 * The fail text of the server's last error reply, or null.
	 */
	public String getLastServerFailCode() {
		return mLastServerFailCode;
	}

	private void runOnMainThread(Runnable runnable) {
		// Compares loopers rather than threads, so a background thread that has its own Looper
		// still posts the runnable.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mHandler.post(runnable);
		}
	}

	/**
	 * Uses the public constructor whose reference-typed parameters accept params (null matches
	 * any of them).
	 */
	private static Message newMessage(Class<? extends Message> messageClass, Object[] params) {
		// getConstructors returns constructors in no specified order, so when two constructors
		// both accept params, either one may be chosen.
		for (Constructor<?> constructor : messageClass.getConstructors()) {
			Class<?>[] types = constructor.getParameterTypes();
			if (types.length != params.length) {
				continue;
			}
			boolean matches = true;
			for (int i = 0; i < types.length && matches; i++) {
				// Primitive parameters never match, since isInstance on an int class rejects a
				// boxed Integer; a null param fits any reference type, e.g. {a, null, "x"} fits
				// (A, B, String).
				matches = !types[i].isPrimitive() && (params[i] == null || types[i].isInstance(params[i]));
			}
			if (matches) {
				try {
					// An exception thrown inside the constructor arrives wrapped in
					// InvocationTargetException and is rethrown as IllegalStateException.
					return (Message) constructor.newInstance(params);
				} catch (Exception e) {
					throw new IllegalStateException("Cannot create " + messageClass.getName(), e);
				}
			}
		}
		// Reached when no public constructor has as many parameters as params, or none accepts
		// their types.
		throw new IllegalArgumentException("No constructor of " + messageClass.getName() + " takes the given arguments");
	}
}
