/*
 * An Android text field bound to an Input atom. It takes its font, alignment, border, background,
 * keyboard type and length limit from an InputAttrib, and reformats text as it is typed: comma
 * grouping for numbers, and separator insertion for masks such as "##-##" or date patterns. It
 * also moves focus to the next field once the maximum length is reached. setLandStyle fills
 * m_objAttrib and m_nMaXLengsh, which onTextChanged, insertCommaProc and autoNextAction then read.
 * setValue clears MessageDialog.s_bTextChange so that its own setText calls are not written back
 * through m_objAtom, and the end of onTextChanged sets the flag back to true. setOwnerAtom must
 * run before setValue, which dereferences m_objAtom without a check.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.DateFormat;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.library.ByteLengthFilter;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topview.EditTextAtomView;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Two Input references are kept: the one passed to the constructor drives auto-advance and scroll
 * checks, and the one from setOwnerAtom receives content updates.
 */
public class EditofAtom extends EditTextAtomView implements
TouchControl, ShapeControl {
	/** 값 수정 유무 */
	private boolean m_bValueChange = false;
	/** Row index */
	private int m_nRowIndex = -1;
	/** Column index */
	private int m_nColIndex = -1;

	/** Fields의 객체 */
	private Input m_objAtom;
	/** 생성 시 전달된 Input 객체 */
	private Input m_inputAtom;
	/** Row Input 스타일 객체 */
	private InputAttrib m_objAttrib;
	/** 가로 정렬 값 */
	private int m_nMultiline = 5;
	/** 최대 입력 길이 */
	private int m_nMaXLengsh = 0;
	/** 정수부분 최대길이 */
	private int m_nMaxRealNumber;
	/** 콤마증가수*/
	private int m_nCommaincrease=0;
	
	/**
	 * First character of StringLib.replaceDateFormat applied to the display type; only '-', '/',
	 * '.' and ':' switch on separator handling in onTextChanged.
	 */
	private String m_strDispSymbol;
	private char m_chDispSymbol;

	/**
	 * Set to true whenever the text is shorter than the maximum length, and cleared when an
	 * auto-advance fires, so focus moves at most once each time the field fills up.
	 */
	private boolean bgetNext;
	/**
	 * Counts onTextChanged passes made while the text is at full length; once it reaches 3 and the
	 * length still equals the maximum, it resets to 0.
	 */
	private int nNextCount = 0;
	/**
	 * Text for which insertCommaProc last advanced focus; the same content does not advance again.
	 */
	private String strOldContent="";
	/**
	 * 생성자
	 * 
	 * @param context Context
	 * @param objAtom Fields의 객체
	 */
	public EditofAtom(Context context, Input objAtom) {
		// The 10/5 padding matches the padding drawBackground applies when the border style is not
		// 0.
		super(context);
		setPadding(10, 5, 10, 5);
		setBackgroundColor(Color.TRANSPARENT);
		m_inputAtom = objAtom;
	}

	/**
	 * The recor argument is not used; this constructor only adds the Done action on the keyboard.
	 */
	public EditofAtom(Context context, Input objAtom, int recor) {
		super(context);
		super.setImeOptions(EditorInfo.IME_ACTION_DONE);
		setPadding(10, 5, 10, 5);
		setBackgroundColor(Color.TRANSPARENT);
		m_inputAtom = objAtom;
		setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
	/**
	 * onDraw method
	 * 
	 * @param canvas Canvas - 캔버스 변수
	 * */
	@Override
	protected void onDraw(Canvas canvas) {
		// The background is painted before super.onDraw(canvas) so the text lands on top of it.
		super.onDraw(canvas, m_inputAtom);
		if(LauncherDefine.isSmartLauncher()) {
			drawBackground80(canvas);
		} else {
			drawBackground(canvas);
		}
		super.onDraw(canvas);
	}

	public void drawBackground(Canvas canvas){
		// Nothing is drawn until the bounds rectangle exists.
		if (m_objBoundsRect == null) {
			return;
		}
		Drawable objDrawBackground = GraphicLib.getBackgroundDrawable(this, R.drawable.textfield_selected_small, R.drawable.textfield_default_small);
		objDrawBackground.setBounds(m_objBoundsRect);

		// Border style 0 uses a plain background colour with tight padding; any other style tints
		// the text-field drawable by multiplying it with the background colour.
		if(getBorderStyle() == 0) {
			setBackgroundColor(m_nBackgroundColor);
			setPadding(1, 0, 1, 0);
		} else {
			objDrawBackground.setColorFilter(m_nBackgroundColor, PorterDuff.Mode.MULTIPLY);
			setPadding(10, 5, 10, 5);
		}
		objDrawBackground.draw(canvas);
	}

	/**
	 * Reads m_objAttrib without a null check, so setLandStyle must have run before the first draw
	 * in smart-launcher mode.
	 */
	public void drawBackground80(Canvas canvas) {
		Paint objPaint = new Paint();
		objPaint.setAntiAlias(true);

		int brushKey = m_objAttrib.getBrushKey();
		ObjectBrush objBrush = m_objAttrib.getBrush(brushKey);
		GraphicLib.setBrushStyle(objPaint, objBrush);
		objPaint.setColor(m_nBackgroundColor);

		// The rounded box is filled with radius 10 using the brush style and the background
		// colour; for border style 1 the same Paint is then switched to the pen style and the
		// outline is drawn over it.
		canvas.drawRoundRect(m_objBoundsRectF, 10, 10, objPaint);

		if(getBorderStyle() == 1) {
			int penKey = m_objAttrib.getPenKey();
			ObjectPen objPen = m_objAttrib.getPen(penKey);
			GraphicLib.setPenStyle(objPaint, objPen);
			canvas.drawRoundRect(m_objBoundsRectF, 10, 10, objPaint);
		}
	}
	

	/**
	 * setLandStyle method
	 * 
	 * @param objAttrib Attrib 스타일 객체	
	 * */
	public void setLandStyle(Attrib objAttrib) {
		// The cast throws ClassCastException if an Attrib other than an InputAttrib is passed.
		m_objAttrib = (InputAttrib)objAttrib;

		// The view background is removed because onDraw paints the background itself.
		setBackground(null);
		// 0. FontStyle 설정		
		int fontKey = m_objAttrib.getFontKey();
		ObjectFont objFont = m_objAttrib.getFont(fontKey);
		GraphicLib.setFontStyle(this, objFont);

		if(m_objAttrib.isDisable()) {
			setTextColor(Color.rgb(0x80, 0x80, 0x80));
		}
		// 1. 가로방향 정렬 설정
		m_nMultiline = m_objAttrib.getHorzAlign();
		// m_nMultiline keeps the horizontal alignment code, not a multi-line flag.
		GraphicLib.setTextContenAlign(this, m_objAttrib.getHorzAlign(), m_objAttrib.getAlign());

		// 2. 1라인만 나오면 흘러내리는 스타일 설정
		setHorizontalFadingEdgeEnabled(false);
		setHorizontallyScrolling(true);

		// 3. 멀티라인 설정
		if( m_objAttrib.getIsMultiline() ) {
			setSingleLine(false);
		} else {
			setSingleLine(true);
		}

		// 입력값이 없을때 출력하는 문구 설정
		if(m_objAttrib.getIsPlaceHolder()) {
			setHint(m_objAttrib.getHelp());
		}   

		// 3. BorderStyle 설정
		super.setBorderStyle(m_objAttrib.getBorderStyle());

		// 4. BackgroundColor 설정
		super.setBackgroundColor(m_objAttrib.getBackColor().getRGB());
		// This runs after setSingleLine, which in TextView changes the multi-line flag of the
		// input type, so the input type chosen here is the one that remains.
		setAttribInputType(m_objAttrib);
	
	}


	/**
	 * 입력 속성에 맞게 입력 타입과 길이 필터를 설정한다.
	 * @param objInputAttrib - 입력 속성
	 */
	private void setAttribInputType(InputAttrib objInputAttrib){
		// The first matching branch wins, in this order: English key, date pattern, user mask,
		// numeric, password, upper/lower case, then field type refined by link type. Length
		// filters are set afterwards whatever branch was taken.
		int Inputtype = 0; 
		m_nMaXLengsh = m_objAttrib.getFieldLength();


		if(objInputAttrib.getIsEnglishKey()) {
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		/** 날짜 서식 */
		}else if (dateFormatcheck(m_objAttrib.getStrDispType())) {
			// A date pattern caps the length at the pattern's own length, for example 10 for
			// "YYYY-MM-DD" when the field length is 10 or more.
			setInputType(InputType.TYPE_CLASS_NUMBER);
			if(m_objAttrib.getFieldLength()>=m_objAttrib.getStrDispType().length()) {
				m_nMaXLengsh = m_objAttrib.getStrDispType().length();
			}
		/** 사용자 서식 검사 */
		}else if(m_objAttrib != null && !m_objAttrib.getStrDispType().equals("") &&	unFormatcheck()){
			char chFocusCheak=(m_objAttrib.getStrDispType().charAt(0));		
			// Passing a space only switches the keyboard to suit the first mask character, because
			// a space passes every check in inputCheak.
			inputCheak(chFocusCheak, (char) 32);
			String strFormat=m_objAttrib.getStrDispType();
			CalculateFormatincrease(strFormat);
			
		}else if (objInputAttrib.getIsInputNum()) {
			// 숫자입력 (부호, 소수점 지원)
			Inputtype = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			setInputType(Inputtype);
		} else if(objInputAttrib.getIsPassword()) {
			/** 패스워드 */
			Inputtype = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			setInputType(Inputtype);
		} else if(objInputAttrib.getIsUpperCase() || objInputAttrib.getIsLowerCase()) {
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		} else {
			
			int fieldType = objInputAttrib.getFieldType();
			
			// Field type 1 gets signed integers, types 3 and 4 also allow a decimal point, and any
			// other type gets text; link types 2, 3 and 5 then replace the choice with phone,
			// email or URI keyboards.
			if(fieldType == 1) {
				Inputtype = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;

			} else if(fieldType == 4 || fieldType == 3) {
				Inputtype = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			} else {
				Inputtype = InputType.TYPE_CLASS_TEXT;

				if( objInputAttrib.getIsMultiline() ) {
					Inputtype = Inputtype | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
				}
			}

			// 링크타입에 따라 입력방식 변환
			int linkeType = objInputAttrib.getLinkeType();
			if( linkeType >  0) {
				if( 2 ==  linkeType ) {
					Inputtype = InputType.TYPE_CLASS_PHONE;
				} else if( 3 == linkeType ) { 
					Inputtype = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				} else if( 5 == linkeType ) { 
					Inputtype = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
				}
			}

			setInputType(Inputtype);
		}

			int fieldType = objInputAttrib.getFieldType();
			
			// Non-numeric text fields with a display type get the length of the whole mask from
			// JudgeFormat before the byte-length filter is built with m_nMaXLengsh.
			if (!objInputAttrib.getIsInputNum() && fieldType == 0) {
				if (!StringLib.isEmpty(objInputAttrib.getStrDispType())) {
					JudgeFormat(objInputAttrib.getStrDispType());	
				}
				
				setFilters(new InputFilter[] { new ByteLengthFilter(m_nMaXLengsh, "KSC5601", this,	m_objAttrib.getPrimeNum(), m_objAttrib.getIsInputNum())});		

			} else if (objInputAttrib.getIsInsertComma()==false) {
				setFilters(new InputFilter[] { new ByteLengthFilter(m_nMaXLengsh, "KSC5601", this,	m_objAttrib.getPrimeNum(), m_objAttrib.getIsInputNum()) });
			} else {
				// For field type 4 the integer part gets two characters fewer than the field
				// length. Both limits then grow by the number of commas: field length 7 becomes 9
				// ("1,234,567"), and for type 4 the integer part grows from 5 to 6.
				if(objInputAttrib.getFieldType()==4){
					m_nMaxRealNumber=m_nMaXLengsh-2;
				}
				m_nMaXLengsh+=CalculateMaxincrease(m_nMaXLengsh);// 콤마 개수만큼 길이 증가
				
				if(objInputAttrib.getFieldType()==4){
					m_nMaxRealNumber+=CalculateMaxincrease(m_nMaxRealNumber);
				}
				// A comma field that also has a display type turns comma insertion off on the
				// shared attribute, so onTextChanged later skips insertCommaProc and follows the
				// mask instead.
				if (!StringLib.isEmpty(objInputAttrib.getStrDispType())) {
					objInputAttrib.setIsInsertComma(false);
					JudgeFormat(objInputAttrib.getStrDispType());
				}
				
				setFilters(new InputFilter[] { new ByteLengthFilter(m_nMaXLengsh, "KSC5601", this,	m_objAttrib.getPrimeNum(), m_objAttrib.getIsInputNum()) });
			}	
	}



	/**
	 * AutoNextAction method
	 * */
	public void autoNextAction() {
		// Field Type 4이거나 서식이 지정된 경우 오토탭이 무시되도록.
		if(m_objAttrib.isAutoTab() && 
				m_objAttrib.getFieldType() != 4 &&
				StringLib.isEmpty(m_objAttrib.getStrDispType()) == true) {
			// Auto-tab is skipped for field type 4 and for fields with a display type; the row
			// index comes from setScrollPosition and stays -1 until that is called.
			m_inputAtom.editorNextAction(m_nRowIndex);
		}
	}

	public void onDestroyProc() {
		// Clearing the callback stops the background drawable from referring back to this view.
		Drawable objDrawable = getBackground();
		if (objDrawable != null) {
			objDrawable.setCallback(null);
		}
	}

	/**
	 * 백그라운드 이미지 사용할 경우 이미지 사이즈 조절
	 *  
	 * @param objRect 컨트롤의 사각 영역
	 */
	@Override
	public void resetBackgroundResource(Rect objRect) {

	}
	
	/**
	 * 포커싱 못 주도록
	 */
	public void setDisableFocusable() {
		setFocusableInTouchMode(false);
	}
	
	/**
	 * 포커싱 줄 수 있도록
	 */
	public void setEnableFocusable() {
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onTextChanged(CharSequence text, int strat, int before, int after) {

		// Steps run in this order: auto-advance bookkeeping, program status, comma regrouping,
		// mask formatting, write-back to Fields, auto-advance, then the flag reset. setText calls
		// in the middle re-enter this method.
		super.onTextChanged(text, strat, before, after);

		// setValue sets this back to false after its own setText, so the flag reports only edits
		// made after the last setValue.
		m_bValueChange = true;
		if (text.toString().length() < m_nMaXLengsh) {
			bgetNext = true;
		}
		if ((nNextCount >=3)&&(text.toString().length()==m_nMaXLengsh)) {
			nNextCount=0;
		}

		// 키패드 입력 발생시 프로그램 값이 변경되었음을 알려준다.
		if (ProgramStatus.getProgramStatus() == PROGRAM_STATUS.PROGRAM_INPUT_READY) {
			ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_CHAGNE);
		}

		// 숫자 콤마 필터
		if (m_objAttrib != null && m_objAttrib.getIsInsertComma()) {
			// 정수 콤마
			insertCommaProc(text.toString(), strat + after);
		}

		// 사용자정렬 적용
		if (m_objAttrib != null && !m_objAttrib.getStrDispType().equals("") && unFormatcheck()) {
			String strFormat = m_objAttrib.getStrDispType();
			String strOrigin = text.toString();	
			ArrayList<String> ar = new ArrayList<String>();
			m_strDispSymbol = StringLib.replaceDateFormat(strFormat);
			if (m_strDispSymbol != null && !m_strDispSymbol.equals("")) {
				m_chDispSymbol = m_strDispSymbol.charAt(0);
			}
			
			// 1자 입력시 입력된 글자가 서식에 맞는지 검사
			if ((m_chDispSymbol == '-' || m_chDispSymbol == '/'	|| m_chDispSymbol == '.' || m_chDispSymbol == ':')	&& after == 1) {
				int nInput = strat;
				if (strat >= strFormat.length()) {
					nInput = strFormat.length() - 1;
				} 
				char chDisp = strFormat.charAt(nInput);
				char chChangText = strOrigin.charAt(nInput);
				if (chDisp == m_chDispSymbol) {
					chDisp = strFormat.charAt(nInput + 1);
					nInput++;
				}
				if (inputCheak(chDisp, chChangText)== false) {
					strOrigin= strOrigin.substring(0, strat) + strOrigin.substring(strat + 1);
				} else if(nInput < strFormat.length() -1){
					char chDisp2 = strFormat.charAt(nInput+1);
					if (chDisp2 == m_chDispSymbol) {
						chDisp2 = strFormat.charAt(nInput + 2);
						nInput++;
					}
					// After a valid character, the following mask character is looked at only to
					// switch the keyboard type for the next keystroke.
					inputCheak(chDisp2, (char) 32);
				}
			}
			
			if (m_chDispSymbol == '-' || m_chDispSymbol == '/' || m_chDispSymbol == '.' || m_chDispSymbol == ':'){
				if (strOrigin.length() > strFormat.length()) {
					strOrigin = strOrigin.substring(0, strFormat.length());
				} 
				
				// Stray separators outside separator positions are removed, missing ones are
				// inserted and their indices recorded in ar. With mask "##-##", typing "123"
				// becomes "12-3" with ar = [2]. The loop stops once the text reaches the maximum
				// length or exceeds the mask.
				for(int i = 0; i < strOrigin.length(); i++) {
					char chDispType = strFormat.charAt(i);
					char chText = strOrigin.charAt(i);
					if(strOrigin.length()==m_nMaXLengsh) {
						break;
					}
					if((chDispType != m_chDispSymbol) && (chText == m_chDispSymbol)) {
						// 구분자 위치가 아닌 곳의 구분자는 제거
						strOrigin = strOrigin.substring(0,i)+ strOrigin.substring(i + 1);
					}
					if ((chDispType == m_chDispSymbol) && (chText != m_chDispSymbol)) {
						strOrigin = strOrigin.substring(0,i) + m_chDispSymbol + strOrigin.substring(i);
						ar.add(TypeX.toString(i));
					}
					if(strOrigin.length()>strFormat.length()) {
						strOrigin=strOrigin.substring(0,strFormat.length());
						break;
					}
				}
				
				// setText re-enters onTextChanged with the formatted text; the following steps fix
				// the cursor for the changed length.
				if (strOrigin.equals(text.toString()) == false) {
					// 정렬된 글자로 보여준다
					setText(strOrigin);

					// Typing '3' at index 2 of "12" gives 2 + 1 = 3, and "12-3" being one
					// character longer than "123" moves it to 4, the end.
					int nPos = strat + after;
					// 구분자 삽입/삭제로 달라진 길이만큼 커서를 보정한다.
					if(nPos >1) {
						nPos += strOrigin.length() - text.toString().length();
					}
					if(nPos < 0) {
						nPos = 0;
					}
					
					// When the text fills the whole mask and the cursor is short of the end, it
					// steps one place forward.
					if(strFormat.length()==strOrigin.length() && nPos< strFormat.length()){
						nPos+=1;
					}
					// 첫 글자만 입력된 경우 커서는 1에 둔다.
					if(((strat + after)==1 )&& strOrigin.length()!=0) {
						setSelection(1);
					}else {
						// A cursor that lands exactly on an inserted separator index is pushed
						// past it.
						for(int i = 0; i < ar.size(); i++) {
							if(TypeX.toInt(ar.get(i)) == nPos) {
								nPos++;
							}
						}
						if(nPos > strOrigin.length()) {
							nPos = strOrigin.length();
						}
						// Once the cursor reaches the maximum length it is pinned: to the end of
						// the text on the display-format path when mask saving is off, otherwise
						// one before the maximum.
						if(m_nMaXLengsh <=nPos) {// 최대 글자수보다 작아야함
							if(m_objAttrib.getStrDispType() != "") {
								if(m_objAttrib.getIsMaskSave()==false){
									nPos= strOrigin.length();
								}
							}else{
								nPos = m_nMaXLengsh-1;
							}
							
						}
						setSelection(nPos);
				  }
					if(getText().toString().length() >= m_nMaXLengsh) {
						autoNextAction();
					}
				}			
			}
		}
		
		// 텍스트가 변경된 경우 Fields에 내용을 반영
		if(m_objAtom != null){
			// 변경 없이 호출되었는지 여부
			boolean textChange = (strat == 0 && before == 0 && after == 0);
			// A call where start, before and after are all 0 carries no edit and is not written to
			// Fields; setValue clears s_bTextChange so that loading a value does not echo back.
			if (textChange == false) {
				if (MessageDialog.s_bTextChange == true) {
					m_objAtom.setContentString(text.toString());
				}
			}
		}

		// 최대 길이에 도달하면 다음 필드로 자동 이동
		if(getText().toString().length() > 0 && text.toString().length() >= m_nMaXLengsh ) {
			if((getText().toString().equals(text.toString())) ){
				if(m_inputAtom.getScrollAtom() != null) {
					if (nNextCount > 0) {
						bgetNext = false;
						nNextCount++;
					}
					if (bgetNext == true) {
						bgetNext = false;
						nNextCount++;
						autoNextAction();
					}
				}else if(m_inputAtom.getScrollAtom() == null && !m_objAttrib.getIsInsertComma()) {
					if (nNextCount > 0) {
						bgetNext = false;
						nNextCount++;
					}
					if (bgetNext == true) {
						bgetNext = false;
						nNextCount++;
						autoNextAction();
					}
				}
			}
		}
		// 텍스트 변경 반영 플래그 복원
		if (MessageDialog.s_bTextChange==false){
			MessageDialog.s_bTextChange= true;
		}
	}

	/**
	 * 정렬 글자 체크
	 * @param chDisp 서식 문자
	 * @param chChangText 입력된 문자
	 * @return 서식에 맞으면 true
	 */
	private boolean inputCheak(char chDisp, char chChangText) {
		// As a side effect, each mask character switches the keyboard: '#' gives numbers and
		// accepts digits or a space, '?' gives text and accepts anything, and 'A' gives text and
		// accepts ASCII letters or a space. Any other character is accepted and leaves the input
		// type unchanged.
		boolean result = true;
		switch (chDisp) {
		case  '#':
		{
			setInputType(InputType.TYPE_CLASS_NUMBER);
			if((chChangText < '0') || (chChangText > '9')) {
				if(chChangText != ' '){
					result = false;
				}
			}
		}
		break;
		case '?':
		{
			setInputType(InputType.TYPE_CLASS_TEXT);
		}
		break;
		case 'A':
		{
			setInputType(InputType.TYPE_CLASS_TEXT);
			if (!(('A' <= chChangText &&  chChangText <= 'Z')||('a' <= chChangText &&  chChangText <= 'z')||(chChangText == ' '))) {
				result = false;
			}
		}
		break;
		default:
			break;
		}
		return result;
	}
	

	/**
	 * 정수 자리수 콤마 필터 기능
	 * 
	 * @param strValue 입력된 문자열
	 * @param nPos 커서 위치
	 */
	private boolean insertCommaProc(String strValue, int nPos) {
		
		// An empty string returns at once. "." is cleared, "-." is cut back to "-" with the cursor
		// after it, and a lone "-" is kept so that a sign can be typed first.
		if (StringLib.isEmpty(strValue)) {
			return false;
		}
		if(strValue.equals(".")){
			setText("");
			return false;
		}
		else if(strValue.equals("-.")){
			setText("-");
			setSelection(1);
			return false;
		}
		else if(strValue.equals("-")){
			
			return false;
		}
		
		boolean bIsMinus = false;
		boolean bIsFloat = false;
		String strSuffix="";
		String strOldOrigin = strValue;
		
		// 부호를 제거한다.
		if (strValue.indexOf("-") == 0) {
			bIsMinus = true;
			strValue = strValue.substring(1);
		}

		if (-1 < strValue.indexOf(".")) {
			bIsFloat = true;
			String[] arValues = strValue.split("[.]");
			if (arValues != null) {
				strValue = arValues[0].toString();
			}
			if (arValues != null && 1 < arValues.length) {
				strSuffix = arValues[1].toString();
			}
		}

		String strOrigin = strValue;

		String strRaw = StringLib.removeComma(strOrigin);
		BigDecimal dNum = TypeX.toBigDecimal(strRaw);

		// Values whose integer part is 0, such as "0.5", are never regrouped.
		if (dNum.intValue() != 0) {		
			DecimalFormat df = new DecimalFormat();
			// 기호 설정
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			symbols.setGroupingSeparator(',');
			df.setDecimalFormatSymbols(symbols);

			try {
				String strFormat = df.format(dNum);

				// The rebuilt text replaces the old one only when the grouping differs. "-1234.5"
				// becomes "-1,234.5", and the cursor moves right by the one added character.
				// setText re-enters onTextChanged, where the regrouped integer already matches and
				// no further setText follows.
				if (strFormat.equals(strOrigin) == false) {

					if (bIsMinus) {
						strFormat = "-" + strFormat;
					}

					if (bIsFloat) {
						strFormat = strFormat + "." + strSuffix;
					}

					setText(strFormat);
					
					int i = nPos + (strFormat.length() - strOldOrigin.length());
					
					if (i <= -1) {
						i = 0;
					} 
					// 마지막글자까지 입력시 커서를 마지막위치에 두기 
					setSelection(m_nMaXLengsh <= i ? getText().length() : i);
					
					// Focus advances only without a scroll atom, and only when the full text
					// differs from the last text that advanced.
					if (getText().toString().length() >= m_nMaXLengsh) {
						// 스크롤 입력이 아닐 때만 포커스를 넘긴다.
						if(m_inputAtom.getScrollAtom() == null) {  
							if(!strOldContent.equals(getText().toString())){
								autoNextAction();	
							}
							strOldContent=getText().toString();
						}
					}
					return true;
				} else if(strFormat.equals(strOrigin) && (strFormat.length() == m_nMaXLengsh)) { 
					// 스크롤 입력이나 버튼 입력이 아닐 때만 포커스를 넘긴다.
					if (m_inputAtom.getScrollAtom() == null && m_inputAtom.isInputClick() == false) {
						autoNextAction();
						strOldContent=getText().toString();
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 사용자 정렬 체크
	 * @return 사용자 정렬 서식이면 true
	 */
	public boolean unFormatcheck() {
		// Returns false for the named keyword formats, for formats that start with a quote, and
		// for formats naming a CScriptApp global either as given or upper-cased; anything else
		// counts as a user mask.
		boolean checkFormat = false;
		String formatType =m_objAttrib.getStrDispType();
		String[] arformatType = { "사용자기호" , "사용자성명", "부문코드", "부문명" , "부서코드" ,"부서명" , "처리과코드" , "0채우기" , "직위", "직무등급", "전화번호" , 
									"이메일주소" ,"현재위치", "WI-FI주소", "IMEI번호", "IMSI번호", "PushID", "AppID", "Device Type", "OS Version","UUID"};
		
		// The first sixteen names are replaced by localized resource strings and the last five
		// keep their literal values; MessageDialog.s_objModelContext must already be set.
		arformatType[0] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_1).toString();
		arformatType[1] = MessageDialog.s_objModelContext.getText(R.string.msg_control_1).toString();
		arformatType[2] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_3).toString();
		arformatType[3] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_4).toString();
		arformatType[4] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_5).toString();
		arformatType[5] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_6).toString();
		arformatType[6] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_7).toString();
		arformatType[7] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_8).toString();
		arformatType[8] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_9).toString();
		arformatType[9] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_10).toString();
		arformatType[10] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_11).toString();
		arformatType[11] = MessageDialog.s_objModelContext.getText(R.string.msg_inputattrib_2).toString();
		arformatType[12] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_13).toString();
		arformatType[13] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_14).toString();
		arformatType[14] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_15).toString();
		arformatType[15] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_16).toString();
		
		for (int i = 0; i < arformatType.length; i++) {
			if (formatType.equals(arformatType[i])) {
				return checkFormat;
			}
		}
		
		if (!formatType.startsWith("\"")) {
			String strDefaultValue = m_objAttrib.getStrDispType();
			if (StringLib.isEmpty(strDefaultValue) == false) {
				if (strDefaultValue.matches("^\"(.*)\"$")) {
					strDefaultValue = strDefaultValue.replaceAll("^\"(.*)\"$","$1");
				}
				String strTemp = strDefaultValue.toUpperCase();
				if (CScriptApp.containsGlobalInfo(strTemp) || CScriptApp.containsGlobalInfo(strDefaultValue)) {
					return checkFormat;
				}
			}
			checkFormat = true;
		}
	
		return checkFormat;
	}

	/**
	 * 날짜 타입 체크
	 * @param strDate
	 * @return 유무
	 */
	public boolean dateFormatcheck(String strDate) {
		// The match is exact and case-sensitive against eight upper-case patterns, so "yyyy-MM-dd"
		// does not count; strDate must not be null.
		boolean checkFormat = true;
		String[] arformatType = {
				"YYMMDD", "YY-MM-DD", "YY/MM/DD", "YY.MM.DD",
				"YYYYMMDD", "YYYY-MM-DD", "YYYY/MM/DD", "YYYY.MM.DD"};

		for (int i = 0; i < arformatType.length; i++) {
			if (strDate.equals(arformatType[i])) {
				return checkFormat;
			}
		}
		return false;
	}
	
	@Override
	public void setValue(String strValue) {
		// Cleared so that the setText calls below are not written back to Fields; the end of
		// onTextChanged sets it back to true.
		MessageDialog.s_bTextChange =false;
		int fieldType =  m_objAttrib.getFieldType();
		// The display-type path is used only while the owner atom is not in its setting state;
		// otherwise the field-type branches below decide.
		if( (StringLib.isEmpty(m_objAttrib.getStrDispType()) == false ) && ( m_objAtom.isSetting()== false)) {
			String srtDispType = m_objAttrib.getStrDispType().replace("Y", "y");
			
			// A "Y"-based date mask first shows today's date formatted with it ("YYYY-MM-DD"
			// becomes "yyyy-MM-dd"). That date is replaced by strValue when strValue is non-empty
			// and is not itself a pattern starting with yy or YY.
			if(srtDispType.startsWith("yy")){
				srtDispType = srtDispType.replace("D", "d");
				String strTime = DateFormat.format(srtDispType, new Date()).toString();
				setText(strTime);
				
				if(m_objAtom.getScrollAtom() != null) {
					if (!StringLib.isEmpty(strValue) && !strValue.startsWith("yy") && !strValue.startsWith("YY")) {
						setText(strValue);
					}
				}else{
					if (!StringLib.isEmpty(strValue) && !strValue.startsWith("yy") && !strValue.startsWith("YY")) {
						setText(strValue);
					}
				}	
			}else {
				// A value equal to the mask itself is shown as empty.
				if(strValue.equals(m_objAttrib.getStrDispType())) {
					strValue = "";
				}
				setText(strValue);
			}	
		} else if( fieldType == 3 || fieldType == 4 ) {
			strValue = m_objAttrib.reCalcProcessPeriod(strValue);
			setText(strValue);
		} else if( fieldType == 1 ) {
			if (StringLib.isEmpty(strValue)) {
				setText(strValue);
				return;
			}
			strValue = strValue.replaceAll(",","");

			// Commas are removed first. Up to 9 digits always fit in an int; longer values go
			// through BigDecimal, which drops any fraction and leaves the string unchanged if
			// parsing throws.
			if (strValue.length() > 9) {
				try {
					BigDecimal dNum = TypeX.toBigDecimal(strValue);
					strValue = dNum.toBigInteger().toString();
				}catch(Exception e){}
			} else {
				int nNumber = TypeX.toInt(strValue);
				strValue = TypeX.toString(nNumber);
			}

			if (m_objAttrib.getIsInsertComma()) {
				setText(StringLib.insertComma(strValue));
			} else {
				setText(strValue);
			}
		}else {
			setText(strValue);
		}

		m_bValueChange =false;
		m_objAtom.setSetting(false);
	}

	@Override
	public String getValue() {
		String strValue = getText().toString();

		// Only the first matching rule applies. With mask saving 2 off, the text goes through
		// StringLib.removeDateFormat and the later rules are skipped; otherwise commas are
		// removed, or the mask separators are removed.
		if( m_objAttrib != null && m_objAttrib.getIsMaskSave2() == false) {
			strValue = StringLib.removeDateFormat(strValue);
		} else if (m_objAttrib != null && m_objAttrib.getIsInsertComma()) {
			strValue = StringLib.removeComma(strValue);
		} else if( m_objAttrib != null && StringLib.isEmpty(m_objAttrib.getStrDispType()) == false
				&& m_objAttrib.getIsMaskSave() == false
				&& m_objAttrib.getStrDispType().startsWith("\"") == false) {
			// 1. date type replace
			if (dateFormatcheck(m_objAttrib.getStrDispType())) {
				strValue = StringLib.removeDateFormat(strValue);
			}else if(m_objAttrib.getStrDispType().startsWith("##")){
			  String strDispFormat =m_objAttrib.getStrDispType();
			  String strDispSymbol = StringLib.replaceDateFormat(strDispFormat);

				char chDispSymbol = 0;
				if (strDispSymbol != null  && strDispSymbol.equals("") == false) {
					chDispSymbol = strDispSymbol.charAt(0);
				}
				// For masks starting with "##", every occurrence of the separator is removed, so
				// "12-34" becomes "1234".
				if(chDispSymbol == '-' || chDispSymbol == '/' || chDispSymbol == '.'|| chDispSymbol == ':'){
					strValue =strValue.replace(chDispSymbol+"", "");
				} 	
			}	
		}
		return strValue;
	}
	
	public String getAlterValue() {
		// Returns the displayed text with no separators or commas removed.
		return getText().toString();
	}

	public boolean isValueChanged() {
		return m_bValueChange;
	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {
		// The row index stored here is the one autoNextAction passes to editorNextAction.
		m_nRowIndex = nRow;
		m_nColIndex = nCol;
	}

	@Override
	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	@Override
	public int getScrollColPos() {
		return m_nColIndex;
	}

	/**
	 * 입력 모드 설정
	 * @param nMode 0: Korea, 1: Eng, 2: Number, 3: Password, 4: Show Password
	 */
	public void setInputmode(int nMode) {
		// Modes 3 and 4 change only whether characters are masked and leave the keyboard type as
		// it is. The private IME options are hints read by keyboards that support them; other
		// values do nothing.
		switch(nMode) {
		case 0: /** InputMode.Korea */
		{
			setInputType(InputType.TYPE_CLASS_TEXT);
			setPrivateImeOptions("defaultInputmode=korea;");
		}
		break;
		case 1: /** InputMode.EnglishMode */
		{
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			setPrivateImeOptions("defaultInputmode=english;");
		}
		break;
		case 3: /** InputMode.Password */
		{
			setTransformationMethod(new PasswordTransformationMethod());
	
		}
		break;
		case 2 : /** InputMode.Number */
		{
			setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		break;
		case 4:
		{
			setTransformationMethod(null);
		}
		break;
		default:
		break;
		}
	}
	

	
	
	
	/**
	 * Multi-line fields scroll vertically with a fading edge; single-line fields scroll
	 * horizontally.
	 */
	public void setMultiline() {
		if( m_objAttrib.getIsMultiline() ) {
			GraphicLib.setMultiLineTextAlign(this, m_objAttrib.getHorzAlign());
			setVerticalFadingEdgeEnabled(true);
			setVerticalScrollBarEnabled(true);
			setSingleLine(false);
		} else {
			GraphicLib.setTextAlign(this, m_objAttrib.getHorzAlign());
			setHorizontalFadingEdgeEnabled(true);
			setHorizontallyScrolling(true);
			setSingleLine(true);			
		}
	}
	
	/**
	 * Align 설정
	 * @param nAlign 정렬 값
	 */
	public void setAlign(int nAlign) {
		/** 가로 정렬 및 멀티 라인 설정 */
		if( m_objAttrib.getIsMultiline() ) {
			GraphicLib.setMultiLineTextAlign(this, nAlign);
		} else {
			GraphicLib.setTextAlign(this, nAlign);
		}
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect drawRect) {
			
		// Draws the current text onto the given canvas with the attribute's font. Horizontal
		// alignment codes 1 and 2 are swapped before drawing, and all other codes pass through
		// unchanged.
		int fontKey = m_objAttrib.getFontKey();
		ObjectFont objFont = m_objAttrib.getFont(fontKey);
		GraphicLib.setFontStyle(paint, objFont);
		
		m_objAttrib.getAlign();
		int nHorzAlign = m_objAttrib.getHorzAlign();	
		
		// 가로 정렬 값 1과 2를 서로 바꾼다.
		if( nHorzAlign ==1) {
			nHorzAlign = 2;
		}else if( nHorzAlign ==2) {
			nHorzAlign = 1;
		}
		
		String strValue = getText().toString();
		GraphicLib.drawMultiLineText(paint, canvas, strValue, drawRect, nHorzAlign, 1);

	}

	public void setOwnerAtom(Input objAtom) {
		// Must be called before setValue, and before typed text can be written back to Fields.
		this.m_objAtom = objAtom;
	}
	

	/**
	 * showSoftInput 레이어 닫기 함수
	 * 
	 */
	@Override
	public void hideSoftInputWindow() {
		// The keyboard is hidden using this view's window token; focus is cleared on every API
		// level except HONEYCOMB_MR1 (12).
		InputMethodManager imm = (InputMethodManager) MessageDialog.s_objModelContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
		
		// SDK 12에서는 clearFocus를 호출하지 않고, 그외 버전일때만 clearFocus를 처리한다.
		int nSdkVersion =  Integer.parseInt(Build.VERSION.SDK);		
		if ( Build.VERSION_CODES.HONEYCOMB_MR1 != nSdkVersion ) {
			super.clearFocus();
		}
        
    }

	/**
	 * 에디트 Fields를 반환한다.
	 * 
	 * @return Fields의 객체
	 */
	public Input getobjAtom() {
		return m_objAtom;
	}
	
	/**
	 * The limit after commas and separators have been added, not the raw field length.
	 */
	public int getMaXLengsh() {
		return m_nMaXLengsh;
	}

	
	public int getMaxRealNumber() {
		return m_nMaxRealNumber;
	}

	/**
	 * 콤마개수를반환함
	 * @param maxLengsh
	 * @return 콤마 개수
	 */
	private int CalculateMaxincrease(int maxLengsh) {
		// Gives the number of commas in a grouped integer of the given length. For any length
		// above 4 the first test holds for every remainder modulo 3, so the count is 1 plus one
		// for each step of 3 from 7 up to the length. Length 3 gives 0, 4 to 6 give 1, 7 to 9 give
		// 2, and 10 gives 3.
		int nCommaincrease = 0;
		if(maxLengsh == 4) {
			nCommaincrease += 1;
		}
		if(maxLengsh > 4) {
			if(((maxLengsh - 4) % 3 == 0) || ((maxLengsh - 1) % 3 == 1) || ((maxLengsh - 2) % 3 == 1)) {
				nCommaincrease += 1;
				for (int i = 4; i <= maxLengsh; i += 3) {
					if (i > 4) {
						if ((i - 4) % 3 == 0) {
							nCommaincrease += 1;
						}
					}
				}
			}	
		}
		return nCommaincrease;
	}

	
	/**
	 * 사용자정렬 최대길이 계산
	 * @param strFormat
	 */
	private void CalculateFormatincrease(String strFormat) {
		char chDispSymbol = 0;
		String strDispSymbol = StringLib.replaceDateFormat(strFormat);
		if (strDispSymbol != null && strDispSymbol.equals("") == false) {
			chDispSymbol = strDispSymbol.charAt(0);
		}
		
		if (chDispSymbol == '-' || chDispSymbol == '/' || chDispSymbol == '.'|| chDispSymbol == ':' || dateFormatcheck(strFormat)) {
			// The separator count is the number of split pieces minus one. "YYYY-MM-DD" splits
			// into 3 pieces, so 2 is added to the maximum length when the field length is at least
			// 10 - 2. Java's split drops trailing empty pieces, so a separator at the end of the
			// mask is not counted.
			String[] arValues = strFormat.split(Pattern.quote("" + chDispSymbol));
			int nAddLengsh = arValues.length - 1;
			
 					if (m_objAttrib.getFieldLength() >= (m_objAttrib.getStrDispType().length() - nAddLengsh)) {
						// 구분자 개수만큼 최대길이 증가
						m_nMaXLengsh += nAddLengsh;
					}
			}
	}
	
	public void JudgeFormat(String strFormat) {
		char chDispSymbol = 0;
		String strDispSymbol = StringLib.replaceDateFormat(strFormat);
		if (strDispSymbol != null && strDispSymbol.equals("") == false) {
			chDispSymbol = strDispSymbol.charAt(0);
		}
		if (chDispSymbol == '-' || chDispSymbol == '/' || chDispSymbol == '.'|| chDispSymbol == ':' || dateFormatcheck(strFormat)) {
			
			// This uses the same separator count as CalculateFormatincrease, but sets the maximum
			// length to the whole mask length instead of adding to it.
			String[] arValues = strFormat.split(Pattern.quote("" + chDispSymbol));
			int nAddLengsh = arValues.length - 1;
			
 					if (m_objAttrib.getFieldLength() >= (m_objAttrib.getStrDispType().length() - nAddLengsh)) {
						m_nMaXLengsh = m_objAttrib.getStrDispType().length();
					}
			}
	}
	
	

	
}
