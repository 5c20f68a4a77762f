/*
 * Keeps a list of rectangles that starts as a single area and is cut down by later rectangles.
 * removeRect replaces each rectangle the cut overlaps with up to four pieces that lie outside the
 * cut, drops rectangles it covers fully, and leaves the rest as they are. getRects returns the
 * pieces that remain.
 */
package com.mellavex.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 矩形集合对象。可以使用一个矩形进行切除。
 */
public final class Rects implements Serializable {

	private ArrayList list = new ArrayList();

	public Rects(Rect r) {
		list.add(r);
	}

	/**
	 * 切除一个矩形。
	 * 
	 * @param r
	 */
	public void removeRect(Rect r) {
		// New pieces go into add and are appended after the loop so the same cut does not visit
		// them again, and i-- after each remove keeps the index on the element that moved into
		// place.
		ArrayList add = new ArrayList();
		Rect keepRect;
		ArrayList temp;
		for (int i = 0; i < list.size(); i++) {
			keepRect = (Rect) list.get(i);
			temp = cutRect(keepRect, r);
			// null means the cut covers the whole rectangle, and an empty list means it does not
			// touch it.
			if (temp == null) {
				list.remove(i);
				i--;
			} else if (temp.size() == 0) {
				continue;
			} else {
				list.remove(i);
				i--;
				for (int j = 0; j < temp.size(); j++) {
					add.add(temp.get(j));
				}
			}
		}
		for (int i = 0; i < add.size(); i++) {
			list.add(add.get(i));
		}
	}

	/**
	 * 返回所有的矩形。
	 * 
	 * @return
	 */
	public Rect[] getRects() {
		Rect r[] = new Rect[list.size()];
		for (int i = 0; i < list.size(); i++) {
			r[i] = (Rect) list.get(i);
		}
		return r;
	}

	/**
	 * 实现切除矩形，返回剩余所有的矩形。
	 * 不相交时返回空列表，被完全包含时返回null。
	 * 
	 * @param keepRect
	 *            原始矩形
	 * @param excessRect
	 *            切除矩形
	 * @return
	 */
	private ArrayList cutRect(Rect keepRect, Rect excessRect) {
		ArrayList result = new ArrayList();
		if (keepRect.interWith(excessRect) == false) {
			return result;
		} else if (excessRect.include(keepRect)) {
			return null;
		} else {
			Rect modify = keepRect.intersection(excessRect);
			Rect rects[] = new Rect[4];
			rects[0] = new Rect(keepRect.getLeft(), keepRect.getTop(), keepRect
					.getRight(), modify.getTop());
			rects[1] = new Rect(keepRect.getLeft(), modify.getTop(), modify
					.getLeft(), modify.getBottom());
			rects[2] = new Rect(modify.getRight(), modify.getTop(), keepRect
					.getRight(), modify.getBottom());
			rects[3] = new Rect(keepRect.getLeft(), modify.getBottom(),
					keepRect.getRight(), keepRect.getBottom());
			for (int i = 0; i < rects.length; i++) {
				// Bands with zero width or height, made when the cut reaches an edge, are dropped.
				if (rects[i].isRect()) {
					result.add(rects[i]);
				}
			}
			return result;
		}
	}
}
