package oracle.javatools.resourcebundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The base of the resource bundle managers: the registered bundle types and
 * the factories that the runtime manager hands on.
 */
public abstract class ResourceBundleManager {
  private static ResourceBundleManager _resourceBundleManager;
  protected static ChainedBundleFactory _chainedBundleFactory;
  private static AppBundleInfoFactory _appBundleInfoFactory;
  private final List<ResourceBundleType> _resourceBundleTypes = new ArrayList<ResourceBundleType>();

  /**
   * @return the runtime's one manager, made on the first call
   */
  public static synchronized ResourceBundleManager getResourceBundleManager() {
    if (_resourceBundleManager == null) {
      _resourceBundleManager = new ResourceBundleManagerRT();
    }
    return _resourceBundleManager;
  }

  public void registerResourceBundleType(ResourceBundleType bundleType) {
    _resourceBundleTypes.add(bundleType);
  }

  /**
   * @return the registered types, in the order in which they are searched
   */
  public List<ResourceBundleType> getResourceBundleTypes() {
    return _resourceBundleTypes;
  }

  public static ChainedBundleFactory getChainedBundleFactory() {
    return _chainedBundleFactory;
  }

  public static void setChainedBundleFactory(ChainedBundleFactory chainedBundleFactory) {
    _chainedBundleFactory = chainedBundleFactory;
  }

  public static AppBundleInfoFactory getAppBundleInfoFactory() {
    return _appBundleInfoFactory;
  }

  public static void setAppBundleInfoFactory(AppBundleInfoFactory appBundleInfoFactory) {
    _appBundleInfoFactory = appBundleInfoFactory;
  }

  public abstract boolean releaseBundle(ResourceBundleWrapper bundle);

  public abstract boolean deleteBundle(ResourceBundleWrapper bundle);

  public abstract boolean mergeBundles(ResourceBundleWrapper newBundle, ResourceBundleWrapper oldBundle);

  public abstract boolean splitBundle(ResourceBundleWrapper newBundle, ResourceBundleWrapper oldBundle,
                                      Set<String> keysToMove);
}
