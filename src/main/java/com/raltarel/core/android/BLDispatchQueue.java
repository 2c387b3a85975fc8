/*
 * Runs a dedicated thread with its own Looper and queues messages and runnables onto it through a
 * Handler. The constructor starts the thread; run prepares the Looper, creates the Handler, then
 * releases readyLatch before looping until the Looper stops. Every posting or cancelling method
 * first waits on that latch, so calls made right after construction block until the Handler exists
 * rather than seeing null. Messages are forwarded to handleMessage on this thread, which
 * subclasses override.
 */
package com.raltarel.core.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.raltarel.core.BLLog;

import java.util.concurrent.CountDownLatch;

public class BLDispatchQueue extends Thread {

	private volatile Handler handler = null;
	private CountDownLatch readyLatch = new CountDownLatch(1);

	public BLDispatchQueue(String threadName) {
		super();
		setName(threadName);
		start();
	}

	/**
	 * 添加一个任务消息，该消息通过handleMessage回调方法触发。
	 */
	public void sendMessage(Message msg, int delay) {
		try{
			readyLatch.await();
			if(delay<=0){
				handler.sendMessage(msg);
			}else{
				handler.sendMessageDelayed(msg, delay);
			}
		}catch(Exception e){
			BLLog.e(e);
		}
	}

	/**
	 * 移除一个任务。
	 */
	public void cancelRunnable(Runnable task) {
		try{
			readyLatch.await();
			handler.removeCallbacks(task);
		}catch(Exception e){
			BLLog.e(e);
		}
	}

	/**
	 * 增加一个任务消息
	 */
	public void postRunnable(Runnable task) {
		postRunnable(task, 0);
	}

	/**
	 * 增加一个任务消息
	 */
	public void postRunnable(Runnable task, long delay) {
		try {
			readyLatch.await();
			if (delay <= 0) {
				handler.post(task);
			} else {
				handler.postDelayed(task, delay);
			}
		} catch (Exception e) {
			BLLog.e(e);
		}
	}

	/**
	 * 清空待执行的任务。
	 */
	public void cleanupQueue() {
		try{
			readyLatch.await();
			// A null token makes the Handler drop every pending callback and message.
			handler.removeCallbacksAndMessages(null);
		}catch(Exception e){
			BLLog.e(e);
		}
	}

	/**
	 * 任务处理的回调方法
	 */
	public void handleMessage(Message inputMessage) {
	}

	@Override
	public void run() {
		Looper.prepare();
		// Created after Looper.prepare so that the no-argument Handler binds to this thread's
		// Looper.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				BLDispatchQueue.this.handleMessage(msg);
			}
		};
		readyLatch.countDown();
		Looper.loop();
	}

}
