/*
 * Records logs, messages and exceptions in its own progress state and repeats each one to the
 * owner progress when one is set. It reports cancellation when either itself or the owner is
 * cancelled, so cancelling the owner is seen by this child as well.
 */
package com.mellavex.util;

/**
 * 子进度信息实现类，日志、消息、异常和取消状态同步到父进度中。
 */
public class SubProgressImpl extends ProgressDefault{
	/**
	 * May be null; every forwarding method checks it first, so the object then works as a
	 * standalone progress.
	 */
	protected IProgress owner;
	
	public SubProgressImpl(IProgress owner,String nm){
		super(nm);
		this.owner = owner;
	}
	
	public synchronized void addLog(String log) {
		super.addLog(log);
		if(owner != null){
			owner.addLog(log);
		}
	}

	public synchronized boolean isCancel() {
		// Checks its own flag first, then the owner's, so a cancel set on either side ends work
		// that polls this object.
		if(super.isCancel() || (owner != null && owner.isCancel())){
			return true;
		}
		return false;
	}

	public void setLastLog(String log) {
		super.setLastLog(log);
		if(owner != null){
			owner.setLastLog(log);
		}		
	}

	public synchronized void setMessage(String msg) {
		super.setMessage(msg);
		if(owner != null){
			owner.setMessage(msg);
		}
	}

	public void showException(Exception e){
		super.showException(e);
		if(owner != null){
			owner.showException(e);
		}
	}
	
}
