/*
 * Loads the class that the bundle id names, creates it with its no-argument constructor and copies
 * every key and string into an insertion-ordered map.
 */
package oracle.javatools.resourcebundle.impl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.javatools.resourcebundle.ResourceBundleWrapperRT;

/**
 * A bundle read from a compiled java.util.ListResourceBundle class, the one
 * that its bundle id names.
 */
public class ListResourceBundleWrapper extends ResourceBundleWrapperRT {
  private ClassLoader _classLoader;

  public void setClassLoader(ClassLoader classLoader) {
    _classLoader = classLoader;
  }

  @Override
  protected Map<String, String> readKeyValueMap() throws Exception {
    // With a null loader, Class.forName uses the bootstrap loader; a missing class or constructor
    // throws, and getKeyValueMap wraps it.
    ResourceBundle bundle =
      (ResourceBundle)Class.forName(_bundleId, true, _classLoader).getDeclaredConstructor().newInstance();
    Map<String, String> keyValueMap = new LinkedHashMap<String, String>();
    for (String key : bundle.keySet()) {
      keyValueMap.put(key, bundle.getString(key));
    }
    return keyValueMap;
  }
}
