/*
 * Ties a MsgHandler's registration with Messager to onCreate and onDestroy. Each received Message
 * becomes a handleEvent call, with what, arg1, arg2 and obj passed as type, id, version and obj.
 */
package com.raltarel.feed.ui;

import android.os.Bundle;
import android.os.Message;

import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.core.ui.Fragment;

/**
 * Fragment that registers a handler with Messager while alive and
 * forwards received messages to handleEvent.
 */
public abstract class AsyncFragment extends Fragment {
	/**
	 * Named from the runtime class name followed by this instance's hashCode; getHandler exposes
	 * it to callers.
	 */
	protected MsgHandler	mHandler	= new MsgHandler(getClass().getName() + hashCode()) {
											@Override
											public void handleMessage(Message msg) {
												handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
											}
										};
    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Messager.addListener(mHandler);
	}
    
    @Override
    public void onDestroy() {
    	Messager.removeListener(mHandler);
    	super.onDestroy();
    }
	
    protected abstract void handleEvent(int type, int id, int version, Object obj);
    
    public MsgHandler getHandler() {
    	return mHandler;
    }
}
