/*
 * Reads and writes a binary archive of primitives, strings, fonts, dates, rectangles, images and
 * whole objects. Loading pulls from a DataInputStream set with setLoadBuffer and byte-swaps
 * multi-byte values, so little-endian data reads correctly. Each to* reader advances m_nPos by the
 * bytes it consumed. Storing appends to a ByteArrayOutputStream through the addValue overloads.
 * readObject ties the readers together: a short class ID selects a tagged value, a back-reference
 * through the schema map, or a new instance that then serializes itself from this archive. The
 * version map steers version-dependent reads such as ToBrowseCond.
 */
package com.bralador.pqcore.topapp;

import android.graphics.Bitmap;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.BitmapLib;
import com.bralador.pqcore.library.EndianUtils;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.carrayx.CArrayX;
import com.bralador.pqcore.topapp.cmapx.CMapStringToWordX;
import com.bralador.pqcore.topapp.cmapx.CMapX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.GregorianCalendar;

public class CArchiveX {

	
    /**
     * Index-to-class table for readObject; positive class IDs are positions in it, so it must be
     * set through setRuntimeClassList before objects are read.
     */
    protected CArrayX                  m_alRuntimeClasses;
    
    /**
     * True when writing to m_objSaveBuffer, false when reading; serializeVersionMap branches on
     * it.
     */
    private   boolean                  m_bStored;
	/**
	 * Counts bytes consumed by the to* readers; the addValue writers do not advance it.
	 */
	private   int                      m_nPos = 0;
	/**
	 * Last tag handed out; getSchemaTag pre-decrements it, so tags run -1, -2, -3 and never
	 * collide with non-negative class IDs.
	 */
	private   int                      m_nSchemaTag = 0;
    /**
     * Maps each negative schema tag to the object read under it, so a later negative class ID
     * resolves to that same instance.
     */
    private   CMapX                    m_pSchemaMap = new CMapX();
    private   DataInputStream          m_objLoadBuffer = null;
    private   ByteArrayOutputStream    m_objSaveBuffer = new ByteArrayOutputStream();
    
    /**
     * Per-class version numbers keyed by name, for example "__CAttrib", read or written by
     * serializeVersionMap.
     */
    private   CMapStringToWordX        m_pVersionMap = new CMapStringToWordX();     
	  
    private   int                      m_nScriptVersion = 0;
    /**
     * Length from the last toByteImage, held until getImageLength collects and clears it.
     */
    private   int                      m_nImageLength = 0;



    public boolean isStored()					       { return m_bStored; }
	public void    setStored( boolean bStored ) 		
	{ 
		m_bStored = bStored;
	}
	
    public   DataInputStream     getLoadBuffer( )						    { return m_objLoadBuffer; }
    public   void                setLoadBuffer( DataInputStream btBuffer )    { m_objLoadBuffer = btBuffer; }
    public   ByteArrayOutputStream getSaveBuffer( )                          { return m_objSaveBuffer; }
    public   void                  setSaveBuffer( ByteArrayOutputStream saveBuffer )  { m_objSaveBuffer = saveBuffer; }
	
    
    
    public   void                setRuntimeClassList( CArrayX alClasses ) 	{ m_alRuntimeClasses  = alClasses; }
    
    public CMapX getSchemaMap()
    {
        return this.m_pSchemaMap;
    }    
    
    
    public int	 getVersion( String strKey ) {  return this.m_pVersionMap.lookup(strKey);	 }
	
