package com.ibm.form.platform.impl.repository;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.service.component.ComponentContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What the platform's Declarative Services and ConfigAdmin do with this module's components, done
 * by hand in an Equinox framework: each component is made as its OSGI-INF description says, its
 * references bound to the services there are, activated with its properties and configuration, and
 * its services registered.
 */
final class Scr {
    final BundleContext bc;
    private final Framework framework;
    private final Element components;

    Scr(String xml, Path storage) throws Exception {
        framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(
                Map.of(Constants.FRAMEWORK_STORAGE, storage.toString()));
        framework.start();
        bc = framework.getBundleContext();
        try (InputStream in = Scr.class.getResourceAsStream("/" + xml)) {
            components = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
    }

    void stop() throws Exception {
        framework.stop();
        framework.waitForStop(10000);
    }

    /** The configuration in an extension folder's file, as ConfigAdmin hands it on. */
    static Hashtable<String, Object> config(String file) throws Exception {
        Properties p = new Properties();
        try (InputStream in = Scr.class.getResourceAsStream("/ext/" + file)) {
            p.load(in);
        }
        Hashtable<String, Object> d = new Hashtable<String, Object>();
        for (String k : p.stringPropertyNames()) {
            d.put(k, p.getProperty(k));
        }
        return d;
    }

    Object activate(String name, Dictionary<String, Object> config) throws Exception {
        Element c = null;
        for (Element e : children(components, "scr:component")) {
            if (e.getAttribute("name").equals(name)) {
                c = e;
            }
        }
        Hashtable<String, Object> props = new Hashtable<String, Object>();
        props.put("component.name", name);
        for (Element p : children(c, "property")) {
            props.put(p.getAttribute("name"), p.getAttribute("value"));
        }
        for (Enumeration<String> e = config == null ? null : config.keys(); e != null && e.hasMoreElements();) {
            String k = e.nextElement();
            props.put(k, config.get(k));
        }
        String className = children(c, "implementation").get(0).getAttribute("class");
        Object instance = Class.forName(className).getDeclaredConstructor().newInstance();
        for (Element r : children(c, "reference")) {
            String target = r.getAttribute("target");
            ServiceReference[] refs = bc.getServiceReferences(r.getAttribute("interface"), target.isEmpty() ? null : target);
            for (int i = 0; refs != null && i < refs.length; i++) {
                bind(instance, r.getAttribute("bind"), refs[i]);
            }
            if (r.getAttribute("policy").equals("dynamic")) {
                bc.addServiceListener(e -> {
                    if (e.getType() == ServiceEvent.REGISTERED || e.getType() == ServiceEvent.UNREGISTERING) {
                        bind(instance, r.getAttribute(e.getType() == ServiceEvent.REGISTERED ? "bind" : "unbind"), e.getServiceReference());
                    }
                }, "(&(objectClass=" + r.getAttribute("interface") + ")" + target + ")");
            }
        }
        Method activate = method(instance.getClass(), "activate", ComponentContext.class);
        if (activate != null) {
            activate.invoke(instance, context(props));
        }
        List<String> provides = new ArrayList<String>();
        for (Element s : children(c, "service")) {
            for (Element p : children(s, "provide")) {
                provides.add(p.getAttribute("interface"));
            }
        }
        if (!provides.isEmpty()) {
            bc.registerService(provides.toArray(new String[0]), instance, props);
        }
        return instance;
    }

    private void bind(Object instance, String method, ServiceReference ref) {
        Object service = bc.getService(ref);
        try {
            method(instance.getClass(), method, service.getClass()).invoke(instance, service);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private ComponentContext context(Dictionary<String, Object> props) {
        return (ComponentContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ComponentContext.class},
                (proxy, m, args) -> m.getName().equals("getProperties") ? props : m.getName().equals("getBundleContext") ? bc : null);
    }

    private static Method method(Class<?> type, String name, Class<?> argument) {
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            for (Method m : t.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isAssignableFrom(argument)) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && ((Element) nodes.item(i)).getTagName().equals(tag)) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }
}
