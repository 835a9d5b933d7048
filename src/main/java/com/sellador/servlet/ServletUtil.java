package com.sellador.servlet;

import com.sellador.DataException;
import com.sellador.Facet;
import com.sellador.InternalException;
import com.sellador.Map;
import com.sellador.Selection;
import com.sellador.Spectrum;
import com.sellador.SpectrumHeading;

import javax.servlet.ServletRequest;

/**
 * Utility methods for selection in the browser. This class provides a method that
 * turns the query parameters of a request into a selection.
 */

public class ServletUtil
{
	/**
	 * Looks at the query parameters, interpreting "s" as a selectionRef and
	 * "f", "facetid", "min" and "max" as a range selected on a spectrum facet.
	 * If no selectionRef is specified, the root selection is used.
	 */ 
	public static Selection processRequest(ServletRequest request, Map sellador) throws InternalException, DataException
	{
		String selectionRef = request.getParameter("s");

		Selection selection;
		
		// Only an absent "s" gives the root selection; an empty "s" is still passed to
		// getSelection.
		if ( selectionRef == null )
		{
			selection = sellador.getRootSelection();
		}
		else
		{
			selection = sellador.getSelection(selectionRef);
		}
		
		// did the user click on a facet to select it?
		try
		{
			Facet facet = null;
			String fs = request.getParameter("f");
			if ( fs != null )
			{
				// Non-numeric "f" is caught below and reported as a DataException.
				int f = Integer.parseInt(fs);
				facet = sellador.getFacetSpace().getFacet(f);
			}
			
			// didn't the user click on the facet to select it but instead
			// enter the facetId in a form text field?
			if ( facet == null )
			{
				// "facetid" is consulted only when "f" produced no facet.
				String facetId = request.getParameter("facetid");
				if ( facetId != null )
				{
					// An unknown id throws UnknownReferenceException out of this method.
					facet = sellador.getFacetSpace().getFacet(facetId);
				}
			}
			
			// is that facet a spectrum?
			if ( facet != null && facet instanceof Spectrum )
			{
				// which dimension/facet in the selection is this spectrum?
				int spectrumIdx = sellador.getFacetSpace().indexOf(facet);
				
				// optional parameter in the URL giving where the
				// selected range of the spectrum should start
				String minStr = request.getParameter("min");
				// An empty form field counts as absent, keeping the current bound instead of
				// failing parseInt.
				minStr = "".equals(minStr) ? null : minStr;

				// optional parameter in the URL giving where the
				// selected range of the spectrum should end
				String maxStr = request.getParameter("max");
				maxStr = "".equals(maxStr) ? null : maxStr;
				
				// Defaults come from the current heading in this dimension. Example: current
				// 10..50 and only max=30 given selects 10..30.
				int min = ((SpectrumHeading)selection.getHeading(spectrumIdx)).getMinimum();
				int max = ((SpectrumHeading)selection.getHeading(spectrumIdx)).getMaximum();
				min = minStr != null ? Integer.parseInt(minStr) : min;
				max = maxStr != null ? Integer.parseInt(maxStr) : max;
				// Bounds are passed as given; this method does not check that min is at most max.
				SpectrumHeading heading = ((Spectrum)facet).getHeading(min, max);
				
				selection.setHeading(heading);
			}
			
			return selection;
		}
		catch (NumberFormatException e)
		{
			// Covers the parsing of "f", "min" and "max".
			throw new DataException("Non-numeric parameter in URL, number expected: " + e.getMessage());
		}
	}
}
