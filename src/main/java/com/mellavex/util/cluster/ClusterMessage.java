/*
 * A serializable, cloneable message passed between cluster members. It carries the sending client
 * id, an operation code, an object id, a seed, a request/response pair of flags and a result. Five
 * generic payload slots hold values in order as var1 to var5. Further descriptive fields
 * (resource, module, status, type, receive count) are plain properties. The sender and receiver
 * addresses are transient, so they are not part of the serialized form.
 */
package com.mellavex.util.cluster;

import java.io.Serializable;

public class ClusterMessage implements Serializable,Cloneable {
	private static final long serialVersionUID = 8335401674335598004L;
	/**
	 * Values for oper. ClusterMethodCall sends OPER_NOTIFY.
	 */
	public static final int OPER_ADD=1;
	
	public static final int OPER_EDIT=2;
	
	public static final int OPER_DELETE=3;
	
	public static final int OPER_NOTIFY=4;
	
	/**
	 * Values for syncOper. ClusterMessageFactory sets UPDATE on sync messages and QUERY on query
	 * messages.
	 */
	public static final int SYNC_OPER_UPDATE=1;
	
	public static final int SYNC_OPER_QUERY=0;
	
	/**
	 * Text labels. ClusterMessageFactory stores OPER_SYNC in clustercode for sync messages.
	 */
	public static final String OPER_SYNC = "资源同步";
	
	public static final String OPER_RESLOCK = "资源锁";
	
	public static final String RESULT_SUCCESS = "成功";
	
	public static final String RESULT_FAIL = "失败";
	
	public static final String TYPE_SEND = "发送";
	
	public static final String TYPE_RECEIVE = "接收";
	
	public static final String TYPE_RESPONSE = "响应";
	
	private String client;
	
	/**
	 * Defaults to query (0) unless a factory or caller sets it.
	 */
	private int syncOper=SYNC_OPER_QUERY;
	
	private int oper;
	
	private String objectId;
	
	private String serialNumber;
	
	private Object result;
	
	private String seed;
	
	/**
	 * 是否是点对点消息
	 */
	private boolean p2p;

	/**
	 * Transient, so this field is null on a copy rebuilt by Java deserialization until it is set
	 * again.
	 */
	private transient ClusterAddress sender;

    private transient ClusterAddress receiver;

    /**
     * request请求 request为true表示会返回结果.false,不返回
     */
    private boolean request;

    private boolean response;
	
	private String resourceId;
	private String resourceName;
	private String module;
	private String resourceOper;
	private String resultStatus;
	
	private String clustercode;//同步类型
	
	private String messageType;
	
	private int receiveNum;
	
	private String desc;
	
	//消息id 
	private String messageId;
	
	/**
	 * var1存储资源同步时资源id,资源锁时zt
	 */
	private Serializable[] vars;
	
	
	/**
	 * Always allocates five slots, so setVar1 and setVar2 can write without a null check.
	 */
	public ClusterMessage(){
		this.vars = new Serializable[5];
	}
	/**
	 * 构造函数
	 * 
	 * @param client
	 *            发出消息的客户端
	 * @param oper
	 *            消息操作
	 * @param rid
	 *            消息对象Id
	 */
	public ClusterMessage(String client, int oper, String rid) {
		// Java chooses this overload over the varargs one when exactly three arguments are given,
		// so vars ends up as five empty slots.
		this.objectId = rid;
		this.client = client;
		this.oper = oper;
		this.vars = new Serializable[5];
	}
	
	/**
	 * 构造函数
	 * 
	 * @param client
	 *            发出消息的客户端
	 * @param oper
	 *            消息操作
	 * @param rid
	 *            消息对象Id
	 */
	public ClusterMessage(String client, int oper, String rid,
			Serializable... vars) {
		this.objectId = rid;
		this.client = client;
		this.oper = oper;
		// Fewer than five values are copied into a fresh five-slot array. For example, two values
		// fill slots 0 and 1, and slots 2 to 4 stay null. A null or empty array gives five empty
		// slots.
		if (vars == null || vars.length < 5) {
			this.vars = new Serializable[5];
			if (vars != null && vars.length > 0) {
				System.arraycopy(vars, 0, this.vars, 0, vars.length);
			}
		} else {
			// Five or more values are kept as the caller's own array without copying. The getters
			// read only the first five.
			this.vars = vars;
		}
	}
	
