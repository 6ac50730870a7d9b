/*
 * ThermostatDevice: a stand-in for the Wi-Fi floor thermostats that the app controls, written
 * from the protocol the app speaks (Termostat, BroadcastInit, Protocol, CRC). It is not a
 * device and not its firmware: each thermostat is a small in-memory state on a loopback address
 * that answers the app's requests from that state, and prints each request it serves.
 *
 *   java stubs/ThermostatDevice.java [--discovery ADDRESS] [host:port[:option]...]
 *
 * Discovery listens on UDP ADDRESS:6350 (default 127.0.0.1): each thermostat on TCP port 6350
 * answers from its own address, and one extra reply comes from a device that is no thermostat.
 * By default there are two writable thermostats, at ADDRESS+1 and ADDRESS+2 (127.0.0.2 and
 * 127.0.0.3), TCP port 6350. An argument host:port replaces the device at that address or adds
 * one; options: ro (read-only), fault (sensor fault), clock=SECONDS (clock offset),
 * v=DIGITS (firmware version, default 109), name=TEXT.
 *
 * The room's temperature, which the thermostats measure, is set on standard input with lines
 * "host:port temperature N".
 */

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;

public class ThermostatDevice
{
    static final int PORT = 6350;
    static final byte OK = 0x00, READ_ONLY = (byte) 0xFC, BAD_FRAME = (byte) 0xFE, FIRMWARE_ERROR = (byte) 0xFD, UNKNOWN = (byte) 0xFF;

    /**
     * One thermostat and what it keeps.
     */
    static class Device
    {
        final String host;
        final int port;
        String name;
        int temperature = 21;
        boolean on = true;
        byte mode = 'U';
        boolean selfTraining = false;
        int constant = 22;
        int holiday = 10;
        final byte[] program = new byte[168];
        String type = "31";
        String version = "109";
        final String mac;
        boolean readOnly = false;
        boolean sensorFault = false;
        int wifiLevel = 3;
        byte sensor = 1;
        String ssid = "";
        String password = "";
        long clockOffset = 0;
        // firmware upload in progress
        int firmwareSize = -1;
        int firmwarePacket;
        ByteArrayOutputStream firmware;

        Device(String host, int port)
        {
            this.host = host;
            this.port = port;
            byte[] a = address(host).getAddress();
            mac = String.format("AC:%02X:%02X:%02X:%02X:%02X", a[1], a[2], a[3], port >> 8 & 0xFF, port & 0xFF);
            name = "Room " + (port == PORT ? String.valueOf(a[3] & 0xFF) : String.valueOf(port));
            Arrays.fill(program, (byte) 21);
        }

        void option(String option)
        {
            String[] kv = option.split("=", 2);
            switch (kv[0])
            {
                case "ro": readOnly = true; break;
                case "fault": sensorFault = true; break;
                case "clock": clockOffset = Long.parseLong(kv[1]); break;
                case "v": version = kv[1]; break;
                case "name": name = kv[1]; break;
                default: throw new IllegalArgumentException("unknown option " + option);
            }
        }

        String id()
        {
            return host + ":" + port;
        }

        /**
         * The device clock: local wall-clock seconds.
         */
        long clock()
        {
            long now = System.currentTimeMillis();
            return (now + TimeZone.getDefault().getOffset(now)) / 1000 + clockOffset;
        }
    }

