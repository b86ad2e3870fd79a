/*
 * Connects a SerialConnector to the caller's UI Handler. The constructor builds a SerialListener
 * and an ActivityHandler and hands both to the connector. ActivityHandler relays data messages,
 * and the code 12468, to the caller's handler. SerialListener shows toasts and, on a serial error,
 * sends the code 12469 to that same handler. The no-argument Handler constructor binds to the
 * constructing thread's Looper, so this class must be built on a thread that has one, such as the
 * main thread.
 */
package com.bralador.pqbos.topsmartatom.aduino;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

public class ArduinoController {

	private Context mContext = null;
	private ActivityHandler mHandler = null;
	private SerialListener mListener = null;

	private SerialConnector mSerialConn = null;
	private TextView mTextLog = null;
	private TextView mTextInfo = null;
    /**
     * The caller's handler, which receives every message forwarded from this class.
     */
    private Handler m_wndViewHd = null;

	public ArduinoController(Context context, Handler hd)
	{
		mContext = context;
        m_wndViewHd = hd;
        mListener = new SerialListener();
		mHandler = new ActivityHandler();

		mSerialConn = new SerialConnector(mContext,mListener,mHandler);
	}

	public SerialConnector getSerialConnector()
	{
		return mSerialConn;
	}
	/**
	 * 
	 * This class is the handler class of main activity. When other
	 * threads called sendMessage in their own handlers, this will
	 * be called
	 *
	 */
	public class ActivityHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case Constants.MSG_READ_DATA_COUNT:
						// Both MSG_READ_DATA_COUNT and MSG_READ_DATA are forwarded as
						// MSG_READ_DATA_COUNT with the same string obj, so the caller's handler
						// sees one code for either.
						Message msg1 = mHandler.obtainMessage(Constants.MSG_READ_DATA_COUNT, 0,0,(String)msg.obj);
                        m_wndViewHd.sendMessage(msg1);
						break;
				case Constants.MSG_SERIAL_ERROR:

                        Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
						break;
				case Constants.MSG_READ_DATA:

						Toast.makeText(mContext,(String)msg.obj+" buffer received",Toast.LENGTH_SHORT).show();
						Message msg2 = mHandler.obtainMessage(Constants.MSG_READ_DATA_COUNT, 0,0,(String)msg.obj);
						m_wndViewHd.sendMessage(msg2);
						break;
                case 12468 :
                        m_wndViewHd.sendEmptyMessage(12468);
                        Log.d("SilverTak", "serialHandler handler sendmessage 12468");
                        break;
			}
		}
	}

	/**
	 * 
	 * This is a listener for receiving a serial input data.
	 */
	public class SerialListener {
		/**
		 * arg1 selects the case. arg2 carries a count, str carries text, and data carries the read
		 * payload. Only the error case reaches the caller's handler; the other cases just show a
		 * toast.
		 */
		public void onReceive(int arg1, int arg2, int arg3, String str, Object data)
		{
			switch(arg1)
			{
			case Constants.MSG_READ_DATA_COUNT:
				
				Toast.makeText(mContext,Integer.toString(arg2)+" listner buffer received",Toast.LENGTH_SHORT).show();
				break;
			case Constants.MSG_DEVICE_COUNT:
				Toast.makeText(mContext,Integer.toString(arg2)+" device(s) found",Toast.LENGTH_SHORT).show();
				break;
			case Constants.MSG_READ_DATA:
				// A read with no payload is skipped, so no toast is shown for it.
				if(data!= null)
					Toast.makeText(mContext,(String)data+" read Data",Toast.LENGTH_SHORT).show();
				break;
			case Constants.MSG_DEVICD_INFO:
				
				Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
				break;
			case Constants.MSG_SERIAL_ERROR:
                Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
                m_wndViewHd.sendEmptyMessage(12469);
                break;
			}
			
		}
	}
}
