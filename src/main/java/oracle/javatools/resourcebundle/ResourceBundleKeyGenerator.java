package oracle.javatools.resourcebundle;

/**
 * Makes the keys of new bundle entries; a bundle type may name one.
 */
public interface ResourceBundleKeyGenerator {
}
