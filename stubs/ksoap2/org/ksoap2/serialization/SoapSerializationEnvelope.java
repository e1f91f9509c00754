// Stand-in for the ksoap2 library (not served by any registry here):
// a small SOAP 1.1 client with only the members this app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** When true, the request is written the way a .NET ASMX service reads it. */
    public boolean dotNet;

    boolean base64;
    private SoapObject bodyOut;

    /**
     * The version argument is dropped: the request always uses the SOAP 1.1 envelope namespace,
     * whereas ksoap2 chooses the envelope namespace from the version, using SOAP 1.2's for VER12.
     */
    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = (SoapObject) soapObject;
    }

    /** The SOAP 1.1 request document for the stored output object (used by HttpTransportSE). */
    public String toRequestXml() {
        if (bodyOut == null) {
            throw new IllegalStateException("no output SoapObject set");
        }
        String ns = bodyOut.getNamespace() == null ? "" : bodyOut.getNamespace();
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        String method;
        if (dotNet) {
            method = bodyOut.getName();
            xml.append('<').append(method).append(" xmlns=\"").append(escape(ns)).append("\">");
        } else {
            method = "n0:" + bodyOut.getName();
            xml.append('<').append(method).append(" xmlns:n0=\"").append(escape(ns)).append("\">");
        }
        for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
            String name = bodyOut.getPropertyName(i);
            xml.append('<').append(name).append('>');
            xml.append(escape(text(bodyOut.getProperty(i))));
            xml.append("</").append(name).append('>');
        }
        xml.append("</").append(method).append('>');
        xml.append("</soap:Body></soap:Envelope>");
        return xml.toString();
    }

    private String text(Object value) {
        if (value instanceof byte[]) {
            if (!base64) {
                throw new IllegalArgumentException("byte[] values need MarshalBase64.register");
            }
            return MarshalBase64.encode((byte[]) value);
        }
        return String.valueOf(value);
    }

    private static String escape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