    public void	 setVersion( String strKey, int nVersion )     {
            this.m_pVersionMap.setAt(strKey, nVersion);
    }
    
	
	public int   getScriptVersion( )	                   		{ return m_nScriptVersion; }
	public void  setScriptVersion( int nVersion ) 	                { m_nScriptVersion = nVersion; }    
    
	    
    /**
     * When storing, the version map must precede everything already written: the current bytes are
     * copied out, the buffer is reset, the map is serialized, then the old bytes are appended after it.
     */
    public int   serializeVersionMap() throws PQSerializeException {
                    
    	byte[] byteBuf;
    	int nLength;

    	if ( this.m_bStored ) {

    			byteBuf  	= m_objSaveBuffer.toByteArray();
		    	nLength     = byteBuf.length;

		    	this.m_objSaveBuffer.reset();
		    	this.m_pVersionMap.serialize(this);
		    	
				this.m_objSaveBuffer.write(byteBuf, 0, nLength);

		}
		else {			
				// When loading, the map is read from the current position, matching the store path
				// that places it first.
				this.m_pVersionMap.serialize(this);
		} //if 
                    
				return this.getPosition();
    }
   
    
    public  void serializeVersionMapPlain() throws PQSerializeException { this.m_pVersionMap.serialize(this); }    
    
    
    public int getPosition()  { return this.m_nPos;	}
	public void setPosition( int nPosition ) { this.m_nPos = nPosition; }	
	
	
	/**
	 * Called by each reader after a successful read with the byte width consumed, so m_nPos stays
	 * in step with the stream.
	 */
	protected void increase( int nIncrease ) {

		this.m_nPos += nIncrease;
	}

	
    public boolean toBoolean() throws PQSerializeException
    {
        boolean bValue = false;
        try {
            bValue = m_objLoadBuffer.readBoolean();
            increase( 1 );
            return ( bValue );
        }
        catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create( this, "", e );
        }
    }

    public byte toByte() throws PQSerializeException
    {
        byte btValue = 0;
        try {
            btValue = m_objLoadBuffer.readByte();
            increase( 1 );
            return ( btValue );
        }
        catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create( this, "", e );
        }
    }
    
    /**
     * DataInputStream reads big-endian, and the swap turns that into a little-endian reading:
     * bytes 01 00 read as 0x0100 and swap to 1. Zero skips the swap because it is the same either
     * way. The short is widened to int with its sign kept.
     */
    public int toShort() throws PQSerializeException
    {
		short sData, nValue;


		try {
			sData = m_objLoadBuffer.readShort();

			if ( 0 == sData ) nValue = sData;	
			   else 
			nValue = EndianUtils.swapShort( sData );
		
			increase( 2 );
			return (int)( nValue );
		}
		catch (IOException e) {
			e.printStackTrace();
			throw PQSerializeException.create( this, "", e );
		}    	
    }
    
    
    /**
     * Unlike toShort, gives the two little-endian bytes as an unsigned value, so bytes FF FF give
     * 65535 rather than -1.
     */
    public int toUInt16() throws PQSerializeException
    {
        int nValue;
        try {
            byte[] btBuffer = new byte[2];
            m_objLoadBuffer.read( btBuffer );
            nValue = EndianUtils.readSwappedUnsignedShort( btBuffer );
            increase( 2 );
            return ( nValue );
        }
        catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create( this, "", e );
        }
    }

    /**
     * Returns -1 without reading when no load buffer is set. Otherwise bytes 01 00 00 00 read as
     * 0x01000000 and swap to 1.
     */
    public int toInt() throws PQSerializeException
    {
        int nData, nValue = -1;

        if ( null != m_objLoadBuffer ) {

            try {
                nData = m_objLoadBuffer.readInt();
                if ( 0 != nData ) nValue = EndianUtils.swapInteger( nData );
                else
                    nValue = nData;

                increase( 4 );
            }
            catch (IOException e) {
                e.printStackTrace();
                throw PQSerializeException.create( this, "", e );
            }
        }
        return ( nValue );
	}
    
    
    /**
     * Four bytes decoded little-endian by EndianUtils as an unsigned value; used for lengths and
     * font styles.
     */
    public int toUInt() throws PQSerializeException
    {
        int nValue;
        try {
            byte[] btBuffer = new byte[4];
            m_objLoadBuffer.read( btBuffer );
            nValue = EndianUtils.readSwappedUnsignedInteger( btBuffer );
            increase( 4 );
            return ( nValue );
        }
        catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create( this, "", e );
        }
    }
    
    public long toInt64() throws PQSerializeException
    {
		long lData, lValue;


		try {
			lData = m_objLoadBuffer.readLong();

			if ( lData != 0 ) lValue = EndianUtils.swapLong( lData );
			   else
				lValue = lData;

			increase( 8 );
			return lValue;
		}
		catch (IOException e) {
			e.printStackTrace();
			throw PQSerializeException.create( this, "", e );
		}    	
    }    
    
    public long toUInt64() throws PQSerializeException
    {
		long lValue;


		try {
			byte[] btBuffer = new byte[8];
			m_objLoadBuffer.read( btBuffer );
			lValue = EndianUtils.readSwappedLong( btBuffer );
		
			increase( 8 );
			return lValue;
		}
		catch (IOException e) {
			e.printStackTrace();
			throw PQSerializeException.create( this, "", e );
		}    	
    }
    
    
    
    public float toFloat() throws PQSerializeException {

		float fData, fValue;
	
		try {
			fData = m_objLoadBuffer.readFloat();

			if ( 0 != fData )		
					 fValue = EndianUtils.swapFloat(fData);
			else
				fValue = fData;
			
			increase( 4 );
			return fValue;
		}
		catch (IOException e) {
			e.printStackTrace();
			throw PQSerializeException.create( this, "", e );
		}
	}
    
    
    public double toDouble() throws PQSerializeException {

		double dData, dValue;
	
		try 
		{
			dData = m_objLoadBuffer.readDouble();
			
			if ( 0 != dData )			
					dValue = EndianUtils.swapDouble( dData );
			else			
				dValue = dData;			
			
			increase( 8 );
			return dValue;
		}
		catch (IOException e) {
			e.printStackTrace();
			throw PQSerializeException.create( this, "", e );
		}
	}
    
    
    
    
    /**
     * Reads a 2-byte length, then that many bytes decoded as MS949. A negative length throws, and
     * a length of 0 gives an empty string. A single byte 39, the ASCII apostrophe, is returned
     * directly as "'". m_nPos grows by 2 for the length, then by the string's byte count.
     */
    public String toStringX() throws PQSerializeException
    {
        try {
        short nLength = (short) toShort();
        if ( nLength < 0 ) throw PQSerializeException.create( this, "", "" );

        byte[] btBuffer = new byte[nLength];
        m_objLoadBuffer.read( btBuffer );		
        
        String str = new String( btBuffer, 0, nLength, "MS949" );
        if ( 1 == nLength ) {
            if ( 39 == btBuffer[0] ) str = "'";
        }
        
        increase( nLength );
        
        return ( str );
        }
        catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create( this, "", e );
        }
    }

    /**
     * Same as toStringX but with a 4-byte length and bytes gathered by readBytes, so strings
     * longer than a short can describe are possible.
     */
    public String toStringEX() throws PQSerializeException
    {
        try {
            int nLength = toInt();
            if ( nLength < 0 ) throw PQSerializeException.create( this, "", "" );


            byte[] btBuffer = readBytes( nLength );
            
			String str = new String( btBuffer, 0, nLength, "MS949" );

			if ( 1 == nLength ) {
						if ( 39 == btBuffer[0]	) str = "'";
			}

			increase( nLength );
			return ( str );
        }
        catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create( this, "", e );
        }
    }

    
    /**
     * Reads one type byte and dispatches to the matching reader, returning the boxed result: 0x02
     * and 0x03 both yield Integer, and 0x06 and 0x07 yield Long. Unlisted tags such as 0x0D or
     * 0x11 are logged and give null with no further bytes read. The codes 0x04, 0x0A, 0x0B and
     * 0x14 match those written by addValue(Object).
     */
    public Object toObject() throws PQSerializeException
    {
		
		int nType;
		Object pReturn = null;

			
		nType = toByte();
		
		switch ( nType )
		{
			case 0x00:
                pReturn = toBoolean();
                break;                    
				case 0x01:
					pReturn = toByte();
					break;
				case 0x02:
					pReturn = toShort();
				break;
				case 0x03: 
					pReturn = toUInt16();
				break;
				case 0x04:
					pReturn = toInt();
				break;
				case 0x05:
					pReturn = toUInt();
				break;
				case 0x06:
					pReturn = toInt64();
				break;
				case 0x07:
					pReturn = toUInt64();
				break;
				case 0x08:
					pReturn = toFloat();
				break;
				case 0x09:
					pReturn = toDouble();
				break;
				case 0x0A:
					pReturn = toStringX();
					break;
	            case 0x0B:
	                pReturn = toFont();
		            break;
	            case 0x0C:
	                pReturn = toDateTime();
	                break;
				case 0x0E:
					pReturn = toRectangleLightGDI();
					break;
	            case 0x0F: // BROWSCOND
	                pReturn = ToBrowseCond();
	                break;
				case 0x10:
					pReturn = toTabPgae();
		        break;
				case 0x14:
					pReturn = toByteArray();
				break;
				default:
					Log.d("smartLauncher", "\uae30\ud0c0 \uc800\uc7a5\uad6c\uc870 \uc77d\uae30");
				break;
		}
		
		   return ( pReturn );
		
	}
    
    
    
    /**
     * Reads a 4-byte length, then that many raw bytes; a length of 0 gives an empty array and a
     * negative one throws.
     */
    public byte[] toByteArray() throws PQSerializeException
    {
         
        try {
            int nLength = toInt();
            if ( nLength < 0 ) throw PQSerializeException.create( this, "", "" );


            byte[] btBuffer = readBytes( nLength );
            
            increase( nLength );
            return btBuffer;
            
        }
        catch (IOException e) {
            e.printStackTrace();
            throw PQSerializeException.create( this, "", e );
        }
    }
    
    
    
    /**
     * Reads the name, a float size truncated toward zero, then an unsigned style, in the order
     * addValue(Font) writes them; a size of 9.7 becomes 9.
     */
    public com.bralador.pqcore.library.lightGdi.Font toFont() throws PQSerializeException
    {
        com.bralador.pqcore.library.lightGdi.Font pReturn = null;
        
        String strName = toStringX();
        int fSize = (int)toFloat();
        int fontStyle = toUInt();
        pReturn = new com.bralador.pqcore.library.lightGdi.Font( strName, fontStyle, fSize );
        
        return ( pReturn );
    }
    
    
    /**
     * Reads a 4-byte year, then one signed byte each for month and day, passed unchanged to
     * GregorianCalendar, which counts months from 0.
     */
    public GregorianCalendar toDateTime() throws PQSerializeException
    {
        GregorianCalendar pReturn = null;
        int nYear = toInt();
        int nMonth = (int) toByte();
        int nDay = (int) toByte();
        pReturn = new GregorianCalendar( nYear, nMonth, nDay );
        
        return ( pReturn );
    }
    
    /**
     * Consumes an image record without decoding it: one leading byte, a 4-byte length, then that
     * many bytes skipped, with the position advanced by the requested length.
     */
    public void toImageDiscard() throws PQSerializeException
    {
        toByte();
        int nLength = toUInt();

        if ( nLength != 0 )
        {
            try {
                m_objLoadBuffer.skip(nLength);
                this.setPosition( this.getPosition() + nLength );
            }
            catch (IOException e) {
                e.printStackTrace();
                throw PQSerializeException.create( this, "", e );
            }
        }
    }
    
    
    
    /**
     * Reads the same layout as toImageDiscard and decodes the bytes into a Bitmap through
     * BitmapLib. A length of 0 returns null with only the five header bytes consumed.
     */
    public Bitmap toImage() throws PQSerializeException, PQErrorReportException
    {

		Bitmap pReturn = null;
                byte[] arImageByte;


    toByte();
    int nLength = toUInt();

    if ( nLength != 0 ) 
    {
 
         try {
             arImageByte = readBytes(nLength);
         }
         catch (IOException e) {
             e.printStackTrace();
             throw PQSerializeException.create( this, "", e );
         }
         
         this.increase( nLength );



pReturn = BitmapLib.getBitmapFromArray( arImageByte, 0, nLength, 0);

    }

    return pReturn;
    }
    
    /**
     * Returns the length recorded by the last toByteImage and resets it to 0, so a second call
     * without another read returns 0.
     */
    public int getImageLength()
    {
    	int nLength = m_nImageLength;
    	m_nImageLength = 0;
    	return nLength;
    	
    }
    
    /**
     * Like toImage but returns the raw bytes and records their length for getImageLength; returns
     * null when the length is 0.
     */
    public byte[] toByteImage() throws PQSerializeException, PQErrorReportException
    {

		byte[] pReturn = null;

    toByte();
    m_nImageLength = toUInt();

    if ( m_nImageLength != 0 ) 
    {
         try {
             pReturn = readBytes(m_nImageLength);
             this.increase( m_nImageLength );
         }
         catch (IOException e) {
             e.printStackTrace();
             throw PQSerializeException.create( this, "", e );
         }
    }



    return pReturn;
    }
    
    
    /**
     * Reads a 4-byte length with no leading byte, unlike the image readers, and wraps the
     * following bytes in a separate stream; returns null when the length is 0.
     */
    public DataInputStream toDataInputStream() throws PQSerializeException, PQErrorReportException
    {
        DataInputStream objReturnSream = null;
        byte[] arBuf;

    int nLength = toUInt();

    if ( nLength != 0 ) 
    {
         try {
             arBuf = readBytes(nLength);
             this.increase( nLength );
             objReturnSream = new DataInputStream( new ByteArrayInputStream(arBuf) );
         }
         catch (IOException e) {
             e.printStackTrace();
             throw PQSerializeException.create( this, "", e );
         }
 
	}

    return objReturnSream;
    }
    
    
    /**
     * Unpacks four unsigned 16-bit fields from one 64-bit value, from left in the top bits down to
     * bottom in the low bits, then turns right and bottom into width and height. For left 10, top
     * 20, right 110 and bottom 70, the result sits at 10,20 with width 100 and height 50.
     */
    public Rectangle toRectangle() throws PQSerializeException
    {
        long nLeft, nTop, nRight, nBottom;
        

        long lSerializedRectangleInfo = toInt64();
        nLeft = (lSerializedRectangleInfo  >> 48) & 0xFFFF;
        nTop = (lSerializedRectangleInfo  >> 32) & 0x0000FFFF;
        nRight = (lSerializedRectangleInfo  >> 16) & 0x0000FFFF;
        nBottom = lSerializedRectangleInfo & 0x0000FFFF;
        Rectangle pReturn = new Rectangle( (int)nLeft, (int)nTop, (int)nRight - (int)nLeft, (int)nBottom - (int)nTop );
        
        return ( pReturn );
    }
    
    
    /**
     * Unlike toRectangle, hands the whole 64-bit value to the Rectangle constructor to decode.
     */
    public Rectangle toRectangleLightGDI() throws PQSerializeException
    {
        Rectangle pReturn =new Rectangle(toInt64());

        return ( pReturn );

    }
    
    
    /**
     * Reads condition text and colour, then a cell colour and font when the "__CAttrib" version
     * exceeds 112. Older data gets white and the resource font at size 9, the same defaults as the
     * two-argument BROWSECOND_INFO constructor. The version map must be loaded before this runs.
     */
    public BROWSECOND_INFO ToBrowseCond() throws PQSerializeException
    {
        BROWSECOND_INFO pCond;
        String strCond;
        Color crColor;
        Color crCellColor;
        Font fontCond;

		int nVersion = getVersion( "__CAttrib" );

        strCond = toStringX();
        crColor = new Color( toInt() );

		if ( 112 < nVersion ) {
				crCellColor = new Color( toInt() );	
				fontCond = toFont();
		}
		else {
				crCellColor = new Color(255, 255, 255);
                String strFont = ContextApplication.getInstance().getResources().getString(R.string.font_browsecond_1);
                fontCond = new Font(strFont, 0, 9);
		}

        pCond = new BROWSECOND_INFO( strCond, crColor, crCellColor, fontCond);

		return pCond;
    }    
    
    
    
    /**
     * Creates an empty TabPageItem and lets it read its own fields from this archive.
     */
    public TabPageItem toTabPgae() throws PQSerializeException
    {
        TabPageItem pPage;


        pPage = new TabPageItem();
        pPage.serialize( this );

        return pPage;
    }
    
    
    
    
    
	
	/**
	 * Pre-decrement hands out -1 on the first call, then -2, and so on.
	 */
	protected int getSchemaTag()
	{
		return  --this.m_nSchemaTag;
	}

    /**
     * Reads a short class ID and chooses by it. An ID of 0 reads a tagged value through toObject.
     * A negative ID returns the object registered earlier under that tag. A positive ID creates an
     * instance of the runtime class at that index and lets it serialize itself.
     */
    public Object readObject() throws PQSerializeException
    {
        int nClassID = this.toShort();
        Object objObject = null;

        if (0 == nClassID) {

            objObject = this.toObject();

        }
        else {
            // remap legacy runtime class IDs
            if ( 0x29 == nClassID ) {
                nClassID = 0x0144;
            }
            else if ( 0x4F == nClassID ) nClassID = 0x0162;

			if ( nClassID < 0 ) {

				// negative IDs refer to an object already read under that schema tag
				objObject = this.getSchemaMap().lookup( nClassID );

			} //if

			else {

                Class<?> rt = getRuntimeClass(nClassID);
                if (rt != null) {

                    try {
                        objObject = rt.newInstance();
                    }
                    catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                    catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
				}

			 // A class that is unknown or fails to instantiate leaves null here, and the method
			 // returns null without registering a tag.
			 ISerializeX objSerializeX = (ISerializeX)objObject;
	
			  if ( null == objSerializeX ) return null;
	
			   // The new object is registered before its own serialize runs, so references to it
			   // read while it is being filled resolve to the same instance. Tags follow read
			   // order, so the writer and reader must visit objects in the same sequence.
			   int nSchemaTag = getSchemaTag();
			  this.getSchemaMap().setAt( nSchemaTag, objObject );
	
			  objSerializeX.serialize( this );		
			}
		}// if
	
        return ( objObject );
    }
    
    /**
     * Reads exactly nLength bytes, looping because a single read may return fewer; the stream
     * ending first throws EOFException. Chunks are at most 8192 bytes, so a large declared length
     * is not allocated before data arrives. It leaves m_nPos alone; callers call increase.
     */
    private byte[] readBytes( int nLength ) throws IOException
    {
        if ( nLength < 0 ) throw new IOException( "negative length" );
        ByteArrayOutputStream objBuffer = new ByteArrayOutputStream( Math.min( nLength, 8192 ) );
        byte[] arChunk = new byte[Math.min( nLength, 8192 )];
        int nRemain = nLength;
        while ( nRemain > 0 ) {
            int nRead = m_objLoadBuffer.read( arChunk, 0, Math.min( nRemain, arChunk.length ) );
            if ( nRead < 0 ) throw new EOFException();
            objBuffer.write( arChunk, 0, nRead );
            nRemain -= nRead;
        }
        return objBuffer.toByteArray();
    }

    /**
     * Returns null for an ID outside the list rather than throwing.
     */
    private Class<?> getRuntimeClass( int nClassID )
    {
        if ( nClassID < 0 || nClassID >= this.m_alRuntimeClasses.getSize() )
            return null;
        return (Class<?>)this.m_alRuntimeClasses.get( nClassID );
    }	
    
    
    
    /**
     * Writers append bytes to m_objSaveBuffer without advancing m_nPos; a boolean is one byte, 1
     * or 0.
     */
    public void addValue( boolean value ) {
        
        byte[] barray = new byte[1];
        barray[0] = (byte)(value ? 1 : 0);
        m_objSaveBuffer.write(barray, 0, 1);
    }


    public void addValue( short nValue ) {

    byte[] arByte = EndianUtils.writeSwappedShort( nValue );
    m_objSaveBuffer.write(arByte, 0, 2 );
}

