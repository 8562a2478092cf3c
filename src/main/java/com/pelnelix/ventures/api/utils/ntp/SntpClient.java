/*
 * Asks an NTP server for the time over UDP and keeps the result. requestTime sends one 48-byte
 * client packet, reads the reply into the same buffer, and derives the offset between the local
 * clock and the server's from the four timestamps. readTimeStamp and writeTimeStamp convert
 * between Java milliseconds since 1970 and the NTP 64-bit format of seconds since 1900 plus a
 * 32-bit binary fraction. getNtpTime returns the last successful result.
 */
package com.pelnelix.ventures.api.utils.ntp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 简单的 SNTP 客户端 (RFC 4330): 向 NTP 服务器请求时间, 按往返时间校正
 */
public class SntpClient {

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;
    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    /** 1900-01-01 到 1970-01-01 的秒数 */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    /**
     * Zero until a request succeeds, and a failed request leaves the previous value; it is the
     * corrected time at the moment the reply arrived and does not advance afterwards.
     */
    private long ntpTime;

    /**
     * @return 成功取得时间时为 true, 时间由 {@link #getNtpTime()} 取得
     */
    public boolean requestTime(String host, int timeout) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            // Mode 3 in the low three bits and version 3 in bits 3 to 5: 3 | 24 = 27, or 0x1B.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
            long requestTime = System.currentTimeMillis();
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), NTP_PORT));
            // Blocks for up to timeout milliseconds; a timeout throws, so requestTime returns
            // false.
            socket.receive(new DatagramPacket(buffer, buffer.length));
            long responseTime = System.currentTimeMillis();
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            // The server copies the client's transmit timestamp into this field, so this is
            // requestTime as it was sent.
            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            // Example: originate 1000, receive 1600, transmit 1610 and response 1020 give (600 +
            // 590) / 2 = 595 ms, the amount the server clock is ahead.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            ntpTime = responseTime + clockOffset;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 校正后的当前时间(毫秒) */
    public long getNtpTime() {
        return ntpTime;
    }

    private static long read32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }

    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // Seconds are moved from the 1900 epoch to 1970 and scaled to ms; the fraction is a share
        // of 2^32, so 0x80000000 gives 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L + OFFSET_1900_TO_1970;
        // Example: 250 ms gives 250 * 2^32 / 1000 = 0x40000000.
        long fraction = (time % 1000L) * 0x100000000L / 1000L;
        // Writes big-endian: the lowest byte goes to offset+3 first, and each shift brings the
        // next byte down for the slot before it.
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) seconds;
            buffer[offset + 4 + i] = (byte) fraction;
            seconds >>= 8;
            fraction >>= 8;
        }
    }
}
