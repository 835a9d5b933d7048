package com.sellador.simple;

import com.sellador.DataException;
import com.sellador.Facet;
import com.sellador.Heading;
import com.sellador.Map;
import com.sellador.Resource;
import com.sellador.UnknownReferenceException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** A XML resource parser which generates SimpleResource objects. */
public class XmlSimpleResourceParser implements XmlResourceParser {
    protected SimpleResourceSpace simpleResourceSpace;
    protected Map mHome;

    /** Constructs a resource parser.
      * @param simpleResourceSpace A SimpleResourceSpace to place the generated resources in.
      * @param mHome A map to parse relative to.
      */
    public XmlSimpleResourceParser(SimpleResourceSpace simpleResourceSpace, Map mHome) {
        this.simpleResourceSpace = simpleResourceSpace;
        this.mHome = mHome;
    }

    /** Parse an Element describing a resource. */
    public Resource parseResource(Element resourceEl) throws DataException {
        // DOM getAttribute returns "" for an absent attribute, so a resource with no title
        // attribute gets an empty title.
        SimpleResource toAdd = new SimpleResource(mHome,
            resourceEl.getAttribute("title"));
        String location = resourceEl.getAttribute("href");
        // LOCATION is set only for a non-empty href, so an empty href leaves it unset.
        if (!location.equals("")) toAdd.setAttribute(Resource.LOCATION, location);

        // The headings are set on the object returned by create, not on toAdd.
        SimpleResource added = simpleResourceSpace.create(toAdd);
          // Now, we have other things to add: headings.
        parseResourceHeadings(resourceEl, added);
        return added;
    }

    /** Parse the map elements of a resource and set the named headings
      * on the given resource.
      * Mappings without a facet id are matched to facets by position.
      */
    public void parseResourceHeadings(Element element, Resource addTo)
                throws DataException {
        // getElementsByTagName matches all descendants, not just direct children. The "f" elements
        // are read only when there are no "map" elements at all.
        NodeList mappings = element.getElementsByTagName("map");
        if (mappings.getLength() == 0)
            mappings = element.getElementsByTagName("f");
        try {
        for (int j = 0; j < mappings.getLength(); j++) {
            
            Element mapping = (Element)mappings.item(j);
            String headingId;
            Heading h = null;
            headingId = mapping.getAttribute("heading");
            // The "heading" attribute wins over "id"; one of the two must be non-empty.
            if (headingId.equals("")) {
                headingId = mapping.getAttribute("id");
                if (headingId.equals(""))
                    throw new DataException("A mapping in the resource \""
                        + addTo.getId() + "\" is missing a heading attribute.");
            }
            
                // We've got a heading; what facet is it part of?

            if (mapping.hasAttribute("facetid")) {
                Facet facet = mHome.getFacetSpace().getFacet(
                    mapping.getAttribute("facetid"));
                if (facet == null)
                    throw new UnknownReferenceException(
                        "Facet ID \"" +
                            mapping.getAttribute("facetid") +
                            "\" is unknown.");
                h = facet.getHeading(headingId);
            } else if (mapping.hasAttribute("taxid")) {
                Facet facet = mHome.getFacetSpace().getFacet(
                    mapping.getAttribute("taxid"));
                if (facet == null)
                    throw new UnknownReferenceException(
                        "Facet ID \"" +
                            mapping.getAttribute("taxid") +
                            "\" is unknown.");
                h = facet.getHeading(headingId);
            } else {
                // Position j counts every mapping in document order, including those that name a
                // facet. For example, in [map facetid=x, map heading=h], h is matched to facet 1,
                // not facet 0.
                Facet facet = mHome.getFacetSpace().getFacet(j);
                if (facet == null)
                    throw new DataException(
                        "Resource \"" +
                            addTo.getAttribute(Resource.TITLE) +
                            "\" has more headings than the " +
                            addTo.getHeadingCount() +
                            " facets specified.");
                h = facet.getHeading(headingId);
            }
            addTo.setHeading(h);
        }
        } catch (DataException de) {
            // The rethrow adds the resource title to the message. The caught exception's own type
            // and stack trace are not kept.
            throw new DataException("Error adding the resource \"" +
                addTo.getAttribute(Resource.TITLE) + "\": " + de.getMessage());
        }
    }
}
