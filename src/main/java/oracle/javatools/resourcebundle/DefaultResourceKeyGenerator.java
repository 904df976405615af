package oracle.javatools.resourcebundle;

/**
 * The key generator given to the application override bundle.
 */
public class DefaultResourceKeyGenerator implements ResourceBundleKeyGenerator {
}
