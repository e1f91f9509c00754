// Stand-in for the ksoap2 library (not served by any registry here):
// a small SOAP 1.1 client with only the members this app calls.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import javax.xml.parsers.DocumentBuilderFactory;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
    private static final int TIMEOUT_MS = 20000;
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** POSTs the envelope's request and stores the reply in envelope.bodyIn; a SOAP Fault throws SoapFault. */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = ((SoapSerializationEnvelope) envelope).toRequestXml().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream out = conn.getOutputStream();
            out.write(request);
            out.close();

            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                in = new ByteArrayInputStream(new byte[0]);
            }
            Element body;
            try {
                body = parseBody(in);
            } catch (Exception e) {
                if (code != 200) {
                    throw new IOException("HTTP " + code);
                }
                throw new IOException("bad SOAP reply: " + e.getMessage(), e);
            } finally {
                in.close();
            }
            // In this stub a Fault reply makes call itself throw SoapFault; in ksoap2 the parsed
            // fault is stored in bodyIn and thrown later by getResponse.
            if (body != null && "Fault".equals(body.getLocalName())) {
                Element reason = firstChild(body, "faultstring");
                throw new SoapFault(reason != null ? reason.getTextContent() : "SOAP Fault");
            }
            if (code != 200) {
                throw new IOException("HTTP " + code);
            }
            if (body == null) {
                throw new IOException("empty SOAP Body");
            }
            envelope.bodyIn = toSoapObject(body);
        } finally {
            conn.disconnect();
        }
    }

    /** Parses the reply and returns the first element inside the Body (null when there is none). */
    private static Element parseBody(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(in);
        Element body = firstChild(doc.getDocumentElement(), "Body");
        if (body == null) {
            throw new IOException("no SOAP Body");
        }
        return firstChild(body, null);
    }

    /** The first element child with this local name (any name when localName is null). */
    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE
                    && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static SoapObject toSoapObject(Element element) {
        SoapObject result = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element child = (Element) n;
            Object value = firstChild(child, null) != null
                    ? toSoapObject(child) : new SoapPrimitive(child.getTextContent());
            result.addPropertyIfValue(child.getLocalName(), value);
        }
        return result;
    }
}
