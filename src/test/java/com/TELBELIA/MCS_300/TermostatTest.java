/*
 * Tests the thermostat protocol classes against a loopback TCP server that replays scripted reply
 * frames in order and records the code of each request it receives. This lets a test check both
 * the values the app parses and which requests it sent. Frame builds the wire layout: start byte,
 * two letters, code, a 16-bit length, the payload and a CRC-16. Read packs tagged records into an
 * R reply. Creating a Termostat through Connect sends one R request and consumes the first
 * scripted reply, so most scripts open with a status frame. Discovery is tested over UDP port
 * 6350, with Protocol's broadcast address and timeout overridden.
 */
package com.TELBELIA.MCS_300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.TELBELIA.MCS_300.Libraries.Regulator.BroadcastInit;
import com.TELBELIA.MCS_300.Libraries.Regulator.CRC;
import com.TELBELIA.MCS_300.Libraries.Regulator.Protocol;
import com.TELBELIA.MCS_300.Libraries.Regulator.Termostat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The device protocol's rules, against scripted answers the stand-in never gives: CRC, reading
 * the records, error paths, reply codes, discovery.
 */
@RunWith(RobolectricTestRunner.class)
public class TermostatTest
{
    /**
     * A device that answers each request with the next scripted frame; with none left, or a
     * null, it closes the connection.
     */
    static class Script implements AutoCloseable
    {
        /**
         * Port 0 lets the OS pick a free port, which Connect reads back with getLocalPort.
         */
        final ServerSocket Server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        /**
         * Replies are shared by all connections and consumed one per request, in order.
         */
        final Deque<byte[]> Replies = new ArrayDeque<>();
        /**
         * Holds the code byte of each request in arrival order. It is guarded by the Script's
         * monitor because Serve runs on the accept thread while the test reads it.
         */
        final List<Character> Requests = new ArrayList<>();

        Script(byte[]... Frames) throws IOException
        {
            // ArrayDeque rejects null elements, so a scripted null is queued as an empty array,
            // which Serve treats as "close the connection".
            for (byte[] Frame : Frames) Replies.add(Frame == null ? new byte[0] : Frame);
            // Connections are served one at a time on this single thread, so a second connection
            // waits until Serve returns for the first.
            Thread Accept = new Thread(() ->
            {
                try
                {
                    while (true) Serve(Server.accept());
                }
                catch (IOException e)
                {
                    // closed
                }
            });
            // A daemon thread keeps a blocked accept from holding the JVM open; close() ends the
            // loop by making accept throw.
            Accept.setDaemon(true);
            Accept.start();
        }

        void Serve(Socket Socket_)
        {
            try (Socket S = Socket_)
            {
                DataInputStream In = new DataInputStream(S.getInputStream());
                while (true)
                {
                    byte[] Head = new byte[6];
                    In.readFully(Head);
                    // Skips the payload plus the two CRC bytes, using the big-endian length in
                    // bytes 4 and 5. For example, bytes 0 and 5 read 7 more bytes. The payload
                    // itself is never checked.
                    In.readFully(new byte[((Head[4] & 0xFF) << 8 | Head[5] & 0xFF) + 2]);
                    byte[] Reply;
                    synchronized (this)
                    {
                        Requests.add((char) Head[3]);
                        Reply = Replies.poll();
                    }
                    // Returning here closes the socket through try-with-resources, so the app sees
                    // the connection end instead of waiting for a timeout.
                    if (Reply == null || Reply.length == 0) return;
                    S.getOutputStream().write(Reply);
                }
            }
            catch (IOException e)
            {
                // the app closed the connection
            }
        }

        synchronized List<Character> Requests()
        {
            // Returns a copy so an assertion sees a fixed snapshot rather than the live list.
            return new ArrayList<>(Requests);
        }

        Termostat Connect()
        {
            // Construction already sends the first request and reads the first reply.
            return new Termostat("127.0.0.1", Server.getLocalPort());
        }

        @Override
        public void close() throws IOException
        {
            Server.close();
        }
    }

    static byte[] Frame(int Code, byte[] Payload)
    {
        // A 3-byte payload gives an 11-byte frame with F[4]=0 and F[5]=3. The CRC covers the first
        // 9 bytes and is stored high byte first.
        byte[] F = new byte[Payload.length + 8];
        F[0] = 0x02;
        F[1] = 'T';
        F[2] = 'Q';
        F[3] = (byte) Code;
        F[4] = (byte) (Payload.length >> 8);
        F[5] = (byte) Payload.length;
        System.arraycopy(Payload, 0, F, 6, Payload.length);
        short Crc = CRC.crc16(F, F.length - 2);
        F[F.length - 2] = (byte) (Crc >> 8);
        F[F.length - 1] = (byte) Crc;
        return F;
    }

    static byte[] BadCrc(byte[] Frame)
    {
        // Bumping the last byte changes the low CRC byte only. The array is changed in place and
        // the same array is returned.
        Frame[Frame.length - 1]++;
        return Frame;
    }

