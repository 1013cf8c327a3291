// Stand-in for the ksoap2-android library, which no registry here serves: one named parameter of a call.
package org.ksoap2.serialization;

public class PropertyInfo {

    private String name;
    private Object value;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** Every value is written as its text, so the type is not kept. */
    public void setType(Object type) {
    }
}
