/*
 * Integration tests for HwcCacheImpl against the live Redis from RedisTestConfig. There is one
 * test per data type (strings, lists, sets, hashes and key commands), plus one for publish. Every
 * test:* key is deleted before each test, so tests start from an empty namespace and don't depend
 * on their order. Object values are passed as Item, and the publish test shows that they reach
 * Redis as JSON.
 */
package com.callerex.common.aliyun.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callerex.common.aliyun.RedisTestConfig;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;

public class HwcCacheImplTest {

	/**
	 * Taken from the shared context, so all tests use the same instance.
	 */
	private final HwcCacheImpl cache = RedisTestConfig.CONTEXT.getBean(HwcCacheImpl.class);

	/**
	 * Plain value type with public fields. The publish test expects count to come before name in
	 * its JSON form.
	 */
	public static class Item {
		public String name;
		public int count;
	}

	@Before
	public void clean() {
		RedisTestConfig.clean();
	}

	@Test
	public void strings() {
		Item item = new Item();
		item.name = "a";
		item.count = 2;
		cache.set("test:s", item);
		// -1 means the key exists with no time to live, so set without a timeout stores the value
		// with no expiry.
		assertEquals(-1L, (long) cache.getExpire("test:s", TimeUnit.SECONDS));
		assertEquals("a", cache.get("test:s", Item.class).name);
		// A missing key gives null rather than an exception.
		assertNull(cache.get("test:none", Item.class));
		// Arguments are key, timeout in seconds, then value. The check below allows ten seconds of
		// slack from 100.
		cache.set("test:t", 100L, "hello world");
		assertTrue(cache.getExpire("test:t", TimeUnit.SECONDS) > 90);
		assertEquals("hello world", cache.get("test:t"));
		// Both ends are inclusive: characters 2 to 4 of "hello world" are "llo".
		assertEquals("llo", cache.getrange("test:t", 2, 4));
		assertTrue(cache.exists("test:t"));
		assertFalse(cache.exists("test:none"));
		// A missing counter starts at 0. incr gives 1, adding 5 gives 6, decr gives 5 and
		// subtracting 3 gives 2.
		assertEquals(1L, (long) cache.incr("test:n"));
		assertEquals(6L, (long) cache.incrby("test:n", 5L));
		assertEquals(5L, (long) cache.decr("test:n"));
		assertEquals(2L, (long) cache.decrby("test:n", 3L));
	}

	@Test
	public void lists() {
		// The x variants push only onto an existing list, so on a missing key nothing is created.
		cache.lpushx("test:l", "x");
		cache.rpushx("test:l", "x");
		assertFalse(cache.exists("test:l"));
		cache.lpush("test:l", "b");
		cache.lpush("test:l", "a");
		cache.rpush("test:l", "c");
		cache.lpushx("test:l", "0");
		cache.rpushx("test:l", "d");
		// After lpush b, lpush a and rpush c, the x pushes succeed because the list now exists: 0
		// goes to the head and d to the tail.
		assertEquals(Arrays.asList("0", "a", "b", "c", "d"), cache.lrange("test:l", 0L, -1L));
		assertEquals("b", cache.lindex("test:l", 2L));
		// Index 2 holds b, so it becomes B. The two pops then leave a, B, c.
		cache.lset("test:l", 2L, "B");
		assertEquals("0", cache.lpop("test:l"));
		assertEquals("d", cache.rpop("test:l"));
		// Moves the tail element c of test:l to the head of test:l2.
		cache.rpoplpush("test:l", "test:l2");
		assertEquals(Arrays.asList("a", "B"), cache.lrange("test:l", 0L, -1L));
		assertEquals(Arrays.asList("c"), cache.lrange("test:l2", 0L, -1L));
		assertEquals(2L, (long) cache.llen("test:l"));
	}

