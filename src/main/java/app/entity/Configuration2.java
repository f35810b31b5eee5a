/*
 * Empty abstract Serializable type used for Location2's configuration field.
 */
package app.entity;

import java.io.Serializable;

public abstract class Configuration2 implements Serializable {
}
