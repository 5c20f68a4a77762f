/*
 * A runtime exception for a failed handling of a cluster message. It records the resource id,
 * type, name, operation and reason. It keeps them as separate getters and also formats them into
 * the exception message.
 */
package com.mellavex.util.cluster;

public class ClusterMessageHandleException extends RuntimeException {
	private static final long serialVersionUID = 5200733016522154374L;

	private String resoueceid;		//资源id

	private String resoueceType;	//资源类型
	
	private String resourceName;	//资源名称
	
	private String reasons;			//异常原因
	
	private String oper;			//异常操作
	
	public ClusterMessageHandleException(String resoueceid,String resoueceType,String resourceName,String oper,String reasons) {
		// For example, ("r1", "report", "Sales", "edit", "locked") gives
		// "[id:r1,type:report,name:Sales,oper:edit]" then a tab, then "locked". A null argument is
		// printed as "null".
		super(String.format("[id:%s,type:%s,name:%s,oper:%s]\t%s", resoueceid,resoueceType,resourceName,oper,reasons));
		setOptions(resoueceid, resoueceType, resourceName, oper, reasons);
	}
	
	public ClusterMessageHandleException(String resoueceid,String resoueceType,String resourceName,String oper,String reasons,Throwable ex){
		super(String.format("[id:%s,type:%s,name:%s,oper:%s]\t%s", resoueceid,resoueceType,resourceName,oper,reasons),ex);
		setOptions(resoueceid, resoueceType, resourceName, oper, reasons);
	}
	
	public String getOper() {
		return oper;
	}
	
	public String getReasons() {
		return reasons;
	}
	
	public String getResoueceid() {
		return resoueceid;
	}
	
	public String getResoueceType() {
		return resoueceType;
	}
	
	public String getResourceName() {
		return resourceName;
	}
	
	/**
	 * Both constructors call this after super, so the fields match the formatted message.
	 */
	private void setOptions(String resoueceid,String resoueceType,String resourceName,String oper,String reasons){
		this.resoueceid = resoueceid;
		this.resoueceType = resoueceType;
		this.resourceName = resourceName;
		this.oper = oper;
		this.reasons = reasons;
	}
	
}
