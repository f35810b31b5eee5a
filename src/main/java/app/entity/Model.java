/*
 * Empty abstract Serializable type with no members or behavior.
 */
package app.entity;

import java.io.Serializable;

public abstract class Model implements Serializable {
}
