/*
 * Holds one rotation sample for a path animation: a position and an angle, all floats with plain
 * getters and setters. CustomPathAnimationCore builds one for each interior path point and passes
 * the list to the target atom.
 */
package com.bralador.pqbos.topanimation.animation;

public class CustomPathAniamtionRotate {
	//CustomPathAnimation에서 회전 각을 좌표 정보 
	private float m_nX;
	private float m_nY;
	private float m_nDgree;

	public CustomPathAniamtionRotate(float nX, float nY, float nDgree){
		m_nX = nX;
		m_nY = nY;
		m_nDgree = nDgree;
	}
	
	public float getX() {
		return m_nX;
	}

	public void setX(float m_nX) {
		this.m_nX = m_nX;
	}

	public float getY() {
		return m_nY;
	}

	public void setY(float m_nY) {
		this.m_nY = m_nY;
	}

	public float getDgree() {
		return m_nDgree;
	}

	public void setDgree(float m_nDgree) {
		this.m_nDgree = m_nDgree;
	}
	
}
