package com.bralador.pqbos.toplight.StructDataMgr.Stock;

import com.bralador.lib.library.TimeCheckLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.SocketService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TransactionStockService extends SocketService {
	private String COMPANYNO			= "013"; 
    private String MEDIA				= "VS"; 
    private String USERID 				= "user01                          "; 
    private String PORT					= "AND2 "; 				// 포트
    private String TRCODE				= "t1019";
    		
	public static final int DLE  = 0x10;			
	public static final int STX  = 0x02;			
	public static final int ETX  = 0x03;			

	//실제값
    byte stx			= 0x02;			//Offset[0]
    int len1			= 00;			//Offset[1-2]
    int len2			= 224;			//	  [1-2]
    byte packet_flag	= 0x03;
    byte rq_id     	= 0x20;
    byte command   	= 0x45;
    byte flag	       	= 0x4;
	byte [] trcode    		= "t1000".getBytes();
    byte media	       		= 'H';
	byte data_type 			= 'A';				//X : XML, A : ASCII
    int data_length1 		= 0;				//0~255
    int data_length2 		= 0;				//0~255
    byte filler[]			= "filler".getBytes();
    byte cont         		= 0x30;
    byte cnum[]				= "072".getBytes();
	
    byte mcode[]			= "V1".getBytes();		//Version : V 
    byte ckey[]				= "ckeyckeyckeyckeyckey".getBytes();	
	
	byte userid[]			= "user01                          ".getBytes(); //사용자 ID
    byte public_ip[]		= "P01012345678".getBytes();
    byte private_ip[]		= "203000113024".getBytes();
    
    byte rport[]      		= "NAVER".getBytes();

	byte ecode[]      		= "0000".getBytes();		//ERROR CODE
	byte reccnt[]     		= "0010".getBytes();
	byte sgubun       		= '0';
	byte ssize[]      		= "00000".getBytes();
	
	byte sid[]        		= "sidsidsidsidsidsidsidsidsidsidsidsidsidsidsi".getBytes();
	byte enflag       		= '0';
	
	byte vhsize[]     		= "0000".getBytes();
	byte vhead[]     		= "V                                                                                                  V".getBytes();
	
	byte data[] 			= {0x20};
	byte etx 		= '\u0003';
	
    public TransactionStockService(LightJDoc objDoc)   {
        super(objDoc);
    }

	public Object executeService(StructDataObject structData) {
		return super.executeService(structData);
	}
		
	protected void SetRequestParameters(StructDataObject structData) {
		for(RequestData objReqData : structData.getRequestDataList()){
			String strKey = objReqData.getName().trim();
			String value = GetRequestDataValue(objReqData);
			if(strKey.equals("TRCODE")){
				trcode = value.getBytes();
			}			
		}
	}

	protected String GetSendParameterByte(StructDataObject structData) {
		return super.GetSendParameterByte(structData);
	}

	// String에서 Byte Array로 변환
	protected void InitRequestData(String strRequestData) {
		data = strRequestData.getBytes();
		int r1ength = data.length;
		int headerlength = 6 + 263;
		int totallength = headerlength + r1ength;
		len1 = totallength / 256;
		len2 = totallength % 256;
		data_length1 = 0;
		data_length2 = 250;
		
		public_ip = private_ip = "203000113026".getBytes();
	}

	protected byte[] SendToServer() {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(m_Socket.getInputStream()));
			BufferedOutputStream out = new BufferedOutputStream(m_Socket.getOutputStream());
			out.write(stx		);
			out.write(len1		);
			out.write(len2		);
			out.write(packet_flag	);
			out.write(rq_id       	);
			out.write(command   	);
			out.write(flag		);
			out.write(trcode		);
			out.write(media	      	);
			out.write(data_type  	);
			out.write(data_length1 	);
			out.write(data_length2 	);
			out.write(filler		);
			out.write(cont 			);
			out.write(cnum			);
			out.write(mcode			);
			out.write(ckey			);
			out.write(userid		);
			out.write(public_ip	    );
			out.write(private_ip    );
			out.write(rport      	);
			out.write(ecode      	);
			out.write(reccnt     	);
			out.write(sgubun       	);
			out.write(ssize      	);
			out.write(sid        	);
			out.write(enflag       	);
			out.write(vhsize		);
			out.write(vhead 		);
			out.write(data			);
			out.write(etx			);  //Offset[19]---끝

			out.flush();

			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			
			boolean flag = false;
			TimeCheckLib.checkTime("Transaction전송직전");
			int len;
			byte[] buff;
        	while(true){
				{
					byte stx = (byte)in.read();
					len = readPacketLength(in);
				
					buff = new byte[len+4];
					buff[0] = stx;
					buff[1] = (byte) (len/256);
					buff[2] = (byte) (len%256);
					in.readFully(buff, 3, len+1);
					
					if((buff.length > 280) && (new String(buff, 277, 4).equals("Page"))){
						writeBody(byteStream, buff, 288, len-285);
					}else if(buff[3]==0x1){
						writeBody(byteStream, buff, 288, len-285);
						flag = true;
						
						continue;
					}else if(buff[3] == 0x2){
						writeBody(byteStream, buff, 6, len-3);
					}else{
						break;
					}
				}				
			}
			
			if(flag){
				writeBody(byteStream, buff, 6, len-3);
			}else{
				writeBody(byteStream, buff, 288, len-285);
			}
			
			byte stx = (byte)in.read();
			len = readPacketLength(in);
			byte[] buff2 = new byte[len + 4];
			buff2[0] = stx;
			buff2[1] = (byte) (len / 256);
			buff2[2] = (byte) (len % 256);
			in.readFully(buff2, 3, len + 1);

			in.close();
			out.close();
			m_Socket.close();
			return byteStream.toByteArray();
		}catch (IOException e) {
			e.printStackTrace();
		}		return null;		
	}
	public Object BindingResponseByteService(StructDataObject structData, byte[] byteResult) {
		return super.BindingResponseByteService(structData, byteResult);
	}	

	private static int readPacketLength(DataInputStream in) throws IOException {
		int len = in.readShort();
		if (len < 0) {
			throw new IOException("Invalid packet length: " + len);
		}
		return len;
	}

	private static void writeBody(ByteArrayOutputStream out, byte[] buff, int off, int count) throws IOException {
		if (off < 0 || count < 0 || off > buff.length - count) {
			throw new IOException("Invalid packet length: " + count);
		}
		out.write(buff, off, count);
	}
}
