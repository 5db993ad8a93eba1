/*
 * Shared helpers for the ONS tests. properties builds client settings that point at the in-process
 * broker, starting it on first use. Collector records every consumed message in a queue, and take
 * and none search that queue by message key. Collector rejects the first delivery of keys that
 * start with fail, so tests can observe redelivery.
 */
package com.callerex.common.aliyun.ons;

import static org.junit.Assert.fail;

import com.callerex.common.stubs.LocalRocketMQ;

import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 启动本地 RocketMQ（stubs），收集收到的消息
 */
public class OnsTestSupport {

	/**
	 * 连接本地 Broker 的 ONS 属性
	 */
	public static Properties properties(String key, String groupId) throws Exception {
		Properties properties = new Properties();
		// LocalRocketMQ.start starts the broker only once per process, so every call returns the
		// same address.
		properties.setProperty("NAMESRV_ADDR", LocalRocketMQ.start());
		properties.setProperty("AccessKey", "local");
		properties.setProperty("SecretKey", "local");
		if (key != null) {
			// Adds the group id under the given property name, for example ProducerId or
			// ConsumerId.
			properties.setProperty(key, groupId);
		}
		return properties;
	}

	public static class Collector extends ONSMQListener {
		public final BlockingQueue<HwcOnsContext> received = new LinkedBlockingQueue<HwcOnsContext>();
		/**
		 * Synchronized because consume may run on several consumer threads. The first add of a key
		 * returns true, which marks that key's first delivery.
		 */
		private final Set<String> failed = Collections.synchronizedSet(new HashSet<String>());

		/**
		 * key 以 fail 开头的消息第一次消费失败（fail-throw 抛异常，其余返回 false）
		 */
		@Override
		public boolean consume(HwcOnsContext context) {
			// Recorded before success is decided, so failed deliveries also show up in received.
			received.add(context);
			if (context.getKey().startsWith("fail") && failed.add(context.getKey())) {
				if ("fail-throw".equals(context.getKey())) {
					throw new IllegalStateException("consume failed");
				}
				return false;
			}
			return true;
		}
	}

	/**
	 * 等到收到 key 的消息（其它消息留在队列里，到达顺序不定）
	 */
	public static HwcOnsContext take(BlockingQueue<HwcOnsContext> queue, String key) throws InterruptedException {
		// Waits up to 60 s, checking every 200 ms.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			HwcOnsContext context = find(queue, key);
			// Removing the message means a second take for the same key waits for a later
			// delivery, as the redelivery test needs.
			if (context != null && queue.remove(context)) {
				return context;
			}
			Thread.sleep(200);
		}
		// fail throws, so the return below is never reached.
		fail("no message " + key);
		return null;
	}

	/**
	 * 在 millis 内没有收到 key 的消息
	 */
	public static boolean none(BlockingQueue<HwcOnsContext> queue, String key, long millis) throws InterruptedException {
		// Sleeps for the full time and then checks once, so a message that arrives after the check
		// is not seen.
		Thread.sleep(millis);
		return find(queue, key) == null;
	}

	private static HwcOnsContext find(BlockingQueue<HwcOnsContext> queue, String key) {
		for (HwcOnsContext context : queue) {
			if (key.equals(context.getKey())) {
				return context;
			}
		}
		return null;
	}
}
