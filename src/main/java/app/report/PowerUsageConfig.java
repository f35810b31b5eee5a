/*
 * A serializable configuration record for power usage reporting. It holds descriptive strings,
 * battery level, sample count, charging state and an enabled flag, all set through plain setters.
 */
package app.report;

import java.io.Serializable;

public class PowerUsageConfig implements Serializable
{
   /**
    * Strings start null except type, which defaults to PowerUsage until setType replaces it;
    * timestamp is kept as text and is not parsed.
    */
   private String
      label,
      model,
      note,
      moduleName,
      source,
      version,
      vendor,
      serialNumber,
      target,
      hostName,
      timestamp,
      type = "PowerUsage",
      extra,
      packageName,
      uid;
   /**
    * Ints default to zero, so an unset batteryLevel or sampleCount holds 0 rather than a missing
    * marker.
    */
   private int
      batteryLevel,
      sampleCount;
   /**
    * enabled starts false explicitly and charging starts false by default, so isEnabled and
    * isCharging return false until set.
    */
   private boolean
      enabled = false,
      charging;

   /**
    * Several fields, including packageName, uid, label and note, have setters but no getters in
    * this class.
    */
   public void setPackageName(String packageName)
   {
      this.packageName = packageName;
   }

   public String getModel()
   {
      return model;
   }

   public String getModuleName()
   {
      return moduleName;
   }

   public String getVersion()
   {
      return version;
   }

   public void setModel(String model)
   {
      this.model = model;
   }

   public void setNote(String note)
   {
      this.note = note;
   }

   public void setModuleName(String moduleName)
   {
      this.moduleName = moduleName;
   }

   public void setSource(String source)
   {
      this.source = source;
   }

   public void setVersion(String version)
   {
      this.version = version;
   }

   public void setLabel(String label)
   {
      this.label = label;
   }

   public boolean isCharging()
   {
      return charging;
   }

   public String getHostName()
   {
      return hostName;
   }

   public String getTimestamp()
   {
      return timestamp;
   }

   public void setCharging(boolean charging)
   {
      this.charging = charging;
   }

   public void setVendor(String vendor)
   {
      this.vendor = vendor;
   }

   public void setExtra(String extra)
   {
      this.extra = extra;
   }

   public String getType()
   {
      return type;
   }

   public void setType(String type)
   {
      this.type = type;
   }

   public void setEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }

   public boolean isEnabled()
   {
      return enabled;
   }

   public void setSerialNumber(String serialNumber)
   {
      this.serialNumber = serialNumber;
   }

   public void setTarget(String target)
   {
      this.target = target;
   }

   public void setSampleCount(int sampleCount)
   {
      this.sampleCount = sampleCount;
   }

   public void setHostName(String hostName)
   {
      this.hostName = hostName;
   }

   public void setTimestamp(String timestamp)
   {
      this.timestamp = timestamp;
   }

   public void setBatteryLevel(int batteryLevel)
   {
      this.batteryLevel = batteryLevel;
   }

   public void setUid(String uid)
   {
      this.uid = uid;
   }
}
