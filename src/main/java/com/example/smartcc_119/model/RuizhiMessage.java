/*
 * Wraps one String, rz_type, with a getter, a setter and a toString that prints it; the value
 * reads null until set.
 */
package com.example.smartcc_119.model;

public class RuizhiMessage {
    private String rz_type;

    public String getRz_type() {
        return rz_type;
    }

    public void setRz_type(String rz_type) {
        this.rz_type = rz_type;
    }

    @Override
    public String toString() {
        return "RuizhiMessage [rz_type=" + rz_type + "]";
    }


}
