package sourceParser;

/**
 * Excepción que se produce cuando ocurre un error de sintáxis en el código fuente a ser compilado.
 * 
 */
public class SourceException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public SourceException(String filePath, String descipcion, int line){
		super(String.format("An error ocurred, %s%sdescription: %s", filePath!=null? String.format("parsing the file %s, ", filePath):"", line!=0? String.format("line number %d, ", line): "", descipcion));
	}

}
