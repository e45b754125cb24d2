/*
 * Reads an XFDL publicdata element into an ordered list of DataRef holders and registers JSON
 * marshallers, so that the option serializes as an array of objects. Data flows from a constructor
 * into parse, and parse builds one DataRef for each matching dataref child. When the director
 * marshalls a PublicDataOption, JSONPublicDataMarshaller walks the list and hands each DataRef
 * back to the director. The director then dispatches it to JSONDataRefMarshaller through the class
 * registered in the static block. That block runs when the class loads, so both marshallers are
 * registered before any instance exists.
 */
package com.ibm.form.webform.translator.fom.option;

import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.marshall.MarshallingDirector;
import com.ibm.form.webform.marshall.json.JSONMarshaller;
import com.ibm.form.webform.marshall.json.JSONMarshallingDirector;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PublicDataOption {

    private static final String XFDL75_NAMESPACE = "http://www.ibm.com/xmlns/prod/XFDL/7.5";
    private static final String XFDL76_NAMESPACE = "http://www.ibm.com/xmlns/prod/XFDL/7.6";
    private static final String XFDL77_NAMESPACE = "http://www.ibm.com/xmlns/prod/XFDL/7.7";

    /**
     * Cached class objects for marshaller registration. They are still null when the static block
     * runs, so classForName resolves each one there.
     */
    static Class publicDataOptionClass;
    
    static Class dataRefClass;

    static {
        JSONMarshallingDirector.registerMarshaller(publicDataOptionClass != null ? publicDataOptionClass : (publicDataOptionClass = classForName("com.ibm.form.webform.translator.fom.option.PublicDataOption")), new JSONPublicDataMarshaller());
        JSONMarshallingDirector.registerMarshaller(dataRefClass != null ? dataRefClass : (dataRefClass = classForName("com.ibm.form.webform.translator.fom.option.PublicDataOption$DataRef")), new JSONDataRefMarshaller());
    }
    
    /**
     * Constructs a new PublicDataOption
     * @param publicDataOptionFnp the publicdata option node from which to construct.
     */
    public PublicDataOption(FormNodeP publicDataOptionFnp) throws UWIException
    {
        if (publicDataOptionFnp != null) {
          // The FormNodeP is converted to a DOM node so that both constructors share the same
          // parse path.
          parse(Singletons.omUtils().convertToNode(publicDataOptionFnp));
        }
    }

    /**
     * Constructs a new PublicDataOption
     * @param publicDataOptionNode the publicdata option node from which to construct.
     */
    public PublicDataOption(Node publicDataOptionNode)
    {
        // A null node leaves dataRefs empty, so the iterator yields nothing and the option
        // marshals as "[]".
        if (publicDataOptionNode != null) {
            parse(publicDataOptionNode);
        }
    }
    
    /**
     * Parses a publicdata option
     * @param publicDataOptionNode the node which will be parsed
     */
    private void parse(Node publicDataOptionNode)
    {
        String publicDataNamespace = publicDataOptionNode.getNamespaceURI();
        // An element with the wrong local name or a namespace outside the three accepted ones is
        // ignored without error, which leaves the list empty.
        if (!"publicdata".equals(publicDataOptionNode.getLocalName()) ||
            !(    XFDL75_NAMESPACE.equals(publicDataNamespace) ||
                  XFDL76_NAMESPACE.equals(publicDataNamespace) ||
                  XFDL77_NAMESPACE.equals(publicDataNamespace))) {
            return;
        }
        for (Node child=publicDataOptionNode.getFirstChild(); 
             child!=null; 
             child = child.getNextSibling()) {
            String namespace = child.getNamespaceURI();
            // Only direct dataref children in an accepted namespace are kept, in document order.
            // Text nodes and other elements are skipped, and a null namespace fails every equals
            // check.
            if ("dataref".equals(child.getLocalName()) &&
              (    XFDL75_NAMESPACE.equals(namespace) ||
                   XFDL76_NAMESPACE.equals(namespace) ||
                   XFDL77_NAMESPACE.equals(namespace))) {
                dataRefs.add(new DataRef(child));
            }
        }
    }
    
    /** Get an iterator over DataRef objects */
    public Iterator iterator()
    {
        return dataRefs.iterator();
    }
    
    /**
     * Instance field initializers run before a constructor body, so this list already exists when
     * parse adds to it, even though it is declared below the constructors.
     */
    private List dataRefs = new ArrayList();
    
    /**
     * A DataRef object represents a dataref option in a publicdata option
     */
    public class DataRef {
        /**
         * Scans only the direct children of the node. If a child name repeats, the last one wins
         * because each match overwrites its field. A child's model or ref is accepted in any of
         * the three namespaces, but its name or type is accepted only in the 7.7 namespace. Any
         * field without a matching child stays null.
         */
        DataRef(Node node) {
            for (Node child = node.getFirstChild(); child!=null; child = child.getNextSibling()) {
                String namespace = child.getNamespaceURI();
                String localName = child.getLocalName();
                if ("model".equals(localName) &&
                  (    XFDL75_NAMESPACE.equals(namespace) ||
                       XFDL76_NAMESPACE.equals(namespace) ||
                       XFDL77_NAMESPACE.equals(namespace))) {
                    this.model = child.getTextContent();
                }
                else if ("ref".equals(localName) &&
                  (    XFDL75_NAMESPACE.equals(namespace) ||
                       XFDL76_NAMESPACE.equals(namespace) ||
                       XFDL77_NAMESPACE.equals(namespace))) {
                    this.ref = child.getTextContent();
                }
                else if ("name".equals(localName) && 
                          XFDL77_NAMESPACE.equals(namespace)) {
                	this.name = child.getTextContent();
                }
                else if ("type".equals(localName) && 
                          XFDL77_NAMESPACE.equals(namespace)) {
                	this.type = child.getTextContent();
                }
            }
        }

        /** Get the model */
        public String getModel() {return model;}
        
        /** Get the ref */
        public String getRef() {return ref;}
        
        /** Get the name */
        public String getName() {return name;}
        
        /** Get the type */
        public String getType() {return type;}
        
        private String model = null;
        private String ref = null;
        private String name = null;
        private String type = null;
    }
    
    /**
     * A JSONDataRefMarshaller is the output of the DataRef object serialization
     */
    private static class JSONDataRefMarshaller implements JSONMarshaller
    {
        /** {@see JSONMarshaller} */
        public void marshall(MarshallingDirector xmlDirector, Object object, OutputStream os) throws IOException
        {
            // The cast relies on the director dispatching only DataRef objects to this marshaller,
            // as the static block registers it.
            DataRef dataRef = (DataRef)object;
            // Write the opening brace
            os.write("{".getBytes("UTF-8"));

            // Write attributes
            os.write("model:".getBytes("UTF-8"));
            // Each value goes back through the director, which picks the marshaller for that
            // value's type, so null or text handling is decided there.
            xmlDirector.marshall(dataRef.getModel(), os);
            // The four fields are always written in fixed order with commas between them, which
            // gives {model:…,ref:…,name:…,type:…}.
            os.write(",".getBytes("UTF-8"));
            os.write("ref:".getBytes("UTF-8"));
            xmlDirector.marshall(dataRef.getRef(), os);           
            os.write(",".getBytes("UTF-8"));
            os.write("name:".getBytes("UTF-8"));
            xmlDirector.marshall(dataRef.getName(), os);
            os.write(",".getBytes("UTF-8"));
            os.write("type:".getBytes("UTF-8"));
            xmlDirector.marshall(dataRef.getType(), os);
            // Write the closing brace
            os.write("}".getBytes("UTF-8"));
        }
    }

    /**
     * A JSONPublicDataMarshaller is the output of the PublicDataOption object serialization
     */
    private static class JSONPublicDataMarshaller implements JSONMarshaller
    {

        /** {@see JSONMarshaller} */
        public void marshall(MarshallingDirector xmlDirector, Object object, OutputStream os) throws IOException
        {
            PublicDataOption publicData = (PublicDataOption)object;
            // Write the opening bracket
            os.write("[".getBytes("UTF-8"));

            // Write the data refs
            Iterator iterator = publicData.iterator();
            // A comma is written only when another element follows, so a trailing comma never
            // appears. With two refs the output is [{…},{…}], and with none it is [].
            while (iterator.hasNext()) {
                xmlDirector.marshall(iterator.next(), os);
                if (iterator.hasNext()) {
                    os.write(",".getBytes("UTF-8"));
                }
            }

            // Write the closing bracket
            os.write("]".getBytes("UTF-8"));
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError so that the static initializer can call this
     * without a checked exception.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
