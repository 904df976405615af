// Stand-in for Oracle MDS's InvalidReferenceTypeException, written from this library's calls.
package oracle.mds.naming;

public class InvalidReferenceTypeException extends Exception {
  public InvalidReferenceTypeException(String message) {
    super(message);
  }
}
