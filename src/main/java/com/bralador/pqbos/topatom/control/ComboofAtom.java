package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertSpinner;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;

public class ComboofAtom extends AlertSpinner implements TouchControl, ShapeControl {
	private ArrayList<String[]> m_alOptionList;

	private boolean m_bValueChange = false;
	private ComboAttrib m_objAttrib;

	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;

	protected View m_objFocusView;

	private int m_nIndex;
	protected Drawable m_objOrgDrawble = null;

	private ArrayList<Integer> arSkipList = new ArrayList<Integer>();

	public ComboofAtom(Context context) {
		super(context, (Activity) MessageDialog.s_objModelContext);
		m_objOrgDrawble = this.getBackground();
	}

	public ComboAttrib getAttrib() {
		return m_objAttrib;
	}

	public void setLandStyle(Attrib objAttrib) {
		ComboAttrib objComboAttrib = (ComboAttrib) objAttrib;

		m_objAttrib = objComboAttrib;

		this.setPrompt(objAttrib.getProperVar());
	}

	@Override
	public void resetBackgroundResource(Rect rcView) {
		int nOnDropdownResource;
		int nOffDropdownResource;
		int nEnableDropdownResource;
		int nPaddingDropdown;

		int [] nDropdownResource = getDropdownResource(rcView.height(), m_objAttrib.isDisable());

		nOnDropdownResource = nDropdownResource[0];
		nOffDropdownResource = nDropdownResource[1];
		nEnableDropdownResource = nDropdownResource[2];
		nPaddingDropdown = getPaddingDropdown(rcView.height());

		GraphicLib.setBackgroundDrawable(this, nOnDropdownResource, nOffDropdownResource, nEnableDropdownResource);

		if (true == GraphicLib.isGalTab()) {
			GraphicLib.setPadding(this, 10, 0, 5, 0);
		} else {
			GraphicLib.setPadding(this, nPaddingDropdown, 0, nPaddingDropdown + 50, 0);
		}
	}

	private int[] getDropdownResource(int nViewHeight, boolean bDisabled) {
		int[] nResource = new int[3];

		if (nViewHeight > 50 || true == GraphicLib.isGalTab()) {
			nResource[0] = R.drawable.combo_dropdown_b_on;
			nResource[1] = R.drawable.combo_dropdown_b;
			nResource[2] = R.drawable.combo_dropdown_b_enable;
		} else if (nViewHeight > 32) {
			nResource[0] = R.drawable.combo_dropdown_m_on;
			nResource[1] = R.drawable.combo_dropdown_m;
			nResource[2] = R.drawable.combo_dropdown_m_enable;
		} else {
			nResource[0] = R.drawable.combo_dropdown_s_on;
			nResource[1] = R.drawable.combo_dropdown_s;
			nResource[2] = R.drawable.combo_dropdown_s_enable;
		}

		return nResource;
	}

	public ArrayList<String[]> getalOptionList(){
		return m_alOptionList;
	}

	private int getPaddingDropdown(int nViewHeight) {
		return (nViewHeight > 50) ? 10 : 5;
	}

	public void setFocusView(View view) {
		this.m_objFocusView = view;
	}

	public void setOwnerActivity(Activity objActivity) {
		this.m_objTempContext = objActivity;
	}

	public void onDestroyProc() {
		getBackground().setCallback(null);
	}

	public void resetLayout(ComboAttrib objComboAttrib) {
		if (null != m_objFocusView) {
			int nFontKey;
			ObjectFont objFont;

			nFontKey = objComboAttrib.getFontKey();
			objFont = objComboAttrib.getFont(nFontKey);
			GraphicLib.setFontStyle((TextView) m_objFocusView, objFont);

			((TextView) m_objFocusView).setTextColor(objComboAttrib.getForeColor().getRGB());
		}
	}

