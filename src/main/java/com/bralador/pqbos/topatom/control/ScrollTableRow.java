package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DecorAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.LabelNum;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;

///////////////////////////////////////////////////////////////////////////////	
//	Title : 스크롤 테이블 라인 클래스
///////////////////////////////////////////////////////////////////////////////
public class ScrollTableRow extends TableRow {
	
	//////////////////////////////////////////////////
	//	멤버 변수
	//////////////////////////////////////////////////

	// 라인에 포함된 컨트롤들
	private RelativeLayout m_objLayout;
	
	// 라인 전체에 대한 상대적인 영역(MatrixRect)
	private Rectangle m_rcScroll;

	// 옆줄에 추가될 컨트롤들
	private ArrayList<View> m_alViewAlter = new ArrayList<View>();

	// 아톰에서 복사한 속성들
	private ArrayList<Attrib> m_alAttrib = new ArrayList<Attrib>();
	
	// 이중 액션 컨트롤
	private View m_objDualView;
	private int m_nDualColumn = -1;
	
	// 원본 열 갯수
	private int m_nOriginColCount;
	
	//////////////////////////////////////////////////
	//	생성자 / 재정의
	//////////////////////////////////////////////////

	//생성자
	public ScrollTableRow(Context context) {
		super(context);
	}
	
	//////////////////////////////////////////////////
	//	접근자
	//////////////////////////////////////////////////
	
	// 컨트롤 레이아웃 얻는다.
	public RelativeLayout getRelativeLayout() {
		return m_objLayout;
	}
	
	// 이중 컨트롤을 설정한다.
	public void setDualView(View objView) {
		m_objDualView = objView;
	}
	
	// 이중 컨트롤을 얻는다.
	public View getDualView() {
		return m_objDualView;
	}
	
	// 이중 컨트롤의 열 위치를 얻는다.
	public int getDualColumn() {
		return m_nDualColumn;
	}
	
	// 이중 컨트롤의 열 위치를 설정한다.
	public void setDualColumn(int nDualColumn) {
		m_nDualColumn = nDualColumn;
	}

	//////////////////////////////////////////////////
	//	멤버 함수
	//////////////////////////////////////////////////
	
	// 레이아웃의 컨트롤들을 초기화 한다.
	public void initLayout() {

		// 상대적 레이아웃을 생성한다.
		// 테이블 라인 전체의 컨트롤들을 담기 위한 레이아웃
		m_objLayout = new RelativeLayout(getContext());
		
		// 테이블 라인에 상대적 레이아웃을 설정한다.
		addView(m_objLayout);
	}

	// 라인의 사각형 영역을 설정한다.
	public void setRect(Rectangle rcRect) {
		m_rcScroll = rcRect;
	}
	
	// 레이아웃에 Item을 추가한다.
	public void addScrollViewItem(View objItem, View objAlter) {
		// 라인에 컨트롤 추가
		if (null != objItem)
			m_objLayout.addView(objItem);
		
		// 옆줄(투영테이블) 컨트롤을 추가한다. 없으면 null을 넣는다.
		if (null != objAlter) {
			m_alViewAlter.add(objAlter);
		}
		else {
			// A null is stored so that alter indexes stay in step with item columns even when a
			// column has no alter view.
			m_alViewAlter.add(null);
		}
	}

	// 컨트롤에 적용된 속성을 추가하여 저장한다.
	public void addScrollAttrib(Attrib objAttrib) {
		m_alAttrib.add(objAttrib);
	}
	
	// 투영테이블의 셀들을 레이아웃에 추가한다.
	public void appendAlterView() {
		// 원본 열 갯수를 저장한다.
		m_nOriginColCount = m_objLayout.getChildCount();
		
		// 라인의 각 오른쪽에 투영테이블 컨트롤을 붙인다.
		for (int i = 0; i < m_alViewAlter.size(); i++) {
			View viewAlter = m_alViewAlter.get(i);
			
			if (null != viewAlter) {
				m_objLayout.addView(viewAlter);
			}
		}
		
	}
	
