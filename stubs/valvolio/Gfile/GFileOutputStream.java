// Stand-in for the maker's valvolio library (not in this tree): the output stream the core writes local files through.
package valvolio.Gfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class GFileOutputStream extends FileOutputStream {

    public GFileOutputStream(File file) throws FileNotFoundException {
        super(file);
    }

    public GFileOutputStream(String path) throws FileNotFoundException {
        super(path);
    }
}
