/*
 * Runs one portlet inside a servlet so the example can be used from a browser without a portal
 * server. init reads the first portlet of WEB-INF/portlet.xml, builds a mock config from it and
 * starts the portlet once for all requests. service turns each HTTP request into a mock action
 * request, a mock render request or both, and wraps the render output in a small HTML page.
 * WindowSession stores the portlet's session attributes in the HTTP session so they last across
 * requests. WindowResponse and PageURL make every URL the portlet creates point back to this
 * servlet with the phase in its query.
 */
package example.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.portlet.GenericPortlet;
import javax.portlet.PortletContext;
import javax.portlet.PortletSession;
import javax.portlet.PortletURL;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.mock.web.portlet.MockActionRequest;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockPortalContext;
import org.springframework.mock.web.portlet.MockPortletConfig;
import org.springframework.mock.web.portlet.MockPortletContext;
import org.springframework.mock.web.portlet.MockPortletRequest;
import org.springframework.mock.web.portlet.MockPortletSession;
import org.springframework.mock.web.portlet.MockPortletURL;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The portal's part for the portlet example: a page holding one portlet window, the first portlet of
 * WEB-INF/portlet.xml, driven through Spring's JSR-168 portlet mocks. A request with
 * portalPhase=action runs the portlet's action phase and then its render; any other request renders
 * it with the request's parameters. As in a JSR-168 container, the window's portlet-scope session
 * attributes live in the HTTP session as "javax.portlet.p.&lt;window&gt;?&lt;name&gt;", which is where
 * the forwarder finds the framework's session bean. Init parameters of this servlet override the
 * portlet's own.
 */
