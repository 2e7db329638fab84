/*
 * Bounded blocking buffer of alarm messages between producers and a consumer.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.impl;

import com.misara.mbbcbb.alarm.model.AlarmMsg;

import java.util.concurrent.LinkedBlockingQueue;

public class AlarmMsgQueue {
	/**
	 * With 10000 messages queued, putAlarmMsg blocks until a take frees room.
	 */
	private static final int QUEUE_INIT_CAPACITY = 10000;
	private final LinkedBlockingQueue<AlarmMsg> queue;

	public AlarmMsgQueue() {
		queue = new LinkedBlockingQueue<AlarmMsg>(QUEUE_INIT_CAPACITY);
	}

	public void putAlarmMsg(AlarmMsg alarmMsg) throws InterruptedException {
		queue.put(alarmMsg);
	}

	/**
	 * Blocks while empty.
	 */
	public AlarmMsg takeAlarmMsg() throws InterruptedException {
		return queue.take();
	}
	
	public void clear(){
		queue.clear();
	}
}
