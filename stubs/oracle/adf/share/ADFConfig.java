// Stand-in for Oracle ADF's ADFConfig (the application's adf-config), written from this
// library's calls: the host hands in the MDS instance and the config map of each namespace.
package oracle.adf.share;

import java.util.HashMap;
import java.util.Map;

public class ADFConfig {
  private Object _mdsInstance;
  private final Map<String, Map> _configObjects = new HashMap<String, Map>();

  public Object getMDSInstance() {
    return _mdsInstance;
  }

  public void setMDSInstance(Object mdsInstance) {
    _mdsInstance = mdsInstance;
  }

  /** @return the config map of the namespace, or null where there is none */
  public Map getConfigObject(String namespace) {
    return _configObjects.get(namespace);
  }

  public void setConfigObject(String namespace, Map configObject) {
    _configObjects.put(namespace, configObject);
  }
}
