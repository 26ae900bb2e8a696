/*
 * Converts between an int and its four big-endian bytes, renders bytes as lowercase hex, and
 * formats byte counts with binary units. toBytes and fromBytes are inverses: 258 becomes 00 00 01
 * 02 and reads back as 258.
 */
package com.prirevo.gamepad.service.util;

import java.text.DecimalFormat;

public final class FormatUtil {
    
    public static byte[] toBytes(int n) { 
        byte[] b = new byte[4]; 
        b[0] = (byte) (n >>> 24); 
        b[1] = (byte) (n >>> 16); 
        b[2] = (byte) (n >>> 8); 
        b[3] = (byte) n; 
        return b; 
    }
    
    public static int fromBytes(byte[] bytes) { 
        int n = 0; 
        for(int i=0; i<4; i++) { 
            // Masking with 0xff stops sign extension of negative bytes; only the first four bytes
            // are read, so a shorter array throws.
            n += (bytes[i]&0xff) << (8*(3-i));
        }
        return n; 
    }

    
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder("");
        // Null or empty input returns null, not an empty string.
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int i = 0; i < b.length; i++) {
            int v = b[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads one-digit values so every byte takes two characters, e.g. 10 becomes 0a.
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }
    
    public static String formatSize(long size) {
        String[] sizeUnit = { "TB", "GB", "MB", "KB", "B" };
        long[] sizeBase = { 1L << 40, 1L << 30, 1L << 20, 1L << 10, 1L };
        // Zero and negative sizes return a fixed text in MB rather than B.
        if (size < 1) {
            return "0.0 MB";
        }
        String sizeUnitString = null;
        long sizeDivide = 0;
        // Units are tried from largest to smallest; 1536 first matches KB and prints as 1.5 KB
        // with one optional decimal.
        for (int i = 0; i < sizeBase.length; i++) {
            if (size >= sizeBase[i]) {
                sizeUnitString = sizeUnit[i];
                sizeDivide = sizeBase[i];
                break;
            }
        }
        if (sizeUnitString == null) {
            return null;
        }
        final double roundedSize;
        if (sizeDivide > 1) {
            roundedSize = (double) size / sizeDivide;
        } else {
            roundedSize = size;
        }
        final DecimalFormat df = new DecimalFormat("#,##0.#");
        return df.format(roundedSize) + " " + sizeUnitString;
    }
}
