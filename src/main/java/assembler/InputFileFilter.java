package assembler;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro del selector de archivos: carpetas y archivos fuente .pep
 */
public class InputFileFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".pep");
	}

	@Override
	public String getDescription() {
		return "Archivos fuente Orga1 (*.pep)";
	}
}