	// 데이터를 삽입한 후 레이아웃을 재설정하는 함수
	public void resetLayout(ArrayList<Atom> arrayBindAtom, boolean bShowControl) {
		
		int nCheakInput = 0;
		int nCheakDecorImage = 0;
		int nResetLayoutcount = m_objLayout.getChildCount();
		int nArrayBindAtomcount = arrayBindAtom.size();
		
		if(nResetLayoutcount < nArrayBindAtomcount) {
			nResetLayoutcount = nArrayBindAtomcount;
		}
		
		for (int i = 0; i < nResetLayoutcount; i++) {
		 	// Skipping once i + offset passes the end keeps the loop bound, which may be the
		 	// larger child count, from reading past the atom list.
		 	if(i >= arrayBindAtom.size() || (i + nCheakInput) >= arrayBindAtom.size())
		 		continue;
			
			Atom objAtom = arrayBindAtom.get(i + nCheakInput);

		 	// 컨트롤이 바인딩 되는 데서만 작동해야 하는 경우 구분
		 	while( (!objAtom.isClassOf(DateAtom.class)) && (!objAtom.isClassOf(Action.class))
		 		&& (!objAtom.isClassOf(Combo.class)) && (!objAtom.isClassOf(Radio.class))
		 		&& (!objAtom.isClassOf(Check.class)) && (!objAtom.isClassOf(Input.class))
		 		&& (!objAtom.isClassOf(Recorder.class)) && (!objAtom.isClassOf(Scan.class))
					&& (!objAtom.isClassOf(LabelNum.class)) && (i + nCheakInput) < arrayBindAtom.size()
		 	) {
		 		
		 		// The offset only grows, so every later index skips the atoms passed here. Each
		 		// skipped atom but a BindPopup holds a view and an alter entry in the row.
		 		if (!objAtom.isClassOf(BindPopup.class))
		 			nCheakDecorImage++;
		 		nCheakInput++;
		 		
		 		// 배열 범위 초과 예외 처리
		 		if((i + nCheakInput) >= arrayBindAtom.size())
		 			break;
		 		
		 		objAtom = arrayBindAtom.get(i + nCheakInput);
		 	}
			
			if( (i + nCheakInput) >= arrayBindAtom.size() )
				continue;
			
			// 라인의 높이가 에디터가 보여질 만한 높이인지를 체크
			boolean bSmartInput = false;

			// A row tall enough for the editor shows the plain control; smart input, when the
			// frame enables it, always switches to the alter view instead.
			if (GraphicLib.s_nEditableHeight <= GraphicLib.getScaleRect(objAtom.getRect()).height()) 
				bSmartInput = true;

			// 스마트 입력
			if(objAtom.getDocument().getFrameAttrib().isUseSmartInput())
				
				bSmartInput = false;
			
			// 레이아웃내 뷰를 얻는다.
			View objView = m_objLayout.getChildAt(i + nCheakDecorImage);
			
			// 렐레이아웃 내 투영테이블 컨트롤을 불러온다.
			View objAlter = null;
			
			if( (i + nCheakDecorImage) < m_alViewAlter.size() ) {
				objAlter = m_alViewAlter.get(i + nCheakDecorImage);
			}
			
			// 뷰를 아톰의 위치로 이동
			Rectangle rcAtom = objAtom.getRect().clone();
			
			// The atom's rectangle is cloned so that making it row-relative leaves the atom's own
			// rectangle unchanged.
			rcAtom.setX(rcAtom.getX() - m_rcScroll.getX());
			rcAtom.setY(rcAtom.getY() - m_rcScroll.getY());
			
			objAtom.moveScrollControl(objView, rcAtom);

			// 투영테이블 컨트롤을 설정한다.
			if(null != objAlter) {
				objAtom.moveScrollControl(objAlter, rcAtom);
			}
			
			// 스마트 입력 -> 일반 입력
			if (bSmartInput == true) {
				// 숨김 상태이면 ...
				if (objView.getVisibility() == View.GONE) {
					// Only columns below the original count come back; views appended by
					// appendAlterView stay hidden.
					objView.setVisibility(i < m_nOriginColCount ? View.VISIBLE : View.GONE);
					
					// 투영테이블 컨트롤을 숨긴다.
					if(null != objAlter) {
						objAlter.setVisibility(View.GONE);
					}
				}
			}
			// 일반 입력 -> 스마트 입력
			else {
				// 숨김 상태가 아니면 ...
				if (objView.getVisibility() != View.GONE) {
					// 원본 열의 컨트롤을 숨긴다.
					if(null != objAlter) {
						// The original view is hidden only when an alter view exists to replace
						// it.
						objView.setVisibility(i < m_nOriginColCount ? View.GONE : View.VISIBLE);
					}
					
					// 투영테이블 컨트롤을 표시한다.
					if(null != objAlter) {
						objAlter.setVisibility(View.VISIBLE);
					}
				}
			}
			
			// 입력 컨트롤이 아닌 아톰은 아톰 자신의 속성을 사용한다.
			if (i < arrayBindAtom.size()) {
				Attrib objAttrib = getAttrib(i + nCheakInput);
				
				if(objAtom.isClassOf(Input.class) || objAtom.isClassOf(Action.class) 
					|| objAtom.isClassOf(Scan.class) || objAtom.isClassOf(Check.class) 
					|| objAtom.isClassOf(Combo.class) || objAtom.isClassOf(DateAtom.class)) {
					objAttrib = getAttrib(i + nCheakInput);
				}
				else {
					// Atoms other than these control kinds use their own attributes instead of the
					// copy stored for the row.
					objAttrib = objAtom.getAttrib();
				}
				
				// 숨김속성 체크한다.
				if (true == objAttrib.isHidden()) {
					// 아톰의 뷰를 숨긴다.
					objAtom.setVisibility(objView, false);
					
					// 투영테이블 컨트롤을 숨긴다.
					if(null != objAlter) {
						objAtom.setVisibility(objAlter, false);
					}
				}

				if (objView instanceof TextView) {
					int nFontKey = objAttrib.getFontKey();
					
					// A negative font key skips only the font step; visibility changes made above
					// are kept.
					if (0 > nFontKey) {
						continue;
					}
					
					ObjectFont objFont = objAttrib.getFont(nFontKey);
					GraphicLib.setFontStyle((TextView) objView, objFont);
					
					// 투영테이블 컨트롤에도 글꼴을 적용한다.
					if( (null != objAlter) && (objAlter instanceof TextView) ) {
						GraphicLib.setFontStyle((TextView)objAlter, objFont);
					}
				}
			}
		}
	}

