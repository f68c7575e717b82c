/*
 * Holds the permission-name constant for this resources package; the value matches the other two
 * Manifest classes.
 */
package se.galvolin.wordbrain2.resources;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "se.galvolin.test.wordbrain2.permission.C2D_MESSAGE";
  }
}
