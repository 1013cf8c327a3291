// Stand-in for the ksoap2-android library, which no registry here serves: posts a SOAP 1.1 call over HTTP
// and reads the method's result from the answer.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {

    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String url;
    /**
     * Only stored here: setting it keeps no request or response dump, which ksoap2's transport
     * records when debug is true.
     */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = write(envelope).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            byte[] answer = in == null ? new byte[0] : readAll(in);
            Element body = status < 400 || status == 500 ? body(answer) : null;
            if (body == null) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            Element first = firstElement(body);
            if (first != null && SOAP_NS.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())) {
                Element faultString = firstElement(first, "faultstring");
                // A fault becomes a plain IOException carrying the faultstring, where ksoap2
                // throws its SoapFault, itself an IOException.
                throw new IOException(faultString == null ? "SOAP Fault" : faultString.getTextContent());
            }
            Element result = first == null ? null : firstElement(first);
            // Any result becomes one SoapPrimitive of its text here. ksoap2 instead builds a
            // SoapObject for a result that has child elements.
            envelope.bodyIn = result == null ? null : new SoapPrimitive(result.getTextContent());
        } finally {
            connection.disconnect();
        }
    }

    private static String write(SoapEnvelope envelope) {
        SoapObject request = (SoapObject) envelope.bodyOut;
        boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>")
                .append('<').append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
        for (PropertyInfo property : request.getProperties()) {
            xml.append('<').append(property.getName()).append(dotNet ? "" : " xmlns=\"\"");
            if (property.getValue() == null) {
                xml.append(" />");
            } else {
                xml.append('>').append(escape(property.getValue().toString()))
                        .append("</").append(property.getName()).append('>');
            }
        }
        return xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>").toString();
    }

    /** The Body element of a SOAP answer, or null where the answer is no SOAP envelope. */
    private static Element body(byte[] answer) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer)).getDocumentElement();
            return SOAP_NS.equals(root.getNamespaceURI()) ? firstElement(root, "Body") : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Element firstElement(Element parent) {
        return firstElement(parent, null);
    }

    private static Element firstElement(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
