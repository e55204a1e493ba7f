package it.cynotro.mat.dlv.program.metadata.datatype;

/**
 * 
 * This class holds the internal datatypes used for mapping
 *
 */
public class TermTypes{

	/**
	 * datatypes, each with its name and with a specification of precision and scale
	 */
	public InternalDatatype integer;
	public InternalDatatype real;
	public InternalDatatype string;
	public InternalDatatype date;
	public InternalDatatype time;
	public InternalDatatype xml;
	private InternalDatatype[] typeList;
	
	public TermTypes(){
		
		// All six types start with zero precision and scale.
		integer = new InternalDatatype("integer",Datatype.PRECISION,Datatype.SCALE);
		real = new InternalDatatype("real",Datatype.PRECISION,Datatype.SCALE);
		string = new InternalDatatype("string",Datatype.PRECISION,Datatype.SCALE);
		date = new InternalDatatype("date",Datatype.PRECISION,Datatype.SCALE);
		time = new InternalDatatype("time",Datatype.PRECISION,Datatype.SCALE);
		xml = new InternalDatatype("xml",Datatype.PRECISION,Datatype.SCALE);
		// The array holds the same objects as the fields; replacing it through setTypeList does
		// not change the fields.
		typeList = new InternalDatatype[] {integer,real,string,date,time,xml};
	}

	public InternalDatatype[] getTypeList() {
		// The internal array is returned directly, so callers changing it change this object.
		return typeList;
	}

	public void setTypeList(InternalDatatype[] typeList) {
		this.typeList = typeList;
	}
	
	
}
