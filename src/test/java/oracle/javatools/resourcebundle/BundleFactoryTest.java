/*
 * Exercises the runtime bundle lookup through BundleFactory and the shared ResourceBundleManagerRT
 * against test resources on the classpath. It covers candidate lists, properties, class and XLIFF
 * bundles, locale fallbacks from the ADF config, the application override bundle kept in an MDS
 * store, global bundles and the cache. The manager and the current ADFContext are process-wide
 * statics, so each test starts from a fresh context and a flushed cache. Tests that need the
 * override bundle call useOverrideBundle first, which writes the XLIFF file into a temporary
 * folder and makes current a context pointing at that store.
 */
package oracle.javatools.resourcebundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.adf.share.ADFConfig;
import oracle.adf.share.ADFContext;
import oracle.javatools.resourcebundle.impl.PropertiesResourceBundleWrapper;
import oracle.mds.config.MDSConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BundleFactoryTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The cast holds because getResourceBundleManager builds a ResourceBundleManagerRT on its first
   * call, so every test shares that one instance and its cache.
   */
  private final ResourceBundleManagerRT mgr =
    (ResourceBundleManagerRT)ResourceBundleManager.getResourceBundleManager();

  @Before
  public void reset() {
    // Drops the locale, config and MDS session that an earlier test made current, then empties the
    // cache so that no bundle read under that context is reused.
    ADFContext.setCurrent(new ADFContext());
    BundleFactory.flush();
  }

  @Test
  public void propertiesBundleOfTheMostSpecificLocale() {
    ResourceBundle french = BundleFactory.getBundle("test.msgs", Locale.FRANCE);
    assertEquals("Bonjour", french.getString("greeting"));
    // The key set holds only the French bundle's own key, not keys that a less specific candidate
    // adds.
    assertEquals(Collections.singleton("greeting"), french.keySet());
    assertEquals("Goodbye", BundleFactory.getBundle("test.msgs", Locale.GERMAN).getString("farewell"));
    MissingResourceException missing =
      assertThrows(MissingResourceException.class, () -> BundleFactory.getBundle("test.nope", Locale.FRANCE));
    // An id with no bundle for any candidate fails with a message that names the id.
    assertEquals("unable to find bundle for:test.nope", missing.getMessage());
  }

  @Test
  public void candidatesMostSpecificFirst() {
    // A locale fr_CA_v yields four names, dropping the variant, then the country, then the
    // language; Locale.ROOT has an empty language, so only the base name is left.
    assertEquals(Arrays.asList("x_fr_CA_v", "x_fr_CA", "x_fr", "x"),
                 ResourceBundleManagerRT.buildCandidateList("x", new Locale("fr", "CA", "v")));
    assertEquals(Collections.singletonList("x"), ResourceBundleManagerRT.buildCandidateList("x", Locale.ROOT));
  }

  @Test
  public void listResourceBundleClass() {
    // The class loader is passed so that the ListResourceBundle class test.ListMsgs is found as
    // the bundle.
    ResourceBundle bundle = BundleFactory.getBundle("test.ListMsgs", Locale.ENGLISH, getClass().getClassLoader());
    assertEquals("Hi from a class", bundle.getString("greeting"));
    assertEquals("List title", bundle.getString("title"));
  }

  @Test
  public void xliffTargetOverSource() {
    ResourceBundle bundle = BundleFactory.getBundle("test.xmsgs", Locale.FRENCH);
    // The translated unit gives its target text; the other has no target, so its source text is
    // the value.
    assertEquals("Enregistrer", bundle.getString("translated"));
    assertEquals("Cancel", bundle.getString("untranslated"));
  }

  @Test
  public void mapOfABundle() {
    assertEquals(Collections.singletonMap("greeting", "Bonjour"), BundleFactory.getMap("test.msgs", Locale.FRANCE));
  }

  /**
   * With no locale on the fresh context the JVM default applies; after FRENCH is set, getBundle
   * without a locale uses it.
   */
  @Test
  public void defaultLocaleFromTheADFContext() {
    assertEquals(Locale.getDefault(), BundleFactory.getDefaultLocale());
    ADFContext context = new ADFContext();
    context.setLocale(Locale.FRENCH);
    ADFContext.setCurrent(context);
    assertEquals(Locale.FRENCH, BundleFactory.getDefaultLocale());
    assertEquals("Bonjour", BundleFactory.getBundle("test.msgs").getString("greeting"));
  }

  @Test
  public void localeFallbacksReplaceTheStandardCandidates() {
    ADFConfig config = new ADFConfig();
    // The locale-overrides config maps de_AT to the list {"fr"}, so de_AT is looked up through fr
    // and gets Bonjour; de_DE has no entry and keeps the standard list.
    config.setConfigObject("http://xmlns.oracle.com/adf/resourcebundle/locale-overrides",
                           Collections.singletonMap("de_AT", new String[] { "fr" }));
    ADFContext context = new ADFContext();
    context.setADFConfig(config);
    ADFContext.setCurrent(context);
    assertEquals("Bonjour", BundleFactory.getBundle("test.msgs", new Locale("de", "AT")).getString("greeting"));
    assertEquals(Arrays.asList("x_de_DE", "x_de", "x"), ResourceBundleManagerRT.buildCandidateList("x", Locale.GERMANY));
  }

  @Test
  public void overrideBundleReplacesTheKeysThatItHas() throws Exception {
    useOverrideBundle();
    ResourceBundle bundle = BundleFactory.getBundle("test.msgs", Locale.ENGLISH);
    // The override supplies greeting, while farewell still comes from the underlying bundle.
    assertEquals("Howdy", bundle.getString("greeting"));
    assertEquals("Goodbye", bundle.getString("farewell"));

    // A plain JDK ResourceBundle is given the same override in front of it.
    ResourceBundle plain = BundleFactory.getBundle(ResourceBundle.getBundle("test.ListMsgs"), Locale.ENGLISH);
    assertEquals("Howdy", plain.getString("greeting"));
    assertEquals("List title", plain.getString("title"));

    // test.overrideOnly is registered but has no bundle of its own, so its map holds only the
    // override's key.
    assertEquals(Collections.singletonMap("greeting", "Howdy"), BundleFactory.getMap("test.overrideOnly"));
  }

  @Test
  public void registrationIsSavedAndTheSaveFlushesTheCache() throws Exception {
    useOverrideBundle();
    AppBundleInfo info = ResourceBundleUtils.getAppBundleInfo();
    // Any update marks the info dirty, even when it sets the flag back to its stored value.
    info.updateBundle("test.msgs", false);
    assertTrue(info.isDirty());
    info.updateBundle("test.msgs", true);
    info.addBundle("test.extra", true);
    assertTrue(info.isDirty());
    // The new registration is appended after the two from the config's bundleList.
    assertEquals(Arrays.asList("test.msgs", "test.overrideOnly", "test.extra"), mgr.getRegisteredBundles());
    assertTrue(info.isBundleOverridden("test.extra"));
    info.updateBundle("test.extra", false);
    assertFalse(info.isBundleOverridden("test.extra"));
    info.removeBundle("test.extra");
    assertEquals(2, info.getBundleList().size());

    ResourceBundleWrapper cached = mgr.getBundle("test.msgs", Locale.ENGLISH);
    assertSame(cached, mgr.getBundle("test.msgs", Locale.ENGLISH));
    info.flush();
    assertFalse(info.isDirty());
    // After flush saves the info, the dirty flag is clear and the cached wrapper is gone, so the
    // next lookup builds a new one.
    assertNotSame(cached, mgr.getBundle("test.msgs", Locale.ENGLISH));
  }

  @Test
  public void globalBundleIsTheOneFoundForItsId() {
    PropertiesResourceBundleWrapper global = new PropertiesResourceBundleWrapper();
    global.setURL(getClass().getResource("/test/msgs_fr.properties"));
    mgr.addGlobalBundle(global, "test.global");
    // A global bundle is returned for its id whatever the locale, ahead of any classpath lookup.
    assertSame(global, mgr.getBundle("test.global", Locale.ROOT));
    assertEquals(Collections.singletonList(global), mgr.getGlobalBundles());
    mgr.removeGlobalBundle("test.global");
    // Once the last global bundle is removed, the list is null rather than empty.
    assertNull(mgr.getGlobalBundles());
    assertNull(mgr.getBundle("test.global", Locale.ROOT));
  }

  @Test
  public void cacheIsReadAgainAfterFlushOrRelease() throws Exception {
    File dir = tmp.newFolder();
    // The null parent means that only the temporary folder is visible, so late.properties can be
    // absent and then appear.
    ClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, null);
    File file = new File(dir, "late.properties");
    assertNull(mgr.getBundle("late", Locale.ROOT, loader));
    write(file, "k=one");
    // A miss is cached too, so the new file stays unseen until the cache is flushed.
    assertNull("remembered as missing", mgr.getBundle("late", Locale.ROOT, loader));
    BundleFactory.flush();
    ResourceBundleWrapper first = mgr.getBundle("late", Locale.ROOT, loader);
    assertEquals("one", first.getString("k"));
    write(file, "k=two");
    // The rewritten file is not reread while the wrapper stays cached; releaseBundle evicts it,
    // and the next lookup reads k=two.
    assertSame(first, mgr.getBundle("late", Locale.ROOT, loader));
    mgr.releaseBundle(first);
    assertEquals("two", mgr.getBundle("late", Locale.ROOT, loader).getString("k"));

    // The runtime manager rejects edits to bundles.
    assertThrows(UnsupportedOperationException.class, () -> mgr.deleteBundle(first));
    assertThrows(UnsupportedOperationException.class, () -> mgr.mergeBundles(first, first));
    assertThrows(UnsupportedOperationException.class, () -> mgr.splitBundle(first, first, first.keySet()));
  }

  /** Makes current an application whose MDS store holds an override of "greeting" for two registered bundles. */
  private void useOverrideBundle() throws Exception {
    File store = tmp.newFolder();
    // The override document sits at the root of the store folder.
    write(new File(store, "AppOverrideBundle.xlf"),
          "<xliff version='1.2' xmlns='urn:oasis:names:tc:xliff:document:1.2'><file><body>"
          + "<trans-unit id='greeting'><source>Hello</source><target>Howdy</target></trans-unit>"
          + "</body></file></xliff>");
    // The MDSConfig is given a non-null customization config.
    MDSInstance instance = new MDSInstance(store, new MDSConfig(new Object()));
    List<BundleRegistrationInfo> bundleList = new ArrayList<BundleRegistrationInfo>();
    bundleList.add(new BundleRegistrationInfo("test.msgs", true));
    bundleList.add(new BundleRegistrationInfo("test.overrideOnly", true));
    Map<String, Object> bundleConfig = new HashMap<String, Object>();
    // Both registrations are marked overridden; the manager reads them from the bundleList key of
    // the bundle config namespace.
    bundleConfig.put("bundleList", bundleList);
    ADFConfig config = new ADFConfig();
    config.setMDSInstance(instance);
    config.setConfigObject("http://xmlns.oracle.com/adf/resourcebundle/config", bundleConfig);
    ADFContext context = new ADFContext();
    context.setADFConfig(config);
    // The session works on the same store instance as the config.
    context.setMDSSession(new MDSSession(instance));
    // English is set so that lookups made without a locale resolve to English.
    context.setLocale(Locale.ENGLISH);
    ADFContext.setCurrent(context);
  }

  private static void write(File file, String content) throws Exception {
    // Files.write truncates an existing file, which the cache test relies on when it replaces
    // k=one with k=two, and the explicit UTF-8 keeps the bytes independent of the platform
    // charset.
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
  }
}
