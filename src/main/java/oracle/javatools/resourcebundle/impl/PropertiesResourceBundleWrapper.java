/*
 * Loads the .properties file at _url with Properties.load and copies its entries into a map.
 */
package oracle.javatools.resourcebundle.impl;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import oracle.javatools.resourcebundle.ResourceBundleWrapperRT;

/**
 * A bundle read from a .properties file.
 */
public class PropertiesResourceBundleWrapper extends ResourceBundleWrapperRT {

  @Override
  protected Map<String, String> readKeyValueMap() throws Exception {
    Properties properties = new Properties();
    InputStream in = _url.openStream();
    try {
      properties.load(in);
    } finally {
      // Closes the stream even when load throws.
      in.close();
    }
    Map<String, String> keyValueMap = new LinkedHashMap<String, String>();
    // stringPropertyNames skips entries whose key or value isn't a String, and its set is
    // unordered, so map order need not follow the file.
    for (String key : properties.stringPropertyNames()) {
      keyValueMap.put(key, properties.getProperty(key));
    }
    return keyValueMap;
  }
}
