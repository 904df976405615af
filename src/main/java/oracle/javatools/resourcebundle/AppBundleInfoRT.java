/*
 * Runtime registry of bundle overrides, backed by an ADF MDS session. Construction takes the
 * session from the given ADFContext, then loads from ADF configuration the application bundle
 * name, the registered bundles and whether an MDS customization config exists.
 * getOrCreateAppOverrideBundle lazily opens the first existing XLIFF override file as a writable
 * bundle. It also registers, once, a listener that flushes the resource bundle manager's cache
 * when override metadata changes. flush commits pending MDS session changes.
 */
package oracle.javatools.resourcebundle;

import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.adf.share.ADFConfig;
import oracle.adf.share.ADFContext;
import oracle.javatools.resourcebundle.impl.XliffResourceBundleWrapper;
import oracle.mds.config.MDSConfig;
import oracle.mds.config.MDSConfigurationException;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.exception.UnsupportedUpdateException;
import oracle.mds.naming.InvalidReferenceException;
import oracle.mds.naming.InvalidReferenceTypeException;
import oracle.mds.notifications.MOChangeEvent;
import oracle.mds.notifications.MOChangeListener;
import oracle.mds.notifications.NotificationManager;

import org.w3c.dom.Document;

public class AppBundleInfoRT extends AppBundleInfo {
  
  private boolean _custConfigExists;
  private MOChangeListener _moChangeListener;
  private MDSSession _mdsSession;
  private Locale _adfContextLocale;
  
  /**
   * Without an ADFContext or an MDS session, _mdsSession stays null, so no override bundle can be
   * created and flush commits nothing. Configuration errors are printed, not thrown, which leaves
   * the defaults in place.
   */
  public AppBundleInfoRT(Object adfContext) {
    if (adfContext != null && adfContext instanceof ADFContext) {
      Object mdsSessionObj = ((ADFContext)adfContext).getMDSSessionAsObject();
      if (mdsSessionObj != null) {
        this._mdsSession = (MDSSession)mdsSessionObj;
      }
    }
    try {
      readAdfConfig();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Tries the candidate override files for the bundle name and locale in list order, appending
   * .xlf to each. Files that are missing, or that cannot be opened for update, are skipped; the
   * first one found is parsed and cached. Returns null when none exists, and later calls try
   * again.
   */
  public synchronized ResourceBundleWrapper getOrCreateAppOverrideBundle() {
    if (_appOverrideBundle == null) {
      if (_mdsSession != null) {
        List<String> appOverrideFiles = createAppOverrideFileName();
        if (appOverrideFiles != null) {
          MOReference moref = null;
          for (String fileName: appOverrideFiles) {
            moref = createMOReference(fileName+".xlf");
            if (moref != null) {
              MetadataObject metadataObj = null;
              try {
                metadataObj = _mdsSession.getMutableMO(moref, null, null);
              }
              catch (MetadataNotFoundException mdnfEx) {
                continue;
              }
              catch (UnsupportedUpdateException uuEx) {
                uuEx.printStackTrace();
              }
              if (metadataObj != null) {
                Document document = metadataObj.getDocument();
                _appOverrideBundle = createAppBundle(document, fileName+".xlf");
              
                // Registered at most once per instance, on the whole override bundle directory
                // rather than on the single file.
                if (_moChangeListener == null) {
                  _moChangeListener = new ResourceBundleMOChangeListener();
                  NotificationManager notificationMgr = NotificationManager.get(_mdsSession.getMDSInstance());
                  try {
                   notificationMgr.registerListener("//resourcebundles/xliffBundles/", 
                                                    null, null, _moChangeListener, false);
                  } catch (MDSConfigurationException e) {
                    // registration failure is ignored; bundle changes just won't be noticed
                  }
                }
                break;
              }
            }
          }
        }
      } 
    }
    return _appOverrideBundle;
  } 
  @Override
  public boolean isBundleOverridden(String bundleId) {
    // Without an MDS customization config, no bundle is reported as overridden, whatever the
    // registry says.
    if (!_custConfigExists) {
      return false;
    }
    return super.isBundleOverridden(bundleId);
  }
  
  
  public void flush() throws Exception {
    if (_dirty) {
      if (_mdsSession != null) {
        _mdsSession.flushChanges();
      }
    }
    // The flag is cleared even when there is no session to flush.
    _dirty = false;
  }


  public URL getAppOverrideURL() {
    return _appBundleURL;
  }
  
  /**
   * Whenever the resource bundle config section exists, the bundle list becomes its bundleList
   * entry, which may be null. The dirty flag is cleared at the end because the state now matches
   * the configuration.
   */
  protected void readAdfConfig() throws Exception {
    ADFConfig adfConfig = ResourceBundleUtils.getADFConfig();
    if (adfConfig != null) {
      MDSInstance mdsInstance = (MDSInstance)adfConfig.getMDSInstance();
      if (mdsInstance != null) {
        MDSConfig mdsConfig = mdsInstance.getMDSConfig();
        if (mdsConfig != null && mdsConfig.getCustConfig() != null) {
          _custConfigExists = true;
        }
      }
      Map resourceBundleConfigMap = adfConfig.
                                    getConfigObject("http://xmlns.oracle.com/adf/resourcebundle/config");
      if (resourceBundleConfigMap != null) {
        String appBundleName = (String) resourceBundleConfigMap.get("applicationBundleName");
        if (appBundleName != null) {
          this._appBundleName = appBundleName;
        }
        this._bundleOverrideList = (List<BundleRegistrationInfo>) resourceBundleConfigMap.get("bundleList");
      }
    }
    _dirty = false;
  }
  
  private MOReference createMOReference(String appOverrideFile) {
    MOReference moref = null;
    try {
      moref = MOReference.create(appOverrideFile);
    } catch (InvalidReferenceException invEx) {
      invEx.printStackTrace();
    } catch (InvalidReferenceTypeException invRefTypeEx) {
      invRefTypeEx.printStackTrace();
    }
    return moref;
  }
  
  private ResourceBundleWrapper createAppBundle(Document document, String bundleId) {
    XliffResourceBundleWrapper appBundle = new XliffResourceBundleWrapper();
    appBundle.setBundleId(bundleId);
    appBundle.setKeyGenerator(new DefaultResourceKeyGenerator());
    appBundle.setWritable(true);
    appBundle.parse(document);
    appBundle.setAppBundleInfo(this);
    return appBundle;
  }
 
  /**
   * Stores the default name "AppOverrideBundle" when none is configured, so later calls see it
   * too. The locale falls back to BundleFactory.getDefaultLocale, which uses the current
   * ADFContext locale or else the JVM default.
   */
  private List<String> createAppOverrideFileName() {
    if (_appBundleName == null) {
      _appBundleName = "AppOverrideBundle";
    }
    
    Locale locale = _adfContextLocale;
    if (locale == null) {
      locale = BundleFactory.getDefaultLocale();
    }
    return ResourceBundleManagerRT.buildCandidateList("/"+_appBundleName, locale);
  }
  
  private static class ResourceBundleMOChangeListener implements MOChangeListener {
    
    private ResourceBundleMOChangeListener() {
      super();
    }
    
    /**
     * The event and instance are not examined; every change triggers the same flush.
     */
    public void metadataObjectChanged(MOChangeEvent event, MDSInstance mdsInstance) {
      ResourceBundleManagerRT rtMgr = (ResourceBundleManagerRT)ResourceBundleManager.getResourceBundleManager();
      // flush the cache so that the next call to get a resource bundle
      // will result in fresh new data
      rtMgr.flush();
    }
  }
}
