/*
 * Resolves XML external entities by reading them from a repository folder instead of fetching
 * them. The system identifier is turned into a URL, its percent-decoded path is looked up under
 * the root folder, and the object's bytes become the returned input source. Any failure yields an
 * empty source with the same system identifier, so parsing continues without the entity. The last
 * resolved path stays in a field between calls.
 */
package com.evmefen.ext.custom.preview.tags.utilities;

import EOM.File;
import EOM.FileHelper;
import EOM.Folder;
import EOM.InvalidPath;
import EOM.Utils;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DbEntityResolver implements EntityResolver {

  private Folder root;
  private String path = "";

  public DbEntityResolver(Folder root){
    this.root = root;
  }

  @Override
  public InputSource resolveEntity(String publicId, String systemId)
    throws SAXException {
    try {
      // prima di tutto cerco di ciapa-lo da folder root
      // controllo se non hanno messo un uri del "browser" nel systemId e lo aggiusto
      Pattern pattern = Pattern.compile(".*://.*");
      Matcher matcher = pattern.matcher(systemId);
      if(!matcher.matches()){
        systemId = new StringBuilder("file://").append(systemId).toString();
      }
      // Decoding turns escapes such as "%20" back into spaces before the repository lookup.
      path = URLDecoder.decode(new URL(systemId).getPath(), "UTF-8");
      File file = FileHelper.narrow(Utils.getObjectWithPath(root, path));
      ByteArrayInputStream stream = new ByteArrayInputStream(file.read_all());
      InputSource is = new InputSource(stream);
      is.setSystemId(systemId);
      return is;
    }
    catch (InvalidPath ip) {
      // A path with no matching object gives empty content rather than failing the whole parse.
      InputSource inputsource = new InputSource(new ByteArrayInputStream(new byte[0]));
      inputsource.setSystemId(systemId);
      return inputsource;
    }
    catch (Exception e) {
      InputSource inputsource = new InputSource(new ByteArrayInputStream(new byte[0]));
      inputsource.setSystemId(systemId);
      return inputsource;
    }
  }
}
