// Stand-in for the ksoap2 library (not served by any registry here):
// a small SOAP 1.1 client with only the members this app calls.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final int VER110 = 110;

    /** The parsed reply: a SoapObject built from the first element inside the SOAP Body. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
    }
}
