package oracle.javatools.resourcebundle;

/**
 * Puts other content in front of a bundle.
 */
public interface ChainedBundleFactory {
  /**
   * @param base the bundle whose values are taken where the chained content lacks a key; may be null
   */
  ResourceBundleWrapper getBundle(ResourceBundleWrapper base);

  /**
   * @return the chained content alone for the bundle id, or null where there is none
   */
  ResourceBundleWrapper getBundle(String bundleId);
}
