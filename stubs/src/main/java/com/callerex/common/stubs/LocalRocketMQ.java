/*
 * 桩（stand-in）：本机的 Apache RocketMQ 名字服务与 Broker（来自 Maven Central 的真实 RocketMQ 5.3.3，进程内启动），
 * 代替无法在本机获得的阿里云 ONS 服务。ons-client 通过 NAMESRV_ADDR=127.0.0.1:9876 连接它。
 */
package com.callerex.common.stubs;

import java.nio.file.Files;
import java.util.Map;

import org.apache.rocketmq.broker.BrokerController;
import org.apache.rocketmq.common.BrokerConfig;
import org.apache.rocketmq.common.MQVersion;
import org.apache.rocketmq.common.message.MessageConst;
import org.apache.rocketmq.common.message.MessageDecoder;
import org.apache.rocketmq.common.namesrv.NamesrvConfig;
import org.apache.rocketmq.namesrv.NamesrvController;
import org.apache.rocketmq.remoting.RPCHook;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.apache.rocketmq.remoting.netty.NettyServerConfig;
import org.apache.rocketmq.remoting.protocol.RemotingCommand;
import org.apache.rocketmq.remoting.protocol.RequestCode;
import org.apache.rocketmq.store.config.MessageStoreConfig;

public class LocalRocketMQ {

	public static final String NAMESRV_ADDR = "127.0.0.1:9876";

	private static BrokerController broker;

	/**
	 * 启动名字服务与 Broker（每个进程一次），返回名字服务地址
	 */
	public static synchronized String start() throws Exception {
		if (broker != null) {
			return NAMESRV_ADDR;
		}
		System.setProperty(RemotingCommand.REMOTING_VERSION_KEY, Integer.toString(MQVersion.CURRENT_VERSION));
		String dir = Files.createTempDirectory("rocketmq").toString();

		NamesrvConfig namesrvConfig = new NamesrvConfig();
		namesrvConfig.setKvConfigPath(dir + "/namesrv/kvConfig.json");
		namesrvConfig.setConfigStorePath(dir + "/namesrv/namesrv.properties");
		NettyServerConfig namesrvNetty = new NettyServerConfig();
		namesrvNetty.setBindAddress("127.0.0.1");
		namesrvNetty.setListenPort(9876);
		NamesrvController namesrv = new NamesrvController(namesrvConfig, namesrvNetty, new NettyClientConfig());
		if (!namesrv.initialize()) {
			throw new IllegalStateException("namesrv initialize failed");
		}
		namesrv.start();

		// No access control is configured on this broker, so the AccessKey and SecretKey values
		// sent by the tests are not checked, unlike the Alibaba Cloud ONS service, which
		// authenticates them.
		BrokerConfig brokerConfig = new BrokerConfig();
		brokerConfig.setBrokerIP1("127.0.0.1");
		brokerConfig.setNamesrvAddr(NAMESRV_ADDR);
		brokerConfig.setAutoCreateTopicEnable(true);
		brokerConfig.setAutoCreateSubscriptionGroup(true);
		NettyServerConfig brokerNetty = new NettyServerConfig();
		brokerNetty.setBindAddress("127.0.0.1");
		brokerNetty.setListenPort(10911);
		MessageStoreConfig store = new MessageStoreConfig();
		store.setStorePathRootDir(dir + "/store");
		store.setStorePathCommitLog(dir + "/store/commitlog");
		store.setMappedFileSizeCommitLog(8 * 1024 * 1024);
		store.setMappedFileSizeConsumeQueue(200 * 1000);
		store.setMaxHashSlotNum(10000);
		store.setMaxIndexNum(40000);
		store.setMappedFileSizeTimerLog(4 * 1024 * 1024);
		BrokerController controller = new BrokerController(brokerConfig, brokerNetty, new NettyClientConfig(), store);
		if (!controller.initialize()) {
			throw new IllegalStateException("broker initialize failed");
		}
		controller.registerServerRPCHook(new StartDeliverTimeHook());
		controller.start();
		// 首次注册偶尔被跳过：注册到名字服务上有默认 Topic 的路由为止
		for (int i = 0; i < 100 && namesrv.getRouteInfoManager().pickupTopicRouteData("TBW102") == null; i++) {
			controller.registerBrokerAll(true, false, true);
			Thread.sleep(100);
		}
		broker = controller;
		return NAMESRV_ADDR;
	}

	/**
	 * ons-client 用 __STARTDELIVERTIME 指定投递时间，RocketMQ 5 只认 TIMER_DELIVER_MS：发送请求里将前者抄给后者
	 */
	static class StartDeliverTimeHook implements RPCHook {

		@Override
		public void doBeforeRequest(String remoteAddr, RemotingCommand request) {
			String field = request.getCode() == RequestCode.SEND_MESSAGE_V2 ? "i"
					: request.getCode() == RequestCode.SEND_MESSAGE ? "properties" : null;
			if (field == null || request.getExtFields() == null || request.getExtFields().get(field) == null) {
				return;
			}
			Map<String, String> props = MessageDecoder.string2messageProperties(request.getExtFields().get(field));
			String deliverTime = props.get("__STARTDELIVERTIME");
			if (deliverTime != null && Long.parseLong(deliverTime) > System.currentTimeMillis()) {
				props.put(MessageConst.PROPERTY_TIMER_DELIVER_MS, deliverTime);
				request.getExtFields().put(field, MessageDecoder.messageProperties2String(props));
			}
		}

		@Override
		public void doAfterResponse(String remoteAddr, RemotingCommand request, RemotingCommand response) {
		}
	}

	public static void main(String[] args) throws Exception {
		System.out.println("RocketMQ name server and broker started at " + start());
		Thread.currentThread().join();
	}
}
