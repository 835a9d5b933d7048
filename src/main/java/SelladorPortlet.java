/*
 * Shows a JSP as the portlet view and saves a "url" preference from edit actions. init reads the
 * JSP path once from the "view-jsp" init parameter, and doView includes that path through the
 * portlet context's request dispatcher. processAction acts only in EDIT mode: when the command
 * parameter equals the update constant, it stores the submitted url in the portlet preferences. It
 * then adds a session message keyed by the portlet name plus ".doEdit".
 */
import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.util.Constants;
import com.liferay.portal.kernel.util.ParamUtil;

import org.apache.commons.logging.Log;

public class SelladorPortlet extends GenericPortlet
	{
		protected String viewJSP;
		private static Log _log;
	
		public void init() throws PortletException
		{
			viewJSP = getInitParameter("view-jsp");
		}
	
		public void doDispatch(RenderRequest request, RenderResponse response)
		throws IOException, PortletException
		{
			super.doDispatch(request, response);
		}
	
		public void doView(RenderRequest request, RenderResponse response)
		throws IOException, PortletException
		{
			include(viewJSP, request, response);
		}
	
		public void processAction(ActionRequest request, ActionResponse response)
		throws IOException, PortletException
		{
			if ( request.getPortletMode().equals(PortletMode.EDIT) )
			{
				String cmd = ParamUtil.getString(request, Constants.CMD);
	
				PortletPreferences prefs = request.getPreferences();
				
				if ( cmd.equals(Constants.UPDATE) )
				{
					String url = ParamUtil.getString(request, "url");
	
					prefs.setValue("url", url);
					prefs.store();
				}
				
				// Added for every EDIT action, whether or not an update was stored.
				SessionMessages.add(request, getPortletConfig().getPortletName() + ".doEdit");
			}
		}
	
		protected void include(String path, RenderRequest renderRequest, RenderResponse renderResponse)
		throws IOException, PortletException
		{
			PortletRequestDispatcher portletRequestDispatcher = getPortletContext().getRequestDispatcher(path);
			
			// If the context gives no dispatcher for the path, the view stays empty and nothing is
			// thrown.
			if (portletRequestDispatcher != null)
			{
				portletRequestDispatcher.include(renderRequest, renderResponse);
			}
		}
	}
