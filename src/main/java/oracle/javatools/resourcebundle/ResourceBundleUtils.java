package oracle.javatools.resourcebundle;

import oracle.adf.share.ADFConfig;
import oracle.adf.share.ADFContext;

public final class ResourceBundleUtils {
  private ResourceBundleUtils() {
  }

  public static ADFConfig getADFConfig() {
    return ADFContext.getCurrent().getADFConfig();
  }

  /**
   * @return the current ADFContext's application bundle info, or null where it can't be made
   */
  public static AppBundleInfo getAppBundleInfo() {
    AppBundleInfoFactory factory = ResourceBundleManager.getAppBundleInfoFactory();
    if (factory == null) {
      return null;
    }
    try {
      return factory.createAppBundleInfo(ADFContext.getCurrent());
    } catch (InstantiationException iex) {
      return null;
    }
  }
}
