package com.evvator.weiqi.gogame.engine;

import java.util.ArrayList;
import java.util.List;

/** The moves played; those after the head were taken back and can be redone. */
public class History<T> {

	private final List<T> items = new ArrayList<T>();
	private int head = -1;

	/** Adds an item after the head and drops the ones taken back. */
	void add(T item) {
		items.subList(++head, items.size()).clear();
		items.add(item);
	}

	T undo() {
		return head < 0 ? null : items.get(head--);
	}

	T redo() {
		return head + 1 < items.size() ? items.get(++head) : null;
	}

	public T readLatest() {
		return head < 0 ? null : items.get(head);
	}

	/** The index of the latest item, -1 when there is none. */
	public int getHead() {
		return head;
	}
}
