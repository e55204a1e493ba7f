package it.cynotro.mat.dlv.program.metadata.datatype;

/**
 * A datatype of an external DBMS, known by its name; its precision and scale are kept beside it
 * by the caller.
 */
public class CustomDatatype implements Datatype {

	private String name;
	private int precision = PRECISION;
	private int scale = SCALE;

	/**
	 * Creates a datatype with the given name and no precision or scale.
	 */
	public CustomDatatype(String name) {
		this.name = name;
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
	public CustomDatatype clone() {
		CustomDatatype res = new CustomDatatype(name);
		res.precision = precision;
		res.scale = scale;
		return res;
	}

	/**
	 * Returns the name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
