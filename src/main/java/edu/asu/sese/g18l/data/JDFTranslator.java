/*
 * Exposes parsed contents, as rows of string cells keyed by string, together with the parse
 * settings.
 */
package edu.asu.sese.g18l.data;

import java.util.HashMap;
import java.util.List;

public interface JDFTranslator {
  HashMap<String, List<List<String>>> getContents();
  String getDelimiter();
  String getCharacterEncoding();
  String getPath();
}
