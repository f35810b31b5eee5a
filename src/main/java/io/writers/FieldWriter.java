/*
 * Declares a writer that records typed values against a FieldDescriptor; each method returns a
 * FieldWriter so calls can be chained, and each may throw IOException.
 */
package io.writers;

import com.google.firebase.encoders.FieldDescriptor;

import java.io.IOException;

public interface FieldWriter {
    FieldWriter writeValue(FieldDescriptor fieldModel, Object data) throws IOException;
    FieldWriter writeBoolean(FieldDescriptor fieldModel, boolean data) throws IOException;
    FieldWriter writeLong(FieldDescriptor fieldModel, long data) throws IOException;
    FieldWriter writeInt(FieldDescriptor fieldModel, int data) throws IOException;
}
