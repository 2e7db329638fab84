/*
 * Turns an ordered sender list into a singly linked chain of AlarmMsgSenderNode, so one call
 * reaches every sender in list order.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.impl;

import com.misara.mbbcbb.alarm.model.AlarmMsg;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.IAlarmMsgSender;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class AlarmMsgSenderChain {
	private AlarmMsgSenderNode headNode;

	public AlarmMsgSenderChain(List<IAlarmMsgSender> alarmMsgSenders) {
		// A null or empty list leaves headNode null, and startSend then does nothing. For senders
		// [A, B, C], the loop links A to B, then B to C.
		if (CollectionUtils.isNotEmpty(alarmMsgSenders)) {
			headNode = new AlarmMsgSenderNode(alarmMsgSenders.get(0));
			AlarmMsgSenderNode lastNode = headNode;
			for (int i = 1; i < alarmMsgSenders.size(); ++i) {
				AlarmMsgSenderNode curNode = new AlarmMsgSenderNode(alarmMsgSenders.get(i));
				lastNode.setNextNode(curNode);
				lastNode = curNode;
			}
		}
	}

	public void startSend(AlarmMsg alarmMsg) {
		if (headNode != null) {
			headNode.send(alarmMsg);
		}
	}
}
