// Stand-in for Oracle MDS's MDSConfig, written from this library's calls: customization is
// configured where the customization config handed in is not null.
package oracle.mds.config;

public class MDSConfig {
  private final Object _custConfig;

  public MDSConfig(Object custConfig) {
    _custConfig = custConfig;
  }

  public Object getCustConfig() {
    return _custConfig;
  }
}
