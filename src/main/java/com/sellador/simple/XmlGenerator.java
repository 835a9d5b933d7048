package com.sellador.simple;

import com.sellador.DataException;
import com.sellador.Facet;
import com.sellador.FacetSpace;
import com.sellador.Heading;
import com.sellador.InternalException;
import com.sellador.Map;
import com.sellador.Resource;
import com.sellador.Selection;
import com.sellador.Spectrum;
import com.sellador.SpectrumHeading;
import com.sellador.TaxonomicHeading;
import com.sellador.Taxonomy;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Enumeration;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Class for generating XML representations of Sellador objects.
  * The various documentOf() methods generate complete DOM Documents
  * for processing into an XML writer by using outputDocument().
  * The modelOf() methods generate elements that can be appended to
  * a particular XML document.
  */
public class XmlGenerator {
    /** Class for representing a heading reference when modeling a resource. */
    public static class HeadingRef {
        /**
         * A null taxid makes the generated <map> element leave out its facetid attribute, so the
         * reader must match that mapping to a facet by its position.
         */
        public String taxid, id;

        public HeadingRef(String taxid, String id) {
            this.taxid = taxid;
            this.id = id;
        }
    }

    /** Generate an XMLSerializer with the given Writer.
      * The resulting serializer uses no schema and simply indents.
      */
    public static XMLSerializer getDefaultSerializer(Writer w) {
        // The third argument turns indenting on; setIndent(1) then indents each nesting level by
        // one space.
        OutputFormat format = new OutputFormat("xml", "UTF-8", true);
            // Set no schema and enable indenting.
        format.setIndent(1);
        return new XMLSerializer(w, format);
    }
    
    /** Generate an XMLSerializer which will only serialize element content.
      * The resulting serializer is exactly like the default one, except it
      * will not output XML declarations, document type declarations,
      * or comments.
      */
    public static XMLSerializer getDataOnlySerializer(Writer w) {
        OutputFormat format = new OutputFormat("xml", "UTF-8", true);
            // Set no schema and enable indenting.
        format.setIndent(1);
        // These omissions let the output be embedded inside another XML stream. Comment nodes,
        // such as the one documentOf(Selection) adds, are also dropped.
        format.setOmitXMLDeclaration(true);
        format.setOmitDocumentType(true);
        format.setOmitComments(true);
        return new XMLSerializer(w, format);
    }
    
    /** Fill a Writer with an XML document representation.
      * @see #getDefaultSerializer
      */
    public void outputDocument(Document doc, Writer writer)
                throws IOException {
        // A new serializer is built on every call, so no formatting state is carried between
        // outputs.
        getDefaultSerializer(writer).serialize(doc);
    }

    /** Fill a Writer with the representation of an XML Document's root element.
      * @see #getDefaultSerializer
      */
    public void outputDocumentElement(Document doc, Writer writer)
                throws IOException {
        getDefaultSerializer(writer).serialize(doc.getDocumentElement());
    }

    /** Fill a Writer with a representation of a map.
      * @see #getDefaultSerializer
      */
    public void outputMap(Map map, Writer writer)
                throws IOException, DataException, InternalException {
        // documentOf replaces the shared doc field before the map is serialized.
        getDefaultSerializer(writer).serialize(documentOf(map));
    }
    
    /** Fill a Writer with a representation of a map's selection.
      * @see #getDefaultSerializer
      */
    public void outputSelection(Selection sel,
                    Writer writer) throws IOException,
                        DataException, InternalException {
        getDefaultSerializer(writer).serialize(documentOf(sel));
    }

    /** Fill a Writer with a representation of an Exception.
      * @see #getDefaultSerializer
      */
    public void outputException(Exception e, Writer writer)
                throws IOException {
        getDefaultSerializer(writer).serialize(documentOf(e));
    }
    
    

