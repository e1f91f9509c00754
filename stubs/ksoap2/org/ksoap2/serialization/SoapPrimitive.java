// Stand-in for the ksoap2 library (not served by any registry here):
// a small SOAP 1.1 client with only the members this app calls.
package org.ksoap2.serialization;

/** A leaf value of a reply: the text of an element that has no element children. */
public class SoapPrimitive {
    private final String text;

    public SoapPrimitive(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public String toString() {
        return text;
    }
}
