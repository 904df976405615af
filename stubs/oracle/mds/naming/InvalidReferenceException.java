// Stand-in for Oracle MDS's InvalidReferenceException, written from this library's calls.
package oracle.mds.naming;

public class InvalidReferenceException extends Exception {
  public InvalidReferenceException(String message) {
    super(message);
  }
}
