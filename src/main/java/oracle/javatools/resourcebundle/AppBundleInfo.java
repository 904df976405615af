/*
 * Keeps an application's registry of resource bundles, whether each one is overridden, and a dirty
 * flag that marks registry edits not yet saved. addBundle, removeBundle and updateBundle all find
 * entries through findBundleById, and they set the flag only when they actually change something.
 * Subclasses fill the list through readAdfConfig, create the override bundle and persist changes
 * in flush.
 */
package oracle.javatools.resourcebundle;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public abstract class AppBundleInfo {
  /**
   * A subclass may replace this list, including with null; addBundle then recreates it, and
   * lookups treat null as an empty registry.
   */
  protected List<BundleRegistrationInfo> _bundleOverrideList = new ArrayList<BundleRegistrationInfo>();
  protected boolean _dirty;
  protected ResourceBundleWrapper _appOverrideBundle;
  protected String _appBundleName;
  protected URL _appBundleURL;
  protected static final String OVERRIDE_BUNDLE_DIR = "resourcebundles/xliffBundles/";
  protected static final String OVERRIDE_BUNDLE_NAME_PORTION = "OverrideBundle";
  
  
  public abstract ResourceBundleWrapper getOrCreateAppOverrideBundle();
  
  public abstract void flush() throws Exception;

  public abstract URL getAppOverrideURL();
  
  protected abstract void readAdfConfig() throws Exception;
  
  public List<BundleRegistrationInfo> getBundleList() {
    return _bundleOverrideList;
  }
  
  public AppBundleInfo() {
  }
  
  /**
   * An id that is already registered is ignored and the dirty flag stays unchanged. This includes
   * an id that differs from a registered one only by a candidate extension.
   */
  public synchronized void addBundle(String bundleId, boolean override) {
    if (findBundleById(bundleId) == -1) {
      if (_bundleOverrideList == null) {
        _bundleOverrideList = new ArrayList<BundleRegistrationInfo>();
      }
      _bundleOverrideList.add(new BundleRegistrationInfo(bundleId, override));
      _dirty = true;
    }
  }
  
  
  public synchronized void removeBundle(String bundleId) {
    int i = findBundleById(bundleId);
    if (i != -1) {
      _bundleOverrideList.remove(i);
      _dirty = true;
    }
  }

  public synchronized void updateBundle(String bundleId, boolean override) {
    int i = findBundleById(bundleId);
    if (i != -1) {
       BundleRegistrationInfo regInfo = _bundleOverrideList.get(i);
       regInfo.setOverridden(override);
       _dirty = true;
     }
  }
  
  
  /**
   * True when bundleId equals regBundleId, or equals regBundleId followed by one of
   * ResourceBundleManagerRT's candidate extensions. For example, a registered "a.B" matches "a.B"
   * itself and "a.B" plus any such extension.
   */
  private boolean isBundleRegistered(String regBundleId, String bundleId) {
    
    boolean retval = false;
    if (regBundleId.equals(bundleId)) {
      retval = true;
    }
    else {
      List<String> extensionList = ResourceBundleManagerRT.buildCandidateExtensionList(null);
      if (extensionList != null) {
        for (String extension: extensionList) {
          if ((regBundleId+extension).equals(bundleId)) {
            retval = true;
            break;
          }
        }
      }
    }
    return retval; 
  }
  
  /**
   * Returns the index of the first registered entry that matches bundleId, or -1 when nothing
   * matches or the list is null.
   */
  private int findBundleById(String bundleId) {
    int retval = -1;
    if (_bundleOverrideList != null) {
      for (int i=0; i < _bundleOverrideList.size(); i++) {
        BundleRegistrationInfo regInfo = _bundleOverrideList.get(i);

        if (isBundleRegistered(regInfo.getBundleId(),bundleId)) {
          retval = i;
          break;
        }
      }
    }
    return retval;
  }
  
  public boolean isBundleOverridden(String bundleId) {
    boolean retval = false;
    int i = findBundleById(bundleId);
    if (i != -1) {
      BundleRegistrationInfo regInfo = _bundleOverrideList.get(i);
      
      retval = regInfo.isOverridden();
    }
    return retval;
  }

  public boolean isDirty() {
    return _dirty;
  }
  
  public void setDirty(boolean dirty) {
    this._dirty = dirty;
  }
}
