/*
 * Shows a full-screen signature pad, lets the user tune the shared pen from the options menu, and
 * returns the saved signature image to the caller. The activity and its SignatureView hold the
 * same Paint object, so colour, width and blur changes here apply to the strokes the view draws
 * next. Closing from the menu or with Back saves a cropped PNG on a worker thread, then finishes
 * with RESULT_OK and the file path. The print item instead writes a 1-bit monochrome BMP of the
 * cropped signature and hands its path to an external activity.
 */
package com.bralador.pqbos.topatom.control.signature;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class SignatureActivity extends Activity
                                   implements ColorPickerDialog.OnColorChangedListener
{
	private static final int	COLOR_MENU_ID		= Menu.FIRST;
	private static final int	STROKE_MENU_ID	= Menu.FIRST + 1;
 	private static final int	BLUR_MENU_ID		= Menu.FIRST + 2;
 	private static final int	ERASE_MENU_ID		= Menu.FIRST + 3;
 	private static final int	CLOSE_MENU_ID		= Menu.FIRST + 4;
 	private static final int	FRINT_MENU_ID		= Menu.FIRST + 5;
	
 	// 전자사인 뷰
	private SignatureView m_objView;
	// 펜 설정
	private Paint m_objPaint;
	// 대기 다이얼로그
	private EngineWaitDialog m_progressDailog;
	// 이미지 파일명
	private String m_strPath = "";
	// Blur 필터
    private MaskFilter[] mBlur;
    /**
     * Index into mBlur for the active blur filter, where -1 means no mask filter is set.
     */
    private int m_nCurBlur = -1;
	
    /** 화면을 생성한다. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		m_objView = new SignatureView(this);
		// Keeps a reference to the view's own pen, so every setter call on m_objPaint changes the
		// strokes the view draws next.
		m_objPaint = m_objView.getPaint();
	 	
        initActionBer();
		setContentView(m_objView);
	 	
        // Three blur styles with radius 5 that the blur menu item cycles through.
        mBlur = new MaskFilter[3];
        mBlur[0] = new BlurMaskFilter(5, BlurMaskFilter.Blur.INNER);
        mBlur[1] = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
        mBlur[2] = new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID); 	
	}

	@Override
	public void onStart() {  
		
		// Shown on every start, including each return from another activity such as the print
		// target.
		Toast.makeText(SignatureActivity.this, getText(R.string.msg_signatureactivity_2).toString(), Toast.LENGTH_SHORT).show();
 			
		super.onStart();
	}
	
	/**
	 * 펜색상을 변경한다.
	 * @param nColor int : 펜색상
	 */
	@Override
	public void colorChanged(int nColor) 
	{
		m_objPaint.setColor(nColor);
	}

	/**
	 * 기능버튼을 초기화한다.
	 */
	private void initActionBer() 
	{
		this.setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
		
		if (null != this.getActionBar()) 
		{
			this.getActionBar().show();
			this.getActionBar().setTitle("");
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
			this.getActionBar().setDisplayShowHomeEnabled(true);
			this.getActionBar().setDisplayShowCustomEnabled(true);
			this.getActionBar().setDisplayShowTitleEnabled(true);
			this.getActionBar().setDisplayUseLogoEnabled(true);
		}		
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		
		menu.add(0, COLOR_MENU_ID, 0, getText(R.string.msg_signatureactivity_3)).setShortcut('3', 'c');
		menu.add(0, STROKE_MENU_ID, 0, getText(R.string.msg_signatureactivity_4)).setShortcut('3', 's');
		menu.add(0, BLUR_MENU_ID, 0, getText(R.string.msg_signatureactivity_5)).setShortcut('3', 'b');
		menu.add(0, ERASE_MENU_ID, 0, getText(R.string.msg_signatureactivity_6)).setShortcut('4', 'e');
		menu.add(0, CLOSE_MENU_ID, 0, getText(R.string.msg_signatureactivity_7)).setShortcut('5', 'r');
		menu.add(0, FRINT_MENU_ID, 0, getText(R.string.msg_signatureactivity_8));
		
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}
	
	/**
	 * 기능버튼을 클릭한다.
	 *   - 색상설정, 획두께지정, 블루설정, 다시그리기, 출력, 이미지파일저장 처리
	 * 
	 * @param item MenuItem : 기능버튼
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean blReturn = true;
	 	
		// Clears any transfer mode and restores full opacity before every menu action, so the pen
		// is always left opaque and in normal drawing mode.
		m_objPaint.setXfermode(null);
		m_objPaint.setAlpha(0xFF);
	 	
	 	switch (item.getItemId()) 
		{
			case COLOR_MENU_ID ://* 색상
				new ColorPickerDialog(this, this,  m_objPaint.getColor()).show();
				break;
	            
			case STROKE_MENU_ID ://* 획두께
				// Each tap adds 4 and wraps past 20 back to 4: from the default 12 the width goes
				// 16, 20, then 24 > 20 gives 4, then 8, and so on.
				float fMaxWidth = 20;
				float fMinWidth = 4;
				float fWidth = m_objPaint.getStrokeWidth();
				
	            if ( (fWidth += 4) > fMaxWidth) 
	            	fWidth = fMinWidth;
	        
	            m_objPaint.setStrokeWidth (fWidth);
	            break;
	            
			case BLUR_MENU_ID ://* 블루
				// Cycles -1 → 0 → 1 → 2 → -1, moving from no blur through INNER, NORMAL and SOLID,
				// then back to no blur.
				m_nCurBlur++;
	            
	            if (2 < m_nCurBlur) 
	            	m_nCurBlur = -1;
	            
				if (-1 < m_nCurBlur) 
				{
					m_objPaint.setMaskFilter(mBlur[m_nCurBlur]);
				} 
				else 
				{
					m_objPaint.setMaskFilter(null);
				}
	            break;
	            
			case ERASE_MENU_ID ://* 다시그리기
				m_objView.clear();
				break;
				
			case FRINT_MENU_ID ://* 출력
				this.frintProc("com.bralador.woosim", "main");
				break;
				
			case CLOSE_MENU_ID ://* 이미지 파일 생성후 종료한다.
				// Saves and finishes; the result reaches the caller only after the worker thread
				// signals the handler.
				threadSaveBitmapToFile();
				break;
 				
			default ://* 기본동작
				blReturn = super.onOptionsItemSelected(item);
				break;
		}

		return blReturn;
	}	
 
	@Override
	public void onBackPressed() 
	{
		// Replaces the default Back behaviour, so Back also saves the signature and returns it,
		// rather than cancelling.
		threadSaveBitmapToFile();
	}
	
	/**
	 * 종료한다.(Activity Finish)
	 */
	private void closeProc() 
	{
		Intent objIntent = new Intent();
		// m_strPath is empty when nothing was drawn or the save failed, so callers must check for
		// an empty string.
		objIntent.putExtra("IMAGE_FILE", m_strPath);
		setResult(RESULT_OK, objIntent);
    	finish();
	}
	
	/***
	 * 전자사인(Bitmap) 이미지을 파일로 저장한다
	 * @return String : 이미지 파일명
	 */
	private String saveBitmapToFile()
	{
		String strTemp = m_objView.saveBitmapToFile(getResources());
		return strTemp;
	}
	
	/***
	 * 출력
	 */	
	private void frintProc(String strPackage, String strActivity)
	{
		String strPath = printTemp();	
		// Builds an explicit component named "<package>.<activity>" and passes the BMP path as a
		// one-element string array under "MBIZ_DATA"; if that activity is not installed, only the
		// stack trace is printed.
		ComponentName componentName = new ComponentName(strPackage, strPackage + "." + strActivity);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setComponent(componentName);
		String[] arMessage = {strPath};
		Bundle objBundle = new Bundle();
		
		objBundle.putStringArray("MBIZ_DATA", arMessage);
		intent.putExtras(objBundle);
		
		try {  
			startActivity(intent);  
		}  
		catch(ActivityNotFoundException e) {  
			e.printStackTrace();  
		}  
	}	
	
	/***
	 * 출력-이미지 파일을 생성한다
	 * @return String : 이미지 파일명
	 */	
	private String printTemp() {  
		int nBitWidth, nBitHeight; 
		int nPixel;  
		int nPadding, nFileSize; 
		byte nTemp = 0;   		
		
		Bitmap objBitmap = m_objView.checkBitmapBound();
		
		// Nothing drawn yet (empty bounds) yields an empty path, and no file is written.
		if(objBitmap == null) return "";
		
		File outputFile = new File(FileLib.getDeployDir(), "print.bmp");  
		
		nBitHeight = objBitmap.getHeight();  
		nBitWidth = objBitmap.getWidth();  	
		
		int nPixels[] =  new int[nBitWidth * nBitHeight] ;  
		
		// Copies ARGB pixels in row-major order, so pixel (w, h) is at index h * width + w.
		objBitmap.getPixels(nPixels, 0, nBitWidth, 0, 0, nBitWidth, nBitHeight);  
		
		try {  
			FileOutputStream fosObj = new FileOutputStream(outputFile);  
			FileChannel fchObj = fosObj.getChannel();  
			
			nPixel = nBitWidth * nBitHeight;  
			
			try {  
				ByteBuffer objBuffer = ByteBuffer.allocate( nPixel * 4 );  
				objBuffer.order(ByteOrder.LITTLE_ENDIAN);  
				nPadding = (4 - ((nBitWidth * 1)% 4)) % 4;  
				nFileSize = (nBitWidth * 3 + nPadding) * nBitHeight + 62; 
				
				encode1BMPHeader(objBuffer, nBitWidth, nBitHeight, nFileSize);  		     
				
				// BMP rows are stored bottom-up when the header height is positive, so the last
				// bitmap row is written first.
				for (int h = nBitHeight-1; h >=0; h--) {  
					for (int w = 0; w < nBitWidth; w++)   {  
						int nColor = nPixels[h * nBitWidth + w];   
						// Packs eight pixels per byte, most significant bit first; the byte starts
						// again at each row start and every eighth pixel.
						int nBitNum = w % 8;
						
						if (w == 0 || nBitNum == 0)
							nTemp = 0;   		
						  
						// An opaque white pixel is -1 as a signed int, so any opaque non-white
						// pixel is below -1 and sets its bit to palette index 1 (black). Pixels
						// with alpha below 0x80 are positive and stay white.
						if (nColor < -1) {  
							switch (nBitNum) {  
								case 0:  nTemp |= 0x80;   break;  
								case 1:  nTemp |= 0x40;   break;  
								case 2:  nTemp |= 0x20;   break;  
								case 3:  nTemp |= 0x10;   break;  
								case 4:  nTemp |= 0x08;   break;  
								case 5:  nTemp |= 0x04;   break;  
								case 6:  nTemp |= 0x02;   break;  
								case 7:  nTemp |= 0x01;   break;  
								default: break;  
							};  
						}  
						  
						// A full byte is emitted after the eighth pixel of each group.
						if (nBitNum == 7)  
							objBuffer.put(nTemp);   
						
						if ((w+1) == nBitWidth)  { 
							  
							// Emits the partly filled last byte when the width is not a multiple
							// of 8.
							if (nBitNum != 7) {  
							    objBuffer.put(nTemp); 
							    
							}                                 
							
							// 행 끝을 4바이트 경계로 맞춘다
							if (nBitWidth %32 == 0 || (nBitWidth %32) > 24 ) {  
							} else {  	    		
					    		// Pads each row to a 4-byte boundary from the data bytes
					    		// ceil(width / 8). For example, width 100 gives 100 % 32 = 4, so
					    		// there are 13 data bytes plus 3 zero bytes, making 16.
					    		if (nBitWidth %32 > 16) {  
					    			objBuffer.put( (byte)0 );	  					    			
					    	 	} else if (nBitWidth %32 > 8) { 
					    	 		objBuffer.putShort( (short)0 );
					    	 	} else { 
					    	 		objBuffer.putShort( (short)0 );
					    	 		objBuffer.put( (byte)0 );   				    	 		
					    	 	}  
							}  
						}   		    	  
					}
				} 
				
				((Buffer)objBuffer).flip();  
				// The whole header and pixel data are built in memory and written to the channel
				// in a single call after the flip.
				fchObj.write(objBuffer);  
				fosObj.close();  
			} catch (IOException ex) {  
				ex.printStackTrace();  		
				return "";  
			}  	     
		} catch (FileNotFoundException ex) {  
			ex.printStackTrace();  	
		} 	
		
		return outputFile.toString();  			
	}  
  
	// Bitmap Header Encode	 
	private static void encode1BMPHeader(ByteBuffer bb, int width, int height, int bmpsize)  
                                         throws IOException {  
		// Writes a 14-byte file header, a 40-byte info header and a two-entry palette (8 bytes),
		// which is why the pixel data offset is 62.
		bb.put((byte)0x42);              // 'B'  
		bb.put((byte)0x4D);              // 'M'  	  
		bb.putInt(bmpsize);              // uint32_t bfSize; // size of file
		bb.putInt(0);             	     // uint16_t bfReserved1, bfReserved2; // reserved	  
		bb.putInt(62);          		 // uint32_t bfOffBits; // offset of pixel data	 
		bb.putInt(40);            		 // uint32_t biSize; // size of InfoHeader	  
		bb.putInt(width);            	// int32_t biWidth;	  
		bb.putInt(height);           	// int32_t biHeight;  	  
		bb.putShort((short)1); // uint16_t biPlanes; // number of color planes  	  
		
		bb.putShort((short)1); // uint16_t biBitCount;// number of bits per pixels  
		bb.putInt(0);  	                 // uint32_t biCompression;  
		                                 // image length (rows padded to 32 bits)
		bb.putInt(((((width * 1) + 31) & ~31) >> 3) * height);  
		bb.putInt(2834);            	 // int32_t biHorizontalResolution
		bb.putInt(2834);            	 // int32_t biVerticalResolution  
		bb.putInt(0);             	 	 // uint32_t biClrUsed;	  
		bb.putInt(0);            		 // uint32_t biClrImportant; // number of important color	   
		bb.putShort((short)0xFFFF);      // palette[0]: white (blue, green)
		bb.putShort((short)0x00FF);      // palette[0]: white (red, reserved)
		bb.putInt(0);            		 // palette[1]: black
	}   
	
	/** 전자사인(Bitmap) 이미지을 파일로 저장한다 */
    protected void threadSaveBitmapToFile() {
    	// The progress bar stays up until the activity finishes, or until the save throws.
    	ProgressLibrary.showProgressBar(this);

    	// 저장이 끝나면 종료한다
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Runs on the thread that created the handler, which is the UI thread calling this
				// method, so finishing the activity happens off the worker.
				closeProc();
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// Written on the worker thread and read in closeProc only after the message
					// posted below is handled.
					m_strPath = saveBitmapToFile();
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					// On any failure the progress bar is removed and the activity stays open
					// without setting a result.
					ProgressLibrary.destroyProgressBar(SignatureActivity.this);
				}
			}
		};

		thread.start();
    }	
}
