/*
 * Base for background jobs: run only calls the subclass's doInBackground, which reports its result
 * through onPostExecute as a Messager message keyed by the callback id.
 */
package com.raltarel.feed.task;

import com.raltarel.core.msg.Messager;

public abstract class BaseAsyncTask implements Runnable {
	protected String  mHandlerName;
	protected int     mCallbackId;

	public BaseAsyncTask(String handlerName, int paramInt) {
		this.mHandlerName = handlerName;
		this.mCallbackId = paramInt;
	}

	public BaseAsyncTask(int paramInt) {
		this.mCallbackId = paramInt;
	}

	@Override
	public void run() {
		doInBackground();
	}

	protected abstract void doInBackground();

	protected void onPostExecute(int what, int arg1, Object paramObject) {
		// handlerName is null when the one-argument constructor was used, so the message is then
		// sent by callback id alone.
		if (this.mHandlerName == null) {
			Messager.sendRawObject(this.mCallbackId, what, arg1, paramObject);
		} else {
			Messager.sendRawObject(this.mHandlerName, this.mCallbackId, what, arg1, paramObject);
		}
	}
}