	// 레이아웃을 원상복구하는 함수
	public void restoreLayout(ArrayList<Atom> arrayBindAtom, View view) {
		for (int i = 0; i < m_objLayout.getChildCount(); i++) {
			// 에러 체크
			if (i < arrayBindAtom.size()) {
				// 해당 atom의 뷰를 얻는다.
				Atom objAtom = arrayBindAtom.get(i);
				
				//저장한 뷰 객체와 레이아웃 내 매칭된 뷰만 복원시킨다.
				View objView = m_objLayout.getChildAt(i);
				
				// Only the child that is the same instance as the given view is restored.
				if( view == objView ) {
					objAtom.restoreLayout(objView);
				}
			}
		}
	}
	
	// 열 컨트롤에 값을 설정한다.
	public void setAlterValue(int nCol, String strValue) {
		View objView = getAlterView(nCol);
		
		if( (null != objView) && (objView instanceof TextView) ) {
			((TextView)objView).setText(strValue);
		}
	}
	
	// 투영테이블 관련 컨트롤들을 돌려준다.
	public View getAlterView(int nCol) {
		View objView;
		
		if (nCol < m_alViewAlter.size()) {
			objView = m_alViewAlter.get(nCol);
		}
		else {
			objView = null;
		}
		
		return objView;
	}
	

