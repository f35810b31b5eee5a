/*
 * Rebuilds a key from two Base64 parts by XOR-ing them byte by byte. It then passes a
 * Base64-decoded message and that key to XorCipher to get back a string. encodeKeyParts builds a
 * pair of parts in the same Base64 form that decryptString reads back through
 * IntentKeys.utilities.buildSecureKeyParts.
 */
package com.solsavo.scm_mobile.utilities;

import android.util.Base64;

import crypto.xor.XorCipher;

import java.nio.charset.StandardCharsets;

public final class CipherHelper {

    // Splits the key into two Base64 parts whose XOR yields the key
    public final String[] encodeKeyParts(String key) {
        byte[] xorA = new byte[key.length()];
        byte[] xorB = new byte[key.length()];
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0, length = key.length(); i < length; i++) {
            xorA[i] = 0;
            xorB[i] = (byte) (bytes[i]);
        }
        // Flag 0 is Base64.DEFAULT, which wraps long output and ends it with a newline.
        return new String[]{Base64.encodeToString(xorA, 0), Base64.encodeToString(xorB, 0)};
    }

    public final String decryptString(String encryptedString) {

        // Retrieve the encoded key parts
        String[] keyParts = IntentKeys.utilities.buildSecureKeyParts();
        byte[] part1 = Base64.decode(keyParts != null ? keyParts[0] : null, Base64.DEFAULT);
        String[] keyParts1 = IntentKeys.utilities.buildSecureKeyParts();
        byte[] part2 = Base64.decode(keyParts1 != null ? keyParts1[1] : null, Base64.DEFAULT);

        // Combine the key parts using XOR
        byte[] secretKey = new byte[part1.length];
        for (int i = 0, length = part2.length; i < length; i++) {
            secretKey[i] = (byte) (part1[i] ^ part2[i]);
        }

        XorCipher xorCipher = new XorCipher();
        byte[] encryptedMessage = Base64.decode(encryptedString, Base64.DEFAULT);

        String decryptedMessage = xorCipher.encodeMessage(encryptedMessage, secretKey, true);
        return decryptedMessage;
    }
}
