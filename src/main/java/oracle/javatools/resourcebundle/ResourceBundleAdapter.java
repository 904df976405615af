/*
 * Adapts a java.util.ResourceBundle to the wrapper, passing keySet straight through.
 */
package oracle.javatools.resourcebundle;

import java.util.ResourceBundle;
import java.util.Set;

/**
 * A plain Java ResourceBundle seen as a ResourceBundleWrapper.
 */
public class ResourceBundleAdapter extends ResourceBundleWrapper {
  private final ResourceBundle _resourceBundle;

  public ResourceBundleAdapter(ResourceBundle resourceBundle) {
    _resourceBundle = resourceBundle;
  }

  @Override
  public Set<String> keySet() {
    return _resourceBundle.keySet();
  }

  @Override
  public String getString(String key) {
    // The containsKey check yields null for an absent key instead of ResourceBundle.getString's
    // MissingResourceException.
    return _resourceBundle.containsKey(key) ? _resourceBundle.getString(key) : null;
  }
}
