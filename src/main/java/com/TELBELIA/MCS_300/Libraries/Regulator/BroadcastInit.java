/*
 * Discovers devices by broadcasting a CRC-protected "TQI" request over UDP and building Termostat
 * entries from the replies. The request goes out twice through one Protocol instance, so replies
 * from both rounds collect in its paired vectors. Each reply is parsed at fixed byte offsets and
 * kept only if byte 7 is '1', and entries with a repeated MAC are then dropped, keeping the first.
 */
package com.TELBELIA.MCS_300.Libraries.Regulator;

import android.util.Log;

import java.util.ArrayList;
import java.util.Vector;

public class BroadcastInit {
    private static final int PORT = 6350;
    private static byte[] init = {0x02,'T','Q','I', 0, 0, 0, 0};

    public static ArrayList<Termostat> transmitInit() {
        System.out.println("Enter BroadcastInit");

        // The CRC covers the first six bytes, with the high byte stored at index 6 and the low
        // byte at index 7, the layout checkCRC expects; recomputing it on each call gives the same
        // value.
        short Crc = CRC.crc16(init, init.length - 2);
        init[init.length - 1] = (byte) (Crc & 0x00FF);
        init[init.length - 2] = (byte) (Crc >>8 & 0x00FF);

        Protocol cl = new Protocol();

        cl.UDPSend(PORT, init);
        cl.UDPSend(PORT, init);

        Vector<String> IP = cl.getAllIPs();
        Vector<byte[]> data = cl.getData();


        ArrayList<Termostat> listTermostat = new ArrayList<>();
        Log.d("mcs300", "Broadcast, found devices: " + IP.size());

        for (int i = 0; i < IP.size(); i++) {

            // Replies shorter than 28 bytes lack the MAC field read below (bytes 11 to 27), so
            // they are skipped.
            if (i >= data.size() || data.elementAt(i) == null || data.elementAt(i).length < 28) {
                Log.d("MCS_300","Skip short reply from " + IP.elementAt(i));
                continue;
            }

            String type =""+  (char) data.elementAt(i)[6] +(char) data.elementAt(i)[7];
            String firmware =(char) data.elementAt(i)[8]+"."+(char) data.elementAt(i)[9] +"." +(char) data.elementAt(i)[10];
            String mac = new String(Protocol.copyOfRange(data.elementAt(i),11,28));
            Log.d("MCS_300","Device: " + type + ", mac: "+ mac+ ", version: "+ firmware);


            if(data.elementAt(i)[7]=='1') // Если термоголовка то заносим в список, если например концетратор , то не заносим в список.
            {
                listTermostat.add(new Termostat(IP.elementAt(i), mac, firmware, type));
            }

        }

        /////////////////////////////   Удаляем повторы  //////////////////////////////////
        int i,j;
            for(i=0;i<listTermostat.size();i++)
            {
              j=i+1;
                while (j<listTermostat.size())
                {
                    if(listTermostat.get(j).mac.equals(listTermostat.get(i).mac))
                    {
                        Log.d("MCS_300","remove device "+j);
                        listTermostat.remove(j);
                        // Step back so the j++ below revisits the element that shifted into slot
                        // j.
                        j--;
                    }
                    j++;
                }

            }


        Log.d("MCS_300","Quantity devises: " + listTermostat.size());
        return listTermostat;
    }
}
