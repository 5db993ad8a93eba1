/*
 * Wraps an ONS producer so that messages built from a topic, tag, key, user properties and body
 * are handed to a fixed pool of 20 threads, which call the inner producer's asynchronous send.
 * start() must run first: it builds the inner producer from the stored properties and creates the
 * pool, and shutdown() drains the pool before stopping the producer. sendObject and sendJson
 * serialize a body, record its class and encoding in the user properties, and go through the
 * private send, which checks input and sets the tag and an optional delay before calling
 * sendAsync. Plain send and sendOneway skip the pool.
 */
package com.callerex.common.aliyun.ons.producer;

import com.alibaba.fastjson.JSON;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.OnExceptionContext;
import com.aliyun.openservices.ons.api.Producer;
import com.aliyun.openservices.ons.api.SendCallback;
import com.aliyun.openservices.ons.api.SendResult;
import com.aliyun.openservices.ons.api.exception.ONSClientException;
import com.callerex.common.aliyun.ons.MQConsts;
import com.callerex.common.aliyun.ons.MQUtils;

import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HwcOnsProducer implements Producer {

    private Logger logger = LoggerFactory.getLogger(HwcOnsProducer.class);
    /**
     * Created in start(); every message that goes through the private send is submitted here, so
     * sends made before start() end in the callback's onException.
     */
    private ExecutorService executor;
    /**
     * Read only by start(), so a setProperties call after start() has no effect on the running
     * producer.
     */
    private Properties properties;
    /**
     * Default topic for the overloads that take no topic; if it stays null, the private send
     * rejects the message.
     */
    private String topic;
    private Producer producer;


    public HwcOnsProducer() {
        this(new Properties());
    }

    public HwcOnsProducer(Properties properties) {
        this.properties = properties;
    }


	/**
	 * 开启
	 */
	@Override
	public void start() {
        if (null == this.properties) {
            throw new ONSClientException("properties not set");
        }
        // The inner producer exists only from here on, so isStarted, isClosed, send and sendOneway
        // need start() to have run.
        this.producer = ONSFactory.createProducer(this.properties);
        this.producer.start();
        this.executor = Executors.newFixedThreadPool(20);
    }

	/**
	 * 关闭
	 */
	@Override
	public void shutdown() {
        if (this.executor != null && !this.executor.isShutdown()) {
            // The pool stops taking tasks first, so a later sendAsync lands in its catch block and
            // reports through the callback.
            this.executor.shutdown();
            // 等已提交的发送任务执行完，再关闭 producer
            try {
                this.executor.awaitTermination(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and goes on to stop the producer even though queued
                // sends may not have run.
                Thread.currentThread().interrupt();
            }
        }
        if(this.producer != null){
            this.producer.shutdown();
        }
    }
	
    /**
     * 发送同步普通消息
     */
	@Override
	public SendResult send(Message message) {
    	// Synchronous and not routed through the pool or the private send, so no tag default,
    	// delay or body-type properties are added.
    	return producer.send(message);
    }

	@Override
	public void sendOneway(Message message) {
		this.producer.sendOneway(message);
	}

    /**
     * 发送Java对象消息
     * @param tags 标签
     * @param key 键
     * @param userProps 参数
     * @param body 对象
     */
    public void sendObject(final String tags, String key, Properties userProps, final Object body) {
        sendObject(topic, tags, key, userProps, body);
    }

    public void sendObject(String topic, final String tags, String key, Properties userProps, final Object body) {
        // A caller-supplied Properties is changed in place, so body class and type keys stay in it
        // after the call.
        final Properties props = userProps != null ? userProps : new Properties();
        // A null body is sent as an empty string, so the body class recorded is String.
        final Object obj = body != null ? body : "";
        props.setProperty(MQConsts.BODY_CLASS,obj.getClass().getName());
        props.setProperty(MQConsts.BODY_TYPE,MQConsts.BODY_TYPE_OBJECT);
        byte[] data = MQUtils.writeBodyObject(obj);
        // Any check failure in the private send, such as a null topic, is thrown to the caller
        // here, unlike sendJson.
        send(null, topic, tags, key, props, data, new SendCallback() {
            @Override
            public void onSuccess(SendResult sendResult) {
                logger.info("发送消息成功: [topic={}, tag={}, messageId={}, body={}]",sendResult.getTopic(),tags, sendResult.getMessageId(), body);
            }
            @Override
            public void onException(OnExceptionContext oec) {
                logger.error("发送消息失败: [topic={}, tag={}, messageId={}, body={}]",oec.getTopic(), tags, oec.getMessageId(), body, oec.getException());
            }
        });

    }

    /**
     * 发送Json格式消息
     * @param tags 标签
     * @param key 键
     * @param userProps 参数
     * @param body 对象
     */
    public void sendJson(final String tags, String key, Properties userProps, final Object body) {
        sendJson(topic, tags, key, userProps, body);
    }

    public void sendJson(String topic, final String tags, String key, Properties userProps, final Object body) {
        final Properties props = userProps != null ? userProps : new Properties();
        final String className = body != null ? body.getClass().getName() : String.class.getName();
        // The class's simple name becomes the TAG_CLASS value; with EXTEND set to "v2", a body of
        // class Order gives "Order#v2".
        String tag = body != null ? body.getClass().getSimpleName() : String.class.getSimpleName();
        if (props.containsKey(MQConsts.EXTEND)){
        	// Reading userProps is fine here because when it is null props is a fresh Properties
        	// without EXTEND, so this branch is skipped.
        	tag = tag+"#"+ userProps.getProperty(MQConsts.EXTEND);
		}
        props.setProperty(MQConsts.TAG_CLASS,tag);
        props.setProperty(MQConsts.BODY_CLASS,className);
        props.setProperty(MQConsts.BODY_TYPE,MQConsts.BODY_TYPE_JSON);
        String json=null;
        try {
            json = JSON.toJSONString(body);
            byte[] data = json.getBytes("UTF-8");
            final String finalJson = json;
            send(null, topic, tags, key, props, data,new SendCallback() {
                @Override
                public void onSuccess(SendResult sendResult) {
                    logger.info("发送消息成功: [topic={}, tag={}, messageId={}, body={}]",sendResult.getTopic(),tags, sendResult.getMessageId(), finalJson);
                }
                @Override
                public void onException(OnExceptionContext oec) {
                    logger.error("发送消息响应异常: [topic={}, tag={}, messageId={}, body={}]",oec.getTopic(),tags, oec.getMessageId(), finalJson, oec.getException());
                }
            });
        } catch (Exception e) {
            logger.error("发送消息异常: [topic={}, tag={}, body={}]",topic,tags,json,e);
        }
    }


    /**
     * 发送消息
     *
     * @param topic 主题
     * @param tags 标签
     * @param userProps 参数集合
     * @param body 内容
     */
    public void send(final String id, final String topic, final String tags, final String key, Properties userProps, final byte[] body) {
        // Uses a callback that only logs, so the caller gets no result or failure back.
        send(id,topic,tags,key,userProps, body, new SendCallback() {

            @Override
            public void onSuccess(SendResult sendResult) {
                logger.info("发送消息成功: [topic={}, tag={}, messageId={}, body={}]",sendResult.getTopic(),tags, sendResult.getMessageId(), body);
            }

            @Override
            public void onException(OnExceptionContext oec) {
                logger.error("发送消息失败: [topic={}, messageId={}]",oec.getTopic(), oec.getMessageId(), oec.getException());
            }
        });
    }
	
    /**
     * 发送消息
     * @param topic 主题
     * @param tags 标签
     * @param userProps 参数集合
     * @param body 内容
     * @param callback 响应
     */
    private void send(String id, String topic, String tags, String key, Properties userProps, byte[] body,SendCallback callback) {
        if (topic == null || "".equals(topic)) {
            throw new IllegalArgumentException("topic not null");
        }
        if (body == null || "".equals(body.toString())) {
        	 throw new IllegalArgumentException("body not null");
        }
        // An empty or null tag becomes "*", and the chosen tag is also copied into the user
        // properties under "tag".
        tags = (tags != null && !StringUtils.isEmpty(tags)) ? tags : "*";
        if (null == userProps) {
            userProps = new Properties();
        }
        userProps.put("tag", tags);
        Message message = new Message();
        message.setTopic(topic);
        message.setTag(tags);
        message.setKey(key);
        message.setUserProperties(userProps);
        message.setBody(body);
        // 设置发送延时的时间
        String delay = userProps.getProperty(MQConsts.DELAY_TIME,"0");
        try {
        	long delayTime = Long.parseLong(delay);
        	if (delayTime>0){
             	message.setStartDeliverTime(System.currentTimeMillis() + delayTime);
             }
		}catch (NumberFormatException e){
			// Thrown before anything is submitted, so no callback runs for a bad delay value.
			throw new IllegalArgumentException("delay.time not a number: " + delay);
		}
        sendAsync(message,callback);
    }

	@Override
	public void sendAsync(final Message message, final SendCallback sendCallback) {
		try {
			// Returns once the task is queued; the real send and its callback happen later on a
			// pool thread.
			this.executor.submit(new Runnable() {
				@Override
				public void run() {
					producer.sendAsync(message, sendCallback);
				}
			});
		} catch (Exception e) {
			logger.error("发送消息异常: {}", message,e);
			OnExceptionContext context = new OnExceptionContext();
			context.setTopic(message.getTopic());
			context.setException(new ONSClientException(e));
			sendCallback.onException(context);
		}
	}
	@Override
	public boolean isStarted() {
		return producer.isStarted();
	}
	@Override
	public boolean isClosed() {
		return producer.isClosed();
	}

	public Properties getProperties() {
		return properties;
	}
	/**
	 * Takes effect only on the next start().
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}	
	

}
