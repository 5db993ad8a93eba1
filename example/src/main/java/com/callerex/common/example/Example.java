/*
 * Demonstrates how a caller wires the cache against a local Redis and sends and receives one
 * message through a local broker. A Spring annotation context built from CacheConfig supplies the
 * Redis template and cache beans. main first runs plain set, get, incr and del calls, then makes
 * two getCache calls with the same key and a printing loader. After closing the context it
 * configures ONSHelper, sends one JSON user message, subscribes to the same topic and tag, and
 * waits up to 60 seconds for delivery.
 */
package com.callerex.common.example;

import com.alibaba.fastjson.JSON;
import com.callerex.common.aliyun.IHwcCache;
import com.callerex.common.aliyun.impl.HwcCacheImpl;
import com.callerex.common.aliyun.ons.HwcOnsContext;
import com.callerex.common.aliyun.ons.ONSHelper;
import com.callerex.common.aliyun.ons.ONSMQListener;
import com.callerex.common.aliyun.template.CacheCallBackBase;
import com.callerex.common.aliyun.template.CacheTemplate;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 示例：调用方如何装配缓存、收发消息。先启动 redis-server 与 stubs 模块的本地 RocketMQ（见 README）
 */
public class Example {

	/**
	 * The beans are created when main builds the context; the JedisConnectionFactory reaches
	 * stringRedisTemplate through its parameter type.
	 */
	@Configuration
	public static class CacheConfig {

		@Bean
		public JedisConnectionFactory connectionFactory() {
			return new JedisConnectionFactory(new RedisStandaloneConfiguration("127.0.0.1", 6379));
		}

		@Bean
		public StringRedisTemplate stringRedisTemplate(JedisConnectionFactory factory) {
			return new StringRedisTemplate(factory);
		}

		@Bean
		public HwcCacheImpl hwcCache() {
			return new HwcCacheImpl();
		}

		@Bean
		public CacheTemplate cacheTemplate() {
			return new CacheTemplate();
		}
	}

	/**
	 * Payload with public fields, used both as the getCache result type and as the message body.
	 */
	public static class User {
		public String name;
		public int age;
	}

	public static void main(String[] args) throws Exception {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(CacheConfig.class);
		// Spring looks the bean up by interface type and throws if no bean or more than one bean
		// matches; HwcCacheImpl is the only candidate.
		IHwcCache cache = context.getBean(IHwcCache.class);
		cache.set("example:greeting", 60L, "hello");
		System.out.println("get example:greeting = " + cache.get("example:greeting"));
		System.out.println("incr example:counter = " + cache.incr("example:counter"));
		// Removes any user stored by a previous run, so the first getCache below starts without
		// one.
		cache.del("example:user");
		// The loader prints each time it runs, so the output shows which getCache calls reached
		// it; para is the "tom" argument.
		CacheCallBackBase<User> loader = new CacheCallBackBase<User>() {
			@Override
			public User getData(Object para) {
				System.out.println("loading user " + para);
				User user = new User();
				user.name = (String) para;
				user.age = 30;
				return user;
			}

			@Override
			public Class<User> getResponseClass() {
				return User.class;
			}
		};
		CacheTemplate template = context.getBean(CacheTemplate.class);
		// Both calls pass the same key, argument and loader, so the number of "loading user" lines
		// shows whether the second call was answered without the loader.
		System.out.println("getCache = " + JSON.toJSONString(template.getCache("example:user", 60L, "tom", loader)));
		System.out.println("getCache = " + JSON.toJSONString(template.getCache("example:user", 60L, "tom", loader)));
		context.close();

		Properties config = new Properties();
		config.setProperty("NAMESRV_ADDR", "127.0.0.1:9876");
		ONSHelper.initConfig(config);
		User user = new User();
		user.name = "jerry";
		user.age = 25;
		// The timestamp gives each run a distinct message key.
		ONSHelper.sendJson("GID_EXAMPLE_P", "T_EXAMPLE", "user", "user-" + System.currentTimeMillis(), null, user);
		// A count of 1 means the listener's single countDown releases the await below.
		final CountDownLatch received = new CountDownLatch(1);
		ONSHelper.subscribe("GID_EXAMPLE_C", "T_EXAMPLE", "user", new ONSMQListener() {
			@Override
			public boolean consume(HwcOnsContext context) {
				System.out.println("received tag=" + context.getTag() + " key=" + context.getKey() + " body="
						+ JSON.toJSONString(context.getBody()) + " (" + context.getBody().getClass().getSimpleName() + ")");
				received.countDown();
				return true;
			}
		});
		// await returns false if the 60 seconds pass first; either way the program then exits with
		// status 0.
		System.out.println(received.await(60, TimeUnit.SECONDS) ? "done" : "no message within 60 s");
		System.exit(0);
	}
}
