package it.cynotro.mat.dlv.program.error;

import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.program.ImportDirective;

/**
 * Error related to a {@link Schema}. When a schema is known, the error position
 * is taken from it.
 */
public class SchemaError extends Error {
	
	/**
	 * the schema that caused the error
	 */
	Schema schema = null;

	/**
	 * initialize the error with a generic message and the schema causing the error.
	 * Note that in the superclass, passing program expression is null.
	 * @param errMessage the message describing the error
	 * @param schema the reference to the schema
	 */
	public SchemaError(String errMessage, Schema schema ){
		// No expression is passed, so the position comes only from setSchema below; a null schema
		// leaves it at the base defaults.
		super(errMessage, null);
		setSchema(schema);
	}
	    
	/**
	 * initialize the error with a generic message, the referenced import directive
	 * defined inside the program. Note that in the superclass, passing expression
	 * is null.
	 * @param errMessage the message describing the error
	 * @param directive the reference to the import directive
	 */
	public SchemaError(String errMessage, ImportDirective directive){	
		super(errMessage,null);
		
		// The schema is looked up from the directive; if none is found the error keeps no
		// position.
		setSchema(Schema.getSchema(directive));
	}
	
	/**
	 * returns the reference to the schema which caused the error
	 * @return a schema that caused the error
	 */
	public Schema getSchema() {
		return schema;
	}
	
	/**
	 * set an object schema that generated the error. If not null, its position
	 * is copied into the error.
	 * @param schema
	 */
	public void setSchema(Schema schema){
		this.schema=schema;
		// Position fields are copied only for a non-null schema, so passing null later keeps the
		// old position.
		if (schema!=null){
			beginLine=schema.getBeginLine();
			endLine=schema.getEndLine();
			beginColumn=schema.getBeginColumn();
			endColumn=schema.getEndColumn();
		}
	}
}
