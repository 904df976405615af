/*
 * Resolves resource bundle ids to runtime bundle wrappers, loading .properties, compiled .class
 * and .xlf bundles through a class loader. A lookup turns the id into locale candidates, taken
 * from ADF locale-override configuration when it has any, otherwise built from language, country
 * and variant. Each candidate is looked up first in a weak cache of wrappers and then on the class
 * path, where the registered bundle types are tried in list order. A found wrapper is cached, and
 * a request that finds nothing is remembered as missing until flush. Global bundles are kept both
 * in a strong list and in the cache, and the editing operations are unsupported.
 */
package oracle.javatools.resourcebundle;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import oracle.adf.share.ADFConfig;
import oracle.adf.share.ADFContext;
import oracle.javatools.resourcebundle.impl.ListResourceBundleWrapper;

public class ResourceBundleManagerRT extends ResourceBundleManager 
{
    
    /**
     * Cache of loaded wrappers, each mapped to the id it was last stored under. Keys are weak, so
     * a wrapper not referenced elsewhere can drop out, and a lookup by id has to scan the entries.
     * Most accesses lock this map.
     */
    private WeakHashMap<ResourceBundleWrapper, String>  _bundleMap = 
        new WeakHashMap<ResourceBundleWrapper, String>();
    /**
     * Holds the first, most specific candidate id of each request that found no bundle. A hit here
     * makes later requests return null without touching the class path, until flush clears the
     * list.
     */
    private List<String> _missingBundles = new ArrayList<String>();
    
    private static final String LOCALE_CODE_SEPARATOR = "_";
    /**
     * Registers the three runtime types in the order properties, class, XLIFF, and createBundle
     * takes the first type with a matching file. It also installs the chained-bundle and
     * app-bundle-info factories through static setters on ResourceBundleManager.
     */
    public ResourceBundleManagerRT() {

        // A null key generator class and loader mean wrappers of this type get no key generator.
        ResourceBundleTypeRT rtBundleType = 
            new ResourceBundleTypeRT("rtProperties", "RunTime Properties", 
                                     ".properties",
                                     "oracle.javatools.resourcebundle.impl.PropertiesResourceBundleWrapper",
                                     getClass().getClassLoader(), null, null);
        super.registerResourceBundleType(rtBundleType);
    
        rtBundleType = 
            new ResourceBundleTypeRT("rtListResourceBundle", "RunTime ListResourceBundle", 
                                     ".class",
                                     "oracle.javatools.resourcebundle.impl.ListResourceBundleWrapper",
                                     getClass().getClassLoader(), null, null);
        super.registerResourceBundleType(rtBundleType);

        rtBundleType = 
            new ResourceBundleTypeRT("rtXliff", "RunTime Xliff", ".xlf",
                                     "oracle.javatools.resourcebundle.impl.XliffResourceBundleWrapper",
                                     getClass().getClassLoader(), null, null);
        super.registerResourceBundleType(rtBundleType);

        ResourceBundleManager.setChainedBundleFactory(new DefaultChainedBundleFactory());       

        ResourceBundleManager.setAppBundleInfoFactory(new AppBundleInfoFactoryRT());
    }

    /**
     * Created lazily by addGlobalBundle. Its strong references keep global wrappers from being
     * collected out of the weak cache.
     */
    private List<ResourceBundleWrapperRT> _globalBundles;

    /**
     * The wrapper is both listed and cached under bundleId, so searchMap finds it by that exact id
     * before any class-path search.
     */
    public void addGlobalBundle(ResourceBundleWrapperRT bundle, String bundleId)
    {
        if (_globalBundles == null)
            _globalBundles = new ArrayList<ResourceBundleWrapperRT>();
        _globalBundles.add(bundle);
        synchronized(_bundleMap)
        {
            bundle.setBundleId(bundleId);
            _bundleMap.put(bundle, bundleId);
        }
    }
    
