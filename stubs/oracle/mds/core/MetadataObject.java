// Stand-in for Oracle MDS's MetadataObject, written from this library's calls: a document
// handed out by an MDSSession.
package oracle.mds.core;

import org.w3c.dom.Document;

public class MetadataObject {
  private final Document _document;

  MetadataObject(Document document) {
    _document = document;
  }

  public Document getDocument() {
    return _document;
  }
}
