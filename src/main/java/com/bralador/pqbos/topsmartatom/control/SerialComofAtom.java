/*
 * A view that shows a fixed icon and links a USB serial connection to two Input atoms in the
 * owning SerialCom's document. Text is read from the send atom and passed to the serial connector.
 * Data that arrives through the handler is written into the receive atom. After a successful
 * connect, a send or a receive, a script action is run on the document. setLandStyle must supply
 * the attributes before any method that reads m_objAttrib. connectionEvent then sets up the port
 * and registers the USB broadcast receiver, and window attach and detach keep that registration in
 * step.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.SerialCom;
import com.bralador.pqbos.topsmartatom.SerialComAttrib;
import com.bralador.pqbos.topsmartatom.aduino.ArduinoController;
import com.bralador.pqbos.topsmartatom.aduino.Constants;
import com.bralador.pqbos.topsmartatom.aduino.SerialConnector;
import com.bralador.pqbos.topverbalatom.component.SpeechRecognize;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class SerialComofAtom extends FrameLayout implements TouchControl, ShapeControl {

	private ImageView m_wndImageView;
	private SerialCom m_ArduinoAtom;
	private SerialConnector m_serialConn;
	private SerialComAttrib m_objAttrib;

	private Context context;
	/**
	 * Stays empty until connectionEvent fills it in. onAttachedToWindow relies on that emptiness
	 * to skip registering the receiver before any connect. The receiver compares incoming actions
	 * against this string.
	 */
	protected String m_strUSB_PERMISSION = "";

	private Input m_inputAtom; // sendTextBox
	private Input m_outputAtom; // receiveTextBox
	private ArduinoController m_arduinoController;
	private SpeechRecognize m_speechRecognize;
	/**
	 * Tracks whether mReceiver is currently registered. Android throws IllegalArgumentException
	 * when you unregister a receiver that is not registered, so each unregister call checks this
	 * flag first.
	 */
	private boolean m_bReceiverRegistered = false;

	public SerialComofAtom(Context context, SerialCom arduino) {
		super(context);

		this.m_ArduinoAtom = arduino; // 아두이노 객체
		this.context = context;

		// Instance field initializers run after super(context) and before this body, so handler
		// and mReceiver already exist here. newFinalize later replaces the controller and the
		// connector together, in the same way.
		this.m_arduinoController = new ArduinoController(context, handler); // 정보조립
		this.m_serialConn = m_arduinoController.getSerialConnector(); // 시리얼에서 정보가져오기

		createImageView(context);

		setEventListener();
	}

	/**
	 * 이미지뷰 생성
	 * @param context
	 */
	public void createImageView(Context context){
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_wndImageView = new ImageView(context);

		m_wndImageView.setImageResource(R.drawable.arduino_serial_icon); // 이미지 소스 삽입
		this.addView(m_wndImageView, params);
	}

	/**
	 * Must be called before connectionEvent, newFinalize, initsendTextBox, initReceiveTextBox and
	 * drawItem, because they all read m_objAttrib without a null check. Passing any Attrib that is
	 * not a SerialComAttrib throws ClassCastException.
	 */
	public void setLandStyle(Attrib objAttrib) {
		// load attributes
		this.m_objAttrib = (SerialComAttrib) objAttrib;

		this.m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	public void setBluetoothListener() {
	}

	private void receiveTextBox(String strText) {

		// m_outputAtom stays null until initReceiveTextBox resolves an atom; until then the text
		// is simply dropped.
		if (m_outputAtom != null) {
			m_outputAtom.setValue(strText);
		}
	}

	// 아두이노 컨트롤 모양에 대한 동작 함수
	private void setEventListener() {

		this.m_wndImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});


		this.m_wndImageView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return false;
			}
		});

	}


	/**
	 * On the permission or attach action the current connector is initialized again. On detach the
	 * controller and connector are rebuilt.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// USB 권한 및 연결 상태 인텐트 처리
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(m_strUSB_PERMISSION)) {
				m_serialConn.initialize();
			} else if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
				m_serialConn.initialize();
			} else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
				// newFinalize declares Throwable, so it must be caught here. Any failure is only
				// printed, and later broadcasts are still handled.
				try {
					newFinalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Registers the same receiver three times, once per action; any earlier set of registrations
	 * is removed first.
	 */
	private void initIntentFilter() {
		if (m_bReceiverRegistered) {
			context.unregisterReceiver(mReceiver);
		}
		IntentFilter filter = new IntentFilter(m_strUSB_PERMISSION);
		context.registerReceiver(mReceiver, filter);
		IntentFilter filter2 = new IntentFilter(
				UsbManager.ACTION_USB_DEVICE_ATTACHED);
		context.registerReceiver(mReceiver, filter2);
		IntentFilter filter3 = new IntentFilter(
				UsbManager.ACTION_USB_DEVICE_DETACHED);
		context.registerReceiver(mReceiver, filter3);
		m_bReceiverRegistered = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Before the first connectionEvent the permission string is empty, so nothing is
		// registered. If the view is detached and attached again after connecting, the receiver is
		// registered again.
		if (!m_bReceiverRegistered && !m_strUSB_PERMISSION.isEmpty()) {
			initIntentFilter();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (m_bReceiverRegistered) {
			context.unregisterReceiver(mReceiver);
			m_bReceiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	public void newFinalize() throws Throwable {
		// The old connector is shut down before it is replaced. The new one gets the same port
		// attributes and permission string but is not initialized here; that happens on the next
		// permission or attach broadcast.
		m_serialConn.finalize();
		m_arduinoController = new ArduinoController(context, handler); // 정보조립
		m_serialConn = m_arduinoController.getSerialConnector(); // 시리얼에서 정보가져오기
		m_serialConn.setPortAttrib(m_objAttrib.get_nBaudRate(), m_objAttrib.get_nDataBits(), m_objAttrib.get_nStopBits(), m_objAttrib.get_nParity(), m_strUSB_PERMISSION);
	}

	// 직접적으로 시리얼 연결하는 함수
	// connect 함수
	public void connectionEvent() {

		// Both atoms are looked up again on every connect. If either one is missing or is not an
		// Input, the method does nothing and shows no message.
		initsendTextBox(); // InsendBox 초기화 작업
		initReceiveTextBox();

		if (null != m_inputAtom && null != m_outputAtom) {
			
			// For example, package "com.example.app" gives the action
			// "com.example.app.permission.USB_PERMISSION", which is passed to the connector and
			// also used as the receiver's filter.
			m_strUSB_PERMISSION = context.getPackageName() + ".permission.USB_PERMISSION";
			m_serialConn.setPortAttrib(m_objAttrib.get_nBaudRate(), m_objAttrib.get_nDataBits(), m_objAttrib.get_nStopBits(), m_objAttrib.get_nParity(), m_strUSB_PERMISSION);
			// 연결때 연결 되었다면 True
			boolean boolPossess = m_serialConn.initialize();
			// The receiver is registered whether or not initialize succeeded, so a later
			// permission grant or device attach can still complete the connection.
			initIntentFilter();
			// Script action 1515 runs only when initialize returns true; a result of -1 from
			// executeScriptAction counts as not executed.
			if (boolPossess) {
				// 연결완료 업무규칙
				if (-1 != m_ArduinoAtom.getDocument().executeScriptAction(
						m_ArduinoAtom.getScriptIndex(),
						1515, null, true)) {
					Log.i("SilverTak", "연결완료 업무규칙 실행");
				}
			}
		}
	}

	public SerialConnector getSerialConn() {
		return m_serialConn;
	}

	// 전송 버튼 누르면...!
	// 메시지 보냄
	public void sendSerialMessage() {
		// The send atom is resolved lazily, so sending works even if connectionEvent never ran.
		if (m_inputAtom == null) {
			initsendTextBox();
		}

		String szInput = null;
		if (m_inputAtom != null) {
			szInput = m_inputAtom.getValue();
		}
		// 입력되어진 내용이 없을 때...
		if (!StringLib.isEmpty(szInput) && m_serialConn != null) {
			// excute data send
			m_serialConn.sendCommand(szInput);

			// 업무규칙 수행
			if (-1 != m_ArduinoAtom.getDocument().executeScriptAction(
					m_ArduinoAtom.getScriptIndex(),
					1513, null, true)) {
				Log.i("SilverTak", "송신완료 업무규칙 실행");
			}
		} else {
			// 전송할 메세지가 없습니다.
			Toast.makeText(context, "전송할 메세지가 없습니다.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// handler 동작
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Case 12 goes down the same send path as sendSerialMessage. The two Bluetooth cases
			// differ only in the "True" or "False" parameter they pass to script action 1515.
			switch (msg.what) {
			// 수신 메시지 처리
			case Constants.MSG_READ_DATA_COUNT: {
				// Resolved lazily, as on the send side. If no Input atom matches, the received
				// data is dropped.
				if (null == m_outputAtom) {
					initReceiveTextBox();
				}
				if (null != m_outputAtom) {
					// msg.obj must be a String; any other type throws ClassCastException here.
					m_outputAtom.setValue((String) msg.obj);
					// 업무규칙 수행
					if (-1 != m_ArduinoAtom.getDocument().executeScriptAction(
							m_ArduinoAtom.getScriptIndex(),
							1511, null, true)) {
					}
				}
				break;
			}

			// 블루투스 Enable
			case 12468: {

				String[] arParam = { "True" };
				if (-1 != m_ArduinoAtom.getDocument()
						.executeScriptAction(m_ArduinoAtom.getScriptIndex(),
								1515, arParam,
								true)) {
				}
				break;
			}

			// 블루투스 Disable
			case 12469: {

				String[] arParam = { "False" };
				if (-1 != m_ArduinoAtom.getDocument()
						.executeScriptAction(m_ArduinoAtom.getScriptIndex(),
								1515, arParam,
								true)) {
				}
				break;
			}
			// 메시지 전송
			case 12: {
				sendSerialMessage();
				break;
			}
			}
		}
	};

	/**
	 * Only output method 0 looks up an atom by variable name. Any other method, a name with no
	 * match, or an atom that is not an Input all leave m_outputAtom unchanged.
	 */
	private void initReceiveTextBox() {
		// 0: 다른 아톰과 연결, 1: 다른 컨트롤과 연결
		if (m_objAttrib.get_nOutputMethod() == 0) {
			String strOutputAtom = m_objAttrib.getM_strOutputValue();
			Atom pAtom = m_ArduinoAtom.getDocument().getAtomByVarName(
					strOutputAtom);

			if (null != pAtom && pAtom instanceof Input) {
				m_outputAtom = (Input) pAtom;
			} else {

			}
		} else if (1 == m_objAttrib
				.get_nOutputMethod())
			;
	}

	/**
	 * Mirrors initReceiveTextBox for m_inputAtom, using the input method and input value.
	 */
	private void initsendTextBox() {
		// 0: 다른 아톰과 연결, 1: 다른 컨트롤과 연결
		if (m_objAttrib.get_nInputMethod() == 0) {
			String strInputAtom = m_objAttrib.getM_strInputValue();
			Atom pAtom = m_ArduinoAtom.getDocument().getAtomByVarName(
					strInputAtom);

			if (null != pAtom && pAtom instanceof Input) {
				m_inputAtom = (Input) pAtom;
			} else {

			}
		} else if (1 == m_objAttrib
				.get_nInputMethod())
			;
	}
	
	public void configSpeechRecognize(String strLanguageCode, int nDelayTime)
	{
		this.m_speechRecognize.setLanguageCode(strLanguageCode);
		
	}

	@Override
	public void resetBackgroundResource(Rect rcView) {

	}

	/**
	 * The interface methods from here to onDrawReport keep no state: getValue always returns null
	 * and both scroll positions are always 0.
	 */
	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String strValue) {

	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {

	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public void hideSoftInputWindow() {

	}

	@Override
	public void onDrawReport(Paint pPaint, Canvas canvas, Rect rc) {

	}

	/**
	 * The fill is drawn before the outline so the pen stroke ends up on top. The same Paint is
	 * reused, so the pen style replaces the brush style set before it. If neither flag is set,
	 * nothing is drawn.
	 */
	public void drawItem(Paint pPaint, Canvas canvas, Rect rc) {
		if (canvas == null)
			return;
		SerialComAttrib pAttrib = this.m_objAttrib;

		// rect
		if (pAttrib.isBrushFill()) {
			int nKey = pAttrib.getBrushKey();
			ObjectBrush pBrush = pAttrib.getBrush(nKey);

			// Set Brush Style
			GraphicLib.setBrushStyle(pPaint, pBrush);

			canvas.drawRect(rc, pPaint);
		}

		if (pAttrib.isPenFill()) {
			int nKey = pAttrib.getPenKey();
			ObjectPen pPen = pAttrib.getPen(nKey);

			// Set Pen Style
			GraphicLib.setPenStyle(pPaint, pPen);

			canvas.drawRect(rc, pPaint);

		}
	}
}
