/*
 * Turns the GPS latitude or longitude in an image's EXIF data into signed decimal degrees,
 * returned as text. readGpsTag reads the value and reference attributes, parseCoordinate converts
 * the degree, minute and second rationals, and the sign comes from the reference; the last result
 * is also kept in static fields.
 */
package com.solsavo.scm_mobile.utilities;

import android.media.ExifInterface;

import app.util.AppLog;

public abstract class GpsExifHelper {

    static float longitude = 0f;
    static float latitude = 0f;

    // Converts a "deg/x,min/y,sec/z" rational triple into decimal degrees.
    private static Float parseCoordinate(String gpstag) {
        float result = 0.0f;
        String[] arr = gpstag.split(",", 3);
        String[] strings = arr[0].split("/", 2);
        // Each part is numerator over denominator: "51/1,30/1,36/1" gives 51 + 30/60 + 36/3600 =
        // 51.51.
        double b = Double.valueOf(strings[0]) / Double.valueOf(strings[1]);
        strings = arr[1].split("/", 2);
        double v = Double.valueOf(strings[0]) / Double.valueOf(strings[1]);
        strings = arr[2].split("/", 2);
        double s = Double.valueOf(strings[0]) / Double.valueOf(strings[1]);
        result = (float) (b + (v / 60) + (s / 3600));
        AppLog.debug("GetImageDetails","GPS result : "+result);
        return result;

    }


    public static String readGpsTag(ExifInterface exifInterface, String tag) {
        String result="";
        // The tag is matched case-insensitively against these literal names; any other tag, or a
        // missing value or reference, returns an empty string.
        if (tag.equalsIgnoreCase("TAG_GPS_LATITUDE")) {
            String tagLat = exifInterface.getAttribute("GPSLatitude");
            String tagLatRef = exifInterface.getAttribute("GPSLatitudeRef");
            if (tagLat!=null && tagLatRef!=null) {
                // Any reference other than N, such as S, makes the value negative; longitude does
                // the same with E.
                if (tagLatRef.equals("N")) {
                    latitude = parseCoordinate(tagLat);
                } else {
                    latitude = 0 - parseCoordinate(tagLat);
                }
                result = String.valueOf(latitude);
            }
        }
        else if (tag.equalsIgnoreCase("TAG_GPS_LONGITUDE")) {
            String tagLong = exifInterface.getAttribute("GPSLongitude");
            String tagLongRef = exifInterface.getAttribute("GPSLongitudeRef");
            if (tagLong!=null && tagLongRef!=null) {
                if (tagLongRef.equals("E")) {

                    longitude = parseCoordinate(tagLong);

                } else {
                    longitude = 0 - parseCoordinate(tagLong);
                }
                result = String.valueOf(longitude);
            }
        }
        return result;
    }

}
