/*
 * Carries the regulator's network traffic: a UDP broadcast that gathers replies, and one TCP
 * connection for request and reply exchanges. UDPSend appends each reply's sender address and
 * payload to two vectors in step, so entry i of getAllIPs belongs to entry i of getData.
 * TCPConnect must succeed before TCPSend, because it opens the socket and the stream TCPSend
 * writes to.
 */
package com.TELBELIA.MCS_300.Libraries.Regulator;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

public class Protocol
{
    /**
     * Milliseconds, used both as the connect timeout and as the read timeout in TCPSend.
     */
    public static int TIMEOUT_TCP=5000;
    /**
     * Milliseconds UDPSend waits for each further reply; collection ends once this passes with no
     * reply, so a steady stream of replies keeps it going.
     */
    public static int    TIMEOUT=1500;
    /**
     * Where UDPSend sends the discovery request; on the phone, the whole local network.
     */
    public static String BROADCAST="255.255.255.255";
    private      boolean    allowFlag = true;
    /**
     * Starts as an unconnected socket, so isConnected returns false before any TCPConnect instead
     * of failing on null.
     */
    private Socket socket = new Socket();
    private DataOutputStream outToServer;
    private Vector<String>  ips = new Vector<String>();

    /**
     * getData returns this vector itself rather than a copy, unlike getAllIPs.
     */
    private Vector<byte[]>  data = new Vector<byte[]>();

    public static byte[] copyOfRange(byte[] array, int start, int end)
    {
       // The end is exclusive, so (buf, 11, 28) yields 17 bytes; an end beyond the array throws
       // ArrayIndexOutOfBoundsException.
       byte[] rez = new byte[(end - start)];
        for(int i=start,j=0;i<end;i++,j++)
        {
            rez[j]=array[i];
        }
        return  rez;
    }

    public synchronized Vector<byte[]> getData()
    {
        return  data;
    }

    public synchronized void addData(byte[] _byte)
    {
        data.add(_byte);
    }

     public synchronized void addIP(String _str)
    {
        ips.add(_str);
    }

    public synchronized Vector<String> getAllIPs()
    {
        return new Vector<>(ips);
    }

    public void UDPSend(int port, byte[] init)
    {
        DatagramSocket ds = null;
        try
        {
            InetAddress ipAddress = InetAddress.getByName(BROADCAST);
            DatagramPacket replyPacket = new DatagramPacket(init, init.length, ipAddress, port);
            ds = new DatagramSocket();
            ds.setBroadcast(true);
            ds.send(replyPacket);

            // One 4096-byte buffer serves every receive, so each reply is copied out by offset and
            // length before the next receive overwrites it.
            byte[] message = new byte[4096];
            DatagramPacket p = new DatagramPacket(message, message.length);
            ds.setSoTimeout(TIMEOUT);

            while (!ds.isClosed())
            {
                try
                {
                    ds.receive(p);
                    Log.v("UDP","Close find");
                }catch (SocketTimeoutException e)
                {
                    // A timeout is the normal end of collection, not an error.
                    ds.close();
                    Log.v("UDP","Close timeout");
                    break;
                }
                addIP(p.getAddress().getHostAddress());
                addData(copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength()));// add vector data(return message) array
            }
            ds.close();
        }
        catch (UnknownHostException e)
        {
            // Failures are only printed; replies received before the failure stay in the vectors.
            e.printStackTrace();
        }catch (SocketException e)
        {
            e.printStackTrace();
        }catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // also when the send or a receive fails
            if (ds != null) ds.close();
        }
    }

    public int TCPConnect(String ip, int port)
    {
        Log.d("MCS_300","Protocol TCPConnect " + ip);

        try {
            // Replaces the field, so TCPSend and TCPClose then act on this new socket.
            socket = new Socket();

            int i=0;
            while (!socket.isConnected())
            {
                // Blocks for up to TIMEOUT_TCP ms; a refused or timed-out attempt throws and is
                // reported as -1 by the catches below.
                socket.connect(new InetSocketAddress(ip, port), TIMEOUT_TCP);
                if(i++ >10)
                    break;
            }
            Log.d("MCS_300","Counter connect=" +i );
            // TCPSend writes to this stream, so it must be set before any send.
            outToServer = new DataOutputStream(socket.getOutputStream());
        }

        catch (UnknownHostException e){
            e.printStackTrace();
            Log.d("MCS_300","Protocol TCP not Connect " + ip);
            return -1;
        }
        catch (SocketException e){
            e.printStackTrace();
            Log.d("MCS_300","Protocol TCP not Connect " + ip);
            return -1;
        }
        catch (IOException e){
            e.printStackTrace();
            Log.d("MCS_300","Protocol TCP not Connect " + ip);
            return -1;
        }
        return 0;
    }

    /**
     * Returns 0 also when the socket is already closed, and -1 if shutdown or close fails; the
     * socket is closed in either case.
     */
    public int TCPClose()
    {
        try
        {
            if(!socket.isClosed()) {
                socket.setSoLinger( true , 0); // выкидываем все из буфера
                socket.shutdownOutput();
                socket.shutdownInput();
                socket.close();
            }
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            Log.d("MCS_300","Protocol Not TCPClose(Unknown) " + socket.getInetAddress());
            return -1;
        }
        catch (SocketException e)
        {
            e.printStackTrace();
            Log.d("lib","Protocol Not TCPClose(SocketEX) " + socket.getInetAddress());
            return -1;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.d("MCS_300","Protocol Not TCPClose(IO) " + socket.getInetAddress());
            return -1;
        }
        finally
        {
            // closed also when a shutdown fails, e.g. after a failed connect
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
            }
        }

        Log.d("MCS_300","Protocol TCPClose");
        return 0;
    }


    public byte[] TCPSend(byte[] buf) throws Exception
    {
        int len=600;

        // A missing connection or end of stream throws, while an I/O failure returns null, so
        // callers must handle both.
        try {
            if (socket == null) {
                System.out.println("lib: No connection");
                throw new Exception("No connection");
            }
            if (!socket.isConnected()) {
                System.out.println("lib: No connection");
                throw new Exception("No connection");
            }

            socket.setSoTimeout(TIMEOUT_TCP);

            // Keeps each write paired with its reply read when several threads share this
            // instance; otherwise one thread could read another's reply.
            synchronized (this) {
                outToServer.write(buf);
                byte[] serverAnswer = new byte[600];
                // A single read returns whatever has arrived first, up to 600 bytes; a timeout
                // after TIMEOUT_TCP ms ends up in the IOException catch.
                len = socket.getInputStream().read(serverAnswer);
                allowFlag = true;

                if (len == -1) {
                    System.out.println("lib: len == -1");
                    throw new Exception("No connection");
                } else {
                    System.out.println("lib: TCP successful");
                    // Trimmed to the bytes actually read, so a 12-byte reply returns a 12-byte
                    // array.
                    serverAnswer = copyOfRange(serverAnswer, 0, len);
                    return serverAnswer;
                }

            }
        }
        catch (UnknownHostException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
            System.out.println("lib: Exc: "+ e.toString());
        }

        System.out.println("lib: some Exception");
        return null;
    }


    public boolean isConnected()
    {
        // java.net.Socket keeps this true once connected, even after close.
        return socket.isConnected();
    }

}