    public static void main(String[] args) throws Exception
    {
        String discovery = "127.0.0.1";
        List<String> specs = new ArrayList<>();
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equals("--discovery")) discovery = args[++i];
            else specs.add(args[i]);
        }
        byte[] base = address(discovery).getAddress();
        Map<String, Device> devices = new LinkedHashMap<>();
        Device first = new Device(next(base, 1), PORT);
        first.name = "Living room";
        first.temperature = 22;
        first.constant = 23;
        Device second = new Device(next(base, 2), PORT);
        second.name = "Bedroom";
        second.temperature = 19;
        second.mode = 'C';
        second.sensor = 3;
        Arrays.fill(second.program, 7 * 24 / 2, 168, (byte) 18);
        devices.put(first.id(), first);
        devices.put(second.id(), second);
        for (String spec : specs)
        {
            String[] parts = spec.split(":");
            Device device = new Device(parts[0], Integer.parseInt(parts[1]));
            for (int i = 2; i < parts.length; i++) device.option(parts[i]);
            devices.put(device.id(), device);
        }
        for (Device device : devices.values())
        {
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(device.host, device.port));
            thread(() -> accept(server, device));
            System.out.println(device.id() + " ready: \"" + device.name + "\" " + device.mac + " version " + device.version
                    + (device.readOnly ? " read-only" : "") + (device.sensorFault ? " sensor-fault" : "")
                    + (device.clockOffset != 0 ? " clock " + device.clockOffset + " s" : ""));
        }
        thread(() -> rooms(devices));
        DatagramSocket udp = new DatagramSocket(new InetSocketAddress(discovery, PORT));
        System.out.println("discovery ready on " + discovery + ":" + PORT);
        discover(udp, new ArrayList<>(devices.values()));
    }

    /**
     * Reads "host:port temperature N" lines: the room warms or cools.
     */
    static void rooms(Map<String, Device> devices)
    {
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine())
        {
            String[] words = in.nextLine().trim().split("\\s+");
            Device device = devices.get(words[0]);
            if (device == null || words.length != 3 || !words[1].equals("temperature"))
            {
                System.out.println("input: host:port temperature N");
                continue;
            }
            synchronized (device)
            {
                device.temperature = Integer.parseInt(words[2]);
            }
            System.out.println(device.id() + " room temperature now " + words[2]);
        }
    }

    static InetAddress address(String host)
    {
        try
        {
            return InetAddress.getByName(host);
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException(host);
        }
    }

    static String next(byte[] base, int step)
    {
        byte[] a = base.clone();
        a[3] += step;
        return address(a[0] + "." + (a[1] & 0xFF) + "." + (a[2] & 0xFF) + "." + (a[3] & 0xFF)).getHostAddress();
    }

    static void thread(Runnable runnable)
    {
        Thread thread = new Thread(runnable);
        thread.setDaemon(false);
        thread.start();
    }

    // CRC-16, polynomial 0x1021, start 0xFFFF, over data[0..length)
    static int crc16(byte[] data, int length)
    {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++)
        {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++)
                crc = (crc & 0x8000) != 0 ? (crc << 1 ^ 0x1021) & 0xFFFF : crc << 1 & 0xFFFF;
        }
        return crc;
    }

    /**
     * A frame 02 'T' 'Q' code len_hi len_lo payload crc_hi crc_lo.
     */
    static byte[] frame(byte code, byte[] payload)
    {
        byte[] f = new byte[payload.length + 8];
        f[0] = 0x02;
        f[1] = 'T';
        f[2] = 'Q';
        f[3] = code;
        f[4] = (byte) (payload.length >> 8);
        f[5] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 6, payload.length);
        int crc = crc16(f, f.length - 2);
        f[f.length - 2] = (byte) (crc >> 8);
        f[f.length - 1] = (byte) crc;
        return f;
    }

    static boolean valid(byte[] f)
    {
        int crc = crc16(f, f.length - 2);
        return f.length >= 8 && f[0] == 0x02 && f[1] == 'T' && f[2] == 'Q'
                && f[f.length - 2] == (byte) (crc >> 8) && f[f.length - 1] == (byte) crc;
    }

    static void discover(DatagramSocket udp, List<Device> devices) throws IOException
    {
        byte[] buffer = new byte[600];
        while (true)
        {
            DatagramPacket request = new DatagramPacket(buffer, buffer.length);
            udp.receive(request);
            byte[] f = Arrays.copyOf(request.getData(), request.getLength());
            if (!valid(f) || f[3] != 'I') continue;
            System.out.println("discovery: I from " + request.getSocketAddress());
            for (Device device : devices)
            {
                if (device.port != PORT) continue;
                try (DatagramSocket from = new DatagramSocket(new InetSocketAddress(device.host, 0)))
                {
                    byte[] reply;
                    synchronized (device)
                    {
                        reply = frame((byte) 'I', (device.type + device.version + device.mac).getBytes(StandardCharsets.US_ASCII));
                    }
                    from.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                }
            }
            // a device on the network that is no thermostat (type byte 7 is not '1')
            byte[] hub = frame((byte) 'I', "20100AC:00:00:00:00:01".getBytes(StandardCharsets.US_ASCII));
            udp.send(new DatagramPacket(hub, hub.length, request.getSocketAddress()));
        }
    }

    static void accept(ServerSocket server, Device device)
    {
        while (true)
        {
            try
            {
                Socket socket = server.accept();
                thread(() -> serve(socket, device));
            }
            catch (IOException e)
            {
                return;
            }
        }
    }

    /**
     * Reads whole frames by their length field and answers each with one frame.
     */
    static void serve(Socket socket, Device device)
    {
        try (Socket s = socket)
        {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            int[] lastTemperature = {Integer.MIN_VALUE};
            while (true)
            {
                byte[] head = new byte[6];
                in.readFully(head);
                int length = (head[4] & 0xFF) << 8 | head[5] & 0xFF;
                byte[] f = Arrays.copyOf(head, 6 + length + 2);
                in.readFully(f, 6, length + 2);
                byte[] reply;
                if (!valid(f))
                {
                    System.out.println(device.id() + " bad frame");
                    reply = frame(BAD_FRAME, new byte[0]);
                }
                else
                {
                    reply = answer(device, f, lastTemperature);
                }
                out.write(reply);
                out.flush();
            }
        }
        catch (IOException e)
        {
            // the app closed the connection
        }
    }

    static byte[] answer(Device d, byte[] f, int[] lastTemperature)
    {
        synchronized (d)
        {
            switch (f[3])
            {
                case 'R':
                    System.out.println(d.id() + " R read all");
                    return frame((byte) 'R', readAll(d));
                case 'D':
                    System.out.println(d.id() + " D clock " + d.clock());
                    return frame((byte) 'D', String.format("%010d", d.clock()).getBytes(StandardCharsets.US_ASCII));
                case 'T':
                    byte t = d.sensorFault ? (byte) 0x81 : (byte) d.temperature;
                    // 0x54: the temperature has not changed since the last T on this connection
                    byte sent = !d.sensorFault && d.temperature == lastTemperature[0] ? 0x54 : t;
                    lastTemperature[0] = d.temperature;
                    System.out.println(d.id() + " T temperature " + (d.sensorFault ? "fault" : d.temperature));
                    return frame((byte) 'T', new byte[]{sent, (byte) (d.readOnly ? 1 : 0)});
                case 'W':
                    return frame(write(d, f), new byte[0]);
                default:
                    System.out.println(d.id() + " unknown request " + (char) f[3]);
                    return frame(UNKNOWN, new byte[0]);
            }
        }
    }

    static byte[] readAll(Device d)
    {
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        record(r, 'T', new byte[]{d.sensorFault ? (byte) 0x81 : (byte) d.temperature});
        record(r, 'S', new byte[]{(byte) (d.on ? 1 : 0), d.mode, (byte) (d.selfTraining ? 1 : 0), (byte) d.constant, (byte) d.holiday});
        record(r, 'C', d.program);
        record(r, 'N', d.name.getBytes(StandardCharsets.UTF_8));
        record(r, 'I', (d.type + d.version).getBytes(StandardCharsets.US_ASCII));
        record(r, 'M', d.mac.getBytes(StandardCharsets.US_ASCII));
        record(r, 'A', new byte[]{(byte) (d.readOnly ? 1 : 0)});
        record(r, 'L', new byte[]{(byte) d.wifiLevel});
        record(r, 'Z', new byte[]{d.sensor});
        return r.toByteArray();
    }

    static void record(ByteArrayOutputStream r, char tag, byte[] data)
    {
        r.write(tag);
        r.write(data.length >> 8);
        r.write(data.length);
        r.write(data, 0, data.length);
    }

    /**
     * Applies each record tag len_hi len_lo data of a W request; the reply code is its status.
     */
    static byte write(Device d, byte[] f)
    {
        int end = f.length - 2;
        int i = 6;
        while (i + 3 <= end)
        {
            char tag = (char) f[i];
            int length = (f[i + 1] & 0xFF) << 8 | f[i + 2] & 0xFF;
            if (i + 3 + length > end)
            {
                System.out.println(d.id() + " W truncated record " + tag);
                return BAD_FRAME;
            }
            byte[] data = Arrays.copyOfRange(f, i + 3, i + 3 + length);
            i += 3 + length;
            if (d.readOnly)
            {
                System.out.println(d.id() + " W " + tag + " refused: read-only");
                return READ_ONLY;
            }
            byte status = apply(d, tag, data);
            if (status != OK) return status;
        }
        return OK;
    }

    static byte apply(Device d, char tag, byte[] data)
    {
        String text = new String(data, StandardCharsets.UTF_8);
        switch (tag)
        {
            case 'D':
                try
                {
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy,HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    long set = format.parse(text.substring(0, 19)).getTime() / 1000;
                    d.clockOffset += set - d.clock();
                    System.out.println(d.id() + " W D clock set " + text.substring(0, 19));
                    return OK;
                }
                catch (Exception e)
                {
                    System.out.println(d.id() + " W D bad date");
                    return BAD_FRAME;
                }
            case 'N':
                d.name = text;
                System.out.println(d.id() + " W N name \"" + text + "\"");
                return OK;
            case 'S':
                if (data.length != 5) return BAD_FRAME;
                d.on = data[0] == 1;
                d.mode = data[1];
                d.selfTraining = data[2] == 1;
                d.constant = data[3];
                d.holiday = data[4];
                System.out.println(d.id() + " W S status " + (d.on ? "on" : "off") + " mode " + (char) d.mode
                        + " constant " + d.constant + " holiday " + d.holiday);
                return OK;
            case 'Z':
                if (data.length != 1) return BAD_FRAME;
                d.sensor = data[0];
                System.out.println(d.id() + " W Z sensor " + d.sensor);
                return OK;
            case 'C':
                if (data.length != 168) return BAD_FRAME;
                System.arraycopy(data, 0, d.program, 0, 168);
                StringBuilder hours = new StringBuilder();
                for (byte b : data) hours.append(hours.length() == 0 ? "" : ",").append(b);
                System.out.println(d.id() + " W C program " + hours);
                return OK;
            case 'W':
                d.ssid = text;
                System.out.println(d.id() + " W W wifi name \"" + text + "\"");
                return OK;
            case 'P':
                d.password = text;
                System.out.println(d.id() + " W P wifi password of " + data.length + " characters");
                return OK;
            case 'R':
                System.out.println(d.id() + " W R reconnect to \"" + d.ssid + "\"");
                return OK;
            case 'F':
                return firmware(d, data);
            default:
                System.out.println(d.id() + " W unknown record " + tag);
                return UNKNOWN;
        }
    }

    /**
     * Firmware upload: 00 02 size_hi size_lo starts, packet 04 data... blocks follow in order,
     * 00 00 'G' 'O' ends; the image must then have the announced size.
     */
    static byte firmware(Device d, byte[] data)
    {
        if (data.length == 4 && data[0] == 0 && data[1] == 2)
        {
            d.firmwareSize = (data[2] & 0xFF) << 8 | data[3] & 0xFF;
            d.firmwarePacket = 0;
            d.firmware = new ByteArrayOutputStream();
            System.out.println(d.id() + " W F firmware start, " + d.firmwareSize + " bytes");
            return OK;
        }
        if (data.length == 4 && data[0] == 0 && data[1] == 0 && data[2] == 'G' && data[3] == 'O')
        {
            boolean complete = d.firmware != null && d.firmware.size() == d.firmwareSize;
            System.out.println(d.id() + " W F firmware end: " + (complete ? "complete, " + d.firmwareSize + " bytes written" : "incomplete"));
            d.firmware = null;
            pause(1000); // writing the image to flash
            return complete ? OK : FIRMWARE_ERROR;
        }
        if (data.length >= 2 && data[1] == 4 && d.firmware != null)
        {
            int packet = data[0] & 0xFF;
            int size = data.length - 2;
            if (packet != (d.firmwarePacket & 0xFF) || d.firmware.size() + size > d.firmwareSize)
            {
                System.out.println(d.id() + " W F block " + packet + " out of order or too long");
                return FIRMWARE_ERROR;
            }
            d.firmware.write(data, 2, size);
            d.firmwarePacket++;
            System.out.println(d.id() + " W F block " + packet + ", " + size + " bytes");
            pause(100); // writing the block
            return OK;
        }
        System.out.println(d.id() + " W F unexpected firmware record");
        return FIRMWARE_ERROR;
    }

    static void pause(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
