package de.ixsario.bva;

/**
 * Implemented by fragments that handle the back key before the activity does.
 */
public interface IBackPressed {
	/**
	 * If you return true the back press will not be taken into account, otherwise the activity will act naturally
	 * @return true if your processing has priority if not false
	 */
	public boolean onBackPressed();
}
