package it.cynotro.mat.dlv.program.metadata.datatype;

/**
 * Extends Cloneable so clone can be declared public; implementations may return this when they are
 * immutable, as AnyDatatype does.
 */
public interface Datatype extends Cloneable{
	
	/**
	 * Interface constants are shared defaults; implementations keep their own name, precision and
	 * scale through the methods.
	 */
	public final static String NAME = ""; 	
	//the name rapresents the name of the datatype.
	
	public final static int PRECISION = 0;
	/* 
	if the precision is 0, then this Datatype does not have variable precision.
	if is bigger than 0 then the datatype have a variable precision.
	the precision is associated with the super-type of the datatype. 
	*/
	
	public final static int SCALE = 0;
	/* 
	if the scale is 0, then this Datatype does not have variable scale.
	if is bigger than 0 then the datatype have a variable scale.
	the scale is associated with the super-type of the datatype. 
	*/

	/** returns the name of the data-type.
	 * @return the name of data-type.
	 */
	public String getName ();
	
	/** sets the name of the data-type.
	 * @param the name of the data-type.
	 */
	public void setName (String name);
	
	/** return the precision if the datatype need some things the precision.
	 * @return the precision of datatype.
	 */
	public int getPrecision ();
	
	/** sets the precision of the data-type.
	 * @param the precision of the data-type.
	 */
	public void setPrecision (int precision);
	
	/** return the scale if the datatype need some things the scale.
	 * @return the scale of datatype.
	 */
	public int getScale ();
	
	/** sets the scale of the data-type.
	 * @param the scale of the data-type.
	 */
	public void setScale (int scale);
	

	/** clones this datatype.
	 * @return a copy of the same instance
	 */
	public Datatype clone() throws CloneNotSupportedException;
	
	
	/** returns a string representation of the datatype.
	 * @return the string representation of the datatype.
	 */
	public String toString();
}
