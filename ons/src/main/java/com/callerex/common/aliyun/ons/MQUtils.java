/*
 * Converts message bodies to and from bytes in two encodings: Java object serialization, and JSON
 * text in UTF-8 through fastjson. Each read or write failure is rethrown wrapped in MQException.
 */
package com.callerex.common.aliyun.ons;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

public class MQUtils {

	/**
	 * Closing the ObjectOutputStream before toByteArray flushes its buffered data into bout, so
	 * the returned array holds the complete serialized object.
	 */
	public static byte[] writeBodyObject(Object object) {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bout);
			out.writeObject(object);
			out.close();
			return bout.toByteArray();
		} catch (IOException e) {
			throw new MQException(e);
		}
	}

	public static byte[] writeBodyJson(Object object) {
		String bout = JSON.toJSONString(object);
		try {
			return bout.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new MQException("无法转换编码", e);
		}
	}

	/**
	 * The reading side needs the same classes on its classpath as the side that wrote the bytes
	 * with writeBodyObject.
	 */
	public static Object readBodyObject(byte[] data) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			throw new MQException(e);
		}
	}

	/**
	 * A null clazz yields fastjson's generic parsed object instead of a typed instance.
	 */
	public static Object readBodyJson(byte[] data, Class<?> clazz) {
		try {
			String json = new String(data, "UTF-8");
			if (clazz != null) {
				return JSON.parseObject(json, clazz);
			} else {
				return JSON.parseObject(json);
			}
		} catch (Exception e) {
			throw new MQException(e);
		}
	}

}
