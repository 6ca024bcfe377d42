/*
 * SAX handler that collects the "name" attribute of every element whose local name is "file", in
 * any letter case. The names go into a public list in document order.
 */
package com.garlero.rsorca.lib.xml;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLFilenameHandler extends DefaultHandler
{
   private final static String TAG = XMLFilenameHandler.class.getSimpleName();
      
   /**
    * This list is never cleared, so reusing one handler for several parses appends to the same
    * list.
    */
   public List <String> m_filenameList = new ArrayList <String>();
   
   @Override
   public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
   {
      super.startElement(uri, localName, name, attributes);
      
      if (localName.equalsIgnoreCase("file"))
      {
         Log.v(TAG, "startElement() adding file: " + attributes.getValue("name"));
         // getValue returns null when the attribute is absent, so the list can hold null entries.
         String attribute = attributes.getValue("name");
         m_filenameList.add(attribute);
      } else if (localName.equalsIgnoreCase("files"))
      {
      }

   }
}
