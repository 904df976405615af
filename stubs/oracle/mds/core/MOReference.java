// Stand-in for Oracle MDS's MOReference, written from this library's calls: the absolute
// path of a metadata document in the store.
package oracle.mds.core;

import oracle.mds.naming.InvalidReferenceException;
import oracle.mds.naming.InvalidReferenceTypeException;

public class MOReference {
  private final String _absoluteName;

  private MOReference(String absoluteName) {
    _absoluteName = absoluteName;
  }

  public static MOReference create(String absoluteName)
    throws InvalidReferenceException, InvalidReferenceTypeException {
    if (!absoluteName.startsWith("/")) {
      throw new InvalidReferenceException("not an absolute reference: " + absoluteName);
    }
    if (absoluteName.endsWith("/")) {
      throw new InvalidReferenceTypeException("a package, not a document: " + absoluteName);
    }
    return new MOReference(absoluteName);
  }

  public String getAbsoluteName() {
    return _absoluteName;
  }
}