	public boolean isP2p() {
		return p2p;
	}
	
	public void setP2p(boolean single) {
		p2p = single;
	}
	
	public String getSeed() {
		return seed;
	}
	
	public void setSeed(String seed) {
		this.seed = seed;
	}
	
	public Object getResult() {
		return result;
	}
	
	public void setResult(Object result) {
		this.result = result;
	}
	
	/**
	 * 获取var1
	 * @return
	 */
	public Serializable getVar1() {
		return getVarN(0);
	}
	
	/**
	 * Returns null for a slot past the end of the array, or when vars is null.
	 */
	private Serializable getVarN(int n){
		return vars != null && vars.length > n ? vars[n] : null;
	}
	
	public Serializable getVar2() {
		return getVarN(1);
	}
	
	public Serializable getVar3() {
		return getVarN(2);
	}
	
	public Serializable getVar4() {
		return getVarN(3);
	}
	
	public Serializable getVar5() {
		return getVarN(4);
	}
	
	/**
	 * 获取序列号
	 * 
	 * @return
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * 设置请求和回馈信息的序列号
	 * 
	 * @param serialNumber
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * 设置消息操作
	 * 
	 * @param oper
	 *            消息操作
	 */
	public void setOper(int oper) {
		this.oper = oper;
	}

	/**
	 * 获取消息对象的Id
	 * 
	 * @return 消息对象的Id
	 */
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String rid) {
		this.objectId = rid;
	}

	/**
	 * 获取消息操作
	 * 
	 * @return 消息操作
	 */
	public int getOper() {
		return oper;
	}

	/**
	 * 获取消息发送者
	 * 
	 * @return 消息发送者
	 */
	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	/**
	 * Shows only var1 of the payload, together with the identity fields and the result.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[client:").append(client);
		sb.append(",objectId:").append(objectId);
		sb.append(",oper:").append(oper);
		sb.append(",var1:").append(getVar1());
		sb.append(",serialNumber:").append(serialNumber);
		sb.append(",result:").append(result);
		sb.append(']');
		return sb.toString();
	}
	public void setSender(ClusterAddress sender) {
		this.sender = sender;
	}
	
	public ClusterAddress getSender() {
		return sender;
	}
	
	public void setReceiver(ClusterAddress receiver) {
		this.receiver = receiver;
	}
	
	public ClusterAddress getReceiver() {
		return receiver;
	}
	
	public void setRequest(boolean request) {
		this.request = request;
	}

	public boolean isRequest() {
		return request;
	}
	
	public void setResponse(boolean response) {
		this.response = response;
	}
	
	public boolean isResponse() {
		return response;
	}


	public int getSyncOper() {
		return syncOper;
	}

	public void setSyncOper(int syncOper) {
		this.syncOper = syncOper;
	}
	
	/**
	 * Writes into the vars array directly. If the array came from a caller with five or more
	 * values, that caller's array changes too.
	 */
	public void setVar1(Serializable value) {
		vars[0] = value;
	}
	
	public void setVar2(Serializable value) {
		vars[1] = value;
	}
	
	/**
	 * The copy is shallow, but it gets its own vars array. A setVar on the clone leaves the
	 * original unchanged, yet both still refer to the same slot objects.
	 */
	public ClusterMessage clone(){
		ClusterMessage clone;
		try {
			clone = (ClusterMessage)super.clone();
			if (vars != null) {
				clone.vars = vars.clone();
			}
		} catch (CloneNotSupportedException e) {
			// super.clone does not throw here because the class implements Cloneable, so this
			// branch returns null only in theory.
			clone = null;
		}
		return clone;
	}
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public String getResourceOper() {
		return resourceOper;
	}
	public void setResourceOper(String resourceOper) {
		this.resourceOper = resourceOper;
	}
	public String getResultStatus() {
		return resultStatus;
	}
	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}
	public String getClustercode() {
		return clustercode;
	}
	public void setClustercode(String clustercode) {
		this.clustercode = clustercode;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public int getReceiveNum() {
		return receiveNum;
	}
	public void setReceiveNum(int receiveNum) {
		this.receiveNum = receiveNum;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	
	
	
}
