package app.heartbeat;

import sdk.SdkInfo;

public abstract class OptionalSdkInfo {

     /**
      * Returns null when SdkInfo is absent at runtime, so callers must handle null.
      */
     public static String getOptionalVersion() {
        try {
            return SdkInfo.CURRENT.toString();
        } catch (NoClassDefFoundError ex) {
            // This library is missing. Return null default value.
            return null;
        }
    }
}
