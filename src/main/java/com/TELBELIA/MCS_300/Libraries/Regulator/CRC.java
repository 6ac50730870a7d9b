/*
 * Computes a 16-bit CRC over a prefix of a byte array, checks it against a message's two trailing
 * bytes, and formats bytes as uppercase hex.
 */
package com.TELBELIA.MCS_300.Libraries.Regulator;

public class CRC
{
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static short crc16(byte[] buffer,int length)
    {
        short crc = (short)0xFFFF;
        int i=0;

        // Polynomial 0x1021, start value 0xFFFF, most significant bit first; a length of 0 returns
        // 0xFFFF, which is -1 as a short.
        while (length-- != 0)
        {
            crc ^= buffer[i++] << 8;
            for (int j=0; j<8; ++j)
            {
                crc = (short) (((crc & 0x8000) != 0) ? (crc << 1) ^ 0x1021 : crc << 1);
            }
        }
        return  crc;
    }

    public static String bytesToHex(byte[] bytes)
    {
        char[] hexChars = new char[bytes.length * 2];

        for ( int j = 0; j < bytes.length; j++ )
        {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static boolean checkCRC(byte[] buf)
    {
        short crc16 = crc16(buf, buf.length-2);

        byte crc1= (byte) ((crc16) & 0xFF);
        byte crc2= (byte) ((crc16>>8) & 0xFF);

       // The trailing bytes are big-endian, with the high byte at length-2 and the low byte at
       // length-1.
       return  (crc1==buf[buf.length-1]&&crc2==buf[buf.length-2]);

    }

}
