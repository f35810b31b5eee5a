/*
 * Declares chainable writes of a string or a boolean flag, each able to throw IOException.
 */
package io.writers;

import java.io.IOException;

public interface TextWriter {
    TextWriter writeString(String data) throws IOException;
    TextWriter writeFlag(boolean data) throws IOException;
}
