// Stand-in for the plant's devices (robots, IMMs, routers), which are not here: it answers their
// SOAP calls on loopback, one port a device, from an XML file that describes the plant. The file is
// read again at every request, so an edit shows at the next poll. Each <device port="N"> element
// holds one element for each operation that the device answers, named like the operation; its
// children are the answer's result. An operation element's attributes must equal the request's
// parameters of those names, and one in a namespace answers only calls in that namespace. A device
// without its own GetRobotInfos answers it with the Standard part of GetRobotInfosEx. What the file
// lacks is answered with a SOAP fault.
//
// Start: java stubs/plant/standin/PlantStandIn.java stubs/plant/plant.xml
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PlantStandIn {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final File plant;
    private final List<HttpServer> servers = new ArrayList<>();

    public PlantStandIn(File plant) {
        this.plant = plant;
    }

    public static void main(String[] args) throws Exception {
        PlantStandIn standIn = new PlantStandIn(new File(args.length > 0 ? args[0] : "stubs/plant/plant.xml"));
        for (int port : standIn.start())
            System.out.println("device on 127.0.0.1:" + port);
    }

    /** Listens on the port of every device in the file; returns the ports. */
    public List<Integer> start() throws Exception {
        List<Integer> ports = new ArrayList<>();
        for (Element device : children(builder().parse(plant).getDocumentElement(), "device")) {
            final int port = Integer.parseInt(device.getAttribute("port"));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", exchange -> answer(exchange, port));
            server.start();
            servers.add(server);
            ports.add(port);
        }
        return ports;
    }

    public void stop() {
        for (HttpServer server : servers)
            server.stop(0);
        servers.clear();
    }

    private void answer(HttpExchange exchange, int port) throws IOException {
        int status = 200;
        String body;
        try {
            Document request = builder().parse(exchange.getRequestBody());
            Element call = first(first(request.getDocumentElement(), "Body"), null);
            String operation = call.getLocalName();
            Element result = find(port, call);
            if (result == null) {
                status = 500;
                body = "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + operation
                        + " is not served by the device on port " + port + "</faultstring></s:Fault>";
            } else {
                body = "<" + operation + "Response xmlns=\"" + call.getNamespaceURI() + "\"><" + operation + "Result>"
                        + inner(result) + "</" + operation + "Result></" + operation + "Response>";
            }
        } catch (Exception e) {
            status = 500;
            body = "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + e + "</faultstring></s:Fault>";
        }
        byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + ENV + "\"><s:Body>"
                + body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The device's element for this call whose attributes match the call's parameters. */
    private Element find(int port, Element call) throws Exception {
        for (Element device : children(builder().parse(plant).getDocumentElement(), "device")) {
            if (!device.getAttribute("port").equals(String.valueOf(port)))
                continue;
            String operation = call.getLocalName();
            if (operation.equals("GetRobotInfos") && first(device, operation) == null) {
                Element ex = first(device, "GetRobotInfosEx");
                return ex == null ? null : first(ex, "Standard");
            }
            for (Element candidate : children(device, operation)) {
                NamedNodeMap attributes = candidate.getAttributes();
                boolean matches = candidate.getNamespaceURI() == null || candidate.getNamespaceURI().equals(call.getNamespaceURI());
                for (int i = 0; i < attributes.getLength(); i++) {
                    if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attributes.item(i).getNamespaceURI()))
                        continue;
                    Element parameter = first(call, attributes.item(i).getNodeName());
                    matches &= parameter != null && parameter.getTextContent().equals(attributes.item(i).getNodeValue());
                }
                if (matches)
                    return candidate;
            }
        }
        return null;
    }

    private static DocumentBuilder builder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setIgnoringComments(true);
        return factory.newDocumentBuilder();
    }

    private static String inner(Element element) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE)
                transformer.transform(new DOMSource(child), new StreamResult(out));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The child elements with that local name, or all when the name is null. */
    private static List<Element> children(Element parent, String name) {
        List<Element> children = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (name == null || name.equals(localName(child))))
                children.add((Element) child);
        }
        return children;
    }

    private static Element first(Element parent, String name) {
        List<Element> children = children(parent, name);
        return children.isEmpty() ? null : children.get(0);
    }

    private static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }
}
