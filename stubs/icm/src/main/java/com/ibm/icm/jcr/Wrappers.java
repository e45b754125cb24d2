// Part of the stand-in for the content repository com.ibm.icm (not served by any registry): wraps
// the sessions, workspaces and nodes of the underlying JCR (Apache Jackrabbit) so that they carry
// the com.ibm.icm.jcr types the platform casts to.
package com.ibm.icm.jcr;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.jcr.Session;

/**
 * Dynamic proxies over JCR objects: every call goes to the wrapped object, except the few that
 * must answer with wrapped objects (a session's workspace and repository, a workspace's session,
 * a node's workspace) and Workspace.clearState.
 */
public final class Wrappers {

	private Wrappers() {
	}

	/** The session, answering getWorkspace with a com.ibm.icm.jcr.Workspace. */
	public static Session session(Session session, javax.jcr.Repository repository) {
		if (session == null || Proxy.isProxyClass(session.getClass())) {
			return session;
		}
		Handler handler = new Handler(session);
		Session proxy = (Session) proxy(session, handler, Session.class);
		handler.session = proxy;
		handler.repository = repository;
		handler.workspace = (Workspace) proxy(session.getWorkspace(), new Handler(session.getWorkspace(), proxy), Workspace.class);
		return proxy;
	}

	/** The node, answering getWorkspace with the workspace of the session given. */
	public static Node node(javax.jcr.Node node, Session session) {
		if (node instanceof Node) {
			return (Node) node;
		}
		Session wrapped = session(session, null);
		Handler handler = new Handler(node);
		handler.workspace = (Workspace) wrapped.getWorkspace();
		return (Node) proxy(node, handler, Node.class);
	}

	/** The object behind a proxy made here, or the object itself. */
	public static Object unwrap(Object o) {
		if (o != null && Proxy.isProxyClass(o.getClass()) && Proxy.getInvocationHandler(o) instanceof Handler) {
			return ((Handler) Proxy.getInvocationHandler(o)).target;
		}
		return o;
	}

	private static Object proxy(Object target, InvocationHandler handler, Class<?> extra) {
		Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
		interfaces.add(extra);
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			collect(c, interfaces);
		}
		ClassLoader loader = extra.getClassLoader();
		return Proxy.newProxyInstance(loader, interfaces.toArray(new Class<?>[interfaces.size()]), handler);
	}

	private static void collect(Class<?> c, Set<Class<?>> into) {
		for (Class<?> i : c.getInterfaces()) {
			if (java.lang.reflect.Modifier.isPublic(i.getModifiers()) && into.add(i)) {
				collect(i, into);
			}
		}
	}

	private static final class Handler implements InvocationHandler {
		final Object target;
		Session session;
		javax.jcr.Repository repository;
		Workspace workspace;
		private final Session workspaceSession;

		Handler(Object target) {
			this(target, null);
		}

		Handler(Object target, Session workspaceSession) {
			this.target = target;
			this.workspaceSession = workspaceSession;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			int argc = args == null ? 0 : args.length;
			if (argc == 0) {
				if ("getWorkspace".equals(name) && workspace != null) {
					return workspace;
				}
				if ("getRepository".equals(name) && repository != null) {
					return repository;
				}
				if ("getSession".equals(name) && workspaceSession != null) {
					return workspaceSession;
				}
				if ("clearState".equals(name) && workspaceSession != null) {
					((Session) unwrap(workspaceSession)).refresh(false);
					return null;
				}
				if ("hashCode".equals(name)) {
					return target.hashCode();
				}
				if ("toString".equals(name)) {
					return target.toString();
				}
			}
			if (argc == 1 && "equals".equals(name) && method.getParameterTypes()[0] == Object.class) {
				return target.equals(unwrap(args[0]));
			}
			try {
				return method.invoke(target, args);
			}
			catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
