package com.sellador.simple;

import com.sellador.DataException;
import com.sellador.InternalException;
import com.sellador.Resource;

import org.w3c.dom.Element;

/** Parser that turns XML resource elements into Resource objects.
  */
public interface XmlResourceParser {
    /** Create a Resource object from an XML element.
      */
    public Resource parseResource(Element elem)
                        throws DataException, InternalException;
}
