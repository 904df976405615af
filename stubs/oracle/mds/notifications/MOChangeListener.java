// Stand-in for Oracle MDS's MOChangeListener, written from this library's calls.
package oracle.mds.notifications;

import oracle.mds.core.MDSInstance;

public interface MOChangeListener {
  void metadataObjectChanged(MOChangeEvent event, MDSInstance mdsInstance);
}
