/*
 * One link of the sender chain: it runs its own sender, then passes the same message to the next
 * node.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.impl;

import com.misara.mbbcbb.alarm.model.AlarmMsg;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.IAlarmMsgSender;

public class AlarmMsgSenderNode {
	private final IAlarmMsgSender alarmMsgSender;
	private AlarmMsgSenderNode nextNode;

	public AlarmMsgSenderNode(IAlarmMsgSender alarmMsgSender) {
		this.alarmMsgSender = alarmMsgSender;
	}

	public void setNextNode(AlarmMsgSenderNode nextNode) {
		this.nextNode = nextNode;
	}

	public void send(AlarmMsg alarmMsg) {
		// A null sender is skipped, but forwarding still happens.
		if(alarmMsgSender!=null){
			alarmMsgSender.sendAlarmMsg(alarmMsg);
		}
		if(nextNode!=null){
			// Recursion depth equals the remaining chain length, and an exception from a sender
			// stops all later nodes.
			nextNode.send(alarmMsg);
		}
	}
}
