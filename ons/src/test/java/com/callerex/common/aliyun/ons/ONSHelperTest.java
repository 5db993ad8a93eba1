/*
 * End-to-end tests of the static ONSHelper API against the local RocketMQ broker. They cover
 * sending bytes, serialised objects and JSON, delayed delivery, tag filtering, unsubscribing and
 * redelivery after a failed consume. Three subscriptions on one topic are made once for the whole
 * class: all tags, tag A only, and one that a test later removes. Because these are shared and
 * messages arrive in any order, every test uses its own message keys and waits for exactly those
 * keys with take.
 */
package com.callerex.common.aliyun.ons;

import static com.callerex.common.aliyun.ons.OnsTestSupport.none;
import static com.callerex.common.aliyun.ons.OnsTestSupport.take;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callerex.common.aliyun.ons.HwcOnsContextTest.Order;
import com.callerex.common.aliyun.ons.OnsTestSupport.Collector;

import java.util.Date;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class ONSHelperTest {

	private static final String TOPIC = "T_HELPER";
	private static final String PRODUCER = "GID_HELPER_P";
	/**
	 * Static so the subscriptions outlive each test. take removes only the message it waits for,
	 * so messages from other tests can stay in the queues.
	 */
	private static final Collector all = new Collector();
	private static final Collector tagA = new Collector();
	private static final Collector removed = new Collector();

	@BeforeClass
	public static void subscribe() throws Exception {
		ONSHelper.initConfig(OnsTestSupport.properties(null, null));
		// Sent before subscribing. Waiting below until all three subscribers have received warm
		// ensures they are consuming before any test sends.
		ONSHelper.send(PRODUCER, TOPIC, "A", "warm", null, new byte[] { 0 });
		// An empty expression subscribes to every tag, as the tag-B deliveries to all show.
		ONSHelper.subscribe("GID_HELPER_ALL", TOPIC, "", all);
		ONSHelper.subscribe("GID_HELPER_A", TOPIC, "A", tagA);
		ONSHelper.subscribe("GID_HELPER_REMOVED", TOPIC, "", removed);
		take(all.received, "warm");
		take(tagA.received, "warm");
		take(removed.received, "warm");
	}

	private static Properties props(String name, String value) {
		Properties props = new Properties();
		props.setProperty(name, value);
		return props;
	}

	@Test
	public void sendBytes() throws Exception {
		ONSHelper.send(PRODUCER, TOPIC, "A", "bytes", props("user", "u1"), new byte[] { 1, 2, 3 });
		HwcOnsContext context = take(all.received, "bytes");
		assertEquals("A", context.getTag());
		assertEquals("u1", context.getUserProperties().getProperty("user"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) context.getBody());
	}

	@Test
	public void sendObjectAndJson() throws Exception {
		ONSHelper.sendObject(PRODUCER, TOPIC, "B", "object", null, new Date(42L));
		assertEquals(new Date(42L), take(all.received, "object").getBody());

		Order order = new Order();
		order.id = "o1";
		order.amount = 5;
		ONSHelper.sendJson(PRODUCER, TOPIC, "B", "json", null, order);
		// With the EXTEND property, TAG_CLASS becomes the simple class name, then #, then the
		// extend value: Order#vip. Without it, TAG_CLASS is just Order.
		ONSHelper.sendJson(PRODUCER, TOPIC, "B", "json-extend", props(MQConsts.EXTEND, "vip"), order);
		HwcOnsContext context = take(all.received, "json");
		assertEquals("o1", ((Order) context.getBody()).id);
		assertEquals(5, ((Order) context.getBody()).amount);
		assertEquals("Order", context.getUserProperties().getProperty(MQConsts.TAG_CLASS));
		assertEquals("Order#vip", take(all.received, "json-extend").getUserProperties().getProperty(MQConsts.TAG_CLASS));
	}

	@Test
	public void delayTime() throws Exception {
		long sent = System.currentTimeMillis();
		// A DELAY_TIME of 3000 ms must hold delivery for at least 2500 ms, leaving 500 ms of slack
		// for timing.
		ONSHelper.send(PRODUCER, TOPIC, "C", "delay", props(MQConsts.DELAY_TIME, "3000"), new byte[] { 1 });
		take(all.received, "delay");
		long elapsed = System.currentTimeMillis() - sent;
		assertTrue("delivered after " + elapsed + " ms", elapsed >= 2500);
	}

	@Test
	public void tagsAndUnsubscribe() throws Exception {
		ONSHelper.send(PRODUCER, TOPIC, "B", "tag-b", null, new byte[] { 1 });
		ONSHelper.send(PRODUCER, TOPIC, "A", "tag-a", null, new byte[] { 1 });
		take(all.received, "tag-b");
		take(tagA.received, "tag-a");
		// The tag-A subscription must not see a B message within one second.
		assertTrue(none(tagA.received, "tag-b", 1000));

		ONSHelper.unsubscribe("GID_HELPER_A", TOPIC);
		// unsubscribe accepts a null topic here without throwing, and the removed group must then
		// stop receiving as well.
		ONSHelper.unsubscribe("GID_HELPER_REMOVED", null);
		ONSHelper.send(PRODUCER, TOPIC, "A", "after-unsubscribe", null, new byte[] { 1 });
		take(all.received, "after-unsubscribe");
		// The first none waits 2 s, so the second needs no extra wait.
		assertTrue(none(tagA.received, "after-unsubscribe", 2000) && none(removed.received, "after-unsubscribe", 0));
	}

	@Test
	public void failedConsumeIsRedelivered() throws Exception {
		ONSHelper.send(PRODUCER, TOPIC, "B", "fail-false", null, new byte[] { 1 });
		ONSHelper.send(PRODUCER, TOPIC, "B", "fail-throw", null, new byte[] { 1 });
		// Each failing key is expected twice. Collector rejects its first delivery, by returning
		// false or by throwing, and the broker then delivers it again.
		for (String key : new String[] { "fail-false", "fail-throw", "fail-false", "fail-throw" }) {
			take(all.received, key);
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void subscribeNeedsTopic() {
		ONSHelper.subscribe("GID_HELPER_ALL", "", "*", all);
	}
}
