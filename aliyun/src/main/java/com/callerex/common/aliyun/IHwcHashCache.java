package com.callerex.common.aliyun;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hash operations under one main key. Field names go in as Strings, but reads hand back Object
 * keys and values as stored, so callers must cast or parse them. The implementation passes each
 * written value through toJSONString first.
 */
public interface IHwcHashCache {

	/**
	 * <p>
	 * 从散列中删除一个元素
	 * </p>
	 * 
	 * @param key
	 *            缓存主key
	 * @param hashKey
	 *            hash key
	 */
	void hdel(String key, String hashKey);

	/**
	 * <p>
	 * 判断个给定元素在不在
	 * </p>
	 * 
	 * @param key
	 *            缓存主key
	 * @param hashKey
	 *            hash key
	 * @return
	 */
	boolean hexists(String key, String hashKey);

	/**
	 * <p>
	 * 获取一个元素
	 * </p>
	 * 
	 * @param key
	 *            缓存主key
	 * @param hashKey
	 *            hash key
	 * @return
	 */
	Object hget(String key, String hashKey);

	/**
	 * 返回所有的元素，比用hkeys和hvals返回的更加有效
	 * 
	 * @param key
	 * @return
	 */
	Map<Object, Object> hgetall(String key);

	/**
	 * <p>
	 * hash自增，增1
	 * </p>
	 * 
	 * @param key
	 *            缓存主key
	 * @param hashKey
	 *            hash key
	 */
	void hincr(String key, String hashKey);

	/**
	 * <p>
	 * hash自增
	 * </p>
	 * 
	 * @param key
	 *            缓存主key
	 * @param hashKey
	 *            hash key
	 * @param num
	 *            增量
	 */
	void hincrby(String key, String hashKey, Long num);

	/**
	 * <p>
	 * 返回此hash的所有key
	 * </p>
	 * 
	 * @param key
	 * @return
	 */
	Set<Object> hkeys(String key);

	/**
	 * <p>
	 * 返回hash里的所有元素的个数
	 * </p>
	 * 
	 * @param key
	 * @return
	 */
	Long hlen(String key);

	/**
	 * hash的存储，如果已经存在就会覆盖掉
	 * 
	 * @param key
	 * @param hashkey
	 * @param value
	 */
	void hset(String key, String hashkey, Object value);

	/**
	 * hash的存储，只会存储一次
	 * 
	 * @param key
	 * @param hashkey
	 * @param value
	 */
	void hsetnx(String key, String hashkey, Object value);

	/**
	 * <p>
	 * 返回hash里所有元素的数据，一般和keys一起调用
	 * </p>
	 * 
	 * @param key
	 * @return
	 */
	List<Object> hvals(String key);

}
