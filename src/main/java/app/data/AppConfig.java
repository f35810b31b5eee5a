/*
 * Immutable holder of nine app settings: title, subtitle, host name, API key, theme, locale,
 * region, endpoint and retry count. All of them are set once by the constructor and read through
 * public final fields.
 */
package app.data;

import app.common.DisplayMode;

public class AppConfig {
  public final String title;
  public final String subtitle;
  public final String hostName;
  public final String apiKey;
  public final DisplayMode theme;
  public final String locale;
  public final String region;
  public final String endpoint;
  /**
   * There is no range check, so any int, including a negative one, is stored as given.
   */
  public final int retryCount;

  public AppConfig(
      String title,
      String subtitle,
      String hostName,
      String apiKey,
      DisplayMode theme,
      String locale,
      String region,
      String endpoint,
      int retryCount
  ) {
    this.title = title;
    this.subtitle = subtitle;
    this.hostName = hostName;
    this.apiKey = apiKey;
    this.theme = theme;
    this.locale = locale;
    this.region = region;
    this.endpoint = endpoint;
    this.retryCount = retryCount;
  }
}
