/*
 * Opens a socket to the configured service, sends one framed real-time request, then keeps reading
 * pushed frames on a background thread while the shared StockEventArgs flag stays true.
 * executeService sets the order: connect, raise the flag, apply request parameters, build the
 * body, compute the frame length, then SendToServer. The frame header values are static fields, so
 * a value set by one request remains for later ones. Each received body is posted through a
 * Handler, which binds it and runs a script action.
 */
package com.bralador.pqbos.toplight.StructDataMgr.Stock;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.SocketService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.ExternalFuncEnv;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.TypeX;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;

// 실시간 주식 정보
public class RealStockService extends SocketService {
	static public final int STX  = 0x02;
	static public final int DLE  = 0x10;
	static public final int ETX = 0x03;

	private Timer 		m_objTimer = null;
	
	static byte  		stx 			= 0x02;
	
	/**
	 * High and low byte of the outgoing frame length; InitRequestData overwrites both before every
	 * send.
	 */
	static int 			len1 			= 00;
	static int 			len2 			= 224;
	
	static byte  		packet_flag 	= 0x03;
	static byte  		rq_id  			= 0x20;
	static byte  		command 		= 0x41;

	/**
	 * Replaced by the request's real_gubun value and written right after the command byte.
	 */
	static byte [] 		real_gubun 		= "H1_".getBytes();
	static 				byte data[] 	= {0x20};
	
	static byte etx		= 0x03;

	private BufferedOutputStream m_out;
	private DataInputStream m_in;
	private ByteArrayOutputStream m_rslt;
	private StructDataObject m_structData;

	public RealStockService(LightJDoc objDoc) {
		super(objDoc);
	}

	/**
	 * structData : 사용자 입력값 매핑하기 위하여 전달함
	 */
	@Override
	public Object executeService(StructDataObject structData) {
		// Kept so the Handler can later bind received bodies to this same object.
		m_structData = structData;
		ExternalFuncEnv objEnv = structData.getExtEnv(m_resR);
		String strServiceAddress = objEnv.getServiceAddress();
		String strRequest = "";
		String strHost = strServiceAddress;
		int nPort = 80;
		String[] strItems = strServiceAddress.split(":");
		if(2 == strItems.length){
			strHost = strItems[0];
			nPort = TypeX.toInt(strItems[1]);
		}
		m_Encoding = structData.getExtEnv(m_resR).getEncoding();
		try {
			m_Socket = new Socket();
			// The connect times out after 1000 ms; a failure skips every later step, and the
			// method returns null either way.
			m_Socket.connect(new InetSocketAddress(strHost, nPort), 1000); //소켓 생성
			// Raised before the reader thread starts, because its loop and the Handler both act
			// only while this flag is true.
			StockEventArgs.s_RealStockOn = true;
			SetRequestParameters(structData);
			strRequest = GetSendParameterByte(structData);
			InitRequestData(strRequest);
			SendToServer();
		}
		catch (IOException e) {
			e.printStackTrace();
		}		
		Log.i("RealStockService", "strRequest : " + strRequest);
		return null;
	}
	
	protected void SetRequestParameters(StructDataObject structData)
	{
		for(RequestData objReqData : structData.getRequestDataList()){
			String strKey = objReqData.getName().trim();
			String value = GetRequestDataValue(objReqData);
			// Only the key real_gubun is used; other request data is ignored here.
			if(strKey.equals("real_gubun")){
				real_gubun = value.getBytes();
			}
		}
	}
	protected String GetSendParameterByte(StructDataObject structData) {
		return super.GetSendParameterByte(structData);
	}
	protected void InitRequestData(String strRequestData) {
		data = strRequestData.getBytes();
		int r1ength = data.length;
		// The total counts six header bytes plus the body: a 300-byte body gives 306, so len1 = 1
		// and len2 = 50.
		int headerlength = 6;
		int totallength = headerlength + r1ength;
		len1 = totallength / 256;
		len2 = totallength % 256;		
	}

	protected byte[] SendToServer(){
		// The no-argument Handler binds to the looper of the thread calling SendToServer, so
		// binding runs there rather than on the reader thread.
		final Handler handler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		        if(StockEventArgs.s_RealStockOn)
		        {
		        	BindingResponseByteService(m_structData, m_rslt.toByteArray());
		        }
		    }
		};
		
		try {
			m_in = new DataInputStream(new BufferedInputStream(m_Socket.getInputStream()));
			m_out = new BufferedOutputStream(m_Socket.getOutputStream());
			// write(int) sends only the low byte, so len1 and len2 each go out as a single byte.
			m_out.write(stx);//Offset[0]
			m_out.write(len1);//Offset[1]
			m_out.write(len2);//Offset[2]
			m_out.write(packet_flag);
			m_out.write(rq_id);
			m_out.write(command);
			m_out.write(real_gubun);
			m_out.write(data);
			m_out.write(etx);
			m_out.flush();
			
			new Thread(){
		        @Override
		        public void run() {
		            try {
		                while(StockEventArgs.s_RealStockOn){
		                	m_rslt = new ByteArrayOutputStream();
		                	byte stx = (byte)m_in.read(); 
		                	
		        			// Two big-endian bytes are read as a signed short; a value under 4
		        			// goes to the exception path, which closes the streams and socket.
		        			int len2 = m_in.readShort();
		        			if (len2 < 4) {
		        				throw new IOException("Invalid packet length: " + len2);
		        			}
		        			
		        			// For len2 = 20 the buffer is 24 bytes, and the copied body is bytes 8
		        			// to 23, which is 16 bytes.
		        			byte[] buff = new byte[len2 + 4];
		        			buff[0] = stx;
		        			buff[1] = (byte) (len2 / 255);
		        			buff[2] = (byte) (len2 % 255);
		        			m_in.readFully(buff, 3, len2 + 1);
		        			
		        			m_rslt.write(buff, 8,len2-4);
		        			// The Handler reads the m_rslt field when the message is handled, not
		        			// a copy taken here.
		        			Message msg = handler.obtainMessage();
		        			handler.sendMessage(msg);
			                Thread.sleep(2000);
		        		}
		                Log.i("m_Socket.close ", "while end");
		        		m_in.close();
		    			m_out.close();
		    			m_Socket.close();		                
		            } catch (Exception e) {
			            try {
			            	m_in.close();
			    			m_out.close();
			    			m_Socket.close();
		    			} catch (IOException ee) {
		    				ee.printStackTrace();
		    			}		                
		            }
		        }
		    }.start();
		}
		catch (IOException e) {
			try {
				m_Socket.close();
			} catch (IOException ee) {}
		}	
		return null;
	}	
	
	protected void ReceiveFromServer() {

	}

	public Object BindingResponseByteService(StructDataObject structData, byte[] byteResult) {
		if ( byteResult.length == 0)
			return null;
		super.BindingResponseByteService(structData, byteResult);
		String[] arParam = new String[1];
		arParam[0] = "RealStock";
		
		getDocument().executeScriptAction(-1, 96, arParam, true);
		return null;
	}

}
