/*
 * Prints, for English then French, two strings from the greetings bundle and two from the menu
 * bundle got through BundleFactory, then asks for nosuchbundle and prints the message of any
 * MissingResourceException raised.
 */
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.javatools.resourcebundle.BundleFactory;

/** Reads the bundles beside this file, which the class path names. */
public class Example {
  public static void main(String[] args) {
    for (Locale locale : new Locale[] { Locale.ENGLISH, Locale.FRENCH }) {
      ResourceBundle greetings = BundleFactory.getBundle("greetings", locale);
      ResourceBundle menu = BundleFactory.getBundle("menu", locale);
      // ResourceBundle.getString throws MissingResourceException for an absent key, and nothing
      // here catches it, so one missing key ends main.
      System.out.println(locale + ": " + greetings.getString("greeting") + " / "
                         + greetings.getString("farewell") + " / "
                         + menu.getString("open") + ", " + menu.getString("save"));
    }
    try {
      BundleFactory.getBundle("nosuchbundle", Locale.ENGLISH);
    } catch (MissingResourceException ex) {
      System.out.println(ex.getMessage());
    }
  }
}
