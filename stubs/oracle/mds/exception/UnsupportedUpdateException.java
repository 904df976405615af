// Stand-in for Oracle MDS's UnsupportedUpdateException, written from this library's calls.
package oracle.mds.exception;

public class UnsupportedUpdateException extends Exception {
  public UnsupportedUpdateException(String message) {
    super(message);
  }
}
