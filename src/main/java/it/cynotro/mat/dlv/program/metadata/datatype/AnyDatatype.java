package it.cynotro.mat.dlv.program.metadata.datatype;

/**
 * Singleton datatype standing for any type; name is fixed and precision and scale are always zero.
 */
public class AnyDatatype implements Datatype {
	
	/** define a static final field in which the name is stored */
	public final static String NAME = "ANY";
	
	/**
	 * define a private static field to be used to avoid creation of more object of this class.
	 */
	private static AnyDatatype instance = null;
	
	/**
	 * gets the instance of the datatype AnyDatatype only one instance can exist. In case no other instance exists,
	 * a new instance is created, loaded, and returned. Otherwise the only instance is returned.	
	 * @return the only instance of the datatype AnyDatatype.
	 * @see Datatype 
	 * @see AnyDatatype
	 */
	public static AnyDatatype getInstance(){
		// Lazy creation is not synchronized, so two threads calling this at once could each build
		// an instance.
		if(instance == null){
			instance = new AnyDatatype();
		}
		
		return instance;
	}
	
	/**
	 * this is the unique constructor used to instantiate an AnyDatatype.
	 * the constructor is private in order not to permit other instantiation
	 * out of the function getInstance.
	 */
	private AnyDatatype(){
	}
		
	/**
	 * {@inheritDoc Datatype#getName()}
	 */
	public String getName() {
		return NAME;
	}

	/**
	 * {@inheritDoc Datatype#setName(String)}
	 */
	public void setName(String name) {
		//not allowed
	}
	/**
	 * {@inheritDoc Datatype#getPrecision()}
	 */
	public int getPrecision() {
		return PRECISION;
	}
	/**
	 * {@inheritDoc Datatype#getScale()}
	 */
	public int getScale() {
		return SCALE;
	}
	
	/**
	 * {@inheritDoc Datatype#setPrecision(int)}
	 */
	public void setPrecision(int precision) {
		//not allowed
	}
	/**
	 * {@inheritDoc Datatype#setScale(int)}
	 */
	public void setScale(int scale) {
		//not allowed
	}
	

	/**
	 * {@inheritDoc Object#hashCode()}
	 */
	public int hashCode() {
		final int prime = 31;  
		int result = 1;
		// NAME is a constant, so every instance hashes to the same value, matching equals.
		result = prime * result + ((NAME == null) ? 0 : NAME.hashCode());
		return result;
	}

	/**
	 *  {@inheritDoc Object#equals(Object)}
	 */
	public boolean equals(Object obj) {
		
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Subclasses are never equal, since the class must match exactly.
		if (getClass() != obj.getClass())
			return false;
		
		// NAME is compared with itself, so any two instances of this exact class are equal.
		if (NAME == null) {
			if (NAME != null)
			return false;
		}else if (!NAME.equals(NAME))
			return false;
		
		return true;
	}

	/**
	 * {@inheritDoc Object#toString()}
	 */
	public String toString() {
		// toString returns the fixed name, so it prints as ANY.
		return getName();
	}

	/**
	 * {@inheritDoc Datatype#clone()}
	 */
	public AnyDatatype clone()  throws CloneNotSupportedException{
		// singleton: the same instance is returned
		return this;
	}
}
