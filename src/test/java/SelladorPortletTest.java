/*
 * Checks SelladorPortlet against the calls a portal makes, using spring-test portlet mocks. Each
 * test starts from a portlet initialised with a view-jsp parameter and an English title bundle,
 * then renders once or sends one action. The action tests show that only an EDIT action adds the
 * sellador.doEdit session message. The url is stored in the request's preferences only when cmd is
 * update as well.
 */
import static org.junit.Assert.*;

import com.liferay.portal.kernel.servlet.SessionMessages;

import java.util.ListResourceBundle;
import java.util.Locale;

import javax.portlet.PortletMode;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.portlet.MockActionRequest;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockPortletConfig;
import org.springframework.mock.web.portlet.MockPortletContext;
import org.springframework.mock.web.portlet.MockPortletSession;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;

public class SelladorPortletTest {
	MockPortletContext context = new MockPortletContext();
	SelladorPortlet portlet = new SelladorPortlet();

	/**
	 * Runs before each test; JUnit makes a new test object per test method, so every test has its
	 * own context and portlet.
	 */
	@Before
	public void initAsThePortalDoes() throws Exception {
		MockPortletConfig config = new MockPortletConfig(context, "sellador");
		config.addInitParameter("view-jsp", "/view.jsp");
		config.setResourceBundle(Locale.ENGLISH, new ListResourceBundle() {
			protected Object[][] getContents() {
				return new Object[][] { { "javax.portlet.title", "SellaDor" } };
			}
		});
		portlet.init(config);
	}

	/**
	 * Sends one action in a fresh session with a fixed url, adding cmd only when it is not null,
	 * and returns the request so its preferences and session messages can be read afterwards.
	 */
	MockActionRequest act(PortletMode mode, String cmd) throws Exception {
		MockActionRequest request = new MockActionRequest(context);
		request.setPortletMode(mode);
		request.setSession(new MockPortletSession(context));
		if (cmd != null)   request.addParameter("cmd", cmd);
		request.addParameter("url", "http://localhost/page");
		portlet.processAction(request, new MockActionResponse());
		return request;
	}

	@Test
	public void viewIncludesTheViewJspPage() throws Exception {
		MockRenderResponse response = new MockRenderResponse();
		portlet.render(new MockRenderRequest(context), response);
		assertEquals("/view.jsp", response.getIncludedUrl());
	}

	@Test
	public void editUpdateStoresTheUrl() throws Exception {
		MockActionRequest request = act(PortletMode.EDIT, "update");
		assertEquals("http://localhost/page", request.getPreferences().getValue("url", null));
		assertTrue(SessionMessages.contains(request, "sellador.doEdit"));
	}

	@Test
	public void editWithoutUpdateStoresNothingButAddsTheMessage() throws Exception {
		MockActionRequest request = act(PortletMode.EDIT, null);
		assertNull(request.getPreferences().getValue("url", null));
		assertTrue(SessionMessages.contains(request, "sellador.doEdit"));
	}

	@Test
	public void viewActionDoesNeither() throws Exception {
		// The mode decides first: in VIEW even cmd=update stores nothing and adds no message.
		MockActionRequest request = act(PortletMode.VIEW, "update");
		assertNull(request.getPreferences().getValue("url", null));
		assertTrue(SessionMessages.isEmpty(request));
	}
}
