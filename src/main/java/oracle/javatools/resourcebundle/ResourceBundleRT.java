/*
 * Adapts either a plain string map or a bundle wrapper to java.util.ResourceBundle. When the map
 * is non-null it is used for both key listing and lookup; otherwise both go to the wrapper.
 */
package oracle.javatools.resourcebundle;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceBundleRT extends ResourceBundle 
{
    private Map<String, String> _data;
    private ResourceBundleWrapper _bundle;
    public ResourceBundleRT(Map<String, String> data) 
    {
        _data = data;
    }

    public ResourceBundleRT(ResourceBundleWrapper bundle)
    {
        _bundle = bundle;
    }

    @Override
    public Enumeration<String> getKeys() 
    {
        if ( _data != null ) {
            return Collections.enumeration(_data.keySet());
        } else {
            return Collections.enumeration(_bundle.keySet());
        }
    }

    @Override
    protected Object handleGetObject(String key) 
    {
        if ( _data != null ) {
            // A key missing from the map throws MissingResourceException naming this class, while
            // a key stored with a null value yields a single space.
            if(! _data.containsKey(key)) {
                throw new MissingResourceException(null, "oracle.javatools.resourcebundle.ResourceBundleRT", key);
            }
            String retval = _data.get(key);
            if ( retval == null ) {
                // Java compatibility requires that the value be non-null
                retval = " ";
            }
            return retval;
        } else {
            return _bundle.getString(key);
        }
    }
}
