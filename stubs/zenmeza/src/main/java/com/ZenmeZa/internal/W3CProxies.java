/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.internal;

import com.ibm.form.api.dom.xercesproxy.ProxyBase;
import com.ibm.form.api.dom.xercesproxy.ProxyDocument;
import com.ibm.form.api.dom.xercesproxy.domlvl3.ElementProxy;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * The engine's W3C DOM view of a form: live proxies over the nodes of the form's XML, so changes
 * made through them (a signature added, an attribute set) are changes to the form. Each proxy
 * implements the W3C interfaces of its node and ProxyBase (ElementProxy for elements,
 * ProxyDocument for documents); nodes, lists and maps it returns are proxies too, and proxies
 * passed in are unwrapped. Each node has a number standing for its native pointer.
 */
public final class W3CProxies {
	private static final String PROXY = "com.ZenmeZa.w3cproxy"; //$NON-NLS-1$
	private static final String POINTER = "com.ZenmeZa.pointer"; //$NON-NLS-1$
	private static final Map<Long, WeakReference<Node>> NODES = new HashMap<Long, WeakReference<Node>>();
	private static long lastPointer;

	private W3CProxies() {
	}

	/** The live W3C proxy of an engine DOM node. */
	public static Node proxy(com.ZenmeZa.dom.Node node) {
		return (Node) wrap(DomNode.unwrap(node));
	}

	/** The number standing for the native pointer of an engine DOM node. */
	public static long pointer(com.ZenmeZa.dom.Node node) {
		return pointer(DomNode.unwrap(node));
	}

	/** The node of a pointer, or null when it is gone. */
	public static Node node(long pointer) {
		synchronized (NODES) {
			WeakReference<Node> ref = NODES.get(Long.valueOf(pointer));
			return ref == null ? null : ref.get();
		}
	}

	/** Sets the transmit flag (bit 1 of the node flags, as FormNodeP.getFlags reads them). */
	public static void markTransmit(Node node) {
		if (node != null) {
			Xfdl.setFlags(node, Xfdl.flags(node) | 1);
		}
	}

	private static long pointer(Node node) {
		Object pointer = node.getUserData(POINTER);
		if (pointer instanceof Long) {
			return ((Long) pointer).longValue();
		}
		synchronized (NODES) {
			long created = ++lastPointer;
			node.setUserData(POINTER, Long.valueOf(created), null);
			NODES.put(Long.valueOf(created), new WeakReference<Node>(node));
			return created;
		}
	}

	private static Object wrap(Object value) {
		if (value == null || value instanceof Proxy && Proxy.getInvocationHandler(value) instanceof Handler) {
			return value;
		}
		if (value instanceof Node) {
			Node node = (Node) value;
			Object proxy = node.getUserData(PROXY);
			if (proxy == null) {
				proxy = newProxy(node);
				node.setUserData(PROXY, proxy, null);
			}
			return proxy;
		}
		if (value.getClass().isArray() || value instanceof String || !isW3C(value.getClass())) {
			return value;
		}
		return newProxy(value); // NodeList, NamedNodeMap, DOMImplementation, ...
	}

	private static boolean isW3C(Class<?> type) {
		for (Class<?> i : interfaces(type)) {
			if (i.getName().startsWith("org.w3c.dom.")) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

	private static Set<Class<?>> interfaces(Class<?> type) {
		Set<Class<?>> all = new LinkedHashSet<Class<?>>();
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			collect(c.getInterfaces(), all);
		}
		return all;
	}

	private static void collect(Class<?>[] types, Set<Class<?>> all) {
		for (Class<?> i : types) {
			if (i.getName().startsWith("org.w3c.dom.") && all.add(i)) { //$NON-NLS-1$
				collect(i.getInterfaces(), all);
			}
		}
	}

	private static Object newProxy(Object delegate) {
		Set<Class<?>> types = interfaces(delegate.getClass());
		if (delegate instanceof Node) {
			types.add(ProxyBase.class);
			if (delegate instanceof org.w3c.dom.Element) {
				types.add(ElementProxy.class);
			}
			if (delegate instanceof org.w3c.dom.Document) {
				types.add(ProxyDocument.class);
			}
		}
		return Proxy.newProxyInstance(W3CProxies.class.getClassLoader(), types.toArray(new Class<?>[types.size()]),
				new Handler(delegate));
	}

	private static Object unwrap(Object value) {
		if (value instanceof Proxy && Proxy.getInvocationHandler(value) instanceof Handler) {
			return ((Handler) Proxy.getInvocationHandler(value)).delegate;
		}
		return value;
	}

	private static final class Handler implements InvocationHandler {
		final Object delegate;

		Handler(Object delegate) {
			this.delegate = delegate;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (method.getDeclaringClass() == Object.class) {
				if ("equals".equals(name)) { //$NON-NLS-1$
					return Boolean.valueOf(unwrap(args[0]) == delegate);
				}
				if ("hashCode".equals(name)) { //$NON-NLS-1$
					return Integer.valueOf(System.identityHashCode(delegate));
				}
				return method.invoke(delegate, args);
			}
			if (method.getDeclaringClass() == ProxyBase.class) {
				if ("getXercesNode".equals(name)) { //$NON-NLS-1$
					return Long.valueOf(pointer((Node) delegate));
				}
				Node node = (Node) delegate;
				return DomNode.wrap(node.getNodeType() == Node.DOCUMENT_NODE ? node : node.getOwnerDocument());
			}
			if (method.getDeclaringClass() == ElementProxy.class) {
				// setUseOriginalValue: values are not computed by the stand-in, so the original value
				// and the current one are the same.
				return null;
			}
			if (method.getDeclaringClass() == ProxyDocument.class) {
				return proxy((com.ZenmeZa.dom.Node) args[0]);
			}
			Object[] unwrapped = args == null ? null : new Object[args.length];
			for (int i = 0; args != null && i < args.length; i++) {
				unwrapped[i] = unwrap(args[i]);
			}
			try {
				return wrap(method.invoke(delegate, unwrapped));
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
