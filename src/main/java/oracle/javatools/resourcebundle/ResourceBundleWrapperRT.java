/*
 * Reads a bundle through the subclass's readKeyValueMap on the first keySet or getString call and
 * keeps the map; subclasses read from _url or _bundleId, so set these before that first lookup.
 */
package oracle.javatools.resourcebundle;

import java.net.URL;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

/**
 * A runtime bundle whose content is read from its URL on first use.
 */
public abstract class ResourceBundleWrapperRT extends ResourceBundleWrapper {
  protected URL _url;
  protected String _bundleId;
  protected Map<String, String> _keyValueMap;

  public void setURL(URL url) {
    _url = url;
  }

  public void setBundleId(String bundleId) {
    _bundleId = bundleId;
  }

  public synchronized Map<String, String> getKeyValueMap() {
    // Synchronized, so concurrent first calls read once; a failed read leaves the map null and the
    // next call tries again.
    if (_keyValueMap == null) {
      try {
        _keyValueMap = readKeyValueMap();
      } catch (Exception ex) {
        // Any exception becomes a MissingResourceException with the original as cause, e.g.
        // "unable to read bundle greetings from null" when no URL was set.
        MissingResourceException mre =
          new MissingResourceException("unable to read bundle " + _bundleId + " from " + _url,
                                       getClass().getName(), "");
        mre.initCause(ex);
        throw mre;
      }
    }
    return _keyValueMap;
  }

  /**
   * @return the content of the bundle
   */
  protected abstract Map<String, String> readKeyValueMap() throws Exception;

  @Override
  public Set<String> keySet() {
    return getKeyValueMap().keySet();
  }

  @Override
  public String getString(String key) {
    return getKeyValueMap().get(key);
  }
}
