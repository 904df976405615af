/*
 * Makes an AppBundleInfo from an object; ResourceBundleUtils passes the current ADFContext.
 */
package oracle.javatools.resourcebundle;

public abstract class AppBundleInfoFactory {
  public abstract AppBundleInfo createAppBundleInfo(Object object) throws InstantiationException;
}