    /**
     * An R answer from records: a tag char, then its data bytes; Declared overrides the length.
     */
    static byte[] Read(Object... Records)
    {
        // Arguments alternate between a tag and its data. The high length byte is always written
        // as 0 and write(int) keeps only the low 8 bits, so this helper encodes lengths up to 255;
        // the 168-byte program fits.
        ByteArrayOutputStream Out = new ByteArrayOutputStream();
        for (int i = 0; i < Records.length; i += 2)
        {
            // A String becomes bytes in the platform default charset.
            byte[] Data = Records[i + 1] instanceof String ? ((String) Records[i + 1]).getBytes() : (byte[]) Records[i + 1];
            Out.write((Character) Records[i]);
            Out.write(0);
            Out.write(Data.length);
            Out.write(Data, 0, Data.length);
        }
        return Frame('R', Out.toByteArray());
    }

    static byte[] Status(int On, char Mode)
    {
        // The test below expects position 3 to be read as the constant temperature (22) and
        // position 4 as the holiday temperature (12).
        return Read('S', new byte[]{(byte) On, (byte) Mode, 0, 22, 12});
    }

    @Test
    public void Crc_KnownVector()
    {
        // CRC-16, polynomial 0x1021, start 0xFFFF: "123456789" gives 0x29B1
        assertEquals((short) 0x29B1, CRC.crc16("123456789".getBytes(), 9));
        // checkCRC takes the whole frame and checks its last two bytes against the rest.
        assertTrue(CRC.checkCRC(Frame('R', new byte[]{1, 2, 3})));
        assertFalse(CRC.checkCRC(BadCrc(Frame('R', new byte[]{1, 2, 3}))));
    }

    @Test
    public void UpdateDevice_ReadsRecords() throws IOException
    {
        // The program is 7 × 24 = 168 hourly values. Only the last one is 23, so the assertion
        // proves index 167 is mapped.
        byte[] Program = new byte[168];
        Arrays.fill(Program, (byte) 19);
        Program[167] = 23;
        try (Script Device = new Script(Read('T', new byte[]{(byte) 0x81}, 'S', new byte[]{1, 'V', 0, 22, 12}, 'C', Program,
                'N', "Hall", 'I', "31104", 'M', "AA:BB:CC:DD:EE:FF", 'A', new byte[]{0}, 'L', new byte[]{2}, 'Z', new byte[]{5})))
        {
            Termostat T = Device.Connect();
            // 0x81: the sensor is faulty, which wins over the holiday mode
            assertEquals(-2, T.GetTemperature());
            assertEquals(Termostat.Int_ModeSensorError, T.GetMode());
            assertEquals(12, T.GetHolidayTemperature());
            assertEquals(22, T.GetConstantTemperature());
            assertEquals(23, T.GetProgrammTemperature()[167]);
            assertEquals("Hall", T.GetName());
            assertEquals("1.0.4", T.GetVersion());
            assertEquals(104, T.GetIntVersion());
            assertEquals("AA:BB:CC:DD:EE:FF", T.GetMAC());
            assertFalse(T.IsReadMode());
            assertEquals(2, T.GetWiFilevel());
            assertEquals(5, T.GetSensorSelect());
            assertEquals(1, T.CheckStatus());
        }
    }

    @Test
    public void GetMode_OffWinsOverModeByte() throws IOException
    {
        // Four replies are consumed: one by Connect and one by each of the three UpdateDevice
        // calls. On 0 must give Off even with mode 'C', and the unknown mode 'X' gives Error.
        try (Script Device = new Script(Status(1, 'C'), Status(0, 'C'), Status(1, 'V'), Status(1, 'X')))
        {
            Termostat T = Device.Connect();
            assertEquals(Termostat.Int_ModeProgramm, T.GetMode());
            T.UpdateDevice();
            assertEquals(Termostat.Int_ModeOff, T.GetMode());
            T.UpdateDevice();
            assertEquals(Termostat.Int_ModeHoliday, T.GetMode());
            T.UpdateDevice();
            assertEquals(Termostat.Int_ModeError, T.GetMode());
        }
    }

    @Test
    public void UpdateDevice_HidesThreeFailures() throws IOException
    {
        byte[] Truncated = Read('T', new byte[]{25}, 'N', "Hall");
        // the name's length says 50, four bytes follow
        Truncated[6 + 4 + 2] = 50;
        // Editing a length byte broke the CRC, so the payload is framed again. The frame is now
        // valid while its inner length still overruns.
        Truncated = Frame('R', Arrays.copyOfRange(Truncated, 6, Truncated.length - 2));
        try (Script Device = new Script(Status(1, 'U'), BadCrc(Status(1, 'U')), Truncated, BadCrc(Status(1, 'U')), null))
        {
            Termostat T = Device.Connect();
            assertEquals(Termostat.Int_ModeConstant, T.GetMode());
            // The first failure is hidden: 0 is returned, CheckStatus reports -1, and the mode
            // stays at its last good value.
            assertEquals(0, T.UpdateDevice());
            assertEquals(-1, T.CheckStatus());
            assertEquals(Termostat.Int_ModeConstant, T.GetMode());
            assertEquals(0, T.UpdateDevice());
            // the records before the broken one are taken
            assertEquals(25, T.GetTemperature());
            // The third failure in a row is still reported as 0.
            assertEquals(0, T.UpdateDevice());
            // no answer: the fourth failure in a row is told
            assertEquals(-1, T.UpdateDevice());
            assertEquals(Termostat.Int_ModeError, T.GetMode());
        }
    }