    /**
     * Every modelOf method creates its nodes in whatever doc currently holds. The public modelOf
     * methods therefore need a documentOf call first, and an element built in one Document cannot
     * be appended to another. Only the documentOf methods are synchronized; the modelOf methods
     * are not.
     */
    protected Map           map;
    protected Document      doc;

    /** Construct a DOM Document representation of a map. */
    public synchronized Document documentOf(Map map) {
        this.map = map;
        doc = new DocumentImpl();
        Element topElem = doc.createElement("sellador");
        doc.appendChild(topElem);
        topElem.setAttribute("title", this.map.getTitle());
        
        FacetSpace fs = this.map.getFacetSpace();
        for (int i = 0; i < fs.getFacetCount(); i++) {
            Facet tax = fs.getFacet(i);
            Element subtree = null;
            // Spectrum is tested before Taxonomy, so a facet that is both gets the spectrum model.
            // A facet that is neither adds no element at all.
            if (tax instanceof Spectrum)
                subtree = modelOf((Spectrum)tax);
            else if (tax instanceof Taxonomy)
                subtree = modelOf((Taxonomy)tax);
            else continue;   // We can't handle the type!
            
            topElem.appendChild(subtree);
        }
        
        try {
            // A null collection means no <resources> element is written. An InternalException
            // instead produces a <resources> element holding a single <error> element.
            Collection all = map.getResourceSpace().getAll();
            if (all != null) {
                Element resElem = doc.createElement("resources");
                for (Resource r: (Collection<Resource>)all)
                    resElem.appendChild(modelOf(r));
                topElem.appendChild(resElem);
            }
        } catch (InternalException ie) {
            Element resElem = doc.createElement("resources");
            resElem.appendChild(modelOf(ie));
            topElem.appendChild(resElem);
        }
        return doc;
    }
    
    /** Construct a taxonomy XML <taxonomy> subtree. */
    protected Element modelOf(Taxonomy tax) {
        Element res = doc.createElement("taxonomy");
        res.setAttribute("facetid", tax.getId());
        res.setAttribute("title", tax.getTitle());
        res.setAttribute("root-heading-title",
            tax.getRootHeading().getTitle());
        
        // The root heading is not written as its own element; only its title appears, as an
        // attribute. Its subheadings become the top-level <heading> children.
        Enumeration headings = ((TaxonomicHeading)tax.getRootHeading())
                                        .getSubheadings();
        while (headings.hasMoreElements())
            res.appendChild(modelOf(
                (TaxonomicHeading)headings.nextElement()));
        
        return res;
    }
    
    /** Construct a spectrum XML <spectrum> subtree. */
    protected Element modelOf(Spectrum spectrum) {
        Element res = doc.createElement("spectrum");
        res.setAttribute("facetid", spectrum.getId());
        res.setAttribute("title", spectrum.getTitle());
        SpectrumHeading root = (SpectrumHeading)spectrum.getRootHeading();
        res.setAttribute("root-heading-title", root.getTitle());
        
        // The minimum and maximum attributes are written only when the root bounds differ from
        // these exact values.
        if (root.getMinimum() != Spectrum.SMALLEST_MINIMUM)
            res.setAttribute("minimum", String.valueOf(root.getMinimum()));
        if (root.getMaximum() != Spectrum.LARGEST_MAXIMUM)
            res.setAttribute("maximum", String.valueOf(root.getMaximum()));
        if (spectrum instanceof Spectrum) {
            String titleTemplate = spectrum.getTitleTemplate();
            if (titleTemplate != null)
                res.setAttribute("title-template", titleTemplate);
        }
        
        // Spectrum ranges come out flat: each forward heading of the root becomes one <range>
        // element, and there is no recursion.
        Enumeration headings = root.getForwardHeadings();
        while (headings.hasMoreElements())
            res.appendChild(modelOf((SpectrumHeading)headings.nextElement()));
        
        return res;
    }
    
