/*
 * Forwards each IProgress call to a target given at construction. Most methods skip the call when
 * that target is null, so they do nothing and queries return false, null or 0. getStep, getMin,
 * getMax, getPosition, getMessage, setFinished and isFinshed call the target directly and so
 * require a non-null target.
 */
package com.mellavex.util;

/**
 * 进度处理器代理类，它提供了IProgress实现，但内部依赖于可以改变的目标类。
 * 提供了多态的一些支持。
 */
public class ProgressProxy implements IProgress {

	/**
	 * Set only in the constructor and may be null.
	 */
	private IProgress progress;
	
	/**
	 * 构造方法
	 * @param progress  目标类
	 */
	public ProgressProxy(IProgress progress){
		this.progress=progress;
	}
	/**
	 * 将Progress中的当前信息信息换成新的。
	 * 
	 * @param msg
	 */
	public void setMessage(String msg){
		if(progress !=null)
			progress.setMessage(msg);
	}

	/**
	 * 追加新的日志
	 */
	public void addLog(String log){
		if(progress !=null)
			progress.addLog(log);
	}
	
	/**
	 * 修改最后一条日志的信息。
	 */
	public void setLastLog(String log){
		if(progress !=null)
			progress.setLastLog(log);
	}
	/**
	 * 进度条参数设置，最小值，最大值，步长。
	 * 
	 * @param min
	 *            进度条位置开始大小。
	 * @param max
	 *            进度条位置结束大小。
	 * @param step
	 *            单步步数大小。
	 */
	public void setProgress(int min, int max, int step) {
		if(progress !=null)
		progress.setProgress(min, max, step);
	}

	/**
	 * 进度条设置当前为p的位置。
	 * 
	 * @param p
	 */
	public void setPosition(int p){
		if(progress !=null)
		progress.setPosition(p);
	}
	/**
	 * 进度条向前走st步 默认每次为+1步.
	 * 
	 * @param st
	 */
	public void step(int st) {
		if(progress !=null)
		progress.step(st);
	}

	/**
	 * 进度条向前走(+1)步
	 */
	public void stepit() {
		if(progress !=null)
			progress.stepit();
	}

	/**
	 * 返回进度条当前的步长。
	 */
	public int getStep() {
		return progress.getStep();
	}

	/**
	 * 返回进度条的最小值。
	 */
	public int getMin() {
		return progress.getMin();
	}

	/**
	 * 返回进度条的最大值。
	 */
	public int getMax() {
		return progress.getMax();
	}

	/**
	 * 返回进度条所在的位置。
	 */
	public int getPosition() {
		return progress.getPosition();
	}

	/**
	 * 返回当前的信息。
	 */
	public String getMessage() {

		return progress.getMessage();
	}

	/**
	 * 检测进度条是已经被取消的。
	 */
	public boolean isCancel() {
		if(progress !=null)
			return progress.isCancel();
		// With no target nothing is ever reported as cancelled, so loops that poll isCancel keep
		// running.
		return false;
	}
	
	/**
	 * 检查取消状态，如果状态为已取消，则抛异常。
	 * @throws CancelException
	 */
	public void checkCancel()throws CancelException{
		// With no target this returns without throwing CancelException.
		if(progress !=null)
		progress.checkCancel();
		
	}
	/**
	 * 在进度条进行显示异常
	 */
	public void showException(Exception e) {
		if(progress !=null)
		progress.showException(e);
	}

	/**
	 * 返回所有的logs
	 */
	public String getLogs() {
		if(progress !=null)
			return progress.getLogs();
		// Returns null rather than an empty string when there is no target.
		return null;
	}
	
	/**
	 * 设置年什么时间干了什么事。
	 */
	public void addLogWithTime(final String log){
		if(progress !=null)
		progress.addLogWithTime(log);
	}
	
	/**
	 * 最后一个日志。
	 * @return
	 */
	public String getLastLog(){
		if(progress !=null)
			return progress.getLastLog();
		return null;
	}
	
	public int getLogCount(){
		if(progress !=null)
			return progress.getLogCount();
		// With no target the count is 0, so loops over getLog(i) run no times.
		return 0;
	}
	
	public String getLog(int index){
		if(progress !=null)
			return progress.getLog(index);
		return null;
	}
	
	public void setLastLogWithTime(String log){
		if(progress !=null)
			progress.setLastLogWithTime(log);
	}
	
	/**
	 * 设置是否被取消。
	 * @param value
	 * @param cancelReason
	 */
	public void setCancel(boolean value,String cancelReason ){
		if(progress !=null)
			progress.setCancel(value,cancelReason);	
	}
	
	/**
	 * 设置完成状态。
	 *
	 */
	public void setFinished(){
		progress.setFinished();
	}

	/**
	 * 查看当前进度是否已经完成。
	 * @return 完成则返回true，否则返回false。
	 */
	public boolean isFinshed(){
		return progress.isFinshed();
	}
}