    @Test
    public void Write_ReplyCodes() throws IOException
    {
        try (Script Device = new Script(Status(1, 'U'), Frame(0x00, new byte[0]), Frame(0xFF, new byte[0]), Frame(0xFE, new byte[0]),
                Frame(0xFD, new byte[0]), Frame(0x33, new byte[0]), BadCrc(Frame(0x00, new byte[0])), Frame(0xFC, new byte[0]), Frame(0x00, new byte[0])))
        {
            Termostat T = Device.Connect();
            // Each call consumes one reply. The expected codes are 00→0, FF→-6, FE→-2, FD→-7, an
            // unlisted code 33→-5, a bad CRC→-1, FC→-4, and then 00→0.
            assertEquals(0, T.writeCurrentData());
            assertEquals(-6, T.writeCurrentData());
            assertEquals(-2, T.writeCurrentData());
            assertEquals(-7, T.writeCurrentData());
            assertEquals(-5, T.writeCurrentData());
            assertEquals(-1, T.writeCurrentData());
            // A CRC failure does not switch the device to read mode; only the FC reply does.
            assertFalse(T.IsReadMode());
            // FC: not allowed, the device is read-only until a write goes through
            assertEquals(-4, T.writeCurrentData());
            assertTrue(T.IsReadMode());
            assertEquals(0, T.writeCurrentData());
            assertFalse(T.IsReadMode());
        }
    }

    @Test
    public void SetFirmware_StartAndEndAnswersChecked() throws IOException
    {
        // The same arrays are queued several times; this is fine because Serve only writes them.
        byte[] Ok = Frame(0x00, new byte[0]), Refused = Frame(0xFE, new byte[0]);
        // start, one block, the closing frame refused once and sent again
        try (Script Device = new Script(Status(1, 'U'), Ok, Ok, Refused, Ok))
        {
            // A 10-byte image is expected to go in a single block. The test expects one R and then
            // four W requests: start, block, the refused end, and the end sent again.
            assertEquals(0, Device.Connect().SetFirmware(new byte[10]));
            assertEquals(List.of('R', 'W', 'W', 'W', 'W'), Device.Requests());
        }
        // a refused start is an error, and no block follows
        try (Script Device = new Script(Status(1, 'U'), Refused))
        {
            assertEquals(-2, Device.Connect().SetFirmware(new byte[10]));
            assertEquals(List.of('R', 'W'), Device.Requests());
        }
    }

    @Test
    public void Write_BadModeAndShortProgramNotSent() throws IOException
    {
        try (Script Device = new Script(Status(1, 'X')))
        {
            Termostat T = Device.Connect();
            assertEquals(-1, T.EnableOff());
            // 100 values instead of 168 are refused before anything is sent.
            assertEquals(-1, T.SetProgrammTemperatures(new int[100]));
            // Only the R from construction reached the device, so neither call above wrote.
            assertEquals(List.of('R'), Device.Requests());
        }
    }

    @Test
    public void BroadcastInit_DropsShortForeignAndRepeated() throws IOException
    {
        String Address = Phone.FreeAddress();
        try (DatagramSocket Responder = new DatagramSocket(new InetSocketAddress(Address, 6350)))
        {
            Thread Answer = new Thread(() ->
            {
                try
                {
                    while (true)
                    {
                        // The request's content is not checked; any datagram triggers the five
                        // replies.
                        DatagramPacket Request = new DatagramPacket(new byte[600], 600);
                        Responder.receive(Request);
                        // The replies are a too-short MAC, a different leading type, two valid
                        // devices, and a repeat of the second. The expected list keeps the two
                        // valid ones once each, in arrival order.
                        for (String Reply : new String[]{"31109AA:BB", "20109AA:00:00:00:00:01", "31109AA:00:00:00:00:02", "31103AA:00:00:00:00:03", "31109AA:00:00:00:00:02"})
                        {
                            byte[] F = Frame('I', Reply.getBytes());
                            Responder.send(new DatagramPacket(F, F.length, Request.getSocketAddress()));
                        }
                    }
                }
                catch (IOException e)
                {
                    // closed
                }
            });
            Answer.setDaemon(true);
            Answer.start();
            // These static fields point discovery at the Responder and shorten its wait. They stay
            // set after this test.
            Protocol.BROADCAST = Address;
            Protocol.TIMEOUT = 300;
            List<String> Macs = new ArrayList<>();
            for (Termostat T : BroadcastInit.transmitInit()) Macs.add(T.GetMAC() + " " + T.GetVersion() + " " + T.GetIP());
            // The IP expected for each device is the address its reply came from.
            assertEquals(List.of("AA:00:00:00:00:02 1.0.9 " + Address, "AA:00:00:00:00:03 1.0.3 " + Address), Macs);
        }
    }
}
