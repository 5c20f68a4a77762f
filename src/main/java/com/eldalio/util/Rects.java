/*
 * Subtracts rectangles from an area that starts as one Rect and is kept as a list of pieces. Each
 * removeRect call cuts every current piece with cutRect and replaces it with what is left.
 */
package com.eldalio.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 求剪切矩形
 */

public final class Rects implements Serializable {

	private ArrayList list = new ArrayList();

	public Rects(Rect r) {
		list.add(r);
	}

	/**
	 * 剪切矩形
	 * 
	 * @param r
	 */
	public void removeRect(Rect r) {

		// 添加到的rect

		ArrayList add = new ArrayList();

		// 循环需要剪切的矩形
		for (int i = 0; i < list.size(); i++) {
			// 剪切剩下的矩形
			ArrayList temp = cutRect((Rect) list.get(i), r);

			// 整个矩形被剪掉
			if (temp == null) {
				// A null result means the piece lies wholly inside r; i is stepped back so the
				// next piece is not skipped.
				list.remove(i);
				i--;
			} else {
				// An empty list means there was no overlap, so the piece is kept.
				if (temp.size() != 0) {
					list.remove(i);
					i--;
					// 如果剪切后，相交了

					// 那么在list后增加剪切的矩形
					for (int j = 0; j < temp.size(); j++) {
						add.add(temp.get(j));
					}
				}

			}
		}


		// 剩下的转换

		for (int i = 0; i < add.size(); i++) {
			// Appended after the loop so new pieces are not cut again in the same pass.
			list.add(add.get(i));
		}

	}

	public Rect[] getRects() {
		Rect[] r = new Rect[list.size()];
		for (int i = 0; i < list.size(); i++) {
			r[i] = (Rect) list.get(i);
		}
		return r;
	}

	/**
	 * 减去矩形
	 * 
	 * @param r1
	 * @param r2
	 * @return
	 */
	private ArrayList cutRect(Rect r1, Rect r2) {

		ArrayList al = new ArrayList();

		if (!r1.interWith(r2)) {

			// 不相交
			return al;

		}

		// 整个矩形被删除
		if (r2.include(r1)) {
			return null;

		}

		// 将r1切掉r2后，剩下上、左、右、下4个矩形，去掉其中为空的

		// 首先整理好参数

		Rect r = r1.intersection(r2);

		Rect tr[] = new Rect[4];

		// Top and bottom strips span r1's full width and the side strips span only the overlap's
		// height; (0,0,10,10) minus (3,3,6,6) gives (0,0,10,3), (0,3,3,6), (6,3,10,6) and
		// (0,6,10,10).
		tr[0] = new Rect(r1.getLeft(), r1.getTop(), r1.getRight(), r.getTop());

		tr[1] = new Rect(r1.getLeft(), r.getTop(), r.getLeft(), r.getBottom());

		tr[2] = new Rect(r.getRight(), r.getTop(), r1.getRight(), r.getBottom());

		tr[3] = new Rect(r1.getLeft(), r.getBottom(), r1.getRight(), r1
				.getBottom());

		for (int i = 0; i < tr.length; i++) {
			// Drops empty strips, for example the top strip when r2 starts at r1's top.
			if (tr[i].isRect()) {
				al.add(tr[i]);
			}
		}

		return al;
	}

}
