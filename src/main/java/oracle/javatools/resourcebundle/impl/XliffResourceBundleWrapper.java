package oracle.javatools.resourcebundle.impl;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.javatools.resourcebundle.AppBundleInfo;
import oracle.javatools.resourcebundle.ResourceBundleWrapperRT;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A bundle read from an XLIFF 1.2 document: each trans-unit's id is a key, and
 * its target text the value, or its source text where it has no target.
 */
public class XliffResourceBundleWrapper extends ResourceBundleWrapperRT {
  private boolean _writable;
  private AppBundleInfo _appBundleInfo;

  public void setWritable(boolean writable) {
    _writable = writable;
  }

  public void setAppBundleInfo(AppBundleInfo appBundleInfo) {
    _appBundleInfo = appBundleInfo;
  }

  /**
   * Takes the content of the bundle from the document.
   */
  public synchronized void parse(Document document) {
    Map<String, String> keyValueMap = new LinkedHashMap<String, String>();
    NodeList transUnits = document.getElementsByTagName("trans-unit");
    for (int i = 0; i < transUnits.getLength(); i++) {
      Element transUnit = (Element)transUnits.item(i);
      NodeList text = transUnit.getElementsByTagName("target");
      if (text.getLength() == 0) {
        text = transUnit.getElementsByTagName("source");
      }
      keyValueMap.put(transUnit.getAttribute("id"),
                      text.getLength() > 0 ? text.item(0).getTextContent() : null);
    }
    _keyValueMap = keyValueMap;
  }

  @Override
  protected Map<String, String> readKeyValueMap() throws Exception {
    InputStream in = _url.openStream();
    try {
      parse(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in));
    } finally {
      in.close();
    }
    return _keyValueMap;
  }
}
