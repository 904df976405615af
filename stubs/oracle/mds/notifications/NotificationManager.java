// Stand-in for Oracle MDS's NotificationManager, written from this library's calls: the
// change listeners of one MDSInstance, told of each document that a session saves.
package oracle.mds.notifications;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.mds.config.MDSConfigurationException;
import oracle.mds.core.MDSInstance;

public class NotificationManager {
  private static final Map<MDSInstance, NotificationManager> _managers =
    new WeakHashMap<MDSInstance, NotificationManager>();
  private final List<MOChangeListener> _listeners = new ArrayList<MOChangeListener>();

  public static synchronized NotificationManager get(MDSInstance mdsInstance) {
    NotificationManager manager = _managers.get(mdsInstance);
    if (manager == null) {
      manager = new NotificationManager();
      _managers.put(mdsInstance, manager);
    }
    return manager;
  }

  public synchronized void registerListener(String path, Object arg1, Object arg2,
                                            MOChangeListener listener, boolean arg4)
    throws MDSConfigurationException {
    _listeners.add(listener);
  }

  public void notifyListeners(MOChangeEvent event, MDSInstance mdsInstance) {
    List<MOChangeListener> listeners;
    synchronized (this) {
      listeners = new ArrayList<MOChangeListener>(_listeners);
    }
    for (MOChangeListener listener : listeners) {
      listener.metadataObjectChanged(event, mdsInstance);
    }
  }
}
