/*
 * Holds one phone type option as a master code, read back through getCode, and a name, both empty
 * strings until their setters run.
 */
package registration;

import java.io.Serializable;

public class PhoneType implements Serializable {
    private String masterCode = "";
    private String name = "";

    public void setMasterCode(String value) {
        this.masterCode = value;
    }

    public String getCode() {
        return masterCode;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return name;
    }

}