    /** Generate an XML taxonomic heading tree. */
    protected Element modelOf(TaxonomicHeading heading) {
        Element elem = doc.createElement("heading");
        elem.setAttribute("title", heading.getTitle());
        elem.setAttribute("id", heading.getId());
        
        // Recursion depth follows the heading tree. A forward heading that is not a
        // TaxonomicHeading causes a ClassCastException.
        Enumeration subs = heading.getForwardHeadings();
        while (subs.hasMoreElements())
            elem.appendChild(
                modelOf((TaxonomicHeading)subs.nextElement()));
        
        return elem;
    }
    
    /** Generate an XML spectrum heading. */
    protected Element modelOf(SpectrumHeading heading) {
        Element elem = doc.createElement("range");
        elem.setAttribute("title", heading.getTitle());
        elem.setAttribute("id", heading.getId());
        elem.setAttribute("minimum", String.valueOf(
            heading.getMinimum()));
        elem.setAttribute("maximum", String.valueOf(
            heading.getMaximum()));
        
        return elem;
    }

    /** Generate an XML <resource> element. */
    protected Element modelOf(Resource resource) {
        Element elem = doc.createElement("resource");
        elem.setAttribute("title",
            resource.getAttribute(Resource.TITLE));
        String href;
        if ((href = resource.getAttribute(Resource.LOCATION))
                != null)
            elem.setAttribute("href", href);
        
        // If any mapping is to a root heading, root mappings are left out
        // and the remaining mappings name their facet explicitly.
        
        int hCount = resource.getHeadingCount();
        // noRootFound stays true only when none of the resource's headings is a root. When it is
        // true, every mapping is written without a facetid.
        boolean noRootFound = true;
        for (int i = 0; i < hCount; i++)
            if (resource.getHeading(i).isRoot())
                noRootFound = false;

        // When any heading is a root, the root mappings are dropped and the rest carry their
        // facetid, because the positions no longer line up with facets. For example, with headings
        // [A of facet 0, root of facet 1, C of facet 2], only A and C are written, each with its
        // facetid. Read by position alone, C would land in facet 1.
        for (int i = 0; i < hCount; i++)
            if (noRootFound || !resource.getHeading(i).isRoot())
                elem.appendChild(modelOf(
                    new HeadingRef(noRootFound ? null :
                        resource.getHeading(i).getFacet().getId(),
                            resource.getHeading(i).getId())));
        return elem;
    }
    
    protected Element modelOf(HeadingRef hRef) {
        Element elem = doc.createElement("map");
        if (hRef.taxid != null)
            elem.setAttribute("facetid", hRef.taxid);
        elem.setAttribute("heading", hRef.id);
        return elem;
    }
    
