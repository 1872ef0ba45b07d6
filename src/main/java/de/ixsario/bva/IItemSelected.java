/*
 * Receives a selection screen's tag and the zero-based row tapped.
 */
package de.ixsario.bva;

public interface IItemSelected
{
  public void itemSelected(String tab, int iSelected);
}
