package app.coin.sdk;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Tables {
    public static final byte[] DECODE_TABLE;
    public static final byte[] ENCODE_TABLE;
    public static final String CHARSET;

    public static byte[] decodeToBytes() {
        byte[] result = null;
        String text = null;
        try {
            byte[] decoded = Base64.decode("", Base64.DEFAULT);
            byte[] key = "".getBytes();
            for (int i = 0; i < decoded.length; i++) {
                decoded[i] ^= key[i % key.length];
            }
            text = new String(decoded, "");
        } catch (Exception e2) {
        }
        try {
            result = text.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    static {
        String charset = null;
        try {
            char[] charArray = "".toCharArray();
            byte[] buffer = new byte[5];
            String valid_chars = "";
            for (int i = 0; i < 5; i++) {
                buffer[i] = (byte) ((valid_chars.indexOf(charArray[i * 2]) << 4) | valid_chars.indexOf(charArray[(i * 2) + 1]));
            }
            // Undo the chained XOR applied to the hex-decoded bytes
            buffer[0] = (byte) (buffer[0] ^ 91);
            byte last = buffer[0];
            for (int i2 = 1; i2 < buffer.length; i2++) {
                byte cur = buffer[i2];
                buffer[i2] = (byte) ((buffer[i2] ^ last) ^ 66);
                last = cur;
            }
            charset = new String(buffer, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        CHARSET = charset;
        DECODE_TABLE = new byte[256];
        ENCODE_TABLE = new byte[64];
        for (int i3 = 0; i3 < 255; i3++) {
            DECODE_TABLE[i3] = -1;
        }
        // Custom alphabet: a-z, A-Z, 0-9 with a few swapped entries
        for (int i4 = 'z'; i4 >= 'a'; i4--) {
            DECODE_TABLE[i4] = (byte) (i4 - 97);
        }
        DECODE_TABLE[112] = 16;
        DECODE_TABLE[113] = 15;
        for (int i5 = 'Z'; i5 >= 'A'; i5--) {
            DECODE_TABLE[i5] = (byte) ((i5 - 65) + 26);
        }
        DECODE_TABLE[73] = 35;
        DECODE_TABLE[74] = 34;
        for (int i6 = '9'; i6 >= '0'; i6--) {
            DECODE_TABLE[i6] = (byte) ((i6 - 48) + 52);
        }
        DECODE_TABLE[126] = 62;
        DECODE_TABLE[47] = 63;
        for (int i7 = 0; i7 <= 25; i7++) {
            ENCODE_TABLE[i7] = (byte) (i7 + 97);
        }
        ENCODE_TABLE[15] = 113;
        ENCODE_TABLE[16] = 112;
        int iSrc = 0;
        for (int i8 = 26; i8 <= 51; i8++) {
            ENCODE_TABLE[i8] = (byte) (iSrc + 65);
            iSrc++;
        }
        ENCODE_TABLE[34] = 74;
        ENCODE_TABLE[35] = 73;
        int iSrc2 = 0;
        for (int i9 = 52; i9 <= 61; i9++) {
            ENCODE_TABLE[i9] = (byte) (iSrc2 + 48);
            iSrc2++;
        }
        ENCODE_TABLE[62] = 126;
        ENCODE_TABLE[63] = 47;
    }
}
