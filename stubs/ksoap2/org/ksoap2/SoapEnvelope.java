// Stand-in for the ksoap2-android library, which no registry here serves: the envelope of a call and its answer.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    /** The request's SoapObject, written into the Body. */
    public Object bodyOut;
    /** What the Body of the answer held: a SoapPrimitive with the method's result. */
    public Object bodyIn;

    /** Only SOAP 1.1 is written, so the version is not kept. */
    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
