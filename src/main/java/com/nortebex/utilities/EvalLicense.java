/*
 * Reads a fixed-size binary license file from a path built from environment variables, decodes a
 * version plus a start and an end time in seconds, and throws SQLException when the license is
 * unreadable, malformed or out of date. ValidateLicense drives the sequence: InitializeLicenseData
 * fills m_licenseBinaryBuffer, DecodeLicenseData turns that buffer into m_version, m_startDate and
 * m_endDate, and three date checks then run. Every failure is built through JDBCMessageBuilder
 * with the warning listener and the file path.
 */
package com.nortebex.utilities;

import com.nortebex.exceptions.JDBCMessageBuilder;
import com.nortebex.exceptions.JDBCMessageKey;
import com.nortebex.support.IWarningListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class EvalLicense {
    /**
     * Size of the buffer; the file's first read must fill exactly this many bytes, or the file is
     * reported as corrupted.
     */
    private int LICENSE_FILESIZE = 28;
    private int m_version;
    private long m_startDate;
    private long m_endDate;
    private long m_licenseLength;
    private byte[] m_licenseBinaryBuffer;
    private String m_licenseFilePath = "";
    private IWarningListener m_warningListener;

    private static final int MILLISECONDS_IN_SECOND = 1000;

    public EvalLicense(IWarningListener warningListener) {
        m_version = 0;
        m_startDate = 0;
        m_endDate = 0;
        // 3 * 30 * 24 * 60 * 60 = 7,776,000 seconds, the largest gap allowed between the end date
        // and the start date.
        m_licenseLength = 3 * 30 * 24 * 60 * 60L; // 3 months in seconds
        m_licenseBinaryBuffer = new byte[LICENSE_FILESIZE];
        // With WINDIR set, the directory is WINDIR/system32; otherwise it is HOME. With neither
        // set, the path becomes just the separator plus the file name, which is the root directory
        // on Unix.
        m_licenseFilePath = System.getenv("WINDIR");
        if (m_licenseFilePath != null) {
            m_licenseFilePath += File.separator;
            m_licenseFilePath += "system32";
        } else {
            m_licenseFilePath = System.getenv("HOME");
            if (m_licenseFilePath == null) {
                m_licenseFilePath = "";
            }
        }
        m_licenseFilePath += File.separator;
        m_licenseFilePath += "Simba.lic";

        m_warningListener = warningListener;
    }


    /**
     * The buffer must be read before it is decoded. The decoded dates are in seconds, so each is
     * multiplied by 1000 before it is compared with millisecond clock values.
     */
    public void ValidateLicense() throws SQLException {

        InitializeLicenseData();
        DecodeLicenseData();

        Calendar today = Calendar.getInstance();
        Calendar startDate = new GregorianCalendar();
        startDate.setTimeInMillis(m_startDate * MILLISECONDS_IN_SECOND);
        Calendar endDate = new GregorianCalendar();
        endDate.setTimeInMillis(m_endDate * MILLISECONDS_IN_SECOND);
        // verify that startdate and enddate are within 1 year of today:
        if( startDate.get(Calendar.YEAR) > today.get(Calendar.YEAR) + 1 ||
            startDate.get(Calendar.YEAR) < today.get(Calendar.YEAR) - 1 ||
            endDate.get(Calendar.YEAR) > today.get(Calendar.YEAR) + 1 ||
            endDate.get(Calendar.YEAR) < today.get(Calendar.YEAR) - 1    ) {
	    // Only calendar years are compared: if today is in year Y, each date must fall in Y-1 to
	    // Y+1. A start date in Y+2 fails here even when the gap itself is short.
	    throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.LICENSE_FILE_CORRUPTED, m_warningListener, m_licenseFilePath);
        }

        // verify date range
        if (m_endDate - m_startDate > m_licenseLength) {
            // The check is strict, so a gap of exactly 7,776,000 seconds still passes.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.LICENSE_FILE_CORRUPTED, m_warningListener, m_licenseFilePath);
        }

        // verify range with today's date
        if (System.currentTimeMillis() < m_startDate * MILLISECONDS_IN_SECOND
                || System.currentTimeMillis() > m_endDate * MILLISECONDS_IN_SECOND) {
            // Both bounds are inclusive; the current time may equal the start or the end.
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.LICENSE_EXPIRED, m_warningListener, m_licenseFilePath, m_licenseFilePath);
        }
    }


    /**
     * Packs four byte values big-endian, with the first argument most significant; for example (1,
     * 2, 3, 4) gives 0x01020304 = 16,909,060. After each addition the value is masked to 32
     * unsigned bits.
     */
    private long BytesToInt(int bit24, int bit16, int bit8, int bit0) {
        long ret = 0;

	ret = bit24;
	ret = ret << 8;
	ret += bit16;
	ret = (ret & 0xFFFFFFFFL);
	ret = ret << 8;

	ret += bit8;
	ret = (ret & 0xFFFFFFFFL);
	ret = ret << 8;

	ret += bit0;
	ret = (ret & 0xFFFFFFFFL);

        return ret;
    }


    /**
     * The version is b1*256 + b0 - (b2+2)*256 + b3. For example, b0=0, b1=2, b2=0 and b3=2 give
     * 512 + 0 - 512 + 2 = 2. Only version 2 is decoded.
     */
    private void DecodeLicenseData() throws SQLException {

        int b0 = m_licenseBinaryBuffer[0] & 0xFF;
        int b1 = m_licenseBinaryBuffer[1] & 0xFF;
        int b2 = m_licenseBinaryBuffer[2] & 0xFF;
        int b3 = m_licenseBinaryBuffer[3] & 0xFF;

        m_version = (b1 * 256);
        m_version += b0;
        m_version -= (b2 + 2) * 256;
        m_version += b3;

        switch (m_version) {
        case 2:
            long p1 = 1000789342;
            long p2 = 1682093944;
            long p3 = 275097285;
            long p4 = 2868580444L;

            // MSB -> LSB
            int b4 = m_licenseBinaryBuffer[4] & 0xFF;
            int b7 = m_licenseBinaryBuffer[7] & 0xFF;
            int b8 = m_licenseBinaryBuffer[8] & 0xFF;
            int b9 = m_licenseBinaryBuffer[9] & 0xFF;
            int b10 = m_licenseBinaryBuffer[10] & 0xFF;
            int b12 = m_licenseBinaryBuffer[12] & 0xFF;
            int b13 = m_licenseBinaryBuffer[13] & 0xFF;
            int b15 = m_licenseBinaryBuffer[15] & 0xFF;
            int b18 = m_licenseBinaryBuffer[18] & 0xFF;
            int b19 = m_licenseBinaryBuffer[19] & 0xFF;
            int b20 = m_licenseBinaryBuffer[20] & 0xFF;
            int b22 = m_licenseBinaryBuffer[22] & 0xFF;
            int b23 = m_licenseBinaryBuffer[23] & 0xFF;
            int b25 = m_licenseBinaryBuffer[25] & 0xFF;
            int b26 = m_licenseBinaryBuffer[26] & 0xFF;
            int b27 = m_licenseBinaryBuffer[27] & 0xFF;
            // Each 32-bit value is assembled from bytes at scattered buffer positions, not from
            // consecutive ones.
            long a1 = BytesToInt(b4, b15, b8, b18) & 0xFFFFFFFFL;
            long a2 = BytesToInt(b19, b7, b23, b20) & 0xFFFFFFFFL;
            m_startDate = BytesToInt(b10, b12, b27, b22) & 0xFFFFFFFFL;
            m_endDate = BytesToInt(b25, b13, b26, b9) & 0xFFFFFFFFL;
            a1 ^= p1 & 0xFFFFFFFFL;
            a2 ^= p2 & 0xFFFFFFFFL;
            m_startDate ^= p3 & 0xFFFFFFFFL;
            m_endDate ^= p4 & 0xFFFFFFFFL;
            // Both subtractions are done on long without a mask, so a result can go negative. A
            // negative date fails the year check in ValidateLicense.
            m_startDate -= a1 & 0xFFFFFFFFL;
            m_endDate -= a2 & 0xFFFFFFFFL;

            break;

        // Any version other than 2 is reported as a corrupted file.
        default:
            // throw an error, can't deal with non existent versions
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.LICENSE_FILE_CORRUPTED, m_warningListener, m_licenseFilePath);
        }

    }


    /**
     * Only one read call is made. A file shorter than the buffer gives LICENSE_FILE_CORRUPTED, and
     * that exception is not an IOException, so the catch below does not convert it. A missing file
     * surfaces as an IOException and becomes LICENSE_READ_ERROR.
     */
    private void InitializeLicenseData() throws SQLException {

        FileInputStream licenseFile = null;
        try {
            licenseFile = new FileInputStream(m_licenseFilePath);
            if (licenseFile.read(m_licenseBinaryBuffer) != m_licenseBinaryBuffer.length) {
                throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.LICENSE_FILE_CORRUPTED, m_warningListener, m_licenseFilePath);
            }
        } catch (IOException readE) {
            throw JDBCMessageBuilder.createSQLException(JDBCMessageKey.LICENSE_READ_ERROR, m_warningListener, m_licenseFilePath);
        } finally {
            // The stream is closed on every path, and a failure to close is ignored.
            if (licenseFile != null) {
                try {
                    licenseFile.close();
                } catch (IOException ignored) {
                    // nothing to do if closing fails
                }
            }
        }
    }

}
