package oracle.javatools.resourcebundle;

import java.util.Set;

/**
 * The keys and string values of one bundle.
 */
public abstract class ResourceBundleWrapper {
  protected ResourceBundleKeyGenerator _keyGenerator;

  public abstract Set<String> keySet();

  /**
   * @return the value of the key, or null where the bundle lacks it
   */
  public abstract String getString(String key);

  public void setKeyGenerator(ResourceBundleKeyGenerator keyGenerator) {
    _keyGenerator = keyGenerator;
  }
}
