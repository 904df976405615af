/*
 * Both getBundle forms ask ResourceBundleUtils.getAppBundleInfo afresh on each call, and the
 * result is a ChainedBundle that copies its base and override into one map on first read, override
 * last so its values win.
 */
package oracle.javatools.resourcebundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Puts the application override bundle in front of a bundle: a key takes the
 * override's value where the override has it, else the bundle's own.
 */
public class DefaultChainedBundleFactory implements ChainedBundleFactory {

  public ResourceBundleWrapper getBundle(ResourceBundleWrapper base) {
    AppBundleInfo appBundleInfo = ResourceBundleUtils.getAppBundleInfo();
    ResourceBundleWrapper overrideBundle =
      (appBundleInfo != null ? appBundleInfo.getOrCreateAppOverrideBundle() : null);
    return new ChainedBundle(base, overrideBundle);
  }

  public ResourceBundleWrapper getBundle(String bundleId) {
    AppBundleInfo appBundleInfo = ResourceBundleUtils.getAppBundleInfo();
    // Null unless app info exists and lists this id as overridden; otherwise the result chains the
    // override alone, with no base.
    if (appBundleInfo == null || !appBundleInfo.isBundleOverridden(bundleId)) {
      return null;
    }
    return getBundle((ResourceBundleWrapper)null);
  }

  private static final class ChainedBundle extends ResourceBundleWrapperRT {
    private final ResourceBundleWrapper _base;
    private final ResourceBundleWrapper _overrideBundle;

    private ChainedBundle(ResourceBundleWrapper base, ResourceBundleWrapper overrideBundle) {
      _base = base;
      _overrideBundle = overrideBundle;
    }

    @Override
    protected Map<String, String> readKeyValueMap() {
      Map<String, String> keyValueMap = new LinkedHashMap<String, String>();
      // Base first, then override: a key in both with values a and b ends as b, keeping the base's
      // position, and override-only keys follow.
      putAll(_base, keyValueMap);
      putAll(_overrideBundle, keyValueMap);
      return keyValueMap;
    }

    private static void putAll(ResourceBundleWrapper bundle, Map<String, String> keyValueMap) {
      // A null bundle, from missing app info or the id form's null base, adds nothing.
      if (bundle != null) {
        for (String key : bundle.keySet()) {
          keyValueMap.put(key, bundle.getString(key));
        }
      }
    }
  }
}
