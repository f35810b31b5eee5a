/*
 * Applies a repeating-key XOR to a message byte array in place, then returns the result as Base64
 * text or as the XORed bytes decoded as UTF-8. encodeMessage runs applyXorKey first, so the
 * caller's msg array is changed by the call.
 */
package crypto.xor;

import android.util.Base64;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/**
 * XOR-based symmetric encryption helper.
 */
public final class XorCipher {

    /** XORs {@code data} in place with the repeating {@code key}; returns the number of bytes processed. */
    private final int applyXorKey(byte[] data, byte[] key) {
        int index = 0;
        int length = data.length;
        for (; index < length; ++index) {
            // The key index wraps around, so a 3-byte key XORs data byte 4 with key[1]; an empty
            // key throws ArithmeticException once data is non-empty.
            int idx = index % key.length;
            byte b = data[index];
            data[index] = (byte) (b ^ key[idx]);
        }
        return index;
    }

    public final String encodeMessage(byte[] msg, byte[] pwd, boolean rawText) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        Intrinsics.checkNotNullParameter(pwd, "pwd");
        String encodeMessage;
        applyXorKey(msg, pwd);
        if (!rawText) {
            encodeMessage = Base64.encodeToString(msg, 0);
            Intrinsics.checkNotNull(encodeMessage);
        } else {
            encodeMessage = new String(msg, Charsets.UTF_8);
        }
        return encodeMessage;
    }
}
