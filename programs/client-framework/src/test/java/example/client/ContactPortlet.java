package example.client;

import java.io.IOException;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import com.ZenmeZa.portlet.jsr.ZenmeZaPortlet;

/**
 * The portlet example: the view writes the contact form as XFDL, which the framework has the
 * translator turn into HTML; a submit of that form comes to processActionEx as the filled-in XFDL
 * form, whose values the next view lists.
 */
public class ContactPortlet extends ZenmeZaPortlet {

	static final String SUBMITTED = "contact.submitted";

	public void doViewEx(RenderRequest request, RenderResponse response) throws PortletException, IOException {
		PortletSession session = request.getPortletSession();
		Map<String, String> submitted = (Map<String, String>) session.getAttribute(SUBMITTED);
		if (submitted != null) {
			session.removeAttribute(SUBMITTED);
			response.setContentType("text/html; charset=UTF-8");
			response.getWriter().write(ContactForm.thanks(submitted));
			return;
		}
		useHTML(request, true);
		setFilename(request, "contact.xfdl");
		response.setContentType("application/vnd.xfdl");
		response.getPortletOutputStream().write(ContactForm.xfdl("").getBytes("UTF-8"));
	}

	public void processActionEx(ActionRequest request, ActionResponse response) throws PortletException, IOException {
		String type = request.getContentType();
		if (type != null && type.toLowerCase().startsWith("application/vnd.xfdl")) {
			try {
				request.getPortletSession().setAttribute(SUBMITTED, ContactForm.values(ContactServlet.read(request.getPortletInputStream())));
			}
			catch (IOException e) {
				throw e;
			}
			catch (Exception e) {
				throw new PortletException("The submitted form cannot be read", e);
			}
		}
	}
}
