package com.ibm.form.nitro.builderdata;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.component.ComponentContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What the platform's Declarative Services do with the builder's components, done by hand on a
 * plain service registry: each component is made as its OSGI-INF description says, its references
 * bound to the services registered (dynamic ones also to those registered later, with their
 * properties where the bind method takes them), activated with its properties and configuration
 * (by ComponentContext or Map, as its activate method takes them), and its services registered.
 */
public final class Scr {

    private static final class Registration {
        final List<String> mInterfaces;
        final Object mService;
        final Hashtable<String, Object> mProps;

        Registration(List<String> pInterfaces, Object pService, Hashtable<String, Object> pProps) {
            mInterfaces = pInterfaces;
            mService = pService;
            mProps = pProps;
            pProps.put(Constants.OBJECTCLASS, pInterfaces.toArray(new String[0]));
        }
    }

    private static final class Listener {
        final Object mInstance;
        final String mBind;
        final String mInterface;
        final Filter mFilter;

        Listener(Object pInstance, String pBind, String pInterface, Filter pFilter) {
            mInstance = pInstance;
            mBind = pBind;
            mInterface = pInterface;
            mFilter = pFilter;
        }
    }

    private final List<Element> components = new ArrayList<Element>();
    private final List<Registration> registry = new ArrayList<Registration>();
    private final List<Listener> listeners = new ArrayList<Listener>();

    public Scr(String... xmls) throws Exception {
        for (String xml : xmls) {
            try (InputStream in = Scr.class.getResourceAsStream("/" + xml)) {
                components.addAll(children(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement(), "scr:component"));
            }
        }
    }

    /** Registers a service the test stands in for (the platform's, or one another issue registers). */
    public void register(String iface, Object service, Object... props) {
        Hashtable<String, Object> d = new Hashtable<String, Object>();
        for (int i = 0; i < props.length; i += 2) {
            d.put((String) props[i], props[i + 1]);
        }
        register(List.of(iface), service, d);
    }

    private void register(List<String> pInterfaces, Object pService, Hashtable<String, Object> pProps) {
        Registration r = new Registration(pInterfaces, pService, pProps);
        registry.add(r);
        for (Listener l : new ArrayList<Listener>(listeners)) {
            if (r.mInterfaces.contains(l.mInterface) && (l.mFilter == null || l.mFilter.match(r.mProps))) {
                bind(l.mInstance, l.mBind, r);
            }
        }
    }

    /**
     * Activates every component of the descriptions whose mandatory references are satisfied, in
     * their order, again and again while that activates more; configurations by component name.
     */
    public void activateAll(Map<String, Map<String, Object>> configs) throws Exception {
        List<Element> pending = new ArrayList<Element>(components);
        for (boolean progress = true; progress && !pending.isEmpty();) {
            progress = false;
            for (Element c : new ArrayList<Element>(pending)) {
                String name = c.getAttribute("name");
                if ("require".equals(c.getAttribute("configuration-policy")) && (configs == null || !configs.containsKey(name))) {
                    pending.remove(c);
                } else if (satisfied(c)) {
                    activate(name, configs == null ? null : configs.get(name));
                    pending.remove(c);
                    progress = true;
                }
            }
        }
        if (!pending.isEmpty()) {
            throw new IllegalStateException("Unsatisfied: " + pending.get(0).getAttribute("name"));
        }
    }

    public void activateAll() throws Exception {
        activateAll(null);
    }

    private boolean satisfied(Element c) throws Exception {
        for (Element ref : children(c, "reference")) {
            String target = ref.getAttribute("target");
            Filter filter = target.isEmpty() ? null : FrameworkUtil.createFilter(target);
            boolean found = ref.getAttribute("cardinality").startsWith("0");
            for (Registration r : registry) {
                found |= r.mInterfaces.contains(ref.getAttribute("interface")) && (filter == null || filter.match(r.mProps));
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T> T service(Class<T> type) {
        for (Registration r : registry) {
            if (r.mInterfaces.contains(type.getName())) {
                return (T) r.mService;
            }
        }
        return null;
    }

    public Object activate(String name, Map<String, Object> config) throws Exception {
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
        if (config != null) {
            props.putAll(config);
        }
        String className = children(c, "implementation").get(0).getAttribute("class");
        Object instance = Class.forName(className).getDeclaredConstructor().newInstance();
        for (Element ref : children(c, "reference")) {
            String iface = ref.getAttribute("interface");
            String target = ref.getAttribute("target");
            Filter filter = target.isEmpty() ? null : FrameworkUtil.createFilter(target);
            String cardinality = ref.getAttribute("cardinality");
            String bind = ref.getAttribute("bind");
            int bound = 0;
            for (Registration r : new ArrayList<Registration>(registry)) {
                if (r.mInterfaces.contains(iface) && (filter == null || filter.match(r.mProps)) && (bound == 0 || cardinality.endsWith("n"))) {
                    if (!bind.isEmpty()) {
                        bind(instance, bind, r);
                    }
                    bound++;
                }
            }
            if (bound == 0 && !cardinality.startsWith("0")) {
                throw new IllegalStateException(name + ": no " + iface + (filter == null ? "" : " " + target));
            }
            if (ref.getAttribute("policy").equals("dynamic") && !bind.isEmpty()) {
                listeners.add(new Listener(instance, bind, iface, filter));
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
            register(provides, instance, props);
        }
        return instance;
    }

    private static void bind(Object instance, String method, Registration r) {
        try {
            Method m = method(instance.getClass(), method, r.mService.getClass(), true);
            if (m.getParameterCount() == 2) {
                m.invoke(instance, r.mService, new HashMap<String, Object>(r.mProps));
            } else {
                m.invoke(instance, r.mService);
            }
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(method + " of " + instance.getClass().getName(), ex);
        }
    }

    /** The component's context: its properties, and a bundle whose headers give the bundle version. */
    private static ComponentContext context(Dictionary<String, Object> props) {
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put(Constants.BUNDLE_VERSION, "1.0.0");
        Bundle bundle = (Bundle) Proxy.newProxyInstance(Scr.class.getClassLoader(), new Class[]{Bundle.class},
                (proxy, m, args) -> m.getName().equals("getHeaders") ? headers : null);
        BundleContext bc = (BundleContext) Proxy.newProxyInstance(Scr.class.getClassLoader(), new Class[]{BundleContext.class},
                (proxy, m, args) -> m.getName().equals("getBundle") ? bundle : null);
        return (ComponentContext) Proxy.newProxyInstance(Scr.class.getClassLoader(), new Class[]{ComponentContext.class},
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
