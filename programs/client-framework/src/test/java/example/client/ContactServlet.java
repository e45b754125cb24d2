package example.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.ZenmeZa.servlet.ZenmeZaServlet;

/**
 * The servlet example: a GET writes the contact form as XFDL, which the framework has the translator
 * turn into an HTML page; a submit of that page comes back here as the filled-in XFDL form, and the
 * answer is a page listing the values.
 */
public class ContactServlet extends ZenmeZaServlet {

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		useHTML(response, true);
		setFilename(response, "contact.xfdl");
		response.setContentType("application/vnd.xfdl");
		response.getOutputStream().write(ContactForm.xfdl("").getBytes("UTF-8"));
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String type = request.getContentType();
		if (type == null || !type.toLowerCase().startsWith("application/vnd.xfdl")) {
			doGet(request, response);
			return;
		}
		try {
			response.setContentType("text/html; charset=UTF-8");
			response.getOutputStream().write(ContactForm.thanks(ContactForm.values(read(request.getInputStream()))).getBytes("UTF-8"));
		}
		catch (IOException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ServletException("The submitted form cannot be read", e);
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			data.write(buffer, 0, n);
		}
		return data.toByteArray();
	}
}
