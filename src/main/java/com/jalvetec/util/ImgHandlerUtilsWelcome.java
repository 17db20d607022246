/*
 * Runs a single pass instead of cycling. Indices 0 to endImgSize-1 are posted once to the Handler,
 * then timerTag drops to 0. Later ticks send nothing until destroy cancels the Timer.
 */
package com.jalvetec.util;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 引导图片滚动处理器
 */
public class ImgHandlerUtilsWelcome {

	private Timer timer;
	private int timerTag = 0;
	private int start = 0;
	private Handler handler = null;
	private int endImgSize = 0;

	public ImgHandlerUtilsWelcome(Handler handler, int endImgSize) {
		this.handler = handler;
		this.endImgSize = endImgSize;
		this.timer = new Timer();
	}

	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			if (timerTag != 0) {
				Message message = new Message();
				message.what = start;
				start++;
				handler.sendMessage(message);
				
				// Clearing the flag, rather than resetting start, stops after the last image
				// instead of wrapping.
				if (start == endImgSize) {
					timerTag = 0;
				}
			}
		}
	};

	public void start(int time) {
		timerTag = 1;
		timer.schedule(timerTask, 0, time * 1000);
	}

	public void pause() {
	}

	public void reset() {
	}

	public void destroy() {
		if (timer != null) {
			timerTag = 0;
			try {
				timer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
