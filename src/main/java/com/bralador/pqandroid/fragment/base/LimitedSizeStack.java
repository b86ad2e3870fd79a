/*
 * Fixed-capacity stack kept in a ring buffer: pushing past capacity wraps around and overwrites
 * the oldest item, and pop walks back around the ring. Null pushes are ignored, so a null slot at
 * the top means the stack is empty.
 */
package com.bralador.pqandroid.fragment.base;

public class LimitedSizeStack<E> {
	private int m_nTop = 1;
	private final int m_nSize;
	private E[] m_array;

	@SuppressWarnings("unchecked")
	public LimitedSizeStack(int nSize) {
		m_nSize = nSize;
		m_array = (E[]) new Object[m_nSize];
	}

	public boolean isEmpty() {
		return m_array[m_nTop] == null;
	}

	public void push(E item) {
		if (item != null) {
			m_nTop = increaseIndex(m_nTop);
			m_array[m_nTop] = item;
		}
	}

	public E pop() {
		E item = m_array[m_nTop];
		m_array[m_nTop] = null;

		m_nTop = decreaseIndex(m_nTop);

		return item;
	}

	private int increaseIndex(int idx) {
		return idx + 1 < m_nSize ? idx + 1 : 0;
	}

	private int decreaseIndex(int idx) {
		return idx - 1 >= 0 ? idx - 1 : m_nSize - 1;
	}

}
