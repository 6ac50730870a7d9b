/*
 * Represents one networked thermostat and keeps its state in fields. It uses a frame-based
 * request/reply exchange over TCP through Protocol, with a CRC.crc16 trailer on every frame. It
 * reads the full settings block, the temperature and the clock, and writes settings, name, chart,
 * sensor choice, Wi-Fi credentials and firmware. Most public setters call a private write method,
 * map the device reply through checkAnsver, and copy the new value into the cached field that the
 * getters return only when the reply is zero. UpdateDevice and UpdateDevice(boolean) refresh the
 * cache and count failures in numberOfReconnections and NumOfFail, which CheckStatus and GetMode
 * report. The (int, String) constructor builds a demo instance that skips all traffic and
 * simulates temperature drift instead.
 */
package com.TELBELIA.MCS_300.Libraries.Regulator;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class Termostat {
    private String ip = "";
    public String mac = "";
    private String version = "";
    private int Int_version;
    private int PORT = 6350;
    /**
     * Holds -1 until a reading arrives and -2 after loadSettings sees a sensor failure; otherwise
     * it is a signed byte reading from the device.
     */
    public int temp = -1;
    private int tempUser;
    private int tempVocation;
    private byte sensorSelect;
    /**
     * Mode byte as the device stores it: GetMode maps 0x55 to constant, 0x43 to program and 0x56
     * to holiday, and 0x55 is kept until settings are loaded.
     */
    private byte mode = 0x55;
    private boolean status;
    private boolean selfTraining;
    private int wifilivel;
    /**
     * True while the device allows settings writes; loadSettings, loadTemp and writeCurrentData
     * update it, and IsReadMode reports the inverse.
     */
    private boolean access=true;
    private boolean demo;
    private boolean error_demo;
    /**
     * True means the last update found the link usable or still within the failure tolerance;
     * false makes GetMode report Int_ModeError.
     */
    private boolean connection_error = true;
    private boolean sensor_error;
    private String name = "";
    /**
     * 168 temperatures, one per hour over a week, indexed as day * 24 + hour by the demo
     * simulation.
     */
    private byte[] chart = new byte[168];
    private Protocol protocol;
    private String typeOfDevice;
    /**
     * Limit for the immediate reconnect-and-retry in the public methods; at 1, the first failure
     * already reaches it, so no retry happens.
     */
    private int maxNumberOfReconnections = 1;
    private int numberOfReconnections = 0;
    /**
     * Counts consecutive failed full updates; UpdateDevice's tolerance and CheckStatus both read
     * it, and only a successful full read resets it.
     */
    private int NumOfFail=0;
    private Date date;
    private int procent;
    public  static boolean isFirmware=false; //global

    /**
     * Stores the identity only and opens no connection, so firstInit or Connect must run before
     * any device call.
     */
    public Termostat(String ip, String mac, String version, String name){
        Log.d("MCS_300", "Termostat ctor " + mac);
        PORT = 6350;
        chart = new byte[168];
        this.ip=ip;
        this.mac=mac;
        this.version = version;
        demo = false;
        this.protocol = new Protocol();
        temp = -1;
    }

    /**
     * Resolves a host name to its address text, keeping the given string if resolution fails, then
     * runs a full UpdateDevice only when TCPConnect returns 0.
     */
    public Termostat(String ip, int PORT) {
        try {
            ip = InetAddress.getByName(ip).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        Log.d("MCS_300", "Termostat ctor ip " + ip);
        Log.e("Internet", ip + " " + PORT);
        mac="";
        version = "";
        chart = new byte[168];
        this.ip=ip;
        this.PORT=PORT;
        this.protocol = new Protocol();
        if(protocol.TCPConnect(ip, PORT)==0) {
            if(UpdateDevice()==0) System.out.println("first init successful");
        }
        else {
            Log.e("Internet", "Failure " + ip + " " + PORT);
        }
        Log.e("Internet out", ip + " " + PORT);
    }
    /**
     * TCPConnect's result is not checked here, so a failed connection shows up through
     * UpdateDevice's own failure handling.
     */
    public void firstInit(){
        protocol.TCPConnect(ip, PORT);
        if(UpdateDevice()==0) System.out.println("first init successful");
    }
    /**
     * Public mode codes that GetMode returns: program is 1, constant is 2, and the two negative
     * codes mark link and sensor failures.
     */
    public static int  Int_ModeOff=0;
    public static int  Int_ModeConstant=2;
    public static int  Int_ModeProgramm=1;
    public static int  Int_ModeHoliday=3;
    public static int Int_ModeError=-1;
    public static int Int_ModeSensorError=-3;

    public String GetType(){
        return "MCS_300";
    }

    // Функция для подключения к устройству
    private boolean TCPReconnect(){
        // Closing first drops any existing socket so that TCPConnect starts fresh; the result
        // comes from isConnected rather than TCPConnect's return value.
        protocol.TCPClose();
        protocol.TCPConnect(ip, PORT);
        return protocol.isConnected();
    }

    // Функция для загрузки всех настроек и состояния в локальные параметры
    // результат: <0  - ошибка
    // результат: 0 - успешно
    private int loadSettings(){
        int i;
        System.out.println("loading Settings");
        // Frames share one layout: six header bytes, where index 3 is the command and indexes 4
        // and 5 hold a big-endian payload length, then the payload, then a two-byte CRC. Read
        // requests have an empty payload and are 8 bytes long; their last two bytes are
        // overwritten with the CRC below, so the initial values never reach the device.
        byte[] mes = {(byte)0x02, (byte)0x54, (byte)0x51,(byte)0x52,(byte)0x00,(byte)0x00,
                (byte)0x2A, (byte)0x45};
        // The CRC covers every byte except the last two and is stored big-endian, high byte at
        // length-2 and low byte at length-1, the same way addCRCAndSend does it.
        short crc_out = CRC.crc16(mes, mes.length-2);
        mes[mes.length-1] = (byte) (crc_out & 0xFF);
        mes[mes.length-2] = (byte) (crc_out >> 8 & 0xFF);
        byte[] ans;
        try {
            ans = protocol.TCPSend(mes);
        } catch (Exception e) {
            Log.d("MCS_300", "TCP not work " + ip);
            e.printStackTrace();
            // -3 means the request got no reply, and UpdateDevice handles it apart from other
            // errors, without the Disconnect/Connect cycle.
            return -3;
        }
        if(ans== null){
            return -3;
        }
        // The reply body starts at index 6 as a run of records, each a tag byte, two length bytes
        // and a payload, and the loop stops before the two CRC bytes. Each branch checks with fits
        // that its whole record lies inside ans and returns -1 otherwise; fields parsed before the
        // failure keep their new values.
        if (CRC.checkCRC(ans)) {
            i=6;
            while(i<ans.length-2) {
                // Temperature record: payload byte 0x81 marks a failed sensor and sets temp to -2,
                // which GetTemperature then returns; any other byte is stored as a signed value.
                if (ans[i] == (byte) 0x54/*T*/) {
                    if (!fits(ans, i, 4)) return -1;
                    i++;
                    i++;
                    i++;
                    if (ans[i] == (byte) 0x81) {
                        Log.e("sensor", "set flag sensor error = true");
                        sensor_error = true;
                        temp = -2;
                    } else {
                        Log.e("sensor", "set flag sensor error = false");
                        sensor_error = false;
                        temp = ans[i];
                    }
                    i++;
                } else if (ans[i] == (byte) 0x53) {
                    if (!fits(ans, i, 8)) return -1;
                    i++;
                    i++;
                    i++;
                    // Settings record: five payload bytes in the order writeSettings sends them,
                    // namely on/off, mode, self-training, then the constant and holiday
                    // temperatures.
                    status = ans[i++] == (byte) 0x01;
                    mode = ans[i++];
                    selfTraining = ans[i++] == (byte) 0x01;
                    tempUser = ans[i++];
                    tempVocation = ans[i++];
                } else if (ans[i] == (byte) 0x43) {
                    if (!fits(ans, i, 3 + 168)) return -1;
                    i++;
                    i++;
                    i++;
                    // Chart record: the three skipped bytes are the tag and length, and exactly
                    // 168 payload bytes are copied whatever the length field says.
                    chart = Protocol.copyOfRange(ans, i, i + 168);
                    i += 168;
                }
                else if(ans[i] == (byte)0x4E){
                    // Name record: only the low length byte is used as the size. Because Java
                    // bytes are signed, a value of 128 or more gives a negative size, which fits
                    // rejects with -1.
                    if (!fits(ans, i, 3)) return -1;
                    i++;
                    i++;
                    int size = ans[i++];
                    if (!fits(ans, i, size)) return -1;
                    try {
                        name = new String(Protocol.copyOfRange(ans, i, i + size), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        name = "cant convert";
                    }
                    i += size;
                } else if(ans[i] == (byte) 0x49){
                    if (!fits(ans, i, 8)) return -1;
                    i++;
                    i++;
                    i++;
                    // Identity record: two type characters and three version digits. The digits
                    // are parsed first, so "103" gives Int_version 103. i is left on the third
                    // digit and stepped back two to the first, and the same digits are read again
                    // to form "1.0.3". Digits that parseInt rejects make the whole load return -1.
                    typeOfDevice = (char) ans[i++] + "" + (char) ans[i++];
                    version = (char) ans[i++] + "" + (char) ans[i++] + "" + (char) ans[i];
                    try {
                        Int_version = Integer.parseInt(version);
                    } catch (NumberFormatException e) {
                        return -1;
                    }
                    i -= 2;
                    version = (char) ans[i++] + "." + (char) ans[i++] + "." + (char) ans[i++];
                }
                else if((ans[i] == (byte) 0x4D))
                {
                    if (!fits(ans, i, 3 + 17)) return -1;
                    i++;
                    i++;
                    i++;
                    // 17 bytes decoded with the platform default charset into the public mac
                    // field.
                    mac = new String(Protocol.copyOfRange(ans, i, i + 17));
                    i += 17;
                } else if(ans[i] == (byte) 0x41)
                {
                    if (!fits(ans, i, 4)) return -1;
                    i++;
                    i++;
                    i++;
                    // A zero payload byte means writes are allowed.
                    access=(ans[i++]==(byte) 0x00);
                } else if(ans[i] == (byte) 0x4C)
                {
                    if (!fits(ans, i, 4)) return -1;
                    i++;
                    i++;
                    i++;
                    wifilivel = ans[i++];
                } else if(ans[i] == (byte) 0x5A)
                {
                    if (!fits(ans, i, 4)) return -1;
                    i++;
                    i++;
                    i++;
                    sensorSelect = ans[i++];
                }
                else {
                    // Any other byte moves the scan forward by one, so unknown tags and their
                    // payloads are walked over byte by byte.
                    i++;

                }
            }
        } else {
            System.out.println("Wrong CRC");
            return -1;
        }
        System.out.println("Settings is loaded");
        return 0;
    }

    /**
     * Bounds check shared by the parsers. Example: from 6 and count 10 on a 16-byte array gives 16
     * <= 16, which is true; on a 15-byte array it is false. A negative from or count always fails.
     */
    private static boolean fits(byte[] data, int from, int count) {
        return from >= 0 && count >= 0 && from + count <= data.length;
    }

    // Функция сверки времени устройства
    // результат: 0  - время совпадает и записано на устройство
    // результат: -1 - ошибка
    // иначе - время устройства, если расхождение больше 15 минут
    public int GetData() {
        // Without write access the clock check is skipped and reported as success, because a
        // matching clock would lead to a write through writeCurrentData.
        if(!access) return 0;
        byte[] mes = {(byte)0x02, (byte)0x54, (byte)0x51,(byte)0x44,(byte)0x00,(byte)0x00,
                (byte)0x2A, (byte)0x45};
        short crc_out = CRC.crc16(mes, mes.length-2);
        mes[mes.length-1] = (byte) (crc_out & 0xFF);
        mes[mes.length-2] = (byte) (crc_out >> 8 & 0xFF);
        byte[] ans;
        try {
            ans = protocol.TCPSend(mes);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        if(ans== null){
            return -1;
        }
        // host_offset is the default zone's offset from UTC in seconds at this moment, daylight
        // saving included. current_time is the host's local wall-clock time in seconds and is
        // compared directly with the device's value.
        int host_offset = TimeZone.getDefault().getOffset(new Date().getTime())/1000;
        long current_time = new Date().getTime()/1000 + host_offset;

        int local_offset =  host_offset;
        Log.e("TimeOffset", ""+host_offset);
        Log.e("CuttentTime", ""+(new Date().getTime() / 1000));
        Log.e("TimeOnDevice", ""+current_time);
        // The device sends its time as 10 ASCII characters at indexes 6 to 15; a shorter reply, or
        // text that Integer.parseInt rejects, returns -1.
        if(!fits(ans, 6, 10)){
            return -1;
        }
        String time = new String(Protocol.copyOfRange(ans, 6, 6+10));
        Log.e("DEVICE TIME OLOLO", "" + time);
        int device_time;
        try {
            device_time = Integer.parseInt(time);
        } catch (NumberFormatException e) {
            return -1;
        }
        // A drift over 900 seconds returns the device value minus the host offset instead of
        // correcting it. Example: offset 3600 and a UTC clock of 1,000,000 s give current_time
        // 1,003,600; a device value of 1,000,000 differs by 3,600, so the method returns 996,400.
        if(Math.abs(device_time - current_time) > 15*60)
        {
            return device_time - local_offset;
        }
        else
        {
            if(writeCurrentData() < 0)
                return -1;
        }
        return 0;
    }
    // Фунция для проверки ответа устройства
    // результат: -1  - ошибка CRC
    // результат: -3  - нет ответа
    // результат: -5  - неизвестный ответ
    // результат: -2, -4, -6, -7  - коды ошибок устройства
    // результат: 0  - нет ошибки
    private int checkAnsver(byte[] ans){
        // A null answer comes from addCRCAndSend after a send exception, so -3 covers both no
        // reply and a transport failure. No path returns a positive value, so in the setters the
        // res >= 0 branch always means res == 0.
        if(ans== null){
            return -3;
        }
        if (ans.length > 3 && CRC.checkCRC(ans)) {
            switch (ans[3]){
                case (byte) 0xFF:
                    return -6;
                case (byte) 0xFE:
                    return -2;
                case (byte) 0xFD:
                    return -7;
                case (byte) 0xFC:
                    return -4;
                case (byte) 0x00:
                    return 0;
                default:
                    System.out.println(CRC.bytesToHex(ans));
                    return -5;
            }
        }
        return -1;
    }

    /**
     * Fills the last two bytes of data with the CRC in place, so callers must leave two spare
     * bytes at the end. A send exception closes and reopens the socket and yields null, which
     * checkAnsver turns into -3.
     */
    private byte[] addCRCAndSend(byte[] data){
        short crc_out = CRC.crc16(data, data.length-2);
        data[data.length-1] = (byte) (crc_out & 0xFF);
        data[data.length-2] = (byte) (crc_out >> 8 & 0xFF);
        try {
            return protocol.TCPSend(data);
        } catch (Exception e) {
            e.printStackTrace();
            TCPReconnect();
            return null;
        }
    }
    public int writeCurrentData(){
        if(error_demo)
            return -1;
        // The error demo always fails, and the ordinary demo only stamps date with the current
        // time.
        if(demo){
            date = new Date();
            return 0;
        }

        int host_offset = TimeZone.getDefault().getOffset(new Date().getTime())/1000;
        long current_time = new Date().getTime()/1000 + host_offset;
        Log.e("TimeOffset", ""+host_offset);
        Log.e("CuttentTime", ""+(new Date().getTime() / 1000));
        Log.e("TimeOnDevice", ""+current_time);

        SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat("dd/MM/yyyy,HH:mm:ss");
        // форматтер сам учитывает часовой пояс
        current_time = (current_time - host_offset) * 1000;
        Log.e("Time", "" + ISO8601DATEFORMAT.format(current_time));
        // For four-digit years the pattern yields 19 characters: two-digit day and month, the
        // year, a comma and two-digit hours, minutes and seconds. The loop below copies them into
        // indexes 9 to 27.
        byte[] toSend = ISO8601DATEFORMAT.format(current_time).getBytes();
        // 32-byte frame: payload length 0x18 (24) covers tag 0x44, a length of 0x0015 (21), the 19
        // date characters and two zero bytes, followed by the CRC slot.
        byte[] mes = {(byte)0x02, (byte)0x54, (byte)0x51,(byte)0x57,
                (byte)0x00,(byte)0x18, (byte)0x44, (byte)0x00, (byte)0x15,
                0,0,0,0,0,0,0,0,0,0,
                0,0,0,0,0,0,0,0,0,0,
                0,
                (byte)0x00, (byte)0x00};
        for(int i=0; i<19; i++) {
            mes[i+9] = toSend[i];
        }
        int res = checkAnsver(addCRCAndSend(mes));
        // access is set again on every call: only the -4 reply clears it, and any other result,
        // errors included, restores write access.
        access = true;
        if(res == -4)  // Если мы не в праве писать настройки, то сразу запомним это
        {
            access = false;
        }
        Log.e("OLOLO returns","res: "+res);
        return res;
    }


    // Функция для записи имени на устройство
    // результат <0: ошибка
    // результат =0: успешно
    private int writeName(String name) throws Exception{
        // getBytes uses the platform default charset, and the 80-byte limit keeps data.length + 3
        // within one length byte. A 5-byte name gives a 16-byte frame with payload length 8.
        byte[] data = name.getBytes();
        if(data.length>80) throw new Exception("name too long");
        byte[] mes = new byte[9+data.length+2];
        mes[0] = (byte)0x02;
        mes[1] = (byte)0x54;
        mes[2] = (byte)0x51;
        mes[3] = (byte)0x57;
        mes[4] = (byte)0x00;
        mes[5] = (byte)(data.length + 3);
        mes[6] = (byte)0x4E;
        mes[7] = (byte)0x00;
        mes[8] = (byte)data.length;
        for(int i=0; i<data.length; i++)
            mes[i+9] = data[i];
        return checkAnsver(addCRCAndSend(mes));
    }



    // Функция для записи настроек на устройство
    // результат <0: ошибка
    // результат =0: успешно
    private int writeSettings(boolean status, byte mode, boolean selfTraining, byte tempUser,byte tempVocation ) throws Exception{
        // Only the three mode bytes that GetMode recognises are accepted; any other value throws
        // before any traffic, and the public callers turn that into -1.
        if((mode != 0x56) && (mode != 0x43)  && (mode != 0x55)) throw new Exception("Wrong mode argument. Need V, C or U ");
        // 16-byte frame: payload length 8 covers tag 0x53, the length 0x0005 and the five settings
        // bytes in the order loadSettings parses them.
        byte[] mes = new byte[16];
        mes[0] = (byte)0x02;
        mes[1] = (byte)0x54;
        mes[2] = (byte)0x51;
        mes[3] = (byte)0x57;
        mes[4] = (byte)0x00;
        mes[5] = (byte)0x08;
        mes[6] = (byte)0x53;
        mes[7] = (byte)0x00;
        mes[8] = (byte)0x05;
        mes[9] = (byte)(status ? 0x01 : 0x00);
        mes[10] = mode;
        mes[11] = (byte) (selfTraining ? 0x01 : 0x00);
        mes[12] = tempUser;
        mes[13] = tempVocation;
        System.out.println(CRC.bytesToHex(mes));
        int res = checkAnsver(addCRCAndSend(mes));
        // A failed write drops and reopens the socket here, before the public caller's own retry
        // accounting runs.
        if(res<0){
            Disconnect();
            Connect();
            System.out.println("Error: " + res);
        }
        return res;

    }
    private int writeSettings(boolean status, byte mode, boolean selfTraining, int tempUser, int tempVocation) throws Exception{
        // Narrowing keeps only the low 8 bits, so 300 is sent as 44 and 200 as -56.
        return writeSettings(status, mode, selfTraining, (byte) tempUser, (byte) tempVocation);
    }
    private int writeSensorSelect(byte select) throws Exception{
        // The accepted range is 1 to 6 inclusive; any other value throws before sending.
        if (select < 1 || select > 6)
            throw new Exception("Wrong sensor");

        // 12-byte frame: payload length 4 covers tag 0x5A, the length 0x0001 and the single
        // selection byte.
        byte[] mes = new byte[12];

        mes[0] = (byte)0x02;
        mes[1] = (byte)0x54;
        mes[2] = (byte)0x51;
        mes[3] = (byte)0x57;
        mes[4] = (byte)0x00;
        mes[5] = (byte)0x04;
        mes[6] = (byte)0x5A;
        mes[7] = (byte)0x00;
        mes[8] = (byte)0x01;
        mes[9] = select;

        System.out.println(CRC.bytesToHex(mes));
        int res = checkAnsver(addCRCAndSend(mes));
        if(res<0){
            Disconnect();
            Connect();
            System.out.println("Error: " + res);
        }
        return res;
    }

    // Функция записи графика на устройство
    // результат <0: ошибка
    // результат =0: успешно
    private int writeChart(byte[] data) throws Exception{
        // The chart must hold exactly 168 entries. The payload length of 171 and the record length
        // of 168 exceed 127, so each goes out as the unsigned low byte of its value.
        if(data.length!=168) throw new Exception("Wrong chart length. Need 168");
        byte[] mes = new byte[9+data.length+2];
        mes[0] = (byte)0x02;
        mes[1] = (byte)0x54;
        mes[2] = (byte)0x51;
        mes[3] = (byte)0x57;
        mes[4] = (byte)0x00;
        mes[5] = (byte)(data.length + 3);
        mes[6] = (byte)0x43;
        mes[7] = (byte)0x00;
        mes[8] = (byte)data.length;
        for(int i=0; i<data.length; i++)
            mes[i+9] = data[i];
        return checkAnsver(addCRCAndSend(mes));
    }


    private int writeWifiName(String name) throws Exception{
        // The 32-byte limit applies to the encoded bytes, so a multi-byte character uses up more
        // than one.
        byte[] data = name.getBytes();
        if(data.length>32) throw new Exception("name too long");
        byte[] mes = new byte[9+data.length+2];
        mes[0] = (byte)0x02;
        mes[1] = (byte)0x54;
        mes[2] = (byte)0x51;
        mes[3] = (byte)0x57;
        mes[4] = (byte)0x00;
        mes[5] = (byte)(data.length + 3);
        mes[6] = (byte)0x57;
        mes[7] = (byte)0x00;
        mes[8] = (byte)data.length;
        for(int i=0; i<data.length; i++)
            mes[i+9] = data[i];
        return checkAnsver(addCRCAndSend(mes));
    }
    private int writeWifiPass(String pass) throws Exception{
        // Same record layout as writeWifiName but under tag 0x50, with a 64-byte limit.
        byte[] data = pass.getBytes();
        if(data.length>64) throw new Exception("name too long");
        byte[] mes = new byte[9+data.length+2];
        mes[0] = (byte)0x02;
        mes[1] = (byte)0x54;
        mes[2] = (byte)0x51;
        mes[3] = (byte)0x57;
        mes[4] = (byte)0x00;
        mes[5] = (byte)(data.length + 3);
        mes[6] = (byte)0x50;
        mes[7] = (byte)0x00;
        mes[8] = (byte)data.length;
        for(int i=0; i<data.length; i++)
            mes[i+9] = data[i];
        return checkAnsver(addCRCAndSend(mes));
    }

    private int reconnect(){
        // 11-byte frame with an empty record under tag 0x52; SetWiFi sends it last, only after
        // both credentials were accepted.
        byte[] mes = new byte[11];
        mes[0] = (byte)0x02;
        mes[1] = (byte)0x54;
        mes[2] = (byte)0x51;
        mes[3] = (byte)0x57;
        mes[4] = (byte)0x00;
        mes[5] = (byte)0x03;
        mes[6] = (byte)0x52;
        mes[7] = (byte)0x00;
        mes[8] = (byte)0x00;

        return checkAnsver(addCRCAndSend(mes));
    }
    private int loadTemp(){
        // Lighter poll than loadSettings: the reply carries only the temperature at index 6 and
        // the access flag at index 7.
        byte[] mes = {(byte)0x02, (byte)0x54, (byte)0x51,(byte)0x54,(byte)0x00,(byte)0x00,
                (byte)0x2A, (byte)0x45};
        short crc_out = CRC.crc16(mes, mes.length-2);
        mes[mes.length-1] = (byte) (crc_out & 0xFF);
        mes[mes.length-2] = (byte) (crc_out >> 8 & 0xFF);
        byte[] ans;
        try {
            ans = protocol.TCPSend(mes);
        } catch (Exception e) {
            e.printStackTrace();
            return -3;
        }
        if(ans== null){
            return -3;
        }
        int res = -1;
        // The result is -3 for no reply, -1 for a short or bad-CRC reply, -2 for a sensor failure
        // and 1 when a new temperature was stored. When the byte equals 0x54, the cached temp is
        // returned unchanged; a cache still at -1 or -2 therefore makes the result negative, and
        // UpdateDevice(boolean) takes its error path.
        if (ans.length >= 8 && CRC.checkCRC(ans)) {
            byte temp_read_locally = ans[6];
            access = ans[7] == (byte)0x00;
            if(temp_read_locally == (byte) 0x81) {
                Log.e("sensor", "set flag sensor error = true");
                sensor_error = true;
                res = -2;
            }else {
                Log.e("sensor", "set flag sensor error = false");
                sensor_error = false;
                if(temp_read_locally == (byte) 0x54)
                {
                    res = temp;
                }
                else {
                    res = 1;
                    temp = temp_read_locally;
                }
            }
        }
        return res;
    }
    // Функция для обновления данных с устройства
    // результат <0  - ошибка
    // результат =0  - все хорошо
    public int UpdateDevice() {
        // The error demo always fails; the demo branch moves temp one step per call instead of
        // reading the device.
        if(error_demo) return -1;
        System.out.println("UPDATE DEV");
        int res;
        if(demo){
            // When off, temp moves toward 20 and then alternates between 19 and 20, because a
            // value of 20 or more steps down and anything below steps up.
            if(!status){
                if(temp>=20){
                    temp--;
                }else{
                    temp++;
                }
            }else{
                // When on, temp steps toward the active mode's target; a temp equal to the target
                // steps up, so it alternates around it.
                if(mode == 0x55){
                    if(temp >tempUser){
                        temp--;
                    }else{
                        temp++;
                    }
                }
                if(mode == 0x56){
                    if(temp >tempVocation){
                        temp--;
                    }else{
                        temp++;
                    }
                }
                if(mode == 0x43){
                    // The chart index is day * 24 + hour with Monday as day 0. DAY_OF_WEEK runs
                    // from Sunday = 1 to Saturday = 7, so the two subtractions map Monday to 0 and
                    // Sunday to -1, which becomes 6. Example: Wednesday (4) at 14:00 gives (4 - 2)
                    // * 24 + 14 = 62.
                    Calendar now = Calendar.getInstance();
                    int offset = now.get(Calendar.DAY_OF_WEEK)-1;
                    offset = offset - 1;
                    if(offset<0) offset=6;
                    offset = offset*24;
                    offset = offset + now.get(Calendar.HOUR_OF_DAY);
                    if(temp > chart[offset]){
                        temp--;
                    }else {
                        temp++;
                    }
                }
                // A temp below 15 gets one extra step up after the mode step.
                if(temp<15) temp++;
            }
            return 0;
        }

        // A full settings read replaces the cached fields; no reply (-3) and other negative
        // results take different recovery paths below.
        res = loadSettings();

        if(-3 == res)
        {
            // numberOfReconnections is reset to 0 only after a success, so with the limit at 1 the
            // first increment reaches it, and the recursive retry runs only if the limit is
            // raised.
            numberOfReconnections++;
            if(numberOfReconnections < maxNumberOfReconnections) {
                TCPReconnect();
                return UpdateDevice();
            }
            // Up to three consecutive failures are absorbed: NumOfFail goes from 0 to 1, 2 and 3
            // while the method returns 0 with connection_error true. The fourth returns -1 and
            // sets connection_error false, which GetMode reports as Int_ModeError, whereas
            // CheckStatus reports -1 from the first failure.
            if(NumOfFail <=2 )
            {
                ++NumOfFail;
                connection_error = true;
                return 0;
            }
            else {
                connection_error = false;
                return -1;
            }
        }
        if(res<0){
            // Other errors, such as a bad CRC or a malformed record, also reopen the socket before
            // the same failure counting.
            Disconnect();
            Connect();
            if(NumOfFail <=2 )
            {
                ++NumOfFail;
                connection_error = true;
                return 0;
            }
            else {
                connection_error = false;
                return -1;
            }
        }
        else {
            // Success clears both counters, and connection_error true is the state GetMode treats
            // as healthy.
            numberOfReconnections = 0;
            NumOfFail = 0;
            connection_error = true;
            return 0;
        }
    }
    public int CheckStatus()
    {
        // In demo mode the result depends only on error_demo; otherwise any failure since the last
        // successful full read gives -1.
        if(demo)
        {
            if(!error_demo)
                return 1;
            else
                return -1;
        }
        if(NumOfFail==0)
        {
            return 1;
        }
        else
        {
            return -1;
        }
    }
    public int UpdateDevice(boolean forstatus) {
        Log.d("MCS_300", "UpdateDevice bool " + forstatus);
        int res;
        // forcedStatus first records whether write access was off before this poll.
        boolean forcedStatus = !access;
        if(!demo) {
            res = loadTemp();
        }
        else {
            res = temp;
        }
        // A lost connection falls back to a full UpdateDevice only when a retry is allowed;
        // otherwise it fails at once with connection_error false, without the NumOfFail tolerance
        // that UpdateDevice applies.
        if(-3 == res)
        {
            numberOfReconnections++;
            if(numberOfReconnections < maxNumberOfReconnections) {
                TCPReconnect();
                return UpdateDevice();
            }
            connection_error = false;
            return -1;
        }
        if(res<0){
            Disconnect();
            Connect();
            connection_error = false;
            return -1;
        }
        else {
            numberOfReconnections = 0;
            if(!demo)
            {
                // After the poll, forcedStatus is true only when access was off before and
                // loadTemp found it on again, so regaining write access triggers a full settings
                // reload. In demo mode the full update always runs and makes the simulated
                // temperature step.
                forcedStatus = forcedStatus & access;
            }
            else
            {
                forcedStatus = true;
            }
            if(forcedStatus)
            {
                return UpdateDevice();
            }
            else
            {
                connection_error = true;
                return 0;
            }
        }
    }

    // Функции для получения локальных настроек
    public String GetName(){return name;}
    public int GetWiFilevel(){return wifilivel;}
    public String GetVersion(){return version;}
    public int GetIntVersion(){return Int_version;}
    public String GetIP(){return ip;}
    public String GetMAC(){return mac;}
    public int GetTemperature(){return temp;}
    public int GetConstantTemperature(){System.out.println("enter GetConstantTemperature"); return tempUser;}
    public int GetHolidayTemperature(){System.out.println("enter GetHolidayTemperature"); return tempVocation;}
    public byte GetSensorSelect(){System.out.println("enter GetSensorSelect"); return sensorSelect;}
    public int GetProcent(){return procent;}
    /**
     * Returns a new int copy, so callers cannot change chart; bytes are sign-extended, so a stored
     * -56 stays -56.
     */
    public int[] GetProgrammTemperature(){
        System.out.println("enter GetProgrammTemperature");
        int [] res = new int[168];
        for (int i=0; i<168; i++)
            res[i]=chart[i];
        return res;
    }
    public int GetMode(){
        if(error_demo)
            return Int_ModeError;
        System.out.println("enter GetMode");
        // Later assignments override earlier ones, so sensor error wins, then connection error,
        // then off, then the mode byte. 85, 86 and 67 are 0x55, 0x56 and 0x43, and any other mode
        // byte gives Int_ModeError. Example: status false with sensor_error true gives
        // Int_ModeSensorError (-3).
        int res= Int_ModeError;
        res=(mode == 85)?Int_ModeConstant:res;
        res=(mode == 86)?Int_ModeHoliday:res;
        res=(mode == 67)?Int_ModeProgramm:res;
        res=(status == false)?Int_ModeOff:res;
        res=(connection_error == false)?Int_ModeError:res;
        res=(sensor_error)?Int_ModeSensorError:res;
        return res;
    };
    // Функция включения постоянного режима работы
    // результат <0  - ошибка
    // результат =0  - все хорошо
    public int EnableConstant(){
        if(error_demo)
            return -1;
        if(demo){
            mode = 0x55;
            status = true;
            return 0;
        }
        try {
            // Sends status on with the constant mode and self-training cleared, resending both
            // cached temperatures; the local mode and status change only after the device accepts.
            int res = writeSettings(true, (byte)0x55, false, tempUser, tempVocation);
            if(res<0) {
                // numberOfReconnections is shared with UpdateDevice and every setter, so failures
                // here count against their retry limit too, and any later success resets it.
                numberOfReconnections++;
                if(numberOfReconnections < maxNumberOfReconnections) {
                    TCPReconnect();
                    return EnableConstant();
                }
                return -1;
            }
            else {
                numberOfReconnections = 0;
                if(res == 0) {
                    mode = 0x55;
                    status = true;
                }
                return res;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    // Функция включения режима по графику
    // результат <0  - ошибка
    // результат =0  - все хорошо
    public int EnableProgram(){
        if(error_demo)
            return -1;
        if(demo){
            mode = 0x43;
            status = true;
            return 0;
        }
        try {
            // Same flow as EnableConstant, but with mode 0x43.
            int res = writeSettings(true, (byte)0x43, false, tempUser, tempVocation);
            if(res<0) {
                numberOfReconnections++;
                if(numberOfReconnections < maxNumberOfReconnections) {
                    TCPReconnect();
                    return EnableProgram();
                }
                return -1;
            }
            else {
                numberOfReconnections = 0;
                if(res == 0) {
                    mode = 0x43;
                    status = true;
                }
                return res;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    // Функция включения режима каникул
    // результат <0  - ошибка
    // результат =0  - все хорошо
    public int EnableHoliday(){
        if(error_demo)
            return -1;
        if(demo){
            mode = 0x56;
            status = true;
            return 0;
        }
        try {
            // Same flow as EnableConstant, but with mode 0x56.
            int res =writeSettings(true, (byte)0x56, false, tempUser, tempVocation);
            if(res<0) {
                numberOfReconnections++;
                if(numberOfReconnections < maxNumberOfReconnections) {
                    TCPReconnect();
                    return EnableHoliday();
                }
                return -1;
            }
            else {
                numberOfReconnections = 0;
                if(res == 0) {
                    mode = 0x56;
                    status = true;
                }
                return res;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    // Функция выключения
    // результат <0  - ошибка
    // результат =0  - все хорошо
    public int EnableOff(){
        if(error_demo)
            return -1;
        if(demo){
            status=false;
            return 0;
        }
        try {
            // The cached mode is resent with status off, so the device keeps its mode for the next
            // enable; if the cache holds a mode byte that writeSettings rejects, the exception
            // path returns -1.
            int res =writeSettings(false, mode, false, tempUser, tempVocation);
            if(res<0) {
                numberOfReconnections++;
                if(numberOfReconnections < maxNumberOfReconnections) {
                    TCPReconnect();
                    return EnableOff();
                }
                return -1;
            }
            else {
                numberOfReconnections = 0;
                if(res == 0) {
                    status = false;
                }
                return res;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    public boolean IsReadMode() {
        // True once the device has reported that settings may not be written, whether through
        // loadSettings, loadTemp or a -4 reply to writeCurrentData.
        return !access;
    }
    // Функция установки констатной температуры
    // результат <0  - ошибка
    // результат =0  - все хорошо
    public int SetConstantTemperature(int temp){
        if(error_demo)
            return -1;
        if(demo){
            this.tempUser = temp;
            return 0;
        }
        try {
            // Status and mode are resent from the cache and self-training is sent as false
            // whatever the device had; writeSettings narrows the int to a byte.
            int res =writeSettings(status, mode, false, temp, tempVocation);
            if(res<0) {
                numberOfReconnections++;
                if(numberOfReconnections < maxNumberOfReconnections) {
                    TCPReconnect();
                    return SetConstantTemperature(temp);
                }
                return -1;
            }
            else {
                numberOfReconnections = 0;
                if(res == 0) {
                    this.tempUser = temp;
                }
                return res;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    // Функция установки имени
    // результат <0  - ошибка
    // результат =0  - все хорошо
    public int SetName(String name){
        if(error_demo)
            return -1;
        if(demo){
            this.name = name;
            return 0;
        }
        try {
            // writeName throws for names over 80 encoded bytes, which lands in the catch and
            // returns -1 with no retry.
            int res =writeName(name);
            if(res<0) {
                numberOfReconnections++;
                if(numberOfReconnections < maxNumberOfReconnections) {
                    TCPReconnect();
                    return SetName(name);
                }
                return -1;
            }
            else {
                numberOfReconnections = 0;
                if(res == 0) {
                    this.name = name;
                }
                return res;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    // Функция установки температуры для режима каникул
    // результат <0  - ошибка
    // результат =0  - все хорошо
    public int SetHolidayTemperature(int temp){
        if(error_demo)
            return -1;
        if(demo){
            this.tempVocation = temp;
            return 0;
        }
        try {
            // Mirror of SetConstantTemperature, here for the holiday temperature.
            int res =writeSettings(status, mode, false, tempUser, temp);
            if(res<0) {
                numberOfReconnections++;
                if(numberOfReconnections < maxNumberOfReconnections) {
                    TCPReconnect();
                    return SetHolidayTemperature(temp);
                }
                return -1;
            }
            else {
                numberOfReconnections = 0;
                if(res == 0) {
                    this.tempVocation = temp;
                }
                return res;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int SetSensorSelect(byte select)
    {
        int res;
        if(error_demo) return -1;
        if(demo){
            this.sensorSelect = select;
            return 0;
        }
        try{
            // Selections outside 1 to 6 throw in writeSensorSelect and return -1 without sending;
            // the demo branch stores any value.
            res = writeSensorSelect(select);
            if(res < 0)
            {
                numberOfReconnections++;
                if(numberOfReconnections < maxNumberOfReconnections) {
                    TCPReconnect();
                    return SetSensorSelect(select);
                }
                return -1;
            }
            else {
                numberOfReconnections = 0;
                if(res == 0) {
                    this.sensorSelect = select;
                }
                return res;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
    }
    // Функция установки графика работы по температуре
    // результат <0  - ошибка
    // результат =0  - все хорошо
    public int SetProgrammTemperatures(int[] temps){
        if (error_demo)
            return -1;
        byte [] data;
        try {
            // Each of the first 168 entries is narrowed to a byte; a shorter or null array throws
            // and ends in -1, and entries beyond 168 are ignored. The demo goes through the same
            // conversion.
            data = new byte[168];
            for(int i=0; i<168; i++)
                data[i] = (byte) temps[i];
            if(demo){
                chart = data;
                return 0;
            }
            int res = writeChart(data);
            if(res<0) {
                numberOfReconnections++;
                if(numberOfReconnections < maxNumberOfReconnections) {
                    TCPReconnect();
                    return SetProgrammTemperatures(temps);
                }
                return -1;
            }
            else {
                numberOfReconnections = 0;
                if(res == 0) {
                    chart = data;
                }
                return res;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    // Функция задания интернет параметров Wi-Fi
    // результат <0  - ошибка
    // результат =0  - все хорошо
    public int SetWiFi(String login, String password){
        // Returns 0 in every demo, the error demo included. The steps run in order and stop at the
        // first non-zero reply: name, then password, then the reconnect command; a value over its
        // limit throws and gives -1.
        if(demo){
            return 0;
        }
        try {
            if(writeWifiName(login) == 0)
                if(writeWifiPass(password) == 0)
                    if(reconnect() == 0)
                        return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    // Функция загрузки прошивки на устройство блоками по 256 байт
    // результат <0  - ошибка
    // результат =0  - завершено
    public int SetFirmware(byte[] firmware){
        if(error_demo)
            return -1;
        if(demo)
            return 0;
        // The start frame announces the total size as a 16-bit big-endian value, so only the low
        // 16 bits of firmware.length are sent.
        int size = firmware.length;
        byte[] sizeBytes = new byte[2];
        sizeBytes[1] = (byte)(size & 0xFF);
        sizeBytes[0] = (byte)(size >> 8 & 0xFF);
        // 15-byte start frame: payload length 7 covers tag 0x46, the length 0x0004 and four bytes,
        // namely 0x00, 0x02 and the two size bytes.
        byte[] mes = new byte[15];
        mes[0] = (byte)0x02;
        mes[1] = (byte)0x54;
        mes[2] = (byte)0x51;
        mes[3] = (byte)0x57;
        mes[4] = (byte)0x00;
        mes[5] = (byte)0x07;
        mes[6] = (byte)0x46;
        mes[7] = (byte)0x00;
        mes[8] = (byte)0x04;
        mes[9] = (byte)0x00;
        mes[10] = (byte)0x02;
        mes[11] = sizeBytes[0];
        mes[12] = sizeBytes[1];
        int res = checkAnsver(addCRCAndSend(mes));
        // procent restarts at 0 for each upload and rises after every accepted block, which
        // GetProcent reports.
        procent = 0;
        if(res == 0) {
            // end is the exclusive end of the current block and is capped at size; every block
            // holds 256 bytes except the last.
            int end = 256;
            if(size <= 256) end = size;
            int start = 0;
            byte packet = 0;
            int fails = 0;
            while(start < size) {
                // blockLength counts the data plus the packet byte and the 0x04 byte. Example for
                // a full block: 256 data bytes give blockLength 258 and dataLength 261, the tag
                // and two length bytes included, in a 269-byte frame of 6 header bytes, 261
                // payload bytes and 2 CRC bytes.
                int blockLength = end + 2 - start;
                byte[] blockLengthBytes = new byte[2];
                blockLengthBytes[1] = (byte)(blockLength & 0xFF);
                blockLengthBytes[0] = (byte)(blockLength >> 8 & 0xFF);
                int dataLength = blockLength + 3;
                byte[] dataLengthBytes = new byte[2];
                dataLengthBytes[1] = (byte)(dataLength & 0xFF);
                dataLengthBytes[0] = (byte)(dataLength >> 8 & 0xFF);
                byte[] block = new byte[dataLength + 6 + 2];
                block[0] = (byte)0x02;
                block[1] = (byte)0x54;
                block[2] = (byte)0x51;
                block[3] = (byte)0x57;
                block[4] = dataLengthBytes[0];
                block[5] = dataLengthBytes[1];
                block[6] = (byte)0x46;
                block[7] = blockLengthBytes[0];
                block[8] = blockLengthBytes[1];
                // packet advances only on accepted blocks, so a retry resends the same number;
                // past 127 it wraps to negative byte values.
                block[9] = packet;
                block[10] = (byte)0x04;
                for(int i=0; i<blockLength-2; i++)
                    block[i+11] = firmware[start+i];
                res = checkAnsver(addCRCAndSend(block));
                if(res != 0) {
                    // повтор того же блока, не более 20 раз подряд
                    fails++;
                    if(fails <= 20) continue;
                    return -1;
                }
                packet++;
                int next = end + 256;
                if(size <= next) next = size;
                // procent is computed from the end of the next block, not the one just sent.
                // Example with size 600: after the first block next is 512 and procent is 85
                // (85.33 truncated); after the second, next is capped at 600 and procent is
                // already 100 before the last block goes out.
                procent = (int)((float) next / size * 100.0F);
                // Resetting fails after each success makes the retry limit apply per block; the
                // finish loop below starts counting from this value.
                fails = 0;
                start = end;
                end = next;
            }
            // The loop always leaves end equal to size, even for an empty firmware where no block
            // is sent, so the finish frame follows every accepted start frame.
            if(end == size) {
                // The finish frame has the start frame's layout, with 0x00 in place of 0x02 and
                // two fixed closing bytes where the size went.
                byte[] finish = new byte[15];
                finish[0] = (byte)0x02;
                finish[1] = (byte)0x54;
                finish[2] = (byte)0x51;
                finish[3] = (byte)0x57;
                finish[4] = (byte)0x00;
                finish[5] = (byte)0x07;
                finish[6] = (byte)0x46;
                finish[7] = (byte)0x00;
                finish[8] = (byte)0x04;
                finish[9] = (byte)0x00;
                finish[10] = (byte)0x00;
                finish[11] = (byte)0x47;
                finish[12] = (byte)0x4F;
                // Sent again until the device accepts it, at most 20 times more, like a block.
                res = -1;
                while(res != 0) {
                    res = checkAnsver(addCRCAndSend(finish));
                    if(res != 0) {
                        fails++;
                        if(fails <= 20) continue;
                        return -1;
                    }
                }
            }
        }
        // A refused start frame is an error too.
        return res;
    }
    public boolean Connect(){
        if(demo) return true;
        // The result comes from isConnected after the attempt, not from TCPConnect's return value.
        protocol.TCPConnect(ip, PORT);
        boolean result = protocol.isConnected();
        System.out.println("lib: Connect " + mac +" "+ result);
        return result;
    }
    // Функция, вызываемая при закрытии соединения
    public boolean Disconnect(){
        if(demo) return true;
        protocol.TCPClose();
        System.out.println("lib: Disconnect " + mac);
        return true;
    }
    /**
     * Builds a demo device with a fixed identity and settings, and creates no Protocol object. res
     * picks the scenario: 1 program, 2 constant, 3 holiday, 0 off, -1 every operation failing and
     * -2 read-only; any other value leaves constant mode on.
     */
    public Termostat(int res, String name){
        Log.d("MCS_300", "Termostat ctor demo ");
        int i =0;
        demo = true;
        ip="255.127.63.31";
        mac ="1A:1B:3C:4D:5E:6F";
        version="1.0.3";
        Int_version = 103;
        temp=27;
        tempUser=34;
        tempVocation=10;
        sensorSelect = 1;
        chart = new byte[168];
        for (i =0; i<168; i++)
        {
            // A flat chart of 25 gives program mode a fixed target in the simulation.
            chart[i] = 25 ;
        }
        access=true;
        this.name = name;
        date = new Date();

        status = true;
        mode = 0x55;
        switch (res) {
            case 1:
                mode = 0x43;
                break;
            case 2:
                mode = 0x55;
                break;
            case 3:
                mode = 0x56;
                break;
            case -1:
                error_demo = true;
                break;
            case -2:
                access=false;
                break;
            case 0:
                status = false;
                break;
            default:
                break;
        }
    }

    /**
     * Orders thermostats by name with String.compareTo, which is case-sensitive; both names must
     * be non-null.
     */
    public static class Tcmp implements Comparator<Termostat>{
        @Override
        public int compare(Termostat left, Termostat right) {
            return left.name.compareTo(right.name);
        }
    }
}