	@Test
	public void sets() {
		cache.sadd("test:a", "1");
		cache.sadd("test:a", "2");
		cache.sadd("test:a", "3");
		cache.sadd("test:b", "4");
		assertTrue(cache.sismember("test:a", "1"));
		assertFalse(cache.sismember("test:a", "4"));
		// The other keys are passed as a list, and the union covers test:a and test:b.
		assertEquals(new HashSet<String>(Arrays.asList("1", "2", "3", "4")), cache.sunion("test:a", Arrays.asList("test:b")));
		cache.smove("test:a", "1");
		assertEquals(new HashSet<String>(Arrays.asList("2", "3")), cache.smembers("test:a"));
		// Asking for more members than exist returns each member once, so the size is 2, not 5.
		assertEquals(2, cache.srandmember("test:a", 5L).size());
		String popped = cache.spop("test:a");
		assertFalse(cache.sismember("test:a", popped));
		Item item = new Item();
		item.name = "i";
		// An object member is stored in serialised form, and sismember with the same object finds
		// it, so lookups use the same encoding.
		cache.sadd("test:b", item);
		assertTrue(cache.sismember("test:b", item));
		// Removing the last members deletes the key, which is why exists is false afterwards.
		cache.srem("test:b", Arrays.<Object>asList("4", item));
		assertFalse(cache.exists("test:b"));
	}

	@Test
	public void hashes() {
		cache.hset("test:h", "a", "1");
		// hsetnx writes only a missing field, so b stays 2 after the second call.
		cache.hsetnx("test:h", "b", "2");
		cache.hsetnx("test:h", "b", "3");
		assertEquals("2", cache.hget("test:h", "b"));
		// Hash values are strings: a goes from 1 to 2, and b from 2 to 12.
		cache.hincr("test:h", "a");
		cache.hincrby("test:h", "b", 10L);
		assertEquals("2", cache.hget("test:h", "a"));
		assertEquals("12", cache.hgetall("test:h").get("b"));
		assertTrue(cache.hexists("test:h", "a"));
		assertEquals(new HashSet<Object>(Arrays.asList("a", "b")), cache.hkeys("test:h"));
		// Compared as sets because the order of the values is not fixed.
		assertEquals(new HashSet<Object>(Arrays.asList("2", "12")), new HashSet<Object>(cache.hvals("test:h")));
		cache.hdel("test:h", "a");
		assertFalse(cache.hexists("test:h", "a"));
		assertEquals(1L, (long) cache.hlen("test:h"));
	}

	@Test
	public void keys() {
		cache.set("test:k1", "v");
		cache.lpush("test:k2", "v");
		cache.hset("test:k3", "f", "v");
		// type returns the Redis type name, and none for a missing key.
		assertEquals("string", cache.type("test:k1"));
		assertEquals("list", cache.type("test:k2"));
		assertEquals("hash", cache.type("test:k3"));
		assertEquals("none", cache.type("test:none"));
		assertEquals(new HashSet<String>(Arrays.asList("test:k1", "test:k2", "test:k3")), cache.keys("test:k*"));
		cache.expire("test:k1", 50L);
		assertTrue(cache.getExpire("test:k1", TimeUnit.SECONDS) > 40);
		// expireAt takes an absolute time; 200 s ahead must read back above 190 s.
		cache.expireAt("test:k2", new Date(System.currentTimeMillis() + 200000L));
		assertTrue(cache.getExpire("test:k2", TimeUnit.SECONDS) > 190);
		cache.del("test:k3");
		assertFalse(cache.exists("test:k3"));
	}

	@Test
	public void publish() throws Exception {
		final BlockingQueue<String> received = new ArrayBlockingQueue<String>(100);
		// Redis pub/sub drops messages sent while nobody is subscribed, and the container
		// subscribes asynchronously. So the loop below republishes up to 50 times, waiting 100 ms
		// each time, about 5 s at most, until one message arrives.
		RedisMessageListenerContainer container = new RedisMessageListenerContainer();
		container.setConnectionFactory(RedisTestConfig.CONTEXT.getBean(RedisConnectionFactory.class));
		container.addMessageListener(new MessageListener() {
			@Override
			public void onMessage(Message message, byte[] pattern) {
				// The body bytes are decoded with the platform default charset.
				received.add(new String(message.getBody()));
			}
		}, new ChannelTopic("test:channel"));
		container.afterPropertiesSet();
		container.start();
		Item item = new Item();
		item.name = "p";
		String message = null;
		for (int i = 0; i < 50 && message == null; i++) {
			cache.publish("test:channel", item);
			message = received.poll(100, TimeUnit.MILLISECONDS);
		}
		// Stopped before the assertion, so a failed check does not leave the subscription running.
		container.stop();
		// If nothing arrived in time, message is null and this fails. The JSON includes the
		// default count 0, placed before name.
		assertEquals("{\"count\":0,\"name\":\"p\"}", message);
	}
}
