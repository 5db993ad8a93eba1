/*
 * Copies topic, tag, key, message ID and user properties from an ONS Message into a holder. It
 * decodes the body according to the body-type user property: a serialised object, JSON bound to
 * the class named in the body-class property, or the raw bytes when the type is missing or
 * unknown. There are no setters, so convertMessage is the only way to fill an instance.
 */
package com.callerex.common.aliyun.ons;

import com.aliyun.openservices.ons.api.Message;

import java.util.Properties;

/**
 * 消费者收到的消息：Body 按发送时的 body.type 反序列化
 */
public class HwcOnsContext {

	private String topic;
	private String tag;
	private String key;
	private String msgID;
	private Properties userProperties;
	private Object body;

	public static HwcOnsContext convertMessage(Message message) throws ClassNotFoundException {
		HwcOnsContext context = new HwcOnsContext();
		context.topic = message.getTopic();
		context.tag = message.getTag();
		context.key = message.getKey();
		context.msgID = message.getMsgID();
		context.userProperties = message.getUserProperties();
		String bodyType = message.getUserProperties(MQConsts.BODY_TYPE);
		String bodyClass = message.getUserProperties(MQConsts.BODY_CLASS);
		if (MQConsts.BODY_TYPE_OBJECT.equals(bodyType)) {
			context.body = MQUtils.readBodyObject(message.getBody());
		} else if (MQConsts.BODY_TYPE_JSON.equals(bodyType)) {
			// Class.forName runs on the consumer side, so the named class must be on its classpath
			// or ClassNotFoundException propagates. With no class name, null is passed to
			// readBodyJson.
			context.body = MQUtils.readBodyJson(message.getBody(), bodyClass == null ? null : Class.forName(bodyClass));
		} else {
			// Any other or missing body type leaves the bytes undecoded, so callers must check the
			// body's type before casting it.
			context.body = message.getBody();
		}
		return context;
	}

	public String getTopic() {
		return topic;
	}

	public String getTag() {
		return tag;
	}

	public String getKey() {
		return key;
	}

	public String getMsgID() {
		return msgID;
	}

	public Properties getUserProperties() {
		return userProperties;
	}

	public Object getBody() {
		return body;
	}
}
