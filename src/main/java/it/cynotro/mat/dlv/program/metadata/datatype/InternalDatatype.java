package it.cynotro.mat.dlv.program.metadata.datatype;

/**
 * A datatype of the internal DLV format (integer, real, string, date, time, xml) with its
 * precision and scale.
 */
public class InternalDatatype implements Datatype {

	private String name = NAME;
	private int precision = PRECISION;
	private int scale = SCALE;

	/**
	 * Creates a datatype with an empty name and no precision or scale.
	 */
	public InternalDatatype() {
	}

	/**
	 * Creates a datatype with the given name, precision and scale.
	 */
	public InternalDatatype(String name, int precision, int scale) {
		this.name = name;
		this.precision = precision;
		this.scale = scale;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		return name;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getPrecision() {
		return precision;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setPrecision(int precision) {
		this.precision = precision;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getScale() {
		return scale;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setScale(int scale) {
		this.scale = scale;
	}

	/**
	 * Returns a copy with the same name, precision and scale.
	 */
	public InternalDatatype clone() {
		return new InternalDatatype(name, precision, scale);
	}

	/**
	 * Returns the name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
