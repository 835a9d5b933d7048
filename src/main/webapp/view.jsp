<%-- SelladorPortlet's view: the page at the saved "url" preference, and the form that saves it
     through an EDIT-mode action (cmd=update). --%>
<%@ taglib uri="http://java.sun.com/portlet_2_0" prefix="portlet" %>
<portlet:defineObjects />
<% String url = portletPreferences.getValue("url", ""); %>
<% if (url.length() > 0) { %>
<iframe src="<%= url %>" width="100%" height="600"></iframe>
<% } %>
<form action="<portlet:actionURL portletMode="edit" />" method="post">
	<input type="hidden" name="<portlet:namespace />cmd" value="update" />
	<input type="text" name="<portlet:namespace />url" value="<%= url %>" />
	<input type="submit" value="Save" />
</form>
