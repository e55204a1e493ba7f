/*
 * Orders solver configs by name, putting configs with null names and then null configs after all
 * named ones. ARVisConfig's TreeSet uses it, so two configs with the same name count as one entry.
 */
package config;

import java.util.Comparator;

/**
 * A comparator for solver configuration objects.
 * 
 *
 */
public class SolverConfigComparator<E extends SolverConfig> implements Comparator<SolverConfig> {

	@Override
	public int compare(SolverConfig o1, SolverConfig o2) {
		if (o1==null && o2==null)
			return 0;
		if (o1==null) return 1;
		if (o2==null) return -1;
		if (o1.getSolverConfigName()==null && o2.getSolverConfigName()==null)
			return 0;
		if (o1.getSolverConfigName()==null) return 1;
		if (o2.getSolverConfigName()==null) return -1;
		return o1.getSolverConfigName().compareTo(o2.getSolverConfigName());
	}

}
