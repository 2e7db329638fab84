/*
 * Composite machiner that offers one alarm message and send bean to its machiners in the order
 * they were added.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.impl;

import com.misara.mbbcbb.alarm.model.AlarmMsg;
import com.misara.mbbcbb.alarm.model.AlarmSendBean;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.IAlarmSendBeanMachiner;

import java.util.ArrayList;
import java.util.List;

public class AlarmSendBeanMachinerChain implements IAlarmSendBeanMachiner {
	private final List<IAlarmSendBeanMachiner> machiners;

	public AlarmSendBeanMachinerChain() {
		machiners = new ArrayList<IAlarmSendBeanMachiner>();
	}

	public void addNextMachiner(IAlarmSendBeanMachiner machiner) {
		machiners.add(machiner);
	}

	@Override
	public boolean maching(AlarmMsg originalAlarmMsg, AlarmSendBean alarmSendBean) {
		boolean noMoreMaching = false;
		for (IAlarmSendBeanMachiner machiner : machiners) {
			// Every machiner gets the same bean object, so changes made by earlier ones are
			// visible to later ones. The first true result ends the loop: with [A false, B true,
			// C], C never runs and the chain returns true.
			if (machiner.maching(originalAlarmMsg, alarmSendBean)) {
				noMoreMaching = true;
				break;
			}
		}
		// False when no machiner returned true, including when none were added.
		return noMoreMaching;
	}

}
