/*
 * Swing file-chooser filter that lists directories, so the user can still browse, and files whose
 * names end in .png in any letter case.
 */
package calriLin;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter{

    @Override
    public boolean accept(File file) {
        return (file.getName().toLowerCase().endsWith(".png") || file.isDirectory()); //uwzglenia te ktore sa katalogami
    }

    @Override
    public String getDescription() {
        return "Obraz PNG (*.png)";
}

}
