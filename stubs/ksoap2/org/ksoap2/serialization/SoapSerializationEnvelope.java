// Stand-in for ksoap2-android's SoapSerializationEnvelope (no reachable registry serves ksoap2):
// writes the request's SoapObject as the SOAP body and reads the answer's body into SoapObject and
// SoapPrimitive trees, or a SoapFault.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Leaves xsi:type attributes out of the request. This writer never writes them. */
    public boolean implicitTypes;
    /** Qualifies the parameters with the operation's namespace, as .NET services expect. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void write(XmlSerializer xml) throws IOException {
        xml.startDocument("UTF-8", null);
        xml.setPrefix("v", ENV);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Body");
        SoapObject request = (SoapObject) bodyOut;
        String namespace = request.getNamespace();
        xml.setPrefix("", namespace);
        xml.startTag(namespace, request.getName());
        String parameterNamespace = dotNet ? namespace : "";
        for (int i = 0; i < request.getPropertyCount(); i++) {
            xml.startTag(parameterNamespace, request.getPropertyName(i));
            Object value = request.getProperty(i);
            if (value != null)
                xml.text(value.toString());
            xml.endTag(parameterNamespace, request.getPropertyName(i));
        }
        xml.endTag(namespace, request.getName());
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
        xml.endDocument();
    }

    /** Reads the whole answer; the parser must be namespace aware. */
    public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
        xml.nextTag();
        xml.require(XmlPullParser.START_TAG, ENV, "Envelope");
        xml.nextTag();
        // The header's elements are thrown away here, whereas ksoap2 keeps them in the envelope's
        // headerIn.
        if (xml.getName().equals("Header")) {
            skip(xml);
            xml.nextTag();
        }
        xml.require(XmlPullParser.START_TAG, ENV, "Body");
        xml.nextTag();
        if (xml.getName().equals("Fault") && ENV.equals(xml.getNamespace())) {
            SoapObject fault = (SoapObject) read(xml);
            // Only faultstring is read here; ksoap2's SoapFault also reads faultcode, faultactor
            // and detail.
            bodyIn = new SoapFault(text(fault, "faultstring"));
        } else {
            Object body = read(xml);
            bodyIn = body instanceof SoapObject ? body : new SoapObject(xml.getNamespace(), xml.getName());
        }
    }

    private static String text(SoapObject fault, String name) {
        return fault.hasProperty(name) ? fault.getProperty(name).toString() : null;
    }

    /** An element with child elements, or with none and no text, is a SoapObject. */
    private static Object read(XmlPullParser xml) throws IOException, XmlPullParserException {
        String namespace = xml.getNamespace();
        String name = xml.getName();
        StringBuilder text = new StringBuilder();
        SoapObject object = null;
        while (xml.next() != XmlPullParser.END_TAG) {
            if (xml.getEventType() == XmlPullParser.START_TAG) {
                if (object == null)
                    object = new SoapObject(namespace, name);
                object.addProperty(xml.getName(), read(xml));
            } else if (xml.getEventType() == XmlPullParser.TEXT) {
                text.append(xml.getText());
            } else if (xml.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of the answer");
            }
        }
        if (object != null)
            return object;
        if (text.toString().trim().isEmpty())
            return new SoapObject(namespace, name);
        return new SoapPrimitive(text.toString());
    }

    private static void skip(XmlPullParser xml) throws IOException, XmlPullParserException {
        for (int depth = 1; depth > 0; ) {
            int event = xml.next();
            if (event == XmlPullParser.START_TAG)
                depth++;
            else if (event == XmlPullParser.END_TAG)
                depth--;
        }
    }
}