public void addValue( int nValue ) {

    byte[] arByte = EndianUtils.writeSwappedInteger( nValue );
    m_objSaveBuffer.write(arByte, 0, 4 );
}


/**
 * Writes the float's raw bit pattern through the 4-byte int writer.
 */
public void addValue( float fValue ) {

		int value = Float.floatToIntBits(fValue);			
		addValue( value );
}


/**
 * Writes the double's raw bit pattern through the 8-byte long writer.
 */
public void addValue( double dValue ) {

		long value = Double.doubleToLongBits(dValue);			
		addValue( value );
}


/**
 * Strings are encoded in MS949, as readers decode them. The length is cast to short, so more than
 * 32767 bytes would wrap to a negative length that readers reject.
 */
public void addValue( String strValue ) {


		byte[] barray;	


		// A null string is written as length 0 with no bytes.
		if ( null != strValue ) barray  = strValue.getBytes( Charset.forName( "MS949" ) );		
			else barray  = "".getBytes();

		short nLength = (short) barray.length;
		addValue( nLength );
		
		m_objSaveBuffer.write(barray, 0, barray.length);

}

public void addValue( byte btValue ) {

		byte[] btTemp = new byte[1];
	      
		btTemp[0] = btValue;
	
	
		m_objSaveBuffer.write(btTemp, 0, 1);
}