    /** Generate an XML selection subtree.
      * <selection> elements should be independent and self-contained
      * models of map selections.
      */
    public Element modelOf(Selection sel) throws DataException,
                                                InternalException {
        Element res = doc.createElement("selection");
        res.setAttribute("ref", sel.getRef());
        
        // Heading i is paired with facet i by index.
        for (int i = 0; i < sel.getDimensionCount(); i++) {
            Element hElem = doc.createElement("heading");
            Heading h = sel.getHeading(i);
            Facet facet = sel.getMap().getFacetSpace().getFacet(i);
            hElem.setAttribute("facet", facet.getTitle());
            hElem.setAttribute("title", h.getTitle());
            hElem.setAttribute("facetid", facet.getId());
            
            // Only spectrum headings get type, min and max attributes. A taxonomic heading carries
            // no type attribute.
            if (h instanceof SpectrumHeading) {
                SpectrumHeading spH = (SpectrumHeading)h;
                hElem.setAttribute("type", "spectrum");
                hElem.setAttribute("min", String.valueOf(
                    spH.getMinimum()));
                hElem.setAttribute("max", String.valueOf(
                    spH.getMaximum()));
            }
            
            res.appendChild(hElem);
        }

        for (int i = 0; i < sel.getDimensionCount(); i++) {
            Enumeration backTrail = sel.getBackwardSelections(i);
            // A <superset> element appears only when the dimension has at least one backward
            // selection.
            if (backTrail.hasMoreElements()) {
                Element superElem = doc.createElement("superset");
                res.appendChild(superElem);
                superElem.setAttribute("facetid", sel.getMap().getFacetSpace().getFacet(i).getId());
                superElem.setAttribute("taxtitle", sel.getMap().getFacetSpace().getFacet(i).getTitle());
                while (backTrail.hasMoreElements()) {
                    Selection s = (Selection)backTrail.nextElement();
                    Element sElem = doc.createElement("s");
                    sElem.setAttribute("ref", s.getRef());
                    // Each <s> is titled by its heading in dimension i, the dimension that this
                    // trail moves along.
                    sElem.setAttribute("title",
                        s.getHeading(i).getTitle());
                    superElem.appendChild(sElem);
                }
            }
        }
        
        for (int i = 0; i < sel.getDimensionCount(); i++) {
            Enumeration forewardTrail = sel.getForwardSelections(i);
            // Spectrum dimensions always get a <subset> element, even an empty one. Other facets
            // get one only when forward selections exist.
            if (forewardTrail.hasMoreElements() ||
                sel.getMap().getFacetSpace().getFacet(i) instanceof Spectrum) {
                Element subElem = doc.createElement("subset");
                res.appendChild(subElem);
                subElem.setAttribute("facetid", sel.getMap().getFacetSpace().getFacet(i).getId());
                subElem.setAttribute("taxtitle", sel.getMap().getFacetSpace().getFacet(i).getTitle());
                while (forewardTrail.hasMoreElements()) {
                    Selection s = (Selection)forewardTrail.nextElement();
                    Element sElem = doc.createElement("s");
                    sElem.setAttribute("ref", s.getRef());
                    sElem.setAttribute("title",
                        s.getHeading(i).getTitle());
                    sElem.setAttribute("resultcount",
                        String.valueOf(s.getContainedResourceCount()));
                    subElem.appendChild(sElem);
                }
            }
        }
        
        Resource[] rArray = sel.getContainedResources();
        Element rsElem = doc.createElement("results");
        rsElem.setAttribute("count", String.valueOf(
            sel.getContainedResourceCount()));
        // Result resources use a "name" attribute, whereas modelOf(Resource) uses "title".
        for (int i = 0; i < rArray.length; i++) {
            Element rElem = doc.createElement("resource");
            rElem.setAttribute("name",
                rArray[i].getAttribute(Resource.TITLE));
            if (rArray[i].getAttribute(Resource.LOCATION) != null)
                rElem.setAttribute("href",
                    rArray[i].getAttribute(Resource.LOCATION));
            rsElem.appendChild(rElem);
        }
        res.appendChild(rsElem);
        
        return res;
    }
    
    /** Generate an <error> element. */
    public Element modelOf(Exception ex) {
        Element res = doc.createElement("error");
        // Only the message becomes text content; the exception's class is not recorded. An
        // exception without a message gives an empty element.
        if (ex.getMessage() != null)
            res.appendChild(doc.createTextNode(ex.getMessage()));
        return res;
    }
    
    /** Generate a document containing a selection model tree. */
    public synchronized Document documentOf(Selection sel)
            throws DataException, InternalException {
        doc = new DocumentImpl();
        // The comment is placed before the root element. getDataOnlySerializer drops it.
        doc.appendChild(doc.createComment("\nA formal DOCTYPE definition has been omitted for ease of use.\nHowever, this document is intended to comply with the Selection 1.2 schema,\nfound at http://schemas.example/spec/selection1_2.dtd .\nWe appreciate any feedback.\n"));
        
        doc.appendChild(modelOf(sel));
        return doc;
    }
    
    public synchronized Document documentOf(Exception ex) {
        doc = new DocumentImpl();
        // Here the <error> element is the document root.
        doc.appendChild(modelOf(ex));
        return doc;
    }
}
