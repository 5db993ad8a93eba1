package com.callerex.common.aliyun;

import java.util.List;
import java.util.Set;

/**
 * 阿里云redis操作模块:set集合
 */
public interface IHwcSetCache {

	/**
	 * 增加一个给定的值
	 * 
	 * @param key
	 * @param data
	 */
	void sadd(String key, Object data);

	/**
	 * 判断set中是否存在这个值
	 * 
	 * @param key
	 * @param data
	 */
	boolean sismember(String key, Object data);

	/**
	 * 获取某set集合中的所有值
	 * 
	 * @param key
	 * @return
	 */
	Set<String> smembers(String key);

	/**
	 * 从set中移除某值
	 * 
	 * @param key
	 * @param val
	 */
	void smove(String key, String val);

	/**
	 * 随机弹出set集合中的某个值
	 * 
	 * @param key
	 * @return
	 */
	String spop(String key);

	/**
	 * 获取set中count个随机的元素，如果count大于集合内的元素时，则返回所有的元素
	 * 
	 * @param key
	 * @param count
	 * @return
	 */
	Set<String> srandmember(String key, Long count);

	/**
	 * 从set中移除某些值
	 * 
	 * @param key
	 * @param datas
	 */
	void srem(String key, List<Object> datas);

	/**
	 * @param key
	 *            主key
	 * @param keys
	 *            要计算的key keyset
	 * @return
	 */
	Set<String> sunion(String key, List<String> keys);

}