	public void resetDualViewLayout(ComboAttrib objComboAttrib) {
		if (null != m_objFocusView) {
			resetLayout(objComboAttrib);

			setBackgroundDrawable(m_objOrgDrawble);
			GraphicLib.setPadding(ComboofAtom.this, 5, 0, 5, 0);
			((TextView) m_objFocusView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
	}

	public void setOptionList(String[] arMemoryData, ArrayList<Integer> arSkipList) {
		ArrayList<String> arAdapter;
		int i, j, nSize;
		String[] arRow;

		arAdapter = new ArrayList<String>();

		nSize = arMemoryData.length;

		m_alOptionList = new ArrayList<String[]>();

		if(m_objAttrib.getIsDefaultValue()){
			arAdapter.add(m_objAttrib.getDefaultValue());
			m_alOptionList.add(new String[]{""});
		}

		String strRow;

		for (i=0; i<nSize; i++) {
			arRow = arMemoryData[i].split(",");

			m_alOptionList.add(arRow);

			strRow = "";

			for (j = 0; j<arRow.length; j++) {
				String strData;

				strData = arRow[j];

				if(m_objAttrib.getMemory().contains("\u000B")) {
					strRow = getNewMethod(strRow, strData, arSkipList);
				}else {
					strRow = getOldMethod(strRow, strData, j);
				}
			}

			arAdapter.add(strRow);
		}

		setArrayAdapter(arAdapter, this);
	}

	public void setOptionList(JBinDataTable objData) {
		setOptionList(objData, this);
	}

	public void setOptionList(JBinDataTable objData, ComboofAtom view) {
		ArrayList<String> arAdapter;

		String strRow;
		String strData;
		String[] arRow;
		int i, j;

		m_alOptionList = new ArrayList<String[]>();
		arAdapter = new ArrayList<String>();

		//디폴트문구 추출---------------------------------------------------------------------------------------------------------------
		if(m_objAttrib.getIsDefaultValue()){
			arAdapter.add(m_objAttrib.getDefaultValue());
			m_alOptionList.add(new String[]{""});
		}
		//-----------------------------------------------------------------------------------------------------------------------

		for (i=0; i<objData.rowCount; i++) {
			arRow = new String[objData.colCount];
			strRow = "";

			for (j = 0; j<objData.colCount; j++) {
				strData = (String)objData.rowData[i][j];

				arRow[j] = strData;

				if (1 != m_objAttrib.getItemDisplayInfoAt(j)) {
					if (j > 0 && 0 < strRow.length()) {
						strRow += "\t" + strData;
					} else {
						strRow += strData;
					}
				}
			}

			arAdapter.add(strRow);

			m_alOptionList.add(arRow);
		}

		setArrayAdapter(arAdapter, view);
	}

	private void setArrayAdapter(ArrayList<String> arAdapter, ComboofAtom view) {
		ArrayAdapter<String> objAdapter;

		objAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinnerview, arAdapter);
		objAdapter.setDropDownViewResource(R.layout.spinnerviewdropdown);

		if(true == m_objAttrib.isSorted()){
			sortItem(arAdapter);
		}

		view.setAdapter(objAdapter);
	}

	@Override
	public void setValue(String strValue){
		int i;

		if (null != m_alOptionList) {

			for (i = 0; i < m_alOptionList.size(); i++) {
				selectEqualString(strValue, i);
			}
		}
	}


	public void setDataValue(String strValue){
		String[] arRow;

		if(null == m_alOptionList) {
			if(true == ((Combo) m_objAttrib.getTargetAtom()).isChangedItem()){
				this.m_alOptionList = new ArrayList<String[]>();

				arRow = strValue.split(",");

				this.m_alOptionList.add(0, arRow);

				setCurrentAdapter_rawAction();
			}
		}else if(null != m_alOptionList){
			if(true == ((Combo) m_objAttrib.getTargetAtom()).isChangedItem()){
				m_alOptionList.clear();
			}

			arRow = strValue.split(",");

			this.m_alOptionList.add(0, arRow);

			setCurrentAdapter_rawAction();
		}
	}

	private void selectEqualString(String strValue, int i) {
		for (int j = 0; j < this.m_alOptionList.get(i).length; j++) {
			if (this.m_alOptionList.get(i)[j].equals(strValue)) {
				setSelection(i);

				break;
			}else if(-1 < this.m_alOptionList.get(i)[j].indexOf("=")) {
				if (m_alOptionList.get(i)[j].substring(0, m_alOptionList.get(i)[j].indexOf("=")).equals(strValue)) {
					setSelection(i);

					break;
				}
			}
		}
	}

	@Override
	public String getValue() {
		String strValue;
		int nIndex;
		int nRow;

		nRow = getSelectedItemPosition();
		strValue = getItemValue(nRow, 0);

		nIndex = strValue.indexOf('\t');

		if (0 <= nIndex) {
			strValue = strValue.substring(0, nIndex);
		}

		return strValue;
	}

	public boolean isValueChanged() {
		return this.m_bValueChange;
	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {
		this.m_nRowIndex = nRow;
		this.m_nColIndex = nCol;
	}

	@Override
	public int getScrollRowPos() {
		return this.m_nRowIndex;
	}

	@Override
	public int getScrollColPos() {
		return this.m_nColIndex;
	}

	public int getOptionSize() {
		return this.m_alOptionList.size();
	}

	public String getItemValue(int nRow, int nCol) {

		boolean isChanged = false;	//Check Change Row
		int nIndex = 0;

		if(null != m_alOptionList){
			if(-1 < nRow && nRow < m_alOptionList.size()){
				if(-1 < nCol){
					String[] arRow = this.m_alOptionList.get(nRow);

					String[] strList;

					if (null != arRow[0] && true == StringLib.isEmpty(arRow[0])) {
						return "";
					}
					if(true == m_objAttrib.isSorted()){

						if(1 == m_objAttrib.getKind()){
							String strData = arRow[0];
							String strRow = "";

							if(m_objAttrib.getMemory().contains("\u000B")) {	//NewData에 근거
								strRow = getNewMethod(strRow, strData, arSkipList);

								if (arSkipList.size() <= 0) {
									nIndex = -1;
								}else {
									strList = arRow[0].split("=");

									for (int h = 0; h < strList.length; h++){
										if(strList[h].equals(strRow)){
											nIndex = h;
										}
									}
								}
							}
						}

						if (1 == m_objAttrib.getKind()) {
							for(int i=0;i<m_alOptionList.size();i++){
								arRow = this.m_alOptionList.get(i);

								if(-1 == nIndex){
									String strRow = "";
									strRow = getNewMethod(strRow, arRow[0], arSkipList);

									if(true == strRow.equals(getAdapter().getItem(nRow))){
										isChanged = true;
										break;
									}
								}else{//NewData에 근거
									strList = arRow[0].split("=");

									if(nIndex < strList.length){
										if (true == strList[nIndex].equals(getAdapter().getItem(nRow))) {
											isChanged = true;
											break;
										}
									}
								}
							}

						} else {
							String strRow = "";

							for (int j = 0; j < arRow.length; j++) {
								if (1 != m_objAttrib.getItemDisplayInfoAt(j)) {
									if (j > 0 && strRow.length() > 0) {
										strRow = strRow + "\t" + arRow[j];
									} else {
										strRow = strRow + arRow[j];
									}
								}
							}


							if(false == strRow.equals(getAdapter().getItem(nRow))){

								for(int i=0;i<m_alOptionList.size();i++){
									arRow = this.m_alOptionList.get(i);

									strRow = "";

									for (int j = 0; j < arRow.length; j++) {
										if (1 != m_objAttrib.getItemDisplayInfoAt(j)) {
											if (j > 0 && strRow.length() > 0) {
												strRow = strRow + "\t" + arRow[j];
											} else {
												strRow = strRow + arRow[j];
											}
										}
									}

									if(true == strRow.equals(getAdapter().getItem(nRow))){
										isChanged = true;
										break;
									}
								}
							}
						}
						//------------------------------------------------------
					}

					if(false == isChanged){
						arRow = this.m_alOptionList.get(nRow);
					}

					if(nCol < arRow.length){
						String strValue;
						strValue = arRow[nCol];

						int nIndex01 = strValue.indexOf("=");

						if(0 <= nIndex01) {	//메모리 1차 분리일 때만
							strValue = strValue.substring(0, nIndex01).trim();
						}

						return strValue;
					}else {

						if(0 < arRow.length){
							String[] strList01 = arRow[0].split("=");	//두번째 데이터부터 값을 찾기 위함

							if(nCol < strList01.length){
								String strValue;
								strValue = strList01[nCol];

								int nIndex01 = strValue.indexOf("=");

								if(0 <= nIndex01) {	//메모리 1차 분리일 때만
									strValue = strValue.substring(0, nIndex01).trim();
								}

								return strValue;

							}
						}
					}
				}
			}
		}

		return "";
		}

	public void setItem(int nIndex){
		if(0 != nIndex  && false == m_objAttrib.getIsDefaultValue()){
			if(false == m_objAttrib.isLoadField()) {
				--nIndex;
			}
		}else if(0 == nIndex && true ==  m_objAttrib.getIsDefaultValue()) {
			++nIndex;
		}

		if(null != m_alOptionList && nIndex < m_alOptionList.size()){
			setSelection(nIndex);
		}
	}

	public void setItem(){
		if(null != m_alOptionList && m_alOptionList.size() > 0) {
			setSelection(0);
		}
	}

	public int getIndexOfValue(String strValue) {
		int i, j;

		for (i = 0; i < this.m_alOptionList.size(); i++) {
			for (j = 0; j < this.m_alOptionList.get(i).length; j++) {
				if(strValue.equals(this.m_alOptionList.get(i)[j])) {
					if(true == m_objAttrib.getIsDefaultValue()){
						return i - 1;
					}

					return i;
				}
			}
		}

		return -1;
	}

	public void setFocusControl() {
		Land objLand;
		Atom objAtom;
		View wndAlterView;
		Scrollable objScroll;
		LightJDoc objDocument;
		Atom objOldFocus;

		objAtom = m_objAttrib.getTargetAtom();
		objDocument = objAtom.getDocument();

		objOldFocus = objDocument.getFocusAtom();

		if (objOldFocus instanceof Land) {
			objScroll = objOldFocus.getScrollAtom();

			if (null != objScroll) {
				int nSelectedRow;
				nSelectedRow = objScroll.getSelectedRow();
				wndAlterView = objScroll.getAlterView(objOldFocus, nSelectedRow);

				if (null == wndAlterView) {
					wndAlterView = objScroll.getFocusControl(objOldFocus);
				}
			} else {
				objLand = (Land) objOldFocus;
				wndAlterView = objLand.getAlterView();
			}

			if (null != wndAlterView && this != wndAlterView && wndAlterView instanceof AlterView) {
				((AlterView) wndAlterView).resetFocusControl();
			}
		}

		objScroll = objAtom.getScrollAtom();

		if (null != objScroll && -1 != this.m_nRowIndex) {
			objScroll.setSelectedRow(this.m_nRowIndex);
		}

		objDocument.setFocusAtom(objAtom);
	}

	public void removeOptionList(int nIndex) {
		int nSize = this.m_alOptionList.size();

		if (-1 < nIndex && nIndex < nSize) {
			this.m_alOptionList.remove(nIndex);
			setCurrentAdapter_rawAction();
		}
	}

	public void removeAll() {
		this.m_alOptionList = null;
	}

	public void insertOptionList(int nIndex, String strMemory) {
		String[] arRow;
		int nSize;

		this.m_nIndex = nIndex;

		if (null == this.m_alOptionList) {
			this.m_alOptionList = new ArrayList<String[]>();
		}

		if (true == this.m_objAttrib.getIsDefaultValue() && this.m_alOptionList.size() == 0) {
			this.m_alOptionList.add(new String[] { "" });
		}

		nSize = this.m_alOptionList.size();

		if (-1 == m_nIndex) {
			nIndex = nSize;
		}

		if (-1 < nIndex) {
			arRow = strMemory.split(",");

			this.m_alOptionList.add(nIndex, arRow);

			setCurrentAdapter_rawAction();

			setFocusView(getSelectedView());

			resetLayout(m_objAttrib);
		}
	}

	public void addMemoryHelpItem(int nIndex, String strMemory) {
		String[] arRow;
		int nSize;

		//보여주려고 하는 목록들의 인덱스를 찾기 위해
		if (null == this.m_alOptionList) {	//비어있다면 리스트를 새롭게 할당
			this.m_alOptionList = new ArrayList<String[]>();

			if (this.m_objAttrib.getIsDefaultValue()) {
				this.m_alOptionList.add(new String[] { "" });

				setCurrentAdapter();
			}
		}

		nSize = this.m_alOptionList.size();	//실제 데이터 리스트 전체 개수

		if (true == this.m_objAttrib.getIsDefaultValue() && -1 != nIndex && nSize > nIndex) {
			nIndex = nIndex + 1; //디폴트 문구가 있다면 +1
		}

		if (-1 == nIndex || nSize <= nIndex) {	// 인덱스가 전체 개수보다 작은지 검사
			nIndex = nSize; // 크다면 현 시점으로부터 한칸 뒤에 인덱스 할당
		}

		if (nIndex > -1) {	//이상한 인덱스 검사
			if (nIndex < nSize) {
				arRow = this.m_alOptionList.get(nIndex);

				if (0 == arRow.length) {
					arRow[0] = new String(strMemory);

					this.m_alOptionList.set(nIndex, arRow);
				} else if (1 == arRow.length) {	//값이 하나라면 키=값 형태로 붙여줌
					String strKey = arRow[0];
					String strData = strKey + "=" + strMemory;

					arRow[0] = new String(strData);

					this.m_alOptionList.set(nIndex, arRow);
				} else if (1 < arRow.length) {	//메모리값이 2개 이상이라면
					String[] arNewRow = new String[arRow.length + 1];
					int i;

					for (i = 0; i < arRow.length; i++) {
						arNewRow[i] = arRow[i];
					}

					arNewRow[i] = strMemory;

					this.m_alOptionList.set(nIndex, arNewRow);
				}
			} else {
				arRow = strMemory.split(",");

				this.m_alOptionList.add(nIndex, arRow);
			}

			setCurrentAdapter();

			setFocusView(getSelectedView());

			resetLayout(m_objAttrib);
		}
	}

	private void setCurrentAdapter() {
		ArrayList<String> arAdapter = new ArrayList<String>();
		if (m_objAttrib.getIsDefaultValue()) arAdapter.add(m_objAttrib.getDefaultValue());

		String strData, strRow;
		ArrayList<Integer> arSkipList = new ArrayList<Integer>();

		if (m_objAttrib.getMemory().contains("\u000B")) {
			String[] arMemory = m_objAttrib.getMemory().split("\u000B");

			if (null != arMemory && arMemory.length > 0) {
				String[] arSkipNumber = arMemory[0].split(",");

				for (int i = 0; i < arSkipNumber.length; i++) {
					try {
						int nNumber = Integer.parseInt(arSkipNumber[i]) - 1;

						arSkipList.add(Integer.valueOf(nNumber));
					} catch (Exception e) {
					}
				}
			}
		}
		for (int i = 0; i < this.m_alOptionList.size(); i++) {
			strRow = "";

			for (int j = 0; j < this.m_alOptionList.get(i).length; j++) {
				strData = this.m_alOptionList.get(i)[j];

				if (m_objAttrib.getMemory().contains("\u000B")) {
					strRow = getNewMethod(strRow, strData, arSkipList);
				}else {
					strRow = getOldMethod(strRow, strData, j);
				}
			}

			if (false == StringLib.isEmpty(strRow) || i != 0) {
				arAdapter.add(strRow);
			}
		}

		setArrayAdapter(arAdapter, this);
	}

	private void setCurrentAdapter_rawAction() {
		ArrayList<String> arAdapter = new ArrayList<String>();
		if (m_objAttrib.getIsDefaultValue()) arAdapter.add(m_objAttrib.getDefaultValue());


		String strData, strRow;
		ArrayList<Integer> arSkipList = new ArrayList<Integer>();

		if (m_objAttrib.getMemory().contains("\u000B")) {
			String[] arMemory = m_objAttrib.getMemory().split("\u000B");

			if (null != arMemory && arMemory.length > 0) {
				String[] arSkipNumber = arMemory[0].split(",");

				for (int i = 0; i < arSkipNumber.length; i++) {
					try {
						int nNumber = Integer.parseInt(arSkipNumber[i]) - 1;

						arSkipList.add(Integer.valueOf(nNumber));
					} catch (Exception e) {
					}
				}
			}
		}
		for (int i = 0; i < this.m_alOptionList.size(); i++) {
			strRow = "";

			for (int j = 0; j < this.m_alOptionList.get(i).length; j++) {
				strData = this.m_alOptionList.get(i)[j];

				if (m_objAttrib.getMemory().contains("\u000B")) {
					strRow = getNewMethod(strRow, strData, arSkipList);
				}else {
					strRow = getOldMethod(strRow, strData, j);
				}
			}

			if (false == StringLib.isEmpty(strRow) || i != 0) {
				if(i == 0 && !m_objAttrib.getIsDefaultValue()){

					if(!StringLib.isEmpty(m_alOptionList.get(i)[0]) && arAdapter.size() > 0){
						arAdapter.set(0, strRow);
					}else if(!StringLib.isEmpty(m_alOptionList.get(i)[0]) && arAdapter.size() == 0){
						arAdapter.add(strRow);
					}
				}else{
					arAdapter.add(strRow);
				}
			}
		}

		setArrayAdapter(arAdapter, this);
	}

	private String getOldMethod(String strRow, String strData, int nIndex01) {
		int nFind = strData.indexOf("=");

		if (-1 != nFind) {
			strData = strData.substring(nFind + 1);
		}

		if (nIndex01 > 0) {
			strRow += "\t" + strData;
		} else {
			strRow = strRow + strData;
		}

		return strRow;
	}

	private String getNewMethod(String strRow, String strData, ArrayList<Integer> arSkipList) {
		String[] arRowView = strData.split("=");

		for (int z = 0; z < arRowView.length; z++) {
			if (!arSkipList.contains(z)) {
				if (z > 0 && strRow.length() > 0) {
					strRow += "\t" + arRowView[z];
				} else {
					strRow += arRowView[z];
				}
			}
		}
		return strRow;
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rcView) {

	}
	@Override
	public void hideSoftInputWindow() {

	}

	private void sortItem(ArrayList<String> arAdapter){	// 표시 문구 기준 정렬, 목록도 같은 순서로 (디폴트 문구는 맨 앞)
		final IdentityHashMap<String[], String> mapText = new IdentityHashMap<String[], String>();
		int nFirst = m_objAttrib.getIsDefaultValue() ? 1 : 0;
		int nShift = this.m_alOptionList.size() - arAdapter.size();	// 목록에만 있거나 표시에만 있는 첫 행

		for (int i = nFirst; i < arAdapter.size(); i++) {
			mapText.put(this.m_alOptionList.get(i + nShift), arAdapter.get(i));
		}

		Comparator<String[]> myComparator = new Comparator<String[]>() {
				@Override
				public int compare(String[] object1, String[] object2) {
					return mapText.get(object1).compareTo(mapText.get(object2));
					}
		};

		Collections.sort(arAdapter.subList(nFirst, arAdapter.size()));
		Collections.sort(this.m_alOptionList.subList(nFirst + nShift, this.m_alOptionList.size()), myComparator);
	}

	public void setArSkipList(ArrayList<Integer> arSkipList) {
		this.arSkipList = arSkipList;
	}
}
