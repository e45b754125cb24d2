package examples;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** A REST service of the gateway examples: answers with the service's path and the request's. */
public class EchoServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		log("echo " + request.getPathInfo()); // to the servlet context's log
		response.setContentType("text/plain");
		response.getWriter().write("echo: service " + request.getAttribute("atlas.rest.gateway.RelativePath") + ", path " + request.getPathInfo());
	}
}
