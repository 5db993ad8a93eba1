/*
 * Defines shared string keys that describe a message: how its body is encoded (plain,
 * Java-serialized object or JSON), the class to decode it into, a tag class, an extra parameter,
 * and a delivery delay in milliseconds.
 */
package com.callerex.common.aliyun.ons;

public class MQConsts {
	/**
	 * Body 类型 String、Object、JSON
	 */
	public static final String BODY_TYPE = "body.type";
	public static final String BODY_TYPE_OBJECT = "body.type.object";
	public static final String BODY_TYPE_JSON = "body.type.json";
	/**
	 * Body类型为Object和JSON时，反序列化到指定类型。默认String和字节数组不需要指定，
	 * 不需要反序列化
	 */
	public static final String BODY_CLASS = "body.class";
	/**
	 * Tag类型，主要反序列化自定义Tag
	 */
	public static final String TAG_CLASS = "tag.class";
	/**
	 * 自定义参数，可以作为消息处理参数
	 */
	public static final String EXTEND = "extend";
	/**
	 * 指定延迟消息延迟多少毫秒，比如 1000表示 1s后投递, 5000 表示5s后投递
	 */
	public static final String DELAY_TIME = "delay.time";
}
