/*
 * Holds a straight-path move: direction, start and end points, a perception percentage, and start
 * and end opacity percentages. serialize fills these on load, unpacking the points from one 64-bit
 * value and the opacities from one int. It reads newer fields only when the archive's _Animation
 * version is high enough, then records the target atom's current margins as its base position. The
 * move points stay null until a load has run.
 */
package com.bralador.pqbos.topanimation.animation;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Point;
import com.bralador.pqcore.topapp.CArchiveX;

public class StraightPathAnimationAttrib extends AnimationBaseAttrib
{
	private int m_nMoveDirection;	
	private int m_nPerception;
	private Point m_ptMoveStart;
	private Point m_ptMoveEnd;

	/**
	 * Opacity percentages, where 100 maps to alpha 1.0 in the core. They keep 100 when the archive
	 * is older than version 108.
	 */
	private int m_nStartOpacity = 100;
	private int m_nEndOpacity = 100;
	
	public StraightPathAnimationAttrib()
	{
		super.AnimationBaseAttrib();
	}
	

	protected void InitDefaultSetting()
	{
		super.InitDefaultSetting();
		m_nMoveDirection = 0;
		// Perception 100 means no scaling, because the core divides it by 100 to get the scale
		// factor.
		m_nPerception = 100;
	}
	public int getMoveDirection() {
		return m_nMoveDirection;
	}
	public void setMoveDirection(int m_nMoveDirection) {
		this.m_nMoveDirection = m_nMoveDirection;
	}

	public int getPerception() {
		return m_nPerception;
	}
	public void setPerception(int m_nPerception) {
		this.m_nPerception = m_nPerception;
	}
	
	public Point getMoveStartPoint() 
	{
		return m_ptMoveStart;
	}
	
	public Point getMoveEndPoint()
	{
		return m_ptMoveEnd;
	}
	
	public int getStartOpacity()
	{
		return m_nStartOpacity;
	}
	
	public int getEndOpacity()
	{
		return m_nEndOpacity;
	}		

	public void serialize( CArchiveX ar ) throws PQSerializeException
	{
		super.serialize(ar);
		
		int nVersion = ar.getVersion("_Animation");
		
		if( true != ar.isStored() )
		{
			m_nMoveDirection = ar.toInt();
			// Packs four 16-bit fields, from high bits to low: start X, start Y, end X, end Y.
			long lPosData = ar.toUInt64();

			// six stored double values that are read past and not used
			ar.toDouble();
			ar.toDouble();
			ar.toDouble();
			ar.toDouble();
			ar.toDouble();
			ar.toDouble();

			
			
			int nStartX = (int)((lPosData>>48) & 0xFFFF);
			int nStartY = (int)((lPosData>>32) & 0xFFFF);
			
			int nEndX  = (int)((lPosData>>16) & 0xFFFF);
			int nEndY = (int)((lPosData>>0)  & 0xFFFF);			
			
			// Fields above 60000 wrap to negative, so 65526 - 65536 = -10, and 60001 through 65535
			// map to -5535 through -1. This lets points lie left of or above the origin.
			if	( 60000 < nStartX ){ nStartX = nStartX - 65536; }
			if	( 60000 < nStartY )	{ nStartY = nStartY - 65536; }
			
			if	( 60000 < nEndX ){ nEndX = nEndX - 65536; }
			if	( 60000 < nEndY ){ nEndY = nEndY - 65536; }
						
			m_ptMoveStart = new Point( nStartX, nStartY );
			m_ptMoveEnd = new Point( nEndX, nEndY );
			
			if( 102 <= nVersion ) //version 102 부터 Perception 값 추가됨.
			{
				m_nPerception = ar.toInt();
			}
			
			if( 108 <= nVersion ) //version 108 부터 Opacity(effect) 값 추가됨.
			{
				int nOpacity = ar.toInt();
				
				// The high 16 bits are the start opacity and the low 16 bits the end opacity, so
				// 0x00640000 gives start 100 and end 0.
				m_nStartOpacity = (nOpacity>>16) & 0xFFFF;
				m_nEndOpacity = (nOpacity>>0)  & 0xFFFF;
				
			}						
			
			// Stores the atom's loaded margins as its base position, which the core compares
			// against to undo an earlier move. The target atom must be set before serialize runs.
			Atom TargetAtom = getTargetAtom();
			TargetAtom.setAtomBaseLeft( TargetAtom.getRect().getMarginLeft() );
			TargetAtom.setAtomBaseTop( TargetAtom.getRect().getMarginTop() );
		}
	}
}
