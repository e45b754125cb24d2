package com.ibm.form.nitro.builderdata;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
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
 * What the platform's Declarative Services and ConfigAdmin do with the components the builder's
 * data jobs use, done by hand in an Equinox framework: each component is made as its OSGI-INF
 * description says, its references bound to the services there are (dynamic ones also to those
 * registered later; with their properties where the bind method takes them), activated with its
 * properties and configuration (by ComponentContext or by Map, as its activate method takes them),
 * and its services registered. Components whose mandatory references are not there yet wait, as
 * they do under Declarative Services.
 */
public final class Scr {
    public final BundleContext bc;
    private final Framework framework;
    private final List<Element> components = new ArrayList<Element>();

    public Scr(Path storage, String... xmls) throws Exception {
        framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(
                Map.of(Constants.FRAMEWORK_STORAGE, storage.toString()));
        framework.start();
        bc = framework.getBundleContext();
        for (String xml : xmls) {
            try (InputStream in = Scr.class.getResourceAsStream("/" + xml)) {
                components.addAll(children(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement(), "scr:component"));
            }
        }
    }

    public void stop() throws Exception {
        framework.stop();
        framework.waitForStop(10000);
    }

    /** The configuration in a test resource file, as ConfigAdmin hands it on. */
    public static Hashtable<String, Object> config(String file) throws Exception {
        Properties p = new Properties();
        try (InputStream in = Scr.class.getResourceAsStream("/builderdata/" + file)) {
            p.load(in);
        }
        Hashtable<String, Object> d = new Hashtable<String, Object>();
        for (String k : p.stringPropertyNames()) {
            d.put(k, p.getProperty(k));
        }
        return d;
    }

    /** Registers a service the test stands in for (the platform's, or one another issue registers). */
    public void register(String iface, Object service, Object... props) {
        Hashtable<String, Object> d = new Hashtable<String, Object>();
        for (int i = 0; i < props.length; i += 2) {
            d.put((String) props[i], props[i + 1]);
        }
        bc.registerService(iface, service, d);
    }

    public <T> T service(Class<T> type) {
        ServiceReference<T> ref = bc.getServiceReference(type);
        return ref == null ? null : bc.getService(ref);
    }

    /**
     * Activates, in their order and again while that activates more, the named components (all when
     * none are named; a name ending in * names those it begins) whose mandatory references are there; configurations by component name. A
     * component that requires a configuration is left out without one.
     *
     * @return the names of the components left waiting
     */
    public List<String> activateAll(Map<String, Dictionary<String, Object>> configs, String... names) throws Exception {
        List<Element> pending = new ArrayList<Element>();
        for (Element c : components) {
            String name = c.getAttribute("name");
            if ((names.length == 0 || List.of(names).contains(name) || List.of(names).stream().anyMatch(n -> n.endsWith("*") && name.startsWith(n.substring(0, n.length() - 1))))
                    && (!"require".equals(c.getAttribute("configuration-policy")) || configs != null && configs.containsKey(name))) {
                pending.add(c);
            }
        }
        for (boolean progress = true; progress && !pending.isEmpty();) {
            progress = false;
            for (Element c : new ArrayList<Element>(pending)) {
                if (satisfied(c)) {
                    activate(c.getAttribute("name"), configs == null ? null : configs.get(c.getAttribute("name")));
                    pending.remove(c);
                    progress = true;
                }
            }
        }
        List<String> waiting = new ArrayList<String>();
        for (Element c : pending) {
            waiting.add(c.getAttribute("name"));
        }
        return waiting;
    }

    private boolean satisfied(Element c) throws Exception {
        for (Element r : children(c, "reference")) {
            String target = r.getAttribute("target");
            if (!r.getAttribute("cardinality").startsWith("0")
                    && bc.getServiceReferences(r.getAttribute("interface"), target.isEmpty() ? null : target) == null) {
                return false;
            }
        }
        return true;
    }

    public Object activate(String name, Dictionary<String, Object> config) throws Exception {
        Element c = null;
        for (Element e : components) {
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
            String bind = r.getAttribute("bind");
            ServiceReference<?>[] refs = bc.getServiceReferences(r.getAttribute("interface"), target.isEmpty() ? null : target);
            for (int i = 0; refs != null && !bind.isEmpty() && i < refs.length; i++) {
                bind(instance, bind, refs[i]);
                if (!r.getAttribute("cardinality").endsWith("n")) {
                    break;
                }
            }
            if (r.getAttribute("policy").equals("dynamic") && !bind.isEmpty()) {
                bc.addServiceListener(e -> {
                    if (e.getType() == ServiceEvent.REGISTERED || e.getType() == ServiceEvent.UNREGISTERING && !r.getAttribute("unbind").isEmpty()) {
                        bind(instance, r.getAttribute(e.getType() == ServiceEvent.REGISTERED ? "bind" : "unbind"), e.getServiceReference());
                    }
                }, "(&(objectClass=" + r.getAttribute("interface") + ")" + target + ")");
            }
        }
        Method activate = method(instance.getClass(), "activate", ComponentContext.class, false);
        if (activate != null) {
            activate.invoke(instance, context(props));
        } else if ((activate = method(instance.getClass(), "activate", Map.class, false)) != null) {
            activate.invoke(instance, new HashMap<String, Object>(props));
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

    private void bind(Object instance, String method, ServiceReference<?> ref) {
        Object service = bc.getService(ref);
        try {
            Method m = method(instance.getClass(), method, service.getClass(), true);
            if (m.getParameterCount() == 2) {
                Map<String, Object> props = new HashMap<String, Object>();
                for (String k : ref.getPropertyKeys()) {
                    props.put(k, ref.getProperty(k));
                }
                m.invoke(instance, service, props);
            } else {
                m.invoke(instance, service);
            }
        } catch (ReflectiveOperationException | NullPointerException ex) {
            throw new IllegalStateException(method + " of " + instance.getClass().getName(), ex);
        }
    }

    private ComponentContext context(Dictionary<String, Object> props) {
        return (ComponentContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ComponentContext.class},
                (proxy, m, args) -> m.getName().equals("getProperties") ? props : m.getName().equals("getBundleContext") ? bc : null);
    }

    private static Method method(Class<?> type, String name, Class<?> argument, boolean withMap) {
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            for (Method m : t.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() >= 1 && m.getParameterTypes()[0].isAssignableFrom(argument)
                        && (m.getParameterCount() == 1 || withMap && m.getParameterCount() == 2 && m.getParameterTypes()[1] == Map.class)) {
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
