package com.callerex.common.aliyun;

/**
 * 阿里云redis操作模块:String
 */
public interface IHwcStringCache {
	
	/**
	 * 
	 * Set方法，用<String>的方式进行最后的存储
	 * @param key
	 * @param data
	 */
	void set(String key,Object data);
	
	/**
	 * Set方法，用<String>的方式进行最后的存储
	 * @param key
	 * @param expire
	 * @param data
	 */
	void set(String key,Long expire,Object data);
	
	/**
	 * 返回原生String方式
	 * @param key
	 * @return
	 */
	String get(String key);
	
	/**
	 * 返回指定类型的结果
	 * @param key
	 * @param c
	 * @return
	 */
	<T> T get(String key, Class<T> c);
	
	/**
	 * 获取某范围内的字符串
	 * @param key
	 * @param start
	 * @param end
	 * @return
	 */
	String getrange(String key, int start, int end);
	
	/**
	 * 判断某个键是否存在
	 * @param key
	 * @return
	 */
	boolean exists(String key);
	
	/**
	 * 自增
	 * @param key
	 * @return
	 */
	Long incr(String key);
	
	/**
	 * 给定一个增量，然后再自增
	 * @param key
	 * @param num
	 * @return
	 */
	Long incrby(String key, Long num);
	
	/**
	 * 自减
	 * @param key
	 * @return
	 */
	Long decr(String key);
	
	/**
	 * 减去某增量
	 * @param key
	 * @param num
	 * @return
	 */
	Long decrby(String key, Long num);
	
}
