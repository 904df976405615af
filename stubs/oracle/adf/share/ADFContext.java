// Stand-in for Oracle ADF's ADFContext (the host framework's per-application context),
// written from this library's calls: the host fills it with setters and makes it current.
package oracle.adf.share;

import java.util.Locale;

public class ADFContext {
  private static ADFContext _current = new ADFContext();
  private Locale _locale;
  private Object _mdsSession;
  private ADFConfig _adfConfig;

  /** @return the context set last, or a default one; never null */
  public static ADFContext getCurrent() {
    return _current;
  }

  public static void setCurrent(ADFContext adfContext) {
    _current = (adfContext != null ? adfContext : new ADFContext());
  }

  public Locale getLocale() {
    return _locale;
  }

  public void setLocale(Locale locale) {
    _locale = locale;
  }

  public Object getMDSSessionAsObject() {
    return _mdsSession;
  }

  public void setMDSSession(Object mdsSession) {
    _mdsSession = mdsSession;
  }

  public ADFConfig getADFConfig() {
    return _adfConfig;
  }

  public void setADFConfig(ADFConfig adfConfig) {
    _adfConfig = adfConfig;
  }
}
