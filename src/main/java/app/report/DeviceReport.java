/*
 * An API response carrying one DeviceInfo and a raw list of samples, both null until set.
 */
package app.report;

import response.ApiResponse;

import java.util.ArrayList;

public class DeviceReport extends ApiResponse
{
   private DeviceInfo deviceInfo = null;
   /**
    * A raw ArrayList, so element types are not checked at compile time.
    */
   private ArrayList samples = null;

   public DeviceInfo getDeviceInfo()
   {
      return deviceInfo;
   }

   public ArrayList getSamples()
   {
      return samples;
   }

   public void setDeviceInfo(DeviceInfo deviceInfo)
   {
      this.deviceInfo = deviceInfo;
   }

   public void setSamples(ArrayList samples)
   {
      this.samples = samples;
   }
}
