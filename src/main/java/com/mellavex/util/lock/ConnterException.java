/*
 * Builds the runtime exception raised when counter or tree locks fail. lockFail formats one
 * message that names the requested path or paths and the locks that blocked them.
 */
package com.mellavex.util.lock;

import java.util.List;

/**
 * 计数器或树形锁加锁、解锁失败时抛出的异常
 */
public class ConnterException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ConnterException(String msg) {
		super(msg);
	}

	public ConnterException(Throwable cause) {
		// A null cause gives a null message instead of failing on getMessage.
		super(cause == null ? null : cause.getMessage(), cause);
	}

	/**
	 * 锁定失败时的异常，消息中列出要锁定的路径和阻塞它的锁
	 * @param objpath 路径String或String[]
	 * @param lock4Trees 阻塞锁定的Lock4Tree列表
	 */
	public static ConnterException lockFail(Object objpath, List lock4Trees) {
		StringBuffer sb = new StringBuffer(128);
		sb.append("lock fail: ");
		// Any object array is joined with commas, so a String[] of "/a" and "/b" gives "lock fail:
		// /a,/b". Other values are appended through their string form.
		if (objpath instanceof Object[]) {
			Object[] paths = (Object[]) objpath;
			for (int i = 0; i < paths.length; i++) {
				if (i > 0)
					sb.append(',');
				sb.append(paths[i]);
			}
		}
		else {
			sb.append(objpath);
		}
		// A null or empty blocker list leaves the "locked by" part out.
		if (lock4Trees != null && lock4Trees.size() > 0) {
			sb.append(", locked by: ");
			for (int i = 0; i < lock4Trees.size(); i++) {
				if (i > 0)
					sb.append("; ");
				sb.append(lock4Trees.get(i));
			}
		}
		return new ConnterException(sb.toString());
	}
}
