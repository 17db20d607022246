/*
 * Counts down on a Timer thread, posting a Message per period to the Handler with the count in
 * what; start schedules the single task, destroy cancels the Timer.
 */
package com.jalvetec.util;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/** 倒计时工具类 **/
public class TimerHandlerUtils {
	private Handler handler;
	private Timer timer;
	private int endTime;//倒计时起始值，每次发送后递减
	private int timerTag = 0;
	
	TimerTask timerTask = new TimerTask() {
		public void run() {
			if (timerTag != 0) {
				Message msg = new Message();
				// Post-decrement sends the current value first: endTime 10 sends 10, 9, 8 and
				// keeps going below zero until destroy.
				msg.what = endTime--;
				handler.sendMessage(msg);
			}
		}
	};
	
	public TimerHandlerUtils(Handler handler, int endTime) {
		this.handler = handler;
		this.endTime = endTime;
		timer = new Timer();
	}
	
	// 参数为周期时间,单位为秒
	public void start(int time) {
		timer.schedule(timerTask, 0, time * 1000);
		timerTag = 1;
	}
	
	// 启动线程，默认周期都为1秒
	public void start() {
		timer.schedule(timerTask, 0, 1000);
		timerTag = 1;
	}
	
	public void reset() {
		
	}
	
	public void pause() {
		
	}
	
	// 结束后销毁
	public void destroy() {
		timer.cancel();
		timerTag = 0;
	}

}
