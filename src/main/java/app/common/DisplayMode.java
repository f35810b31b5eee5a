package app.common;

/**
 * Theme setting of an AppConfig.
 */
public class DisplayMode {
}
