/*
 * Adapts the client's message callback to a boolean contract. Subclasses implement
 * consume(HwcOnsContext), and this class converts each message, logs the start and end of
 * consumption, and maps the result onto an acknowledgement.
 */
package com.callerex.common.aliyun.ons;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.MessageListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ONSMQListener implements MessageListener {

	private static Logger logger = LoggerFactory.getLogger(ONSMQListener.class);

	/**
	 * 如果只通过tag区分，可以在回调方法中进行区分 
	 */
	@Override
	public Action consume(Message message, ConsumeContext context) {
		String topic = message.getTopic();
		String tag = message.getTag();
		String key = message.getKey();
		String msgID = message.getMsgID();
		// success stays false when conversion or the subclass throws. Both a false return and an
		// exception therefore yield ReconsumeLater, which asks for the message to be delivered
		// again, while true commits it.
		boolean success = false;
		try {
			HwcOnsContext hwcOnsContext = HwcOnsContext.convertMessage(message);
			logger.info("开始消费=>topic:{},tag:{},msgkey:{},msgID:{}", topic,tag,key,msgID);
			success = this.consume(hwcOnsContext);
			logger.info("结束消费=>topic:{} tag:{} msgkey:{} msgID:{}", topic,tag,key,msgID);
		} catch (Exception e) {
			logger.error("消费异常=>topic:{} tag:{} msgkey:{} msgID:{}", topic,tag,key,msgID,e);
		}
		return success ? Action.CommitMessage : Action.ReconsumeLater;
	}
	
	public abstract boolean consume(HwcOnsContext context);
}
