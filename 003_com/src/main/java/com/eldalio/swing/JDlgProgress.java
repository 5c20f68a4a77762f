/*
 * Shows a progress bar and a cancel button as a dialog that a long task drives through the
 * IProgress calls. setProgress stores the bar's range and a step size that step multiplies, and
 * setPosition sets the value directly. The cancel button and setCancel both write a volatile flag,
 * and the task polls it with isCancel or checkCancel. Because the flag is volatile, a write from
 * the event thread is visible to the task's thread. Log calls are accepted but kept nowhere, so
 * the log getters return null or 0.
 */
package com.eldalio.swing;

import com.eldalio.util.CancelException;
import com.eldalio.util.IProgress;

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

public class JDlgProgress extends JDialog implements IProgress {

    private volatile boolean canceled = false;
    JPanel panel1 = new JPanel();
    JProgressBar jProgressBar1 = new JProgressBar();
    JButton jButton1 = new JButton();
    JLabel jLabel1 = new JLabel();
    private int step;
    /**
     * Message for the CancelException thrown by checkCancel. Only setCancel sets it, so cancelling
     * with the button keeps whatever was stored before, which is null at first.
     */
    private String cancelMsg;

    public JDlgProgress(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        // Errors from jbInit are printed and not rethrown, so the constructor still returns a
        // dialog.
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
        // With a null layout, the setBounds calls below decide where each component sits.
        panel1.setLayout(null);
        jProgressBar1.setBounds(new Rectangle(16, 42, 325, 14));
        jButton1.setBounds(new Rectangle(263, 66, 73, 26));
        jButton1.setOpaque(true);
        jButton1.setPreferredSize(new Dimension(56, 26));
        jButton1.setText("取消");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                canceled = true;
            }
        });
        jLabel1.setText("jLabel1");
        jLabel1.setBounds(new Rectangle(17, 18, 34, 16));
        getContentPane().add(panel1);
        panel1.add(jLabel1, null);
        panel1.add(jProgressBar1, null);
        panel1.add(jButton1, null);
    }

    @Override
    public void setMessage(String msg) {
        jLabel1.setText(msg);
    }

    @Override
    public void addLog(String log) {
    }

    @Override
    public void setLastLog(String log) {
    }

    @Override
    public void setProgress(int min, int max, int step) {
        jProgressBar1.setMinimum(min);
        jProgressBar1.setMaximum(max);
        this.step = step;
    }

    @Override
    public void setPosition(int p) {
        jProgressBar1.setValue(p);
    }

    @Override
    public void step(int st) {
        // Advances by the stored step times st; for example, after setProgress(0, 100, 5), step(2)
        // adds 10. JProgressBar clamps values that fall outside its range.
        jProgressBar1.setValue(jProgressBar1.getValue() + step * st);
    }

    @Override
    public void stepit() {
        step(1);
    }

    @Override
    public boolean isCancel() {
        return canceled;
    }

    @Override
    public void checkCancel() throws CancelException {
        if (isCancel()) {
            throw new CancelException(cancelMsg);
        }
    }

    @Override
    public void showException(Exception e) {
    }

    @Override
    public String getLogs() {
        return null;
    }

    @Override
    public void addLogWithTime(String log) {
    }

    @Override
    public String getLastLog() {
        return null;
    }

    @Override
    public int getLogCount() {
        return 0;
    }

    @Override
    public String getLog(int i) {
        return null;
    }

    @Override
    public void setLastLogWithTime(String log) {
    }

    @Override
    public void setCancel(boolean value, String msg) {
        canceled = value;
        cancelMsg = msg;
    }
}
