/*
 * Wraps a client consumer and sends each message to a handler chosen by its tag. Set properties,
 * topic, handlers and optionally expression first. start then creates the real client, indexes the
 * handlers by tag, subscribes itself to the topic and starts the client. After that, subscribe and
 * unsubscribe forward to the real client, and consume routes each message to
 * HwcOnsHandler.doHandle.
 */
package com.callerex.common.aliyun.ons.consumer;

import com.aliyun.openservices.ons.api.Consumer;
import com.aliyun.openservices.ons.api.MessageListener;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.exception.ONSClientException;
import com.callerex.common.aliyun.ons.HwcOnsContext;
import com.callerex.common.aliyun.ons.ONSMQListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ons消费者
 */
public class HwcOnsConsumer extends ONSMQListener implements Consumer {

	private Logger logger = LoggerFactory.getLogger(HwcOnsConsumer.class);
	/**
	 * consumer 配置属性
	 */
	private Properties properties;
	/**
	 * consumer真实对象
	 */
	private Consumer consumer;
	/**
	 * handlerMap结构，其中key为tag，value为HwcOnsHandler对象
	 */
	private Map<String, HwcOnsHandler> handlerMap = new HashMap<>();
	/**
	 * handler集合，其中每个handler对应一个tag
	 */
	private List<HwcOnsHandler> handlers = new ArrayList<HwcOnsHandler>();
	/**
	 * 订阅表达式，为空时由各handler的tag以||拼接
	 * @see #subscribe(String, String, MessageListener)
	 */
	private String expression;
	/**
	 * 主题
	 */
	private String topic;

	/**
	 * Handlers equal to one already present are skipped. Tags are indexed into handlerMap only in
	 * start, so a handler added after start receives nothing.
	 */
	public void addConsumnerHandler(HwcOnsHandler handler) {
		if (!this.handlers.contains(handler)) {
			this.handlers.add(handler);
		}
	}

	public void start() {
		// The real client has to exist before the subscribe call below, which throws otherwise.
		this.consumer = ONSFactory.createConsumer(properties);
		if (topic != null) {
			// For handlers tagged A and B this builds "||A||B", and cutting off the first two
			// characters gives "A||B". With no handlers the expression is "*". A later handler
			// with the same tag replaces the earlier one in handlerMap.
			StringBuilder tags = new StringBuilder();
			for (HwcOnsHandler handler : this.handlers) {
				String tag = handler.getTag();
				tags.append("||").append(tag);
				this.handlerMap.put(tag, handler);
			}
			// An expression set through setExpression is kept as given, while handlers are still
			// indexed by their own tags.
			if (expression==null) {
				expression = tags.length() > 0 ? tags.toString().substring(2) : "*";
			}
			if (expression == null) {
				expression = "*";
			}
			// Registers this object as the listener, so deliveries reach ONSMQListener.consume and
			// then consume below.
			this.subscribe(topic, expression, this);
		}
		// Without a topic no subscription is made here, and callers such as ONSHelper.subscribe
		// add them after start.
		this.consumer.start();
	}

	@Override
	public void shutdown() {
		if (this.consumer != null) {
			this.consumer.shutdown();
		}

	}

	@Override
	public void subscribe(String topic, String subExpression, MessageListener listener) {
		if (null == this.consumer) {
			throw new ONSClientException("subscribe must be called after consumerBean started");
		}
		this.consumer.subscribe(topic, subExpression, listener);
	}

	@Override
	public void unsubscribe(String topic) {
		if (null == this.consumer) {
			throw new ONSClientException("unsubscribe must be called after consumerBean started");
		}
		this.consumer.unsubscribe(topic);
	}

	/**
	 * 消费消息
	 */
	@Override
	public boolean consume(HwcOnsContext context) {
		String tag = context.getTag();
		// A tag with no handler is still acknowledged. Because doHandle catches consumer
		// exceptions, every path here returns true and the message is committed.
		if (!this.handlerMap.containsKey(tag)) {
			return true;
		}
		HwcOnsHandler consumerHandler = this.handlerMap.get(tag);
		if (consumerHandler != null) {
			consumerHandler.doHandle(context);
		}
		return true;
	}

	@Override
	public boolean isStarted() {
		return this.consumer.isStarted();
	}

	@Override
	public boolean isClosed() {
		return this.consumer.isClosed();
	}

	public Properties getProperties() {
		return properties;
	}

	/**
	 * Only start reads these properties, so setting them afterwards does not change the running
	 * client.
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public List<HwcOnsHandler> getHandlers() {
		return handlers;
	}

	public void setHandlers(List<HwcOnsHandler> handlers) {
		this.handlers = handlers;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

}
