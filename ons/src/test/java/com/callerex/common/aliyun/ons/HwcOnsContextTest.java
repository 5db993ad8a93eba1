/*
 * Checks convertMessage offline, with no broker, on hand-built messages for each body type: a
 * serialised Date, a JSON Order bound by class name, and raw bytes with no body-type property. It
 * also checks that tag, key and user properties are copied as given.
 */
package com.callerex.common.aliyun.ons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.aliyun.openservices.ons.api.Message;

import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;

public class HwcOnsContextTest {

	public static class Order {
		public String id;
		public int amount;
	}

	/**
	 * A null bodyType sets neither property, which is how the raw-bytes case is built.
	 */
	private static Message message(byte[] body, String bodyType, String bodyClass) {
		Properties props = new Properties();
		props.setProperty("user", "u1");
		if (bodyType != null) {
			props.setProperty(MQConsts.BODY_TYPE, bodyType);
			props.setProperty(MQConsts.BODY_CLASS, bodyClass);
		}
		Message message = new Message("topic", "TagA", "key1", body);
		message.setUserProperties(props);
		return message;
	}

	@Test
	public void convertsEachBodyType() throws Exception {
		Date date = new Date(12345L);
		HwcOnsContext context = HwcOnsContext.convertMessage(
				message(MQUtils.writeBodyObject(date), MQConsts.BODY_TYPE_OBJECT, Date.class.getName()));
		assertEquals(date, context.getBody());
		assertEquals("TagA", context.getTag());
		assertEquals("key1", context.getKey());
		assertEquals("u1", context.getUserProperties().getProperty("user"));

		Order order = new Order();
		order.id = "o1";
		order.amount = 3;
		Order json = (Order) HwcOnsContext.convertMessage(
				message(MQUtils.writeBodyJson(order), MQConsts.BODY_TYPE_JSON, Order.class.getName())).getBody();
		assertEquals(Arrays.asList("o1", 3), Arrays.<Object>asList(json.id, json.amount));

		byte[] raw = { 1, 2, 3 };
		// Without a body type, an array with the same contents comes back as the body.
		assertArrayEquals(raw, (byte[]) HwcOnsContext.convertMessage(message(raw, null, null)).getBody());
	}
}
