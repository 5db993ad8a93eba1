/*
 * Tests the read-through behaviour of CacheTemplate on the shared Redis. getCache and getCacheList
 * call the callback only when the key is missing and store its result, with a timeout in seconds
 * when one is given and no expiry otherwise. Later calls read from Redis instead of the callback.
 * A null or failed load comes back as null and is not stored, and an empty list is not stored
 * either. ItemCallBack counts its calls so each test can prove how many loads happened.
 */
package com.callerex.common.aliyun.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callerex.common.aliyun.RedisTestConfig;
import com.callerex.common.aliyun.impl.HwcCacheImpl;
import com.callerex.common.aliyun.impl.HwcCacheImplTest.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

public class CacheTemplateTest {

	private final CacheTemplate template = RedisTestConfig.CONTEXT.getBean(CacheTemplate.class);

	private final HwcCacheImpl cache = RedisTestConfig.CONTEXT.getBean(HwcCacheImpl.class);

	/**
	 * 以参数为名字生成数据，记录调用次数；参数为 null 时返回 null，为 "error" 时抛出异常
	 */
	static class ItemCallBack extends CacheCallBackBase<Item> {
		/**
		 * Incremented by both getData and getDataList; the tests read it to count loads.
		 */
		int calls;

		@Override
		public Item getData(Object para) {
			calls++;
			if ("error".equals(para)) {
				// Lets a test check that a failing load makes getCache return null instead of
				// throwing.
				throw new IllegalStateException("load failed");
			}
			return para == null ? null : item((String) para);
		}

		@Override
		public List<Item> getDataList(Object para) {
			calls++;
			// Two items per load, named after the parameter and the parameter plus 2, for example
			// a and a2.
			return para == null ? new ArrayList<Item>() : Arrays.asList(item((String) para), item(para + "2"));
		}

		@Override
		public Class<Item> getResponseClass() {
			return Item.class;
		}

		private Item item(String name) {
			Item item = new Item();
			item.name = name;
			return item;
		}
	}

	@Before
	public void clean() {
		RedisTestConfig.clean();
	}

	@Test
	public void getCacheLoadsOnceThenReadsRedis() {
		ItemCallBack callBack = new ItemCallBack();
		assertEquals("a", template.getCache("test:c", 100L, "a", callBack).name);
		assertTrue(cache.getExpire("test:c", TimeUnit.SECONDS) > 90);
		// The second call passes b, but the key already holds a, so the cached value wins and
		// calls stays at 1.
		assertEquals("a", template.getCache("test:c", 100L, "b", callBack).name);
		assertEquals(1, callBack.calls);
		// Without the timeout argument, the entry gets no expiry (-1).
		template.getCache("test:forever", "a", callBack);
		assertEquals(-1L, (long) cache.getExpire("test:forever", TimeUnit.SECONDS));
	}

	@Test
	public void getCacheStoresNoEmptyOrFailedResult() {
		ItemCallBack callBack = new ItemCallBack();
		assertNull(template.getCache("test:c", null, callBack));
		assertNull(template.getCache("test:c", "error", callBack));
		assertFalse(cache.exists("test:c"));
		// Both calls reached the callback because nothing was cached by the first.
		assertEquals(2, callBack.calls);
	}

	@Test
	public void getCacheList() {
		ItemCallBack callBack = new ItemCallBack();
		assertEquals(2, template.getCacheList("test:l", 100L, "a", callBack).size());
		// Served from Redis: the items are a and a2, not x and x2.
		List<Item> cached = template.getCacheList("test:l", 100L, "x", callBack);
		assertEquals("a2", cached.get(1).name);
		assertEquals(1, callBack.calls);
		assertTrue(template.getCacheList("test:empty", 100L, null, callBack).isEmpty());
		assertFalse(cache.exists("test:empty"));
	}
}
