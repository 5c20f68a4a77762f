/*
 * A small Swing dialog that implements IProgress, with a message label, a progress bar and a
 * cancel button at fixed pixel positions. Work code updates the dialog through setMessage,
 * setProgress, setPosition and step, and polls isCancel or checkCancel. Both the button and
 * setCancel write the volatile canceled flag that those polls read. The log and exception methods
 * of IProgress do nothing here, returning null or 0. finished is set by setFinished and read by
 * isFinshed, and nothing else in the class uses it.
 */
package com.mellavex.swing;

import com.mellavex.util.CancelException;
import com.mellavex.util.IProgress;
import com.mellavex.util.i18n.I18N;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * <p>
 * Title: JDlgProgress
 * </p>
 * <p>
 * Description: 等待模式窗口的基础类。 它包含了一个进度条和取消按钮。
 * </p>
 * 
 * 
 */
public class JDlgProgress extends JDialog implements IProgress {
	/**
	 * Volatile because the button writes it on the Swing event thread while work code on another
	 * thread may read it.
	 */
	private volatile boolean canceled = false; // 是否已取消
	private boolean finished = false; // 是否已完成
	/**
	 * Multiplied by the count given to step(int); it is never passed to the progress bar itself.
	 */
	private int step; // 进度条的单步值

	JPanel panel1 = new JPanel();
	JProgressBar jProgressBar1 = new JProgressBar();
	JButton jButton1 = new JButton();
	JLabel jLabel1 = new JLabel();
	private String cancelMsg;

	/**
	 * Exceptions while building the UI are printed, and the dialog is still constructed.
	 */
	public JDlgProgress(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public JDlgProgress() {
		this(null, "", false);
	}

	private void jbInit() throws Exception {
		// With a null layout, every child needs explicit bounds, which are set below.
		panel1.setLayout(null);
		jProgressBar1.setBounds(new Rectangle(16, 42, 325, 14));

		jButton1.setBounds(new Rectangle(263, 66, 73, 26));
		jButton1.setOpaque(true);
		jButton1.setPreferredSize(new Dimension(56, 26));
		jButton1.setText(I18N.getString("com.mellavex.swing.jdlgprogress.str", "取消"));
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button sets only the flag and does not close the dialog; cancelling takes
				// effect when code next calls isCancel or checkCancel.
				canceled = true;
			}
		});
		jLabel1.setText("jLabel1");
		jLabel1.setBounds(new Rectangle(17, 18, 34, 16));
		this.getContentPane().add(panel1);
		panel1.add(jLabel1, null);
		panel1.add(jProgressBar1, null);
		panel1.add(jButton1, null);
	}

	/**
	 * 设置提示信息
	 * 
	 * @param msg
	 *            String
	 */
	public void setMessage(String msg) {
		jLabel1.setText(msg);
	}

	public void addLog(String log) {
	}

	public String getLogs() {
		return null;
	}

	public void addLogWithTime(String log) {

	}

	public void setLastLog(String log) {
	}

	public String getLastLog() {
		return null;
	}

	/**
	 * 设置进度条信息
	 * 
	 * @param min
	 *            int
	 * @param max
	 *            int
	 * @param step
	 *            int
	 */
	public void setProgress(int min, int max, int step) {
		jProgressBar1.setMinimum(min);
		jProgressBar1.setMaximum(max);
		this.step = step;
	}

	/**
	 * 设置进度条的当前位置
	 * 
	 * @param p
	 *            int
	 */
	public void setPosition(int p) {
		jProgressBar1.setValue(p);
	}

	/**
	 * 将进度条位置移动st步
	 * 
	 * @param st
	 *            int
	 */
	public void step(int st) {
		// Adds step*st to the current value: after setProgress(0, 100, 5), step(3) moves the bar
		// from 10 to 25, and JProgressBar keeps the value within its minimum and maximum.
		jProgressBar1.setValue(jProgressBar1.getValue() + step * st);
	}

	/**
	 * 将进度条位置移动1步
	 */
	public void stepit() {
		step(1);
	}

	/**
	 * 返回是否已取消
	 */
	public boolean isCancel() {
		return this.canceled;
	}

	/**
	 * 检查是否已取消，如果已取消，则抛出异常
	 * 
	 * @throws CancelException
	 *             如果已取消操作
	 */
	public void checkCancel() throws CancelException {
		if (isCancel()) {
			// The message is the one setCancel last stored; it is null if the dialog was cancelled
			// only through the button.
			throw new CancelException(this.cancelMsg);
		}
	}

	public int getStep() {
		return step;
	}

	public int getMin() {
		return jProgressBar1.getMinimum();
	}

	public int getMax() {
		return jProgressBar1.getMaximum();
	}

	public int getPosition() {
		return jProgressBar1.getValue();
	}

	public String getMessage() {
		return jLabel1.getText();
	}

	public void showException(Exception e) {
	}

	public void setLastLogWithTime(String log) {
	}

	public int getLogCount() {
		return 0;
	}

	public String getLog(int i) {
		return null;
	}

	public void setCancel(boolean value, String msg) {
		// Passing false also clears a cancel made through the button.
		canceled = value;
		this.cancelMsg = msg;
	}

	public void setFinished() {
		finished = true;
	}

	public boolean isFinshed() {
		return finished;
	}
}
