/*
 * Runs HwcOnsProducer and two HwcOnsConsumer beans against the local broker, configured through
 * setters and start. One consumer has no expression and dispatches by tag to handlers A and B; the
 * other subscribes with expression A. The test checks several things. Each handler's consumers
 * receive only their tag, and a throwing consumer does not keep later consumers in the same
 * handler from receiving. A consumer whose isCanExecute is false is skipped, and shutdown leaves
 * the beans closed.
 */
package com.callerex.common.aliyun.ons.consumer;

import static com.callerex.common.aliyun.ons.OnsTestSupport.none;
import static com.callerex.common.aliyun.ons.OnsTestSupport.take;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.aliyun.openservices.ons.api.Message;
import com.callerex.common.aliyun.ons.HwcOnsContext;
import com.callerex.common.aliyun.ons.OnsTestSupport;
import com.callerex.common.aliyun.ons.producer.HwcOnsProducer;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

/**
 * HwcOnsProducer、HwcOnsConsumer 作为 Bean 使用：按 tag 分发到各 handler 的消费者
 */
public class HwcOnsBeansTest {

	private static final String TOPIC = "T_BEANS";

	/**
	 * Records every delivered context before it may throw, so a failing consumer still shows what
	 * it received.
	 */
	static class Recorder implements IHwcConsumer {
		final BlockingQueue<HwcOnsContext> received = new LinkedBlockingQueue<HwcOnsContext>();
		boolean canExecute = true;
		boolean fail;

		@Override
		public boolean isCanExecute(HwcOnsContext context) {
			return canExecute;
		}

		@Override
		public void doConsume(HwcOnsContext context) {
			received.add(context);
			if (fail) {
				throw new IllegalStateException("consume failed");
			}
		}
	}

	private static HwcOnsHandler handler(String tag, IHwcConsumer... consumers) {
		HwcOnsHandler handler = new HwcOnsHandler();
		handler.setTag(tag);
		for (IHwcConsumer consumer : consumers) {
			handler.addConsumer(consumer);
		}
		return handler;
	}

	private static HwcOnsConsumer consumer(String groupId, String expression, HwcOnsHandler... handlers) throws Exception {
		HwcOnsConsumer consumer = new HwcOnsConsumer();
		// The group id goes in the ConsumerId property.
		consumer.setProperties(OnsTestSupport.properties("ConsumerId", groupId));
		consumer.setTopic(TOPIC);
		consumer.setExpression(expression);
		consumer.setHandlers(Arrays.asList(handlers));
		consumer.start();
		return consumer;
	}

	private static Message message(String tag, String key) {
		return new Message(TOPIC, tag, key, new byte[] { 1 });
	}

	@Test
	public void producerToConsumersByTag() throws Exception {
		HwcOnsProducer producer = new HwcOnsProducer();
		producer.setProperties(OnsTestSupport.properties("ProducerId", "GID_BEANS_P"));
		producer.setTopic(TOPIC);
		producer.start();
		// The warm send also checks that a synchronous send returns a message id.
		assertNotNull(producer.send(message("A", "warm")).getMessageId());

		Recorder failing = new Recorder();
		failing.fail = true;
		Recorder a = new Recorder();
		Recorder skipped = new Recorder();
		skipped.canExecute = false;
		Recorder b = new Recorder();
		Recorder expressionA = new Recorder();
		// A null expression leaves this consumer taking both A and B and routing them by handler
		// tag.
		HwcOnsConsumer byHandlers = consumer("GID_BEANS_1", null, handler("A", failing, a, skipped), handler("B", b));
		HwcOnsConsumer byExpression = consumer("GID_BEANS_2", "A", handler("A", expressionA));
		// 两个消费者都收到 warm 后，各队列的消费位点已定，之后发的消息不会漏掉
		take(a.received, "warm");
		take(expressionA.received, "warm");

		assertNotNull(producer.send(message("A", "m1")).getMessageId());
		// The one-way result is not checked; arrival is checked through b's queue.
		producer.sendOneway(message("B", "m2"));
		take(a.received, "m1");
		take(failing.received, "m1");
		take(expressionA.received, "m1");
		take(b.received, "m2");
		// The first none waits one second, which also covers the second check. skipped must never
		// have been called, because its isCanExecute returns false.
		assertTrue(none(a.received, "m2", 1000) && none(b.received, "m1", 0) && skipped.received.isEmpty());

		byHandlers.shutdown();
		byExpression.shutdown();
		producer.shutdown();
		assertTrue(producer.isClosed() && byHandlers.isClosed());
	}
}
