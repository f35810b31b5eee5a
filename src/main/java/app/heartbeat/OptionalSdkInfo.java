package app.heartbeat;

import kotlin.KotlinVersion;

public abstract class OptionalSdkInfo {

     /**
      * Returns null when SdkInfo is absent at runtime, so callers must handle null.
      */
     public static String getOptionalVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError ex) {
            // This library is missing. Return null default value.
            return null;
        }
    }
}
