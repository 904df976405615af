// Stand-in for Oracle MDS's MDSInstance, written from this library's calls: a metadata store
// over a folder on disk, a document's path under the folder being its reference.
package oracle.mds.core;

import java.io.File;

import oracle.mds.config.MDSConfig;

public class MDSInstance {
  private final File _root;
  private final MDSConfig _mdsConfig;

  public MDSInstance(File root, MDSConfig mdsConfig) {
    _root = root;
    _mdsConfig = mdsConfig;
  }

  public MDSConfig getMDSConfig() {
    return _mdsConfig;
  }

  File getFile(MOReference moref) {
    return new File(_root, moref.getAbsoluteName().substring(1));
  }
}
