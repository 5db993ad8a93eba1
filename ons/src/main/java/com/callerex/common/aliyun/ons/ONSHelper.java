/*
 * Static facade over the messaging client that caches one producer and one consumer per group id.
 * Each client is created and started on first use from shared Properties, which are built from
 * system properties and initConfig. Sends go through getProducer and subscriptions through
 * getConsumer. unsubscribe either drops one topic or shuts the consumer down and evicts it. Both
 * getters are synchronized, so concurrent first use of an id builds only one client.
 */
package com.callerex.common.aliyun.ons;

import com.aliyun.openservices.ons.api.Consumer;
import com.callerex.common.aliyun.ons.consumer.HwcOnsConsumer;
import com.callerex.common.aliyun.ons.producer.HwcOnsProducer;

import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ONSHelper {

	private static Logger logger = LoggerFactory.getLogger(ONSHelper.class);

	/**
	 * Base settings copied into each new client at creation, so later initConfig calls reach only
	 * clients created afterwards.
	 */
	private static Properties config = new Properties();

	private static ConcurrentHashMap<String, HwcOnsProducer> producers = new ConcurrentHashMap<String, HwcOnsProducer>();

	private static ConcurrentHashMap<String, HwcOnsConsumer> consumers = new ConcurrentHashMap<String, HwcOnsConsumer>();

	public static final String EXTEND = "extend";

	static {
		// The ons.* system properties win, and message.* is read only when the ons.* value is null
		// or empty. One of each pair must be set, because Properties rejects a null value and
		// class initialization would then fail.
		String accessKey = System.getProperty("ons.accesskey");
		if (StringUtils.isEmpty(accessKey)) {
			accessKey = System.getProperty("message.accesskey");
		}
		String secretKey = System.getProperty("ons.secretkey");
		if (StringUtils.isEmpty(secretKey)) {
			secretKey = System.getProperty("message.secretkey");
		}
		config.put("AccessKey", accessKey);
		config.put("SecretKey", secretKey);

	}

	/**
	 * Entries merge over the keys read at class load, so AccessKey or SecretKey given here replace
	 * them.
	 */
	public static void initConfig(Properties config) {
		ONSHelper.config.putAll(config);
	}

	/**
	 * 添加消息消费者
	 * 
	 * @param id
	 * @param topic
	 * @param tags 为空时订阅全部(*)
	 * @param messageListener
	 */
	public static void subscribe(String id, String topic, String tags, ONSMQListener messageListener) {
		if (topic == null || "".equals(topic)) {
			throw new IllegalArgumentException("topic null");
		}
		if (tags == null || StringUtils.isEmpty(tags)) {
			tags = "*";
		}
		// The consumer for this id is created and started before the listener is attached, because
		// HwcOnsConsumer.subscribe rejects calls until start has built the underlying client.
		Consumer consumer = getConsumer(id);
		consumer.subscribe(topic, tags, messageListener);
		logger.info("建立消息监听 >> Topic: {}, Tags: {}, group id: {}", topic, tags, id);
	}

	/**
	 * 取消消费者
	 * @param id
	 * @param topic
	 */
	public static void unsubscribe(String id, String topic) {
		// An id with no cached consumer is ignored. A null topic shuts the whole consumer down and
		// removes it, so the next subscribe with that id builds a fresh one.
		Consumer consumer = consumers.get(id);
		if (consumer != null) {
			if (topic != null) {
				consumer.unsubscribe(topic);
			} else {
				consumers.remove(id);
				consumer.shutdown();
			}
		}
	}

	/**
	 * Each producer gets its own copy of config plus its ProducerId. It is started before it is
	 * cached, so callers of this method receive a started instance.
	 */
	private static synchronized HwcOnsProducer getProducer(String id) {
		HwcOnsProducer producer = producers.get(id);
		if (producer == null) {
			Properties p = new Properties();
			p.putAll(config);
			p.put("ProducerId", id);
			producer = new HwcOnsProducer(p);

			producer.start();
			producers.put(id, producer);
		}
		return producer;
	}

	/**
	 * The consumer is built without topic or handlers, so its start only creates and starts the
	 * client. Subscriptions are then added by subscribe.
	 */
	private static synchronized Consumer getConsumer(String id) {
		HwcOnsConsumer consumer = consumers.get(id);
		if (consumer == null) {
			Properties p = new Properties();
			p.putAll(config);
			p.put("ConsumerId", id);
			consumer = new HwcOnsConsumer();
			consumer.setProperties(p);
			consumer.start();
			consumers.put(id, consumer);
		}
		return consumer;
	}

	/**
	 * 发送字节数据
	 * 
	 * @param id        生产者ID
	 * @param topic
	 * @param tags
	 * @param key
	 * @param userProps 用户属性
	 * @param body
	 */
	public static void send(String id, String topic, String tags, String key, Properties userProps, byte[] body) {
		HwcOnsProducer producer = getProducer(id);
		producer.send(id, topic, tags, key, userProps, body);
	}

	/**
	 * 发送Object,生成者消费者类路径得一致
	 * 
	 * @param id
	 * @param topic
	 * @param tags
	 * @param key
	 * @param userProps
	 * @param body
	 */
	public static void sendObject(String id, String topic, String tags, String key, Properties userProps, Object body) {
		HwcOnsProducer producer = getProducer(id);
		producer.sendObject(topic, tags, key, userProps, body);
	}

	/**
	 * 发送JSON数据
	 * 
	 * @param id
	 * @param topic
	 * @param tags
	 * @param key
	 * @param userProps
	 * @param body
	 */
	public static void sendJson(String id, String topic, String tags, String key, Properties userProps, Object body) {
		HwcOnsProducer producer = getProducer(id);
		producer.sendJson(topic, tags, key, userProps, body);
	}

}
