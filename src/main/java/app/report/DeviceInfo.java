/*
 * A serializable holder of device identity strings, such as IDs, build, hardware, locale and
 * carrier, filled in through setters.
 */
package app.report;

import java.io.Serializable;

public class DeviceInfo implements Serializable
{
   /**
    * All fields start null. Only region, build and androidId have getters here; the others have
    * setters only.
    */
   private String
      androidId,
      deviceId,
      build,
      imei,
      hardware,
      brand,
      serial,
      kernel,
      region,
      locale,
      firmware,
      manufacturer,
      carrier,
      country;

   public String getRegion()
   {
      return region;
   }

   public String getBuild()
   {
      return build;
   }

   public String getAndroidId()
   {
      return androidId;
   }

   public void setKernel(String kernel)
   {
      this.kernel = kernel;
   }

   public void setRegion(String region)
   {
      this.region = region;
   }

   public void setBuild(String build)
   {
      this.build = build;
   }

   public void setHardware(String hardware)
   {
      this.hardware = hardware;
   }

   public void setManufacturer(String manufacturer)
   {
      this.manufacturer = manufacturer;
   }

   public void setAndroidId(String androidId)
   {
      this.androidId = androidId;
   }

   public void setFirmware(String firmware)
   {
      this.firmware = firmware;
   }

   public void setBrand(String brand)
   {
      this.brand = brand;
   }

   public void setCountry(String country)
   {
      this.country = country;
   }

   public void setLocale(String locale)
   {
      this.locale = locale;
   }

   public void setSerial(String serial)
   {
      this.serial = serial;
   }

   public void setDeviceId(String deviceId)
   {
      this.deviceId = deviceId;
   }

   public void setCarrier(String carrier)
   {
      this.carrier = carrier;
   }

   public void setImei(String imei)
   {
      this.imei = imei;
   }
}
