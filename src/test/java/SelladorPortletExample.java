/*
 * An example that plays the portal's part for SelladorPortlet. Liferay Portal is not served by
 * any registry and is not rebuilt: spring-test's portlet mocks stand in for the portlet context,
 * the requests, the portlet session and the preferences that a portal hands the portlet.
 * Run it with the README's command; its argument is the url to store (a default otherwise).
 */

import com.liferay.portal.kernel.servlet.SessionMessages;

import java.util.ListResourceBundle;
import java.util.Locale;

import javax.portlet.PortletMode;

import org.springframework.mock.web.portlet.MockActionRequest;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockPortletConfig;
import org.springframework.mock.web.portlet.MockPortletContext;
import org.springframework.mock.web.portlet.MockPortletPreferences;
import org.springframework.mock.web.portlet.MockPortletSession;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;

public class SelladorPortletExample {
	static MockPortletContext context = new MockPortletContext();
	/**
	 * One preferences object for every action, so the stored url printed shows whether a later
	 * action overwrote the first.
	 */
	static MockPortletPreferences preferences = new MockPortletPreferences();

	public static void main(String[] args) throws Exception {
		String url = args.length > 0 ? args[0] : "http://localhost:8080/browse";
		MockPortletConfig config = new MockPortletConfig(context, "sellador");
		// render includes the page named by this parameter.
		config.addInitParameter("view-jsp", "/view.jsp");
		// the title that portlet.xml's portlet-info gives, for the requests' locale
		config.setResourceBundle(Locale.ENGLISH, new ListResourceBundle() {
			protected Object[][] getContents() {
				return new Object[][] { { "javax.portlet.title", "SellaDor" } };
			}
		});
		SelladorPortlet portlet = new SelladorPortlet();
		portlet.init(config);

		MockRenderResponse page = new MockRenderResponse();
		portlet.render(new MockRenderRequest(context), page);
		System.out.println("VIEW render includes: " + page.getIncludedUrl());

		// As the tests check, only an EDIT action with cmd=update stores its url. The two later
		// actions use a url that should never appear as stored.
		act(portlet, PortletMode.EDIT, "update", url);
		act(portlet, PortletMode.EDIT, null, "http://localhost/not-stored");
		act(portlet, PortletMode.VIEW, "update", "http://localhost/not-stored");
	}

	/** An action in this mode, in a new portlet session, as a portal hands it on. */
	static void act(SelladorPortlet portlet, PortletMode mode, String cmd, String url) throws Exception {
		MockActionRequest request = new MockActionRequest(context);
		request.setPreferences(preferences);
		request.setPortletMode(mode);
		// A fresh session for each action, so the messages printed belong to this action alone.
		request.setSession(new MockPortletSession(context));
		if (cmd != null)   request.addParameter("cmd", cmd);
		request.addParameter("url", url);
		portlet.processAction(request, new MockActionResponse());
		System.out.println(mode + " action, cmd=" + cmd + ", url=" + url + ": stored url = "
			+ preferences.getValue("url", null) + ", session messages = " + SessionMessages.keySet(request));
	}
}
