/*
 * Holds the default delimiter (comma), character encoding (UTF-8) and path for translators. The
 * getters are final, so subclasses change these values by assigning the protected fields, and they
 * supply getContents themselves.
 */
package edu.asu.sese.g18l.data;

import java.util.HashMap;
import java.util.List;

public abstract class AbstractJDFTranslator implements JDFTranslator {
  
  protected String characterEncoding = "UTF-8";
  protected String delimiter = ",";
  protected String path = "Null";
  protected HashMap<String, List<List<String>>> contents;
  
  @Override
  public final String getDelimiter() {
    return this.delimiter;
  }
  
  @Override
  public final String getCharacterEncoding() {
    return this.characterEncoding;
  }

  @Override
  public final String getPath() {
    return this.path;
  }

}
