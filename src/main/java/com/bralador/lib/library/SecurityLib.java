package com.bralador.lib.library;

import android.util.Log;

import java.security.MessageDigest;

/**
 * This class provides critical string encoder and decoder
 */
public class SecurityLib
{
    /**
     * This method encrypt data
     *
     * @param strData data to encrypt
     * @param strKey encpytion key for data
     * @return encrypted data
     */
    public static String encrypt(String strData, String strKey)
    {
        // Null or empty data or key returns strData unchanged.
        if(strData != null && !strData.isEmpty() && strKey != null && !strKey.isEmpty())
        {
            final StringBuilder objNewValue = new StringBuilder();
            char chData, chKey, chEnc;

            final int nDataLen = strData.length();
            final int nKeyLen = strKey.length();

            int nKeyIndex = 0;

            for(int i = 0; i < nDataLen; i++)
            {
                chData = strData.charAt(i);
                chKey = strKey.charAt(nKeyIndex);

                // Each key char is cut to its low five bits with bit 0 forced on. The mask is
                // therefore odd, between 1 and 31 and never 0, e.g. 'A' (0x41) gives 0x01 and 'b'
                // (0x62) gives 0x03.
                chKey = (char)(chKey & 0x1F);
                chKey = (char) (chKey | 0x01);

                chEnc = (char)(chData ^ chKey);
                // Output never contains a space or ';'. They are written as 0x10 and 0x11, which
                // decrypt maps back.
                if (' ' == chEnc) chEnc = (char)(0x10);
                else if (';' == chEnc) chEnc = (char)(0x11);
                objNewValue.append(chEnc);

                // The key repeats when it is shorter than the data.
                if (++nKeyIndex == nKeyLen) nKeyIndex = 0;
            }

            strData = objNewValue.toString();
        }

        return strData;
    }

    /**
     * This method decrypt data
     *
     * @param strData encrypted data
     * @param strKey encryption key for decrypt
     * @return decrypted data
     */
    public static String decrypt(String strData, String strKey)
    {
        final StringBuilder sbResult = new StringBuilder();
        char chData, chKey;

        final int nDataLen = strData.length();
        final int nKeyLen = strKey.length();

        // A null argument throws here, and empty data or key returns strData unchanged.
        if (nDataLen == 0 || nKeyLen == 0) return strData;

        int nKeyIndex = 0;

        for (int i = 0; i < nDataLen; i++)
        {
            chData = strData.charAt(i);
            chKey = strKey.charAt(nKeyIndex);

            chKey = (char)(chKey & 0x1F);
            chKey = (char) (chKey | 0x01);

            // Undoes the space and ';' substitution before XOR, mirroring encrypt.
            if ((char) 0x10 == chData) chData = ' ';
            else if ((char) 0x11 == chData) chData = ';';
            sbResult.append((char) (chData ^ chKey));

            if (++nKeyIndex == nKeyLen) nKeyIndex = 0;
        }

        strData = sbResult.toString();

        return strData;
    }

    /**
     * This method converts string to hex
     *
     * @param strInput input data
     * @return input data converted hex format
     */
    public static String convertStringToHex(String strInput)
    {
        char[] chars = strInput.toCharArray();
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < chars.length; i++)
        {
            // Digits are not zero-padded, so 'A' gives "41" but '\n' gives "a".
            hex.append(Integer.toHexString((int) chars[i]));
        }

        return hex.toString();
    }

    /**
     * This method converts hex to string
     *
     * @param hex input data
     * @return input data converted plain string
     */
    public static String convertHexToString(String hex)
    {
        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();

        //49204c6f7665204a617661 split into two characters 49, 20, 4c...
        String s = "";
        try
        {
            // Reads two hex digits per char, e.g. "4869" gives "Hi". An odd trailing digit is
            // ignored, and a non-hex pair returns "".
            for (int i = 0; i < hex.length() - 1; i += 2) {
                //grab the hex in pairs
                String output = hex.substring(i, (i + 2));
                //convert hex to decimal
                int decimal = Integer.parseInt(output, 16);
                //convert the decimal to character
                sb.append((char) decimal);

                temp.append(decimal);
            }

            s = sb.toString();
        }
        catch (Exception e)
        {
            return s;
        }

        return s;
    }


    /**
     * Returns the 32-byte SHA-256 digest of the UTF-8 bytes, or null if hashing fails.
     */
    public static byte[] Encrypt(String toEncrypt)
    {
        byte[] arByte = null;
        byte[] toEncryptArray = null;
        try
        {
            toEncryptArray = toEncrypt.getBytes("UTF-8");
            MessageDigest sha256Managed;
            sha256Managed = MessageDigest.getInstance("SHA-256");
            arByte = sha256Managed.digest(toEncryptArray);
        }
        catch (Exception e)
        {
            Log.e("SecurityLib", "Exception");
        }

        return arByte;
    }
    public static String byteArrayToHex(byte[] ba) {
        // Null or empty input gives null rather than "".
        if ( (ba == null) || (ba.length == 0) ){
            return null;
        }

        StringBuffer sb = new StringBuffer(ba.length * 2);
        String hexNumber;
        for (int x = 0; x < ba.length; x++)
        {
            // Prefixing "0" and keeping the last two digits pads each byte, e.g. 0x0a becomes "0a"
            // and 0xff stays "ff".
            hexNumber = "0" + Integer.toHexString(0xff & ba[x]);

            sb.append(hexNumber.substring(hexNumber.length() - 2));
        }
        return sb.toString();
    }

    public static String xorEncrypt(String strToEncrypt, int nXorKey)
    {
            String strResult = "";
            int nLen = strToEncrypt.length();

            for (int i  =0; i!=nLen; i++)
            {
                // The result keeps the low 16 bits of each char XOR key, so applying the same key
                // twice restores the input.
                strResult=strResult+(char)(strToEncrypt.charAt(i)^nXorKey);
            }

            return strResult;
    }
}
