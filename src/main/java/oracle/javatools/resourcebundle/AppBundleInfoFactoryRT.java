/*
 * Hands out one runtime AppBundleInfo per ADFContext, creating it on first request. It caches each
 * one in a weak map, so an entry can be reclaimed once its context is no longer otherwise
 * reachable.
 */
package oracle.javatools.resourcebundle;

import java.util.Map;
import java.util.WeakHashMap;

import oracle.adf.share.ADFContext;

public class AppBundleInfoFactoryRT extends AppBundleInfoFactory {
  private Map<ADFContext, AppBundleInfo> _appInfoMap = new WeakHashMap<ADFContext, AppBundleInfo>();
  
  public AppBundleInfoFactoryRT() {
  }

  public AppBundleInfo createAppBundleInfo(Object object) throws InstantiationException {
    if (!(object instanceof ADFContext)) {
      throw new InstantiationException("attempted to create runtime AppBundleInfo without passing an ADFContext");
    }
    AppBundleInfo appBundleInfo = null;
    // Lookup and insert share one lock, so concurrent callers for the same context get the same
    // instance.
    synchronized (_appInfoMap) {
      ADFContext adfContext = (ADFContext)object;
      appBundleInfo = _appInfoMap.get(adfContext);
      if (appBundleInfo == null) {
        appBundleInfo = new AppBundleInfoRT(adfContext);
        _appInfoMap.put(adfContext, appBundleInfo);
      }
    }
    return appBundleInfo;
  }
}
