// Stand-in for Oracle MDS's MDSSession, written from this library's calls: hands out the
// parsed XML documents of its store, writes them back on flushChanges() and then notifies
// the listeners registered for the store.
package oracle.mds.core;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.mds.exception.UnsupportedUpdateException;
import oracle.mds.notifications.MOChangeEvent;
import oracle.mds.notifications.NotificationManager;

import org.w3c.dom.Document;

public class MDSSession {
  private final MDSInstance _mdsInstance;
  private final Map<File, Document> _handedOut = new LinkedHashMap<File, Document>();

  public MDSSession(MDSInstance mdsInstance) {
    _mdsInstance = mdsInstance;
  }

  public MDSInstance getMDSInstance() {
    return _mdsInstance;
  }

  public synchronized MetadataObject getMutableMO(MOReference moref, Object arg1, Object arg2)
    throws MetadataNotFoundException, UnsupportedUpdateException {
    File file = _mdsInstance.getFile(moref);
    Document document = _handedOut.get(file);
    if (document == null) {
      if (!file.isFile()) {
        throw new MetadataNotFoundException("no document at " + moref.getAbsoluteName());
      }
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        document = factory.newDocumentBuilder().parse(file);
      } catch (Exception ex) {
        throw new IllegalStateException("unable to read " + moref.getAbsoluteName(), ex);
      }
      _handedOut.put(file, document);
    }
    return new MetadataObject(document);
  }

  public synchronized void flushChanges() throws TransformerException {
    for (Map.Entry<File, Document> entry : _handedOut.entrySet()) {
      TransformerFactory.newInstance().newTransformer()
        .transform(new DOMSource(entry.getValue()), new StreamResult(entry.getKey()));
      NotificationManager.get(_mdsInstance).notifyListeners(new MOChangeEvent(), _mdsInstance);
    }
  }
}
