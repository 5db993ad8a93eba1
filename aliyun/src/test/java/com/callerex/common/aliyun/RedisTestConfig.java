package com.callerex.common.aliyun;

import com.callerex.common.aliyun.impl.HwcCacheImpl;
import com.callerex.common.aliyun.template.CacheTemplate;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 测试用 Spring 配置：本机 redis-server（端口取 -Dredis.port，默认 6379）
 */
@Configuration
public class RedisTestConfig {

	/**
	 * Built during class initialisation, so the first test that refers to it creates all four
	 * singleton beans.
	 */
	public static final AnnotationConfigApplicationContext CONTEXT = new AnnotationConfigApplicationContext(RedisTestConfig.class);

	@Bean
	public JedisConnectionFactory connectionFactory() {
		// The port comes from the system property redis.port (for example -Dredis.port=6380). It
		// falls back to 6379 when the property is unset or is not an integer.
		return new JedisConnectionFactory(new RedisStandaloneConfiguration("127.0.0.1", Integer.getInteger("redis.port", 6379)));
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

	/**
	 * 清除测试用的键
	 */
	public static void clean() {
		StringRedisTemplate redis = CONTEXT.getBean(StringRedisTemplate.class);
		// Only keys that start with test: are removed, so other data on the same server survives.
		redis.delete(redis.keys("test:*"));
	}
}
