/*
 * Serves a sellador selection as XML for GET and POST alike. ServletUtil turns the request
 * parameters into a selection of the map that SellaDorServlet stores in the servlet context, and
 * XmlGenerator writes that selection to the response. A DataException, including an unknown
 * reference, or an InternalException is written through the same generator instead of failing the
 * request.
 */
package com.sellador.servlet;

import com.sellador.DataException;
import com.sellador.InternalException;
import com.sellador.Map;
import com.sellador.Selection;
import com.sellador.simple.XmlGenerator;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BrowseXmlServlet extends HttpServlet {
	
    public void doGet(HttpServletRequest request, 
                        HttpServletResponse response)
    throws IOException 
    {
        XmlGenerator generator = new XmlGenerator();
        
		// Set before the try, so error output is also sent as XML.
		response.setContentType("text/xml");

    	
        try 
        {
            // Reads the map published by SellaDorServlet.configure; the attribute is null until
            // configuration succeeds.
            Selection selection = ServletUtil.processRequest(request, (Map)getServletContext().getAttribute("sellador"));
                             
            generator.outputSelection(selection, response.getWriter());
        }
        catch (DataException e)
        {
            generator.outputException(e, response.getWriter());
        }
        catch (InternalException ie)
        {
            generator.outputException(ie, response.getWriter());
        }    
    }

    public void doPost(HttpServletRequest request, 
                        HttpServletResponse response)
    throws IOException 
    {
    	doGet(request, response);
    }
    
	
	
}