public class PortalServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** The portlet window's id; the portlet's namespace is "PC_&lt;window&gt;_". */
	static final String WINDOW = "7_CONTACT";

	/**
	 * Created by init and shared by every request; destroy skips it when init failed before the
	 * portlet was made.
	 */
	private GenericPortlet portlet;

	/**
	 * The one context handed both to the config and to every action and render request, so they
	 * all see the same context.
	 */
	private MockPortletContext portletContext;

	public void init() throws ServletException {
		try {
			// If portlet.xml is missing or has no portlet element, the failure happens inside this
			// try and reaches the caller as the ServletException below.
			InputStream in = getServletContext().getResourceAsStream("/WEB-INF/portlet.xml");
			Element definition;
			try {
				definition = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("portlet").item(0);
			}
			finally {
				in.close();
			}
			portletContext = new MockPortletContext();
			portletContext.setPortletContextName(getServletContext().getServletContextName());
			// Kept in a final local so the anonymous bundle can capture it; it is null when
			// portlet.xml has no title element.
			final String title = text(definition, "title");
			// GenericPortlet's render sets the window title from the bundle's javax.portlet.title
			// key, which service then prints in the h2 heading.
			MockPortletConfig config = new MockPortletConfig(portletContext, text(definition, "portlet-name")) {
				public ResourceBundle getResourceBundle(Locale locale) {
					return new ListResourceBundle() {
						protected Object[][] getContents() {
							return new Object[][] {{"javax.portlet.title", title}};
						}
					};
				}
			};
			// A servlet init parameter with the same name wins; for example, ExampleServer sets
			// translatorLocation on the servlet named portal, and that value replaces the one in
			// portlet.xml.
			NodeList params = definition.getElementsByTagName("init-param");
			for (int i = 0; i < params.getLength(); i++) {
				Element param = (Element) params.item(i);
				String name = text(param, "name");
				String override = getInitParameter(name);
				config.addInitParameter(name, override != null ? override : text(param, "value"));
			}
			// The class must extend GenericPortlet and have a public no-argument constructor.
			portlet = (GenericPortlet) Class.forName(text(definition, "portlet-class")).newInstance();
			portlet.init(config);
		}
		catch (Exception e) {
			throw new ServletException("The portlet of WEB-INF/portlet.xml cannot be started", e);
		}
	}

	public void destroy() {
		if (portlet != null) {
			portlet.destroy();
		}
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// This must run before the first getParameter call, or non-ASCII form values would be
		// decoded with the container's default charset.
		request.setCharacterEncoding("UTF-8");
		// A new wrapper is made for each request, but the attributes live in the HTTP session, so
		// they last between requests; getSession creates that session on the first request.
		PortletSession session = new WindowSession(request.getSession(), portletContext);
		Map<String, String[]> renderParameters = new HashMap<String, String[]>();
		try {
			if ("action".equals(request.getParameter("portalPhase"))) {
				MockActionRequest action = new MockActionRequest(portletContext);
				String type = request.getContentType();
				// A urlencoded body has already been parsed by the container into getParameterMap,
				// so only other types, such as the XFDL form the page submits, are copied as raw
				// content.
				if (type != null && !type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
					// the portal hands a body it has not parsed on to the portlet
					action.setContentType(type);
					action.setContent(ContactServlet.read(request.getInputStream()));
				}
				else if (type != null) {
					action.setContentType(type);
				}
				fill(action, request, request.getParameterMap(), session);
				MockActionResponse actionResponse = new MockActionResponse();
				portlet.processAction(action, actionResponse);
				// Only the render parameters the action set reach the render phase; the HTTP
				// parameters of an action request are not carried over.
				renderParameters.putAll(actionResponse.getRenderParameterMap());
			}
			else {
				renderParameters.putAll(request.getParameterMap());
			}
			MockRenderRequest render = new MockRenderRequest(portletContext);
			fill(render, request, renderParameters, session);
			// For example, this gives "/example/portal", so the portlet's URLs come back to this
			// servlet.
			WindowResponse window = new WindowResponse(request.getContextPath() + request.getServletPath());
			portlet.render(render, window);
			response.setContentType("text/html; charset=UTF-8");
			// The title is escaped because it is plain text; the portlet's content is inserted as
			// it is because it is already HTML.
			response.getWriter().write("<html><head><title>Portal</title></head><body><div class=\"portlet\" id=\"" + WINDOW + "\"><h2>"
					+ ContactForm.escape(window.getTitle()) + "</h2>" + window.getContentAsString() + "</div></body></html>");
		}
		catch (Exception e) {
			throw new ServletException(e);
		}
	}

	/** The request data a portal passes to a portlet request. */
	private static void fill(MockPortletRequest portletRequest, HttpServletRequest request, Map<String, String[]> parameters, PortletSession session) {
		for (Iterator<Map.Entry<String, String[]>> i = parameters.entrySet().iterator(); i.hasNext();) {
			Map.Entry<String, String[]> parameter = i.next();
			// portalPhase belongs to the portal, so the portlet never sees it.
			if (!"portalPhase".equals(parameter.getKey())) {
				portletRequest.setParameter(parameter.getKey(), parameter.getValue());
			}
		}
		portletRequest.setSession(session);
		portletRequest.setContextPath(request.getContextPath());
		portletRequest.setScheme(request.getScheme());
		portletRequest.setServerName(request.getServerName());
		portletRequest.setServerPort(request.getServerPort());
		portletRequest.addPreferredLocale(request.getLocale());
		portletRequest.setRemoteUser(request.getRemoteUser());
		// Every HTTP header becomes a portlet property; getHeader returns only the first value of
		// a repeated header.
		for (Enumeration<String> names = request.getHeaderNames(); names.hasMoreElements();) {
			String name = names.nextElement();
			portletRequest.setProperty(name, request.getHeader(name));
		}
	}

	private static String text(Element parent, String name) {
		NodeList found = parent.getElementsByTagName(name);
		// Returns the first element with that name anywhere below parent, trimmed, or null when
		// there is none.
		return found.getLength() == 0 ? null : found.item(0).getTextContent().trim();
	}

	/** The portlet window's session: its attributes kept in the HTTP session the way JSR-168 names them. */
	static class WindowSession extends MockPortletSession {

		private final HttpSession http;

		WindowSession(HttpSession http, PortletContext context) {
			super(context);
			this.http = http;
		}

		private static String key(String name, int scope) {
			// For example, name "bean" gives "javax.portlet.p.7_CONTACT?bean" in portlet scope and
			// "bean" in application scope; any scope other than APPLICATION_SCOPE gets the prefix.
			return scope == APPLICATION_SCOPE ? name : "javax.portlet.p." + WINDOW + "?" + name;
		}

		public Object getAttribute(String name) {
			return getAttribute(name, PORTLET_SCOPE);
		}

		public Object getAttribute(String name, int scope) {
			return http.getAttribute(key(name, scope));
		}

		public void setAttribute(String name, Object value) {
			setAttribute(name, value, PORTLET_SCOPE);
		}

		public void setAttribute(String name, Object value, int scope) {
			http.setAttribute(key(name, scope), value);
		}

		public void removeAttribute(String name) {
			removeAttribute(name, PORTLET_SCOPE);
		}

		public void removeAttribute(String name, int scope) {
			http.removeAttribute(key(name, scope));
		}

		public Enumeration getAttributeNames() {
			return getAttributeNames(PORTLET_SCOPE);
		}

		public Enumeration getAttributeNames(int scope) {
			// Names with the prefix belong to portlet scope and are returned without it; for any
			// other scope only names without the prefix are returned, unchanged. With
			// "javax.portlet.p.7_CONTACT?bean" and "x", portlet scope gives "bean" and application
			// scope gives "x".
			String prefix = key("", PORTLET_SCOPE);
			java.util.List<String> names = new java.util.ArrayList<String>();
			for (Enumeration<String> all = http.getAttributeNames(); all.hasMoreElements();) {
				String name = all.nextElement();
				if (name.startsWith(prefix) == (scope == PORTLET_SCOPE)) {
					names.add(scope == PORTLET_SCOPE ? name.substring(prefix.length()) : name);
				}
			}
			// The names are copied into a list first, so removing attributes while enumerating
			// does not affect the result.
			return Collections.enumeration(names);
		}

		public String getId() {
			return http.getId();
		}

		/**
		 * This ends the whole HTTP session, so attributes in both scopes are lost.
		 */
		public void invalidate() {
			http.invalidate();
		}
	}

	/** The render response of the window: its namespace and its URLs, which lead back to this page. */
	static class WindowResponse extends MockRenderResponse {

		private final String page;

		WindowResponse(String page) {
			this.page = page;
		}

		public String getNamespace() {
			// Gives "PC_7_CONTACT_".
			return "PC_" + WINDOW + "_";
		}

		public PortletURL createActionURL() {
			// Action and render URLs lead to the same page and differ only in portalPhase, which
			// service checks for "action".
			return new PageURL(page, MockPortletURL.URL_TYPE_ACTION);
		}

		public PortletURL createRenderURL() {
			return new PageURL(page, MockPortletURL.URL_TYPE_RENDER);
		}
	}

	/** A portlet URL of the page: the phase and the parameters in its query. */
	static class PageURL extends MockPortletURL {

		private final String page;

		private final String type;

		PageURL(String page, String type) {
			super(new MockPortalContext(), type);
			this.page = page;
			this.type = type;
		}

		public String toString() {
			// Each key and value is URL-encoded, and each value of a parameter adds its own pair;
			// for example, a render URL with a = "x y" becomes
			// "/example/portal?portalPhase=render&a=x+y".
			StringBuilder url = new StringBuilder(page).append("?portalPhase=").append(type);
			try {
				for (Iterator<Map.Entry<String, String[]>> i = getParameterMap().entrySet().iterator(); i.hasNext();) {
					Map.Entry<String, String[]> parameter = i.next();
					for (String value : parameter.getValue()) {
						url.append('&').append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
					}
				}
			}
			catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this is not expected to happen.
				throw new IllegalStateException(e);
			}
			return url.toString();
		}
	}
}
