package oracle.javatools.resourcebundle;

import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import oracle.adf.share.ADFContext;

/**
 * A factory for creating ResourceBundle objects from a given contributor.
 */
public final class BundleFactory {

  public BundleFactory() {
    super();
  }

  public static void flush() {
    ResourceBundleManager mgr =  ResourceBundleManager.getResourceBundleManager();
    if (mgr instanceof ResourceBundleManagerRT) {
      ((ResourceBundleManagerRT)mgr).flush();
    }
  }

  /**
   * Returns null when the runtime manager is not in use, and getBundle then falls back to the
   * standard Java lookup.
   */
  public static Map<String, String> getMap(String bundleId) {
    return getMap(bundleId, null, null);
  }
  
  public static Map<String, String> getMap(String bundleId, Locale locale) {
    return getMap(bundleId, locale, null);
  }

  public static Map<String, String> getMap(String bundleId, Locale locale, ClassLoader loader) {
    try {
      ClassLoader classLoader = loader != null ? loader : getResourceBundleClassLoader();
      ResourceBundleManager mgr =  ResourceBundleManager.getResourceBundleManager();
      // Only the runtime manager can supply key/value data.
      if (!(mgr instanceof ResourceBundleManagerRT)) {
        return null;
      }
      ResourceBundleManagerRT rtMgr = (ResourceBundleManagerRT)mgr;
      ResourceBundleWrapper bundle = rtMgr.getBundle(bundleId, locale, classLoader);
      if (bundle != null) {
        return getMap(bundle);
      }
      // This is consulted only when the manager has no bundle for the id.
      ChainedBundleFactory cbf = ResourceBundleManagerRT.getChainedBundleFactory();
      if (cbf == null) {
        return null;
      }
      ResourceBundleWrapper rbw = cbf.getBundle(bundleId);
      return getMap(rbw);
    }
    catch (MissingResourceException mre) {
      // The exception is rethrown with the bundle id in its message. The class name and key are
      // left null.
      throw new MissingResourceException ("unable to find bundle for:"+bundleId, null, null);
    }
  }

  /**
   * Returns null for a null wrapper or any non-runtime wrapper.
   */
  private static Map<String, String> getMap(ResourceBundleWrapper bundle) {
    if (bundle instanceof ResourceBundleWrapperRT) {
      return ((ResourceBundleWrapperRT)bundle).getKeyValueMap();
    }
    return null;
  }

  /**
   * Returns the bundle identified by bundleId, for the current Locale.
   * 
   * @param bundleId a String that names a bundle
   * @return ResourceBundle for the given bundleId.
   */
  public final static ResourceBundle getBundle(String bundleId) {
    return getBundle(bundleId, null, getResourceBundleClassLoader());
  }

  /**
   * Returns the bundle identified by bundleId, for the current Locale.
   *
   * @param bundleId A String that names a bundle.
   * @param extension Ignored.
   * @return A ResourceBundle for the bundleId.
   */
  public final static ResourceBundle getBundle(String bundleId,
                                               String extension) {
    return getBundle(bundleId);
  }

  /**
   * Returns the bundle identified by bundleId, for the requested locale.
   *
   * @param bundleId A String that names a bundle.
   * @param extension Ignored.
   * @param locale The locale for the resource bundle.
   * @return A ResourceBundle for the bundleId.
   */
  public final static ResourceBundle getBundle(String bundleId,
                                               String extension,
                                               Locale locale) {
    return getBundle(bundleId, locale);
  }

  /**
   * Returns the bundle identified by bundleId, for the requested locale.
   *
   * @param bundleId A String that names a bundle.
   * @param extension Ignored.
   * @param locale The locale for the resource bundle.
   * @param classLoader The loader that should be used to load the resources.
   * @return A ResourceBundle for the bundle identified by bundleId.
   */
  public final static ResourceBundle getBundle(String bundleId,
                                               String extension,
                                               Locale locale,
                                               ClassLoader classLoader) {
    return getBundle(bundleId, locale, classLoader);
  }