/**
 * Writes the bytes with no length prefix; addValue(Object) writes its own length before calling
 * this.
 */
public void addValue( byte[] arByte ) {


	       m_objSaveBuffer.write(arByte, 0, arByte.length);
}

public void addValue( long lValue ) {

    byte[] arByte = EndianUtils.writeSwappedLong( lValue );
    m_objSaveBuffer.write(arByte, 0, 8 );

}


/**
 * Writes a font as toFont reads it: name, float size, then unsigned style.
 */
public void addValue( Font objFont ) {

		addValue( objFont.getName() );
		addValue( (float)objFont.getSize() );
		addValue( objFont.getStyle() );
}


/**
 * Writes a type byte matching toObject's codes, then the value: 0x04 an int, 0x0A a string, 0x0B a
 * font, and 0x14 a 4-byte length plus the bytes, which toByteArray reads back. Null and any other
 * type write nothing.
 */
public void addValue( Object objValue ) {


		if ( null != objValue )	{
				
				if ( TypeX.isKindOf(objValue, Integer.class) )  {
						m_objSaveBuffer.write( 0x04);
						addValue( Integer.parseInt(objValue.toString() ) );
				}
				else if ( TypeX.isKindOf(objValue, String.class) ) {
						m_objSaveBuffer.write( 0x0A );
						addValue( (String)objValue );
				}
				else if ( TypeX.isKindOf(objValue, Font.class)) {
						m_objSaveBuffer.write( 0x0B );
						addValue( (Font)objValue );
				}
				else if ( TypeX.isKindOf(objValue, byte[].class)) {
						m_objSaveBuffer.write( 0x14 );
						addValue( ((byte[])objValue).length );						
						addValue( (byte[])objValue);
				}
		}
	}

}
