/*
 * Runs an endlessly cycling image index. A Timer task posts a Message whose what is the current
 * index to the given Handler, counting 0 to endImgSize-1 and then wrapping. For example, three
 * images give 0,1,2,0,1,…
 */
package com.jalvetec.util;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类名：ImgHandlerUtils
 */
public class ImgHandlerUtils {

	private Timer timer;
	private int timerTag = 0;
	private int start = 0;
	private Handler handler = null;
	private int endImgSize = 0;

	public ImgHandlerUtils(Handler handler, int endImgSize) {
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
				if (start == endImgSize) {
					start = 0;
				}
			}
		}
	};

	/**
	 * The period is time seconds. A TimerTask can be scheduled only once, so calling start a
	 * second time throws.
	 */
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