  /**
   * Returns the bundle identified by bundleId, for the requested locale.
   *
   * @param bundleId A String that names a bundle.
   * @param locale The locale for the resource bundle.
   * @return A ResourceBundle for the bundleId.
   */
  public final static ResourceBundle getBundle(String bundleId,
                                               Locale locale) {
    return getBundle(bundleId, locale, getResourceBundleClassLoader());
  }

  /**
   * Returns the bundle identified by bundleId for the requested locale.
   *
   * If the resource bundle manager supplies data for the bundle it is used;
   * otherwise the bundle is loaded by the normal Java mechanism.
   *
   * @param bundleId A String that names a bundle.
   * @param locale The locale for the resource bundle.
   * @param loader The loader that should be used to load the resources.
   *
   * @return A ResourceBundle for the bundle identified by bundleId.
   */
  public static ResourceBundle getBundle(String bundleId,
                                         Locale locale,
                                         ClassLoader loader) {
    // A null loader is rejected up front, before any lookup is made.
    if (loader == null) {
      throw new NullPointerException();
    }
    ResourceBundle resBundle = null;
    try {
      // A null locale means the ADFContext locale, or the JVM default if that is not set.
      Locale bLocale = (locale == null) ? getDefaultLocale() : locale;
      Map<String, String> data = getMap(bundleId, bLocale, loader);
      // Manager data takes precedence. Only when the manager has none does the standard
      // ResourceBundle lookup run, with its usual locale fallback.
      if (data != null) {
        resBundle = new ResourceBundleRT(data);
      }
      else {
        resBundle = ResourceBundle.getBundle(bundleId, bLocale, loader);
      }
      return resBundle;
    }
    catch (MissingResourceException mre) {
      throw new MissingResourceException ("unable to find bundle for:"+bundleId, null, null);
    }
  }


  
  /**
   * Returns a bundle with content from the chained bundle factory, using the
   * given resource bundle as the "default" bundle.
   *
   * If there is no chained bundle factory, the given bundle is returned.
   * If the chained bundle has no keys, null is returned.
   *
   * @param resourceBundle  The "default" resource bundle
   * @param locale The locale
   * @return ResourceBundle for the Locale.
   */
  public static ResourceBundle getBundle(ResourceBundle resourceBundle, Locale locale) {
    ChainedBundleFactory cbf =  ResourceBundleManagerRT.getChainedBundleFactory();
    if (cbf == null) {
      return resourceBundle;
    }
    ResourceBundleWrapper chainedBundle = null;
    // Without a default bundle, the chained factory gets null rather than an adapter.
    if (resourceBundle == null) {
      chainedBundle = cbf.getBundle((ResourceBundleWrapper)null);
    }
    else {
      ResourceBundleAdapter rbAdapter = new ResourceBundleAdapter(resourceBundle);
      chainedBundle = cbf.getBundle(rbAdapter);
    }
    Set<String> keySet = chainedBundle.keySet();
    // An empty chained bundle yields null, not an empty bundle.
    if (keySet != null && keySet.size() > 0) {
      return new ResourceBundleRT(chainedBundle);
    }
    return null;
  }


  /**
   * Returns the <a href="http://java.sun.com/javase/6/docs/api/java/util/Locale.html#default">
   * default <code>Locale</code></a> used to lookup resources.
   * If the current ADFContext has a non-null Locale then it will be used.
   *
   * @return the default locale
   */
  public static Locale getDefaultLocale() {
    Locale retval = null;
    ADFContext adfContext = ADFContext.getCurrent();
    if (adfContext != null) {
      retval = adfContext.getLocale();
    }
    if (retval == null) {
      retval = Locale.getDefault();
    }
    return retval;
  }
  
  /**
   * Prefers the thread context loader, so resources visible to the calling application are found.
   * Falls back to the loader of this class.
   */
  private static ClassLoader getResourceBundleClassLoader() {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    return (loader != null) ? loader : BundleFactory.class.getClassLoader();
  }
}
