package com.callerex.common.aliyun;

import java.util.List;

/**
 * 阿里云redis操作模块
 */
public interface IHwcListCache {

	/**
	 * 根据索引返回列表中的内容
	 * 
	 * @param key
	 * @param index
	 * @return
	 */
	String lindex(String key, Long index);

	/**
	 * 获取List中的个数
	 * 
	 * @param key
	 * @return
	 */
	Long llen(String key);
	
	/**
	 * 从头部开始弹出
	 * @param key
	 * @return
	 */
	String lpop(String key);

	/**
	 * 从左侧压一个入队
	 * 
	 * @param key
	 * @param data
	 */
	void lpush(String key, Object data);

	/**
	 * 当key存在的情况下才会做
	 * 
	 * @param key
	 * @param data
	 */
	void lpushx(String key, Object data);

	/**
	 * 返回列表中指定区间的元素，区间以偏移量 START 和 END 指定，
	 * 其中 0 表示列表的第一个元素， 1 表示列表的第二个元素
	 * 
	 * @param key
	 * @param start
	 * @param end
	 * @return
	 */
	List<String> lrange(String key, Long start, Long end);
	
	/**
	 * 更新index处的值
	 * @param key
	 * @param index
	 * @param data
	 */
	void lset(String key, Long index, Object data);
	
	/**
	 * 从尾部开始弹出
	 * @param key
	 * @return
	 */
	String rpop(String key);
	
	/**
	 * 移除列表的最后一个元素，并将该元素添加到另一个列表
	 * @param key
	 * @param dkey
	 */
	void rpoplpush(String key, String dkey);
	
	/**
	 * 从数尾部压一个入队
	 * 
	 * @param key
	 * @param data
	 */
	void rpush(String key, Object data);
	
	/**
	 * 当key存在的情况下才会做
	 * 
	 * @param key
	 * @param data
	 */
	void rpushx(String key, Object data);

}
