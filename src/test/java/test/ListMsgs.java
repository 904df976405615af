/*
 * A ListResourceBundle class that the tests load by name, holding two fixed entries.
 */
package test;

import java.util.ListResourceBundle;

public class ListMsgs extends ListResourceBundle {
  protected Object[][] getContents() {
    return new Object[][] { { "greeting", "Hi from a class" }, { "title", "List title" } };
  }
}
