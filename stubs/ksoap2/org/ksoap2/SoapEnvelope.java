// Stand-in for the ksoap2-android library, which no registry here serves: the SOAP envelope's version.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public final int version;
    /** The request's SoapObject, written into the Body. */
    public Object bodyOut;
    /** What the Body of the answer held: a SoapPrimitive with the method's result. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
