/*
 * An abstract request exchanged with the server through an Api, holding that Api and a typed
 * session. Subclasses build the outgoing body in onSend, parse the server reply into a typed
 * response in onReceive, and give the target URL in getUrl. Results go back through
 * performFinishOk or performFinishFailed, which pass this message to the Api. By default a message
 * is sent as POST with a text/json body, is treated as raw, and has no read callback.
 */
package ua.renlalix.framework.api;

import ua.renlalix.framework.network.NetDevice;

public abstract class Message<S extends Session, R extends Response> {

	/**
	 * Api
	 */
	private final Api api;

	/**
	 * Session
	 */
	protected final S session;

	public Message(Api api, S session) {
		this.api = api;
		this.session = session;
	}

	public enum ErrorCode {
		CODE_TIMEOUT, CODE_WRONG_OUTPUT, CODE_WRONG_ANSWER, CODE_NETWORK_ACCESS, CODE_PAGE_NOT_FOUND, CODE_SERVER_ERROR
	}


	protected static class ServerError extends Error {
		public final String fail;

		public ServerError(String fail) {
			this.fail = fail;
		}
	}

	String encode() {
		return onSend();
	}

	/**
	 * Задать ответ парсеру
	 * 
	 * @param data
	 * @throws Exception
	 */
	 protected abstract R onReceive(String data) throws Exception;

	/**
	 * Возвращает строку для отправки
	 * 
	 * @return
	 */
	protected abstract String onSend();

	protected abstract String getUrl();

	/**
	 * Wakes one thread waiting on this message's monitor; synchronized is required because notify
	 * may only be called while holding that lock.
	 */
	synchronized void goSync() {
		notify();
	}

	protected void performFinishOk(R response) {
		api.makeResponceOk(this, response);
	}

	protected void performFinishFailed(ErrorCode code) {
		api.makeResponceFailed(this, code);
	}

	protected boolean isGet() {
		return false;
	}

	protected String getMimeType() {
		return "text/json";
	}

	public boolean isRaw() {
		return true;
	}

	public NetDevice.ReadCallback getReadCallback() {
		return null;
	}
}
