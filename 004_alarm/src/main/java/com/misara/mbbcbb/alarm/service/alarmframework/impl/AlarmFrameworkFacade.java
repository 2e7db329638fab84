/*
 * Wires an alarm indicator provider, a message generator and an ordered list of message senders
 * into one driver, then hands start and stop to it. The default constructor uses a
 * SerialAlarmFrameworkDriver, and the other takes a caller-supplied driver. Both constructors pass
 * the components to the driver before any start call can happen, and the senders reach it wrapped
 * in one AlarmMsgSenderChain.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.impl;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.AbstractAlarmFrameworkDriver;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.IAlarmIndicatorProvider;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.IAlarmMsgGenerator;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.IAlarmMsgSender;

import java.util.List;

public class AlarmFrameworkFacade {
	private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(AlarmFrameworkFacade.class);
	private final AbstractAlarmFrameworkDriver alarmFrameworkDriver;

	public AlarmFrameworkFacade(IAlarmIndicatorProvider alarmIndicatorProvider, IAlarmMsgGenerator alarmMsgGenerator,
			List<IAlarmMsgSender> alarmMsgSenders) {
		// Plain construction always picks the serial driver; use the four-argument constructor to
		// plug in another driver.
		alarmFrameworkDriver = new SerialAlarmFrameworkDriver();
		setCompotents(alarmIndicatorProvider, alarmMsgGenerator, alarmMsgSenders);
	}

	public AlarmFrameworkFacade(IAlarmIndicatorProvider alarmIndicatorProvider, IAlarmMsgGenerator alarmMsgGenerator,
			List<IAlarmMsgSender> alarmMsgSenders, AbstractAlarmFrameworkDriver alarmFrameworkDriver) {
		this.alarmFrameworkDriver = alarmFrameworkDriver;
		setCompotents(alarmIndicatorProvider, alarmMsgGenerator, alarmMsgSenders);
	}

	/**
	 * Runs from both constructors, so every driver gets its components before start; the sender
	 * list keeps its order inside the chain.
	 */
	private void setCompotents(IAlarmIndicatorProvider alarmIndicatorProvider, IAlarmMsgGenerator alarmMsgGenerator,
			List<IAlarmMsgSender> alarmMsgSenders) {
		AlarmMsgSenderChain alarmMsgSenderChain = new AlarmMsgSenderChain(alarmMsgSenders);
		alarmFrameworkDriver.setAlarmIndicatorProvider(alarmIndicatorProvider);
		alarmFrameworkDriver.setAlarmMsgGenerator(alarmMsgGenerator);
		alarmFrameworkDriver.setAlarmMsgSenderChain(alarmMsgSenderChain);
	}

	/**
	 * Logged at warn level so control actions show up even when info logging is off.
	 */
	public void start() {
		LOGGER.warn("[control]try to start alarmframework");
		alarmFrameworkDriver.start();
	}

	public void stop() {
		LOGGER.warn("[control]try to stop alarmframework");
		alarmFrameworkDriver.stop();
	}

}
