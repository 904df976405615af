// Stand-in for Oracle MDS's MetadataNotFoundException, written from this library's calls.
package oracle.mds.core;

public class MetadataNotFoundException extends Exception {
  public MetadataNotFoundException(String message) {
    super(message);
  }
}
