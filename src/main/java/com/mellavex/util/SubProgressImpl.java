/*
 * A named progress object that records each log, last-log, message and exception call itself and
 * then forwards it to its owner if one is set. It reports cancelled when either it or its owner is
 * cancelled.
 */
package com.mellavex.util;

public class SubProgressImpl extends ProgressDefault {
	protected IProgress owner;
	
	public SubProgressImpl(IProgress owner,String nm)  {
		super(nm);
		this.owner = owner;
	}

	public synchronized void addLog(String log) {
		super.addLog(log);
		if(owner!=null) owner.addLog(log);
	}
	public synchronized boolean isCancel(){
		return super.isCancel() || (owner!=null && owner.isCancel());
	}
	
	public void setLastLog(String s){
		super.setLastLog(s);
		if(owner!=null) owner.setLastLog(s);		
	}
	public synchronized void setMessage(String msg){
		super.setMessage(msg);
		if(owner!=null) owner.setMessage(msg);
	}
	public void showException(Exception ex){
		super.showException(ex);
		if(owner!=null) owner.showException(ex);
	}
	

}
