package io.writers;

import java.io.IOException;

public interface FieldWriter {
    FieldWriter writeValue(NotificationState fieldModel, Object data) throws IOException;
    FieldWriter writeBoolean(NotificationState fieldModel, boolean data) throws IOException;
    FieldWriter writeLong(NotificationState fieldModel, long data) throws IOException;
    FieldWriter writeInt(NotificationState fieldModel, int data) throws IOException;
}