    /**
     * Removes only the first cached wrapper whose id equals bundleId, taking it out of both the
     * cache and the global list. The loop returns right after the direct map removal, because
     * continuing the fail-fast iteration after that change would throw
     * ConcurrentModificationException.
     */
    public void removeGlobalBundle(String bundleId)
    {
        synchronized(_bundleMap)
        {
            Set<Map.Entry<ResourceBundleWrapper, String>> set = _bundleMap.entrySet();
            if ( set != null )
            {
                Iterator<Map.Entry<ResourceBundleWrapper, String>> setIterator = set.iterator();
                while (setIterator.hasNext())
                {
                    Map.Entry<ResourceBundleWrapper, String> mapEntry = setIterator.next();
                    String entryString = mapEntry.getValue();
                    if(entryString.equals(bundleId))
                    {
                        ResourceBundleWrapperRT rtWrapper = 
                            (ResourceBundleWrapperRT)mapEntry.getKey();
                        _bundleMap.remove(rtWrapper);
                        _globalBundles.remove(rtWrapper);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns null rather than an empty list when there are no global bundles. Otherwise it
     * returns the live list itself, so changes made by the caller affect this manager.
     */
    public List<ResourceBundleWrapperRT> getGlobalBundles()
    {
        if (_globalBundles == null || _globalBundles.size() == 0)
            return null;

        return _globalBundles;
    }              
    
    /**
     * Ignores createBundle: the lookup uses the default locale and creates a wrapper whenever one
     * can be found.
     */
    public ResourceBundleWrapper getBundle(String bundleId, 
                                           boolean createBundle) {
        return getBundle(bundleId, null);
    }

    /**
     * Ignores both extension and createBundle, since the registered types decide the file format.
     */
    public ResourceBundleWrapper getBundle(String bundleId, 
                                           String extension, 
                                           boolean createBundle) {
        return getBundle(bundleId, null);
    }
    
    /**
     * Matches by reference identity rather than equals, and removes through the iterator so the
     * scan can go on. It returns true whether or not the wrapper was cached, and it leaves the
     * global list unchanged.
     */
    @Override
    public boolean releaseBundle(ResourceBundleWrapper bundle)
    {
        synchronized(_bundleMap)
        {
            Set<ResourceBundleWrapper> keySet = _bundleMap.keySet();
            Iterator<ResourceBundleWrapper> iterator = keySet.iterator();
            while(iterator.hasNext())
            {
                ResourceBundleWrapper rbw = iterator.next();
                if( rbw == bundle)
                    iterator.remove();
            }
         }
        return true;
    }    

    @Override
    public boolean deleteBundle(ResourceBundleWrapper bundle)
    {
        // should never be called
        throw 
        new UnsupportedOperationException("runtime cannot call deleteBundle");
    }    

    @Override
    public boolean mergeBundles(ResourceBundleWrapper newBundle, 
                                ResourceBundleWrapper oldBundle)
    {
        // should never be called
        throw 
        new UnsupportedOperationException("runtime cannot call mergeBundles");
    }    

    @Override
    public boolean splitBundle(ResourceBundleWrapper newBundle, 
                               ResourceBundleWrapper oldBundle, 
                               Set<String> keysToMove)
    {
        // should never be called
        throw 
        new UnsupportedOperationException("runtime cannot call splitBundle");
    }    

    /**
     * Empties both caches, each under its own lock, so later lookups search the class path again.
     * The global list is not cleared, so global bundles stay listed but cannot be found by id
     * until they are added again.
     */
    public void flush() {
        synchronized (_bundleMap) {
            _bundleMap.clear();
        }
        synchronized (_missingBundles) {
            _missingBundles.clear();
        }
    }


    /**
     * 
     * @param bundleId 
     * @return null if no bundle found with that bundleId
     */
    public ResourceBundleWrapper getBundle(String bundleId, Locale locale) 
    {   
        // A null locale becomes the default locale, and a null class loader becomes the thread
        // context loader in createBundle.
        return getBundle(bundleId, locale, null);
    }

    public ResourceBundleWrapper getBundle(String bundleId, Locale locale, ClassLoader classLoader) {

        // Example: id com.x.Msgs with locale fr_CA and no override configuration gives the
        // candidates com.x.Msgs_fr_CA, com.x.Msgs_fr and com.x.Msgs. The first one that resolves
        // is returned, or null if none does.
        Locale bLocale = (locale != null ? locale : BundleFactory.getDefaultLocale());

        List<String> candidateList = buildCandidateList(bundleId, bLocale);
        return searchCandidates(candidateList, classLoader);
    }

    public ResourceBundleWrapper getBundle(String bundleId, 
                                           String extension, 
                                           Locale locale) {
        // The extension is ignored; only the id and locale matter.
        return getBundle(bundleId, locale);
    }

    /**
     * Collects the ids registered for the current ADF context, in list order. It returns the
     * immutable empty list when there is no factory, when the list is empty, or when creating the
     * info throws InstantiationException (whose stack trace is printed), so callers must not add
     * to the result.
     */
    public List<String> getRegisteredBundles() {
        List<String> retval = Collections.emptyList();
        // first obtain the set of application-wide bundles
        final AppBundleInfoFactory factory = ResourceBundleManager.getAppBundleInfoFactory();
        if (factory != null) {
            final ADFContext adfContext = ADFContext.getCurrent();
            try {
                final AppBundleInfo appBundleInfo = factory.createAppBundleInfo(adfContext);
                final List<BundleRegistrationInfo> bundleList = appBundleInfo.getBundleList();
                if (bundleList != null && bundleList.size() > 0) {
                    retval = new ArrayList<String>(bundleList.size());
                    for (BundleRegistrationInfo regInfo : bundleList) {
                        retval.add(regInfo.getBundleId());
                    }
                    return retval;
                }
            } catch (InstantiationException iex) {
                iex.printStackTrace();
            }
        } // fall through to return our default (empty) value
        return retval;
    }

    /**
     * Builds a wrapper from the type and sets its URL and id. Any failure is printed and leaves
     * the wrapper null or only partly set up.
     */
    private ResourceBundleWrapper 
        createBundleWrapperInstance(ResourceBundleTypeRT rtBundleType, 
                                    URL bundleURL, 
                                    String bundleId,
                                    ClassLoader contextClassLoader, 
                                    String baseBundleId)
    {
        ResourceBundleWrapperRT bundleWrapper = null;
        try 
        {
            bundleWrapper = 
                    (ResourceBundleWrapperRT)rtBundleType.getResourceBundleWrapperInstance();
            bundleWrapper.setURL(bundleURL);
            bundleWrapper.setBundleId(bundleId);
            // A .class bundle has to be loaded through the same loader that found its file.
            if (bundleWrapper instanceof ListResourceBundleWrapper)
                ((ListResourceBundleWrapper)bundleWrapper).setClassLoader(contextClassLoader);
        } 
        catch(Exception ex) 
        {
            ex.printStackTrace();
        }
        AppBundleInfo appBundleInfo = ResourceBundleUtils.getAppBundleInfo();
        // When the application marks either the base id or this candidate id as overridden and a
        // chained factory exists, the wrapper is replaced by what that factory returns for it.
        if (appBundleInfo != null && 
            (appBundleInfo.isBundleOverridden(baseBundleId) || 
            appBundleInfo.isBundleOverridden(bundleId)) && 
            _chainedBundleFactory != null)
        {
            bundleWrapper = 
                (ResourceBundleWrapperRT)_chainedBundleFactory.getBundle(bundleWrapper);
        }

        return bundleWrapper; 
    }

    /**
     * 
     * @param classLoader if null, the thread's context class loader is used
     */
    private ResourceBundleWrapper 
        createBundle(String bundleId, ClassLoader classLoader, 
                     String baseBundleId) 
    {
        // Returns null when no class loader is available or when no registered type has a file for
        // bundleId. A wrapper that is found gets cached under bundleId before it is returned.
        ResourceBundleWrapper bundleWrapper = null;
        ClassLoader contextClassLoader = 
            (classLoader != null ? 
             classLoader : 
             Thread.currentThread().getContextClassLoader());
            if (contextClassLoader != null) 
            {
                // search through all available bundle types and locate the first
                // type with a matching bundle; if found, return a bundle wrapper
                ResourceBundleTypeRT implBundleType = null;
                URL bundleURL = null;
                if (bundleURL == null) 
                {
                    List<ResourceBundleType> bundleTypes = 
                        super.getResourceBundleTypes();
                    // The first type whose file the loader finds wins; for example, while
                    // properties is ahead of class, com/x/Msgs.properties is preferred over
                    // com/x/Msgs.class. The matching type is then moved to the front of the list
                    // in place.
                    for (int j = 0; j < bundleTypes.size(); j++) 
                    {
                        ResourceBundleType bundleType = bundleTypes.get(j);
                        bundleURL =
                                getBundleURL(bundleType, bundleId, contextClassLoader);
                        if (bundleURL != null) 
                        {
                            implBundleType = (ResourceBundleTypeRT)bundleType;
                            if ( j > 0 ) {
                                // move the matching type into first place
                                bundleTypes.remove(j);
                                bundleTypes.add(0, bundleType);
                            }
                            break;
                        }
                    }
                }
                if (implBundleType != null && bundleURL != null) 
                {
                    bundleWrapper = 
                            createBundleWrapperInstance(implBundleType, bundleURL, bundleId,
                                                        contextClassLoader, baseBundleId);
                    if ( bundleWrapper != null) {
                        synchronized (_bundleMap) {
                            _bundleMap.put(bundleWrapper, bundleId);
                        }
                    }
                }
            }
        return bundleWrapper;
    }

    /**
     * String.replace swaps every literal dot for a slash, and then the type's extension is
     * appended, so com.x.Msgs_fr with .properties becomes com/x/Msgs_fr.properties. The result is
     * the loader's answer, which is null when the resource is absent.
     */
    private URL getBundleURL(ResourceBundleType bundleType, String bundleId, ClassLoader contextClassLoader) 
    {
        String fileName = bundleId;
        String ext = bundleType.getExtension();
        fileName = fileName.replace(".", "/");
        fileName += ext;

        return contextClassLoader.getResource(fileName);
    }

    /**
     * Scans the cache linearly and returns the first wrapper whose stored id equals bundleId, or
     * null if there is none. The cost grows with the number of cached wrappers.
     */
    private ResourceBundleWrapper searchMap(String bundleId)
    {
        ResourceBundleWrapper bundleWrapper = null;

        synchronized(_bundleMap) {
            Set<Map.Entry<ResourceBundleWrapper, String>> entrySet = _bundleMap.entrySet();
            if (entrySet != null) {
                Iterator<Map.Entry<ResourceBundleWrapper, String>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<ResourceBundleWrapper, String> mapEntry = iterator.next();
                    String mapBundleId = mapEntry.getValue();
                    if (mapBundleId.equals(bundleId)) 
                    {
                        bundleWrapper = mapEntry.getKey();
                        break;
                    }
                }
            }
        }
        return bundleWrapper;
    }

    /**
     * The first candidate is the most specific id and the last is the plain base id. The base id
     * is passed to createBundle for the override check.
     */
    private ResourceBundleWrapper searchCandidates(List<String> candidateList, ClassLoader classLoader) 
    {
        ResourceBundleWrapper bundleWrapper = null;

        // A most specific id that failed before returns null at once.
        synchronized(_missingBundles) {
            if ( _missingBundles.contains(candidateList.get(0)) ) {
                return null;
            }
        }
        for ( String bundleId : candidateList ) {
            // Each candidate is tried in the cache first and loaded from the class path only when
            // it is not cached.
            bundleWrapper = searchMap(bundleId);
            if ( bundleWrapper == null ) {
                bundleWrapper = createBundle(bundleId, classLoader, 
                                             candidateList.get(candidateList.size()-1));
            }
            
            // A candidate with no wrapper moves the search on to the next, less specific id.
            if ( bundleWrapper == null || _bundleMap.containsKey(candidateList.get(0)) ) {
                continue;
            }
            // always add a reference to the originally requested bundle so we don't
            // have to keep re-searching through our candidate list
            synchronized (_bundleMap) {
                // The map is keyed by wrapper, so this put replaces the id the wrapper was stored
                // under. For example, a wrapper found as com.x.Msgs_fr for a fr_CA request is
                // afterwards found by com.x.Msgs_fr_CA and no longer by com.x.Msgs_fr.
                _bundleMap.put(bundleWrapper, candidateList.get(0));
            }
            break;
        }
        // Only the first candidate is recorded as missing, so a later request for a less specific
        // id still searches.
        if ( bundleWrapper == null ) {
            synchronized (_missingBundles) {
                _missingBundles.add(candidateList.get(0));
            }
        }
        return bundleWrapper;
    }

    /**
     * Finds all locale-specific extensions for the locale
     *
     * @param locale The current working locale.
     * @return a <CODE>List</CODE> of extensions
     */
    static List<String> buildCandidateExtensionList(Locale locale) {

        // When the override configuration yields any entries, they replace the standard language,
        // country and variant extensions entirely.
        Locale searchLocale = (locale == null ? BundleFactory.getDefaultLocale() : locale);

        List<String> extensionList = buildFallbackExtensionList(searchLocale);
        if ( extensionList == null ) {
            extensionList = buildStandardExtensionList(searchLocale);
        }
        return extensionList;
    }

    /**
     * Builds the list of possible candidate bundleIds
     *
     * @param bundleId          name of the bundle to lookup
     * @param locale            locale for which the bundle is searched
     * @return                  List of possible candidates
     */
    static List<String> buildCandidateList(String bundleId, Locale locale) {
        List<String> extensionList = buildCandidateExtensionList(locale);
        List<String> candidateList = new ArrayList<String>();

        if (extensionList != null) {
            for (String extension : extensionList) {
                candidateList.add(bundleId + extension);
            }
        }
        // The plain id always comes last, so a bundle without a locale suffix is the final
        // fallback; with an empty extension list it is the only candidate.
        candidateList.add(bundleId);
        return candidateList;
    }

    /**
     * Produces extensions from most to least specific, each beginning with an underscore: fr_CA_V
     * gives _fr_CA_V, _fr_CA and _fr. Country and variant are used only together with everything
     * before them, and a locale without a language gives an empty list.
     */
    private static List<String> buildStandardExtensionList(Locale locale) {
        List<String> candidateList = new ArrayList<String>(3);

        // build the extensions from the locale, if any
        if ( locale != null ) {
            String lang = locale.getLanguage();
            String country = locale.getCountry();
            String variant = locale.getVariant();

            StringBuffer testPathBuffer = new StringBuffer();
            if (lang != null && lang.length()>0) {
                // language was specified
                testPathBuffer.append(LOCALE_CODE_SEPARATOR);
                testPathBuffer.append(lang);
                String langPath = testPathBuffer.toString();

                if (country != null && country.length() > 0) {
                    testPathBuffer.append(LOCALE_CODE_SEPARATOR);
                    testPathBuffer.append(country);
                    String langCountryPath = testPathBuffer.toString();

                    if (variant != null && variant.length() > 0) {
                        testPathBuffer.append(LOCALE_CODE_SEPARATOR);
                        testPathBuffer.append(variant);
                        String langCountryVariantPath = 
                            testPathBuffer.toString();
                        candidateList.add(langCountryVariantPath);
                    }
                    candidateList.add(langCountryPath);
                }

                candidateList.add(langPath);
            }
        }

        return candidateList;
    }

    /**
     * Reads the locale-overrides configuration map, whose keys are the language or
     * language_country without the variant and whose values are string arrays. Each array entry
     * becomes an extension with a leading underscore, in array order, so a fr_CA locale does not
     * use an fr entry. The method returns null instead of an empty list, so the caller falls back
     * to the standard list.
     */
    private static List<String> buildFallbackExtensionList(Locale locale) {
        List<String> resultList = new ArrayList<String>();
        ADFConfig adfConfig = ResourceBundleUtils.getADFConfig();
        if ( adfConfig != null ) {
            Map resourceBundleFallbackMap = 
                adfConfig.getConfigObject("http://xmlns.oracle.com/adf/resourcebundle/locale-overrides");
            if (resourceBundleFallbackMap != null) {
                // the lookup key is the language, plus the country if present
                String localeString = locale.getLanguage();
                String country = locale.getCountry();
                if ( country != null && country.length() > 0 ) {
                    localeString = localeString + LOCALE_CODE_SEPARATOR + country;
                }
                String[] fallbackStrings = 
                    (String[])resourceBundleFallbackMap.get(localeString);
                if (fallbackStrings != null && fallbackStrings.length > 0) {
                    for ( String fallback : fallbackStrings ) {
                        resultList.add(LOCALE_CODE_SEPARATOR+fallback);
                    }
                }
           }
        }

        if ( resultList == null || resultList.size() == 0 ) {
            resultList = null;
        }
        return resultList;
    }
    /**
     * Bundle type that creates its wrapper class by name through a given class loader, together
     * with an optional key generator class.
     */
    private static final class ResourceBundleTypeRT extends ResourceBundleType 
    {   
        private final String _bundleClass;
        private final ClassLoader _bundleClassLoader;
        private final String _keyGeneratorClass;
        private final ClassLoader _keyGeneratorClassLoader;

        /**
         * Sets the inherited id, display name and extension fields directly.
         */
        public ResourceBundleTypeRT(String id, String displayName, String extension,
                                    String bundleClass,
                                    ClassLoader bundleClassLoader,
                                    String keyGeneratorClass,
                                    ClassLoader keyGeneratorClassLoader) {
            super();
            _id = id;
            _displayName = displayName;
            _extension = extension;
            _bundleClass = bundleClass;
            _bundleClassLoader = bundleClassLoader;
            _keyGeneratorClass = keyGeneratorClass;
            _keyGeneratorClassLoader = keyGeneratorClassLoader;
        }

        /**
        * @return  a new instance of the resource bundle implementation class
        */
        @Override
        public ResourceBundleWrapper getResourceBundleWrapperInstance() 
        throws ClassNotFoundException, InstantiationException, IllegalAccessException
        {
            // Class.forName with initialize set to true runs the class's static initializers, and
            // newInstance needs an accessible no-argument constructor. Failures are thrown to
            // createBundleWrapperInstance, which prints them.
            Class bundleImplClass = toClass(_bundleClass, _bundleClassLoader);
            ResourceBundleWrapper bundleWrapper = 
                (ResourceBundleWrapper)bundleImplClass.newInstance();
            // All three types registered by the manager pass null here, so their wrappers get no
            // key generator.
            if (_keyGeneratorClass != null) 
            {
                Class keyGeneratorClass = 
                    toClass(_keyGeneratorClass, _keyGeneratorClassLoader);
                ResourceBundleKeyGenerator keyGenerator = 
                    (ResourceBundleKeyGenerator)keyGeneratorClass.newInstance();
                bundleWrapper.setKeyGenerator(keyGenerator);
            }
            return bundleWrapper;
        }

        private Class toClass(String className, ClassLoader classLoader)
        throws ClassNotFoundException
        {
            return Class.forName(className, true, classLoader);
        }
    }

}
