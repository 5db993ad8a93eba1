/*
 * Groups the consumers registered for one tag. It runs them in list order, calling only those
 * whose isCanExecute accepts the message.
 */
package com.callerex.common.aliyun.ons.consumer;

import com.callerex.common.aliyun.ons.HwcOnsContext;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HwcOnsHandler {

	private Logger logger = LoggerFactory.getLogger(HwcOnsHandler.class);
	private String tag;
	private List<IHwcConsumer> consumers;

	public HwcOnsHandler() {
		this.consumers = new ArrayList<IHwcConsumer>();
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public List<IHwcConsumer> getConsumers() {
		return consumers;
	}

	public void setConsumers(List<IHwcConsumer> consumers) {
		this.consumers = consumers;
	}

	/**
	 * A consumer equal to one already in the list is skipped.
	 */
	public void addConsumer(IHwcConsumer consumer) {
		if (!this.consumers.contains(consumer)) {
			this.consumers.add(consumer);
		}
	}

	/**
	 * 执行处理
	 * 
	 * @param context
	 */
	public void doHandle(HwcOnsContext context) {
		// Each consumer runs in its own try block, so an exception from one is logged and the rest
		// still run. The failure never reaches the caller, so the message is not redelivered.
		for (IHwcConsumer consumer : this.consumers) {
			try {
				if (consumer.isCanExecute(context)) {
					consumer.doConsume(context);
				}
			} catch (Exception e) {
				logger.error("consume fail", e);
			}
		}
	}

}
