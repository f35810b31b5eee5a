/*
 * Empty abstract Serializable root type that declares no state or behavior.
 */
package app.model.base;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {
   }