	// 컨트롤에 적용된 속성들 중에 nCol번째 Look/Decor 속성을 반환한다.
	public Attrib getAttribLook(int nCol) {
		Attrib objLook = null;
				
		if (nCol < m_alAttrib.size()) {
			// Only Look and Decor attributes are counted, so nCol is their order among those, not
			// the list index. The bound check uses the full list size, so a column can pass the
			// check and still give null.
			for (int i = 0; i < m_alAttrib.size(); i++) {
				Attrib objAttrib = m_alAttrib.get(i);
				
				if (objAttrib instanceof LookAttrib || objAttrib instanceof DecorAttrib) {
					if (0 == nCol) {
						return objAttrib;
					}
					
					nCol--;
				}
			}
		}
		
		return objLook;
	}

	// 컨트롤에 적용된 속성을 돌려준다.
	public Attrib getAttrib(int nCol) {
		Attrib objAttrib;
		
		if (nCol < m_alAttrib.size()) {
			objAttrib = m_alAttrib.get(nCol);
		}
		else {
			objAttrib = null;
		}
	
		return objAttrib;
	}

	// 컨트롤들의 값들을 초기화한다.
	public void clearContents(ArrayList<Integer> alLoadField) {
		// Values are cleared through the table row's first child, the layout added by initLayout,
		// so initLayout must have run first.
		ViewGroup objGroup = (ViewGroup)getChildAt(0);
		int nColCount = objGroup.getChildCount();
		
		for (int j = 0; j < nColCount; j++) {
			if (alLoadField != null) {
				// Columns listed in alLoadField keep their values.
				if (alLoadField.contains(j)) {
					continue;
				}
			}
			
			View objView = objGroup.getChildAt(j);
			
			// Edit Control
			if(objView.getClass() == EditofAtom.class) {
				((EditofAtom)objView).setValue("");
			}
			
			// Alter View
			else if (objView.getClass() == AlterView.class) {
				((AlterView)objView).setText("");
			}
			
			// Date Control
			else if (objView.getClass() == DateofAtom.class) {
				((DateofAtom)objView).initNullCheck();
				((DateofAtom)objView).setValue("");
			}
			
			// Check Controls
			else if (objView.getClass() == CheckofAtom.class) {
				((CheckofAtom)objView).refresh();
			}
			
			// Combo Controls
			else if (objView.getClass() == ComboofAtom.class) {
				((ComboofAtom)objView).setSelection(0);
			}
			
			// Scan Control
			else if(objView.getClass() == ScanofAtom.class) {
				((ScanofAtom)objView).clearEmptyImage();
			}
		}
	}
	
	// 라인의 인덱스값을 변경한다.
	public void resetRowIndex(int nIndex) {
		int nSize = m_objLayout.getChildCount();
		
		for (int i = 0; i < nSize; i++) {
			View objView = m_objLayout.getChildAt(i);
			
			if (null == objView) {
				continue;
			}
			
			// 투영테이블의 행 인덱스를 변경한다.
			if (objView.getClass() == AlterView.class) {
				((AlterView)objView).setScrollRow(nIndex);
			}
			// 터치 컨트롤 인덱스값을 변경한다.
			else if (objView instanceof TouchControl) {
				int nCol = ((TouchControl)objView).getScrollColPos();
				
				((TouchControl)objView).setScrollPosition(nIndex, nCol);
			}
			// 라벨넘 행 인덱스값을 변경한다.
			else if (objView.getClass() == LabelNumofAtom.class) {
				((LabelNumofAtom)objView).setRow(nIndex + 1);
			}
			// 버튼 컨트롤의 행 인덱스값을 변경한다.
			else if (objView.getClass() == ButtonofAtom.class) {
				int nCol = ((ButtonofAtom)objView).getScrollColPos();
				
				((ButtonofAtom)objView).setScrollPosition(nIndex, nCol);
			}
		}
		
		// 이중 액션 컨트롤 인덱스값을 변경한다.
		if (null != m_objDualView) {
			// The dual view must implement TouchControl, or this cast throws.
			int nCol = ((TouchControl)m_objDualView).getScrollColPos();
			
			((TouchControl)m_objDualView).setScrollPosition(nIndex, nCol);
		}
	}
	
}
