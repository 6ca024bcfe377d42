/*
 * Runs one namespace-aware SAX parse of a single input stream and sends every event to the handler
 * it was given. Whatever the parse produces is held by that handler.
 */
package com.garlero.rsorca.lib.xml;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

public class XmlEMParser
{
   private final DefaultHandler m_handler;
   private final InputStream    m_inputStream;
   
   public XmlEMParser(InputStream inputStream, DefaultHandler handler)
   {
      // This check runs only when assertions are enabled; otherwise a null stream fails later,
      // inside parse.
      assert(inputStream != null);
      m_inputStream = inputStream;
      m_handler = handler;
   }
   
   protected InputStream getInputStream()
   {
      return m_inputStream;
   }
   
   /**
    * Every parser setup or parse failure is rethrown wrapped in a RuntimeException, so the return
    * value is 0 whenever it returns at all.
    */
   public int parse()
   {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // The handlers match elements by localName, which only a namespace-aware parser fills in.
      factory.setNamespaceAware(true);
      // Do not resolve external entities; ignore parsers that don't know these features
      try
      {
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      }
      catch (Exception ignored)
      {
      }
      try
      {
         SAXParser parser = factory.newSAXParser();
         parser.parse(getInputStream(), m_handler);
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
      return 0;
   }
}
