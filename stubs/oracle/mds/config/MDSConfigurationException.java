// Stand-in for Oracle MDS's MDSConfigurationException, written from this library's calls.
package oracle.mds.config;

public class MDSConfigurationException extends Exception {
  public MDSConfigurationException(String message) {
    super(message);
  }
}
