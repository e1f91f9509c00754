// Stand-in for the ksoap2 library (not served by any registry here):
// a small SOAP 1.1 client with only the members this app calls.
package org.ksoap2;

import java.io.IOException;

/** Thrown when the service answers with a SOAP Fault; the message is the faultstring. */
public class SoapFault extends IOException {
    private static final long serialVersionUID = 1L;

    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
